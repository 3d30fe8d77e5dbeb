// Stand-in for Google Play Billing's BillingFlowParams: what the stand-in billing flow buys and for whom.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> products;
    final String obfuscatedAccountId, obfuscatedProfileId;
    final boolean offerPersonalized;

    private BillingFlowParams(Builder b) {
        products = b.products; obfuscatedAccountId = b.accountId; obfuscatedProfileId = b.profileId; offerPersonalized = b.personalized;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<ProductDetailsParams> products = new ArrayList<>();
        private String accountId, profileId;
        private boolean personalized;
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { products = new ArrayList<>(list); return this; }
        public Builder setObfuscatedAccountId(String id) { accountId = id; return this; }
        public Builder setObfuscatedProfileId(String id) { profileId = id; return this; }
        public Builder setIsOfferPersonalized(boolean b) { personalized = b; return this; }
        /**
         * build accepts an empty product list in this stub, whereas Play Billing's build throws
         * IllegalArgumentException when no product details are given.
         */
        public BillingFlowParams build() { return new BillingFlowParams(this); }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        private ProductDetailsParams(ProductDetails d) { productDetails = d; }
        public static Builder newBuilder() { return new Builder(); }
        public static final class Builder {
            private ProductDetails details;
            public Builder setProductDetails(ProductDetails d) { details = d; return this; }
            public ProductDetailsParams build() {
                if (details == null) throw new NullPointerException("ProductDetails is required");
                return new ProductDetailsParams(details);
            }
        }
    }
}
