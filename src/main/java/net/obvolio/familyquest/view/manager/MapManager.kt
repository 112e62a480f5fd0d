/*
 * Keeps circle members' map markers, their speed and alert overlays, place and quest markers and
 * one check-in marker in shared maps keyed by tags from the user state, and draws, moves, hides
 * and clears them. createAndUpdateUserMarkers is the main path: a user's first call only adds the
 * marker, and later calls sync the overlays, refresh the open info window and then suspend in
 * animateMarkers until the markers arrive. One info window binding is shared: showUserInfoWindow
 * inflates it, updateUserInfoWindow edits and re-shows it, and hideUserInfoWindow drops it. The
 * rest opens external map apps, builds direction links and builds the map-type dialog.
 */
package net.obvolio.familyquest.view.manager

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Property
import android.view.View
import android.widget.Toast
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import java.util.Locale
import kotlin.collections.listOfNotNull
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.LayoutUserInfoWindowBinding
import net.obvolio.familyquest.databinding.MapTypesDialogLayoutBinding
import net.obvolio.familyquest.extension.addCustomUserInfoWindow
import net.obvolio.familyquest.extension.addMarker
import net.obvolio.familyquest.extension.addUserMarker
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.extension.distanceTo
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.ellipsizeTo
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.setOnVisibilityChangedListener
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.maps.LatLngInterpolator
import net.obvolio.familyquest.view.maps.MapMarker

object MapManager {

    /**
     * Held by zoomOnUserMarker, so camera moves requested by concurrent coroutines run one after
     * another rather than interleaving.
     */
    private val cameraMoveMutex = Mutex()
    /**
     * Shared by every position animation in animateMarkers; it interpolates along the sphere
     * between the start and end LatLng.
     */
    val sphericalInterpolator: LatLngInterpolator = LatLngInterpolator.SphericalInterpolator()
    /**
     * Each marker map is keyed by the matching tag from UserState (userMarkerTag,
     * userSpeedMarkerTag, userAlertMarkerTag) or the item's own key, and holds the only handle for
     * removing that marker from the map.
     */
    var usersMarkers = HashMap<String, Marker>()
    var usersSpeedMarkers = HashMap<String, Marker>()
    var alertMarkers = HashMap<String, Marker>()
    var placesMarkers = HashMap<String, Marker>()
    var questMarkers = HashMap<String, Marker>()
    /**
     * Together with infoWindowBinding this gates updateUserInfoWindow, which only edits the window
     * while both say a window is open.
     */
    var isUserInfoViewShowed = false
    /**
     * Keyed by user marker tag; a false entry makes showUserInfoWindow return without showing,
     * while a missing entry lets it show.
     */
    var infoWindows = HashMap<String, Boolean>()
    /**
     * Set by the observer in initializeMapPreferences; getSpeedText reads it to choose between
     * miles and kilometers.
     */
    var currentUserConfig: UserConfig? = null
    var infoWindowBinding: LayoutUserInfoWindowBinding? = null
    /**
     * Shared by addCheckInMarker and addTaskMarker, so it refers to whichever of the two was added
     * last.
     */
    private var checkInMarker: Marker? = null


    /**
     * Markers are removed from the map before their maps are cleared; clearing alone would leave
     * them drawn with no handle left to remove them.
     */
    fun clearUsersMarkers() {
        usersMarkers.forEach { it.value.remove() }
        usersMarkers.clear()
        usersSpeedMarkers.forEach { it.value.remove() }
        usersSpeedMarkers.clear()
        alertMarkers.forEach { it.value.remove() }
        alertMarkers.clear()
        clearPlacesMarkers()
        questMarkers.forEach { it.value.remove() }
        questMarkers.clear()
    }

    fun clearPlacesMarkers() {
        placesMarkers.forEach { it.value.remove() }
        placesMarkers.clear()
    }

    fun clearSpeedMarkers() {
        usersSpeedMarkers.forEach { it.value.remove() }
        usersSpeedMarkers.clear()
    }

    /**
     * After clearUsersMarkers the place and speed maps are already empty, so the two following
     * calls loop over nothing.
     */
    fun clearMarkersData() {
        clearUsersMarkers()
        clearPlacesMarkers()
        clearSpeedMarkers()
    }

    /**
     * Picks the dark or tagged style from raw resources depending on DarkModeManager and turns off
     * the map toolbar; a null map only logs and returns before any of this.
     */
    suspend fun initializeMapPreferences(activity: Activity, map: GoogleMap?) {
        if (map == null) {
            Logger.debug("Google map object is null and not ready.")
            return
        }
        if (DarkModeManager.isDarkMode()) {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.quest_map_style))
        } else {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.quest_map_tagged))
        }
        map.uiSettings.isMapToolbarEnabled = false

        try {
            if (activity is MainActivity) {
                // The observer is bound to the activity's lifecycle, and each emission stores the
                // config for getSpeedText and applies the preferred Google map type when the
                // config carries one.
                activity.userConfigLiveData?.observe(activity) { userConfig ->
                    MapManager.currentUserConfig = userConfig
                    userConfig?.preferredMapType?.googleMapType?.let(map::setMapType)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Builds a new MapMarker helper on each call and returns the created marker or null; storing
     * it in usersMarkers is left to the caller.
     */
    suspend fun drawUserMarker(map: GoogleMap, userState: UserState): Marker? {
        return MapMarker(map).createUserMarker(userState)
    }

    /**
     * Stores the new speed marker under the user's speed tag before returning it, so the next
     * update finds and reuses it.
     */
    private suspend fun drawUserSpeedMarker(map: GoogleMap, userState: UserState, initialPosition: LatLng): Marker? {
        return MapMarker(map).createUserSpeedMarker(userState, initialPosition)?.also { speedMarker ->
            usersSpeedMarkers[userState.userSpeedMarkerTag] = speedMarker
        }
    }

    /**
     * Creates or moves one user's marker and overlays for a new state; the state must carry a last
     * known location.
     */
    suspend fun createAndUpdateUserMarkers(map: GoogleMap, userState: UserState, withFocus: Boolean = false) {
        // Marker and map calls below run on the main thread, which animateMarkers also needs
        // because its animators start from here.
        withContext(Dispatchers.Main) {
            // A null location throws here, before any marker is touched.
            val destination = userState.lastKnownLocation!!
            val userMarker = usersMarkers[userState.userMarkerTag]

            // First sighting of a user: only the marker is created and stored, with no overlays
            // and no animation; those start from the next call.
            if (userMarker == null) {
                drawUserMarker(map = map, userState = userState)?.let { newUserMarker ->
                    usersMarkers[userState.userMarkerTag] = newUserMarker
                }
                return@withContext
            }

            // In a vehicle the stored speed marker is reused with a refreshed icon, or a new one
            // is drawn at the user marker's current spot so both animate from the same start; out
            // of a vehicle any old speed marker is removed.
            val speedMarker = if (userState.isInVehicle()) {
                usersSpeedMarkers[userState.userSpeedMarkerTag]?.also { updateSpeedMarkerIcon(userState) }
                    ?: drawUserSpeedMarker(map = map, userState = userState, initialPosition = userMarker.position)
            } else {
                removeOldSpeedMarkers(userState)
                null
            }
            // A stored alert marker is reused; otherwise drawAlertMarker may add one, or return
            // null when the state's repeat count is negative.
            val alertMarker = alertMarkers[userState.userAlertMarkerTag]
                ?: drawAlertMarker(map = map, userState = userState, initialPosition = userMarker.position)

            // The info window is refreshed before the move, so its text matches the new state
            // while the marker travels.
            updateUserInfoWindow(userState, map, userMarker)
            // Suspends until the animation ends, so a caller that awaits this sees the marker at
            // its destination.
            animateMarkers(userMarker, speedMarker, alertMarker, map, withFocus, destination)
        }
    }

    /**
     * Rebuilds the speed bitmap from the current state and sets it on the stored speed marker;
     * nothing happens if none is stored.
     */
    private suspend fun updateSpeedMarkerIcon(userState: UserState) {
        val speedMarkerBitmap = userState.getSpeedMarkerBitmap()
        val updatedIcon = BitmapDescriptorFactory.fromBitmap(speedMarkerBitmap)
        usersSpeedMarkers[userState.userSpeedMarkerTag]?.setIcon(updatedIcon)
    }

    /**
     * Adds an alert marker at the given start point and plays its icon frames; when the animation
     * ends the marker is removed from the map and from alertMarkers.
     */
    internal suspend fun drawAlertMarker(map: GoogleMap, userState: UserState, initialPosition: LatLng): Marker? {
        // A negative repeat count means no alert marker at all; a count of 0 still plays the
        // frames once.
        if (userState.getAlertAnimationRepeatCount() < 0) return null

        // anchorV 0.87 puts the anchor 87% of the way down the icon, centered horizontally.
        val alertMarker = map.addMarker(
            position = initialPosition,
            anchorU = 0.5f,
            anchorV = 0.87f,
            tag = userState.userAlertMarkerTag
        ) ?: return null

        // Stored before the animator starts, because the update listener checks this entry on
        // every frame.
        withContext(Dispatchers.Main) {
            alertMarkers[userState.userAlertMarkerTag] = alertMarker
        }

        // Values 5..40 pick drawables alert_frame_5 to alert_frame_40, and REVERSE plays every
        // second pass backwards, each pass lasting ANIMATION_DURATION (2000 ms). With a repeat
        // count of 2 the frames run 5→40, 40→5, 5→40: three passes in all.
        val valueAnimator = ValueAnimator.ofInt(5, 40).apply {
            duration = ANIMATION_DURATION
            repeatMode = ValueAnimator.REVERSE
            repeatCount = userState.getAlertAnimationRepeatCount()
        }

        return alertMarker.apply {
            valueAnimator.addUpdateListener {
                // stop updating the icon while removing marker.
                if (alertMarkers[userState.userAlertMarkerTag] == null) return@addUpdateListener

                try {
                    // A missing frame resource or drawable skips that frame; the icon is drawn at
                    // ALERT_MARKER_SIZE (100 dp) converted to pixels, and any failure is logged
                    // without stopping the animation.
                    val drawableResId = Resources.getDrawableResId("alert_frame_${it.animatedValue}") ?: return@addUpdateListener
                    val drawable = Resources.getDrawable(drawableResId) ?: return@addUpdateListener
                    val size = ALERT_MARKER_SIZE.dpToPixels().toInt()
                    setIcon(BitmapDescriptorFactory.fromBitmap(drawable.toBitmap(width = size, height = size)))
                } catch (e: Exception) {
                    Logger.warning("Couldn't update the alert marker of the user ${userState.userId}, cause -> ", e)
                }
            }
            // Takes the entry out of alertMarkers and removes its marker from the map; if a clear
            // already dropped the entry, nothing more happens.
            valueAnimator.doOnEnd {
                alertMarkers.remove(userState.userAlertMarkerTag)?.remove()
            }
            valueAnimator.start()
        }
    }

    /**
     * Acts only when the state is not in a vehicle, taking the marker off the map before dropping
     * its entry; failures are logged and reported to Crashlytics rather than thrown.
     */
    fun removeOldSpeedMarkers(userState: UserState) {
        try {
            if (userState.isInVehicle().not()) {
                usersSpeedMarkers[userState.userSpeedMarkerTag]?.remove()
                usersSpeedMarkers.remove(userState.userSpeedMarkerTag)
            }
        } catch (e: Exception) {
            val exception = Exception("Couldn't update ${userState.userId}'s speed marker, cause: ", e)

            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }

    /**
     * Returns false without moving when the user has no marker yet. The zoom default is read from
     * the current camera, so by default the camera only pans.
     */
    suspend fun zoomOnUserMarker(
        map: GoogleMap,
        userState: UserState,
        zoomLevel: Float = map.cameraPosition.zoom,
        withAnimation: Boolean = true,
        animationSpeed: Int = 500
    ): Boolean {
        return cameraMoveMutex.withLock {
            withContext(Dispatchers.Main) {
                val userMarker = usersMarkers[userState.userMarkerTag] ?: return@withContext false

                map.moveCameraWithZoom(userMarker.position, zoomLevel, withAnimation, animationSpeed)
                true
            }
        }
    }

    /**
     * Unlike zoomOnUserMarker this doesn't take cameraMoveMutex, so it can run while a user zoom
     * is waiting for the lock.
     */
    fun zoomOnLocation(
        map: GoogleMap,
        location: LatLng,
        zoomLevel: Float = map.cameraPosition.zoom,
        withAnimation: Boolean = true,
        animationSpeed: Int = 500
    ) {
        map.moveCameraWithZoom(location, zoomLevel, withAnimation, animationSpeed)
    }

    /**
     * Builds a fresh info window for a user marker and shows it. Markers with no tag or a tag
     * lacking MARKER_OF_USER are skipped, as are users whose infoWindows entry is false.
     */
    fun showUserInfoWindow(userState: UserState, fragment: Fragment, map: GoogleMap, marker: Marker) {
        marker.tag?.let { tag ->
            if (!tag.toString().contains("MARKER_OF_USER")) {
                Logger.debug("MapManager", "Can't show user info window, marker is not correct")
                return@let
            }
            if (infoWindows[userState.userMarkerTag] == false) {
                return@let
            }
            Logger.debug("MapManager", "Showed user info window, marker tag = $tag")
            // Replaces the shared binding, so later updateUserInfoWindow calls edit this newly
            // inflated view.
            infoWindowBinding = LayoutUserInfoWindowBinding.inflate(fragment.layoutInflater)

            // Offline wins over battery state. Otherwise a known level under 19 takes the low
            // branch: at 15 the percentage turns battery_low, while 19 or an unknown level falls
            // through to dark green.
            when {
                userState.isOffline -> {
                    infoWindowBinding?.userInfoWindowTextView?.setTextColor(Resources.getColor(R.color.gray_color))
                    infoWindowBinding?.batteryMeterView?.setColor(Resources.getColor(R.color.gray_color))
                    infoWindowBinding?.userInfoWindowCrownImageView?.setImageResource(R.drawable.points_gray_crown)
                    infoWindowBinding?.batteryMeterView?.setChargingColor(Resources.getColor(R.color.gray_color))
                    infoWindowBinding?.batteryLevelTextView?.setTextColor(Resources.getColor(R.color.black))
                }
                userState.batteryLevel != null && userState.batteryLevel ?: 0 < 19 -> {
                    infoWindowBinding?.userInfoWindowTextView?.setTextColor(Resources.getColor(R.color.screen_title_start))
                    infoWindowBinding?.batteryMeterView?.setColor(Resources.getColor(R.color.battery_full))
                    infoWindowBinding?.userInfoWindowCrownImageView?.setImageResource(R.drawable.quest_crown)
                    infoWindowBinding?.batteryMeterView?.setChargingColor(Resources.getColor(R.color.battery_full))
                    infoWindowBinding?.batteryLevelTextView?.setTextColor(Resources.getColor(R.color.battery_low))
                }
                else -> {
                    infoWindowBinding?.userInfoWindowTextView?.setTextColor(Resources.getColor(R.color.screen_title_start))
                    infoWindowBinding?.batteryMeterView?.setColor(Resources.getColor(R.color.battery_full))
                    infoWindowBinding?.userInfoWindowCrownImageView?.setImageResource(R.drawable.quest_crown)
                    infoWindowBinding?.batteryMeterView?.setChargingColor(Resources.getColor(R.color.battery_full))
                    infoWindowBinding?.batteryLevelTextView?.setTextColor(Resources.getColor(R.color.dark_green_color2))
                }
            }
            // Names longer than 15 characters are shortened by ellipsizeTo; points and battery
            // level are shown as raw numbers.
            infoWindowBinding?.userInfoWindowTextView?.text = userState.userName.ellipsizeTo(15)
            infoWindowBinding?.userInfoWindowPointsTextView?.text = "${userState.rewordPointsCount}"
            infoWindowBinding?.batteryMeterView?.setChargeLevel(userState.batteryLevel)
            infoWindowBinding?.batteryLevelTextView?.text = "${userState.batteryLevel} %"
            infoWindowBinding?.batteryMeterView?.setCharging(userState.batteryCharging ?: false)

            // hide text of battery level when user is charging
            if (userState.batteryCharging == true) {
                infoWindowBinding?.batteryLevelTextView?.hide()
            } else {
                infoWindowBinding?.batteryLevelTextView?.show()
            }

            userState.speed?.let {
                infoWindowBinding?.speedTextView?.text = getSpeedText(it)
            }

            // The elvis binds before the comparison, so this reads (speed ?: 0f) > MAX_SPEED: a
            // speed of 120 turns the text the logout color, while 110 keeps the title color.
            if (userState.speed != null && userState.speed ?: 0f > MAX_SPEED) {
                infoWindowBinding?.speedTextView?.setTextColor(Resources.getColor(R.color.logout))
            } else {
                infoWindowBinding?.speedTextView?.setTextColor(Resources.getColor(R.color.screen_title_start))
            }
            // In a vehicle the speed text replaces the battery meter; the speed text was only
            // filled in when a speed is known.
            if (userState.isInVehicle()) {
                infoWindowBinding?.batteryMeterParentView?.hide()
                infoWindowBinding?.speedTextView?.show()
            } else {
                infoWindowBinding?.batteryMeterParentView?.show()
                infoWindowBinding?.speedTextView?.hide()
            }
            // The adapter must be set before showInfoWindow so the map draws this binding; the
            // flag then lets updateUserInfoWindow edit it.
            map.addCustomUserInfoWindow(infoWindowBinding ?: return@let)
            marker.showInfoWindow()
            isUserInfoViewShowed = true
        }
    }

    /**
     * Edits the open info window in place for a new state, and re-shows it only when the speed
     * text actually changes.
     */
    internal fun updateUserInfoWindow(userState: UserState, map: GoogleMap, marker: Marker) {
        val speed = userState.speed

        if (infoWindowBinding == null || isUserInfoViewShowed.not()) return

        if (speed != null && speed > MAX_SPEED) {
            infoWindowBinding?.speedTextView?.setTextColor(Resources.getColor(R.color.logout))
        } else {
            infoWindowBinding?.speedTextView?.setTextColor(Resources.getColor(R.color.screen_title_start))
        }
        // Switching into vehicle mode shows speed and hides the battery meter; when the speed text
        // is unchanged the early return skips both the switch and the re-show.
        if (userState.isInVehicle() && infoWindowBinding?.speedTextView?.visibility?.let { it != View.VISIBLE } == true) {
            userState.speed?.let { speed ->
                val speedText = infoWindowBinding?.speedTextView?.text
                val newSpeedText = getSpeedText(speed)

                if (speedText == newSpeedText) return

                infoWindowBinding?.speedTextView?.show()
                infoWindowBinding?.batteryMeterParentView?.hide()
                infoWindowBinding?.speedTextView?.text = newSpeedText

                // Google Maps draws an info window as a snapshot image, so edits to the view
                // appear only after the window is hidden and shown again; passing false keeps the
                // binding and open flag for that re-show.
                hideUserInfoWindow(map, userState, false)
                map.addCustomUserInfoWindow(infoWindowBinding ?: return)
                marker.showInfoWindow()
            }
        } else if (userState.isInVehicle() && infoWindowBinding?.speedTextView?.visibility == View.VISIBLE) {
            userState.speed?.let { speed ->
                val speedText = infoWindowBinding?.speedTextView?.text
                val newSpeedText = getSpeedText(speed)

                if (speedText == newSpeedText) return

                infoWindowBinding?.speedTextView?.text = newSpeedText

                hideUserInfoWindow(map, userState, false)
                map.addCustomUserInfoWindow(infoWindowBinding ?: return)
                marker.showInfoWindow()
            }
        } else {
            // Out of a vehicle the battery meter comes back and the speed text is hidden, without
            // re-showing the window.
            infoWindowBinding?.speedTextView?.hide()
            infoWindowBinding?.batteryMeterParentView?.show()
        }
    }

    /**
     * Speed is shown as kilometers unless the stored config asks for imperial units, in which case
     * it is scaled by 0.6213 to miles; both are truncated toward zero. For 100, imperial gives 62
     * plus the miles string and metric gives 100 plus the kilometers string.
     */
    private fun getSpeedText(speed: Float): String {
        val speedToInt = if (currentUserConfig != null && MapManager.currentUserConfig?.isImperialUnit == true)
            (speed * 0.6213).toInt() to R.string.speed_miles_code
        else
            speed.toInt() to R.string.speed_kilometers_code

        return "${speedToInt.first} ${Resources.getString(speedToInt.second)}"
    }

    /**
     * Marks the user's window as not to be shown, hides it on the user's marker and clears the
     * map's adapter. With deleteUserInfoView false the binding and open flag survive, which
     * updateUserInfoWindow relies on to re-show the edited window.
     */
    fun hideUserInfoWindow(map: GoogleMap, userState: UserState, deleteUserInfoView: Boolean = true) {
        infoWindows[userState.userMarkerTag] = false
        usersMarkers[userState.userMarkerTag]?.hideInfoWindow()
        map.setInfoWindowAdapter(null)
        if (deleteUserInfoView) {
            isUserInfoViewShowed = false
            this.infoWindowBinding = null
        }
    }

    /**
     * Marks every user that has a marker as hidden, using the same marker-tag keys as
     * usersMarkers, and clears the adapter; the shared binding and isUserInfoViewShowed stay as
     * they are.
     */
    fun hideAllUserInfoWindows(map: GoogleMap) {
        usersMarkers.forEach { (userId, userMarker) ->
            infoWindows[userId] = false
            userMarker.hideInfoWindow()
        }
        map.setInfoWindowAdapter(null)
    }

    /**
     * Each place gets its own coroutine in the given scope, so markers appear independently, in no
     * fixed order, and stop when the scope is cancelled.
     */
    fun drawPlaces(map: GoogleMap, places: List<Place>, coroutineScope: CoroutineScope) {
        places.forEach { place ->
            coroutineScope.launch {
                updatePlaceMarker(place = place, map = map)
            }
        }
    }

    /**
     * Same per-item launch as drawPlaces, one coroutine per quest task.
     */
    fun drawQuests(map: GoogleMap, quests: List<Task>, coroutineScope: CoroutineScope) {
        quests.forEach { task ->
            coroutineScope.launch {
                updateQuestMarker(task, map)
            }
        }
    }

    /**
     * Opens a directions link to the location; if no app can handle it, a toast is shown, or the
     * call just returns when the fragment has no activity.
     */
    fun showDirectionsTo(fragment: Fragment, location: LatLng) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=${location.latitude},${location.longitude}"))
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.error(e)
            Toast.makeText(fragment.activity ?: return, R.string.directions_to_error_toast, Toast.LENGTH_LONG).show()
        }
    }

    fun showLocationInExternalMapsApp(fragment: Fragment, latLng: LatLng) {
        try {
            // Locale.ROOT keeps a dot as the decimal mark, so a locale such as German can't turn
            // 52.5 into 52,5 and break the URI; %f writes six decimals, and q repeats the point so
            // the app pins it at zoom 17.
            val uri = String.format(Locale.ROOT, "geo:%f,%f?z=17&q=%f,%f", latLng.latitude, latLng.longitude, latLng.latitude, latLng.longitude)

            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: ActivityNotFoundException) {
            Logger.error(e)
            // Uses the application context, so the toast works even when the fragment has no
            // activity.
            Toast.makeText(app, R.string.show_location_in_external_app_error, Toast.LENGTH_LONG).show()
            CrashlyticsManager.logException(e)
        }
    }

    /**
     * Appends each extra stop as +to:lat,lng after the first point. From (1.0, 2.0) with one stop
     * at (3.0, 4.0) the result ends in daddr=1.0,2.0+to:3.0,4.0, and an empty list leaves just the
     * first point.
     */
    fun getAddressUriString(from: LatLng, locations: List<LatLng>): String {
        var result = "http://maps.google.com/maps?daddr=${from.latitude},${from.longitude}"
        locations.forEach { location ->
            result += "+to:${location.latitude},${location.longitude}"
        }
        return result
    }

    /**
     * Hides user, alert, speed and place markers; quest markers and the check-in marker keep their
     * visibility.
     */
    fun hideAllCircleUsersMarkers() {
        usersMarkers.values.forEach { it.isVisible = false }
        alertMarkers.values.forEach { it.isVisible = false }
        usersSpeedMarkers.values.forEach { it.isVisible = false }
        placesMarkers.values.forEach { it.isVisible = false }
    }

    /**
     * Undoes hideAllCircleUsersMarkers for the same four maps, which also shows markers that were
     * hidden for any other reason.
     */
    fun showAllCircleUsersMarkers() {
        usersMarkers.values.forEach { it.isVisible = true }
        alertMarkers.values.forEach { it.isVisible = true }
        usersSpeedMarkers.values.forEach { it.isVisible = true }
        placesMarkers.values.forEach { it.isVisible = true }
    }

    /**
     * If addUserMarker returns null, the field keeps its previous marker.
     */
    fun addCheckInMarker(map: GoogleMap, location: LatLng) {
        val icon = BitmapDescriptorFactory.fromBitmap(Bitmaps.fromVectorDrawable(R.drawable.marker_holder))

        checkInMarker = map.addUserMarker(
            position = location,
            icon = icon,
            tag = "1"
        ) ?: return
    }

    /**
     * Writes the same field as addCheckInMarker, with tag 2, so removeCheckInMarker removes a task
     * marker when that was added last.
     */
    fun addTaskMarker(map: GoogleMap, location: LatLng) {
        val icon = BitmapDescriptorFactory.fromBitmap(Bitmaps.fromVectorDrawable(R.drawable.task_marker))

        checkInMarker = map.addUserMarker(
            position = location,
            icon = icon,
            tag = "2"
        ) ?: return
    }

    fun removeCheckInMarker() {
        checkInMarker?.remove()
    }

    /**
     * Moves the user marker and its overlays to the destination and resumes the caller once they
     * arrive; the animators need a thread with a Looper, which createAndUpdateUserMarkers provides
     * by running on Main.
     */
    suspend fun animateMarkers(
        userMarker: Marker,
        speedMarker: Marker?,
        alertMarker: Marker?,
        map: GoogleMap,
        moveCamera: Boolean,
        destination: LatLng
    ) = suspendCoroutine<Unit> { cont ->
        val distanceTo = userMarker.position.distanceTo(destination)

        // Moves of more than 500, in the unit distanceTo returns, are not animated: the markers
        // snap to the destination and the caller resumes at once.
        if (distanceTo > 500) {
            userMarker.position = destination
            speedMarker?.position = destination
            alertMarker?.position = destination
            if (moveCamera) {
                map.moveCameraWithZoom(userMarker.position, map.cameraPosition.zoom, true)
            }
            cont.resume(Unit)
            return@suspendCoroutine
        }
        val typeEvaluator = TypeEvaluator<LatLng> { fraction, startValue, endValue ->
            sphericalInterpolator.interpolate(fraction, startValue, endValue)
        }

        // Property.of finds the position getter and setter by name, so ObjectAnimator calls
        // Marker.setPosition every frame with points from the spherical evaluator.
        val userMarkerAnimation = ObjectAnimator.ofObject(userMarker,
            Property.of(Marker::class.java, LatLng::class.java, "position"),
            typeEvaluator, destination)

        val speedMarkerAnimation = if (speedMarker != null) ObjectAnimator.ofObject(speedMarker,
            Property.of(Marker::class.java, LatLng::class.java, "position"),
            typeEvaluator, destination) else null

        val alertMarkerAnimation = if (alertMarker != null) ObjectAnimator.ofObject(alertMarker,
            Property.of(Marker::class.java, LatLng::class.java, "position"),
            typeEvaluator, destination) else null

        // All animators share one 1000 ms duration, and with moveCamera the camera pans over the
        // same 1000 ms so it keeps pace with the marker; doOnEnd resumes the coroutine once.
        AnimatorSet().apply {
            duration = 1000
            playTogether(listOfNotNull(
                userMarkerAnimation,
                speedMarkerAnimation,
                alertMarkerAnimation)
            )
            doOnStart {
                if (moveCamera) {
                    map.moveCameraWithZoom(destination, map.cameraPosition.zoom, true, 1000)
                }
            }
            doOnEnd { cont.resume(Unit) }

            start()
        }
    }

    /**
     * Inflates the dialog content straight into the activity's custom dialog parent (attachToRoot
     * true), so hiding that view also dismisses the dialog.
     */
    fun createMapTypesDialog(mainActivity: MainActivity, coroutineScope: CoroutineScope, currentMapType: MapType): MaterialDialog {
        val mapTypeBinding = MapTypesDialogLayoutBinding.inflate(
            mainActivity.inflater,
            mainActivity._binding.customDialogParentView,
            true
        )
        val dialog = DialogManager.create(mainActivity, null, mapTypeBinding.root, true, true, R.color.white)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))
        // Any change that leaves the root not visible dismisses the dialog, keeping the dialog and
        // its view in step.
        mapTypeBinding.root.setOnVisibilityChangedListener {
            if (mapTypeBinding.root.visibility != View.VISIBLE) dialog.dismiss()
        }
        // Both listeners get the scope, current type, binding and dialog, so each can apply a
        // choice and close the dialog.
        mapTypeBinding.normalMapParentView.setOnClick(NormalMapTypeClickListener(coroutineScope, currentMapType, mainActivity, mapTypeBinding, dialog))
        mapTypeBinding.satelliteMapParentView.setOnClick(SatelliteMapTypeClickListener(coroutineScope, currentMapType, mainActivity, mapTypeBinding, dialog))

        // Only the current type is marked, in green with its check image; any other MapType leaves
        // both rows unmarked.
        when (currentMapType) {
            MapType.NORMAL -> {
                mapTypeBinding.normalMapTextView.setTextColor(Resources.getColor(R.color.green))
                mapTypeBinding.normalMapSelectedImageView.show()
            }
            MapType.SATELLITE -> {
                mapTypeBinding.satelliteMapTextView.setTextColor(Resources.getColor(R.color.green))
                mapTypeBinding.satelliteMapSelectedImageView.show()
            }
            else -> {
            }
        }
        return dialog
    }

    /**
     * Opens the same directions link as showDirectionsTo, but shows a fixed English toast instead
     * of a string resource.
     */
    fun showUserDirection(fragment: Fragment, location: LatLng) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=${location.latitude},${location.longitude}"))

            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.error(e)
            Toast.makeText(fragment.activity ?: return, "You haven't google map App", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Public; nothing in this object reads it.
     */
    const val ZOOM_LEVEL_ON_USER = 14f
    /**
     * Length of one pass of the alert frame animation in drawAlertMarker, in milliseconds.
     */
    const val ANIMATION_DURATION = 2000L
    const val allCircleMembers = "allCircleMembers"
    private const val ALERT_MARKER_SIZE = 100
    /**
     * Speeds above this value turn the speed text the logout color, both when the window is built
     * and when it is updated.
     */
    private const val MAX_SPEED = 110f
}
