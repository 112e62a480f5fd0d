package net.obvolio.familyquest.api.client

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.dao.deleteAllUnavailableIn
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.enums.PlaceIcon
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getNonNullInteger
import net.obvolio.familyquest.extension.getNonNullJsonArray
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.string
import net.obvolio.familyquest.extension.toLatLng
import net.obvolio.familyquest.extension.toStackTrance
import net.obvolio.familyquest.util.Logger

object PlacesApiClient : ApiClient() {

    private const val GET_API = "api/places"
    private const val POST_API = "api/places"
    private const val UPDATE_API = "api/places/{id}"
    private const val DELETE_API = "api/places/{id}"

    // Keys
    private const val KEY_PLACE_ID = "id"
    private const val KEY_PLACE_CIRCLE_ID = "circleId"
    private const val KEY_PLACE_NAME = "name"
    private const val KEY_PLACE_ICON = "icon"
    private const val KEY_PLACE_COORDINATES = "coordinates"
    private const val KEY_PLACE_RADIUS = "radius"
    private const val KEY_PLACE_ADDRESS = "address"
    private const val KEY_PLACES_ARRAY = "items"
    private const val KEY_CIRCLE = "circle"

    /**
     * Call API to get all places
     *
     * @return A list of places
     */
    suspend fun getAllPlaces(): List<Place> = withContext(Dispatchers.Default) {
        try {
            CrashlyticsManager.log("Get all places started, user id:" +
                    getCurrentUser()?.id)
            val response = call(
                api = GET_API,
                method = HttpMethod.GET
            ).asJsonObject

            val places = getPlacesFromResponse(response)
            // This runs only after every place has parsed and been upserted, so a bad item aborts
            // the sync before any local rows are deleted.
            deleteExpiredLocalEntities(places)
            CrashlyticsManager.log("Get all places is successful")
            places
        } catch (e: Exception) {
            Logger.debug(e.toStackTrance())
            throw RuntimeException("Error getting places, cause: ", e)
        }
    }

    /**
     * Call API to get places of a circle
     *
     * @param circle The circle object
     * @return A list of places
     */
    suspend fun getPlaces(circle: Circle): List<Place> = withContext(Dispatchers.Default) {
        try {
            // The circle id is passed in the pathParameters map under the "circle" key; GET_API
            // has no placeholder for it.
            val getQueryParams = HashMap<String, Any>()
            getQueryParams[KEY_CIRCLE] = circle.id
            CrashlyticsManager.log("Get places started, user id:" +
                    getCurrentUser()?.id + ", circle id:" + circle.id)
            val response = call(
                api = GET_API,
                pathParameters = getQueryParams,
                method = HttpMethod.GET
            ).asJsonObject

            val places = getPlacesFromResponse(response)
            // The cleanup is limited to this circle, so places stored for other circles are kept.
            deleteExpiredLocalEntities(places, circle)
            CrashlyticsManager.log("Get places is successful")
            places
        } catch (e: ApiError) {
            Logger.debug(e.toStackTrance())
            throw RuntimeException("Error getting places, cause: ", e)
        }
    }

    /**
     * Call API to create a place
     *
     * @param circleId The id of circle which place is in
     * @param name The place name
     * @param icon The place icon
     * @param coordinates The coordinates of place
     * @param address The address of place
     * @param radius The radius of place
     * @return Created place object
     */
    suspend fun createPlace(circleId: String, name: String, icon: PlaceIcon, coordinates: LatLng, address: String, radius: Int): Place = withContext(Dispatchers.Default) {
        try {
            val params = HashMap<String, Any>()
            params[KEY_PLACE_CIRCLE_ID] = circleId
            params[KEY_PLACE_NAME] = name
            // Icon names are sent in lower case using Locale.ROOT, so the text does not depend on
            // the device locale.
            params[KEY_PLACE_ICON] = icon.name.toLowerCase(Locale.ROOT)
            params[KEY_PLACE_COORDINATES] = coordinates.string()
            params[KEY_PLACE_ADDRESS] = address
            params[KEY_PLACE_RADIUS] = radius
            CrashlyticsManager.log("Create place started, placeName:$name,circleId:$circleId")
            val response = call(
                api = POST_API,
                requestBody = params,
                method = HttpMethod.POST
            ).asJsonObject

            val place = getPlaceFromResponse(response)
            CrashlyticsManager.log("Create place is successful")
            place
        } catch (e: ApiError) {
            throw RuntimeException("Error creating place, cause: ", e)
        }
    }

    /**
     * Call API to update a place
     *
     * @param place The place object to be updated
     * @param newName The new name of place
     * @param newIcon The new icon of place
     * @param newCoordinates The new coordinates of place
     * @param newAddress The new address of place
     * @param newRadius The new radius of place
     * @return The updated place object
     */
    suspend fun updatePlace(
        place: Place,
        newName: String? = null,
        newIcon: PlaceIcon? = null,
        newCoordinates: LatLng? = null,
        newAddress: String? = null,
        newRadius: Int = -1
    ): Place = withContext(Dispatchers.Default) {
        // A PATCH is sent only if some field would change; otherwise the same place is returned
        // with no request and no database write.
        if ((newName != null && newName.isNotEmpty())
            || newIcon != null || newCoordinates != null || newRadius != -1
            || (newAddress != null && newAddress.isNotEmpty())) {

            try {
                val pathParams = HashMap<String, Any>()
                pathParams[KEY_PLACE_ID] = place.id

                val params = HashMap<String, Any>()
                // An empty name is treated the same as no name and is left out of the request.
                if (newName != null && newName.isNotEmpty()) {
                    params[KEY_PLACE_NAME] = newName
                }
                if (newIcon != null) {
                    params[KEY_PLACE_ICON] = newIcon.name.toLowerCase(Locale.ROOT)
                }
                if (newCoordinates != null) {
                    params[KEY_PLACE_COORDINATES] = newCoordinates.string()
                }
                if (newAddress != null && newAddress.isNotEmpty()) {
                    params[KEY_PLACE_ADDRESS] = newAddress
                }
                // -1 is the default that means the radius is unchanged, so it can never be sent as
                // a value.
                if (newRadius != -1) {
                    params[KEY_PLACE_RADIUS] = newRadius
                }
                CrashlyticsManager.log("Update place started, placeId:${place.id}")
                val response = call(
                    api = UPDATE_API,
                    requestBody = params,
                    pathParameters = pathParams,
                    method = HttpMethod.PATCH
                ).asJsonObject

                val updatedPlace = getPlaceFromResponse(response)
                Logger.debug("Updated place successfully!")
                CrashlyticsManager.log("Update place is successful")
                updatedPlace
            } catch (e: ApiError) {
                throw RuntimeException("Error updating place, cause: ", e)
            }
        } else {
            place
        }
    }

    /**
     * Call API to delete a place
     *
     * @param place The place object to be deleted
     * @return Boolean for success
     */
    suspend fun deletePlace(place: Place): Boolean = withContext(Dispatchers.Default) {
        try {
            val pathParams = HashMap<String, Any>()
            pathParams[KEY_PLACE_ID] = place.id
            CrashlyticsManager.log("Delete place started," +
                    "userId:" + getCurrentUser()?.id + ", placeId:${place.id}")
            call(
                api = DELETE_API,
                pathParameters = pathParams,
                method = HttpMethod.DELETE
            )
            // The local row is removed only after the server call has returned without an
            // exception.
            val placesDao = AppDatabase
                .getInstance()
                .placeDao()
            val affectedRowsCount = placesDao.delete(place)
            // A missing local row is only logged; the method still returns true because the server
            // delete already went through.
            if (affectedRowsCount <= 0) {
                Logger.debug("Couldn't delete place ${place.id} from database.")
            }
            CrashlyticsManager.log("Delete place is successful")
            true
        } catch (e: ApiError) {
            throw RuntimeException("Error deleting place, cause: ", e)
        }
    }

    /**
     * Parse places from response
     *
     * @param jsonObject The JSON response returned from the API
     * @return A list of retrieved places
     */
    suspend fun getPlacesFromResponse(jsonObject: JsonObject): List<Place> = withContext(Dispatchers.Default) {
        // Each item in "items" must be a JSON object, or the cast throws.
        jsonObject.getNonNullJsonArray(KEY_PLACES_ARRAY).map {
            getPlaceFromResponse(it as JsonObject)
        }
    }

    /**
     * Parse a place from JSON and save it locally
     *
     * @param placeJsonObject The JSON object returned from the API
     * @return Parsed place
     */
    private suspend fun getPlaceFromResponse(placeJsonObject: JsonObject): Place = withContext(Dispatchers.Default) {
        try {
            val placeId = placeJsonObject.getNonNullString(KEY_PLACE_ID)
            val circleId = placeJsonObject.getNonNullString(KEY_PLACE_CIRCLE_ID)
            val placeName = placeJsonObject.getNonNullString(KEY_PLACE_NAME)
            val placeIconName = placeJsonObject.getNonNullString(KEY_PLACE_ICON)
            val placeCoordinates = placeJsonObject.getNonNullString(KEY_PLACE_COORDINATES)
            // Every field is fetched with a non-null getter, so a place missing any key, address
            // included, fails to parse and is reported with its whole JSON in the message.
            val placeAddress = placeJsonObject.getNonNullString(KEY_PLACE_ADDRESS)
            val placeRadius = placeJsonObject.getNonNullInteger(KEY_PLACE_RADIUS)

            // The coordinates string is parsed back to a LatLng; a string that does not parse
            // gives null, the !! throws, and the catch below turns it into a parsing error.
            val placeLatLng = placeCoordinates.toLatLng()!!
            // The server sends the icon in lower case, as createPlace and updatePlace also send
            // it, so it is upper-cased to match the PlaceIcon constant names; an unknown name
            // throws from valueOf.
            val placeIcon = PlaceIcon.valueOf(placeIconName.toUpperCase(Locale.ROOT))
            val place = Place(
                placeId,
                placeName,
                circleId,
                placeLatLng,
                placeAddress,
                placeRadius,
                placeIcon,
            )
            val placesDao = AppDatabase
                .getInstance()
                .placeDao()
            // Parsing also writes to the local database, so every place returned by any call here
            // is already stored when the caller gets it.
            placesDao.upsert(place)
            return@withContext place
        } catch (e: Exception) {
            throw RuntimeException("Error parsing place $placeJsonObject" , e)
        }
    }

    /**
     * Delete locally saved places which don't exist in the API list.
     *
     * @param places List of places which exist
     */
    private suspend fun deleteExpiredLocalEntities(places: List<Place>, circle: Circle? = null) {
        // This runs on the IO dispatcher because it reads and deletes database rows, unlike the
        // parsing, which runs on Default.
        withContext(Dispatchers.IO) {
            val placesDao = AppDatabase
                .getInstance()
                .placeDao()
            // Without a circle, every stored place is compared, so the list passed in must hold
            // the places of all circles.
            val existingPlaces = if (circle != null) {
                placesDao.getPlacesInCircleImmediately(circle.id)
            } else {
                placesDao.allImmediately()
            }

            existingPlaces.deleteAllUnavailableIn(places, placesDao)
        }
    }

}
