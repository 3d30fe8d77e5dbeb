// Stand-in for Google Play Billing's QueryProductDetailsParams: the product ids and types to describe.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {
    final List<Product> products;
    private QueryProductDetailsParams(List<Product> p) { products = p; }
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<Product> list = new ArrayList<>();
        public Builder setProductList(List<Product> l) { list = new ArrayList<>(l); return this; }
        public QueryProductDetailsParams build() {
            // Play Billing's build also throws when the list mixes product types; this stub
            // accepts INAPP and SUBS products together.
            if (list.isEmpty()) throw new IllegalArgumentException("Product list cannot be empty.");
            return new QueryProductDetailsParams(list);
        }
    }

    public static final class Product {
        final String productId, productType;
        private Product(String id, String type) { productId = id; productType = type; }
        public static Builder newBuilder() { return new Builder(); }
        public static final class Builder {
            private String id, type;
            public Builder setProductId(String i) { id = i; return this; }
            public Builder setProductType(String t) { type = t; return this; }
            public Product build() {
                if (id == null || type == null) throw new IllegalArgumentException("Product id and type must be set");
                return new Product(id, type);
            }
        }
    }
}
