/*
 * Adds or edits a place on a map: the place is wherever the camera target is when the radius
 * changes or the user saves. The map arrives asynchronously through getMapAsync, and an existing
 * place loads in its own coroutine, so either may finish first. Both then redraw through
 * updateMapForNewLocation or updateRadiusAndMap. chosenLocation, radius, placeIcon and zone are
 * shared by the listeners, the loader and savePlace. Saving runs savePlaceSafely, then savePlace,
 * which creates or updates the place and suspends until the done dialog's setup resumes it. The
 * MapView's lifecycle is forwarded from the fragment's own callbacks.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import kotlin.coroutines.suspendCoroutine
import kotlin.math.sqrt
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.enums.PlaceIcon
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ActionDoneDialogBinding
import net.obvolio.familyquest.databinding.FragmentEditPlaceBinding
import net.obvolio.familyquest.extension.addPlaceZone
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.moveTo
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.string
import net.obvolio.familyquest.extension.toLatLng
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Adds a new place or edits an existing one: the place lies under the pin in the middle of the map,
 * with a name, an icon and a radius. Reached through [startNewPlace] and [startEditPlace].
 */
class EditPlaceFragment : BaseFragment() {

    /**
     * Set in onCreateView before any listener or coroutine starts. Every other member reads it, so
     * none may run earlier.
     */
    lateinit var _binding: FragmentEditPlaceBinding
    /**
     * Only assigned when an existing place loads, and only then do the delete button show and
     * isNew turn false. The delete click and the update branch of savePlace are therefore reached
     * only after it is set.
     */
    lateinit var place: Place
    /**
     * Chooses between create and update in savePlace, and picks the done dialog's texts.
     */
    private var isNew = true
    var map: GoogleMap? = null
    /**
     * Comes from the arguments, from an address search, or from the camera target when the radius
     * moves or the user saves.
     */
    var chosenLocation: LatLng? = null
    var placeIcon = PlaceIcon.HOME
    /**
     * In metres. The seek bar keeps it between MIN_RADIUS and MAX_RADIUS; a loaded place's radius
     * is taken as stored.
     */
    private var radius = DEFAULT_RADIUS
    /**
     * The zone drawn last. It is removed before a new one is added, so the map shows one zone at a
     * time.
     */
    private var zone: Circle? = null
    /**
     * Handed to every updateRadiusAndMap call, from the loader and from each seek bar move, so all
     * those calls share one lock.
     */
    private val radiusUpdateMutex = Mutex()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentEditPlaceBinding.inflate(inflater, container, false)
        // Parses the string that startNewPlace or startEditPlace stored with string(). A missing
        // argument leaves the location null.
        chosenLocation = arguments?.getString(KEY_CHOSEN_LOCATION)?.toLatLng()

        initializeViews()
        initializeListeners()

        // MapView needs its lifecycle forwarded by hand, as in the overrides below.
        _binding.editPlaceMap.onCreate(savedInstanceState)
        // Until this callback runs, map is null and updateMapForNewLocation returns at once. That
        // is why the location is drawn again here.
        _binding.editPlaceMap.getMapAsync { googleMap ->
            map = googleMap
            launch {
                EditPlaceFragmentMapPreferencesInitializer(this@EditPlaceFragment)()
                // Without a starting location the camera goes to the user's own location.
                if (chosenLocation == null) moveCameraToCurrentLocation() else updateMapForNewLocation()
            }
        }

        launch {
            try {
                // An existing place fills the form with its stored values.
                val placeId = arguments?.getString(KEY_PLACE_ID) ?: return@launch
                // An unknown id leaves the screen in new-place mode, with isNew still true.
                place = PlacesManager.getPlaceImmediately(placeId) ?: return@launch
                isNew = false
                _binding.placeNameInputView.setText(place.name)
                _binding.placeAddressTextView.text = place.address
                _binding.deleteButton.show()
                selectIcon(place.iconCode)
                radius = place.radius
                // Progress is offset by MIN_RADIUS: a 300 m radius sets progress 250. Because this
                // set comes from code, fromUser is false and the seek bar listener ignores it.
                _binding.radiusSeekBar.progress = radius - MIN_RADIUS
                updateRadiusAndMap(radiusUpdateMutex)
            } catch (e: Exception) {
                Logger.error("Couldn't load the place to edit, cause: ${e.cause}", e)
            }
        }
        return _binding.root
    }

    private fun initializeViews() {
        _binding.proceedButton.setButtonText(R.string.save)
        _binding.deleteButton.setButtonText(R.string.delete)
        _binding.deleteButton.hide()
        _binding.mapZoomButton.setIcon(R.drawable.map_zoom_icon)
        _binding.searchForPlaceTextView.imeOptions = EditorInfo.IME_ACTION_DONE
        _binding.radiusMinValue.text = meters(MIN_RADIUS)
        _binding.radiusMaxValue.text = meters(MAX_RADIUS)
        // The range is 0..950, so progress maps to 50..1000 m. The default 150 m is progress 100.
        _binding.radiusSeekBar.max = MAX_RADIUS - MIN_RADIUS
        _binding.radiusSeekBar.progress = radius - MIN_RADIUS
        selectIcon(placeIcon)
        updateRadiusCurrentValueView()
    }

    private fun initializeListeners() {
        _binding.backButton.setOnClick { requireActivity().onBackPressed() }

        // Each tap re-centres on the user's location without changing chosenLocation.
        _binding.mapZoomButton.setOnClick { launch { moveCameraToCurrentLocation() } }

        // The icon chooser opens over the form; a tap beside it closes it again.
        _binding.placeIconContainer.setOnClick {
            _binding.placeIconsParent.show()
            _binding.invisScreenBackground.show()
        }
        _binding.invisScreenBackground.setOnClick { hideIconChooser() }
        _binding.placeIconsParent.setOnClick(EditPlaceCardClickListener)
        mapOf(
            _binding.homeIcon to PlaceIcon.HOME, _binding.cafeIcon to PlaceIcon.CAFE,
            _binding.hotelIcon to PlaceIcon.HOTEL, _binding.schoolIcon to PlaceIcon.SCHOOL,
            _binding.gymIcon to PlaceIcon.GYM, _binding.storeIcon to PlaceIcon.STORE
        ).forEach { (iconView: ImageView, icon) ->
            iconView.setOnClick {
                selectIcon(icon)
                hideIconChooser()
            }
        }

        _binding.radiusSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Ignores the progress values set from code during setup and loading.
                if (!fromUser) return
                // For example, progress 250 gives a 300 m radius.
                radius = MIN_RADIUS + progress
                // The zone is drawn around the place under the pin, where the user has moved the map.
                chosenLocation = map?.cameraPosition?.target ?: chosenLocation
                // Each move launches its own update; the shared mutex keeps them from running over
                // one another.
                launch { updateRadiusAndMap(radiusUpdateMutex) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        _binding.searchForPlaceTextView.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // A null result means the address was not found. The location and map stay as they
                // were, and an error dialog shows.
                val foundLocation = PlacesManager.getLocationFromAddress(view.text.toString())
                if (foundLocation == null) {
                    DialogManager.show(requireActivity(), R.string.general_error_message)
                } else {
                    chosenLocation = foundLocation
                    updateMapForNewLocation()
                }
            }
            // Returning false leaves the key event unconsumed, so the editor's default handling
            // still runs.
            false
        }

        // Checks run in order: a non-blank name, then the connection check, which stops the save
        // when it returns true. Only then does the progress dialog appear.
        _binding.proceedButton.setOnClick {
            val name = _binding.placeNameInputView.text?.toString().orEmpty()
            if (name.isBlank()) {
                _binding.placeNameParentTextView.error = Resources.getString(R.string.place_name_required)
                return@setOnClick
            }
            if (DialogManager.showNoInternetConnection(requireActivity())) return@setOnClick

            // Saves the spot under the pin even if the user only panned the map; keeps the old
            // value when the map is not ready.
            chosenLocation = map?.cameraPosition?.target ?: chosenLocation
            DialogManager.showProgress(requireActivity(), R.string.saving)
            launch { savePlaceSafely(name) }
        }

        // Reached only for an existing place, since the button is shown only after place loads.
        // The positive button hands over to DeletePlaceDialogCallback with this fragment.
        _binding.deleteButton.setOnClick {
            DialogManager.show(
                requireActivity(),
                titleResId = R.string.are_you_sure,
                contentText = place.name,
                positiveButtonTextResId = R.string.delete,
                positiveButtonAction = DeletePlaceDialogCallback(this),
                negativeButtonTextResId = R.string.cancel
            )
        }
    }

    private fun selectIcon(icon: PlaceIcon) {
        placeIcon = icon
        _binding.placeIconImageView.setImageResource(icon.resource)
    }

    private fun hideIconChooser() {
        _binding.placeIconsParent.hide()
        _binding.invisScreenBackground.hide()
    }

    /**
     * For example, 50 becomes "50 " followed by the meter_code string.
     */
    private fun meters(value: Int) = "$value ${Resources.getString(R.string.meter_code)}"

    fun updateRadiusCurrentValueView() {
        _binding.radiusCurrentValueTextView.text = meters(radius)
    }

    /**
     * Draws the place zone around [chosenLocation] and frames the camera on it, keeping the zone
     * under the pin.
     */
    fun updateMapForNewLocation() {
        // Returns silently when the map or location is missing; the map callback calls it again
        // once the map arrives.
        val googleMap = map ?: return
        val location = chosenLocation ?: return
        zone?.remove()
        zone = googleMap.addPlaceZone(
            location,
            radius.toDouble(),
            Resources.getColor(R.color.place_zone_color),
            Resources.getColor(R.color.colorPrimary),
            1.dpToPixels()
        )
        // The framing distance grows with the radius: 150 m gives 150 × 1.5 × √2, about 318.
        googleMap.moveTo(location, radius * 1.5 * sqrt(2.0), 0)
    }

    /**
     * Creates or updates the place at [chosenLocation], then shows it in the done dialog; returns
     * once the dialog is up.
     */
    suspend fun savePlace(name: String) {
        // Without a location nothing is saved and no dialog shows.
        val location = chosenLocation ?: return
        // An address that cannot be resolved is stored as an empty string.
        val address = location.getLocationAddress()?.fullAddress ?: ""
        if (isNew) {
            // Without a current circle, a new place is not created.
            val circle = currentCircle ?: return
            // A false result shows the error dialog and ends the save before the done dialog.
            if (!PlacesManager.createPlace(circle, name, placeIcon, location, address, radius)) {
                DialogManager.show(requireActivity(), R.string.general_error_message)
                return
            }
        } else {
            // The returned place replaces the held one, so later edits start from it.
            place = PlacesManager.updatePlace(place, name, placeIcon, location, address, radius)
        }

        val dialogBinding = ActionDoneDialogBinding.inflate(layoutInflater)
        dialogBinding.titleTextView.text = Resources.getString(
            if (isNew) R.string.place_add_notification_title else R.string.place_update_notification_title
        )
        dialogBinding.detailsTextView.text = String.format(
            Resources.getString(if (isNew) R.string.place_add_notification_message else R.string.place_update_notification_message),
            name
        )
        dialogBinding.dismissButton.setButtonText(R.string.dismiss)
        // Suspends savePlace until EditPlaceFragmentDialogMapSetup resumes the continuation it is
        // given. If that never happens, savePlace never returns.
        suspendCoroutine { continuation ->
            dialogBinding.mapView.onCreate(null)
            dialogBinding.mapView.getMapAsync { dialogMap ->
                launch {
                    EditPlaceFragmentDialogMapSetup(this@EditPlaceFragment, dialogMap, dialogBinding.root, dialogBinding, continuation)()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        _binding.editPlaceMap.onResume()
    }

    override fun onPause() {
        super.onPause()
        _binding.editPlaceMap.onPause()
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
        // A failure in the map's destroy is logged, so super.onDestroy still runs.
        try {
            _binding.editPlaceMap.onDestroy()
        } catch (e: Exception) {
            Logger.error(e)
        }
        super.onDestroy()
    }

    companion object {
        private const val KEY_PLACE_ID = "placeId"
        private const val KEY_CHOSEN_LOCATION = "chosenLocation"
        private const val MIN_RADIUS = 50
        private const val MAX_RADIUS = 1000
        private const val DEFAULT_RADIUS = 150

        /**
         * A null location is stored as a null string, and the screen then moves the camera to the
         * user's location.
         */
        fun startNewPlace(fragment: Fragment, location: LatLng?) {
            val bundle = Bundle()
            bundle.putString(KEY_CHOSEN_LOCATION, location?.string())
            fragment.findNavController().navigate(R.id.editPlaceFragment, bundle)
        }

        /**
         * Passes the place id, so the form fills from the stored place, and the coordinates to
         * centre on.
         */
        fun startEditPlace(fragment: Fragment, place: Place, coordinates: LatLng) {
            val bundle = Bundle()
            bundle.putString(KEY_PLACE_ID, place.id)
            bundle.putString(KEY_CHOSEN_LOCATION, coordinates.string())
            fragment.findNavController().navigate(R.id.editPlaceFragment, bundle)
        }
    }
}
