/*
 * Keeps reverse-geocoded addresses in the local database so that nearby coordinates can reuse an
 * earlier lookup. The search walks every cached row and returns the first one that falls inside a
 * distance limit set by the movement activity. Only that matched row is written back with a fresh
 * last-used date. Insertion rejects unknown-location text and trims the oldest rows once the table
 * passes its cap. Both methods return null when the timeline date is unavailable.
 */
package net.obvolio.familyquest.app.manager

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.LocationAddress
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.distanceTo

object CachedLocationAddressManager {


    /**
     * Trimming starts only when the count is strictly above this value, so the table can reach 501
     * rows before anything is deleted.
     */
    private const val MAXIMUM_CACHEABLE_LOCATIONS: Int = 500
    private const val DELETEABLE_CACHED_LOCATIONS: Int = 50


    //region Select operations
    suspend fun getLocationAddressNearby(latLng: LatLng, movementActivity: MovementActivity?): LocationAddress? {

        var locationAddressNearby: LocationAddress? = null
        // Rows are checked in the order the DAO returns them, and the loop stops at the first row
        // within range, so the result may not be the nearest cached address.
        for (locationAddress: LocationAddress in AppDatabase.getInstance().locationAddressDao().all()) {

            val distanceToCachedLatLng: Double = locationAddress.latLng.distanceTo(latLng)
            // The date is set on each row visited, but only the matched row is saved. A null date
            // aborts the whole search, even partway through the loop.
            locationAddress.lastTimeUsed = TimelineManager.getDate() ?: return null

            // Distance thresholds in meters: 500 when idle or walking, 2000 when in a vehicle
            if ((movementActivity == MovementActivity.IDLE_ENTERED || movementActivity == null) && distanceToCachedLatLng < 500.0) {
                AppDatabase.getInstance().locationAddressDao().update(locationAddress)
                locationAddressNearby = locationAddress

                break
            }
            else if (movementActivity == MovementActivity.ON_FOOT_ENTERED && distanceToCachedLatLng < 500.0) {
                AppDatabase.getInstance().locationAddressDao().update(locationAddress)
                locationAddressNearby = locationAddress

                break
            }
            else if (movementActivity == MovementActivity.IN_VEHICLE_ENTERED && distanceToCachedLatLng < 2000.0) {
                AppDatabase.getInstance().locationAddressDao().update(locationAddress)
                locationAddressNearby = locationAddress

                break
            }
        }

        return locationAddressNearby
    }
    //endregion Select operations


    //region Insert operation
    suspend fun insert(latLng: LatLng, address: String, mainAreaName: String): LocationAddress? {

        val lastTimeUsed: Date = TimelineManager.getDate() ?: return null

        val unknownLocation: String = Resources.getString(R.string.unknown_location)
        // This is a substring test, so an address that merely includes the unknown-location text
        // is never cached.
        if (address.contains(unknownLocation) || mainAreaName.contains(unknownLocation)) {
            return null
        }

        // For example, at 501 rows this deletes 50, leaving 451, and the insert below brings the
        // table to 452.
        if (AppDatabase.getInstance().locationAddressDao().count() > MAXIMUM_CACHEABLE_LOCATIONS) {
            AppDatabase.getInstance().locationAddressDao().deleteOldest(DELETEABLE_CACHED_LOCATIONS)
        }

        val locationAddress = LocationAddress(latLng, address, mainAreaName, lastTimeUsed)
        AppDatabase.getInstance().locationAddressDao().insert(locationAddress)

        return locationAddress
    }
    //endregion Insert operation
}
