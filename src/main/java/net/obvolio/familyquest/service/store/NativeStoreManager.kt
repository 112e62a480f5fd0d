/*
 * Wraps the Play Billing client in a process-wide singleton that turns its callback-based
 * connection, queries, purchase flow and acknowledgement into suspend functions. initialize has to
 * run first: it builds the client with the shared purchases listener and connects. Each query and
 * acknowledgement then goes through connect, which answers at once when the client is ready and
 * otherwise starts a new connection. A purchase sets the purchasing flag, launches the billing
 * flow and suspends on purchaseChannel. The listener, which sends only while that flag is set,
 * delivers the outcome as a PurchaseResult. The client, activity, flag and channel are shared by
 * every caller.
 */
package net.obvolio.familyquest.service.store

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familyquest.extension.getClassName
import net.obvolio.familyquest.util.Logger

object NativeStoreManager {

    /**
     * Carries what the purchases listener reported; purchases is the list the client passed only
     * for OK, and null for USER_CANCELED and every other response code.
     */
    data class PurchaseResult(
        val billingResult: BillingResult,
        val purchases: List<Purchase>?
    )

    private val TAG = getClassName()

    /**
     * Runs before the property initializers below, but the listener reads purchaseChannel and
     * purchasing only when it is invoked, so they are set by then; the listener must exist before
     * initialize hands it to the client builder.
     */
    init {
        initializeListeners()
    }

    /**
     * Null until initialize builds it; clear drops it and initialize replaces it each time.
     */
    internal var billingClient: BillingClient? = null
    private lateinit var purchasesUpdatedListener: PurchasesUpdatedListener

    /**
     * Gates the listener so that results reach purchaseChannel only while a purchase call is
     * waiting; it is set just before the flow launches and reset after receive or on any
     * exception.
     */
    private var purchasing = false
    private var activity: Activity? = null

    /**
     * UNLIMITED capacity means trySend in the listener never fails for lack of buffer space.
     */
    private val purchaseChannel = Channel<PurchaseResult>(Channel.UNLIMITED)

    /**
     * @return true if subscriptions are NOT supported
     */
    internal fun isSubscriptionUnsupported(): Boolean {
        // isFeatureSupported needs a ready connection; any response code other than OK counts as
        // unsupported.
        if (billingClient != null && billingClient!!.isReady) {
            return billingClient!!.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode != BillingClient.BillingResponseCode.OK
        }
        // There is no way of knowing for sure if subscriptions are supported
        Logger.error("Can not detect if the subscription is supported or not because the connection is disconnected!")
        // With no ready connection, the answer defaults to unsupported, so allPurchases and
        // allPurchasesHistoryOfType skip or reject subscription work.
        return true
    }

    private fun initializeListeners() {
        purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
            Logger.debug("PurchasesUpdatedListener called with billingResult = $billingResult and purchases = $purchases")
            // The response code picks the branch: OK forwards the reported purchases, while a
            // cancel or any other code forwards null so the waiting purchase still resumes.
            when (billingResult.responseCode) {

                BillingClient.BillingResponseCode.OK -> {
                    purchases?.forEach { Logger.debugFormatted("Purchase received %s", it) }
                    if (purchasing) {
                        purchaseChannel.trySend(PurchaseResult(billingResult, purchases)).isSuccess
                    }
                }

                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Logger.debug(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping" + billingResult.debugMessage)
                    if (purchasing) {
                        purchaseChannel.trySend(PurchaseResult(billingResult, null)).isSuccess
                    }
                }

                else -> {
                    // Handle any other error codes.
                    Logger.debug(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.responseCode + billingResult.debugMessage)
                    if (purchasing) {
                        purchaseChannel.trySend(PurchaseResult(billingResult, null)).isSuccess
                    }
                }

            }
        }
    }

    /**
     * Initialize a new billing-client
     */
    suspend fun initialize(activity: Activity): Boolean {
        // Ends any earlier connection first, so the old client is not left connected alongside the
        // new one.
        clear()
        this.activity = activity
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()
        Logger.debug(TAG, "Starting setup.")
        // Suspends until setup finishes; the result is true only when the setup response code is
        // OK.
        return connect()
    }

    private fun clear() {
        if (billingClient != null) {
            if (billingClient!!.isReady) {
                billingClient!!.endConnection()
            }
            billingClient = null
        }
    }

    /**
     * Adapts the callback form to a coroutine; the isCompleted check prevents a second resume once
     * the continuation has finished or been cancelled.
     */
    private suspend fun connect() = suspendCancellableCoroutine<Boolean> { suspendCoroutine ->
        connect { connected ->
            if (!suspendCoroutine.isCompleted) {
                suspendCoroutine.resume(connected)
            }
        }
    }

    private fun connect(connectCallback: (Boolean) -> Unit) {
        // A client that is already ready is reported as connected without starting a new
        // connection.
        if (billingClient != null && billingClient!!.isReady) {
            connectCallback(true)
            return
        }

        billingClient?.startConnection(object : BillingClientStateListener {

            // Ensures connectCallback fires once per connection attempt: a disconnect that arrives
            // after setup finished, or a second setup result, is ignored.
            var callbackCalled = false

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (callbackCalled) {
                    return
                }
                Logger.debug(TAG, "Setup finished. Response code: " + billingResult.responseCode + ", message:" + billingResult.debugMessage)
                when (billingResult.responseCode) {

                    // Only OK is treated as connected; any other code is logged and reported as
                    // false.
                    BillingClient.BillingResponseCode.OK -> {
                        callbackCalled = true
                        connectCallback(true)
                    }

                    else -> {
                        val errorMsg = billingResult.debugMessage
                        Logger.error(TAG, errorMsg)
                        callbackCalled = true
                        connectCallback(false)
                    }

                }

            }

            // A disconnect before setup finished counts as a failed connection.
            override fun onBillingServiceDisconnected() {
                if (callbackCalled) {
                    return
                }
                Logger.warning(TAG, "Billing service disconnected!")
                callbackCalled = true
                connectCallback(false)
            }

        })

    }

    suspend fun getOneTimePurchases() = allPurchases(BillingClient.SkuType.INAPP)

    suspend fun getSubscriptions() = allPurchases(BillingClient.SkuType.SUBS)

    /**
     * Returns an empty list on every failure (no client, unsupported subscriptions, error code,
     * null list) instead of throwing. It does not call connect; queryPurchasesAsync is the billing
     * library's suspending extension.
     */
    private suspend fun allPurchases(@BillingClient.SkuType skuType: String): MutableList<Purchase> {
        val list = mutableListOf<Purchase>()
        if (billingClient == null) {
            Logger.error("can not get purchases (${skuType}) because the connection to billing library is disconnected!")
            return list
        }
        // Subscription queries are skipped when the feature check fails, which includes a client
        // that is not ready.
        if (skuType == BillingClient.SkuType.SUBS) {
            if (isSubscriptionUnsupported()) {
                Logger.debug(TAG, "Skipped query subscriptions since they are not supported")
                return list
            }
        }
        val purchaseResult = billingClient!!.queryPurchasesAsync(skuType)
        if (purchaseResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchaseResult.purchasesList?.let {
                list.addAll(it)
                return list
            }
            Logger.error("Purchase list (${skuType}) is null when getting purchases!")
            return list
        } else {
            Logger.error("An error occurred when trying to get cached purchases (${skuType}) from the Google Play app with response code ${purchaseResult.billingResult.responseCode}")
            return list
        }
    }

    suspend fun getPurchasesHistory() = allPurchasesHistoryOfType(BillingClient.SkuType.INAPP)

    suspend fun getSubscriptionsHistory() = allPurchasesHistoryOfType(BillingClient.SkuType.SUBS)

    /**
     * Unlike allPurchases, this connects first and fails by throwing, whether the connection
     * fails, subscriptions are unsupported or the query returns a non-OK code.
     */
    private suspend fun allPurchasesHistoryOfType(
        @BillingClient.SkuType skuType: String
    ) = suspendCancellableCoroutine<List<PurchaseHistoryRecord>> { suspendCoroutine ->

        connect { connected ->
            if (!connected) {
                if (!suspendCoroutine.isCompleted) {
                    suspendCoroutine.resumeWithException(Exception("Billing client is null or not ready!"))
                }
                return@connect
            }
            if (skuType == BillingClient.SkuType.SUBS) {
                if (isSubscriptionUnsupported()) {
                    if (!suspendCoroutine.isCompleted) {
                        suspendCoroutine.resumeWithException(Exception("Subscription not supported on the current client!"))
                    }
                    return@connect
                }
            }
            // The client is non-null here because connect reported true; a null record list on OK
            // becomes an empty list.
            billingClient!!.queryPurchaseHistoryAsync(skuType) { billingResult, records ->
                when (billingResult.responseCode) {

                    BillingClient.BillingResponseCode.OK -> {
                        if (!suspendCoroutine.isCompleted) {
                            suspendCoroutine.resume(records ?: listOf())
                        }
                    }

                    else -> {
                        val errorMsg = "Response code = " + billingResult.responseCode + ", when trying to get all purchases, " + billingResult.debugMessage
                        if (!suspendCoroutine.isCompleted) {
                            suspendCoroutine.resumeWithException(Exception(errorMsg))
                        }
                    }

                }
            }
        }
    }

    suspend fun getSubscriptionProductsDetail(skuList: List<String>) =
        getProductsDetailForType(BillingClient.SkuType.SUBS, skuList)

    suspend fun getSubscriptionProductDetail(sku: String) = getSubscriptionProductsDetail(listOf(sku))

    suspend fun getOneTimeProductsDetail(skuList: List<String>) =
        getProductsDetailForType(BillingClient.SkuType.INAPP, skuList)

    /**
     * Connects, then queries details for every sku in skuList of the given type. An OK response
     * with a null list resumes with an empty list, and any other code throws with the debug
     * message.
     */
    private suspend fun getProductsDetailForType(@BillingClient.SkuType itemType: String, skuList: List<String>) =
        suspendCancellableCoroutine<List<SkuDetails>> { suspendCoroutine ->

            connect { connected ->
                if (!connected) {
                    if (!suspendCoroutine.isCompleted) {
                        suspendCoroutine.resumeWithException(Exception("Billing client is null or not ready!"))
                    }
                    return@connect
                }

                val params = SkuDetailsParams.newBuilder()
                params.setSkusList(skuList).setType(itemType)
                billingClient!!.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                    when (billingResult.responseCode) {

                        BillingClient.BillingResponseCode.OK -> {
                            if (!suspendCoroutine.isCompleted) {
                                suspendCoroutine.resume(skuDetailsList ?: listOf())
                            }
                        }

                        else -> {
                            val errorMsg = "Unsuccessful query for sky-details of type $itemType, ${billingResult.debugMessage}"
                            if (!suspendCoroutine.isCompleted) {
                                suspendCoroutine.resumeWithException(Exception(errorMsg))
                            }
                        }

                    }
                }
            }

        }

    suspend fun purchaseOneTimeProduct(skuId: String) =
        purchase(skuId, BillingClient.SkuType.INAPP)

    private suspend fun purchaseSubscription(skuId: String) =
        purchase(skuId, BillingClient.SkuType.SUBS)

    suspend fun purchaseSubscription(skuDetails: SkuDetails, oldPurchase: Purchase? = null) =
        purchase(skuDetails, oldPurchase)

    /**
     * Builds the flow parameters, adding subscription update parameters when an old purchase's
     * token is supplied so that purchase is replaced. It then launches the flow and waits for the
     * listener's result.
     */
    private suspend fun purchase(skuDetails: SkuDetails, oldPurchase: Purchase? = null): PurchaseResult {
        try {
            val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
            if (oldPurchase != null) {
                val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(oldPurchase.purchaseToken)
                    .build()
                flowParams.setSubscriptionUpdateParams(updateParams)
            }
            val params = flowParams.build()
            // Set before the launch so that a listener callback arriving during or right after
            // launchBillingFlow is not dropped.
            purchasing = true
            val oldSku = oldPurchase?.skus?.firstOrNull()
            val oldPurchaseToken = oldPurchase?.purchaseToken
            Logger.debug("skuDetails = $skuDetails, oldSku = $oldSku, oldPurchaseToken = $oldPurchaseToken")
            // Checked after purchasing is set; the exception goes to the catch below, which clears
            // the flag.
            if (activity == null) {
                throw Exception("Activity is null when purchasing sku: $skuDetails")
            }
            billingClient!!.launchBillingFlow(activity!!, params)
            // Suspends until the listener sends. The result's response code may be USER_CANCELED
            // or an error with null purchases, so callers must check billingResult rather than
            // assume success.
            val result = purchaseChannel.receive()
            purchasing = false
            return result
        } catch (e: Exception) {
            purchasing = false
            // Every exception from this block, including a failed launch or a null activity, is
            // rethrown with this single message carrying the sku.
            throw Exception("Error while trying to get skuDetails of product with sku = ${skuDetails.sku}")
        }
    }

    /**
     * Looks up details for the single id and buys the first match. An empty result, a failed
     * lookup and a failed purchase all surface as the exception below.
     */
    private suspend fun purchase(skuId: String, @BillingClient.SkuType billingType: String): PurchaseResult {
        try {
            val skuList = listOf(skuId)
            val results = getProductsDetailForType(billingType, skuList)
            val skuDetails = results.firstOrNull() ?: throw Exception("Can not find skuDetails of product with id = $skuId")
            return purchase(skuDetails)
        } catch (e: Exception) {
            throw Exception("Error while trying to get skuDetails of product with id = $skuId")
        }
    }

    /**
     * A purchase whose state is not PURCHASED, such as a pending one, returns false without
     * contacting the client. One already acknowledged returns true at once.
     */
    suspend fun acknowledgePurchase(purchase: Purchase): Boolean {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return false
        }
        if (purchase.isAcknowledged) {
            return true
        }

        return suspendCancellableCoroutine { suspendCoroutine ->
            connect { connected ->
                if (!connected) {
                    if (!suspendCoroutine.isCompleted) {
                        suspendCoroutine.resumeWithException(Exception("Billing client is null or not ready!"))
                    }
                    return@connect
                }

                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // OK resumes with true; any other code throws with the first sku and the response
                // code.
                billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    when (billingResult.responseCode) {

                        BillingClient.BillingResponseCode.OK -> {
                            if (!suspendCoroutine.isCompleted) {
                                suspendCoroutine.resume(true)
                            }
                        }

                        else -> {
                            val errorMsg =
                                "Unsuccessful acknowledging the purchase: ${purchase.skus.first()} with error code: ${billingResult.responseCode}"
                            if (!suspendCoroutine.isCompleted) {
                                suspendCoroutine.resumeWithException(
                                    Exception(
                                        errorMsg
                                    )
                                )
                            }
                        }

                    }
                }

            }

        }
    }

    /**
     * Answers whether any subscription sku found in the purchase history currently offers a free
     * trial. It relies on the products' present details, not on the history records themselves,
     * and any history or details query failure propagates as an exception.
     */
    suspend fun isUsedFreeTrial(): Boolean {
        val subscriptionsHistory = getSubscriptionsHistory()
        // Deduplicates by first sku. For example, records for skus A, A and B give the keys [A,
        // B], so details are fetched once for each. If B's freeTrialPeriod is "P1W", the result is
        // true.
        val groupBySkuId = subscriptionsHistory.groupBy { it.skus.first() }
        val skuIdsList = groupBySkuId.keys.toList()
        val skuDetailList = getSubscriptionProductsDetail(skuIdsList)
        skuDetailList.forEach {
            // A blank freeTrialPeriod means the product has no trial, so only a non-blank value
            // returns true.
            if (it.freeTrialPeriod.isNotBlank()) {
                return true
            }
        }
        return false
    }
}
