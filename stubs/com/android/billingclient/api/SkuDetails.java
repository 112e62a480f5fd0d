// Stand-in for Play Billing's SkuDetails: the Play Store isn't on this host, so the BillingClient
// stand-in answers each sku asked with details carrying that sku and type and no price or trial.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        new JSONObject(jsonSkuDetails);
        this.originalJson = jsonSkuDetails;
    }

    public String getSku() {
        return Purchase.json(originalJson).optString("productId");
    }

    public String getType() {
        return Purchase.json(originalJson).optString("type");
    }

    public String getPrice() {
        return Purchase.json(originalJson).optString("price");
    }

    public long getPriceAmountMicros() {
        return Purchase.json(originalJson).optLong("price_amount_micros");
    }

    public String getFreeTrialPeriod() {
        return Purchase.json(originalJson).optString("freeTrialPeriod");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SkuDetails && originalJson.equals(((SkuDetails) o).originalJson);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
