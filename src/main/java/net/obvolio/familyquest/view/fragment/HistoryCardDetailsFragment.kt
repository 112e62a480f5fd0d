/*
 * Shows the details screen for one history card: a map plus text describing an idle period, a stay
 * at a place, a walk or a drive. Each lifecycle callback is forwarded to the MapView, and
 * onViewCreated asks for the map asynchronously. When the map is ready, the callback first fills
 * the text views through initializeViews. Once the map has loaded, it draws the path, marker or
 * zone that fits the card's kind and moves the camera. The card and the isImperial flag are read
 * from companion fields, so they must be set before the fragment is shown. For drives, ticket
 * events are loaded from the local database, drawn as markers and counted by type.
 */
package net.obvolio.familyquest.view.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.HistoryEvent
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.FragmentHistoryCardDetailsBinding
import net.obvolio.familyquest.extension.addCurvablePolyLine
import net.obvolio.familyquest.extension.addMarker
import net.obvolio.familyquest.extension.addPlaceZone
import net.obvolio.familyquest.extension.addWalkPath
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.extension.getStraightLineLength
import net.obvolio.familyquest.extension.getStraightLineRadius
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.extension.moveTo
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.StatusBarManager
import net.obvolio.familyquest.view.maps.MapMarker
import net.obvolio.familyquest.view.model.HistoryCard

class HistoryCardDetailsFragment : BaseFragment(), CoroutineScope {

    private val job: Job = Job()
    /**
     * Coroutines launched in this scope run on the main thread under job. The map callbacks below
     * launch in their own CoroutineScope(Dispatchers.Main) instead, so they are not tied to job.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    private var user: User? = null
    /**
     * Set in onCreateView only when an activity is attached. If it is still null when the map has
     * loaded, that step returns and nothing is drawn on the map.
     */
    private var screenSize: Size? = null
    /**
     * Built when the instance is constructed and handed to getMapAsync in onViewCreated, so every
     * view creation reuses the same callback object.
     */
    private var mapReadyCallback: OnMapReadyCallback = initializeMapReadyCallback()
    /**
     * Filled through addAll in addDriveMapViews while it is empty, and never cleared. If the drive
     * views are added a second time on the same instance, the tickets already shown are kept.
     */
    private val tickets: MutableList<HistoryEvent> = mutableListOf()

    companion object {
        // Companion fields are shared by every instance of the fragment. Reading historyCard
        // before it has been assigned throws UninitializedPropertyAccessException, and that
        // happens first in initializeViews.
        lateinit var historyCard: HistoryCard
        var isImperial: Boolean = false
        private const val idleMinimumPointsCount = 15
        // Zoom level passed to moveCameraWithZoom by addIdleMapViews.
        private const val idleNoZoneZoom = 17f
    }

    /**
     * Kept across view recreation: onCreateView inflates it only once and reuses it afterwards.
     */
    lateinit var _binding: FragmentHistoryCardDetailsBinding
    lateinit var map: GoogleMap
    lateinit var circleMember: CircleMember

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // A reused binding's root can still be attached to the view it was shown in before. It is
        // removed from that parent because returning a view that already has a parent makes the
        // framework throw IllegalStateException.
        if (!this::_binding.isInitialized) {
            _binding = FragmentHistoryCardDetailsBinding.inflate(layoutInflater)
        } else {
            // Reuse the existing binding and detach its root from the previous parent
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        // With no activity attached, the root is returned before the progress overlay is shown,
        // before MapView.onCreate runs and before screenSize is set.
        if (activity == null) return _binding.root

        (activity as MainActivity)._binding.frameLayoutProgress.show()
        // The MapView must receive onCreate before the later lifecycle calls that are forwarded to
        // it.
        _binding.cardDetailsMapView.onCreate(savedInstanceState)

        // Recorded here for the map-loaded step, which divides the offset 0.005 by its width and
        // height.
        screenSize = DisplayUtils.getRealScreenSize(requireActivity())

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding.backParentView.setIcon(R.drawable.back_button)
        val layoutParams = (_binding.root.layoutParams as ViewGroup.MarginLayoutParams)
        // The negative margin, equal to the status bar height, pulls the root up under the status
        // bar. initializeViews then gives the back button a positive top margin of the same height
        // so it sits below the bar.
        layoutParams.topMargin = -StatusBarManager.getStatusBarHeight(requireActivity())

        FirebaseAppEventsManager.AppEvent.logHistoryCardDetailsShowed()

        // The callback runs on the main thread once the map is available. The progress overlay
        // shown in onCreateView stays visible until onPause hides it.
        _binding.cardDetailsMapView.getMapAsync(mapReadyCallback)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guarded because the state can be saved on an instance whose binding was never inflated.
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

        StatusBarManager.resetStatusBar(requireActivity())
        StatusBarManager.setStatusBarGrayIconWithOverlay(requireActivity())
    }

    override fun onPause() {
        super.onPause()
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
        // Only destroys the MapView if a binding exists, because _binding is lateinit and may
        // never have been inflated.
        if (this::_binding.isInitialized) {
            _binding.cardDetailsMapView.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * Runs inside coroutineScope so the suspending member and user lookups finish before the views
     * are filled. It is called by onMapReady before anything is drawn on the map.
     */
    internal suspend fun initializeViews() = coroutineScope {

        // If the circle member is not found, the function returns and nothing below runs. The map
        // callback still goes on to draw the map, and drive cards then skip loading tickets.
        circleMember = CircleMemberManager.getCircleMember(historyCard.circleMemberId) ?: return@coroutineScope
        // The user may be null; the card title then receives a null gender.
        user = UserManager.getUser(circleMember.userId)

        _binding.backParentView.apply {
            val layoutParams = layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(requireActivity())
            this.layoutParams = layoutParams
            setOnClick { requireActivity().onBackPressed() }
        }

        _binding.cardDateTimeTextView.text = DateUtils.getHistoryCardDetailsDate(historyCard.startTime)

        // The from and to addresses are taken from the first and last points. With one point both
        // are the same address, and with no points both are null.
        val firstLatLng = historyCard.latLngs.firstOrNull()
        val fromLocation = firstLatLng?.getLocationAddress(movementActivity = historyCard.eventType.getUserMovementType())
        val toLocation = historyCard.latLngs.lastOrNull()?.getLocationAddress(movementActivity = historyCard.eventType.getUserMovementType())

        // Only the first matching kind is applied. If no kind matches, the report card is still
        // shown, with none of the texts set below.
        when {
            historyCard.isIdle() -> {
                _binding.fromToViewsParentView.hide()
                _binding.cardTitleTextView.text = Resources.getString(R.string.idle_card_detail_title)
                _binding.cardDetailsTextView.text = historyCard.details
                _binding.savePlaceIconImageView.setImageDrawable(Resources.getDrawable(R.drawable.invite_member_icon))
                _binding.addOrEditPlaceTextView.setTextColor(Resources.getColor(R.color.green))
                _binding.addOrEditPlaceTextView.text = Resources.getString(R.string.add_place)
                // The action is built with this fragment and the first point, then invoked with
                // the clicked view. Without a first point the click does nothing.
                _binding.addOrEditPlaceTextView.setOnClick { HistoryCardDetailsStartNewPlaceAction(this@HistoryCardDetailsFragment, firstLatLng ?: return@setOnClick)(it) }
                _binding.locationFullAddressTextView.text = fromLocation?.fullAddress
                _binding.addOrEditPlaceTextView.show()
                _binding.idleLocationDetailsParentView.show()
            }

            historyCard.isPlaceStay() -> {
                _binding.fromToViewsParentView.hide()
                _binding.cardTitleTextView.text = historyCard.place()?.name ?: Resources.getString(R.string.idle_card_detail_title)
                _binding.cardDetailsTextView.text = historyCard.details
                _binding.savePlaceIconImageView.setImageDrawable(Resources.getDrawable(R.drawable.ic_settings))
                _binding.addOrEditPlaceTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
                _binding.addOrEditPlaceTextView.text = Resources.getString(R.string.edit_place)
                val place = historyCard.place()
                // The action needs both the place and the first point; if either is missing, the
                // click does nothing.
                _binding.addOrEditPlaceTextView.setOnClick { HistoryCardDetailsEditPlaceAction(this@HistoryCardDetailsFragment, place ?: return@setOnClick, firstLatLng ?: return@setOnClick)(it) }
                // Falls back to the geocoded address of the first point when the place has no
                // address or there is no place.
                _binding.locationFullAddressTextView.text = historyCard.place()?.address ?: fromLocation?.fullAddress
                _binding.idleLocationDetailsParentView.show()
            }

            historyCard.isWalk() -> {
                _binding.idleLocationDetailsParentView.hide()
                _binding.fromToViewsParentView.show()
                _binding.cardTitleTextView.text = historyCard.title(isImperial, user?.gender)
                _binding.cardDetailsTextView.text = historyCard.details

                val fromPlace = Resources.getString(R.string.from_place) + " ${fromLocation?.mainAreaName}"
                val fromSpannableString = SpannableString(fromPlace)
                // The span covers only the label prefix. For example, if the label is "From" and
                // the area is "Downtown", the text "From Downtown" has characters 0 to 4, the word
                // "From", styled.
                fromSpannableString.setSpan(TextAppearanceSpan(context, R.style.cardDetailsFromToTextStyle),
                        0, Resources.getString(R.string.from_place).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                _binding.destinationStartTextView.text = fromSpannableString

                val toPlace = Resources.getString(R.string.to_place) + " ${toLocation?.mainAreaName}"
                val toSpannableString = SpannableString(toPlace)
                toSpannableString.setSpan(TextAppearanceSpan(context, R.style.cardDetailsFromToTextStyle),
                        0, Resources.getString(R.string.to_place).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                _binding.destinationEndTextView.text = toSpannableString

            }

            historyCard.isDrive() -> {
                _binding.idleLocationDetailsParentView.hide()
                _binding.fromToViewsParentView.show()
                // The drive events section is shown only for drives. Its counters are filled later
                // by updateViolationsViews, once the tickets have been loaded.
                _binding.driveEventsIncluder.show()
                _binding.cardTitleTextView.text = historyCard.title(isImperial, user?.gender)
                _binding.cardDetailsTextView.text = historyCard.details

                val fromPlace = Resources.getString(R.string.from_place) + " ${fromLocation?.mainAreaName}"
                val fromSpannableString = SpannableString(fromPlace)
                fromSpannableString.setSpan(TextAppearanceSpan(context, R.style.cardDetailsFromToTextStyle),
                        0, Resources.getString(R.string.from_place).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                _binding.destinationStartTextView.text = fromSpannableString

                val toPlace = Resources.getString(R.string.to_place) + " ${toLocation?.mainAreaName}"
                val toSpannableString = SpannableString(toPlace)
                toSpannableString.setSpan(TextAppearanceSpan(context, R.style.cardDetailsFromToTextStyle),
                        0, Resources.getString(R.string.to_place).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                _binding.destinationEndTextView.text = toSpannableString
            }
        }

        _binding.cardReportCard.show()

        // The icon forwards its clicks to addOrEditPlaceTextView, so both views run whichever
        // action the matching branch set on that text view.
        _binding.savePlaceIconImageView.setOnClick { _binding.addOrEditPlaceTextView.performClick() }
    }

    /**
     * Draws in two stages: the texts are filled as soon as the map is ready, and the map content
     * is drawn only after the map reports that it has loaded. Both stages log their failures to
     * the logger and to Crashlytics instead of throwing.
     */
    private fun initializeMapReadyCallback() = object : OnMapReadyCallback {
        override fun onMapReady(googleMap: GoogleMap) {
            map = googleMap
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    initializeViews()

                    // Drawing waits for the loaded callback because camera updates built from
                    // bounds with padding need a map that has already been laid out.
                    map.setOnMapLoadedCallback {
                        try {
                            CoroutineScope(Dispatchers.Main).launch {
                                val screenSize = screenSize ?: return@launch
                                val startCapIcon = Bitmaps.getMapPathStartCapIcon(requireActivity(), historyCard.type, screenSize.width)
                                val endCapIcon = Bitmaps.getMapPathEndCapIcon(requireActivity(), historyCard.type, screenSize.width)

                                val startMarkerIcon: Bitmap = if (historyCard.isIdle()) Bitmaps.fromVectorDrawable(R.drawable.map_marker)
                                else Bitmaps.getMapStartMarkerIcon(requireActivity(), screenSize.width)

                                // These offsets are tiny. For example, a width of 1080 gives about
                                // 0.0000046 degrees. Adding one shifted copy of the last point
                                // keeps the bounds from collapsing to a single point when the path
                                // has one point or all its points are equal.
                                val spaceWidthLatitudeStart = 0.005 / screenSize.width
                                val spaceHeightLongitudeStart = 0.005 / screenSize.height

                                if (!historyCard.isPlaceStay()) {
                                    // With an empty latLngs no path, marker or camera change is
                                    // made.
                                    val lastLatLng = historyCard.latLngs.lastOrNull() ?: return@launch
                                    val points = historyCard.latLngs.plus(LatLng(
                                            lastLatLng.latitude + spaceWidthLatitudeStart,
                                            lastLatLng.longitude + spaceHeightLongitudeStart
                                    ))
                                    val pointsBounds = LatLngBounds.builder().apply { points.forEach { include(it) } }.build()

                                    if (historyCard.isDrive()) {
                                        // The drive path starts with the start marker icon and
                                        // ends with the end cap. The walk path below uses the
                                        // start cap icon instead.
                                        addDriveMapViews(pointsBounds, BitmapDescriptorFactory.fromBitmap(startMarkerIcon), BitmapDescriptorFactory.fromBitmap(endCapIcon))
                                    } else if (historyCard.isIdle()) {
                                        addIdleMapViews(pointsBounds)
                                    } else if (historyCard.isWalk()) {
                                        addWalkMapViews(pointsBounds, BitmapDescriptorFactory.fromBitmap(startCapIcon), BitmapDescriptorFactory.fromBitmap(endCapIcon))
                                    }
                                }

                                if (historyCard.isPlaceStay()) {

                                    // The center of a bounds holding a single point is that point
                                    // itself. With an empty latLngs nothing is drawn.
                                    val center = LatLngBounds.builder().include(historyCard.latLngs.lastOrNull() ?: return@launch).build().center

                                    // These have the same values as the start offsets, so the box
                                    // is symmetric and its center is the last point.
                                    val spaceWidthLatitudeEnd = 0.005 / screenSize.width
                                    val spaceHeightLongitudeEnd = 0.005 / screenSize.height

                                    val southwest = LatLng(
                                            center.latitude - spaceWidthLatitudeStart,
                                            center.longitude - spaceHeightLongitudeStart
                                    )

                                    val northeast = LatLng(
                                            center.latitude + spaceWidthLatitudeEnd,
                                            center.longitude + spaceHeightLongitudeEnd
                                    )

                                    val bounds = LatLngBounds(southwest, northeast)

                                    // The box's straight-line radius sets both the zone size and
                                    // the camera distance in addPlaceStayMapViews.
                                    addPlaceStayMapViews(bounds)
                                }
                            }
                        } catch (e: Exception) {
                            Logger.error(Exception(e))
                            CrashlyticsManager.logException(Exception(e))
                        }
                    }
                } catch (exception: Exception) {
                    Logger.error("Error loading history card details map bitmaps", exception)
                    CrashlyticsManager.logException(exception)
                }
            }
        }
    }

    /**
     * Draws the curved path, frames the bounds with 100 pixels of padding, then loads the tickets.
     * An OutOfMemoryError while drawing the path is only logged, so the camera move and the ticket
     * loading still happen.
     */
    internal suspend fun addDriveMapViews(bounds: LatLngBounds, capStartIcon: BitmapDescriptor, capEndIcon: BitmapDescriptor) {
        try {
            map.addCurvablePolyLine(historyCard.latLngs, R.color.colorPrimary, capStartIcon, capEndIcon)
        } catch (outOfMemory: OutOfMemoryError) {
            Logger.error(Exception(outOfMemory))
            CrashlyticsManager.logException(Exception(outOfMemory))
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))

        // Without an activityId or a circle member the function returns before loading tickets, so
        // the violation counts keep their layout defaults. Only events where isTicket() is true are kept.
        if (!this::circleMember.isInitialized) return
        AppDatabase.getInstance().historyEventDao().getBy(
                historyCard.activityId ?: return, circleMember.userId, circleMember.circleId).filter { it.isTicket() }.let {
            // Markers are drawn only the first time tickets are filled, while the counts are
            // refreshed on every call.
            if (tickets.isEmpty()) {
                tickets.addAll(it)
                drawDriveViolationMarkers(tickets)
            }
            updateViolationsViews()
        }
    }

    /**
     * Adds one violation marker per ticket. The first exception stops the remaining markers and is
     * logged; it is not rethrown.
     */
    private fun drawDriveViolationMarkers(tickets: List<HistoryEvent>) {
        try {
            Logger.debug("drawing #${tickets.size} tickets markers")
            tickets.forEach { ticket ->
                Logger.debug("drawing $ticket ticket marker")
                MapMarker(map).createDrivingViolationMarker(ticket)
            }
        } catch (e: Exception) {
            Logger.error("Couldn't draw all driving violations markers", e)
        }
    }

    /**
     * Draws the walk path and moves the camera to the bounds center. The radius passed to moveTo
     * is four times the bounds' straight-line radius.
     */
    internal fun addWalkMapViews(bounds: LatLngBounds, capStartIcon: BitmapDescriptor, capEndIcon: BitmapDescriptor) {
        map.addWalkPath(historyCard.latLngs, R.color.colorPrimary, capStartIcon, capEndIcon)

        map.moveTo(
                bounds.center,
                bounds.getStraightLineRadius() * 4,
                100,
                true,
                500
        )
    }

    /**
     * Puts a marker at the bounds center, which includes the shifted copy of the last point, then
     * zooms to idleNoZoneZoom. Bounds with a straight-line length above 1500 get a delay of 1000;
     * any other bounds get 600.
     */
    internal fun addIdleMapViews(bounds: LatLngBounds) {
        val startMarkerIcon: Bitmap = Bitmaps.fromVectorDrawable(R.drawable.map_marker)
        map.addMarker(bounds.center, icon = BitmapDescriptorFactory.fromBitmap(startMarkerIcon))

        val delay = if (bounds.getStraightLineLength() > 1500) 1000 else 600

        map.moveCameraWithZoom(bounds.center, idleNoZoneZoom, true, delay)
    }

    /**
     * Returns without drawing if the card has no place. Otherwise it draws the place icon, a zone
     * whose radius is that of the bounds, and a camera move at four times that radius.
     */
    internal suspend fun addPlaceStayMapViews(bounds: LatLngBounds) {
        val place = historyCard.place() ?: return

        val bitmap = place.iconCode.onMapBitmap
        val icon = BitmapDescriptorFactory.fromBitmap(bitmap)
        map.addMarker(bounds.center, icon = icon)

        map.addPlaceZone(
                bounds.center,
                bounds.getStraightLineRadius(),
                Resources.getColor(R.color.place_zone_color),
                Resources.getColor(R.color.colorPrimary),
                1.dpToPixels()
        )

        map.moveTo(
                bounds.center,
                bounds.getStraightLineRadius() * 4,
                0,
                true,
                500
        )
    }

    /**
     * Each ticket is counted under at most one of the three event types, and tickets of any other
     * type are not counted. Each count is passed through localizeNumberFromEnglishToArabic before
     * it is shown.
     */
    private fun updateViolationsViews() {
        _binding.rapidAccelerationTextView.text = tickets.count { it.eventType == MQTTEventType.RAPID_ACCELERATION }.localizeNumberFromEnglishToArabic()
        _binding.harshBrakesTextView.text = tickets.count { it.eventType == MQTTEventType.HARD_BRAKING }.localizeNumberFromEnglishToArabic()
        _binding.highestSpeedExceededTextView.text = tickets.count { it.eventType == MQTTEventType.SPEED_LIMIT }.localizeNumberFromEnglishToArabic()
    }
}
