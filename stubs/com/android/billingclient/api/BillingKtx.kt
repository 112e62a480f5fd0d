// Stand-in for Play Billing's billing-ktx (not served at 5.x): the Play Store isn't on this host; this
// suspending form wraps the BillingClient stand-in's queryPurchasesAsync.
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

suspend fun BillingClient.queryPurchasesAsync(skuType: String): PurchasesResult = suspendCoroutine { continuation ->
    queryPurchasesAsync(skuType) { billingResult, purchases -> continuation.resume(PurchasesResult(billingResult, purchases)) }
}
