/*
 * Shows the current circle's interactions as a paged card list inside a parent
 * UserActivitiesFragment and hides or shows that parent's loading views to match. onCreateView
 * reuses or inflates the binding, then launches a main-thread coroutine that loads circle users
 * and places, requests a paged LiveData and its data source factory, builds the recycler view and
 * wires scroll and LiveData observers. initializeInAppNotifications must assign sourceFactory and
 * mNotificationsCardsLiveData before initializeLiveDataListeners reads them. The users list is
 * shared with the adapter. The loading-state observers switch between the empty view, the list and
 * the parent's progress views.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.InteractionsManager
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Interaction
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.pagination.InteractionsDataSourceFactory
import net.obvolio.familyquest.app.enums.LoadingState
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentInteractionsBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.hideWithAnimation
import net.obvolio.familyquest.extension.setOnVisibilityChangedListener
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.showWithAnimation
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.InteractionsAdapter
import net.obvolio.familyquest.view.manager.InteractionsCardsManager
import net.obvolio.familyquest.view.model.InteractionItem

class InteractionsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    /**
     * Combined with Dispatchers.Main in coroutineContext, so every launch from this fragment runs
     * on the main thread under this one Job.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Cleared and refilled in initializeViews; the same list instance is handed to
     * InteractionsAdapter, so the adapter sees whatever this list holds at the time.
     */
    private val users = mutableListOf<User>()
    private val places = mutableListOf<Place>()

    /**
     * Kept across view recreation so onCreateView can return the same inflated root instead of
     * inflating again.
     */
    lateinit var _binding: FragmentInteractionsBinding
    private lateinit var realScreenSize: Size

    private lateinit var interactionsCardsAdapter: InteractionsAdapter
    /**
     * Once set, the end-of-list toast is not shown again for this fragment instance.
     */
    private var isEndToastShown: Boolean = false

    private var isCirclePremium: Boolean = false
    /**
     * Stays null until initializeLiveDataListeners runs, and the scroll listener checks for that
     * before reading its value.
     */
    private var isAllDataLoaded: LiveData<Boolean>? = null

    private lateinit var mNotificationsCardsLiveData: LiveData<PagedList<InteractionItem>>

    private lateinit var mNotificationsObserver: Observer<PagedList<InteractionItem>>

    private lateinit var sourceFactory: InteractionsDataSourceFactory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val rootView: View
        // On a second onCreateView the old root may still be attached to its previous container,
        // and a view can have only one parent, so it is detached before being returned.
        if (!::_binding.isInitialized) {
            _binding = FragmentInteractionsBinding.inflate(layoutInflater)
            rootView = _binding.root
        } else {
            rootView = _binding.root
            (rootView.parent as? ViewGroup)?.removeView(rootView)
            (rootView.parent as? ViewGroup)?.endViewTransition(rootView)
        }

        // Runs after rootView is returned, so views are set up asynchronously; any exception,
        // including the !! on a null circle, is logged here instead of crashing.
        launch {
            try {
                // Must be set before the LOADED observer runs for a premium circle, which reads
                // its height.
                realScreenSize = DisplayUtils.getRealScreenSize(requireActivity())
                initializeViews()
                initializeListeners()
            }
            catch (e: Exception) {
                Logger.error("Could not initialize history fragment for member", e)
                e.printStackTrace()
            }
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logBroadcastHistoryScreenShowed()
    }

    override fun onResume() {
        super.onResume()

        // Hide the parent's view now and again whenever it becomes visible
        (parentFragment as? UserActivitiesFragment)?._binding?.let {
            it.newDataAvailableParentView.hide()
            it.newDataAvailableParentView.setOnVisibilityChangedListener { visibility ->
                if (visibility == View.VISIBLE) (parentFragment as? UserActivitiesFragment)?._binding?.let {
                    it.newDataAvailableParentView.hide()
                }
            }
        }

        // Hide the parent's view now and again whenever it becomes visible
        (parentFragment as? UserActivitiesFragment)?._binding?.let {
            it.updatingParentView.hide()
            it.updatingParentView.setOnVisibilityChangedListener { visibility ->
                if (visibility == View.VISIBLE) (parentFragment as? UserActivitiesFragment)?._binding?.let {
                    it.updatingParentView.hide()
                }
            }
        }

        // Hide the parent's view now and again whenever it becomes visible
        (parentFragment as? UserActivitiesFragment)?._binding?.let {
            it.loadingDataParentView.hide()
            it.loadingDataParentView.setOnVisibilityChangedListener { visibility ->
                if (visibility == View.VISIBLE) (parentFragment as? UserActivitiesFragment)?._binding?.let {
                    it.loadingDataParentView.hide()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Users and places are loaded first because the adapter and the interactions request both take
     * these lists.
     */
    private suspend fun initializeViews() = coroutineScope {
        users.clear()
        // Throws if there is no current circle; the exception reaches the catch in onCreateView's
        // launch and stops all further setup.
        users.addAll(UserManager.getCircleUsersImmediately(getCurrentCircle()!!))

        places.clear()
        places.addAll(PlacesManager.getCirclePlacesImmediately(getCurrentCircle()!!))

        // In-app notifications and recycler view
        initializeInAppNotifications(getCurrentCircle() ?: return@coroutineScope, users, places)
        initializeRecyclerView()

        // Live Data and their listeners
        if (::sourceFactory.isInitialized) initializeLiveDataListeners()
    }

    /**
     * Registered after initializeViews, so isAllDataLoaded is usually already set when the user
     * first reaches the bottom.
     */
    private fun initializeListeners()= with(_binding) {
        interactionsRecyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // canScrollVertically(1) is false only when the list cannot scroll further down;
                // checking SCROLL_STATE_IDLE makes the check run once the fling has stopped rather
                // than on every state change.
                if(!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val isAllNotificationsLiveData = isAllDataLoaded
                    Logger.debug("This is the end of notifications, is all data loaded value = ${isAllNotificationsLiveData?.value}")
                    if ((isAllNotificationsLiveData != null) && (isAllNotificationsLiveData.value == true) && !isEndToastShown) {
                        Toast.makeText(activity ?: return, Resources.getString(R.string.interactions_end), Toast.LENGTH_LONG).show()
                        isEndToastShown = true
                    }
                }
            }
        })
    }

    private fun initializeRecyclerView(): Unit = with(_binding) {
        interactionsRecyclerView.apply {

            setHasFixedSize(false)
            // Keeps up to 20 off-screen item views, and the layout manager below prefetches 10
            // items on first layout.
            setItemViewCacheSize(20)
            setMotionEventSplittingEnabled(false)

            val thisActivity = activity
            layoutManager = LinearLayoutManager(thisActivity, LinearLayoutManager.VERTICAL, false).apply {
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = 10
            }

            // Hide the main activity's progress
            (activity as? MainActivity)?._binding?.let { it.frameLayoutProgress.hideWithAnimation() }

            // Set the recycler view adapter
            val circle = getCurrentCircle() ?: return
            val adapter = InteractionsAdapter(this@InteractionsFragment, this@InteractionsFragment, users, circle).apply {
                setOnItemClickListener { itemView: View, position: Int ->
                    val interactionCard = interactionsCardsAdapter.currentList?.getOrNull(position) as? Interaction ?: return@setOnItemClickListener

                    InteractionCardDetailsFragment.interactionItem = interactionCard

                    // Set that it is in imperial measurements
                    (parentFragment as? UserActivitiesFragment)?.let {
                        InteractionCardDetailsFragment.isImperial = it.isImperial
                        findNavController().navigate(R.id.interactionCardDetailsFragment)
                    }
                }
            }
            interactionsCardsAdapter = adapter
            this@apply.adapter = adapter
        }
    }

    private suspend fun initializeInAppNotifications(circle: Circle, members: List<User>, places: List<Place>) {
        try {
            // Picks the limit set whose maxHistoryDays bounds how far back interactions are
            // requested.
            val featureLimits =
                if (isCirclePremium) Preferences.premiumFeatureLimits
                else Preferences.freemiumFeatureLimits
            // Without a reference date nothing is assigned, so sourceFactory stays uninitialized
            // and listener setup is skipped.
            val referenceDate = TimelineManager.getDate() ?: return

            // Get the requested in-app notifications
            val inAppNotificationsPair = InteractionsCardsManager.requestInteractions(
                circle, members, places, referenceDate, featureLimits.maxHistoryDays, this
            )
            // Assign the in-app notification objects
            if (::mNotificationsCardsLiveData.isInitialized && ::mNotificationsObserver.isInitialized) mNotificationsCardsLiveData.removeObserver(mNotificationsObserver)
            // The previous LiveData's observer was removed just above, so a replaced list no
            // longer pushes pages into the adapter.
            mNotificationsCardsLiveData = inAppNotificationsPair.first
            sourceFactory = inAppNotificationsPair.second

            // Set all current interactions to be seen
            with (CoroutineScope(Dispatchers.Default)) {
                // Runs on a separate Default-dispatcher scope, not under this fragment's job, and
                // marks every interaction in the database as seen, not only those shown.
                launch {
                    val allInteractions = AppDatabase.getInstance().interactionDao().all()
                    InteractionsManager.setSeen(allInteractions)
                }
            }
        }
        catch (e: Exception) {
            // Show an error to the user
            Toast.makeText(app, Resources.getString(R.string.general_error_message), Toast.LENGTH_LONG).show()
            // Log the error
            Logger.error(e)
            // Any failure in the request shows a generic error, logs it and leaves the screen
            // through the activity's back handling.
            e.printStackTrace()

            // Leave the screen as it is not usable anymore
            activity?.onBackPressed()
        }
    }

    private fun initializeLiveDataListeners(): Unit = with(_binding) {
        // switchMap follows whichever data source the factory currently publishes, so after a new
        // data source is created the observer tracks that source's flag instead of the old one.
        val isInitialLoadingDoneLiveData = Transformations.switchMap(sourceFactory.notificationsCardDataSourceLiveData) {
            it.isInitialLoadingDone
        }
        isInitialLoadingDoneLiveData.observe(this@InteractionsFragment) { doneLoading ->
            Logger.debug("initial loading value changed to $doneLoading")

            if(!doneLoading) return@observe

            // Ignores false values, so the loading view stays until the first load reports done.
            loadingStateParentView.root.hideWithAnimation()
            if(InteractionsCardsManager.isDataAvailable()) {
                emptyInteractionsTabParentView.hideWithAnimation()
                interactionsRecyclerView.showWithAnimation()
            }
            else {
                interactionsRecyclerView.hideWithAnimation()
                emptyInteractionsTabParentView.showWithAnimation()
            }
        }
        val loadingStateLiveData = Transformations.switchMap(sourceFactory.notificationsCardDataSourceLiveData) {
            it.loadingState
        }

        // ERROR hides the parent's load-more view and leaves the screen only when no cards were
        // shown yet; LOADED resizes and shows the list; LOADING shows load-more only when data
        // already exists.
        loadingStateLiveData.observe(this@InteractionsFragment) { state ->

            if(state == LoadingState.ERROR) {
                // Show an error to the user
                (parentFragment as? UserActivitiesFragment)?._binding?.let {
                    it.loadingMoreParentView.hide()
                }

                Toast.makeText(app, R.string.general_error_message, Toast.LENGTH_LONG).show()

                // Finish the activity only if there is nothing in the adapter
                if(!::interactionsCardsAdapter.isInitialized || interactionsCardsAdapter.currentList.isNullOrEmpty()) activity?.onBackPressed()
                // Scales the parent's loading view away whether or not the screen was left above.
                hideProgress()
            }
            else if(state == LoadingState.LOADED) {
                // Make the loading more progress bar invisible
                (parentFragment as? UserActivitiesFragment)?._binding?.let {
                    it.loadingMoreParentView.hide()
                }

                // If the adapter is initialized
                if(::interactionsCardsAdapter.isInitialized) {

                    if(isCirclePremium) {
                        _binding.interactionsRecyclerView.apply {
                            layoutParams = layoutParams.apply {
                                // For premium circles a list of 20 or more cards gets a fixed
                                // height equal to the real screen height, while for example 5
                                // cards keep WRAP_CONTENT; free circles always use WRAP_CONTENT.
                                interactionsCardsAdapter.currentList?.let { height = if (it.size >= 20) realScreenSize.height.toInt() else ViewGroup.LayoutParams.WRAP_CONTENT }
                            }
                        }
                    }
                    else _binding.interactionsRecyclerView.apply {
                        layoutParams = layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                    }

                    // Don't show anything if the parent's data loading view is not visible
                    val dataLoadingParentView = (parentFragment as? UserActivitiesFragment)?._binding?.let { it.loadingDataParentView }
                    // If the parent's data-loading view is already hidden, the visibility changes
                    // and hideProgress below are skipped.
                    if(dataLoadingParentView != null && dataLoadingParentView.visibility != View.VISIBLE) return@observe

                    if(InteractionsCardsManager.isDataAvailable()) {
                        _binding.emptyInteractionsTabParentView.show()
                        _binding.loadingStateParentView.root.hideWithAnimation()
                        _binding.emptyInteractionsTabParentView.hideWithAnimation()
                        _binding.interactionsRecyclerView.showWithAnimation()
                    }

                    else {
                        _binding.loadingStateParentView.root.hideWithAnimation()
                        _binding.interactionsRecyclerView.hideWithAnimation()
                        _binding.emptyInteractionsTabParentView.showWithAnimation()
                    }

                    hideProgress()
                }
            }
            else if(state == LoadingState.LOADING){
                // Requires existing data, so the first page load does not show the parent's
                // load-more view.
                if(InteractionsCardsManager.isDataAvailable()) (parentFragment as? UserActivitiesFragment)?._binding?.let {
                    it.loadingMoreParentView.show()
                }
            }
        }

        // Removes an observer left from an earlier call so the adapter does not receive each page
        // twice.
        if(mNotificationsCardsLiveData.hasObservers()) {
            Logger.debug("removing observer")
            mNotificationsCardsLiveData.removeObserver(mNotificationsObserver)
        }
        // Submits each paged list to the adapter and switches from the empty view to the list when
        // the page has items; an empty page leaves visibility to the loading-state observers.
        mNotificationsObserver = Observer { notificationCallback ->
            if (!::interactionsCardsAdapter.isInitialized) {
                Toast.makeText(context ?: return@Observer, Resources.getString(R.string.general_error_message), Toast.LENGTH_LONG).show()
                return@Observer
            }

            if(notificationCallback.isNotEmpty()) {
                with(_binding) {
                    emptyInteractionsTabParentView.hideWithAnimation()
                    interactionsRecyclerView.showWithAnimation()
                }
            }
            interactionsCardsAdapter.submitList(notificationCallback)
        }
        // Observed with the fragment's view as lifecycle owner, so the observer lives as long as
        // this fragment's view.
        mNotificationsCardsLiveData.observe(viewLifecycleOwnerLiveData.value ?: return, mNotificationsObserver)

        // A LiveData from switchMap only follows its source while it has an active observer, so
        // the empty observer below keeps value current for the scroll listener to read.
        isAllDataLoaded = Transformations.switchMap(sourceFactory.notificationsCardDataSourceLiveData) {
            it.isAllDataLoaded
        }
        isAllDataLoaded?.observe(viewLifecycleOwnerLiveData.value ?: return) {
            Logger.debug("Just registering an observer to make this live data work")

        }
    }

    /**
     * Shrinks the parent's data-loading view to zero scale on both axes; the callbacks run at the
     * start and end of the animation.
     */
    private fun hideProgress(onAnimationStart: () -> Unit = {}, onAnimationEnd: () -> Unit = {}) {
        (parentFragment as? UserActivitiesFragment)?._binding?.let {
            Animations.objectScale(it.loadingDataParentView, 0f, 0f, 200, 800, onAnimationStart, onAnimationEnd)
        }
    }

    /**
     * Returns false for every back press, handling none of them here.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
