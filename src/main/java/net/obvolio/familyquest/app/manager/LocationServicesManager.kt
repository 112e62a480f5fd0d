/*
 * Turns a LatLng into a LocationAddress. It first tries the cache of nearby addresses. If that
 * misses, it asks reverse-geocoding sources in the order the requester lists them, stopping at the
 * first that gives a known address. Each source helper returns a pair of full address and main
 * area name. On failure a helper returns the unknown-location pair when unknown locations are
 * allowed, or null otherwise, so the loop treats failures and unknown results the same way.
 * getLocationAddress then caches the address, returns it directly, or falls back to the unknown
 * address or null. The only shared state is a mutex that lets just one platform Geocoder lookup
 * run at a time.
 */
package net.obvolio.familyquest.app.manager

import android.accounts.NetworkErrorException
import android.location.Geocoder
import android.os.Build
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Locale
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.client.ReverseGeocodingApiClient
import net.obvolio.familyquest.api.core.ApiCaller
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.LocationAddress
import net.obvolio.familyquest.app.enums.LocationRequester
import net.obvolio.familyquest.app.enums.LocationSource
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.getInteger
import net.obvolio.familyquest.extension.getJsonArray
import net.obvolio.familyquest.extension.getJsonObject
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.extension.comma
import net.obvolio.familyquest.extension.empty
import net.obvolio.familyquest.extension.space
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Preferences

object LocationServicesManager {

    /**
     * Held around each platform Geocoder lookup. getAddressFromNativeSdk releases it in finally,
     * so an early return or an exception does not leave it locked.
     */
    private val nativeGeocoderMutex = Mutex()

    /**
     * Steps run in a fixed order: cached address, network check, then each source. Any exception
     * that escapes these steps gives the unknown address when allowUnknownLocation is true,
     * otherwise null.
     */
    suspend fun getLocationAddress(
        latLng: LatLng,
        locationRequester: LocationRequester,
        shouldCache: Boolean,
        allowPreviouslyCachedAddresses: Boolean = true,
        allowUnknownLocation: Boolean,
        movementActivity: MovementActivity?
    ): LocationAddress? = withContext(Dispatchers.Default) {

        val locationSources = locationRequester.locationSources()

        val unknownLocationString = Resources.getString(R.string.unknown_location)
        // Every LocationAddress built here needs this date. When TimelineManager gives none, the
        // call returns null even if allowUnknownLocation is true.
        val date = TimelineManager.getDate() ?: return@withContext null
        val unknownLocationAddress =
            LocationAddress(latLng, unknownLocationString, unknownLocationString, date)
        // Passed to each source helper as its failure value. When it is null, a failing helper
        // returns null instead of the unknown-location pair.
        val unknownUse = if (allowUnknownLocation) unknownLocationAddress else null

        try {

            // A cached hit is returned as it is. It skips the network check and ignores
            // shouldCache.
            if (allowPreviouslyCachedAddresses) {
                val cachedAddress =
                    CachedLocationAddressManager.getLocationAddressNearby(latLng, movementActivity)
                if (cachedAddress != null) {
                    return@withContext cachedAddress
                }
            }

            // When offline, every source is skipped, including the native geocoder.
            if (!NetworkUtils.isNetworkAvailable()) {
                Logger.error(NetworkErrorException("There is no internet connection"))
                return@withContext if (allowUnknownLocation) unknownLocationAddress else null
            }

            // Try each source in turn until one yields an address other than the unknown location
            var results: Pair<String, String>? = null
            // results keeps the last value assigned to it. A source that throws leaves the
            // previous source's pair in place, and a timeout sets it to null. So if no source
            // succeeds, only the last assigned value reaches the checks below. Example: with
            // sources [NOMINATIM, NATIVE], if Nominatim returns ("Main St, Town", "Town"), the
            // loop stops there.
            for (locationSource in locationSources) {
                try {
                    results = when (locationSource) {
                        LocationSource.NOMINATIM -> {
                            // Short random pause before querying Nominatim
                            delay(Random.nextLong(100, 300))
                            // The pause is a random 100 to 299 ms, since the upper bound of
                            // nextLong is exclusive. It sits outside the 5000 ms cap, which covers
                            // only the lookup itself.
                            withTimeoutOrNull(5000) { getAddressFromNominatim(latLng, unknownUse) }
                        }
                        LocationSource.BIG_DATA_CLOUD -> {
                            withTimeoutOrNull(5000) { getLocationAddressFromBigDataCloud(latLng, unknownUse) }
                        }
                        LocationSource.GOOGLE -> withTimeoutOrNull(5000) { getAddressFromGoogle(latLng, unknownUse) }
                        LocationSource.NATIVE -> withTimeoutOrNull(5000) { getAddressFromNativeSdk(latLng, unknownUse) }
                    }
                    // Only the full address is tested here. The main area name is tested after the
                    // loop.
                    if (results != null && !results.first.contains(unknownLocationAddress.fullAddress)) {
                        break
                    }
                } catch (exception: Exception) {
                    Logger.error("Couldn't get an address from $locationSource for this latlng $latLng", exception)
                }
            }

            // When every source ended in null, results is null here. The !! then throws, and the
            // outer catch returns the fallback.
            val fullAddress = results!!.first
            val mainAreaName = results.second

            // Both parts must be non-empty and free of the unknown text. Example: a native result
            // with address lines but no subAdminArea, locality or country has an empty main area,
            // so it counts as unknown.
            val isUnknownLocation =
                fullAddress.isEmpty() || fullAddress.contains(unknownLocationAddress.fullAddress)
                        || mainAreaName.isEmpty() || mainAreaName.contains(unknownLocationAddress.mainAreaName)

            val foundLocationAddress = !isUnknownLocation
            // With caching on, the value returned is whatever CachedLocationAddressManager.insert
            // gives back.
            return@withContext if (shouldCache && foundLocationAddress) {
                CachedLocationAddressManager.insert(latLng, fullAddress, mainAreaName)
            } else {
                if (foundLocationAddress) {
                    LocationAddress(latLng, fullAddress, mainAreaName, date)
                } else {
                    if (allowUnknownLocation) unknownLocationAddress else null
                }
            }

        } catch (exception: Exception) {
            Logger.error("Couldn't get an address for this location $latLng, cause: ${exception.cause}", exception)
            exception.printStackTrace()
            return@withContext if (allowUnknownLocation) unknownLocationAddress else null
        }
    }

    /**
     * Any exception gives the fallback pair, or null when unknown locations are not allowed. This
     * covers a missing localityInfo or administrative array, and also the rethrow from the fetch,
     * which happens for example when location requests are ignored and an empty object comes back.
     */
    private suspend fun getLocationAddressFromBigDataCloud(
        latLng: LatLng,
        unknownLocationAddress: LocationAddress?
    ): Pair<String, String>? {

        try {
            val addressJsonObject = getAddressJsonObjectFromBigDataCloud(latLng)

            val fullAddressObjects =
                addressJsonObject.getJsonObject("localityInfo") ?: throw IllegalStateException()

            val fullAddressNames = fullAddressObjects.getJsonArray("administrative")
                ?: throw IllegalStateException()

            val addressParts = mutableListOf<String>()

            // First pass over the administrative entries, in array order. Entries with no
            // adminLevel, adminLevel 1 or 3, or an empty or single-space name are skipped. Each
            // name after the first is preceded by a comma and a space.
            fullAddressNames.forEach {

                val adminLevel = it.asJsonObject.getInteger("adminLevel")

                if (adminLevel == null || adminLevel == 1 || adminLevel == 3) {
                    return@forEach
                }

                val name = it.asJsonObject.getString("name")

                if (name.isNullOrEmpty() || name == String.space) {
                    return@forEach
                }
                if (addressParts.isNotEmpty()) {
                    addressParts.add(String.comma)
                    addressParts.add(String.space)
                }
                addressParts.add(name)
            }

            (fullAddressObjects.getJsonArray("administrative") ?: throw IllegalStateException()).forEach {

                val orderLevel = it.asJsonObject.getInteger("order")

                if (orderLevel != 7) {
                    return@forEach
                }

                val description = it.asJsonObject.getString("description")

                if (description != null) {
                    return@forEach
                }

                val name = it.asJsonObject.getString("name")

                // A purely numeric name such as "12345" is dropped.
                if (name.isNullOrEmpty() || name.toIntOrNull() != null) {
                    return@forEach
                }
                if (addressParts.isNotEmpty()) {
                    addressParts.add(String.comma)
                    addressParts.add(String.space)
                }
                addressParts.add(name)
            }

            var fullAddress = addressParts.joinToString("")
            // When the main area comes out empty but the full address does not, the full address
            // is used for both parts.
            var mainAreaName =
                getMainAreaFromBigDataCloudJsonObject(addressJsonObject) ?: fullAddress

            if (mainAreaName.isEmpty() && fullAddress.isNotEmpty()) {
                mainAreaName = fullAddress
            }

            Logger.debug("Location address from bdc = $fullAddress $mainAreaName")

            return Pair(fullAddress, mainAreaName)

        } catch (exception: Exception) {
            return unknownLocationAddress?.let { Pair(it.fullAddress, it.mainAreaName) }
        }
    }

    /**
     * When the preference is set, it returns an empty JsonObject without any network call. Request
     * failures are wrapped, reported to CrashlyticsManager, logged, and rethrown for the caller to
     * handle.
     */
    private suspend fun getAddressJsonObjectFromBigDataCloud(latLng: LatLng): JsonObject {
        if (Preferences.ignoreLocationRequests()) return JsonObject()
        return withContext(Dispatchers.Default) {
            try {
                val headers = hashMapOf(
                    "Accept" to "application/json"
                )
                // The keys of the third map match the {latitude} and {longitude} placeholders in
                // the URL.
                ApiCaller.call(
                    "https://api.bigdatacloud.net/data/reverse-geocode-client?latitude={latitude}&longitude={longitude}",
                    hashMapOf(),
                    hashMapOf(
                        "latitude" to latLng.latitude.toString(),
                        "longitude" to latLng.longitude.toString()
                    ),
                    hashMapOf(),
                    HttpMethod.GET,
                    headers
                ).await().asJsonObject
            } catch (exception: Exception) {
                val ex = Exception("Couldn't get address from bigdatacloud.com", exception)
                CrashlyticsManager.logException(ex)
                Logger.error(ex)
                throw ex
            }
        }
    }

    /**
     * Joins the names of administrative entries whose adminLevel is 5 or higher. Example: entries
     * "State" (4), "County" (6) and "Town" (8) give "County, Town". It returns an empty string
     * when no entry qualifies.
     */
    private fun getMainAreaFromBigDataCloudJsonObject(addressJsonObject: JsonObject): String? {

        val fullAddressObjects =
            addressJsonObject.getJsonObject("localityInfo") ?: return null

        val fullAddressNames = fullAddressObjects.getJsonArray("administrative") ?: return null

        val addressParts = mutableListOf<String>()

        fullAddressNames.forEach {

            val adminLevel = it.asJsonObject.getInteger("adminLevel")

            if (adminLevel == null || adminLevel < 5) {
                return@forEach
            }

            val name = it.asJsonObject.getString("name")

            if (name.isNullOrEmpty() || name == String.space) {
                return@forEach
            }
            if (addressParts.isNotEmpty()) {
                addressParts.add(String.comma)
                addressParts.add(String.space)
            }
            addressParts.add(name)
        }

        val mainAreaName = addressParts.joinToString("")
        return mainAreaName
    }

    /**
     * The lock is taken before try and released in finally, so every path out of the method
     * unlocks it.
     */
    private suspend fun getAddressFromNativeSdk(
        latLng: LatLng,
        unknownLocationAddress: LocationAddress?
    ): Pair<String, String>? {

        nativeGeocoderMutex.lock()

        try {

            val geocoder = Geocoder(app, Locale.getDefault())

            // Below TIRAMISU the blocking call runs on the caller's dispatcher. From TIRAMISU on,
            // the listener form is used and turned into a suspension.
            val addressList = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                @Suppress("DEPRECATION")
                geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            } else {
                // The isCompleted checks make sure the continuation is resumed at most once. A
                // synchronous exception resumes it with that exception, which the outer catch then
                // turns into the fallback.
                suspendCancellableCoroutine { cont ->
                    try {
                        geocoder.getFromLocation(
                            latLng.latitude, latLng.longitude, 1
                        ) { addresses ->
                            if (!cont.isCompleted) cont.resume(addresses)
                        }
                    } catch (ex: Exception) {
                        Logger.error(ex)
                        if (!cont.isCompleted) cont.resumeWithException(ex)
                    }
                }
            }

            // A null list returns null rather than the fallback. An empty list makes first()
            // throw, which leads to the fallback pair.
            val address= addressList?.first() ?: return null

            val addressParts = StringBuilder("")
            // Each line is followed by a newline, so fullAddress ends with "\n". When an Address
            // has no lines, maxAddressLineIndex is -1, the range is empty, and fullAddress stays
            // empty.
            for (i in 0..address.maxAddressLineIndex) {
                addressParts.append(address.getAddressLine(i)).append("\n")
            }

            val fullAddress = addressParts.toString()

            var mainAreaName = String.empty

            // Main area example: subAdminArea "County" and locality "Town" give "County, Town".
            // The country name is used only when both are missing.
            if (address.subAdminArea.isNotNullNorEmpty()) {
                mainAreaName = address.subAdminArea
            }

            if (address.locality.isNotNullNorEmpty()) {
                mainAreaName =
                    if (mainAreaName.isNotEmpty()) "$mainAreaName, ${address.locality}" else address.locality
            }

            if (mainAreaName.isEmpty() && address.countryName.isNotNullNorEmpty())
                mainAreaName = address.countryName

            Logger.debug("location address native = $fullAddress $mainAreaName")

            return Pair(fullAddress, mainAreaName)

        } catch (exception: Exception) {
            return unknownLocationAddress?.let {
                Pair(it.fullAddress, it.mainAreaName)
            }
        } finally {
            nativeGeocoderMutex.unlock()
        }

    }

    /**
     * The returned string is used as both the full address and the main area name. A null or empty
     * string, or an exception, gives the fallback.
     */
    private suspend fun getAddressFromGoogle(
        latLng: LatLng,
        unknownLocationAddress: LocationAddress?
    ): Pair<String, String>? = withContext(Dispatchers.Default) {

        try {
            val address = ReverseGeocodingApiClient.getAddressFromGoogle(latLng)

            if (address.isNullOrEmpty()) return@withContext unknownLocationAddress?.let {
                Pair(it.fullAddress, it.mainAreaName)
            }

            Logger.debug("Location address Google $address")

            return@withContext Pair(address, address)

        } catch (exception: Exception) {
            return@withContext unknownLocationAddress?.let {
                Pair(it.fullAddress, it.mainAreaName)
            }
        }
    }

    /**
     * The client already returns both parts. A null result or an exception gives the fallback
     * pair, or null.
     */
    private suspend fun getAddressFromNominatim(
        latLng: LatLng,
        unknownLocationAddress: LocationAddress?
    ): Pair<String, String>? = withContext(Dispatchers.Default) {
        try {
            val address = ReverseGeocodingApiClient.getAddressFromNominatim(latLng)

            if (address == null) return@withContext unknownLocationAddress?.let {
                Pair(it.fullAddress, it.mainAreaName)
            }

            Logger.debug("Location address from Nominatim ${address.fullAddress}")

            return@withContext Pair(address.fullAddress, address.mainAreaName)

        } catch (exception: Exception) {
            return@withContext unknownLocationAddress?.let {
                Pair(it.fullAddress, it.mainAreaName)
            }
        }
    }
}
