// Stand-in for Play Billing's BillingClient: the Play Store isn't on this host, so this client connects
// at once, owns no purchases, answers each sku asked with details of that sku and type (no price), and
// every purchase flow ends unpaid (USER_CANCELED). Only a test's own call, setNextPurchaseForTest, can
// make the next flow end with a purchase, which the stand-in store then owns until resetForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.VisibleForTesting;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    /** What the stand-in store owns, by sku type; like the Play Store's, it outlives the clients. */
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();
    private static Purchase nextPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /**
     * The context is ignored here, whereas Play Billing's builder keeps it to bind to the Play
     * Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    /** Test-only: the next purchase flow ends paid with this purchase, which the store then owns. */
    @VisibleForTesting
    public static synchronized void setNextPurchaseForTest(Purchase purchase) {
        nextPurchase = purchase;
    }

    /** Test-only: forgets owned purchases and any purchase set for the next flow. */
    @VisibleForTesting
    public static synchronized void resetForTest() {
        OWNED.clear();
        nextPurchase = null;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is disconnected.");
    }

    private static List<Purchase> owned(String skuType) {
        return OWNED.computeIfAbsent(skuType, type -> new ArrayList<>());
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The listener is called at once, on the caller's thread, with OK; Play Billing binds to the
     * Play Store service and reports the outcome later.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Any feature name answers OK while ready, whereas Play Billing can answer
     * FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return ready ? result(BillingResponseCode.OK, "") : disconnected();
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        synchronized (BillingClient.class) {
            if (!ready) listener.onQueryPurchasesResponse(disconnected(), Collections.emptyList());
            else listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>(owned(skuType)));
        }
    }

    /**
     * Only purchases still owned are listed, whereas Play Billing's history also keeps the latest
     * purchase of a sku that was consumed, cancelled or expired.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        if (!ready) {
            listener.onPurchaseHistoryResponse(disconnected(), null);
            return;
        }
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        try {
            synchronized (BillingClient.class) {
                for (Purchase purchase : owned(skuType)) records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(disconnected(), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skusList) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.skuType).put("price", "").put("price_amount_micros", 0L).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    /** Results reach the PurchasesUpdatedListener, as from the real flow; this returns whether it launched. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            purchasesUpdatedListener.onPurchasesUpdated(disconnected(), null);
            return disconnected();
        }
        if (params.skuDetails == null) {
            BillingResult error = result(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set.");
            purchasesUpdatedListener.onPurchasesUpdated(error, null);
            return error;
        }
        Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = nextPurchase;
            nextPurchase = null;
            if (purchase != null) {
                List<Purchase> owned = owned(params.skuDetails.getType());
                if (params.subscriptionUpdateParams != null) {
                    owned.removeIf(old -> old.getPurchaseToken().equals(params.subscriptionUpdateParams.oldSkuPurchaseToken));
                }
                owned.add(purchase);
            }
        }
        if (purchase == null) {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The purchase flow ended unpaid: there is no Play Store here."), null);
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            listener.onAcknowledgePurchaseResponse(disconnected());
            return;
        }
        synchronized (BillingClient.class) {
            for (List<Purchase> owned : OWNED.values()) {
                for (int i = 0; i < owned.size(); i++) {
                    Purchase purchase = owned.get(i);
                    if (!purchase.getPurchaseToken().equals(params.purchaseToken)) continue;
                    try {
                        owned.set(i, new Purchase(Purchase.json(purchase.getOriginalJson()).put("acknowledged", true).toString(), purchase.getSignature()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
                    return;
                }
            }
        }
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "The purchase is not owned."));
    }
}
