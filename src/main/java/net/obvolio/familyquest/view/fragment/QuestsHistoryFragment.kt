/*
 * Shows a paged list of the current circle's quest history inside a parent UserActivitiesFragment.
 * onCreateView inflates the binding once and starts a main-thread coroutine. That coroutine takes
 * the parent's binding, loads the circle's users and places, and asks QuestsHistoryCardsManager
 * for the paged LiveData and its data source factory. It then builds the adapter and wires the
 * observers. Those observers switch between the loading, empty and list views, and toggle status
 * views that live in the parent's binding. initializeLiveDataListeners depends on sourceFactory
 * and mQuestsHistoryCardsLiveData, which initializeQuests sets, so the order in initializeViews
 * matters.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.updateLayoutParams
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
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.QuestHistory
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.pagination.QuestHistoryDataSourceFactory
import net.obvolio.familyquest.app.enums.LoadingState
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentQuestsHistoryBinding
import net.obvolio.familyquest.databinding.FragmentUserActivitiesBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.hideWithAnimation
import net.obvolio.familyquest.extension.setOnVisibilityChangedListener
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.showWithAnimation
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.QuestsHistoryAdapter
import net.obvolio.familyquest.view.manager.QuestsHistoryCardsManager
import net.obvolio.familyquest.view.model.QuestHistoryItem

/**
 * Acts as its own coroutine scope so that launch blocks can touch views directly, and implements
 * the back-press callback.
 */
class QuestsHistoryFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private val job = Job()
    /**
     * The Main dispatcher keeps every launched block on the UI thread, and the shared job parents
     * all of them.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /**
     * Cleared and refilled on each initializeViews run, then passed to initializeQuests and the
     * adapter.
     */
    private val users = mutableListOf<User>()
    private val places = mutableListOf<Place>()
    /**
     * Collects every page list the observer receives; being a set, equal items are stored once.
     */
    private val questsHistoryItems = mutableSetOf<QuestHistoryItem>()

    /**
     * Taken from the parent UserActivitiesFragment and null until the init coroutine or onResume
     * sets it; later code uses it with !! on the assumption that it is set.
     */
    private var _userActivitiesFragmentBinding : FragmentUserActivitiesBinding? = null
    private var _binding : FragmentQuestsHistoryBinding? = null

    /**
     * Read only in the LOADED branch for premium circles with at least 20 items, so it must be
     * initialized before that branch runs.
     */
    private lateinit var realScreenSize: Size
    private lateinit var mQuestsHistoryCardsLiveData: LiveData<PagedList<QuestHistoryItem>>
    private lateinit var mQuestsHistoryObserver: Observer<PagedList<QuestHistoryItem>>
    private var questsHistoryCardsAdapter: QuestsHistoryAdapter? = null
    /**
     * Ensures the end-of-list toast appears at most once per fragment instance.
     */
    private var isEndToastShown = false

    /**
     * Chooses both the premium or freemium limits in initializeQuests and the height rule applied
     * when loading finishes.
     */
    private var isCirclePremium = false
    private lateinit var sourceFactory : QuestHistoryDataSourceFactory
    /**
     * Follows the current data source's all-loaded flag; it is read by the scroll listener and
     * only updates while it has an observer.
     */
    private var isAllDataLoaded : LiveData<Boolean>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is inflated and initialized only once, so later view creations reuse the
        // same root with its adapter and scroll state.
        return if(_binding == null){
            _binding = FragmentQuestsHistoryBinding.inflate(layoutInflater)
            launch {
                try {
                    // Returns quietly if the parent is not a UserActivitiesFragment or has no
                    // binding yet, which leaves the list uninitialized.
                    _userActivitiesFragmentBinding = ((parentFragment as? UserActivitiesFragment) ?: return@launch)._binding ?: return@launch
                    initializeViews()
                    initializeListeners()
                } catch (exception: Exception) {
                    Logger.error("QuestHistory", "Could not initialize quests history fragment for member", exception)
                    exception.printStackTrace()
                }
            }
            _binding!!.root
        } else {
            // The reused root is detached from its previous parent before being returned, because
            // a view cannot be added to a second parent.
            _binding!!.root.also {
                (it.parent as? ViewGroup)?.removeView(it)
                (it.parent as? ViewGroup)?.endViewTransition(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logQuestHistoryScreenShowed()
    }

    override fun onResume() {
        super.onResume()
        // Reads the parent binding again on each resume, since the init coroutine may not have set
        // it yet.
        _userActivitiesFragmentBinding = ((parentFragment as? UserActivitiesFragment) ?: return)._binding ?: return
        // Each of the three parent status views is hidden here, and its listener hides it again
        // whenever it turns visible. While this tab is resumed, those views therefore stay hidden.
        _userActivitiesFragmentBinding!!.newDataAvailableParentView.hide()
        _userActivitiesFragmentBinding!!.newDataAvailableParentView.setOnVisibilityChangedListener {
            if(it != View.VISIBLE) return@setOnVisibilityChangedListener

            _userActivitiesFragmentBinding!!.newDataAvailableParentView.hide()
        }
        _userActivitiesFragmentBinding!!.updatingParentView.hide()
        _userActivitiesFragmentBinding!!.updatingParentView.setOnVisibilityChangedListener {
            if(it != View.VISIBLE) return@setOnVisibilityChangedListener

            _userActivitiesFragmentBinding!!.updatingParentView.hide()
        }
        _userActivitiesFragmentBinding!!.loadingDataParentView.hide()
        _userActivitiesFragmentBinding!!.loadingDataParentView.setOnVisibilityChangedListener {
            if(it != View.VISIBLE) return@setOnVisibilityChangedListener

            _userActivitiesFragmentBinding!!.loadingDataParentView.hide()
        }
    }

    // initialize all views
    private suspend fun initializeViews(){
        coroutineScope {
            // initialize users in current circle
            users.clear()
            // getCurrentCircle()!! throws when there is no circle, and the catch in onCreateView
            // handles it; users must be loaded before initializeQuests, which receives them.
            users.addAll(UserManager.getCircleUsersImmediately(getCurrentCircle()!!))

            // initialize places in current circle
            places.clear()
            places.addAll(PlacesManager.getCirclePlacesImmediately(getCurrentCircle()!!))

            // init data
            initializeQuests(getCurrentCircle() ?: return@coroutineScope, users, places)

            // initialize recycler view (adapter)
            initializeRecyclerView()

            // initialize all live data listeners
            if(::sourceFactory.isInitialized) initializeLiveDataListeners()
        }
    }

    // instantiate the adapter and add all quests data to it
    private fun initializeRecyclerView(){
        _binding!!.questsHistoryRecyclerView.setHasFixedSize(false)
        _binding!!.questsHistoryRecyclerView.setItemViewCacheSize(20)
        _binding!!.questsHistoryRecyclerView.setMotionEventSplittingEnabled(false)
        // Prefetching 10 items ahead, along with the 20-item view cache, smooths scrolling through
        // long histories.
        _binding!!.questsHistoryRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false).apply {
            isItemPrefetchEnabled  = true
            initialPrefetchItemCount = 10
        }

        (activity as? MainActivity)?._binding?.frameLayoutProgress?.hideWithAnimation()

        // Refers to the same list object as the field, not a copy.
        val users = users
        getCurrentCircle()?.let {
            // The adapter exists only when a circle is present; otherwise the page observer shows
            // an error toast instead of submitting lists.
            questsHistoryCardsAdapter = QuestsHistoryAdapter(this, this, users , it)
            // handling click event programmatically
            questsHistoryCardsAdapter!!.setOnItemClickListener { _, position ->
                val history = (questsHistoryCardsAdapter!!.currentList?.get(position)) as? QuestHistory
                launch {
                    try {
                        // Every lookup below ends the click silently when it yields null: task id,
                        // task, current user, circle or member id.
                        val taskId = (history ?: return@launch).taskId ?: return@launch
                        val quest = TaskManager.getTask(taskId) ?: return@launch
                        val currentMemberId = (getCurrentUser() ?: return@launch)
                            .getCircleMember(getCurrentCircle() ?: return@launch)?.id
                            ?: return@launch
                        val args = Bundle().apply {
                            putString("questId", quest.id)
                        }
                        // The quest's creator opens the editing screen, and anyone else opens the
                        // details screen; both receive the same "questId" argument.
                        if (quest.creatorMemberId == currentMemberId) {
                            findNavController().navigate(R.id.newQuestFragment, args)
                        } else {
                            findNavController().navigate(R.id.questDetailsFragment, args)
                        }
                    } catch (e: Exception){
                        Logger.error(e)
                    }
                }
            }
            _binding!!.questsHistoryRecyclerView.adapter = questsHistoryCardsAdapter
        }
    }

    // initialize listeners on recycler view (for adding next quest history items)
    private fun initializeListeners(){
        _binding!!.questsHistoryRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only at the bottom, and checking the idle state
                // makes this fire once the scroll settles there rather than during a fling.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Logger.debug("QuestHistory", "This is the end of quests history, is all data loaded value = ${isAllDataLoaded?.value}")
                    // The toast needs the data source to report that all data is loaded; a null
                    // LiveData or an unset value skips it.
                    if(isAllDataLoaded != null && isAllDataLoaded!!.value == true && !isEndToastShown){
                        Toast.makeText(activity ?: return, Resources.getString(R.string.quests_end), Toast.LENGTH_LONG).show()
                        isEndToastShown = true
                    }
                }
            }
        })
    }

    // initialize data model
    private suspend fun initializeQuests(circle: Circle, users: List<User>, places: List<Place>) {
        try {
            // The chosen limits supply maxHistoryDays, which bounds how far back the history is
            // requested.
            val limits = if(isCirclePremium) Preferences.premiumFeatureLimits else Preferences.freemiumFeatureLimits
            // Without a timeline date nothing is requested, and sourceFactory stays uninitialized.
            val date = TimelineManager.getDate() ?: return

            // each quests history will have a maximum amount of days
            val questsHistoryCardsLiveData = QuestsHistoryCardsManager.requestQuestsHistory(circle, users, places, date, limits.maxHistoryDays, this)
            // The returned pair gives the paged LiveData first and the data source factory second.
            mQuestsHistoryCardsLiveData = questsHistoryCardsLiveData.first
            sourceFactory = questsHistoryCardsLiveData.second
        } catch (e: Exception) {
            CrashlyticsManager.logException(Exception(e))
            Toast.makeText(app, Resources.getString(R.string.general_error_message), Toast.LENGTH_LONG).show()
            Logger.error("QuestHistory", e)
            e.printStackTrace()
            activity?.onBackPressed()
        }
    }

    // initialize live data listeners that will be useful to handle granular changes
    private fun initializeLiveDataListeners(){

        // listener for setting fragment visibility depend on view model data
        Transformations.switchMap(sourceFactory.questsCardDataSourceLiveData){
            it.isInitialLoadingDone
        }.observe(this) {
            Logger.debug("QuestHistory", "initial loading value changed to $it")
            // Only a true value, meaning the initial load is done, swaps the loading view for the
            // list or the empty view.
            if(!it) return@observe
            _binding!!.loadingStateParentView.root.hideWithAnimation()
            if(QuestsHistoryCardsManager.isDataAvailable()){
                _binding!!.emptyQuestsHistoryTabParentView.hideWithAnimation()
                _binding!!.questsHistoryRecyclerView.showWithAnimation()
            }
            else {
                _binding!!.questsHistoryRecyclerView.hideWithAnimation()
                _binding!!.emptyQuestsHistoryTabParentView.showWithAnimation()
            }
        }

        // listener for error during initial loading
        Transformations.switchMap(sourceFactory.questsCardDataSourceLiveData){
            it.loadingState
        }.observe(this) {
            // On an error, the fragment goes back only when nothing has been displayed yet, so a
            // failed later page keeps the items already shown.
            if(it == LoadingState.ERROR){
                _userActivitiesFragmentBinding!!.loadingMoreParentView.hide()
                val exception = Exception("Error when loading quest history")
                Toast.makeText(app, R.string.general_error_message, Toast.LENGTH_LONG).show()
                Logger.error(exception)
                CrashlyticsManager.logException(exception)
                if(questsHistoryCardsAdapter?.currentList.isNullOrEmpty())
                    activity?.onBackPressed()
                hideProgress()
            }
            else if(it == LoadingState.LOADED){
                _userActivitiesFragmentBinding!!.loadingMoreParentView.hide()
                if(questsHistoryCardsAdapter == null) return@observe

                if(isCirclePremium) {
                    _binding!!.questsHistoryRecyclerView.updateLayoutParams {
                        // For premium circles the height is fixed at the screen height from 20
                        // items on: 25 items use the screen height, while 12 items wrap content. A
                        // null currentList leaves the height unchanged.
                        height = if ((questsHistoryCardsAdapter!!.currentList?.size ?: return@updateLayoutParams) >= 20) realScreenSize.height.toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                } else {
                    _binding!!.questsHistoryRecyclerView.updateLayoutParams {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }

                // View switching is skipped while the parent's loading view is visible.
                if(_userActivitiesFragmentBinding!!.loadingDataParentView.visibility == View.VISIBLE) return@observe
                if(QuestsHistoryCardsManager.isDataAvailable()){
                    _binding!!.emptyQuestsHistoryTabParentView.show()
                    _binding!!.loadingStateParentView.root.hideWithAnimation()
                    _binding!!.emptyQuestsHistoryTabParentView.hideWithAnimation()
                    _binding!!.questsHistoryRecyclerView.showWithAnimation()
                }
                else {
                    _binding!!.loadingStateParentView.root.hideWithAnimation()
                    _binding!!.questsHistoryRecyclerView.hideWithAnimation()
                    _binding!!.emptyQuestsHistoryTabParentView.showWithAnimation()
                }
                hideProgress()
            }
            else if(it == LoadingState.LOADING){
                // The "loading more" view appears only once some data exists; the initial load
                // uses loadingStateParentView instead.
                if(!QuestsHistoryCardsManager.isDataAvailable()) return@observe
                _userActivitiesFragmentBinding!!.loadingMoreParentView.show()
            }
        }

        // remove observer if exist
        if(mQuestsHistoryCardsLiveData.hasObservers()) {
            Logger.debug("QuestHistory", "removing observer")
            mQuestsHistoryCardsLiveData.removeObserver(mQuestsHistoryObserver)
        }

        // handling data displaying on activity
        mQuestsHistoryObserver = Observer<PagedList<QuestHistoryItem>> { cards ->
            if(questsHistoryCardsAdapter == null) {
                Toast.makeText(context ?: return@Observer, Resources.getString(R.string.general_error_message), Toast.LENGTH_LONG).show()
                return@Observer
            }

            // update empty quests history parent
            if(cards.isNotEmpty()) {
                _binding!!.emptyQuestsHistoryTabParentView.hideWithAnimation()
                _binding!!.questsHistoryRecyclerView.showWithAnimation()
            }

            questsHistoryItems.addAll(cards)
            // Hands the new PagedList to the adapter, which replaces its current list.
            questsHistoryCardsAdapter!!.submitList(cards)
        }
        // The activity is the lifecycle owner, so this observer lasts as long as the activity. If
        // the fragment is detached, this returns and the all-loaded flag is never set up.
        mQuestsHistoryCardsLiveData.observe(activity ?: return, mQuestsHistoryObserver)

        isAllDataLoaded = Transformations.switchMap(sourceFactory.questsCardDataSourceLiveData){
            it.isAllDataLoaded
        }
        // An active observer is what keeps the switchMap result updating, so the scroll listener
        // can read its value.
        isAllDataLoaded?.observe(activity ?: return){
            Logger.debug("QuestHistory", "Just registering an observer to make this live data work")
        }
    }

    // utility function
    private fun hideProgress(onAnimationStart: () -> Unit = {}, onAnimationEnd: () -> Unit = {}) {
        // Animates the parent's loading view down to zero scale on both axes; both callbacks
        // default to doing nothing.
        _userActivitiesFragmentBinding!!.loadingDataParentView.also {
            Animations.objectScale(it, 0f, 0f,
                200,
                800,
                onAnimationStart = { onAnimationStart() },
                onAnimationEnd = { onAnimationEnd() })
        }
    }

    /**
     * Returns false on each call; the fragment adds no back-press behaviour of its own.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
