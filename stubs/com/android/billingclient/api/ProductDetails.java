// Stand-in for Google Play Billing's ProductDetails: a product priced from the stand-in BillingClient's setting.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId, productType;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> subs;

    ProductDetails(String productId, String productType, String formattedPrice, long micros, String currency) {
        this.productId = productId;
        this.productType = productType;
        boolean inapp = BillingClient.ProductType.INAPP.equals(productType);
        this.oneTime = inapp ? new OneTimePurchaseOfferDetails(formattedPrice, micros, currency) : null;
        // Every type other than INAPP gets one offer with one pricing phase at the given price in
        // this stub; Play Billing lists each configured offer with its own phases and an offer
        // token.
        this.subs = inapp ? null : Collections.singletonList(new SubscriptionOfferDetails(
                new PricingPhases(Collections.singletonList(new PricingPhase(formattedPrice, micros, currency)))));
    }

    public String getProductId() { return productId; }
    public String getProductType() { return productType; }
    /**
     * Title, name and description all return the product id in this stub, whereas Play Billing
     * returns the text set for the product in the Play Console.
     */
    public String getTitle() { return productId; }
    public String getName() { return productId; }
    public String getDescription() { return productId; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTime; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return subs; }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice, currency;
        private final long micros;
        OneTimePurchaseOfferDetails(String formattedPrice, long micros, String currency) { this.formattedPrice = formattedPrice; this.micros = micros; this.currency = currency; }
        public String getFormattedPrice() { return formattedPrice; }
        public long getPriceAmountMicros() { return micros; }
        public String getPriceCurrencyCode() { return currency; }
    }

    public static final class SubscriptionOfferDetails {
        private final PricingPhases phases;
        SubscriptionOfferDetails(PricingPhases phases) { this.phases = phases; }
        public PricingPhases getPricingPhases() { return phases; }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;
        PricingPhases(List<PricingPhase> list) { this.list = list; }
        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static final class PricingPhase {
        private final String formattedPrice, currency;
        private final long micros;
        PricingPhase(String formattedPrice, long micros, String currency) { this.formattedPrice = formattedPrice; this.micros = micros; this.currency = currency; }
        public String getFormattedPrice() { return formattedPrice; }
        public long getPriceAmountMicros() { return micros; }
        public String getPriceCurrencyCode() { return currency; }
    }
}
