// Stand-in for Play Billing (com.android.billingclient:billing), not served by Maven Central: a client that connects and answers from StandInPurchases (empty = unpaid).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsed = new JSONObject(jsonPurchaseInfo);
    }

    /** Read from the JSON as the library does: 4 is pending, any other state purchased. */
    public int getPurchaseState() {
        return parsed.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() { return parsed.optString("purchaseToken", parsed.optString("token")); }

    public String getOrderId() { return parsed.optString("orderId"); }

    public long getPurchaseTime() { return parsed.optLong("purchaseTime"); }

    public boolean isAcknowledged() { return parsed.optBoolean("acknowledged", true); }

    /** The product ids, from "productIds" or the single "productId". */
    public java.util.ArrayList<String> getSkus() {
        java.util.ArrayList<String> skus = new java.util.ArrayList<>();
        org.json.JSONArray ids = parsed.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) skus.add(ids.optString(i));
        } else if (parsed.has("productId")) {
            skus.add(parsed.optString("productId"));
        }
        return skus;
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }
}
