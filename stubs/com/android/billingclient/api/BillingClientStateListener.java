// Stand-in for Play Billing's BillingClientStateListener: the Play Store isn't on this host, so the billing classes are
// plain stand-ins.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
