// Stand-in for Play Billing's AcknowledgePurchaseResponseListener: the Play Store isn't on this host, so the billing classes are
// plain stand-ins.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
