/*
 * Manages the app's subscription products for circles. It builds and parses store product
 * identifiers, chooses which premium offers to show, prices them per day to work out discounts,
 * runs Play billing purchases and registers them with the backend, and grants freemium
 * subscriptions for tutorial milestones. Local subscription rows come from the app database DAO,
 * backend calls go through StoreApiClient, and native billing goes through NativeStoreManager. A
 * paid purchase flows from handlePurchaseSubscriptionProcess to linkPurchaseWithCircle and
 * registerPurchase, then acknowledgement, then a remote refresh that holds getSubscriptionMutex.
 * The singleton's public vars isUsedFreeTrial and availableSKUDetailsForAllCircle are shared
 * mutable state.
 */
package net.obvolio.familyquest.api.manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.client.StoreApiClient
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Subscription
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionProvider
import net.obvolio.familyquest.app.enums.SubscriptionReason
import net.obvolio.familyquest.app.enums.SubscriptionType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.OfferManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.service.store.NativeStoreManager
import net.obvolio.familyquest.util.Logger
import java.util.Locale
import kotlin.math.max

object SubscriptionManager {
    /**
     * Outcome returned by handlePurchaseSubscriptionProcess. CANCELLED is used only when billing
     * returns no purchase and reports USER_CANCELED.
     */
    enum class SubscriptionPurchasingState {
        SUCCESSED, FAILED, CANCELLED
    }

    /**
     * Product uid used by the overload of purchaseFreemiumSubscription that takes only a circle.
     * That grant is always UNLIMITED.
     */
    private const val PRODUCT_UID_TO_GET_FREEMIUM_SUBSCRIPTION_CAUSED_BY_CREATING_CIRCLE =
        1
    private const val FREEMIUM_UNLIMITED_UID = 1
    /**
     * Product id layout is type.duration.uid, for example PREMIUM, TEN_DAYS and uid 1 give
     * "premium.ten_days.1".
     */
    private const val SKU_FORMAT = "%s.%s.%s"
    /**
     * Added to an offers group's uidOffset, so every premium product of a group gets uid offset +
     * 1.
     */
    private const val MIN_SUBSCRIPTION_UID = 1
    private const val MAX_SUBSCRIPTION_UID = 100
    /**
     * Freemium purchase tokens are "<userId>_<sku>", built locally because there is no store
     * purchase behind them.
     */
    private const val FREEMIUM_SUBSCRIPTION_TOKEN_FORMAT = "%s_%s"
    private const val MAX_NUMBER_OF_JOINS_TO_GET_FREEMIUM_SUBSCRIPTION =
        2
    private const val MAX_NUMBER_OF_PLACES_TO_GET_FREEMIUM_SUBSCRIPTION =
        2

    const val USE_TEST_SUBSCRIPTIONS = false

    /**
     * Serializes getRemoteSubscriptions so that concurrent refreshes, for example from several
     * linkPurchaseWithCircle calls, do not overlap.
     */
    private val getSubscriptionMutex: Mutex = Mutex()

    var isUsedFreeTrial: Boolean? = null

    /**
     * Inverse of parseSku. Enum names are lowercased with Locale.ROOT so the id does not change
     * under the device locale, and Locale.ENGLISH fixes how the uid digits are formatted.
     */
    fun generateSku(
        subscriptionType: SubscriptionType,
        subscriptionDuration: SubscriptionDuration,
        uid: Int,
    ): String {
        return java.lang.String.format(
            Locale.ENGLISH,
            SKU_FORMAT,
            subscriptionType.name.lowercase(Locale.ROOT),
            subscriptionDuration.name.lowercase(Locale.ROOT),
            uid
        )
    }

    /**
     * Splits on '.' and ignores any parts after the third; only strings with fewer than three
     * parts return null. An unknown type or duration name makes valueOf throw
     * IllegalArgumentException, and a non-numeric uid makes toInt throw NumberFormatException;
     * neither is caught here. For example, "premium.ten_days.1" gives (PREMIUM, TEN_DAYS, 1).
     */
    fun parseSku(sku: String): Triple<SubscriptionType, SubscriptionDuration, Int>? {
        val items = sku.split(".")

        if (items.size < 3) {
            Logger.error("The sku should contains 3 parts at least!")
            return null
        }

        val subscriptionType =
            SubscriptionType.valueOf(items[0].uppercase(Locale.ROOT))
        val subscriptionDuration =
            SubscriptionDuration.valueOf(items[1].uppercase(Locale.ROOT))
        val uid = items[2].toInt()

        return Triple(
            subscriptionType,
            subscriptionDuration,
            uid
        )
    }

    suspend fun getSubscriptionsFromDb(): List<Subscription> {
        return AppDatabase.getInstance().subscriptionDao().allImmediately()
    }

    suspend fun removeSubscriptionsFromDb() {
        AppDatabase.getInstance().subscriptionDao().deleteAll()
    }

    suspend fun addSubscriptionsToDb(subscriptions: List<Subscription>) {
        AppDatabase.getInstance().subscriptionDao().upsert(subscriptions)
    }

    /**
     * Fetches the user's subscriptions from the store API while holding getSubscriptionMutex, so
     * only one fetch runs at a time.
     */
    suspend fun getRemoteSubscriptions() {
        getSubscriptionMutex.withLock {
            val subscriptions = StoreApiClient.getSubscriptions()
        }
    }

    /**
     * Per-circle cache keyed by circle id. It has the same shape as the result of
     * getAvailableSKUDetailsAndExpensivePriceInDayForAllCircles: an optional product list plus the
     * highest per-day price in micros.
     */
    var availableSKUDetailsForAllCircle = HashMap<String, Pair<List<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>>?, Long>>()

    /**
     * Returns null when no user is signed in. Otherwise it returns one PREMIUM product id per
     * duration of the chosen offers group, each paired with its type and duration.
     */
    private suspend fun getAvailableSKU(
        currentSubscription: Subscription? = null,
        uidOffset: Int? = null,
    ): List<Triple<SubscriptionType, SubscriptionDuration, String>>? {
        currentUser ?: return null

        Logger.debug("start calling: getAvailableSKU")

        val subscriptionDao = AppDatabase.getInstance().subscriptionDao()
        val subscriptions = subscriptionDao.allImmediately()

        val currentUserSubscriptions = subscriptions.filter {
            it.isPremium && it.userId == currentUser!!.id
        }

        Logger.debug("start calling: getAvailableSKU -> currentUserSubscriptions = $currentUserSubscriptions")

        val availableSKU = mutableListOf<Triple<SubscriptionType, SubscriptionDuration, String>>()

        // Without an active current subscription, an explicit uidOffset picks the group and
        // otherwise the default target group is used. With an active subscription, OfferManager
        // picks the group from that subscription.
        val targetOffersGroup = if(currentSubscription == null || !currentSubscription.isActive)
            if(uidOffset != null) OfferManager.getOffersGroupByUidOffset(uidOffset)
            else OfferManager.getTargetOffersGroup()
        else OfferManager.getTargetOffersGroup(currentSubscription)

        val premiumSubscriptionsGroupByProductUid = currentUserSubscriptions.groupBy { it.productUid }

        val lastSubscriptionUid = premiumSubscriptionsGroupByProductUid.keys.filter { productUid ->
            productUid.div(1000100).times(
                MAX_SUBSCRIPTION_UID
            ) == targetOffersGroup.uidOffset
        }.maxOrNull()

        // Every duration in a group shares the same uid. For example, uidOffset 100 with two
        // durations yields two ids that both end in ".101".
        targetOffersGroup.durations.forEach { productDuration ->
            val sku = generateSku(
                subscriptionType = SubscriptionType.PREMIUM,
                subscriptionDuration = productDuration,
                uid = targetOffersGroup.uidOffset + MIN_SUBSCRIPTION_UID
            )

            availableSKU += Triple(SubscriptionType.PREMIUM, productDuration, sku)
        }

        return availableSKU
    }

    /**
     * Asks the native store for details of the generated ids and pairs each returned detail with
     * its type and duration by matching the sku string. The result follows the store's order. Ids
     * the store does not return are dropped, and a returned sku that was not requested would make
     * first throw NoSuchElementException.
     */
    suspend fun getAvailableSKUDetails(
        currentSubscription: Subscription? = null,
        uidOffset: Int? = null
    ): List<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>>? {
        val availableSKU = getAvailableSKU(currentSubscription, uidOffset) ?: return null

        val skus = availableSKU.map { it.third }
        val availableSKUDetails = NativeStoreManager.getSubscriptionProductsDetail(skus)
        return availableSKUDetails.map { skuDetails -> availableSKU.first { it.third == skuDetails.sku }.let { Triple(it.first, it.second, skuDetails) } }
    }

    /**
     * Returns an empty map when no user is signed in. The default product list and the per-day
     * maximum are computed once. Each circle where the current user has a Google premium
     * subscription gets its own list, derived from that subscription, and every entry carries the
     * same per-day price.
     */
    suspend fun getAvailableSKUDetailsAndExpensivePriceInDayForAllCircles(): HashMap<String, Pair<List<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>>?, Long>> {
        val skuDetailsForAllCircles = HashMap<String, Pair<List<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>>?, Long>>()

        currentUser ?: return skuDetailsForAllCircles

        val circles = CircleManager.getAllCirclesImmediately()

        val skuDetailList = getAvailableSKUDetails()
        val expensivePriceInDay = getExpensivePriceInDay()

        for (circle in circles) {
            val circleSubscription =
                circle.getGooglePremiumSubscriptionBy(currentUser!!.id)

            skuDetailsForAllCircles[circle.id] =
                if (circleSubscription != null) {
                    val circleSkuDetailList: List<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>>? =
                        getAvailableSKUDetails(currentSubscription = circleSubscription)
                    Pair(circleSkuDetailList, expensivePriceInDay)
                } else {
                    Pair(skuDetailList, expensivePriceInDay)
                }
        }

        return skuDetailsForAllCircles
    }

    /**
     * For each duration of the default offers group, this looks up the store price of its premium
     * id and divides priceAmountMicros by the duration's daysCount using integer division, then
     * keeps the maximum. Durations without store details leave the running value unchanged, so the
     * result is 0 when none are found. For example, a 30-day price of 9,000,000 micros gives
     * 300,000 per day.
     */
    suspend fun getExpensivePriceInDay(): Long {
        val targetDefaultOffersGroup = OfferManager.getTargetDefaultOffersGroup()

        return targetDefaultOffersGroup.durations.fold(0L, { acc, productDuration ->
            val sku = generateSku(
                subscriptionType = SubscriptionType.PREMIUM,
                subscriptionDuration = productDuration,
                uid = targetDefaultOffersGroup.uidOffset + MIN_SUBSCRIPTION_UID
            )

            val skuDetails = NativeStoreManager.getSubscriptionProductDetail(sku).firstOrNull()

            var newMax = acc
            skuDetails?.let {
                val daysPrice = it.priceAmountMicros.div(productDuration.daysCount)
                newMax = max(acc, daysPrice)
            }

            newMax
        })
    }

    /**
     * Returns null when there is no signed-in user. Each product's discount is its price compared
     * with paying the most expensive daily rate for the same number of days. For example, with
     * 300,000 micros per day, a 365-day product at 54,750,000 costs half of 109,500,000, so its
     * discount is 50. The largest discount is kept, truncated to an integer.
     */
    suspend fun getBiggerDiscount(): Int? {
        val skuDetailList = getAvailableSKUDetails() ?: return null

        val expensivePriceInDay = getExpensivePriceInDay()

        // When expensivePriceInDay is 0 the double division yields Infinity, the discount becomes
        // negative infinity, and the accumulator stays 0, so the method returns null.
        val discount = skuDetailList.fold(0) { acc, product ->
            val discount = 100.0 - product.third.priceAmountMicros.toDouble().div(
                expensivePriceInDay.times(product.second.daysCount)
            ).times(100.0)

            val newMax = if (discount > acc) discount.toInt() else acc
            newMax
        }

        // Discounts under 5 are not shown. Larger ones are rounded down to a multiple of 5, so 37
        // becomes 35.
        if (discount < 5) return null

        return discount.div(5).times(5)
    }

    /**
     * The circle defaults to currentCircle, and a missing circle fails before billing starts.
     * skuDetails must be non-null because the !! throws otherwise. Only the first purchase in the
     * billing result is used. After a successful store purchase, the purchase object is returned
     * even when linking fails, so the caller still holds it and can retry linkPurchaseWithCircle.
     */
    suspend fun handlePurchaseSubscriptionProcess(
        skuDetails: SkuDetails?,
        oldPurchase: Purchase?,
        circleToLinkPurchaseTo: Circle? = currentCircle,
    ): Pair<SubscriptionPurchasingState, Purchase?> {
        circleToLinkPurchaseTo ?: return Pair(SubscriptionPurchasingState.FAILED, null)

        val billingResult =
            NativeStoreManager.purchaseSubscription(skuDetails!!, oldPurchase)

        val purchase = billingResult.purchases?.firstOrNull()

        if (purchase == null) {
            // With no purchase returned, only USER_CANCELED counts as a cancellation. Every other
            // response code is treated as a failure.
            return if (billingResult.billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED)
                Pair(SubscriptionPurchasingState.CANCELLED, null)
            else Pair(SubscriptionPurchasingState.FAILED, null)
        }

        Logger.debug("Product ${purchase.skus.first()} purchased successfully from the native store!")

        val success =
            linkPurchaseWithCircle(purchase, circleToLinkPurchaseTo)

        return Pair(
            if (success)
                SubscriptionPurchasingState.SUCCESSED
            else SubscriptionPurchasingState.FAILED, purchase
        )
    }

    /**
     * Accepts only purchases in PURCHASED state, so pending purchases return false. The purchase
     * is registered with the backend first and acknowledged only after that succeeds, so a failed
     * or throwing registration returns false and leaves the purchase unacknowledged. Errors from
     * the later refresh are logged and do not change the true result.
     */
    suspend fun linkPurchaseWithCircle(purchase: Purchase, circle: Circle): Boolean {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED)
            return false

        try {
            val success = registerPurchase(circle, purchase)
            if (!success) {
                val orderId = purchase.orderId
                val sku = purchase.skus.first()
                val token = purchase.purchaseToken
                val circleId = circle.id
                // Records the order id, sku, token and circle as a Crashlytics log line before the
                // non-fatal exception, so the report carries these identifiers.
                CrashlyticsManager.log("Trying to register purchase with order if = $orderId, sku = $sku, purchase topen = $token, circle id = $circleId")
                CrashlyticsManager.logException(
                    Exception("An error when registering purchase from google in our server!")
                )
                return false
            }
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }

        NativeStoreManager.acknowledgePurchase(purchase)
        try {
            getRemoteSubscriptions()
        } catch (e: Exception) {
            Logger.error(e)
        }

        return true
    }

    /**
     * Finds a native-store purchase that is not yet tied to a circle. It drops purchases whose
     * token already exists in the local database, asks the backend which of the remaining tokens
     * can still be registered, and returns the purchase matching the first token the backend
     * returns. It returns null whenever any of these steps comes back empty.
     */
    suspend fun getPurchaseNotLinkedWithCircle(): Purchase? {
        val subscriptionsHistory = NativeStoreManager.getSubscriptions()
        Logger.debug("subscriptionsHistory = $subscriptionsHistory")
        if (subscriptionsHistory.isEmpty()) return null

        val databaseSubscriptions = getSubscriptionsFromDb()

        val purchasesToVerify = subscriptionsHistory.filterNot { purchase ->
            purchase.purchaseToken in databaseSubscriptions.map { it.purchaseToken }
        }

        if (purchasesToVerify.isEmpty()) return null

        val purchasesToRegister =
            StoreApiClient.getAvailablePurchaseToken(purchasesToVerify.map { it.purchaseToken })

        val purchasesToRegisterToken = purchasesToRegister.firstOrNull() ?: return null

        return purchasesToVerify.firstOrNull { it.purchaseToken == purchasesToRegisterToken }
    }

    /**
     * Returns null when there is no user or the user has no circle list; otherwise returns the
     * circles that are not premium.
     */
    suspend fun getNotPremiumCircle(): List<Circle>? {
        val user = currentUser ?: return null

        val circles = user.getCircles() ?: return null
        return circles.filter { !it.isPremium() }
    }

    /**
     * Collecting into a set removes duplicate circle ids when one circle has several active
     * subscriptions.
     */
    fun getActiveCirclesFromSubscriptions(subscriptions: List<Subscription>): Set<String> {
        return subscriptions.filter { it.isActive }.map { it.circleId }.toSet()
    }

    suspend fun getImmediately(subscriptionId: String): Subscription? {
        return AppDatabase.getInstance().subscriptionDao().getImmediately(subscriptionId)
    }

    /**
     * Checks run in this order: a signed-in user, a non-premium circle, eligibility for the
     * reason, then a uid, and the first failure returns false. For example, a FIVE_DAYS reason
     * with uid 3 gives the token "<userId>_freemium.five_days.3". The method returns true once
     * createSubscription returns, and exceptions from that call propagate to the caller.
     */
    suspend fun purchaseFreemiumSubscription(
        circle: Circle,
        subscriptionReason: SubscriptionReason,
    ): Boolean {
        currentUser ?: run {
            Logger.error("Current user is null when trying to purchase a freemium circle!")
            return false
        }

        if (circle.isPremium()) {
            Logger.debug("Can't purchase freemium subscription for a premium circle!")
            return false
        }

        if (!canPurchaseFreemiumSubscription(circle, subscriptionReason)) {
            Logger.debug("User can't purchase a freemium subscription for circle ${circle.id} with reason $subscriptionReason")
            return false
        }

        val productUid = getNextSubscriptionUidForReason(circle, subscriptionReason) ?: return false
        val productType = SubscriptionType.FREEMIUM
        val productDuration = subscriptionReason.subscriptionDuration
        val productToken = generateSku(
            subscriptionType = productType,
            subscriptionDuration = productDuration,
            uid = productUid
        )

        val purchaseToken = String.format(
            Locale.ENGLISH,
            FREEMIUM_SUBSCRIPTION_TOKEN_FORMAT,
            currentUser!!.id,
            productToken
        )

        StoreApiClient.createSubscription(
            purchaseToken = purchaseToken,
            circle = circle,
            productType = productType,
            productDuration = productDuration,
            productUid = productUid.toString(),
            subscriptionReason = subscriptionReason,
            subscriptionProvider = SubscriptionProvider.OBVOLIO
        )

        return true
    }

    /**
     * Unlike the reason-based overload, this grants an UNLIMITED freemium subscription with a
     * fixed uid and a null reason, and it runs no eligibility or premium checks. The second
     * Crashlytics log is written only if createSubscription does not throw.
     */
    suspend fun purchaseFreemiumSubscription(
        circle: Circle
    ) {
        currentUser ?: run {
            Logger.error("Current user is null when trying to purchase a freemium circle!")
            return
        }

        val productType = SubscriptionType.FREEMIUM
        val productDuration = SubscriptionDuration.UNLIMITED
        val productToken = generateSku(
            subscriptionType = productType,
            subscriptionDuration = productDuration,
            uid = PRODUCT_UID_TO_GET_FREEMIUM_SUBSCRIPTION_CAUSED_BY_CREATING_CIRCLE
        )

        val purchaseToken = String.format(
            Locale.ENGLISH,
            FREEMIUM_SUBSCRIPTION_TOKEN_FORMAT,
            currentUser!!.id,
            productToken
        )

        CrashlyticsManager.log("Create freemium subscription started, userId:${currentUser?.id}, circleId:${circle.id}, productDuration:${productDuration.name}")

        StoreApiClient.createSubscription(
            purchaseToken = purchaseToken,
            circle = circle,
            productType = productType,
            productDuration = productDuration,
            productUid = PRODUCT_UID_TO_GET_FREEMIUM_SUBSCRIPTION_CAUSED_BY_CREATING_CIRCLE.toString(),
            subscriptionReason = null,
            subscriptionProvider = SubscriptionProvider.OBVOLIO
        )

        CrashlyticsManager.log("Create freemium subscription is successful")
    }

    /**
     * Works from the current user's FREEMIUM subscriptions for this circle. isCircleToJointiceUsed
     * is true when any of them has reason TUTORIAL_CIRCLE_CREATED. TUTORIAL_CIRCLE_CREATED is
     * allowed only when no freemium subscription exists, and any reason outside the three listed
     * cases is refused.
     */
    private suspend fun canPurchaseFreemiumSubscription(
        circle: Circle,
        subscriptionReason: SubscriptionReason,
    ): Boolean {
        currentUser ?: return false

        val subscriptions = AppDatabase.getInstance().subscriptionDao()
            .getBy(currentUser!!.id, circle.id, SubscriptionType.FREEMIUM.name)

        val isCircleToJointiceUsed = if (subscriptions.isNullOrEmpty()) false
        else subscriptions.fold(0) { acc, subscription ->
            if (subscription.reason == SubscriptionReason.TUTORIAL_CIRCLE_CREATED) acc + 1 else acc
        } > 0

        return when (subscriptionReason) {
            SubscriptionReason.TUTORIAL_CIRCLE_CREATED -> {
                subscriptions.isNullOrEmpty()
            }

            // Requires the circle-created grant. Join grants must stay below both the member count
            // minus one and the cap of 2. For example, with 3 members and 1 join grant, 2 > 1 and
            // 1 < 2, so the grant is allowed; a second existing grant blocks further ones.
            SubscriptionReason.TUTORIAL_MEMBER_JOINED -> {
                if (!isCircleToJointiceUsed) false
                else {
                    val number = subscriptions!!.fold(0)
                    { acc, subscription -> if (subscription.reason == subscriptionReason) acc + 1 else acc }
                    val circleMembers = circle.getMembers()
                    if (circleMembers.size - 1 <= number || number >= MAX_NUMBER_OF_JOINS_TO_GET_FREEMIUM_SUBSCRIPTION) false
                    else true
                }
            }

            // Requires the circle-created grant and allows at most two place grants per circle.
            SubscriptionReason.TUTORIAL_PLACE_ADDED -> {
                if (!isCircleToJointiceUsed) false
                else {
                    val number = subscriptions!!.fold(0)
                    { acc, subscription -> if (subscription.reason == subscriptionReason) acc + 1 else acc }

                    number < MAX_NUMBER_OF_PLACES_TO_GET_FREEMIUM_SUBSCRIPTION
                }
            }

            else -> false
        }
    }

    /**
     * TEN_DAYS reasons get uid 1 only when the user has no freemium subscription for the circle,
     * and otherwise null. For FIVE_DAYS reasons the fold counts every freemium subscription, so
     * two existing rows give uid 3. Other durations return null, which makes
     * purchaseFreemiumSubscription return false.
     */
    private suspend fun getNextSubscriptionUidForReason(
        circle: Circle,
        subscriptionReason: SubscriptionReason,
    ): Int? {
        currentUser ?: return null

        val subscriptions = AppDatabase.getInstance().subscriptionDao()
            .getBy(currentUser!!.id, circle.id, SubscriptionType.FREEMIUM.name)

        val numberOfPseudoAdditionalMonthsPurchased = subscriptions.fold(0) { acc, subscription ->
            if (subscriptionReason.subscriptionDuration == SubscriptionDuration.FIVE_DAYS) acc + 1 else acc
        }

        return when (subscriptionReason.subscriptionDuration) {
            SubscriptionDuration.TEN_DAYS -> if (subscriptions.isNullOrEmpty()) 1 else null
            SubscriptionDuration.FIVE_DAYS -> numberOfPseudoAdditionalMonthsPurchased + 1
            else -> null
        }
    }

    suspend fun getByUserIdAndProductTypeImmediately(user: User, productType: SubscriptionType): List<Subscription> {
        return AppDatabase.getInstance().subscriptionDao().getByUserIdAndProductTypeImmediately(user.id, productType.name)
    }

    /**
     * Returns LiveData of all subscription rows, which observers can watch for changes, unlike the
     * suspend reads above.
     */
    fun getSubscriptions(): LiveData<List<Subscription>> = AppDatabase.getInstance().subscriptionDao().all()

    /**
     * Opens a link from string resources with a VIEW intent. Any exception, such as no app being
     * able to handle the link, is logged and swallowed.
     */
    fun openManageSubscriptionsScreenInPlayStoreApp(context: Context) {
        try {
            val url = Resources.getString(R.string.subscriptions_manage_on_play_store_link)

            context.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(url)
                )
            )
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Same pattern as the manage-subscriptions link, with the payment methods link from string
     * resources.
     */
    fun openPaymentMethodsScreenInPlayStoreApp(context: Context) {
        try {
            val url = Resources.getString(R.string.play_store_payment_methods_link)

            context.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(url)
                )
            )
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Searches the native store's subscription purchases for a matching token and returns null
     * when none matches.
     */
    suspend fun getPurchaseBy(purchaseToken: String): Purchase? {
        val subscriptionsHistory = NativeStoreManager.getSubscriptions()
        Logger.debug("subscriptionsHistory = $subscriptionsHistory")

        return subscriptionsHistory.find { it.purchaseToken == purchaseToken }
    }

    /**
     * Passes the backend's success flag through unchanged; exceptions from StoreApiClient are
     * caught by linkPurchaseWithCircle.
     */
    private suspend fun registerPurchase(
        circle: Circle,
        purchase: Purchase,
    ): Boolean {
        val success =
            StoreApiClient.purchase(circle, purchase)
        return success
    }
}
