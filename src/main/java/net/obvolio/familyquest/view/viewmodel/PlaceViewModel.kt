/*
 * Exposes place data to the UI by delegating to PlacesManager, and acts as a coroutine scope on
 * the IO dispatcher whose job is cancelled in onCleared. Before a place in the current circle is
 * updated or deleted, its map marker is removed from the map and dropped from
 * MapManager.placesMarkers, so no stale marker stays behind. Update failures other than
 * cancellation are rethrown wrapped in a RuntimeException.
 */
package net.obvolio.familyquest.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.google.android.gms.maps.model.LatLng

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.enums.PlaceIcon
import net.obvolio.familyquest.view.manager.MapManager

class PlaceViewModel : ViewModel(), CoroutineScope {

    private var parentJob: CompletableJob = Job()

    /**
     * This is computed on each access, so coroutines launched in this scope run on IO threads and
     * stop once parentJob is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.IO

    val allPlaces: LiveData<List<Place>> = PlacesManager.getAllPlaces()

    fun getCirclePlaces(circle: Circle) = PlacesManager.getCirclePlaces(circle)

    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }

    suspend fun insertOrUpdate(place: Place): Int = PlacesManager.insertOrUpdate(place)

    suspend fun createPlace(circle: Circle, placeName: String, placeIcon: PlaceIcon, latLng: LatLng,
                            address: String, zone: Int): Boolean =
        PlacesManager.createPlace(circle, placeName, placeIcon, latLng, address, zone)

    suspend fun updatePlace(
        place: Place, placeName: String, placeIcon: PlaceIcon, latLng: LatLng, address: String,
        zone: Int
    ): Place {
        // This throws if currentCircle is null, and markers are only cleared for places in the
        // current circle.
        if (place.circleId == currentCircle!!.id) {
            (MapManager.placesMarkers[place.markerTag])?.remove()
            MapManager.placesMarkers.remove(place.markerTag)
        }
        try {
            return PlacesManager.updatePlace(place, placeName, placeIcon, latLng, address, zone)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            throw RuntimeException("Could not update place!", ex)
        }
    }

    /**
     * Unlike updatePlace, failures from deletePlace propagate unwrapped, after the marker has
     * already been removed.
     */
    suspend fun deletePlace(place: Place) {
        if (place.circleId == currentCircle!!.id) {
            (MapManager.placesMarkers[place.markerTag])?.remove()
            MapManager.placesMarkers.remove(place.markerTag)
        }
        PlacesManager.deletePlace(place)
    }

    fun getLocationFromAddress(address: String) = PlacesManager.getLocationFromAddress(address)

    fun getLocationsFromAddress(address: String) = PlacesManager.getLocationsFromAddress(address)

}
