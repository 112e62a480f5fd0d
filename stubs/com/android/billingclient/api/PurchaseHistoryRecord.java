// Stand-in for Play Billing's PurchaseHistoryRecord: the Play Store isn't on this host, so history only
// holds what a test handed the BillingClient stand-in.
package com.android.billingclient.api;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public ArrayList<String> getSkus() {
        return Purchase.skus(Purchase.json(originalJson));
    }

    public String getPurchaseToken() {
        return Purchase.token(Purchase.json(originalJson));
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + originalJson;
    }
}
