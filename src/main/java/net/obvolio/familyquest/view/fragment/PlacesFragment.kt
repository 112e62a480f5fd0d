/*
 * Shows the current circle's saved places. When the view is created, it sizes the empty-state
 * image and explanation padding from the real screen size. A main-thread coroutine then loads the
 * places and premium status and decides which panels are visible. A PlacesAdapter lists the
 * places: item clicks open the place editor, and the notification switch updates the place's enter
 * and exit watch rules, with placeStateSwitching keeping to one switch at a time. Every add-place
 * view leads to a single handler, which checks location permission before opening a new-place
 * editor.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.WatchRulesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.enums.WatchRuleEventType
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.databinding.FragmentPlacesBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.latLng
import net.obvolio.familyquest.extension.percentOf
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.PlacesAdapter
import net.obvolio.familyquest.view.manager.DialogManager

class PlacesFragment : BaseFragment(), CoroutineScope {

    companion object {
        /**
         * Overwritten with this fragment's tag on every onCreateView, so it holds the tag of the
         * most recently created view, or null when the fragment has no tag.
         */
        var placesFragmentTag: String? = "-1"
    }

    /**
     * Parent of every coroutine launched here, including those handed to PlacesAdapter; it is
     * cancelled only in onDestroy, not when the view is destroyed.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private lateinit var screenSize: Size
    private lateinit var placesAdapter: PlacesAdapter

    lateinit var places: List<Place>
    /**
     * True while a notification switch is being applied; any other switch attempt during that time
     * returns its original state untouched.
     */
    var placeStateSwitching: Boolean = false
    /**
     * Survives view recreation: once inflated, later onCreateView calls reuse this binding instead
     * of inflating again.
     */
    lateinit var _binding: FragmentPlacesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        placesFragmentTag = tag
        // Skipped when the tag is null; otherwise the tag is added on each view creation.
        placesFragmentTag?.let(MainActivity.parentFragmentsTags::add)
        // The first call inflates; later calls detach the existing root from its old parent,
        // because a View that still has a parent cannot be attached again.
        if (!::_binding.isInitialized) {
            _binding = FragmentPlacesBinding.inflate(layoutInflater)
            return _binding.root
        }
        (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
        (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        net.obvolio.familyquest.app.manager.FirebaseAppEventsManager.AppEvent.logPlacesScreenShowed()
        // A failure is logged and leaves the screen only partly set up, with no listeners if
        // initializeViews threw.
        try {
            screenSize = DisplayUtils.getRealScreenSize(requireActivity())
            initializeViews()
            initializeListeners()
        } catch (e: Exception) {
            Logger.error("Couldn't initialize places screen views, cause: ${e.cause}", e)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initializeViews() {
        _binding.emptyPlacesImageView.apply {
            val params = layoutParams as RelativeLayout.LayoutParams
            try {
                // Height follows the real screen height, so the image keeps its proportion across
                // devices; on failure the params are written back with their inflated height.
                params.height = 42.percentOf(screenSize.height).toInt()
            } catch (e: Exception) {
                Logger.error("Couldn't update empty places image view layout params, cause: ${e.cause}", e)
            }
            layoutParams = params
        }

        // The same value is used for left and right padding, while top and bottom keep their
        // current padding.
        val explanationViewHorizontalPaddings = 12.percentOf(screenSize.width).toInt()
        _binding.addNewPlacesExplanationTextView.apply {
            setPadding(
                explanationViewHorizontalPaddings,
                paddingTop,
                explanationViewHorizontalPaddings,
                paddingBottom,
            )
        }

        launch {
            try {
                // With no current circle this becomes an empty list, so the empty-state branch
                // below is taken.
                places = getCurrentCircle()?.getPlacesImmediately() ?: emptyList()
                // Null when there is no circle; only an explicit true counts as premium below.
                val isPremiumUser = getCurrentCircle()?.isPremium()

                // Three layouts are possible: no places shows only the empty view; premium shows
                // the list and add row; otherwise the list and the subscribe prompt are shown.
                if (places.isEmpty()) {
                    _binding.subscribeParentView.hide()
                    _binding.placesRecyclerView.hide()
                    _binding.addPlacesParentView.hide()
                    _binding.emptyPlacesParentView.show()
                } else {
                    if (isPremiumUser == true) { // only for premium users.
                        _binding.subscribeParentView.hide()
                        _binding.emptyPlacesParentView.hide()
                        _binding.placesRecyclerView.show()
                        _binding.addPlacesParentView.show()
                    } else {
                        _binding.emptyPlacesParentView.hide()
                        _binding.addPlacesParentView.hide()
                        _binding.placesRecyclerView.show()
                        _binding.subscribeParentView.show()
                    }
                }

                // The adapter is built even for an empty list, so it and the listeners exist if
                // the panels change later.
                _binding.placesRecyclerView.apply {
                    setHasFixedSize(true)
                    setItemViewCacheSize(10)
                    layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false).apply {
                        isItemPrefetchEnabled = true
                        initialPrefetchItemCount = 10
                    }
                    placesAdapter = PlacesAdapter(
                        coroutineScope = this@PlacesFragment,
                        places = places,
                    )
                    adapter = placesAdapter
                    placesAdapter.setOnItemClickListener { _, position ->
                        FirebaseAppEventsManager.AppEvent.logEditPlaceButtonClicked("from_places_screen")
                        // The position indexes the list captured at load time, which is the same
                        // list given to the adapter, so indexes match as long as neither is
                        // replaced.
                        val place = places[position]
                        Logger.debug("clicked on $place")
                        EditPlaceFragment.startEditPlace(
                            fragment = this@PlacesFragment,
                            place = place,
                            coordinates = place.coordinates,
                        )
                    }

                    // Gives the adapter originalChecked when the switch is refused, or otherwise
                    // whether both watch-rule updates succeeded.
                    val onNotificationAttemptToSwitchListener =
                        object : PlacesAdapter.OnNotificationAttemptToSwitchListener {
                            override suspend fun onNotificationAttemptToSwitchListener(
                                originalChecked: Boolean,
                                place: Place,
                            ): Boolean {
                                Logger.debug("Switchable", "Clicked notification icon of place: ${place.name}")
                                if (placeStateSwitching) return originalChecked
                                // Also keeps the later non-null assertions on getCurrentCircle
                                // safe, provided the circle does not change while the call is
                                // suspended.
                                if (getCurrentCircle() == null) return originalChecked

                                // The limit is checked only when turning notifications on in a
                                // freemium-only circle. For example, with two places already
                                // enabled, the limit dialog is shown and the switch keeps its
                                // original state, while one enabled place lets the switch go
                                // ahead.
                                if (!originalChecked && getCurrentCircle()!!.isOnlyFreemium()) {
                                    val twoPlaces = PlacesManager.getCurrentCirclePlacesImmediately()?.filter {
                                        WatchRulesManager.isPlaceNotificationEnabled(getCurrentCircle()!!, it)
                                    }
                                    if (twoPlaces != null && twoPlaces.size >= 2) {
                                        DialogManager.show(
                                            requireActivity(),
                                            R.string.add_place_limits_message_dialog,
                                            R.string.close
                                        )
                                        return originalChecked
                                    }
                                }

                                // Set only after every refusal check, so a refused attempt never
                                // blocks later ones.
                                placeStateSwitching = true
                                try {
                                FirebaseAppEventsManager.AppEvent.logPlaceNotificationsSettingsForAllCircleMembersSwitchClicked()

                                // Enter and exit rules are updated one after the other; both calls
                                // run even if the first returns false, and their results are
                                // combined afterwards.
                                val enteredSuccessfully = WatchRulesManager.updateStatusWatchRule(
                                    requireContext(),
                                    originalChecked = originalChecked,
                                    place = place,
                                    watchRuleEventType = WatchRuleEventType.PLACE_ENTER,
                                )

                                val exitSuccessfully = WatchRulesManager.updateStatusWatchRule(
                                    requireContext(),
                                    originalChecked = originalChecked,
                                    place = place,
                                    watchRuleEventType = WatchRuleEventType.PLACE_EXIT,
                                )
                                val wasSwitchedSuccessfully = enteredSuccessfully && exitSuccessfully
                                return wasSwitchedSuccessfully
                                } finally {
                                    // Cleared even if either update throws, so later toggles still work.
                                    placeStateSwitching = false
                                }
                            }
                        }
                    placesAdapter.setOnNotificationClick(onNotificationAttemptToSwitchListener)
                }
            } catch (e: Exception) {
                Logger.error("Error initializing family user states adapter/recycler view, cause: ${e.cause}", e)
            }
        }
    }

    private fun initializeListeners() {
        // The parent view and the text view both forward to addPlaceEmptyImageView, so all three
        // entry points share one handler.
        _binding.addPlacesParentView.setOnClick {
            _binding.addPlaceEmptyImageView.performClick()
        }
        _binding.addPlaceEmptyImageView.setOnClick {
            launch {
                try {
                    FirebaseAppEventsManager.AppEvent.logAddPlaceButtonClicked("from_places_screen")
                    // Without foreground location permission, permissions are requested and the
                    // handler stops; the user must tap again once permission is granted.
                    if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                        val activity = activity ?: return@launch
                        LocationPermissionManager.requestLocationPermissions(activity)
                        return@launch
                    }

                    // Prefers the stored last location and falls back to LocationManager; a null
                    // result is still passed to startNewPlace.
                    val latLng = Preferences.lastKnownLocation?.latLng ?: LocationManager.getLastLocation()?.latLng
                    EditPlaceFragment.startNewPlace(this@PlacesFragment, latLng)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
        _binding.addPlaceTextView.setOnClick {
            _binding.addPlaceEmptyImageView.performClick()
        }
        _binding.subscribeButton.setOnClick {
            // Shown only to non-premium circles that have places, according to the panel choice in
            // initializeViews.
            OneFeatureSubscriptionFragment.startPlacesSubscriptionScreen(this@PlacesFragment)
        }
    }
}
