package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.enums.Hint
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.adapter.HintCardsAdapter
import net.obvolio.familyquest.view.manager.RecommendedSettingsManager

class HomeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private var hints: MutableSet<Hint> = mutableSetOf()

    private lateinit var hintCardsAdapter: HintCardsAdapter
    private lateinit var placesCount: LiveData<Int>
    private lateinit var circleMembersCount: LiveData<Int>
    private lateinit var placesCountObserver: Observer<Int>
    private lateinit var circleMembersCountObserver: Observer<Int>

    companion object {
        var homeFragmentTag: String? = null
        var homeFragmentId: Int = 0
    }

    /**
     * Fills the hint set from database counts, settings, sign-in state and profile picture, then
     * binds the hint pager. Safe to call again: the count LiveData is loaded only once and
     * observers are reattached only when inactive.
     */
    private suspend fun initializeMapHintCards() {
        try {
            /*
              Hint => Number of circle members
             */
            if (!::circleMembersCount.isInitialized) {
                // A missing current circle throws here and falls through to the outer catch, so no
                // hints are set up.
                circleMembersCount =
                    AppDatabase.getInstance().circleMemberDao().countInCircle(getCurrentCircle()!!.id)
            }
            // The observer is rebuilt and registered only when none is active, so repeated calls
            // do not stack observers that would each add or remove the same hint.
            if (!::circleMembersCountObserver.isInitialized || !circleMembersCount.hasActiveObservers()) {
                circleMembersCountObserver = Observer { item ->
                    if (item != null) {
                        // A count of 1 is the current user alone, so the invite hint stays until a
                        // second member exists.
                        if (item > 1) {
                            removeHint(Hint.INVITE_MEMBER)
                        } else {
                            addHint(Hint.INVITE_MEMBER)
                        }
                    }
                }

                // Observed with the activity as lifecycle owner, so updates keep arriving after
                // this fragment's view is gone and stop only when the activity is destroyed.
                circleMembersCount.observe(
                    requireActivity(),
                    circleMembersCountObserver
                )
            }

            /*
              Hint => Number of places in circle
             */
            if (!::placesCount.isInitialized) {
                placesCount = AppDatabase.getInstance().placeDao().countInCircle(getCurrentCircle()!!.id)
            }
            if (!::placesCountObserver.isInitialized || !placesCount.hasActiveObservers()) {
                placesCountObserver = Observer { item ->
                    if (item != null) {
                        if (item > 0) {
                            removeHint(Hint.ADD_PLACE)
                        } else {
                            addHint(Hint.ADD_PLACE)
                        }
                    }
                }

                placesCount.observe(requireActivity(), placesCountObserver)
            }

            /*
              Hint => All recommended settings are turned on ?
             */
            if (RecommendedSettingsManager.isAnyRecommendedSettingsTurnedOff(requireActivity())) {
                addHint(Hint.RECOMMENDED_SETTINGS)
            } else {
                removeHint(Hint.RECOMMENDED_SETTINGS)
            }

            /*
              Hint => Signed up / anonymous user
             */
            if (FirebaseManager.getFirebaseUser()?.isAnonymous != false) {
                addHint(Hint.SIGN_UP)
            } else {
                removeHint(Hint.SIGN_UP)
            }

            /*
             Hint => User has no picture
            */
            if (getCurrentUser()?.picture.isNotNullNorEmpty()) {
                removeHint(Hint.ADD_PHOTO)
            } else {
                addHint(Hint.ADD_PHOTO)
            }


            val pagerHint: RecyclerView = _binding.onMapHintCardsPagerView

            // A RecyclerView accepts only one fling listener, so attaching a second snap helper on
            // a repeat call would throw; a non-null listener means one is already attached.
            if (pagerHint.onFlingListener == null) {
                LinearSnapHelper().attachToRecyclerView(pagerHint)
            }
            pagerHint.layoutManager =
                LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)

            // The adapter is handed the same set instance the hint helpers mutate, and a new
            // adapter is created on every call.
            hintCardsAdapter = HintCardsAdapter(requireActivity(), hints, this)

            pagerHint.adapter = hintCardsAdapter

            if (isHintParentViewShowable()) {
                Logger.debug("map card hint", "hints showable")
                pagerHint.show()
            } else {
                Logger.debug("map card hint", "hints not showable")
            }

            // Positions are mapped back through the set's iteration order, so adapter order must
            // match that order; a stale position throws and is only logged.
            hintCardsAdapter.setOnDismissClickListener { _, position ->
                try {
                    // On dismiss Click
                    removeHint(
                        hint = hints.elementAt(position),
                        isDismiss = true
                    )
                } catch (ex: Exception) {
                    Logger.error("map card hint", "Couldn't find the clicked element, cause: " + ex.cause, ex)
                }
            }
            hintCardsAdapter.setOnButtonClickListener { _, position ->
                try {
                    // on Button Click
                    when (hints.elementAt(position)) {
                        Hint.INVITE_MEMBER -> {
                            FirebaseAppEventsManager.AppEvent.logInviteMembersButtonClicked("from_hint_card_in_map_screen")
                            InviteMemberFragment.start(this)
                        }
                        Hint.ADD_PLACE -> {
                            // A new place is opened only when both foreground permission and the
                            // location service are on; otherwise permission is asked first, then
                            // the provider dialog is shown.
                            if (LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
                                EditPlaceFragment.startNewPlace(
                                    this,
                                    Preferences.lastKnownLocation?.getLatLng()
                                )
                            } else {
                                if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                                    LocationPermissionManager.requestLocationPermissions(requireActivity())
                                } else {
                                    LocationManager.showLocationProviderDialog(requireActivity())
                                }
                            }
                        }
                        Hint.RECOMMENDED_SETTINGS -> {
                            findNavController()
                                .navigate(R.id.recommendedSettingsScreen) //Start Recommended Settings Fragment
                        }
                        Hint.ADD_PHOTO -> {
                            val bundle = Bundle()
                            // The flag tells the account screen it was opened from the photo hint
                            // card.
                            bundle.putBoolean("fromAddPhotoCard", true);
                            findNavController()
                                .navigate(R.id.userAccountFragment, bundle) //Start user account Fragment
                        }
                        Hint.EMAIL_IS_NOT_VERIFIED -> {
                            // The email action suspends, so it runs in the fragment's lifecycle
                            // scope and is cancelled if the fragment is destroyed.
                            lifecycleScope.launch {
                                emailNotVerifiedAction(this@HomeFragment)
                            }
                        }
                        else -> {}
                    }
                } catch (ex: Exception) {
                    Logger.error(
                        "Couldn't find the clicked map card hint element, cause: ${ex.cause}",
                        ex
                    )
                }
            }
        } catch (ex: Exception) {
            // Any failure is wrapped, printed, logged and sent to Crashlytics rather than
            // propagated, leaving the screen without hint cards.
            val exception = Exception(
                "Couldn't initialize map card hints, cause: ${ex.cause}", ex
            )
            exception.printStackTrace()
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }
}
