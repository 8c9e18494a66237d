// Stand-in for Play Billing (com.android.billingclient:billing), not served by Maven Central: a client that connects and answers from StandInPurchases (empty = unpaid).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** The most recent purchase of a product, read from its JSON. */
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsed = new JSONObject(jsonPurchaseInfo);
    }

    public String getPurchaseToken() { return parsed.optString("purchaseToken", parsed.optString("token")); }

    public long getPurchaseTime() { return parsed.optLong("purchaseTime"); }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }
}
