/*
 * Displays one interaction on a Google Map with a details card above it. The interaction comes
 * from the companion's shared interactionItem, which must be set before the map becomes ready. The
 * binding is inflated once and reused when the view is created again. Each lifecycle callback is
 * passed on to the embedded MapView. The map-ready callback starts a main-thread coroutine that
 * loads the user, fills the card, adds markers, pads the map, places the camera and moves the
 * map's own buttons, and it always ends by hiding the activity's progress overlay that
 * onCreateView showed.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.children
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.maps.android.SphericalUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.entity.Interaction
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.databinding.FragmentInteractionCardDetailsBinding
import net.obvolio.familyquest.databinding.LayoutInteractionInfoWindowBinding
import net.obvolio.familyquest.extension.addCustomInfoWindow
import net.obvolio.familyquest.extension.addMarker
import net.obvolio.familyquest.extension.addUserMarker
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.globallyMeasuredHeight
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.view.manager.StatusBarManager
import net.obvolio.familyquest.app.maps.MapDirection
import net.obvolio.familyquest.view.maps.MapMarker

class InteractionCardDetailsFragment : BaseFragment(), CoroutineScope {

    companion object {
        /**
         * Shared through the companion, so every instance shows the last value assigned. If it is
         * read before assignment it throws, and the map callback's outer catch only logs that.
         */
        lateinit var interactionItem: Interaction

        var isImperial = false
    }

    /**
     * Jobs launched in this scope run on the main thread and belong to job. The map callback below
     * starts its own separate CoroutineScope, so its work is not tied to job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val job = Job()

    private lateinit var map: GoogleMap
    lateinit var _binding: FragmentInteractionCardDetailsBinding
    /**
     * Built during construction, but it only captures the fragment. It touches map and the views
     * only when the map reports ready.
     */
    private var mapReadyCallback: OnMapReadyCallback = initializeMapReadyCallback()

    private lateinit var screenSize: Size

    private var user: User? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val row: RelativeLayout
        // The first call inflates the binding. Later calls reuse the same root and detach it from
        // its previous parent first, because a view that still has a parent cannot be attached to
        // a new one.
        if (!this::_binding.isInitialized) {
            _binding = FragmentInteractionCardDetailsBinding.inflate(layoutInflater)
            initView()
            row = _binding.root
        } else {
            row = _binding.root
            (row.parent as? ViewGroup)?.removeView(row)
            (row.parent as? ViewGroup)?.endViewTransition(row)
        }
        // When there is no activity, the root is returned without showing the progress overlay and
        // without calling the MapView's onCreate.
        if (activity == null) return row
        (activity as? MainActivity)?._binding?.frameLayoutProgress?.show()

        // The MapView's onCreate must run before getMapAsync in onViewCreated and before the other
        // forwarded lifecycle calls.
        _binding.cardDetailsMapView.onCreate(savedInstanceState)

        // Kept so the info window text can be capped at half the screen width once the map is
        // ready.
        screenSize = DisplayUtils.getRealScreenSize(requireActivity())

        return row
    }

    fun initView() {
        _binding.directionAnimationView.setAnimation(R.raw.see_direction_animation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding.cardDetailsMapView.getMapAsync(mapReadyCallback)

        // A negative top margin equal to the status bar height pulls the layout up under the
        // status bar. This cast throws if the parent does not supply MarginLayoutParams.
        val params = _binding.root.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = -StatusBarManager.getStatusBarHeight(requireActivity())

        FirebaseAppEventsManager.AppEvent.logBroadcastCardScreenShowed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guarded because this can be called when no binding was ever created.
        if (this::_binding.isInitialized) {
            _binding.cardDetailsMapView.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        _binding.cardDetailsMapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        _binding.cardDetailsMapView.onResume()
        if (activity == null) return
        StatusBarManager.resetStatusBar(requireActivity())
        StatusBarManager.changeStatusBarColor(requireActivity(), R.color.transparentBlack)
        StatusBarManager.setStatusBarGrayIconWithOverlay(requireActivity())
    }

    override fun onPause() {
        super.onPause()
        // Also hides the progress overlay from onCreateView, so it does not stay visible when the
        // fragment pauses before the map callback has finished.
        _binding.cardDetailsMapView.onPause()

        (activity as MainActivity)._binding.frameLayoutProgress.hide()
    }

    override fun onStop() {
        super.onStop()
        _binding.cardDetailsMapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        _binding.cardDetailsMapView.onLowMemory()
    }

    override fun onDestroy() {
        // Guarded because the fragment can be destroyed without its view ever having been
        // inflated.
        if (this::_binding.isInitialized) {
            _binding.cardDetailsMapView.onDestroy()
        }
        super.onDestroy()
    }

    private suspend fun initializeViews() {
        // If no user is returned, user stays null. The title is then cleared and the avatar is
        // requested with a null user.
        user = UserManager.getUser(interactionItem.userId)

        // top margin below the status bar
        with(_binding.backParentView) {
            this.layoutParams =
                (this.layoutParams as RelativeLayout.LayoutParams).apply {
                    // Places the back button 12 dp below the bottom of the status bar.
                    topMargin = (DisplayUtils.getStatusBarHeight(requireActivity()) + 12.dpToPixels()).toInt()
                }
            this.setOnClick { (activity as MainActivity).onBackPressed() }
        }

        _binding.cardDateTimeTextView.text = DateUtils.formatTimeWithMarker(interactionItem.time)

        _binding.cardTitleTextView.text = user?.fullName
        _binding.cardDetailsTextView.text = interactionItem.getLocationName()

        _binding.interactionUserImageView.setImageBitmap(PicturesManager.getUserAvatar(getCurrentCircle(), user))
    }

    private fun initializeListeners() {
        _binding.directionAnimationView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logSeeDirectionsButtonClicked()
            // If the interaction has no location, the tap is logged but nothing else happens.
            interactionItem.location?.let { MapManager.showDirectionsTo(this, it) }
        }
    }

    private fun initializeMapReadyCallback() =
        OnMapReadyCallback { googleMap: GoogleMap ->
            map = googleMap

            // Runs on the main thread so the views and the map can be changed directly.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Stops if the fragment is already detached. The finally block still runs, but
                    // it finds no activity and has no effect.
                    val activity = activity ?: return@launch
                    MapManager.initializeMapPreferences(activity, map)
                    initializeViews()
                    initializeListeners()

                    val statusHeight = DisplayUtils.getStatusBarHeight(requireActivity())
                    // The bottom padding is the card's measured height plus 20 dp, which keeps map
                    // content and controls clear of the card. The side padding is 16 raw pixels,
                    // not dp.
                    val buttonParentBottomPoint = _binding.cardReportCard.globallyMeasuredHeight() + 20.dpToPixels()
                    map.setPadding(
                        16,
                        statusHeight,
                        16,
                        buttonParentBottomPoint.toInt()
                    )
                    // Update the map with the interaction marker
                    user?.getUserStateImmediately()?.also {
                        // When the user's state is known, the avatar marker is centred on the
                        // location with a custom info window, and then a plain marker is added at
                        // the same point. Otherwise only a default user marker is added, with the
                        // message as its title. A null location or a failed marker ends the
                        // coroutine early, skipping the camera and button steps.
                        val userIcon = MapMarker.getUserAvatar(it)
                        (map.addUserMarker(
                            position = interactionItem.location ?: return@launch,
                            icon = BitmapDescriptorFactory.fromBitmap(userIcon),
                            anchorU = 0.5f,
                            anchorV = 0.5f
                        ) ?: return@launch).apply {
                            title = interactionItem.message
                            val layoutBinding = LayoutInteractionInfoWindowBinding.inflate(layoutInflater)
                            val mInfoWindow = layoutBinding.root
                            layoutBinding.infoWindowTextView.text = title
                            // Caps the text width at half the screen, for example 540 px on a
                            // screen 1080 px wide.
                            layoutBinding.infoWindowTextView.maxWidth = (screenSize.width / 2).toInt()
                            map.addCustomInfoWindow(mInfoWindow)
                            map.setOnInfoWindowClickListener {

                            }
                            map.setOnInfoWindowLongClickListener {

                            }
                            showInfoWindow()
                        }
                        map.addMarker(position = interactionItem.location ?: return@launch)
                    } ?: run {
                        (map.addUserMarker(position = interactionItem.location ?: return@launch)
                            ?: return@launch).apply {
                            title = interactionItem.message
                            showInfoWindow()
                        }
                    }

                    // The camera centre is placed 1140 m north of the interaction, at zoom 13. The
                    // marker therefore appears south of screen centre, which leaves room above it
                    // for the info window.
                    val cameraPosition =
                        SphericalUtil.computeOffset(
                            interactionItem.location ?: return@launch,
                            1140.0,
                            MapDirection.NORTH.degrees
                        )
                    map.moveCameraWithZoom(
                        cameraPosition,
                        13f,
                        withAnimation = false
                    )

                    // Finds the built-in my-location button by its tag and takes its parent
                    // container. If the tag is not found, the null parent access throws, and the
                    // outer catch logs it.
                    val locationButton =
                        _binding.cardDetailsMapView
                            .findViewWithTag<View>("GoogleMapMyLocationButton").parent
                    // Move the map's own buttons to the top end corner
                    for (v in (locationButton as ViewGroup).children) {
                        // Each child has its own try block, so a child whose params are not
                        // RelativeLayout params is logged and skipped while the others are still
                        // moved.
                        try {
                            val rlp: RelativeLayout.LayoutParams = v.layoutParams as RelativeLayout.LayoutParams
                            rlp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            rlp.removeRule(RelativeLayout.ALIGN_PARENT_START)
                            rlp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            rlp.addRule(RelativeLayout.ALIGN_PARENT_END)
                            v.requestLayout()
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure during setup is only logged. The finally block hides the
                    // progress overlay whether setup succeeded or not.
                    Logger.error(e)
                } finally {
                    (activity as? MainActivity)?._binding?.frameLayoutProgress?.hide()
                }
            }
        }
}
