/*
 * Shows a map for picking or viewing a task's location, in one of three modes read from the
 * arguments: new (pick a spot under a fixed pin), editable existing task, or read-only existing
 * task with a directions button and a task card. onCreateView parses the arguments in a
 * main-thread coroutine and then sets up views and listeners. Meanwhile the map's ready callback
 * stores the map and frames the camera around chosenLocation. Every lifecycle event is forwarded
 * to the embedded map view. The chosen point leaves through MainActivity.chosenTaskLocation when
 * Save is pressed, followed by a back press.
 */
package net.obvolio.familyquest.view.fragment

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil

import kotlin.coroutines.CoroutineContext
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager.AppEvent
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentEditTaskLocationScreenBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getLatlngFromScreenPoint
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.toLatLng
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.view.viewmodel.PlaceViewModel

/**
 * Acts as its own coroutine scope, so any launch in this class uses the job and dispatcher below.
 */
class EditTaskLocationFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private val job = Job()
    /**
     * Combining the Main dispatcher with the fragment's job means each launched body runs on the
     * main thread, which the view and map calls inside those bodies rely on.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /**
     * Kept across onCreateView calls, so a recreated view reuses the same inflated layout and map
     * view.
     */
    lateinit var _binding: FragmentEditTaskLocationScreenBinding

    private var taskId: String? = null
    private var isEditable = false                      // if false, only see "See Directions" button
    private var isNew = false                           // if false, see a task on the map
    private var task: Task? = null
    /**
     * Centre of the framing in adjustCameraZoomToPlaceZone; set from the arguments, from a search
     * result, or from the pin when Save is pressed.
     */
    private var chosenLocation: LatLng? = null

    /**
     * Built when the fragment is constructed, but it reads map, isNew and chosenLocation only when
     * the map reports ready.
     */
    private var mapReadyCallback = initializeMapReadyCallback()
    var map: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // On reuse, the old root still has its previous parent; it is detached first, because
        // returning a view that already has a parent would throw when the fragment manager adds
        // it.
        if (!::_binding.isInitialized) {
            _binding = FragmentEditTaskLocationScreenBinding.inflate(layoutInflater)
        } else {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        // A launch on Dispatchers.Main is dispatched, so this body runs after onCreateView has
        // returned and after getMapAsync has been requested.
        launch {
            try {
                arguments?.let {
                    isNew = it.getBoolean(KEY_IS_NEW, false)
                    isEditable = it.getBoolean(KEY_IS_EDITABLE, false)

                    // A new task only needs the starting point; it stays null when the argument is
                    // absent.
                    if (isNew) {
                        chosenLocation = it.getString(KEY_CHOSEN_LOCATION)?.toLatLng()
                    } else {
                        // Existing task: load it and show its address
                        taskId = it.getString(KEY_QUEST_ID) ?: return@launch

                        // Read-only mode is the only one that shows the animated directions
                        // button.
                        if (!isEditable) {
                            _binding.seeDirectionButtonAnimationView.show()
                            _binding.seeDirectionButtonAnimationView.setAnimation(R.raw.see_direction_animation)
                        }

                        chosenLocation = it.getString(KEY_CHOSEN_LOCATION)?.toLatLng()

                        // taskId was assigned just above, so the non-null assertion holds here.
                        task = TaskManager.getTask(taskId!!)

                        _binding.taskLocationNameTextView.text = task?.address
                        _binding.taskAddressTextView.text = task?.location?.getLocationAddress()?.mainAreaName
                    }
                }
                Logger.debug("Opened EditPlaceFragment, is a new place = $isNew")

                // Both run only after the arguments are parsed, because initializeViews branches
                // on isEditable, isNew and taskId. If anything above throws, neither runs.
                initializeViews()
                initializeListeners()
            } catch (e: Exception) {
                Logger.error("Couldn't initialize EditPlaceFragment, cause: ${e.cause}", e)
            }
        }

        // The map view needs onCreate forwarded before getMapAsync; the overrides below forward
        // the remaining lifecycle events.
        _binding.editPlaceMap.onCreate(savedInstanceState)
        _binding.editPlaceMap.getMapAsync(mapReadyCallback)
        return _binding.root
    }

    /**
     * Scoped to this fragment and created lazily on the first search.
     */
    private val placeViewModel: PlaceViewModel by lazy {
        ViewModelProvider(this).get(PlaceViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Panning keeps the map at full size while the search keyboard is open, instead of
        // resizing the layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        AppEvent.logEditQuestScreenShowed()
    }

    override fun onResume() {
        super.onResume()
        _binding.editPlaceMap.onResume()
    }

    override fun onPause() {
        super.onPause()
        _binding.editPlaceMap.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        _binding.editPlaceMap.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        _binding.editPlaceMap.onLowMemory()
    }

    override fun onStart() {
        super.onStart()
        _binding.editPlaceMap.onStart()
    }

    override fun onStop() {
        super.onStop()
        _binding.editPlaceMap.onStop()
    }

    override fun onDestroy() {
        // The try also covers the case where _binding was never initialized because onCreateView
        // did not run.
        try {
            _binding.editPlaceMap.onDestroy()
        } catch (e: Exception) {
            Logger.error(e)
        }
        super.onDestroy()
    }

    /**
     * Always reports the back press as not handled here.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    companion object {
        private const val RADIUS = 400
        /**
         * The four keys below are the argument names read in onCreateView; the chosen location is
         * passed as a string and parsed with toLatLng.
         */
        const val KEY_QUEST_ID = "questId"
        const val KEY_CHOSEN_LOCATION = "chosenLocation"
        const val KEY_IS_NEW = "isNew"
        const val KEY_IS_EDITABLE = "isEditable"
    }

    private fun initializeMapReadyCallback(): OnMapReadyCallback {
        return object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                map = googleMap
                // Refers to the fragment rather than to this anonymous callback object.
                val context = this@EditTaskLocationFragment

                launch {
                    MapManager.initializeMapPreferences(requireActivity(), map)
                }

                if (isNew) {
                    // The framing is deferred through Do.onMain, and any failure is only logged.
                    Do.onMain(
                        {
                            try {
                                context.adjustCameraZoomToPlaceZone()
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }, 200
                    )
                } else {
                    // Existing tasks get every map gesture enabled before the camera is framed.
                    context.configureMapGesturesAndClick(true)

                    // Focus the camera at the place's location
                    Do.onMain(
                        {
                            try {
                                context.adjustCameraZoomToPlaceZone()
                            } catch (e: Exception) { Logger.error(e) }
                        }, 200
                    )
                }
            }
        }
    }

    /**
     * Editable and new modes get the zoom button, a Save button and a toolbar placed below the
     * status bar. Read-only mode hides those controls and shows the task card and the back control
     * instead.
     */
    private fun initializeViews() {
        if (isEditable || isNew) {
            _binding.mapZoomButton.setIcon(R.drawable.map_zoom_icon)
            // Twelve dp of padding on every side of the zoom icon.
            _binding.mapZoomButton._binding.roundedButtonImageView.setPadding(12.dpToPixels().toInt(), 12.dpToPixels().toInt(), 12.dpToPixels().toInt(), 12.dpToPixels().toInt())

            // Adjust toolbar top margin
            _binding.toolbarLayout.layoutParams = (_binding.toolbarLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                try {
                    // Example: a 63 px status bar at a density of 3 gives 63 + 87 = 150 px of top
                    // margin.
                    topMargin = DisplayUtils.getStatusBarHeight(requireActivity()) + 29.dpToPixels().toInt()
                } catch (e: Exception) {
                    Logger.error("Couldn't change toolbar top margin, cause: ${e.cause}", e)
                }
            }

            _binding.proceedButton.setButtonText(R.string.save)
            // Both search fields send DONE from the keyboard's action key, which is the only
            // action the editor listener reacts to.
            _binding.searchForPlaceParentView.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
            _binding.searchForPlaceTextView.imeOptions = EditorInfo.IME_ACTION_DONE
        } else {
            _binding.proceedButton.hide()
            _binding.mapZoomButton.hide()
            _binding.toolbarLayout.hide()
            _binding.taskLocationView.hide()
            _binding.subTaskCardView.show()
            _binding.backParentView.show()

            // Add a place location pin
            if (taskId != null) {
                // map!! can throw if the map isn't ready yet.
                // The catch only logs that, and the padding below is still applied.
                launch {
                    try {
                        task?.location?.let { location ->
                            MapManager.addTaskMarker(map!!, location)
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                    // Posting waits for layout, so the card's height is measured. The extra 26 dp
                    // keeps the map's controls and centre above the card.
                    _binding.subTaskCardView.post {
                        changeMapPadding(_binding.subTaskCardView.height + 26.dpToPixels().toInt())
                    }
                }
            }
        }
    }

    private fun initializeListeners() {
        // Existing tasks zoom onto the task's location. New tasks zoom onto the current user's
        // marker in the current circle, and the click does nothing if the user, circle, user state
        // or map is missing.
        _binding.mapZoomButton.setOnClick {
            launch {
                try {
                    if (!isNew) {
                        task?.location?.let { location ->
                            Logger.debug("DDDD", location.toString())
                            map ?: return@launch
                            MapManager.zoomOnLocation(map!!, location)
                        }
                    } else {
                        val user = currentUser ?: return@launch
                        val circle = currentCircle ?: return@launch
                        val userState = user.getUserStateImmediately(circle) ?: return@launch

                        map ?: return@launch
                        MapManager.zoomOnUserMarker(map!!, userState)

                        Logger.debug("DDDD", "$isNew, ${userState.lastKnownLocation}")
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }

        _binding.seeDirectionButtonAnimationView.setOnClick {
            AppEvent.logSeeDirectionsButtonClicked()
            // Nothing happens when the task or its location is null.
            task?.location?.let { location ->
                MapManager.showDirectionsTo(this, location)
            }
        }

        _binding.backImageview.setOnClick {
            activity?.onBackPressed()
        }

        _binding.backButton.setOnClick {
            try {
                requireActivity().onBackPressed()
            } catch (e: Exception) {
                Logger.error("An error has occurred when clicking the places screen back button, cause: ${e.cause}", e)
            }
        }

        _binding.proceedButton.setOnClick {
            // Declare that the user has selected his location
            if (DialogManager.showNoInternetConnection(requireActivity())) return@setOnClick

            // getLocationOnScreen fills the top-left corner of the pin image. Example: corner
            // (500, 800) with width 60 and height 90 gives the screen point (530, 890), the bottom
            // centre where the pin's tip is drawn.
            val pinPos = IntArray(2)
            _binding.placeMarkerImageView.getLocationOnScreen(pinPos)
            // "+_binding.placeMarkerImageView.measuredWidth/2" because we want the tip of the pin and the
            // location vector to coincide, we add half the measured width to the vector
            chosenLocation = map!!.getLatlngFromScreenPoint(
                Point(pinPos[0] + _binding.placeMarkerImageView.measuredWidth / 2,
                    pinPos[1] + _binding.placeMarkerImageView.measuredHeight))

            // The chosen point reaches the caller only when the host is MainActivity; the back
            // press then closes this screen.
            val parentActivity = activity
            if (parentActivity is MainActivity) {
                parentActivity.chosenTaskLocation = chosenLocation
            }

            activity?.onBackPressed()
        }

        // Captured by the listener below, so they keep the last query and result between searches.
        var locationTaskToSearchFor: String? = null
        var locationTaskFound: LatLng? = null
        val context = this
        _binding.searchForPlaceTextView.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Process the text being input here
                val inputManager =
                    app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    requireActivity().currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )

                // Clearing focusability removes focus from the field, and re-enabling touch focus
                // lets a later tap focus it again.
                view.isFocusable = false
                view.isFocusableInTouchMode = true

                // Get the user location query input
                locationTaskToSearchFor = _binding.searchForPlaceTextView.text.toString()
                // Look up the location corresponding to the query
                locationTaskFound =
                    placeViewModel.getLocationFromAddress(locationTaskToSearchFor)

                // A null result from getLocationFromAddress counts as no match and shows the
                // toast; otherwise the camera moves to the found point.
                locationTaskFound?.let {
                    chosenLocation = it
                    context.adjustCameraZoomToPlaceZone()
                } ?: run {
                    Toast.makeText(context.requireContext(), "No results found!", Toast.LENGTH_SHORT).show()
                    Logger.error("null location in search results")
                }
            }
            // Returning false leaves the editor action unconsumed, so the field's default handling
            // still runs.
            false
        }
    }

    /**
     * Frames a square about 1200 m per side centred on chosenLocation. An offset of sqrt(2) × 600
     * ≈ 848.5 m at heading 45° lands 600 m north and 600 m east; heading 225° lands 600 m south
     * and west.
     */
    private fun adjustCameraZoomToPlaceZone() {
        var placeBounds: LatLngBounds?

        try {
            // Does nothing while the map is not ready.
            map ?: return
            val northEast = SphericalUtil.computeOffset(chosenLocation, sqrt(2.0) * 600.0, 45.0)
            val southWest = SphericalUtil.computeOffset(chosenLocation, sqrt(2.0) * 600.0, 225.0)

            placeBounds = LatLngBounds(southWest, northEast)

            // With zero padding the bounds fill the visible map. A null chosenLocation, or a map
            // that has not been laid out yet, throws, and the catch below logs it.
            map?.animateCamera(CameraUpdateFactory.newLatLngBounds(placeBounds, 0))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Enables or disables all map gestures
     */
    private fun configureMapGesturesAndClick(enable: Boolean) {
        // The only call, from onMapReady, passes true.
        if (enable) {
            map?.uiSettings?.setAllGesturesEnabled(true)
        } else {
            map?.uiSettings?.setAllGesturesEnabled(false)
        }
    }

    private fun changeMapPadding(bottomPadding: Int) {
        // Left 24 dp, right 16 dp, no top padding, and the bottom padding as given. Google Maps
        // keeps its controls and camera centre inside this padded area.
        map?.setPadding(24.dpToPixels().toInt(), 0, 16.dpToPixels().toInt(), bottomPadding)
    }
}
