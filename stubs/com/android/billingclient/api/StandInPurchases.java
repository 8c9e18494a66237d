// Stand-in for Play Billing (com.android.billingclient:billing), not served by Maven Central: a client that connects and answers from StandInPurchases (empty = unpaid).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Not part of the library: what the stand-in store holds, by product type. Empty unless a test adds a purchase. */
public final class StandInPurchases {
    private static final Map<String, List<Purchase>> byType = new HashMap<>();
    private static final Map<String, SkuDetails> products = new HashMap<>();
    private static final Map<String, ProductDetails> productDetails = new HashMap<>();

    private StandInPurchases() {}

    public static synchronized void add(String productType, Purchase purchase) {
        byType.computeIfAbsent(productType, t -> new ArrayList<>()).add(purchase);
    }

    /** A product the store lists; its JSON names productId and type. */
    public static synchronized void addProduct(SkuDetails details) {
        products.put(details.getSku(), details);
    }

    /** A product the store lists in the ProductDetails API; its JSON names productId and type. */
    public static synchronized void addProduct(ProductDetails details) {
        productDetails.put(details.getProductId(), details);
    }

    public static synchronized void clear() {
        byType.clear();
        products.clear();
        productDetails.clear();
    }

    static synchronized List<ProductDetails> productDetails(List<QueryProductDetailsParams.Product> wanted) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : wanted) {
            ProductDetails details = productDetails.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) list.add(details);
        }
        return list;
    }

    static synchronized List<SkuDetails> products(String type, List<String> skus) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = products.get(sku);
            if (details != null && details.getType().equals(type)) list.add(details);
        }
        return list;
    }

    static synchronized List<Purchase> of(String productType) {
        List<Purchase> list = byType.get(productType);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
