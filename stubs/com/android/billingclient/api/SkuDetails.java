// Stand-in for Play Billing (com.android.billingclient:billing), not served by Maven Central: a client that connects and answers from StandInPurchases (empty = unpaid).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's store listing, read from its JSON as the library does. */
public class SkuDetails {
    private final String originalJson;
    private final JSONObject parsed;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.parsed = new JSONObject(jsonSkuDetails);
    }

    public String getSku() { return parsed.optString("productId"); }

    public String getType() { return parsed.optString("type"); }

    public String getPrice() { return parsed.optString("price"); }

    public String getTitle() { return parsed.optString("title"); }

    public String getDescription() { return parsed.optString("description"); }

    /** ISO-8601 period such as "P3D"; empty when the product has no trial. */
    public String getFreeTrialPeriod() { return parsed.optString("freeTrialPeriod"); }

    public String getOriginalJson() { return originalJson; }
}
