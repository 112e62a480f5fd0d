// Stand-in for Play Billing's PurchasesResponseListener: the Play Store isn't on this host, so the billing classes are
// plain stand-ins.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
