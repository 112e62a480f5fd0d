/*
 * Turns a LatLng into a readable address by calling one of two server-side geocoding endpoints
 * through the inherited ApiClient call and parsing the wrapped JSON reply. Each public function
 * builds query parameters from the coordinates, logs start and success to CrashlyticsManager,
 * hands the JSON to a private parser and rethrows any exception that reaches it as a
 * RuntimeException. Both parsers expect a "response" object holding an integer "status" and a
 * "body", and return null for any status other than 200. The Google path yields a plain string,
 * while the Nominatim path builds a LocationAddress stamped with the date from TimelineManager.
 */
package net.obvolio.familyquest.api.client

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.LocationAddress
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.getNonNullInteger
import net.obvolio.familyquest.extension.getNonNullJsonArray
import net.obvolio.familyquest.extension.getNonNullJsonObject
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.util.Logger
import java.net.HttpURLConnection
import java.util.Locale

internal object ReverseGeocodingApiClient : ApiClient() {

    private const val GOOGLE_API = "extensions/geocoding/google"

    private const val LAT_LNG_PARAM = "latlng"
    private const val KEY_RESPONSE = "response"
    private const val KEY_STATUS = "status"
    private const val KEY_BODY = "body"
    private const val KEY_RESULTS = "results"
    private const val KEY_GOOGLE_ADDRESS = "formatted_address"

    private const val NOMINATIM_API = "extensions/geocoding/nominatim"

    private const val LAT_PARAM = "lat"
    private const val LNG_PARAM = "lon"
    private const val KEY_NOMINATIM_ADDRESS = "display_name"
    private const val KEY_NOMINATIM_DETAILED_ADDRESS = "address"
    private const val KEY_NOMINATIM_NEIGHBOURHOOD = "neighbourhood"
    private const val KEY_NOMINATIM_SUBURB = "suburb"
    private const val KEY_NOMINATIM_TOWN = "town"
    private const val KEY_NOMINATIM_CITY = "city"
    private const val KEY_NOMINATIM_PROVINCE = "province"
    private const val KEY_NOMINATIM_VILLAGE = "village"
    private const val KEY_NOMINATIM_COUNTY = "county"

    suspend fun getAddressFromGoogle(latLng: LatLng): String? = withContext(Dispatchers.Default) {
        val params = hashMapOf<String, String>().apply {
            // Locale.ROOT keeps the decimal separator a dot whatever the device locale, and 21
            // decimals are always written, so latitude 52.5 becomes "52.5" followed by twenty
            // zeros before being joined with the longitude by a comma.
            val lat = String.format(Locale.ROOT, "%.21f", latLng.latitude)
            val lng = String.format(Locale.ROOT, "%.21f", latLng.longitude)

            this[LAT_LNG_PARAM] = "$lat,$lng"
        }

        try {
            CrashlyticsManager.log("Get address from Google started, latLng:$latLng")
            val responseJson: JsonObject = call(GOOGLE_API, queryParameters = params, method = HttpMethod.GET).asJsonObject
            val address = getFormattedAddressFromResponseFromGoogle(responseJson)
            CrashlyticsManager.log("Get address from Google is successful")
            address
        } catch (e: Exception) {
            // Failures while parsing the Google reply are not caught in its parser, so they end up
            // here too; null comes back only for a non-200 status or when no result has an
            // address.
            throw RuntimeException("Error when getting address, cause: ${e.cause}", e)
        }
    }

    /**
     * Walks body.results in order and returns the first formatted_address found; an entry that is
     * not a JSON object makes the cast throw, which is logged and skipped, and an entry without
     * the key is passed over. Missing response, status, body or results throws out to
     * getAddressFromGoogle.
     */
    private suspend fun getFormattedAddressFromResponseFromGoogle(json: JsonObject): String? =
            withContext(Dispatchers.Default) {
                val responseObject: JsonObject = json.getNonNullJsonObject(KEY_RESPONSE)
                val status: Int = responseObject.getNonNullInteger(KEY_STATUS)

                if (status != HttpURLConnection.HTTP_OK) {
                    Logger.error("Couldn't get address from Google, error code: $status")
                    return@withContext null
                }

                // First result that carries a formatted address wins
                responseObject
                        .getNonNullJsonObject(KEY_BODY)
                        .getNonNullJsonArray(KEY_RESULTS)
                        .forEach {
                            try {
                                val address = (it as JsonObject).getString(KEY_GOOGLE_ADDRESS)
                                if (address != null) {
                                    // The labelled return leaves the whole withContext block from
                                    // inside the forEach lambda, so later results are never
                                    // examined.
                                    return@withContext address
                                }
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }
                return@withContext null
            }

    /**
     * Unlike the Google call, latitude and longitude go out as separate lat and lon parameters,
     * with the same locale-independent 21-decimal formatting.
     */
    suspend fun getAddressFromNominatim(latLng: LatLng): LocationAddress? = withContext(Dispatchers.Default) {
        val params = hashMapOf<String, String>().apply {
            val lat = String.format(Locale.ROOT, "%.21f", latLng.latitude)
            val lng = String.format(Locale.ROOT, "%.21f", latLng.longitude)

            this[LAT_PARAM] = lat
            this[LNG_PARAM] = lng
        }

        try {
            CrashlyticsManager.log("Get address from Nominatim started, latLng:$latLng")
            val responseJson: JsonObject = call(NOMINATIM_API, queryParameters = params, method = HttpMethod.GET).asJsonObject
            val address = getFormattedAddressFromResponseFromNominatim(responseJson, latLng)
            CrashlyticsManager.log("Get address from Nominatim is successful")
            address
        } catch (e: Exception) {
            throw RuntimeException("Error when getting address, cause: ${e.cause}", e)
        }
    }

    /**
     * Returns null when TimelineManager has no date, when the status is not 200, or when any
     * required field (response, status, body, display_name, address) is missing, because every
     * exception here is logged and swallowed instead of reaching getAddressFromNominatim.
     */
    private suspend fun getFormattedAddressFromResponseFromNominatim(json: JsonObject, latLng: LatLng):
            LocationAddress? = withContext(Dispatchers.Default) {
        try {
            val date = TimelineManager.getDate() ?: return@withContext null
            val responseObject: JsonObject = json.getNonNullJsonObject(KEY_RESPONSE)
            val status: Int = responseObject.getNonNullInteger(KEY_STATUS)

            if (status != HttpURLConnection.HTTP_OK) {
                Logger.error("Couldn't get address from Nominatim, latlng: $latLng, error code: $status")
                return@withContext null
            }

            val body = responseObject.getNonNullJsonObject(KEY_BODY)
            val address = body.getNonNullString(KEY_NOMINATIM_ADDRESS)
            val addressElements = body.getNonNullJsonObject(KEY_NOMINATIM_DETAILED_ADDRESS)
            val neighbourhood = addressElements.getString(KEY_NOMINATIM_NEIGHBOURHOOD)
            val suburb = addressElements.getString(KEY_NOMINATIM_SUBURB)
            val town = addressElements.getString(KEY_NOMINATIM_TOWN)
            val city = addressElements.getString(KEY_NOMINATIM_CITY)
            val province = addressElements.getString(KEY_NOMINATIM_PROVINCE)
            val village = addressElements.getString(KEY_NOMINATIM_VILLAGE)
            val county = addressElements.getString(KEY_NOMINATIM_COUNTY)
            // This order fixes the order of names in the main area, from neighbourhood first to
            // province last.
            val addressElementsList = listOf(neighbourhood, county, suburb, village, town, city, province)
            // distinct runs before filterNotNull, so a name repeated across fields, such as a town
            // equal to the city, appears once; joinToString separates with ", ", so suburb "Mitte"
            // and city "Berlin" give "Mitte, Berlin", and all-null fields give an empty string.
            var mainArea: String = addressElementsList.distinct().filterNotNull()
                    .joinToString()

            // Falls back to the full display name when no component is present, so mainArea ends
            // up empty only if display_name is empty as well.
            if (address.isNotEmpty() && mainArea.isEmpty()) {
                mainArea = address
            }

            // apply here only logs the parsed values; the LocationAddress itself is returned
            // unchanged.
            return@withContext LocationAddress(latLng, address, mainArea, date).apply {
                Logger.debug("address = $address main area name = $mainArea")
            }
        } catch (e: Exception) {
            Logger.error(e)
            return@withContext null
        }
    }
}
