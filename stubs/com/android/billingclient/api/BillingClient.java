// Stand-in for Google Play Billing's BillingClient: a local store that answers unpaid unless a test sets a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
        private ProductType() {}
    }

    // Test hooks: the next billing flow's outcome and the price every product is given.
    private static Integer nextPurchaseState;
    private static String currencyCode = "USD";
    private static long priceMicros = 990000L;
    /** Purchases bought and not yet consumed, as the Play store of this device would hold them. */
    static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());
    private static int orderCounter;

    /** For tests: the next billing flow ends OK with a purchase in this state (Purchase.PurchaseState.PURCHASED or PENDING). */
    public static synchronized void setNextPurchase(int purchaseState) { nextPurchaseState = purchaseState; }

    /** For tests: the price of every product queried, e.g. ("USD", 990000) gives "$0.99". */
    public static synchronized void setPrice(String currency, long micros) { currencyCode = currency; priceMicros = micros; }

    /** For tests: the purchases held and not consumed. */
    public static List<Purchase> getOwnedPurchases() { synchronized (owned) { return new ArrayList<>(owned); } }

    /** For tests: the held PENDING purchases become PURCHASED (the buyer paid later). */
    public static void payPending() {
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase p = owned.get(i);
                if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) owned.set(i, new Purchase(p.getOrderId(), p.getPackageName(),
                        p.getProducts(), p.getPurchaseTime(), Purchase.PurchaseState.PURCHASED, p.getPurchaseToken(), p.getAccountIdentifiers()));
            }
        }
    }

    /** For tests: clears the hooks and the held purchases. */
    public static synchronized void reset() { nextPurchaseState = null; currencyCode = "USD"; priceMicros = 990000L; owned.clear(); }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        Builder(Context context) { this.context = context; }
        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        /**
         * Does nothing here, and build never requires it. Google Play Billing's build throws when
         * pending purchases are not enabled.
         */
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready, ended;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context == null ? "" : context.getPackageName();
        this.listener = listener;
    }

    private static BillingResult result(int code, String message) { return new BillingResult(code, message); }

    public boolean isReady() { return ready; }

    public void startConnection(final BillingClientStateListener stateListener) {
        final boolean ok = !ended;
        // ready is true as soon as this returns, before the listener runs. In the Play library it
        // only becomes true once the service connects.
        if (ok) ready = true;
        main.post(new Runnable() { public void run() {
            stateListener.onBillingSetupFinished(ok ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.DEVELOPER_ERROR, "Client was already closed and can't be reused."));
        }});
    }

    public void endConnection() { ready = false; ended = true; }

    /**
     * No purchase screen opens. The outcome comes from setNextPurchase, which is used once, and
     * with no hook set the outcome is USER_CANCELED. A product already held is ITEM_ALREADY_OWNED
     * until it is consumed.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
        if (params.products.isEmpty()) return result(BillingResponseCode.DEVELOPER_ERROR, "No product details given.");
        final ProductDetails details = params.products.get(0).productDetails;
        final boolean alreadyOwned = findOwned(details.getProductId()) != null;
        Integer state = null;
        if (!alreadyOwned) synchronized (BillingClient.class) { state = nextPurchaseState; nextPurchaseState = null; }
        final BillingResult outcome;
        final List<Purchase> bought;
        if (alreadyOwned) {
            outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            bought = null;
        } else if (state == null) {
            outcome = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
            bought = null;
        } else {
            int n;
            synchronized (BillingClient.class) { n = ++orderCounter; }
            Purchase p = new Purchase(String.format(Locale.US, "GPA.0000-0000-0000-%05d", n), packageName,
                    Collections.singletonList(details.getProductId()), System.currentTimeMillis(), state,
                    UUID.randomUUID().toString(), new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId));
            owned.add(p);
            outcome = result(BillingResponseCode.OK, "");
            bought = Collections.singletonList(p);
        }
        main.post(new Runnable() { public void run() { listener.onPurchasesUpdated(outcome, bought); } });
        return result(BillingResponseCode.OK, "");
    }

    private static Purchase findOwned(String productId) {
        synchronized (owned) {
            for (Purchase p : owned) if (p.getProducts().contains(productId)) return p;
        }
        return null;
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        BillingResult r;
        if (!ready) {
            r = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
        } else {
            Purchase found = null;
            synchronized (owned) {
                for (Purchase p : owned) if (p.getPurchaseToken().equals(params.purchaseToken)) found = p;
                if (found != null && found.getPurchaseState() == Purchase.PurchaseState.PURCHASED) owned.remove(found);
            }
            if (found == null) r = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
            else if (found.getPurchaseState() != Purchase.PurchaseState.PURCHASED) r = result(BillingResponseCode.DEVELOPER_ERROR, "Purchase is pending.");
            else r = result(BillingResponseCode.OK, "");
        }
        final BillingResult res = r;
        main.post(new Runnable() { public void run() { consumeListener.onConsumeResponse(res, params.purchaseToken); } });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> list = new ArrayList<>();
        final BillingResult r;
        if (!ready) {
            r = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
        } else {
            r = result(BillingResponseCode.OK, "");
            // Only in-app purchases are ever held here, so a SUBS query always answers OK with an
            // empty list.
            if (ProductType.INAPP.equals(params.productType)) list.addAll(getOwnedPurchases());
        }
        main.post(new Runnable() { public void run() { responseListener.onQueryPurchasesResponse(r, list); } });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> list = new ArrayList<>();
        final BillingResult r;
        if (!ready) {
            r = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
        } else {
            String currency; long micros;
            synchronized (BillingClient.class) { currency = currencyCode; micros = priceMicros; }
            // Any product id asked for gets details at one shared price, unlike Play, which only
            // returns products set up for the app. The price is formatted by hand: ("EUR",
            // 1490000) gives "EUR 1.49".
            String formatted = ("USD".equals(currency) ? "$" : currency + " ") + String.format(Locale.US, "%.2f", micros / 1e6);
            for (QueryProductDetailsParams.Product p : params.products)
                list.add(new ProductDetails(p.productId, p.productType, formatted, micros, currency));
            r = result(BillingResponseCode.OK, "");
        }
        main.post(new Runnable() { public void run() { responseListener.onProductDetailsResponse(r, list); } });
    }
}
