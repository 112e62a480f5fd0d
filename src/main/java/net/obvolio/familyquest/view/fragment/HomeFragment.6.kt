package net.obvolio.familyquest.view.fragment

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.extension.distanceTo
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.MapManager
import kotlin.coroutines.CoroutineContext

class HomeFragment : BaseFragment(), OnBackPressedListener, CoroutineScope {
    /**
     * A SupervisorJob keeps one failed marker launch from cancelling the others, and
     * Dispatchers.Main keeps map calls on the UI thread.
     */
    private var parentJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    private var initialZoomDone = false
    private val initialZoomMutex = Mutex()
    private val markersUpdateMutex = HashMap<String, Mutex>()
    private val usersHourlyMarkerUpdaterHandler = HashMap<String, Handler>()
    private val speedMarkerUpdaterHandler = HashMap<String, Handler>()

    private var focusedUserState: UserState? = null

    private var appIsStartedFromNotification = false

    lateinit var map: GoogleMap


    private suspend fun createAndUpdateUserMarkers(userState: UserState) {
        // Each user gets their own lazily created mutex, so updates for one user run one at a time
        // while different users never wait on each other.
        val mutex = markersUpdateMutex[userState.userId] ?: Mutex().also {
            markersUpdateMutex[userState.userId] = it
        }
        mutex.withLock {
            val activity = activity ?: return
            if (userState.lastKnownLocation == null) return
            if (!this::map.isInitialized) return

            Logger.debug("ANIMERROR", "create/update user markers: ${userState.userName}")

            val withFocus = focusedUserState?.userId == userState.userId
            Logger.debug("ANIMERROR", "going to update markers, with focus? = $withFocus")
            MapManager.createAndUpdateUserMarkers(map, userState, withFocus)
            enqueueMarkerIconUpdater(userState)
            enqueueSpeedMarkerRemover(userState)
            // Opening from a notification skips zooming for just this one update, and the flag is
            // cleared so later updates behave normally.
            if (appIsStartedFromNotification) appIsStartedFromNotification =
                false
            else if ((activity as MainActivity).targetPlaceId != null) {
                // no zooming while a target place is selected
            } else if (focusedUserState == null || userState.userId != focusedUserState?.userId) {
                // This lock makes checking and setting initialZoomDone one step, so concurrent
                // updates can zoom on the current user only once. The flag takes the zoom result,
                // so a zoom that returns false is tried again on a later update.
                initialZoomMutex.withLock {
                    val currentUser = getCurrentUser()
                    if (currentUser != null && focusedUserState == null &&
                        userState.userId == currentUser.id && !initialZoomDone && this::map.isInitialized
                    )
                        initialZoomDone =
                            MapManager.zoomOnUserMarker(map, userState, 12f)
                }
            } else if (focusedUserState != null && this::map.isInitialized && withFocus)
                MapManager.zoomOnUserMarker(map, focusedUserState!!)
        }
    }

    private fun enqueueMarkerIconUpdater(userState: UserState) {
        // if distance to marker is less than 20 then don't replace marker.
        val userStateLocation = userState.lastKnownLocation ?: return
        val markerPosition =
            MapManager.usersMarkers[userState.userMarkerTag]?.position ?: return
        // If the marker is within 20 of the new location, no icon refresh is scheduled.
        if (markerPosition.distanceTo(userStateLocation) < 20) return

        // The delay is 3600000 ms minus the last location update time, then the last update time,
        // or 0 if both are null.
        var lapsedTime =
            3600000L - (userState.lastLocationUpdateTime ?: userState.lastUpdateTime ?: 0)
        lapsedTime += 2000 // two-second margin
        // Any pending refresh for this member is cancelled so only one stays queued, and the
        // existing handler is reused.
        usersHourlyMarkerUpdaterHandler[userState.circleMemberId]?.removeCallbacksAndMessages(null)
        (usersHourlyMarkerUpdaterHandler[userState.circleMemberId]
            ?: Handler(Looper.getMainLooper())).also {
            it.postDelayed({
                launch { refreshUserMarkerIcon(userState) }
            }, lapsedTime)
            usersHourlyMarkerUpdaterHandler[userState.circleMemberId] = it
        }
    }

    private fun enqueueSpeedMarkerRemover(userState: UserState) {
        MapManager.usersSpeedMarkers[userState.userSpeedMarkerTag]
            ?: return
        // The earlier removal is cancelled, so the speed marker goes one minute after the latest
        // update rather than the first.
        speedMarkerUpdaterHandler[userState.circleMemberId]?.removeCallbacksAndMessages(null)
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            launch { removeSpeedMarker(userState) }
        }, 1 * 60 * 1000L)
        speedMarkerUpdaterHandler[userState.circleMemberId] = handler
    }

    private fun changeMapPadding() {
        if (this::map.isInitialized)
            // Values are dp converted to pixels, in the order left, top, right, bottom.
            map.setPadding(
                10.dpToPixels().toInt(),
                120.dpToPixels().toInt(),
                16.dpToPixels().toInt(),
                275.dpToPixels().toInt()
            )
    }

}
