package net.obvolio.familyquest.view.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.LocationProviderStatusManager
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.MapManager

class HomeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    //region ELEMENTS AND VARIABLES
    lateinit var map: GoogleMap
    lateinit var currentCirclePlaces: LiveData<List<Place>>
    lateinit var currentCircleQuests: LiveData<List<Task>>
    private lateinit var markersClickUserStatesObserver: Observer<List<UserState>>
    val circleUsersStates = MutableLiveData<List<UserState>>()

    var focusedUserState: UserState? = null

    private fun initializeMapReadyCallback(): OnMapReadyCallback {
        return object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                try {
                    // Reading map before the first assignment throws
                    // UninitializedPropertyAccessException, so the catch branch marks a first-time
                    // setup and the try branch a repeated callback.
                    if (map != null) Logger.debug("Map is already initialized")
                } catch (ex: UninitializedPropertyAccessException) {
                    Logger.debug("Map is going to be initialized")
                    Logger.error(ex)
                }

                map = googleMap
                // map is already assigned here, so a detached fragment keeps the reference but
                // skips listener and marker setup.
                activity ?: return

                changeMapPadding()

                // Setup and extras run as separate coroutines; the listeners and markers below are
                // registered without waiting for either to finish.
                launch { initialMapSetup(this@HomeFragment) }
                initializeMapLongClickListener()
                initializeMarkerClickListener()

                launch { loadMapExtras(this@HomeFragment) }

                initializeMarkers()

                LocationProviderStatusManager.setLocationProviderStatusChangeListener { status ->
                    onLocationProviderStatusChanged(this@HomeFragment, status)
                }

                focusedUserState = null
            }
        }
    }
    //endregion

    //region INITIALIZATIONS
    private fun initializeMapLongClickListener() {
        if (!this::map.isInitialized) return

        map.setOnMapLongClickListener { latLng: LatLng ->
            if (activity == null) return@setOnMapLongClickListener
            if (currentUser == null) return@setOnMapLongClickListener

            launch { onMapLongClick(this@HomeFragment, latLng) }
        }
    }

    private fun initializeMarkerClickListener() {
        if (!this::map.isInitialized) return

        map.setOnInfoWindowCloseListener { marker: Marker ->
            Logger.debug("MapManager", "info window " + marker.tag + " closed")
        }
        map.setOnMapClickListener {
            launch { onMapClick(this@HomeFragment, it) }
        }

        map.setOnMarkerClickListener { marker: Marker ->
            if (this::markersClickUserStatesObserver.isInitialized) {
                circleUsersStates.removeObserver(markersClickUserStatesObserver)
            }
            launch { onMarkerClick(marker, this@HomeFragment) }
            // Returning false keeps the map's default marker handling, such as showing the info
            // window.
            false
        }
    }

    private fun initializeMarkers() {
        launch(Dispatchers.Main) {
            // A null circle skips drawing markers from stored states; the LiveData observers below
            // are still registered.
            currentCircle ?: return@launch
            UserStateManager.getUsersStatesImmediately(currentCircle!!).forEach {
                Logger.debug("Drawing user marker from db $it")
                createAndUpdateUserMarkers(it)
            }
        }

        // Redraw user markers whenever the circle's user states change
        val usersStatesObserver = Observer<List<UserState>> { usersStates ->
            launch { drawUsersStates(this@HomeFragment, usersStates) }
        }
        // Observing with the fragment as owner ties removal of this observer to the fragment's
        // lifecycle.
        circleUsersStates.observe(this, usersStatesObserver)

        currentCirclePlaces =
            UserManager.currentCircleLiveData.switchMap { circle -> this.placeViewModel.getCirclePlaces(circle) }
        currentCirclePlaces.observe(this, Observer { circlePlaces: List<Place> ->
            currentCircle ?: return@Observer

            // ignore places that belong to another circle
            if (circlePlaces.map { it.circleId }.any { it != currentCircle!!.id }) return@Observer
            // remove markers of places that are no longer in the list
            MapManager.placesMarkers.keys.toList()
                .filter { !circlePlaces.map { it.markerTag }.contains(it) }
                .forEach {
                    // The marker is taken off the map before its entry is dropped; removing the
                    // entry first would lose the only handle to the drawn marker.
                    MapManager.placesMarkers[it]?.remove()
                    MapManager.placesMarkers.remove(it)
                }

            // A place list that arrives before the map is ready only prunes the marker table and
            // draws nothing.
            if (this::map.isInitialized) MapManager.drawPlaces(map, circlePlaces, this)
        })

        // switchMap swaps in the quest source of each new circle and stops following the previous
        // one.
        currentCircleQuests = UserManager.currentCircleLiveData.switchMap { circle -> loadCircleQuests(circle) }
        currentCircleQuests.observe(this, Observer { circleQuests: List<Task> ->
            currentCircle ?: return@Observer

            // ignore quests that belong to another circle
            if (circleQuests.map { it.circleId }.any { it != currentCircle!!.id }) return@Observer
            // remove markers of quests that are no longer in the list
            MapManager.questMarkers.keys.toList()
                .filter { !circleQuests.map { it.markerTag }.contains(it) }
                .forEach {
                    MapManager.questMarkers[it]?.remove()
                    MapManager.questMarkers.remove(it)
                }

            // only quests with a location are drawn
            if (this::map.isInitialized) MapManager.drawQuests(
                map,
                circleQuests.filter { it.location != null },
                this
            )
        })
    }
    //endregion
}
