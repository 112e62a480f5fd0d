/*
 * Keeps an in-memory cache of store offers and groups them into offer groups that the app shows as
 * default or special offers. getOffers fetches offers from the store API and then merges extra
 * special offers built from JSON params and saved preferences. getOffersGroups lazily turns the
 * offer list into one group per uidOffset, and each group with a special duration gets style
 * params from a remote manifest. The getTarget methods pick a group from that cache, using the
 * current timeline date and per-day store prices. clearProperties or getOffers invalidates the
 * cached groups.
 */
package net.obvolio.familyquest.app.manager

import android.net.Uri

import com.google.gson.JsonObject

import java.io.IOException
import java.util.Date

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import net.obvolio.familyquest.api.client.StoreApiClient
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.app.data.database.entity.Offer
import net.obvolio.familyquest.app.data.database.entity.OffersGroup
import net.obvolio.familyquest.app.data.database.entity.Subscription
import net.obvolio.familyquest.app.enums.OfferType
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionType
import net.obvolio.familyquest.extension.empty
import net.obvolio.familyquest.extension.getNonNullInteger
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.service.store.NativeStoreManager
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

object OfferManager {


    /**
     * Public template with two format slots; this object never formats it itself.
     */
    const val offerDialogViewParamsBaseUrl = "https://offer-styles.example/%s/%s"
    /**
     * Formatted with only the uidOffset in getOfferDialogStyleParams.
     */
    private const val offerDialogStyleJSONBaseUrl = "https://offer-styles.example/%s/manifest.json"
    private const val KEY_OFFERS = "offers"
    private const val KEY_UID_OFFSET = "uidOffset"
    private const val KEY_DURATIONS = "durations"
    private const val KEY_START_DATE = "startDay"
    private const val KEY_END_DATE = "endDayExcluded"
    /**
     * The deep link must begin with exactly this text, because the first "&"-separated part is
     * matched against it as a whole prefix.
     */
    private const val OFFER_DEEP_LINK_UID_OFFSET_PREFIX = "https://links.example/pages/offer-information?uidOffset="
    private const val OFFER_DEEP_LINK_MEDIUM_PREFIX = "medium="
    private const val OFFER_DEEP_LINK_DAYS_PREFIX = "days="
    // Res name
    private const val offerResStartPrefix = "offer_"
    /**
     * The public KEY_ constants below name the JSON fields read from a style manifest. Several of
     * them are also reused as the keys of each style map that getOfferDialogStyleParams returns.
     */
    const val KEY_VARIANTS = "variants"
    const val KEY_ANIMATION = "animation"
    const val KEY_VALIDATION_DATE = "validationDate"
    const val KEY_BACKGROUND_URL = "backgroundUrl"
    const val KEY_ANIMATION_URL = "url"
    const val KEY_VALIDATION_DATE_BACKGROUND_COLOR = "backgroundColor"
    const val KEY_VALIDATION_DATE_TEXT_COLOR = "textColor"
    /**
     * Working list that every merge step adds to or replaces in. getOffers fills this same
     * instance and returns it, so callers share the live list.
     */
    private var allOffers = mutableListOf<Offer>()
    /**
     * Null means the groups are stale and must be rebuilt from allOffers on the next read.
     */
    private var offersGroups: List<OffersGroup>? = null
    /**
     * Style maps cached per uidOffset, so each manifest is downloaded at most once until
     * clearProperties runs.
     */
    private val offersStyleParamsMap = HashMap<Int, List<HashMap<String, Any>>>()
    private var targetDefaultOffersGroup: OffersGroup? = null
    var targetSpecialOffersGroup: OffersGroup? = null

    /**
     * Refetches in place: clears the list, loads the store offers, then overlays the special
     * offers. Callers that need fresh groups rely on the reset below.
     */
    suspend fun getOffers(): MutableList<Offer>{
        allOffers.clear()
         allOffers.addAll(StoreApiClient.getOffers())
        addedRemoteConfigToOffers()
        // The groups are rebuilt from these offers when next read.
        offersGroups = null
        return allOffers
    }

    /**
     * Picks the default group with the latest expiration date. When none is marked default, it
     * falls back to the group whose uidOffset is 1000100, and that lookup throws if the group is
     * absent.
     */
    suspend fun getTargetDefaultOffersGroup(): OffersGroup {
        // An empty group list also triggers a rebuild here, unlike the null-only checks in the
        // other readers.
        if (offersGroups.isNullOrEmpty()) offersGroups = getOffersGroups()
        targetDefaultOffersGroup = offersGroups!!.filter { it.isDefaultOffer }
            .sortedByDescending { it.expirationDate }.firstOrNull()
        if (targetDefaultOffersGroup == null) targetDefaultOffersGroup = getOffersGroupByUidOffset(1000100)
        return targetDefaultOffersGroup?: throw RuntimeException("There no is default offer")
    }

    /**
     * With a subscription, returns the group of the same hundred-block as its product uid. Without
     * one, it returns a live special group, or the default group when no special group is live.
     */
    suspend fun getTargetOffersGroup(currentSubscription: Subscription? = null): OffersGroup {
        if (currentSubscription != null) {
            // Rounds the uid down to a multiple of 100 above the base. For example, productUid
            // 1000237 gives (237/100)*100 + 1000000 = 1000200.
            val uidOffset = ((currentSubscription.productUid - 1000000) / 100) * 100 + 1000000
            return getOffersGroupByUidOffset(uidOffset)
        } else {
            if (offersGroups == null) offersGroups = getOffersGroups()
            val allOffersGroups = offersGroups?: throw RuntimeException("There is no offers")
            // Throws when the timeline has no date, whereas getTargetSpecialOffersGroup returns
            // null in that case.
            val currentTimeInMillis = TimelineManager.getDate()?.time?: throw RuntimeException("Current date is null")
            val notExpiredOffers =
                allOffersGroups.filter { !it.isDefaultOffer && (it.expirationDate.time > currentTimeInMillis) }

            return if (!notExpiredOffers.isNullOrEmpty()) {
                if (notExpiredOffers.size == 1) return notExpiredOffers.first()
                // Any failure inside the price comparison propagates to the caller here, because
                // no catch wraps it.
                return chooseBestSpecialOffer(notExpiredOffers)
            } else {
                getTargetDefaultOffersGroup()
            }
        }

    }

    /**
     * Null-returning variant of the special branch above. A missing date, no live special group,
     * or a failed price comparison all yield null.
     */
    suspend fun getTargetSpecialOffersGroup(): OffersGroup? {
        val currentTimeInMillis = TimelineManager.getDate()?.time?:return null
        if (offersGroups == null) offersGroups = getOffersGroups()
        val allOffersGroups = offersGroups?:return null
        val notExpiredOffers =
            allOffersGroups.filter { !it.isDefaultOffer && (it.expirationDate.time > currentTimeInMillis) }
        return try {
            if (!notExpiredOffers.isNullOrEmpty()) {
                if (notExpiredOffers.size == 1) {
                    notExpiredOffers.first()
                } else chooseBestSpecialOffer(notExpiredOffers).also { targetSpecialOffersGroup = it }
            } else null
        } catch (e: Exception) {
            null
        }

    }

    /**
     * Builds one group per distinct uidOffset, in the order each offset first appears in
     * allOffers.
     */
    private suspend fun getOffersGroups(): List<OffersGroup> {
        // Offers are fetched once when none are held yet; an empty store response gives no groups.
        if (allOffers.isEmpty()) allOffers = getOffers()
        val offersGroups = mutableListOf<OffersGroup>()
        allOffers.groupBy { it.uidOffset }.forEach { keyValue ->
            val subDurations = mutableListOf<SubscriptionDuration>()
            val subDurationsIsSpecialOffer = mutableListOf<Pair<SubscriptionDuration, Boolean>>()
            val expirationDates = mutableListOf<Date>()
            // Default duration should return only one offer duration and so we filter duplicated items in this case
            val uniqueOffers = mutableListOf<Offer>()
            val durations = mutableSetOf<SubscriptionDuration>()
            // Keeps the first offer seen for each duration; later offers with the same duration in
            // this group are dropped.
            keyValue.value.forEach { item ->
                if (durations.add(item.duration)) {
                    uniqueOffers.add(item)
                }
            }
            uniqueOffers.forEach {
                subDurations.add(it.duration)
                subDurationsIsSpecialOffer.add(Pair(it.duration, it.special))
                expirationDates.add(it.expirationDate)

            }
            // Sorted newest first, so first() below is the group's latest expiration date.
            expirationDates.sortDescending()
            var offerStyles: List<HashMap<String, Any>>? = null
            // Only groups holding a special duration load style params. A failed download leaves
            // offerStyles null for the group and is not cached, so it is retried on the next
            // rebuild.
            if (subDurationsIsSpecialOffer.any { it.second }) {
                try {
                    offerStyles =
                        offersStyleParamsMap[keyValue.key] ?: getOfferDialogStyleParams(keyValue.key).also {
                            offersStyleParamsMap[keyValue.key] = it
                        }

                } catch (e: Exception) {
                    null
                }
            }

            offersGroups.add(
                OffersGroup(
                    keyValue.key,
                    subDurations,
                    subDurationsIsSpecialOffer,
                    expirationDates.first(),
                    !subDurationsIsSpecialOffer.any { it.second },
                    offerStyles,
                    keyValue.value.first().offerType
                )
            )
        }

        return offersGroups
    }

    /**
     * Throws when no group has this offset.
     */
    suspend fun getOffersGroupByUidOffset(uidOffset: Int): OffersGroup {
        if (offersGroups == null) offersGroups = getOffersGroups()
        val allOffersGroups = offersGroups!!
        // Builds the groups first if they are stale.
        val availableOffersGroup = allOffersGroups.filter { it.uidOffset == uidOffset }.firstOrNull()
        return availableOffersGroup
            ?: throw RuntimeException("There is no offer identical to subscription there is previously")
    }


    /**
     * Chooses the live special group whose store price per day is lowest.
     */
    private suspend fun chooseBestSpecialOffer(specialOffersGroups: List<OffersGroup>): OffersGroup {
        if (specialOffersGroups.size == 1) return specialOffersGroups.first()
        val prices = HashMap<Int, Long>()
        // Each duration overwrites its group's entry, so the price recorded for a group is that of
        // its last duration with store details.
        specialOffersGroups.forEach { offersGroup ->
            offersGroup.durations.forEach {
                val sku =
                    SubscriptionManager.generateSku(SubscriptionType.PREMIUM, it, offersGroup.uidOffset + 1)
                val details = NativeStoreManager.getSubscriptionProductDetail(sku).firstOrNull()
                if (details != null) {
                    // Integer division in micros; for example, 29_990_000 micros over 30 days
                    // gives 999_666 per day.
                    val dayPrice = details.priceAmountMicros / it.daysCount
                    prices[offersGroup.uidOffset] = dayPrice
                }
            }
        }
        // Throws when no duration of any group had store details.
        val cheapest = prices.minByOrNull { it.value }
            ?: throw RuntimeException("Error when chossing best special offer")
        return getOffersGroupByUidOffset(cheapest.key)
    }


    /**
     * Downloads the manifest for one uidOffset and turns each entry under "variants" into a flat
     * map of background URL, animation URL and validation-date colours.
     */
    private suspend fun getOfferDialogStyleParams(uidOffset: Int): List<HashMap<String, Any>> {
        try {
            val url =
                offerDialogStyleJSONBaseUrl.format(uidOffset)
            val okHttpClient = OkHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()
            // Bridges the OkHttp callback into the suspending call. The isCompleted checks keep a
            // continuation from being resumed twice or after it has already finished.
            return suspendCancellableCoroutine { continuation ->

                okHttpClient.newCall(request)
                    .enqueue(object : Callback { //                            get file json content from request
                        override fun onFailure(call: Call, e: IOException) {
                            Logger.error(e)
                            if (!continuation.isCompleted) continuation.resumeWithException(
                                e
                            )
                        }

                        override fun onResponse(call: Call, response: Response) {
                            try {
                                val strResponse = response.body?.string()
                                if (strResponse != null) {
                                    val offerStyleList = mutableListOf<HashMap<String, Any>>()
                                    // A missing object or string field makes the org.json getters
                                    // throw. That lands in the catch below and fails the whole
                                    // call, not just one variant.
                                    val jsonObject = JSONObject(strResponse)
                                    val variantsObject = jsonObject.getJSONObject(KEY_VARIANTS)
                                    val iterator: Iterator<String> = variantsObject.keys()
                                    // Variants are listed in the order JSONObject iterates its
                                    // keys.
                                    while (iterator.hasNext()) {
                                        // store variant key
                                        val variantKey = iterator.next()
                                        // style json object of the variant
                                        val variantObject = variantsObject.getJSONObject(variantKey)
                                        val animationObject = variantObject.getJSONObject(KEY_ANIMATION)
                                        val validationDate =
                                            variantObject.getJSONObject(KEY_VALIDATION_DATE)
                                        val backgroundUrl = variantObject.getString(KEY_BACKGROUND_URL)
                                        val animationUrl = animationObject.getString(KEY_ANIMATION_URL)
                                        val validationDateBackgroundColor =
                                            validationDate.getString(KEY_VALIDATION_DATE_BACKGROUND_COLOR)
                                        val validationDateTextColor =
                                            validationDate.getString(KEY_VALIDATION_DATE_TEXT_COLOR)
                                        offerStyleList.add(hashMapOf(
                                            KEY_BACKGROUND_URL to backgroundUrl,
                                            KEY_ANIMATION_URL to animationUrl,
                                            KEY_VALIDATION_DATE_BACKGROUND_COLOR to validationDateBackgroundColor,
                                            KEY_VALIDATION_DATE_TEXT_COLOR to validationDateTextColor
                                        ))

                                    }

                                    if (!continuation.isCompleted) continuation.resume(
                                        offerStyleList
                                    )
                                } else {
                                    Logger.error("str_response is null")
                                    if (!continuation.isCompleted) continuation.resumeWithException(
                                        Exception("The response body is null")
                                    )
                                }
                            } catch (e: Throwable) {
                                val exception = Exception(e.stackTraceToString())
                                Logger.error(exception)
                                if (!continuation.isCompleted) continuation.resumeWithException(
                                    exception
                                )
                            }
                        }
                    })
            }
        } catch (e: Throwable) {
            // Wraps the failure's stack trace text in a RuntimeException, so callers catch this
            // type rather than the original one.
            Logger.error(Exception(e.stackTraceToString()))
            throw RuntimeException(e.stackTraceToString())
        }
    }

    /**
     * Reads the parameters by position, not by name. Part 0 must start with the uidOffset prefix,
     * part 1 with "medium=", and an optional part 2 with "days=". For example, the prefix plus
     * "1000200&medium=chat&days=3" gives Triple(1000200, "chat", 3).
     */
    fun getOfferParamsFromDeepLink(deepLink: Uri): Triple<Int, String, Int?>? {
        Logger.debug("Get offer params from deep link started")
        // Splitting the full string on "&" keeps the base link inside part 0, which is why the
        // whole prefix is matched.
        val deepLinkList = deepLink.toString().split("&")
        // Extract offer params from deep link data
        if (deepLinkList[0].startsWith(OFFER_DEEP_LINK_UID_OFFSET_PREFIX)) {
            val uidOffset = deepLinkList[0].removePrefix(OFFER_DEEP_LINK_UID_OFFSET_PREFIX)
            // A link with only one part returns null.
            if (deepLinkList.size >= 2 && deepLinkList[1].startsWith(OFFER_DEEP_LINK_MEDIUM_PREFIX)) {
                val medium = deepLinkList[1].removePrefix(OFFER_DEEP_LINK_MEDIUM_PREFIX)
                val daysCount =
                    if (deepLinkList.size >= 3 && deepLinkList[2].startsWith(OFFER_DEEP_LINK_DAYS_PREFIX))
                        // A non-numeric days or uidOffset value makes toInt throw
                        // NumberFormatException, which is not caught here.
                        deepLinkList[2].removePrefix(OFFER_DEEP_LINK_DAYS_PREFIX).toInt()
                    else null
                return Triple(uidOffset.toInt(), medium, daysCount).also {
                    Logger.debug(
                        "Offer params from deep link is :$it"
                    )
                }
            }
        }
        return null
    }

    /**
     * The order matters. getOffers refetches and nulls the groups, the default lookup rebuilds
     * them, and the special lookup reuses the rebuilt groups. Only then are the subscription SKU
     * details refreshed.
     */
    suspend fun updateOffersCash() {
        getOffers()
        targetDefaultOffersGroup = getTargetDefaultOffersGroup()
        targetSpecialOffersGroup = getTargetSpecialOffersGroup()
        val availableDetails = SubscriptionManager.getAvailableSKUDetailsAndExpensivePriceInDayForAllCircles()
        SubscriptionManager.availableSKUDetailsForAllCircle = availableDetails
    }

    /**
     * Merges special offers from four sources into allOffers: template offers from the JSON
     * "offers" array, a dated window, a chat-link preference, and audience-targeted preferences.
     * Any exception, such as an unknown duration name, is logged and stops the remaining steps.
     */
    private fun addedRemoteConfigToOffers() {
        try {
            val templateOffers = mutableListOf<Offer>()
            val currentDate = TimelineManager.getDate()
            // Nothing is merged when the timeline has no current date.
            currentDate?.let { currentDateNonNull ->
                val rcStringList =
                    String.empty.ifEmpty { return@let }
                val rcJsonObject = DataParser.fromJsonStringToObject(rcStringList)
                // Each entry supplies a uidOffset and a comma-separated list of durations. For
                // example, "month,year" gives two templates that share that offset.
                rcJsonObject.getAsJsonArray(KEY_OFFERS).forEach { offerJsonObject ->
                    val uidOffset = offerJsonObject.asJsonObject.getNonNullInteger(KEY_UID_OFFSET)
                    val durationsString =
                        offerJsonObject.asJsonObject.getNonNullString(KEY_DURATIONS)
                    durationsString.split(",")
                        .forEach { durationString ->
                            val duration = SubscriptionDuration.valueOf(durationString.uppercase())
                            templateOffers.add(Offer(uidOffset, duration, true, currentDateNonNull, false, null))
                        }
                }

                // Add rc params to available offers
                templateOffers.forEach { offerRC ->
                    addSpecialOfferToListOffersIfNeeded(offerRC)
                }

                // Check if rc have start and end dates to set it for offer
                val rcStartEndDateString =
                    String.empty.ifEmpty { null }
                rcStartEndDateString?.let {
                    val startEndDateJsonObject = DataParser.fromJsonStringToObject(it)
                    val uidOffsetStartEndDate =
                        startEndDateJsonObject.getNonNullInteger(KEY_UID_OFFSET)
                    val startDateString = startEndDateJsonObject.getNonNullString(KEY_START_DATE)
                    val endDateString = startEndDateJsonObject.getNonNullString(KEY_END_DATE)
                    val startDate =
                        DateUtils.fromString(startDateString, "dd/MM/yyy")
                    val endDate = DateUtils.fromString(endDateString, "dd/MM/yyy")
                    // Apply the params only while the current date lies between the start and end dates
                    if (currentDateNonNull.time > startDate.time && endDate.time > currentDateNonNull.time) {
                        val template = mutableListOf<Offer>()
                        // Only the templates whose offset matches the window's uidOffset are
                        // changed and merged.
                        template.addAll(templateOffers.filter { it.uidOffset == uidOffsetStartEndDate })
                        template.forEach { offer ->
                            offer.expirationDate = endDate
                            offer.isValid = true
                            offer.offerType = OfferType.SPECIAL_DAYS_OFFER
                            addSpecialOfferToListOffersIfNeeded(offer)
                        }
                    }

                }

                // The pair's first value is an expiry time in millis and its second is the
                // uidOffset to target. The pair is applied only while that expiry is still in the
                // future.
                Preferences.chatLinkOfferParams?.let {
                    if (it.first > currentDateNonNull.time) {
                        val template = mutableListOf<Offer>()
                        template.addAll(templateOffers.filter { offer -> offer.uidOffset == it.second })
                        template.forEach { offer ->
                            offer.expirationDate = Date(it.first)
                            offer.isValid = true
                            offer.offerType = OfferType.CHAT_LINK_OFFER
                            addSpecialOfferToListOffersIfNeeded(offer)
                        }
                    }
                }

                addAudienceTargetedSpecialOfferIfNeeded(templateOffers, currentDateNonNull.time)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Applies only the first saved params entry whose expiry, the third value, is still in the
     * future. It creates new offers for the matching templates, and does not change the templates
     * themselves.
     */
    private fun addAudienceTargetedSpecialOfferIfNeeded(
        templateOffers: List<Offer>,
        currentTime: Long
    ) {
        val iterator = Preferences.audienceTargetedSpecialOfferParamsList?.iterator() ?: return
        var isThereRelatedSpecialOffer = false
        // only the first params that are not expired yet are applied
        while (iterator.hasNext() && !isThereRelatedSpecialOffer) {
            val item = iterator.next()
            // The loop stops after the first unexpired entry, even when no template matched its
            // uidOffset.
            if (item.third > currentTime) {
                templateOffers.filter { offerTemplate -> offerTemplate.uidOffset == item.second }
                    .forEach { identicalOfferTemplate ->
                        addSpecialOfferToListOffersIfNeeded(
                            Offer(
                                identicalOfferTemplate.uidOffset,
                                identicalOfferTemplate.duration,
                                true,
                                Date(item.third),
                                true,
                                OfferType.AUDIENCE_TARGETED_SPECIAL_OFFER
                            )
                        )
                    }
                isThereRelatedSpecialOffer = true
            }

        }
    }

    /**
     * Builds the same templates and, for the selected uidOffset, turns them into special offers
     * that expire ten minutes (600000 ms) after the current timeline date. It then rebuilds the
     * groups straight away so the offer becomes visible.
     */
    suspend fun enabledSubscribeClickedThenSkippedOffer() {
        // Does nothing when the timeline has no current date.
        val currentDate = TimelineManager.getDate() ?: return
        val templateOffers = mutableListOf<Offer>()
        val rcStringList = String.empty
        val rcJsonObject = DataParser.fromJsonStringToObject(rcStringList)
        rcJsonObject.getAsJsonArray(KEY_OFFERS).forEach { offerJsonObject ->
            val uidOffset = offerJsonObject.asJsonObject.getNonNullInteger(KEY_UID_OFFSET)
            val durationsString = offerJsonObject.asJsonObject.getNonNullString(KEY_DURATIONS)
            durationsString.split(",").forEach { durationString ->
                val duration = SubscriptionDuration.valueOf(durationString.uppercase())
                templateOffers.add(Offer(uidOffset, duration, true, currentDate, false, null))
            }
        }

        val jsonObject = JsonObject()
        val uidOffset = jsonObject.getNonNullInteger(KEY_UID_OFFSET)
        val template = mutableListOf<Offer>()
        template.addAll(templateOffers.filter { it.uidOffset == uidOffset })
        template.forEach { offer ->
            offer.expirationDate = Date(currentDate.time + (600000))
            offer.isValid = true
            offer.offerType = OfferType.OFFER_SUB_CLICKED_THEN_SKIPPED
            addSpecialOfferToListOffersIfNeeded(offer)
        }
        offersGroups = getOffersGroups()
    }

    /**
     * Treats uidOffset plus duration as the identity of an offer. A new pair is appended, and an
     * existing entry is replaced only by a strictly later expiration. For example, an offer
     * expiring on day 5 replaces one expiring on day 3, while a tie keeps the existing entry.
     */
    private fun addSpecialOfferToListOffersIfNeeded(specialOffer: Offer) {
        val former = allOffers.filter {
            it.uidOffset == specialOffer.uidOffset && it.duration == specialOffer.duration
        }.firstOrNull()
        if (former == null) {
            allOffers.add(specialOffer)
        } else if (specialOffer.expirationDate > former.expirationDate) {
            allOffers.remove(former)
            allOffers.add(specialOffer)
        }
    }

    /**
     * Maps a remote file path to a resource name. It lower-cases the path, drops ".png" and
     * ".json" wherever they occur, turns "/" into "_" and adds the "offer_" prefix. For example,
     * "Styles/Winter/bg.png" becomes "offer_styles_winter_bg".
     */
    fun getOfferStyleResNameFromNameInS3(name: String): String? {
        return try {
            val lowercaseName = name.lowercase()
            offerResStartPrefix +
                    lowercaseName
                        .replace(".png", "")
                        .replace(".json", "")
                        .replace("/", "_")
        } catch (e: Exception) {
            Logger.error(e)
            null
        }
    }

    /**
     * Resets every cached value, so the next read refetches offers, rebuilds the groups and
     * downloads the style manifests again.
     */
    fun clearProperties() {
        try {
            allOffers.clear()
            offersGroups = null
            offersStyleParamsMap.clear()
            targetSpecialOffersGroup = null
            targetDefaultOffersGroup = null
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
