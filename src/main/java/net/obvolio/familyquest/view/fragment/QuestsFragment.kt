/*
 * Shows the current circle's quests as two switchable lists, ongoing and done, and adapts the
 * screen to the current member's role. onCreateView inflates the binding once and reuses it when
 * the view is recreated. On that first inflation, initView sets up the role observer, builds both
 * TasksAdapter instances and subscribes to the circle's task LiveData, while initializeListeners
 * wires the tab bar and buttons. onViewCreated may start one of two tutorials, and onResume and
 * onPause register and unregister a connectivity receiver whose callback calls handleNetworkState.
 */
package net.obvolio.familyquest.view.fragment

import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.broadcastreceiver.ChangeNetworkStateReceiver
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.callback.ValueCallback
import net.obvolio.familyquest.databinding.FragmentQuestsBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.TextUtils
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.TasksAdapter
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager

/**
 * The fragment is its own CoroutineScope, so bare launch calls inside it run on the main thread as
 * children of job.
 */
class QuestsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Kept for the fragment's lifetime rather than the view's. onCreateView checks isInitialized
     * to reuse it, so initView and initializeListeners run only on the first inflation.
     */
    internal lateinit var _binding: FragmentQuestsBinding

    /**
     * A new instance is created on each registerChangeNetworkStateReceiver call, and onPause
     * unregisters whichever instance is current.
     */
    private lateinit var changeNetworkStateReceiver: ChangeNetworkStateReceiver
    private var isInitialized: Boolean = false

    /**
     * Parent of every coroutine started through this scope's launch, combined with
     * Dispatchers.Main in coroutineContext.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Assigned inside initView's coroutine, so it stays null until that coroutine gets past the
     * user, circle and member checks.
     */
    private var tasksLiveData: LiveData<List<Task>>? = null

    /**
     * Replaced together with the receiver on each registration. Its onValueReturned ignores the
     * Boolean and always calls handleNetworkState.
     */
    private lateinit var networkStateValueCallback: ValueCallback<Boolean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The tag is stored in the companion and appended to MainActivity.parentFragmentsTags each
     * time the view is created, including when the view is recreated with the retained binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        questsFragmentTag = tag
        questsFragmentTag?.let { MainActivity.parentFragmentsTags.add(it) }

        if (!this::_binding.isInitialized) {
            _binding = FragmentQuestsBinding.inflate(layoutInflater)

            initView()
            initializeListeners()

            return _binding.root
        } else {
            // Do not inflate the layout again.
            // The returned View of onCreateView will be added into the fragment.
            // However it is not allowed to be added twice even if the parent is same.
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        return _binding.root
    }

    /**
     * Logs the screen analytics event on every view creation. A coroutine then shows at most one
     * tutorial: the complete-quest tutorial takes precedence and returns early; otherwise the
     * use-points tutorial may appear.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseAppEventsManager.AppEvent.logQuestsScreenShowed()

        launch {
            try {
                // The filter keeps every unfinished task for ADMIN and OWNER, but the role check
                // below lets only a MEMBER see the tutorial. So it appears only for a MEMBER with
                // an unfinished task assigned to them. Example: a MEMBER with two assigned tasks,
                // one done, gets a one-item list and sees the tutorial.
                if (!Preferences.isCompleteQuestTutorialWatched) {
                    // A missing user, circle or circle member ends the coroutine with neither
                    // tutorial.
                    val user = currentUser ?: return@launch
                    val member = user.getCircleMember(currentCircle ?: return@launch) ?: return@launch

                    val tasks = TaskManager.getTasksImmediately()
                    val tasksList = tasks.filter {
                        (member.role == Role.ADMIN ||
                                member.role == Role.OWNER ||
                                member.id == it.assignMemberId) &&
                                !it.isDone
                    }

                    if (tasksList.isNotEmpty() && member.role == Role.MEMBER) {
                        ActionTutorialsFragment.showCompleteQuestTutorial(this@QuestsFragment)
                        return@launch
                    }
                }

                // Shown to anyone whose role is not MEMBER, including when no matching member is
                // found, as soon as any circle member has more than zero reward points.
                if (!Preferences.isUsePointTutorialWatched) {
                    val circleMembers = CircleMemberManager.getCircleMembersImmediately(currentCircle ?: return@launch)
                    val currentMember = circleMembers.find {
                        it.userId == currentUser?.id
                    }
                    if (currentMember?.role == Role.MEMBER) return@launch

                    val isAnyMemberHasPoints = circleMembers.filter {
                        it.rewordPoints > 0
                    }.isNotEmpty()

                    if (isAnyMemberHasPoints) {
                        ActionTutorialsFragment.showUsePointsTutorial(this@QuestsFragment)
                        return@launch
                    }
                }
            } catch (ex: Exception) {
                // Failed lookups are logged and swallowed, so a failure only means no tutorial is
                // shown.
                Logger.error(ex)
            }
        }
    }

    /**
     * Registers a new receiver on every resume, which pairs with the unregister in onPause.
     */
    override fun onResume() {
        super.onResume()

        try {
            // Turn on network state listener callback
            registerChangeNetworkStateReceiver()

            _binding.offLineView.visibility
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    /**
     * Sets the static labels and icons, then launches a coroutine that observes member and task
     * LiveData with this fragment as lifecycle owner.
     */
    private fun initView() {
        _binding.twoOptionBarIncluder.parentView.setBackgroundResource(R.color.transparent)
        _binding.twoOptionBarIncluder.firstOptionsTextView.text = Resources.getString(R.string.ongoing)
        _binding.twoOptionBarIncluder.secondOptionTextView.text = Resources.getString(R.string.done)

        _binding.addQuestImageView.setIcon(R.drawable.create_quest)
        _binding.addQuestImageView.setBackground(R.drawable.shape_primary_gradient)
        _binding.editPointImageView._binding.roundedButtonImageView.setImageBitmap(null)
        _binding.editPointImageView.setBackground(R.drawable.shape_primary_gradient)

        // Pushes the action bar below the status bar. updateLayoutParams is inline, so with no
        // activity attached the return leaves initView entirely and the coroutine below never
        // starts.
        _binding.actionParParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
            topMargin = StatusBarManager.getStatusBarHeight(activity ?: return)
        }

        launch {
            try {
                val userId = currentUser?.id ?: return@launch
                val circleId = currentCircle?.id ?: return@launch
                // Runs again whenever the member's data changes. It refreshes the points counter
                // and switches the layout between the member view and the admin/owner view.
                CircleMemberManager.getCircleMember(userId, circleId).observe(this@QuestsFragment) {
                    if (it == null) return@observe

                    _binding.rewordPointsTextView.text = it.rewordPoints.toString()

                    // Roles other than ADMIN and OWNER get a read-only screen. The hint is
                    // disabled and shows the no-task text, the create and points-edit controls are
                    // hidden, and the member's own points counter is shown.
                    if (it.role != Role.ADMIN && it.role != Role.OWNER) {
                        _binding.addQuestHintTextView.isEnabled = false
                        _binding.addQuestHintTextView.isClickable = false
                        _binding.addQuestHintTextView.text = Resources.getString(R.string.no_task)

                        _binding.addQuestImageView.hide()
                        _binding.addQuestLockImageView.hide()
                        _binding.editPointParentView.hide()
                        _binding.rewordPointsParentView.show()
                        _binding.titleTextView.setGravity(Gravity.START)

                        // The 135dp padding is on the same side as the points counter and the 24dp
                        // padding on the other side, so the two values swap for right-to-left
                        // languages.
                        if (LanguageManager.isRightToLeft()) {
                            _binding.titleTextView.setPadding(135.dpToPixels().toInt(), 0, 24.dpToPixels().toInt(), 0)
                        } else {
                            _binding.titleTextView.setPadding(24.dpToPixels().toInt(), 0, 135.dpToPixels().toInt(), 0)
                        }
                    } else {
                        // The hint text is set before the image is added, so addImageToTextView
                        // works on the new text.
                        _binding.addQuestHintTextView.text = Resources.getString(R.string.create_a_new_quest_hint_text)
                        TextUtils.addImageToTextView(
                            _binding.addQuestHintTextView,
                            "+",
                            R.drawable.add_quest_ic,
                            32.dpToPixels().toInt(),
                            32.dpToPixels().toInt()
                        )

                        _binding.addQuestHintTextView.isEnabled = true
                        _binding.addQuestHintTextView.isClickable = true

                        _binding.addQuestImageView.show()
                        _binding.editPointParentView.show()
                        // addQuestLockUpdate runs on the app-level scope rather than under this
                        // fragment's job.
                        app.launch(Dispatchers.Main) { addQuestLockUpdate() }
                        _binding.rewordPointsParentView.hide()
                        _binding.titleTextView.setGravity(Gravity.CENTER)
                        _binding.titleTextView.setPadding(0, 0, 0, 0)
                    }
                }

                // The member is looked up separately from the observer above, and its id is passed
                // to both adapters.
                val member = currentUser?.getCircleMember(
                    currentCircle ?: return@launch
                ) ?: return@launch
                // Both adapters start empty and are filled only by the task observer below.
                val ongoingTasksAdapter = TasksAdapter(
                    member.id,
                    emptyList(),
                    this@QuestsFragment,
                    requireActivity()
                )
                val doneTasksAdapter = TasksAdapter(
                    member.id,
                    emptyList(),
                    this@QuestsFragment,
                    requireActivity()
                )

                // Ongoing items use the task click listener with the member, while done items open
                // the details listener.
                ongoingTasksAdapter.setOnItemClickListener(
                    QuestsFragmentTaskClickListener(this@QuestsFragment, member)
                )
                doneTasksAdapter.setOnItemClickListener(QuestsFragmentTaskDetailsClickListener(this@QuestsFragment))

                // Both lists cache up to 30 off-screen item views and do not split multi-touch, so
                // two items can't be pressed at once. Prefetch counts differ: 10 for ongoing and
                // 30 for done.
                _binding.ongoingRecyclerView.apply {
                    setItemViewCacheSize(30)
                    isMotionEventSplittingEnabled = false
                    layoutManager =
                        LinearLayoutManager(context).apply {
                            orientation = RecyclerView.VERTICAL
                            initialPrefetchItemCount = 10
                            isItemPrefetchEnabled = true
                        }
                    adapter = ongoingTasksAdapter
                }

                _binding.doneRecyclerView.apply {
                    setItemViewCacheSize(30)
                    isMotionEventSplittingEnabled = false
                    layoutManager =
                        LinearLayoutManager(context).apply {
                            orientation = RecyclerView.VERTICAL
                            initialPrefetchItemCount = 30
                            isItemPrefetchEnabled = true
                        }
                    adapter = doneTasksAdapter
                }

                // If currentCircle has become null, the coroutine ends here after the adapters are
                // attached, so both lists stay empty.
                tasksLiveData =
                    TaskManager.getTasks(
                        currentCircle?.id ?: return@launch
                    )
                // Each emission refreshes the add button, switches between the empty screen and
                // the lists, and refills both adapters.
                tasksLiveData?.observe(this@QuestsFragment) { tasksList ->
                    this@QuestsFragment.launch { addQuestButtonUpdate() }

                    // The subscribe banner is refreshed only when there are tasks. With no tasks
                    // it is hidden along with the lists.
                    if (!tasksList.isNullOrEmpty()) {
                        _binding.emptyScreenView.hide()
                        _binding.tasksParentView.show()
                        this@QuestsFragment.launch { subscribeBannerUpdate() }
                    } else {
                        _binding.emptyScreenView.show()
                        _binding.tasksParentView.hide()
                        _binding.subscribeParentView.hide()
                    }

                    // Splits the tasks by isDone and reverses each part of the emitted order.
                    // Example: [A, B(done), C] gives ongoing [C, A] and done [B].
                    val ongoingTasks: List<Task> =
                        tasksList.filter { !it.isDone }.reversed()
                    val doneTasks: List<Task> =
                        tasksList.filter { it.isDone }.reversed()

                    ongoingTasksAdapter.setData(ongoingTasks)
                    doneTasksAdapter.setData(doneTasks)

                    // Full redraw of both lists after every setData call.
                    ongoingTasksAdapter.notifyDataSetChanged()
                    doneTasksAdapter.notifyDataSetChanged()
                }
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }
    }

    /**
     * Each tab handler swaps the highlight, text colours and shadow between the two options and
     * shows only its own RecyclerView.
     */
    private fun initializeListeners() {
        _binding.twoOptionBarIncluder.firstOptionsTextView.setOnClick {
            _binding.twoOptionBarIncluder.firstOptionsBackgroundView.setBackgroundResource(R.drawable.shape_orange_gradient)
            _binding.twoOptionBarIncluder.secondOptionBackgroundView.setBackgroundResource(R.color.transparent)
            _binding.twoOptionBarIncluder.firstOptionsTextView.setTextColor(Resources.getColor(R.color.white))
            _binding.twoOptionBarIncluder.secondOptionTextView.setTextColor(Resources.getColor(R.color.border_gray_color))
            _binding.twoOptionBarIncluder.firstOptionsParentView.background =
                Resources.getDrawable(R.drawable.orange_shadow_9patch)
            _binding.twoOptionBarIncluder.secondOptionParentView.background = null
            _binding.ongoingRecyclerView.show()
            _binding.doneRecyclerView.hide()
        }

        _binding.twoOptionBarIncluder.secondOptionTextView.setOnClick {
            _binding.twoOptionBarIncluder.secondOptionBackgroundView.setBackgroundResource(R.drawable.shape_orange_gradient)
            _binding.twoOptionBarIncluder.firstOptionsBackgroundView.setBackgroundResource(R.color.transparent)
            _binding.twoOptionBarIncluder.secondOptionTextView.setTextColor(Resources.getColor(R.color.white))
            _binding.twoOptionBarIncluder.firstOptionsTextView.setTextColor(Resources.getColor(R.color.border_gray_color))
            _binding.twoOptionBarIncluder.firstOptionsParentView.background = null
            _binding.twoOptionBarIncluder.secondOptionParentView.background =
                Resources.getDrawable(R.drawable.orange_shadow_9patch)
            _binding.doneRecyclerView.show()
            _binding.ongoingRecyclerView.hide()
        }

        // Nothing happens when showNoInternetConnection returns true. Otherwise the first tap
        // shows the create-quest tutorial, and later taps go to the new-quest screen.
        _binding.addQuestHintTextView.setOnClick {
            if (DialogManager.showNoInternetConnection(context ?: return@setOnClick)) return@setOnClick

            if (!Preferences.isCreateQuestTutorialWatched)
                ActionTutorialsFragment.showCreateQuestTutorial(this@QuestsFragment)
            else
                findNavController().navigate(R.id.newQuestFragment)
        }

        _binding.addQuestImageView.setOnClick {
            // newQuestClick runs on the app-level scope, not this fragment's job.
            app.launch(Dispatchers.Main) {
                newQuestClick()
            }
        }

        _binding.editPointImageView.setOnClick {
            // Applies the same connectivity check as the hint before the points tutorial runs in
            // the fragment's scope.
            if (DialogManager.showNoInternetConnection(context ?: return@setOnClick)) return@setOnClick
            launch {
                showPointsParentTutorial(this@QuestsFragment)
            }
        }

        _binding.subscribeButton.setOnClick {
            OneFeatureSubscriptionFragment.startTaskManagementSubscriptionScreen(this)
        }

        // Runs the first tab's handler, so the screen opens on ongoing quests with matching tab
        // styling.
        _binding.twoOptionBarIncluder.firstOptionsTextView.performClick()
    }

    /**
     * Listens for the connectivity-change broadcast action. Each received change reaches
     * handleNetworkState on the main dispatcher through the callback.
     */
    private fun registerChangeNetworkStateReceiver() {
        networkStateValueCallback = object : ValueCallback<Boolean> {
            override fun onValueReturned(value: Boolean?) {
                launch { handleNetworkState() }
            }
        }

        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        changeNetworkStateReceiver = ChangeNetworkStateReceiver(networkStateValueCallback)
        context?.registerReceiver(changeNetworkStateReceiver, filter)
    }

    /**
     * Balances the registration made in onResume.
     */
    override fun onPause() {
        super.onPause()
        context?.unregisterReceiver(changeNetworkStateReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("DDDDD", "Quest fragment destroyed")
    }

    /**
     * While the offline view is visible, back finishes this activity and those below it in the
     * task with the same affinity, and reports the press as handled. Otherwise it returns false so
     * the caller handles it.
     */
    override fun onBackPressed(): Boolean {
        if (_binding.offLineView.visibility == View.VISIBLE) {
            activity?.finishAffinity()
            return true
        }

        return false
    }

    companion object {
        /**
         * Set to the fragment's tag on each onCreateView; "-1" is only the starting value.
         */
        var questsFragmentTag: String? = "-1"
    }
}
