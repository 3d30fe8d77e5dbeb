// Stand-in for Google Play Billing's Purchase: one purchase made through the stand-in BillingClient.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
        private PurchaseState() {}
    }

    private final String orderId, packageName, purchaseToken;
    private final List<String> products;
    private final long purchaseTime;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String packageName, List<String> products, long purchaseTime, int purchaseState,
             String purchaseToken, AccountIdentifiers accountIdentifiers) {
        this.orderId = orderId; this.packageName = packageName; this.products = products; this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState; this.purchaseToken = purchaseToken; this.accountIdentifiers = accountIdentifiers;
    }

    public String getOrderId() { return orderId; }
    public String getPackageName() { return packageName; }
    public List<String> getProducts() { return products; }
    public long getPurchaseTime() { return purchaseTime; }
    public int getPurchaseState() { return purchaseState; }
    public String getPurchaseToken() { return purchaseToken; }
    public AccountIdentifiers getAccountIdentifiers() { return accountIdentifiers; }
    public String getDeveloperPayload() { return ""; }
    public int getQuantity() { return 1; }
    /**
     * Quantity is always 1 and the acknowledged and auto-renewing flags are always false in this
     * stub, whereas Play Billing reads them from the purchase data, so an acknowledged purchase
     * reports true.
     */
    public boolean isAcknowledged() { return false; }
    public boolean isAutoRenewing() { return false; }

    @Override public String toString() {
        return "Purchase{orderId=" + orderId + ", products=" + products + ", state=" + purchaseState + ", token=" + purchaseToken + "}";
    }
}
