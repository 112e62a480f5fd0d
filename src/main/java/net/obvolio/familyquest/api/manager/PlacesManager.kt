/*
 * Keeps a user's saved places in step across the remote places API, the local PlaceDao, device
 * geofences, map markers and a preferences list of place ids the user is currently inside. Create
 * and update calls go to PlacesApiClient first. The returned place is then registered as a
 * geofence and checked against a recent location snapshot. Reads come either as LiveData or as
 * suspend "Immediately" variants that return the current data once. Two Geocoder helpers turn a
 * free-text address into coordinates.
 */
package net.obvolio.familyquest.api.manager

import android.location.Address
import android.location.Geocoder
import androidx.lifecycle.LiveData
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import java.io.IOException
import java.util.Locale
import net.obvolio.familyquest.api.client.PlacesApiClient
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.dao.PlaceDao
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.enums.PlaceIcon
import net.obvolio.familyquest.app.manager.GeofenceManager
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.isInPlace
import net.obvolio.familyquest.extension.latLng
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.MapManager

object PlacesManager {

    /**
     * Fetched once, when the object is first used, so AppDatabase.getInstance() must already work
     * at that point.
     */
    private val placeDao: PlaceDao = AppDatabase.getInstance().placeDao()
    /**
     * Built once and returned by every getAllPlaces call, so all observers share this one
     * LiveData.
     */
    private val allPlaces: LiveData<List<Place>> = placeDao.all()

    suspend fun getAllRemotePlaces(): List<Place> = PlacesApiClient.getAllPlaces()

    suspend fun getRemoteCirclePlaces(circle: Circle): List<Place> =
        PlacesApiClient.getPlaces(circle)

    suspend fun updatePlace(
        place: Place,
        newName: String? = null, newIcon: PlaceIcon? = null,
        newCoordinates: LatLng? = null, newAddress: String? = null, newRadius: Int = -1
    ): Place {
        // The old geofence is removed, the place is updated, then a geofence is added for the
        // returned place. This order means the new geofence uses the updated coordinates and
        // radius.
        try {
            // remove old geofence
            GeofenceManager.removeGeofence(place)

            // update place
            val updatedPlace = PlacesApiClient.updatePlace(
                place,
                newName,
                newIcon,
                newCoordinates,
                newAddress,
                newRadius
            )

            // enable geofence
            GeofenceManager.addPlaceGeofence(updatedPlace)

            // add updated place to have the event to the timeline if the user is in the place
            this.addOrDeletePlaceFromEnteredPlacesListIfNeeded(updatedPlace)

            return updatedPlace
        } catch (e: Exception) {
            // Any failure, including a geofence or location error, reaches the caller as a
            // RuntimeException with the original as cause. createPlace instead logs the error and
            // returns false.
            throw RuntimeException("Could not update place.", e)
        }
    }

    /**
     * Exceptions from the API or geofence calls are not caught and propagate, so true is returned
     * only when every step finished.
     */
    suspend fun deletePlace(place: Place): Boolean {
        PlacesApiClient.deletePlace(place)
        GeofenceManager.removeGeofence(place)

        // The !! throws if there is no current circle. Only places of the current circle have
        // markers in MapManager.placesMarkers.
        if (place.circleId == getCurrentCircle()!!.id) {
            (MapManager.placesMarkers[place.markerTag] as Marker?)?.remove()
            // The marker is removed from the map first, then its entry is dropped, so a later
            // delete of the same tag finds nothing to remove.
            MapManager.placesMarkers.remove(place.markerTag)
        }

        // Removes the deleted place's id so the entered-places list keeps no id for a place that
        // no longer exists.
        Preferences.removeTransitionedInEventPlaceId(place.id)

        return true
    }

    fun getPlace(placeId: String): LiveData<Place?> = placeDao.get(placeId)

    suspend fun getPlaceImmediately(placeId: String): Place? = placeDao.getImmediately(placeId)

    suspend fun insertOrUpdate(place: Place) = placeDao.upsert(place)

    //region Create Place

    suspend fun createPlace(
        circle: Circle,
        name: String, icon: PlaceIcon,
        location: LatLng, address: String, radius: Int
    ): Boolean {
        // Every exception from creation, geofencing or the location check is logged and reported
        // as false.
        return try {
            val createdPlace =
                PlacesApiClient.createPlace(circle.id, name, icon, location, address, radius)

            Logger.debug("Created place successfully.")

            // enable geofence
            GeofenceManager.addPlaceGeofence(createdPlace)

            // add created place to have the event to the timeline if the user is in the place
            this.addOrDeletePlaceFromEnteredPlacesListIfNeeded(createdPlace)

            true
        } catch (e: Exception) {
            Logger.error("Could not create place.", e)
            false
        }
    }

    //endregion Create Place

    fun getLocationFromAddress(address: String): LatLng? {

        val context = app
        val coder = Geocoder(context, Locale.getDefault())
        var addresses: List<Address>

        try {
            // At most 5 matches are asked for and only the first is used. For example, three
            // matches for "Main Street" give the coordinates of the first. A null result or no
            // match gives null.
            addresses = coder.getFromLocationName(address, 5) ?: return null
            val location = addresses.firstOrNull() ?: return null

            Logger.debug("${location.latitude}.......${location.longitude}")

            return LatLng(location.latitude, location.longitude)

        } catch (e: IOException) {
            // Only IOException is caught, after which null is returned. Any other exception
            // reaches the caller.
            e.printStackTrace()
        }

        return null
    }

    fun getLocationsFromAddress(address: String): List<LatLng> {

        val list: MutableList<LatLng> = mutableListOf()
        val coder = Geocoder(app, Locale.getDefault())

        val addresses: List<Address>

        try {
            // Up to 10 matches are returned, in Geocoder order. A null result gives an empty list.
            addresses = coder.getFromLocationName(address, 10) ?: return list

            for (item in addresses) {
                list.add(LatLng(item.latitude, item.longitude))
            }

            return list

        } catch (e: IOException) {
            e.printStackTrace()
        }

        // After an IOException the result is an empty list, never a partly filled one.
        return emptyList()
    }

    fun getAllPlaces(): LiveData<List<Place>> = allPlaces

    suspend fun getAllPlacesImmediately(): List<Place> = placeDao.allImmediately()

    /**
     * Throws if there is no current circle, whereas the Immediately variant below returns null in
     * that case.
     */
    fun getCurrentCirclePlaces(): LiveData<List<Place>> = getCurrentCircle()!!.places

    suspend fun getCurrentCirclePlacesImmediately(): List<Place>? =
        getCurrentCircle()?.getPlacesImmediately()

    fun getCirclePlaces(circle: Circle): LiveData<List<Place>> = circle.places

    suspend fun getCirclePlacesImmediately(circle: Circle): List<Place> =
        circle.getPlacesImmediately()

    suspend fun refreshPlacesAndGeofences() {
        try {
            // Remote places are fetched before the permission check. A network failure is
            // therefore logged even when geofences could not be refreshed anyway.
            val places = PlacesManager.getAllRemotePlaces()

            // Geofences are only refreshed with foreground and background location permission,
            // location service on and high-accuracy mode.
            if (!LocationManager.isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable() || !LocationManager.isLocationModeHighAccuracy()) {
                Logger.debug("Can't refresh places geofences because location permission is off or location service off or location mode is not high accuracy")
                return
            }

            // add geofence
            GeofenceManager.refreshPlacesGeofences(places)
        } catch (e: Exception) {
            Logger.error("Cannot refresh places' geofences, cause: ", e)
        }
    }

    suspend fun refreshEnteredPlacesList() {
        // Uses the locally stored places, not the remote ones.
        val places = PlacesManager.getAllPlacesImmediately()
        // With no current date or no location snapshot, the return leaves the entered-places list
        // unchanged.
        val currentTime = TimelineManager.getDate() ?: return
        val locationSnapshot = LocationManager.getLocationSnapshot(
            currentTime,
            60
        ) ?: return

        // Each place is either added to or removed from the list, so the list is rebuilt for all
        // local places.
        places.forEach { place ->
            if (locationSnapshot.latLng.isInPlace(place)) {
                Preferences.addTransitionedInEventPlaceId(place.id)
            } else {
                Preferences.removeTransitionedInEventPlaceId(place.id)
            }
        }
    }

    /**
     * Applies the same in-place test as refreshEnteredPlacesList to a single place. It is called
     * after a create or update so the timeline sees the place at once.
     */
    suspend fun addOrDeletePlaceFromEnteredPlacesListIfNeeded(place: Place) {
        val currentTime = TimelineManager.getDate() ?: return
        val locationSnapshot = LocationManager.getLocationSnapshot(
            currentTime,
            60
        ) ?: return

        if (locationSnapshot.latLng.isInPlace(place)) {
            Preferences.addTransitionedInEventPlaceId(place.id)
        } else {
            Preferences.removeTransitionedInEventPlaceId(place.id)
        }
    }

    /**
     * For circles where isOnlyFreemium is true, keeps enter/exit notifications on for at most two
     * places. Any exception stops the remaining circles and is only logged.
     */
    suspend fun disabledFreemiumPlacesIfNeeded() {
        try {
            val circles = arrayListOf<Circle>()
            CircleManager.getAllCirclesImmediately().forEach { circle ->
                if (circle.isOnlyFreemium()) {
                    circles.add(circle)
                }
            }
            circles.forEach { circle ->
                val places = PlacesManager.getCirclePlacesImmediately(circle)
                // Circles with two or fewer places are left alone.
                if (places.size > 2) {
                    // too much places
                    val placesWithEnabledEnterOrExit = arrayListOf<Place>()
                    // first check if we have more than 2 places with enabled enter or exit rules
                    places.forEach { place ->
                        if (WatchRulesManager.isPlaceNotificationEnabled(circle, place)) {
                            placesWithEnabledEnterOrExit.add(place)
                        }
                    }

                    // Example: five places, four with notifications on. The first two in DAO order
                    // stay on. The other two have enter and exit rules turned off for all circle
                    // members. Places without enabled rules are not touched.
                    if (placesWithEnabledEnterOrExit.size > 2) {
                        // too much places with enabled enter or exit rules
                        val placesToDisableEnterAndExit =
                            ArrayList<Place>(placesWithEnabledEnterOrExit)
                        // we don't disabled the 2 firsts places to keep enabled
                        placesToDisableEnterAndExit.removeFirst()
                        // The size check above guarantees at least three items, so both
                        // removeFirst calls succeed.
                        placesToDisableEnterAndExit.removeFirst()
                        placesToDisableEnterAndExit.forEach { place ->
                            WatchRulesManager.setPlaceEnterWatchRuleOnAllCircleMembers(
                                circle,
                                place,
                                false
                            )
                            WatchRulesManager.setPlaceExitWatchRuleOnAllCircleMembers(
                                circle,
                                place,
                                false
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

}
