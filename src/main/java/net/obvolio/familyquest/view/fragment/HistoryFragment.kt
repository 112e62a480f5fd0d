/*
 * Shows a paged history of cards for one circle member inside a parent UserActivitiesFragment,
 * whose binding holds the loading, updating, loading-more and new-data overlays this class drives.
 * onCreateView keeps one binding for the fragment's lifetime and launches initializeDataViews on
 * the main thread. That method picks feature limits and reads the newest cached timeline from the
 * database. It then gets a paged LiveData and its data source factory from HistoryCardManager and
 * wires observers through initializeLiveDataListeners. If the cache ended more than five minutes
 * ago, fetchNewData builds a second list, which a tap on the new-data prompt swaps in.
 * selectMember clears the per-member flags and reruns initializeDataViews, while onPause and the
 * cached path share isNewDataAvailable and isChosenMemberHistoryCached across view recreations.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.HistoryManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.FeatureLimits
import net.obvolio.familyquest.app.data.database.entity.RequestedHistoryTimeline
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.data.pagination.HistoryDataSourceFactory
import net.obvolio.familyquest.app.enums.LoadingState
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentHistoryBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.hideWithAnimation
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.showWithAnimation
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.timeTo
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.HistoryCardsAdapter
import net.obvolio.familyquest.view.adapter.HistoryMembersAdapter
import net.obvolio.familyquest.view.manager.HistoryCardManager
import net.obvolio.familyquest.view.model.HistoryCard
import net.obvolio.familyquest.view.model.HistoryItem

/**
 * Silences the blocking-call inspection for the coroutine bodies below, which run database and
 * manager calls inside coroutines launched on Dispatchers.Main.
 */
@Suppress("BlockingMethodInNonBlockingContext")
class HistoryFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    /**
     * Set in the coroutine started by onCreateView before initializeDataViews runs; it supplies
     * the list height, and reading it earlier throws.
     */
    private lateinit var realScreenSize: Size
    /**
     * Kept across view recreations: onCreateView inflates it only on the first call and afterwards
     * detaches and returns the same root.
     */
    lateinit var _binding: FragmentHistoryBinding

    /**
     * Member whose history is shown; taken from the parent on the first load and replaced by
     * selectMember, which also writes it back to the parent.
     */
    lateinit var circleMember: CircleMember

    /**
     * Set once the end-of-history toast has shown and never reset here, so that toast appears at
     * most once per fragment instance.
     */
    private var isEndToastShown: Boolean = false

    /**
     * Factory whose data source LiveData feeds the loading observers; it is swapped together with
     * circleMemberHistoryCardsLiveData when newer data is taken.
     */
    internal lateinit var sourceFactory: HistoryDataSourceFactory
    internal lateinit var historyCardsAdapter: HistoryCardsAdapter
    /**
     * Paged list currently bound to the cards adapter through historyObserver; the card click
     * listener reads items from its value by position.
     */
    internal lateinit var circleMemberHistoryCardsLiveData: LiveData<PagedList<HistoryItem>>
    /**
     * Premium limits when the parent reports a premium circle or a rewarded state, freemium limits
     * otherwise; its maxHistoryDays bounds every history request.
     */
    internal lateinit var featureLimits: FeatureLimits
    private lateinit var historyMembersAdapter: HistoryMembersAdapter
    /**
     * The one observer that submits pages to the cards adapter; it has to be removed from the old
     * LiveData before that field is replaced, or the old list keeps feeding the adapter.
     */
    private lateinit var historyObserver: Observer<PagedList<HistoryItem>>
    /**
     * True after a LOADED state with data; lets initializeDataViews skip the full load when the
     * view is recreated for the same member. selectMember clears it.
     */
    private var isChosenMemberHistoryCached = false
    /**
     * Guards initializeViews and initializeListeners so adapters and the scroll listener are set
     * up once, although initializeDataViews runs on every view creation and member change.
     */
    private var isInitialized = false
    /**
     * Recorded in onPause from the new-data prompt's visibility so the cached path of
     * initializeDataViews can show the prompt again.
     */
    private var isNewDataAvailable = false
    /**
     * Newest stored timeline for the member, or null when none exists; its endTime becomes the
     * request date, and when null an empty first load hides the loading view at once.
     */
    private var latestCachedTimeline: RequestedHistoryTimeline? = null
    /**
     * Mapped from the current data source's flag; null before listeners are wired and after
     * selectMember, and the scroll listener treats null as not fully loaded.
     */
    private var isAllDataLoaded: LiveData<Boolean>? = null
    /**
     * Ordered set with the current user first, then the circle's other states; positions match the
     * members adapter, which receives userStates.toList().
     */
    private var userStates = setOf<UserState>()

    companion object {
        const val FEMALE = "female"
    }

    /**
     * Parent job of the coroutines launched through this fragment's scope.
     */
    private val job = Job()

    /**
     * Main dispatcher plus job, so launch blocks can touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Returns the root view at once; the launched coroutine is dispatched onto the main thread and
     * so runs the data setup after this call has returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = if (!::_binding.isInitialized) {
            _binding = FragmentHistoryBinding.inflate(layoutInflater)
            _binding.root
        } else {
            // A reused root can still be attached to the container of the previous view, and a
            // view cannot have two parents, so it is detached before being returned.
            val parentView = _binding.root
            (parentView.parent as? ViewGroup)?.removeView(parentView)
            (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
            parentView
        }

        launch {
            try {
                // Read before initializeDataViews, which uses it for the list height.
                realScreenSize = DisplayUtils.getRealScreenSize(requireActivity())
                initializeDataViews()
            } catch (exception: Exception) {
                Logger.error("Could not initialize history fragment for member", exception)
                exception.printStackTrace()
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logs a screen-shown event each time a view is created.
        FirebaseAppEventsManager.AppEvent.logHistoryScreenShowed()
    }

    /**
     * Reads sourceFactory and historyCardsAdapter; if initialization has not finished, accessing
     * these lateinit fields throws and the coroutine ends in the catch without changes.
     */
    override fun onResume() {
        super.onResume()

        launch {
            try {
                // Shows the parent's loading view only while the first page is loading with
                // nothing listed and the fragment is visible; any other state, including null,
                // hides it.
                when (sourceFactory.historyCardDataSourceLiveData.value?.loadingState?.value) {
                    LoadingState.LOADING -> if (historyCardsAdapter.currentList.isNullOrEmpty()) {
                        if (isVisible) (parentFragment as? UserActivitiesFragment)?._binding?.loadingDataParentView?.show()
                    } else {
                        hideProgress()
                    }
                    else -> hideProgress()
                }

                // The members adapter exists only after initializeViews, so the lock refresh is
                // skipped before that.
                if (!::historyMembersAdapter.isInitialized) return@launch
                // Re-evaluated on every resume, so a circle that became freemium-only or locked is
                // reflected in the member strip.
                historyMembersAdapter.isLocked =
                    getCurrentCircle()?.isOnlyFreemium() == true || getCurrentCircle()?.isLocked() == true
                historyMembersAdapter.notifyDataSetChanged()
            } catch (exception: Exception) {
            }
        }
    }

    /**
     * Hides the parent's overlays when leaving; the new-data prompt's visibility is saved first so
     * initializeDataViews can restore it.
     */
    override fun onPause() {
        if ((parentFragment as? UserActivitiesFragment)?._binding?.loadingDataParentView?.visibility == View.VISIBLE) {
            (parentFragment as? UserActivitiesFragment)?._binding?.loadingDataParentView?.hide()
        }
        if ((parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.visibility == View.VISIBLE) {
            (parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.hide()
        }
        if ((parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.visibility == View.VISIBLE) {
            isNewDataAvailable = true
            (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.hide()
        } else {
            isNewDataAvailable = false
        }

        // Reset here and again before each new request in initializeDataViews.
        HistoryManager.resetJob()

        super.onPause()
    }

    /**
     * Either restores the cached view for the current member and returns early, or runs the full
     * load: choose limits, resolve the member, build the paged list from the newest cached
     * timeline, wire listeners and possibly fetch fresher data. Failures show a toast and leave
     * the screen when nothing is listed.
     */
    private suspend fun initializeDataViews() {
        try {
            featureLimits = when {
                (parentFragment as? UserActivitiesFragment)?.isCirclePremium == true ->
                    Preferences.premiumFeatureLimits
                (parentFragment as? UserActivitiesFragment)?.isRewarded == true ->
                    Preferences.premiumFeatureLimits
                else ->
                    Preferences.freemiumFeatureLimits
            }

            // Cached path: the member is known and an earlier LOADED pass had data, so the
            // existing list and observers stay and only visibility is restored.
            if (::circleMember.isInitialized
                && isChosenMemberHistoryCached
            ) {
                if (_binding.loadingStateParentView.root.visibility == View.VISIBLE) {
                    _binding.loadingStateParentView.root.hideWithAnimation()
                }
                if (_binding.historyRecyclerView.visibility != View.VISIBLE) {
                    _binding.historyRecyclerView.showWithAnimation()
                }

                if (isNewDataAvailable) {
                    (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.show()
                }

                // Passes the parent's target member's index in userStates to selectMember, which
                // runs the full load for it; a null target id returns from this method, and a
                // state missing from the set gives index -1.
                UserStateManager.getUserStateImmediately(
                    (parentFragment as? UserActivitiesFragment)?.targetCircleMemberId ?: return
                )?.also {
                    selectMember(
                        userStates.indexOf(
                            it
                        )
                    )
                }

                return
            } else {
                (parentFragment as? UserActivitiesFragment)?._binding?.loadingDataParentView?.let { loadingDataParentView ->
                    loadingDataParentView.bringToFront()
                    loadingDataParentView.show()
                }
            }

            // The first load takes the member from the parent; the !! throws when the parent is
            // not a UserActivitiesFragment or has no member, and the catch turns that into a
            // toast.
            circleMember =
                if (::circleMember.isInitialized) circleMember else (parentFragment as? UserActivitiesFragment)?.circleMember!!

            // Reset before building a new request, as also done in onPause.
            HistoryManager.resetJob()

            // make the history list as tall as the screen
            _binding.historyRecyclerView.layoutParams =
                _binding.historyRecyclerView.layoutParams.apply {
                    // Later LOADED states recompute this height from the premium flag and the list
                    // size.
                    height = realScreenSize.height.toInt()
                }

            if (!isInitialized) {
                initializeViews() // <-- init once
                initializeListeners()
                isInitialized = true
            }

            // get the most recent cached timeline and use current timeline if non is cached
            latestCachedTimeline = AppDatabase.getInstance()
                .requestedHistoryTimelineDao()
                .getLatest(circleMember.userId, circleMember.circleId)
            // A null date throws here and is handled by the catch.
            val today = TimelineManager.getDate()!!
            val endTime = latestCachedTimeline?.endTime
            // The request date is the cached timeline's end when one exists, otherwise today.
            val startTime = endTime ?: today

            // The observer on the previous member's live data is detached before the field is
            // replaced, because initializeLiveDataListeners removes only from the current one.
            if (::circleMemberHistoryCardsLiveData.isInitialized && ::historyObserver.isInitialized) {
                circleMemberHistoryCardsLiveData.removeObserver(historyObserver)
            }

            // Returns a pair of the paged LiveData and the factory that reports its loading
            // states; both come from the same call so the observers match the list. The activity
            // serves as coroutine scope when it is a MainActivity, otherwise a new main-thread
            // scope is used.
            circleMemberHistoryCardsLiveData = HistoryCardManager
                .requestCircleMemberHistory(
                    circleMember,
                    startTime,
                    featureLimits.maxHistoryDays,
                    activity as? MainActivity ?: CoroutineScope(Dispatchers.Main)
                ).run {
                    sourceFactory = this.second

                    this.first
                }

            // Must follow the assignments above, since it reads both sourceFactory and
            // circleMemberHistoryCardsLiveData.
            initializeLiveDataListeners()

            // load new data if the cached data is older than five minutes
            if (endTime != null && endTime.timeTo(today) > 300_000L) {
                // With timeTo giving 360_000 the refresh runs; exactly 300_000 does not. With no
                // cached timeline there is no refresh, because the list already starts at today.
                CoroutineScope(Dispatchers.Default).launch {
                    // This coroutine runs on Dispatchers.Default, so the overlay animation is
                    // switched to the main thread.
                    withContext(Dispatchers.Main) {
                        showUpdating()
                    }
                    fetchNewData(featureLimits, today)
                }
            }

            // Premium circles never show the subscribe prompt; other cases are settled by
            // initializeSubscribeView after the first load.
            if ((parentFragment as? UserActivitiesFragment)?.isCirclePremium == true) {
                _binding.wannaSubscribeTextView.hide()
                _binding.subscribeButton.hide()
            }
        } catch (exception: Exception) {
            Logger.error("Could not initialize data for circle member, cause: ${exception.cause}", exception)
            exception.printStackTrace()

            // Without an activity the error is only logged.
            if (activity == null) return
            Toast.makeText(app, R.string.general_error_message, Toast.LENGTH_LONG).show()

            // Leaves the screen only when no cards are listed, so a failure after cards were shown
            // keeps them visible.
            if ((::historyCardsAdapter.isInitialized && historyCardsAdapter.currentList.isNullOrEmpty())
                || !::historyCardsAdapter.isInitialized
            ) {
                activity?.onBackPressed()
            }
            hideProgress()
            hideUpdating()

            return
        }
    }

    /**
     * Wires observers on the current factory's data sources for the initial-load flag, loading
     * state and all-loaded flag, plus the page observer on the current list. switchMap follows
     * each new data source the factory emits. The page and all-loaded observers use the activity
     * as lifecycle owner, the other two the fragment. Called again after swapping to newer data.
     */
    internal fun initializeLiveDataListeners() {
        sourceFactory.historyCardDataSourceLiveData.switchMap { historyCardDataSource ->
            return@switchMap historyCardDataSource.isInitialLoadingDone
        }.observe(this@HistoryFragment) { finishedLoaded ->
            Logger.debug("initial loading value changed to $finishedLoaded")
            // Ignores false, so only the completion of the first load changes the layout.
            if (!finishedLoaded) return@observe

            _binding.loadingStateParentView.root.hideWithAnimation()
            // Whether data exists is asked of HistoryCardManager rather than the page size, and
            // decides which view is shown and where the subscribe text goes.
            if (HistoryCardManager.isDataAvailable()) {
                _binding.emptyHistoryTabParentView.hideWithAnimation()
                _binding.historyRecyclerView.showWithAnimation()

                // For non-premium circles the subscribe text is placed below whichever view is
                // visible, with a 24 dp gap; a missing parent skips this, because null == false is
                // false.
                if ((parentFragment as? UserActivitiesFragment)?.isCirclePremium == false) {
                    val contactCustomerSupportViewLayoutParams =
                        _binding.wannaSubscribeTextView.layoutParams as RelativeLayout.LayoutParams
                    contactCustomerSupportViewLayoutParams.addRule(
                        RelativeLayout.BELOW,
                        _binding.historyRecyclerView.id
                    )
                    contactCustomerSupportViewLayoutParams.topMargin = 24.dpToPixels().toInt()
                    _binding.wannaSubscribeTextView.layoutParams =
                        contactCustomerSupportViewLayoutParams
                }
            } else {
                _binding.historyRecyclerView.hideWithAnimation()
                _binding.emptyHistoryTabParentView.showWithAnimation()

                // Without a cached timeline the parent's loading view is hidden right away when
                // the result is empty.
                if (latestCachedTimeline == null) {
                    hideProgress()
                }

                if ((parentFragment as? UserActivitiesFragment)?.isCirclePremium == false) {
                    val contactCustomerSupportViewLayoutParams =
                        _binding.wannaSubscribeTextView.layoutParams as RelativeLayout.LayoutParams
                    contactCustomerSupportViewLayoutParams.addRule(
                        RelativeLayout.BELOW,
                        _binding.emptyHistoryTabParentView.id
                    )
                    contactCustomerSupportViewLayoutParams.topMargin = 24.dpToPixels().toInt()
                    _binding.wannaSubscribeTextView.layoutParams =
                        contactCustomerSupportViewLayoutParams
                }
            }

            // Re-run after every completed first load so the prompt follows data availability and
            // the premium state.
            initializeSubscribeView()
        }

        sourceFactory.historyCardDataSourceLiveData.switchMap {
            return@switchMap it.loadingState
        }.observe(this@HistoryFragment) {
            // Drives the loading-more indicator and the final layout for each load state of the
            // current data source.
            when (it) {
                LoadingState.ERROR -> {
                    (parentFragment as? UserActivitiesFragment)?._binding?.loadingMoreParentView?.hide()
                    Toast.makeText(app, R.string.general_error_message, Toast.LENGTH_LONG).show()
                    // Same rule as the initialization failure: go back only if nothing is listed
                    // yet.
                    if ((::historyCardsAdapter.isInitialized && historyCardsAdapter.currentList.isNullOrEmpty())
                        || !::historyCardsAdapter.isInitialized
                    ) {
                        activity?.onBackPressed()
                    }
                    hideProgress()
                }
                LoadingState.LOADED -> {
                    (parentFragment as? UserActivitiesFragment)?._binding?.loadingMoreParentView?.hide()

                    if (!::historyCardsAdapter.isInitialized) return@observe
                    // Premium lists of 20 or more items take the screen height and shorter ones
                    // wrap, so 19 items wrap and 20 fill the screen; a null currentList leaves the
                    // height unchanged. Non-premium lists always wrap.
                    if ((parentFragment as? UserActivitiesFragment)?.isCirclePremium == true) {

                        _binding.historyRecyclerView.layoutParams =
                            _binding.historyRecyclerView.layoutParams.apply {
                                historyCardsAdapter.currentList?.let { currentList ->
                                    height =
                                        if (currentList.size >= 20) realScreenSize.height.toInt()
                                        else ViewGroup.LayoutParams.WRAP_CONTENT
                                }
                            }
                    } else {
                        _binding.historyRecyclerView.layoutParams =
                            _binding.historyRecyclerView.layoutParams.apply {
                                height = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                    }

                    val loadingDataParentView =
                        (parentFragment as? UserActivitiesFragment)?._binding?.loadingDataParentView
                    // Continues only while the parent's loading view is shown or missing; once it
                    // is hidden, later pages change only the height above.
                    if (loadingDataParentView != null && loadingDataParentView.visibility != View.VISIBLE) return@observe

                    if (HistoryCardManager.isDataAvailable()) {
                        _binding.loadingStateParentView.root.hideWithAnimation()
                        _binding.emptyHistoryTabParentView.hideWithAnimation()
                        _binding.historyRecyclerView.showWithAnimation()

                        // Marks the member as cached so a later view recreation takes the shortcut
                        // in initializeDataViews.
                        isChosenMemberHistoryCached = true

                        if ((parentFragment as? UserActivitiesFragment)?.isCirclePremium == false) {
                            val contactCustomerSupportViewLayoutParams =
                                _binding.wannaSubscribeTextView.layoutParams as RelativeLayout.LayoutParams
                            contactCustomerSupportViewLayoutParams.addRule(
                                RelativeLayout.BELOW,
                                _binding.historyRecyclerView.id
                            )
                            contactCustomerSupportViewLayoutParams.topMargin = 24.dpToPixels().toInt()
                            _binding.wannaSubscribeTextView.layoutParams =
                                contactCustomerSupportViewLayoutParams
                        }
                    } else {
                        _binding.loadingStateParentView.root.hideWithAnimation()
                        _binding.historyRecyclerView.hideWithAnimation()
                        _binding.emptyHistoryTabParentView.showWithAnimation()

                        if ((parentFragment as? UserActivitiesFragment)?.isCirclePremium == false) {
                            val contactCustomerSupportViewLayoutParams =
                                _binding.wannaSubscribeTextView.layoutParams as RelativeLayout.LayoutParams
                            contactCustomerSupportViewLayoutParams.addRule(
                                RelativeLayout.BELOW,
                                _binding.emptyHistoryTabParentView.id
                            )
                            contactCustomerSupportViewLayoutParams.topMargin = 24.dpToPixels().toInt()
                            _binding.wannaSubscribeTextView.layoutParams =
                                contactCustomerSupportViewLayoutParams
                        }
                    }

                    hideProgress()
                }
                LoadingState.LOADING -> {
                    // The loading-more indicator appears only when some data already exists; the
                    // first page relies on the full-screen loading view.
                    if (!HistoryCardManager.isDataAvailable()) {
                        return@observe
                    }

                    (parentFragment as? UserActivitiesFragment)?._binding?.loadingMoreParentView?.show()
                }
                else -> {}
            }
        }

        // If the list already has observers, the previous historyObserver is removed from it
        // before a new instance replaces that field.
        if (circleMemberHistoryCardsLiveData.hasObservers()) {
            Logger.debug("removing observer")
            circleMemberHistoryCardsLiveData.removeObserver(historyObserver)
        }
        // Hides the empty view once a page has items, and submits every page, empty or not, to the
        // adapter.
        historyObserver = Observer<PagedList<HistoryItem>> { historyCards ->
            if (historyCards.isNotEmpty()) {
                _binding.emptyHistoryTabParentView.hideWithAnimation()
                _binding.historyRecyclerView.showWithAnimation()
            }

            historyCardsAdapter.submitList(historyCards)
        }
        // Without an activity the method returns here, leaving the page observer and the
        // all-loaded flag unwired.
        circleMemberHistoryCardsLiveData.observe(activity ?: return, historyObserver)

        // Rebuilt at every wiring, so it follows the current factory's data source.
        isAllDataLoaded =
            sourceFactory.historyCardDataSourceLiveData.switchMap { historyCardDataSource ->
                return@switchMap historyCardDataSource.isAllDataLoaded
            }

        // observed only so that the value stays up to date for the scroll listener
        isAllDataLoaded?.observe(activity ?: return) { }
    }

    /**
     * Builds a second paged list from endDate and, once it emits a non-empty page, shows the
     * parent's new-data prompt; the current list stays until the prompt is tapped. The updating
     * overlay is hidden on the first emission or when the fragment has no activity or parent.
     */
    internal suspend fun fetchNewData(
        featureLimits: FeatureLimits,
        endDate: Date
    ) {
        if (activity == null
            || parentFragment == null
        ) {
            hideUpdating()
            return
        }

        // Same member and limits as the current list, so only the date differs.
        HistoryCardManager
            .requestCircleMemberHistory(
                circleMember,
                endDate,
                featureLimits.maxHistoryDays,
                activity as? MainActivity ?: CoroutineScope(Dispatchers.Main)
            ).run {
                val newHistoryCardsLiveData = this.first
                val newSourceFactory = this.second

                (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.setOnTouchListener { _: View, event: MotionEvent ->
                    if (activity == null
                        || parentFragment == null
                    ) return@setOnTouchListener false

                    // Only finger lift triggers the swap and is consumed; other touch actions fall
                    // through.
                    if (event.action != MotionEvent.ACTION_UP) return@setOnTouchListener false
                    CoroutineScope(Dispatchers.Main).launch {
                        // switch the list over to the newly fetched history
                        (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.hideWithAnimation()
                        // The old observer is detached before the fields change, because
                        // initializeLiveDataListeners removes historyObserver only from the list
                        // held in the field at that time.
                        circleMemberHistoryCardsLiveData.removeObserver(historyObserver)
                        circleMemberHistoryCardsLiveData = newHistoryCardsLiveData
                        sourceFactory = newSourceFactory
                        initializeLiveDataListeners()
                    }
                    return@setOnTouchListener true
                }

                // LiveData.observe has to be called on the main thread, and this function can be
                // called from Dispatchers.Default, hence the switch.
                withContext(Dispatchers.Main) {
                    // offer the new history once it has loaded
                    newHistoryCardsLiveData.observe(this@HistoryFragment) { newHistoryCards ->
                        hideUpdating()
                        // An empty emission hides the updating view but offers nothing.
                        if (newHistoryCards.isNotEmpty()) {
                            (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.show()
                        }
                    }
                }
            }
    }

    /**
     * Positions the parent's loading-more view above the action bar, then builds both lists; runs
     * once per instance because of isInitialized.
     */
    private suspend fun initializeViews() {
        // set margin for loading more view based on the action bar height
        val tv = TypedValue()
        // If the theme defines actionBarSize, the bottom margin becomes that height plus 10 dp,
        // for example a 56 dp bar gives 66 dp in pixels; otherwise the margin is left as is.
        if (requireActivity().theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            val actionBarHeight =
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)

            (parentFragment as? UserActivitiesFragment)?._binding?.loadingMoreParentView?.layoutParams =
                (parentFragment as? UserActivitiesFragment)?._binding?.loadingMoreParentView?.layoutParams?.let {
                    (it as RelativeLayout.LayoutParams).apply {
                        // The cast assumes the loading-more view sits in a RelativeLayout; any
                        // other layout params type throws ClassCastException.
                        bottomMargin = actionBarHeight + 10.dpToPixels().toInt()
                    }
                }
        }

        (parentFragment as? UserActivitiesFragment)?._binding?.loadingMoreParentView?.bringToFront()

        // Both lists read circleMember, which initializeDataViews assigns before calling this.
        initializeMembersRecyclerView()
        initializeHistoryRecyclerView()
    }

    /**
     * Runs once: the scroll listener shows the end toast, and both the subscribe button and its
     * text open the history subscription screen.
     */
    private fun initializeListeners() {
        _binding.historyRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Fires when scrolling stops with no room left downward; the toast shows only if
                // the current source reported all data loaded and it has not been shown before.
                if (!recyclerView.canScrollVertically(1)
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                ) {
                    Logger.debug("This is the end of history, is all data loaded value = ${isAllDataLoaded?.value.toString()}")
                    if (isAllDataLoaded == null
                        || isAllDataLoaded?.value != true
                        || isEndToastShown
                    ) return

                    Toast.makeText(
                        activity ?: return,
                        Resources.getString(R.string.history_end),
                        Toast.LENGTH_LONG
                    ).show()
                    isEndToastShown = true
                }
            }
        })
        _binding.subscribeButton.setOnClick {
            OneFeatureSubscriptionFragment.startHistorySubscriptionScreen(this@HistoryFragment)
        }
        _binding.wannaSubscribeTextView.setOnClick {
            // Tapping the text reuses the button's click handler.
            _binding.subscribeButton.performClick()
        }
    }

    /**
     * Hides the prompt when there is no data or the parent reports rewarded or premium; it is
     * shown with the member-history text only for an explicit non-premium flag, and left as is
     * when there is no parent.
     */
    private fun initializeSubscribeView() {
        if (!HistoryCardManager.isDataAvailable()) {
            _binding.wannaSubscribeParentView.hideWithAnimation()
            return
        }

        if ((parentFragment as? UserActivitiesFragment)?.isRewarded == true
            || (parentFragment as? UserActivitiesFragment)?.isCirclePremium == true
        ) {
            _binding.wannaSubscribeParentView.hideWithAnimation()
            return
        }

        if ((parentFragment as? UserActivitiesFragment)?.isCirclePremium == false) {
            _binding.wannaSubscribeParentView.showWithAnimation()
            _binding.wannaSubscribeTextView.text =
                Resources.getString(R.string.subscribe_member_history)
        }
    }

    /**
     * Creates the cards adapter from the member's user, the current user's preferred map type
     * (NORMAL if unset) and the parent's unit setting; without a parent it returns early and
     * historyCardsAdapter stays unset.
     */
    internal suspend fun initializeHistoryRecyclerView() {
        _binding.historyRecyclerView.apply {
            setHasFixedSize(false)
            // Keeps up to 8 offscreen card views cached; the initial prefetch count only takes
            // effect when this list is nested inside another scrolling RecyclerView.
            setItemViewCacheSize(8)
            // Disables splitting touches across children, so two cards cannot be pressed at once.
            isMotionEventSplittingEnabled = false
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                .apply {
                    isItemPrefetchEnabled = true
                    initialPrefetchItemCount = 16
                }

            val user = UserManager.getUser(circleMember.userId)

            // The adapter gets the FEMALE constant when the member is the current user, otherwise
            // the member's own gender, or null when the user is not found.
            val gender = when (user) {
                getCurrentUser() -> {
                    FEMALE
                }
                else -> {
                    user?.gender
                }
            }

            val preferredMapType =
                getCurrentUser()?.getConfigImmediately()?.preferredMapType ?: MapType.NORMAL
            val imperial = (parentFragment as? UserActivitiesFragment)?.isImperial ?: return
            historyCardsAdapter = HistoryCardsAdapter(
                this@HistoryFragment,
                this@HistoryFragment,
                imperial,
                preferredMapType,
                gender
            )

            adapter = historyCardsAdapter

            // The click listener is attached after the adapter is assigned.
            initializeHistoryRecyclerViewItemListener()
        }
    }

    /**
     * Reads the clicked item from the LiveData's current PagedList by position; non-card items or
     * positions not yet loaded return early. The card and unit flag are set on
     * HistoryCardDetailsFragment before navigating, since the destination is reached by id with no
     * arguments.
     */
    internal fun initializeHistoryRecyclerViewItemListener() {
        historyCardsAdapter.setOnItemClickListener { _, i ->
            try {
                FirebaseAppEventsManager.AppEvent.logHistoryCardClicked()
                val historyCard = circleMemberHistoryCardsLiveData.value?.get(i) as? HistoryCard
                    ?: return@setOnItemClickListener

                Logger.debug("Clicked on card: ${historyCard.latLngs}")
                HistoryCardDetailsFragment.historyCard = historyCard
                // If the parent is gone the card is stored but navigation is skipped.
                HistoryCardDetailsFragment.isImperial = (parentFragment as? UserActivitiesFragment)?.isImperial ?: return@setOnItemClickListener
                findNavController().navigate(R.id.historyCardDetailsFragment)
            } catch (exception: Exception) {
                Logger.error(
                    "Cannot click on this history card, currentList size = ${circleMemberHistoryCardsLiveData.value?.size} && ${historyCardsAdapter.currentList?.size}",
                    exception
                )
                exception.printStackTrace()
            }
        }
    }

    /**
     * Builds the horizontal member strip; with no current circle, no states, or no state for the
     * current user, it returns before historyMembersAdapter is created.
     */
    private suspend fun initializeMembersRecyclerView() {
        _binding.membersRecyclerView.apply {
            setHasFixedSize(false)
            setItemViewCacheSize(20)
            isMotionEventSplittingEnabled = false
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                .apply {
                    isItemPrefetchEnabled = true
                    initialPrefetchItemCount = 16
                }

            userStates = getCurrentCircle()
                ?.getUsersStates()
                ?.toMutableList()
                ?.run {
                    // add current user as a member to the beginning before passing new data to the adapter
                    val currentUserState = find { it.userId == getCurrentUser()?.id } ?: return
                    // The set keeps first insertion order and ignores duplicates, so states [B, A,
                    // C] with A as current user become {A, B, C}.
                    linkedSetOf(currentUserState).apply {
                        addAll(this@run)
                    }
                } ?: return

            historyMembersAdapter =
                HistoryMembersAdapter(
                    this@HistoryFragment,
                    this@HistoryFragment,
                    userStates.toList(),
                    circleMember,
                    (getCurrentCircle()?.isOnlyFreemium() == true)
                )
            adapter = historyMembersAdapter

            initializeMembersRecyclerViewItemListener()
        }
    }

    private fun initializeMembersRecyclerViewItemListener() {
        historyMembersAdapter.setOnItemClickListener { _, i ->
            selectMember(i)
        }
    }

    /**
     * Switches the shown member: in non-premium circles any member other than the current user
     * opens the subscription screen instead. Otherwise it resets the per-member state, shows the
     * loading state, marks the member in the strip and reruns the full load. An out-of-range
     * position throws and is logged.
     */
    private fun selectMember(position: Int) {
        launch {
            try {
                val userState = historyMembersAdapter.userStates[position] as? UserState
                    ?: return@launch

                if (getCurrentCircle()?.isPremium() != true
                    && userState.userId != getCurrentUser()?.id
                ) {
                    OneFeatureSubscriptionFragment.startHistorySubscriptionScreen(this@HistoryFragment)
                    return@launch
                }

                circleMember =
                    userState.getCircleMember() ?: return@launch
                (parentFragment as? UserActivitiesFragment)?.circleMember = circleMember
                // Clearing these forces the full-load path in initializeDataViews and keeps the
                // previous member's cache and end-of-data values from applying to the new one.
                isChosenMemberHistoryCached = false
                latestCachedTimeline = null
                isAllDataLoaded = null

                (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.hideWithAnimation()
                (parentFragment as? UserActivitiesFragment)?._binding?.loadingMoreParentView?.hideWithAnimation()
                _binding.emptyHistoryTabParentView.hideWithAnimation()
                _binding.historyRecyclerView.hideWithAnimation()
                _binding.loadingStateParentView.root.showWithAnimation()

                historyMembersAdapter.selectedCircleMember = userState.getCircleMember()!!
                historyMembersAdapter.notifyDataSetChanged()

                initializeDataViews()
            } catch (exception: Exception) {
                Logger.error("Cannot click on this history card, currentList size = ${circleMemberHistoryCardsLiveData.value?.size} && ${historyCardsAdapter.currentList?.size}", exception)
                exception.printStackTrace()
            }
        }
    }

    /**
     * Animates the parent's loading view down through Animations.objectScale, passing the
     * callbacks on; does nothing when the parent is not a UserActivitiesFragment.
     */
    internal fun hideProgress(
        onAnimationStart: () -> Unit = {},
        onAnimationEnd: () -> Unit = {}
    ) {
        (parentFragment as? UserActivitiesFragment)?._binding?.loadingDataParentView?.let {
            Animations.objectScale(
                it,
                0f,
                0f,
                200,
                400,
                { onAnimationStart() },
                { onAnimationEnd() }
            )
        }
    }

    /**
     * Starts the updating view at zero scale and grows it to full size; if the loading view is
     * showing, the grow starts only when that view's hide animation ends, so the two animations do
     * not overlap.
     */
    internal fun showUpdating(
        onAnimationStart: () -> Unit = {},
        onAnimationEnd: () -> Unit = {}
    ) {
        (parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.scaleX = 0f
        (parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.scaleY = 0f

        if ((parentFragment as? UserActivitiesFragment)?._binding?.loadingDataParentView?.visibility == View.VISIBLE) {
            hideProgress(onAnimationEnd = {
                (parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.show()
                (parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.let { parentView ->
                    Animations.objectScale(
                        parentView, 1f, 1f, 500,
                        onAnimationStart = { onAnimationStart() },
                        onAnimationEnd = { onAnimationEnd() }
                    )
                }
            })
        } else {
            (parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.show()
            (parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.let { parentView ->
                Animations.objectScale(
                    parentView, 1f, 1f, 500,
                    onAnimationStart = { onAnimationStart() },
                    onAnimationEnd = { onAnimationEnd() }
                )
            }
        }
    }

    /**
     * Same animation as hideProgress, applied to the parent's updating view.
     */
    internal fun hideUpdating(
        onAnimationStart: () -> Unit = {},
        onAnimationEnd: () -> Unit = {}
    ) {
        (parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.let {
            Animations.objectScale(
                it,
                0f,
                0f,
                200,
                400,
                { onAnimationStart() },
                { onAnimationEnd() }
            )
        }
    }

    /**
     * Taps the member image in the view holder at the given position of the history list; nothing
     * happens if that holder is not laid out or has no such image.
     */
    fun selectUserState(position: Int) {
        _binding.historyRecyclerView.findViewHolderForAdapterPosition(position)
            ?.itemView
            ?.findViewById<CircleImageView>(R.id.memberImageView)
            ?.performClick()
    }

    /**
     * Always returns false and never handles the back press itself.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
