// Stand-in for Play Billing's PurchaseHistoryResponseListener: the Play Store isn't on this host, so the billing classes are
// plain stand-ins.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords);
}
