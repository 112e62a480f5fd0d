/*
 * Talks to the subscription backend through the inherited call helper and turns its JSON into
 * local Subscription and Offer entities. A store purchase goes from purchase through SKU parsing
 * into createSubscription. That method posts the purchase and upserts the returned subscription
 * into the local database. getSubscriptions instead replaces every stored subscription with the
 * server list and may then buy a freemium subscription. getOffers parses and deduplicates offers
 * without storing them, and cancelSubscription deletes on the server and then reloads through
 * getSubscriptions. Both parsers set an active flag by comparing the expiration date with
 * TimelineManager's current date, and they throw when that date is null.
 */
package net.obvolio.familyquest.api.client

import com.android.billingclient.api.Purchase
import com.google.gson.JsonObject
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Offer
import net.obvolio.familyquest.app.data.database.entity.Subscription
import net.obvolio.familyquest.app.enums.OfferType
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionProvider
import net.obvolio.familyquest.app.enums.SubscriptionReason
import net.obvolio.familyquest.app.enums.SubscriptionType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.getBoolean
import net.obvolio.familyquest.extension.getNonNullInteger
import net.obvolio.familyquest.extension.getNonNullJsonArray
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

/**
 * Singleton, so every method shares the one ApiClient instance and its call behaviour; none of the
 * methods keep state of their own between calls.
 */
object StoreApiClient: ApiClient() {
    // Sample offers payload for manual tests; it contains several offers with the same uidOffset and duration
    val jsonTest = "{\"items\":[{\"uidOffset\":0,\"productDuration\":\"one_week\",\"expirationDate\":\"2022-10-01T00:00:00Z\",\"special\":false},{\"uidOffset\":0,\"productDuration\":\"one_month\",\"expirationDate\":\"2022-10-01T00:00:00Z\",\"special\":false},{\"uidOffset\":0,\"productDuration\":\"one_year\",\"expirationDate\":\"2022-10-01T00:00:00Z\",\"special\":false},{\"uidOffset\":100,\"productDuration\":\"one_month\",\"expirationDate\":\"2023-01-01T00:00:00Z\",\"special\":false},{\"uidOffset\":100,\"productDuration\":\"one_year\",\"expirationDate\":\"2023-01-01T00:00:00Z\",\"special\":false},{\"uidOffset\":100,\"productDuration\":\"one_week\",\"expirationDate\":\"2023-01-01T00:00:00Z\",\"special\":false},{\"uidOffset\":200,\"productDuration\":\"one_month\",\"special\":true,\"expirationDate\":\"2022-02-01T00:00:00Z\"},{\"uidOffset\":200,\"productDuration\":\"one_year\",\"special\":true,\"expirationDate\":\"2022-02-01T00:00:00Z\"},{\"uidOffset\":200,\"productDuration\":\"one_week\",\"special\":true,\"expirationDate\":\"2022-02-01T00:00:00Z\"},{\"uidOffset\":300,\"productDuration\":\"one_week\",\"special\":true,\"expirationDate\":\"2022-02-01T00:00:00Z\"},{\"uidOffset\":300,\"productDuration\":\"one_month\",\"special\":true,\"expirationDate\":\"2020-02-01T00:00:00Z\"},{\"uidOffset\":300,\"productDuration\":\"one_month\",\"special\":true,\"expirationDate\":\"2020-02-01T00:00:00Z\"},{\"uidOffset\":300,\"productDuration\":\"one_year\",\"special\":true,\"expirationDate\":\"2020-02-01T00:00:00Z\"}]}"

    /**
     * GET_API and POST_API share a path and differ only in the HTTP method passed to call.
     */
    private const val GET_API = "api/subscriptions"
    private const val POST_API = "api/subscriptions"
    /**
     * The {id} placeholder is filled from the path-parameter map that cancelSubscription passes as
     * the third argument of call.
     */
    private const val DELETE_API = "api/subscriptions/{id}"
    private const val GET_OFFERS_API = "api/offers"
    private const val AVAILABLE_SUBSCRIPTION_POST_API = "api/subscription-availability-check-requests"

    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_PRODUCT_TYPE = "productType"
    private const val KEY_PURCHASE_TOKEN = "purchaseToken"
    private const val KEY_PRODUCT_DURATION = "productDuration"
    private const val KEY_PRODUCT_UID = "productUid"
    private const val KEY_PROVIDER = "purchaseProvider"
    private const val KEY_EXPIRATION_DATE = "expirationDate"
    private const val KEY_USER_ID = "userId"
    /**
     * The same "items" key holds the array in both the subscriptions and the offers responses.
     */
    private const val KEY_SUBSCRIPTIONS = "items"
    private const val KEY_SUBSCRIPTION_ID = "id"
    private const val KEY_OFFER_DURATION = "productDuration"
    private const val KEY_OFFER_EXPIRATION_DATE = KEY_EXPIRATION_DATE
    private const val KEY_UID_OffSET = "uidOffset"

    /**
     * Same JSON key as KEY_PROVIDER: KEY_PURCHASE_PROVIDER is used when writing requests,
     * KEY_PROVIDER when reading subscriptions.
     */
    private const val KEY_PURCHASE_PROVIDER = "purchaseProvider"
    private const val KEY_PURCHASE_TOKENS = "purchaseTokens"
    private const val KEY_AVAILABLE_purchaseTokens = "availablePurchaseTokens"
    private const val KEY_REASON = "reason"
    private const val KEY_SPECIAL = "special"
    // Far-future date used when an offer has no expiration date
    private const val UNLIMITED_DATE = "4021-10-01T00:00:00Z"

    /**
     * Sent as a literal in the availability check, while createSubscription sends the providerName
     * of its SubscriptionProvider argument.
     */
    private const val GOOGLE_PROVIDER: String = "google"

    suspend fun purchase(circle: Circle, purchase: Purchase): Boolean = withContext(Dispatchers.Default) {
        // Only the first SKU is used, and first() throws NoSuchElementException if the purchase
        // carries no SKUs.
        val sku = purchase.skus.first()
        // A SKU that parseSku cannot split into type, duration and uid ends the call with false
        // rather than an exception.
        val (productType, productDuration, productUid) = SubscriptionManager.parseSku(sku) ?: kotlin.run {
            Logger.error("Can't parse sku!")
            return@withContext false
        }
        val userId = getCurrentUser()?.id
        val circleId = circle.id

        CrashlyticsManager.log("Create Premium subscription started userId:$userId, circleId:$circleId, productType:$productType, productDuration:$productDuration, productUid:$productUid")

        try {
            // productUid.toInt() runs inside the try, so a non-numeric uid is handled like a
            // server failure below; a numeric one is normalised, e.g. "007" becomes "7".
            createSubscription(
                purchaseToken = purchase.purchaseToken,
                circle = circle,
                productType = productType,
                productDuration = productDuration,
                productUid = productUid.toInt().toString(),
                subscriptionReason = null,
                subscriptionProvider = SubscriptionProvider.GOOGLE
            )
        } catch (e: Exception) {
            // Remembers the unlinked purchase before rethrowing, so the failure is not lost even
            // though the caller only sees the exception.
            Preferences.purchaseIsNotLinked = purchase
            throw RuntimeException(e)
        }

        CrashlyticsManager.log("Create Premium subscription is successful")
        return@withContext true
    }

    /**
     * @return this methods return list of local subscriptions when the request is successfully executed
     */
    suspend fun getSubscriptions(): List<Subscription> = withContext(Dispatchers.Default) {
        // Filled even when some items fail to parse, so the result and the database can hold fewer
        // subscriptions than the server sent.
        val list = ArrayList<Subscription>()
        try {
            val userId = getCurrentUser()?.id
            CrashlyticsManager.log("Get Subscriptions started userId:$userId")
            // Only ApiError is caught below; other failures here, such as a response that is not a
            // JSON object, propagate unwrapped.
            val response = call(GET_API, method = HttpMethod.GET)
            val subscriptionsJsonObject = response.asJsonObject
            val subscriptionsJsonArray = subscriptionsJsonObject.getNonNullJsonArray(KEY_SUBSCRIPTIONS)
            // Log the raw response
            val map = DataParser.fromJsonObjectToMap(subscriptionsJsonObject)
            val res: String = DataParser.fromJsonMapToString(map)
            CrashlyticsManager.log("Received subscriptions from server: " + res)

            subscriptionsJsonArray.forEach {
                try {
                    // One malformed item is logged and skipped instead of aborting the whole
                    // refresh.
                    val subscription = (it as JsonObject).getSubscriptionsFromResponse()
                    list.add(subscription)
                } catch (exception: Exception) {
                    CrashlyticsManager.log("error when getSubscriptionsFromResponse $it")
                    CrashlyticsManager.logException(Exception(it.toString(), exception))
                    Logger.error(exception)
                }
            }
            // Remove runs before add, so the local table ends up mirroring exactly the parsed
            // server list; stale rows never survive a successful fetch.
            SubscriptionManager.removeSubscriptionsFromDb()
            SubscriptionManager.addSubscriptionsToDb(list)
        } catch (e: ApiError) {
            Logger.error(e)
            throw RuntimeException("Error getting subscriptions, cause: ", e)
        }
        CrashlyticsManager.log("Get Subscriptions is successful")
        try {
            // Users holding an unlimited freemium subscription skip the freemium step; a null
            // current user throws here, and the catch below swallows it.
            if (getCurrentUser()!!.hasUnlimitedFreemiumSubscription()) {
                return@withContext list
            }
            // When an owned circle without a subscription is found, a freemium subscription is
            // bought for it; any failure in this step is only logged and the fetched list is still
            // returned.
            UserManager.getCircleHasNotSubscriptionAddCurrentUserIsOwner()?.let { SubscriptionManager.purchaseFreemiumSubscription(it) }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
        return@withContext list
    }

    /**
     * @param purchaseToken token issued by the purchase provider
     */
    suspend fun createSubscription(
        purchaseToken: String,
        circle: Circle,
        productType: SubscriptionType,
        productDuration: SubscriptionDuration,
        productUid: String,
        subscriptionReason: SubscriptionReason? = null,
        subscriptionProvider: SubscriptionProvider = SubscriptionProvider.GOOGLE
    ): Subscription = withContext(Dispatchers.Default) {
        try {
            // Optional keys are simply left out of the map, so a null reason sends no "reason"
            // field at all.
            var params = hashMapOf<String, Any?>()

            params[KEY_PURCHASE_TOKEN] = purchaseToken
            params[KEY_CIRCLE_ID] = circle.id
            params[KEY_PRODUCT_TYPE] = productType.toNormalizedForm()
            params[KEY_PRODUCT_DURATION] = productDuration.toNormalizedForm()
            params[KEY_PRODUCT_UID] = productUid
            params[KEY_PURCHASE_PROVIDER] = subscriptionProvider.providerName

            if (subscriptionReason != null) {
                params[KEY_REASON] = subscriptionReason.normalizedForm
            }

            // The server answers with the created subscription, which is parsed by the same
            // function as getSubscriptions items.
            val response = call(POST_API, params, method = HttpMethod.POST)
            val subscriptionJsonObject = response.asJsonObject
            val subscription = subscriptionJsonObject.getSubscriptionsFromResponse()
            val subscriptionDao = AppDatabase.getInstance().subscriptionDao()
            // Upsert rather than insert, so a repeated call for a subscription already stored
            // replaces its row instead of failing.
            subscriptionDao.upsert(subscription)
            return@withContext subscription
        } catch (exception: Exception) {
            CrashlyticsManager.logException(exception)
            exception.printStackTrace()
            // Every failure, including parsing and database errors, is wrapped; the message shows
            // exception.cause, which prints "null" when the original has no cause.
            throw RuntimeException("Error creating subscription, cause: " + exception.cause, exception)
        }
    }

    /**
     * Asks the server which of the given Google purchase tokens this user may still link and
     * returns only those.
     */
    suspend fun getAvailablePurchaseToken(purchaseTokens: List<String>): List<String> = withContext(Dispatchers.Default) {
        try {
            val params = hashMapOf<String, Any?>()
            params[KEY_PURCHASE_PROVIDER] = GOOGLE_PROVIDER
            params[KEY_PURCHASE_TOKENS] = purchaseTokens
            val userId = getCurrentUser()?.id
            CrashlyticsManager.log("Get available purchase token started, userId:$userId")

            val response = call(AVAILABLE_SUBSCRIPTION_POST_API, params, method = HttpMethod.POST)
            val availablePurchaseTokensJsonObject = response.asJsonObject
            val availablePurchaseTokens = availablePurchaseTokensJsonObject.getNonNullJsonArray(KEY_AVAILABLE_purchaseTokens)
            val availablePurchaseTokensList = ArrayList<String>()
            // element.asString throws for a non-string entry; that is not an ApiError, so it
            // escapes the catch below unwrapped.
            for (index in 0 until availablePurchaseTokens.size()) {
                val element = availablePurchaseTokens[index]
                val purchaseToken = element.asString
                availablePurchaseTokensList.add(purchaseToken)
            }
            CrashlyticsManager.log("Get available purchase token is successful")
            // Compares counts only: sending 3 tokens and getting 2 back logs the event once, and
            // duplicate input tokens also count as missing.
            if (purchaseTokens.size > availablePurchaseTokensList.size) {
                FirebaseAppEventsManager.AppEvent.logPurchaseTokenUsedByAnotherUser()
            }
            return@withContext availablePurchaseTokensList
        } catch (e: ApiError) {
            throw RuntimeException("Error when get available purchase token, cause: ", e)
        }
    }

    /**
     * Required fields throw when absent, while purchaseToken and reason may be null; every thrown
     * exception reaches the per-item catch in getSubscriptions or the wrapper in
     * createSubscription.
     */
    private fun JsonObject.getSubscriptionsFromResponse(): Subscription {
        val subscriptionId = getNonNullString(KEY_SUBSCRIPTION_ID)
        val userId = getNonNullString(KEY_USER_ID)
        val circleId = getNonNullString(KEY_CIRCLE_ID)
        val productType = getNonNullString(KEY_PRODUCT_TYPE)
        val productDuration = getNonNullString(KEY_PRODUCT_DURATION)
        val productUid = getNonNullInteger(KEY_PRODUCT_UID)
        val provider = getNonNullString(KEY_PROVIDER)
        val expirationDateString = getNonNullString(KEY_EXPIRATION_DATE)
        val purchaseToken = getString(KEY_PURCHASE_TOKEN)
        val reason = SubscriptionReason.fromNormalizedForm(getString(KEY_REASON))
        val currentDate = TimelineManager.getDate()
        // valueOf throws IllegalArgumentException when the uppercased server string matches no
        // SubscriptionType constant; the duration below follows the same rule.
        val type = SubscriptionType.valueOf(productType.uppercase())

        val expirationDate = try {
            DateUtils.iso8601ToLocalDate(expirationDateString).time
        } catch (e: Exception) {
            throw Exception("Error when converting expirationDate from subscription with time = $expirationDateString, current date = $currentDate", e)
        }

        val expirationDateLocal = try {
            Date(expirationDate)
        } catch (e: Exception) {
            throw Exception("Error when creating Date from subscription with time = $expirationDate, current date = $currentDate", e)
        }
        // after() is strict, so a subscription expiring exactly at the current timeline date
        // counts as inactive.
        val isActive = if (currentDate != null) {
            expirationDateLocal.after(currentDate)
        } else {
            throw RuntimeException("The current time is null")
        }
        return Subscription(
            id = subscriptionId,
            userId = userId,
            circleId = circleId,
            purchaseToken = purchaseToken,
            productType = type,
            productDuration = SubscriptionDuration.valueOf(productDuration.uppercase()),
            productUid = productUid,
            reason = reason,
            expirationDate = expirationDateLocal,
            purchaseProvider = provider,
            isActive = isActive
        )
    }

    /**
     * Fetches offers and returns them without touching the database, keeping at most one offer per
     * uidOffset and duration pair.
     */
    suspend fun getOffers(): List<Offer> = withContext(Dispatchers.Default) {
        val list = ArrayList<Offer>()
        try {
            val userId = getCurrentUser()?.id
            CrashlyticsManager.log("Get offers started userId:$userId")
            val response = call(GET_OFFERS_API, method = HttpMethod.GET)
            val offersJsonObject = response.asJsonObject
            // Offers are read from the same "items" key as subscriptions.
            val offersJsonArray = offersJsonObject.getNonNullJsonArray(KEY_SUBSCRIPTIONS)
            // Log the raw response
            val map = DataParser.fromJsonObjectToMap(offersJsonObject)
            val res: String = DataParser.fromJsonMapToString(map)
            CrashlyticsManager.log("Received offers from server: " + res)

            // When several offers share uidOffset and duration, keep the one with the latest expirationDate
            offersJsonArray.forEach {
                try {
                    val offer = (it as JsonObject).getOfferFromResponse()
                    // Inside this filter lambda "it" is the already kept Offer, while in the catch
                    // below "it" is the raw JSON element; the search is linear, so the loop is
                    // quadratic in the number of offers.
                    val ofe = list.filter { offer.uidOffset == it.uidOffset && offer.duration == it.duration }.firstOrNull()
                    if (ofe == null) {
                        list.add(offer)
                    } else {
                        // Strictly later wins, so on equal expiration dates the offer seen first
                        // stays; a replaced offer moves to the end of the list, which changes the
                        // returned order.
                        if (offer.expirationDate > ofe.expirationDate) {
                            // Remove an old offer and add a new offer
                            list.remove(ofe)
                            list.add(offer)
                        }
                    }
                } catch (exception: Exception) {
                    // A bad offer is logged with its JSON and skipped, so the rest of the list is
                    // still returned.
                    CrashlyticsManager.log("error when getOfferFromResponse $it")
                    CrashlyticsManager.logException(Exception(it.toString(), exception))
                    Logger.error(exception)
                }
            }
            CrashlyticsManager.log("Get offers is successful")

            return@withContext list
        } catch (e: ApiError) {
            Logger.error(e)
            // Only ApiError is wrapped; other exceptions from the response handling propagate
            // unchanged.
            throw RuntimeException("Error getting offers, cause: ", e)
        }
    }

    /**
     * Only uidOffset and productDuration are required; special defaults to false, and a missing
     * expiration date falls back to UNLIMITED_DATE.
     */
    private fun JsonObject.getOfferFromResponse(): Offer {
        val uidOffset = getNonNullInteger(KEY_UID_OffSET)
        val productDuration = getNonNullString(KEY_OFFER_DURATION)
        val special = getBoolean(KEY_SPECIAL, false)
        // With the fallback date, an offer without an expiration date always comes out valid as
        // long as the timeline date is earlier than that date.
        val expirationDateString = getString(KEY_OFFER_EXPIRATION_DATE) ?:  UNLIMITED_DATE
        var isActive = false
        val currentDate: Date? = TimelineManager.getDate()

        val expirationDate = try {
            DateUtils.iso8601ToLocalDate(expirationDateString).time
        } catch (e: Exception) {
            throw Exception("Error when converting expirationDate from offer with time = $expirationDateString, current date = $currentDate", e)
        }

        val expirationDateLocal = try {
            Date(expirationDate)
        } catch (e: Exception) {
            throw Exception("Error when creating Date from offer with time = $expirationDate, current date = $currentDate", e)
        }

        // Same strict comparison as for subscriptions: an offer expiring exactly now is marked not
        // valid.
        isActive = if (currentDate != null) {
            expirationDateLocal.after(currentDate)
        } else {
            throw RuntimeException("The current time is null")
        }

        // Every offer parsed here is tagged API_OFFER, which separates it from offers of other
        // types.
        return Offer(
            uidOffset = uidOffset,
            duration = SubscriptionDuration.valueOf(productDuration.uppercase()),
            special = special,
            expirationDate = expirationDateLocal,
            isValid = isActive,
            offerType = OfferType.API_OFFER
        )
    }

    /**
     * @return true when the subscription was cancelled and the subscriptions were reloaded
     */
    suspend fun cancelSubscription(subscriptionId: String): Boolean = withContext(Dispatchers.Default) {
        try {
            // The id travels only as a path parameter; the request body map passed to call is
            // empty.
            var params = hashMapOf<String, Any?>()
            params[KEY_SUBSCRIPTION_ID] = subscriptionId
            // The id is passed as the third argument, which fills the path placeholder
            val response = call(DELETE_API, HashMap(), params, method = HttpMethod.DELETE)
            val jsonObject = response.asJsonObject
            // Reloads and rewrites the local subscriptions so the cancelled one gets its new
            // server state; a failure here is reported as a cancel failure even though the delete
            // already succeeded.
            getSubscriptions()
        } catch (exception: Exception) {
            CrashlyticsManager.logException(exception)
            exception.printStackTrace()
            // Failures throw instead of returning false, so callers only ever receive true from
            // this method.
            throw RuntimeException("Error cancel subscription, cause: " + exception.cause, exception)
        }
        return@withContext true
    }
}
