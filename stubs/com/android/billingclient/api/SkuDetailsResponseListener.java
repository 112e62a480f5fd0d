// Stand-in for Play Billing's SkuDetailsResponseListener: the Play Store isn't on this host, so the billing classes are
// plain stand-ins.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
