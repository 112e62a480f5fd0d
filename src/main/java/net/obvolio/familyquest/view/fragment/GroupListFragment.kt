/*
 * Shows the current user's chat groups in a list, with an empty-state screen when there are none,
 * and entry points to the circle group chat and to starting a one-to-one chat. The binding is
 * inflated once and kept, so onCreateView either builds the views and listeners or hands back the
 * cached root. Group data comes from a LiveData observed in initializeViews, and each emission
 * launches a main-thread coroutine that passes the list to GroupListInitializer. Presence changes,
 * listened for between onResume and onPause, launch GroupListPresenceUpdater once the adapter
 * exists, and the action objects are given the fragment itself.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ChatEmptyScreenBinding
import net.obvolio.familyquest.databinding.CircleMemberDialogBinding
import net.obvolio.familyquest.databinding.FragmentGroupsListBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.CircleMembersAdapter
import net.obvolio.familyquest.view.adapter.GroupListAdapter
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager

import org.jivesoftware.smack.packet.Presence

/**
 * Display all the groups of current user.
 */
class GroupListFragment : BaseFragment(), CoroutineScope {

    // Coroutine setup
    private val job = Job()
    /**
     * Joins the main dispatcher with the fragment's single Job, so every launch in this class runs
     * on the UI thread as a child of that one job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Held as a field rather than cleared with the view, so a recreated view reuses the same
     * inflated layout, adapter and observer.
     */
    internal lateinit var _binding: FragmentGroupsListBinding
    internal lateinit var groupListAdapter: GroupListAdapter
    internal lateinit var circleMemberAdapter: CircleMembersAdapter
    internal lateinit var groupDialog: MaterialDialog
    /**
     * Starts empty and is compared in hideEmptyView against the circle user count to choose the
     * start-chat label.
     */
    internal var currentCircleOneToOneGroups: List<ChatGroup> = listOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The isInitialized check makes setup run only on the first call, so listeners and the
        // LiveData observer are never registered twice.
        if (!::_binding.isInitialized) {
            _binding = FragmentGroupsListBinding.inflate(layoutInflater)
            initializeViews()
            initializeListener()
        } else {
            // Do not inflate the layout again; detach the existing root from its old parent
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root) // Remove layout
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initializeListener() {
        // Delegates to the activity's own back handling instead of popping navigation here.
        _binding.backButton.setOnClick { activity?.onBackPressed() }

        _binding.circleGroupParentView.setOnClick {
            // The action is constructed with the fragment and run through its invoke operator
            // inside a main-thread coroutine.
            launch {
                EnterCircleGroupAction(this@GroupListFragment)()
            }
        }

        _binding.startingChatParentView.setOnClick {
            launch {
                ShowMembersOrInviteAction(this@GroupListFragment)()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reset status bar before updating it to avoid fullscreen issues appearing
        StatusBarManager.resetStatusBar(requireActivity())
        StatusBarManager.changeStatusBarColor(requireActivity(), R.color.user_profile_bg_color)
        StatusBarManager.setStatusBarGrayIcon(requireActivity())

        // Hide the ad banner
        try {
            (activity as? MainActivity)?.let {
                it._binding.admobBannerParentView.hide()
            }
        } catch (e: Exception) {
        }

        // A new anonymous listener is registered on every resume and paired with the removal in
        // onPause.
        XMPPManager.addPresenceStateListener(object : XMPPManager.PresenceStateListener {
            override fun onPresenceChanged(newPresenceType: Presence.Type?, from: String) {
                // Refresh only once the group list adapter exists
                if (this@GroupListFragment::groupListAdapter.isInitialized) {
                    // Each presence event starts its own refresh coroutine, so rapid changes can
                    // run several updates in a row.
                    launch {
                        GroupListPresenceUpdater(this@GroupListFragment).run()
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // onResume adds the listener again
        XMPPManager.removePresenceStateListener()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setUpGroupsRecyclerView() {
        _binding.recyclerGroupCircleList.layoutManager = LinearLayoutManager(context)
        _binding.recyclerGroupCircleList.adapter = groupListAdapter
        // Adds a vertical divider between group rows.
        _binding.recyclerGroupCircleList.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
    }

    /**
     * Builds the "starting chat" dialog around an initially empty member list; rows appear only
     * after loadCircleMembers fills that same list instance.
     */
    internal fun showCircleMembersDialog() {
        // Inflate dialog
        val dialogBinding = CircleMemberDialogBinding.inflate(requireContext().inflater)
        dialogBinding.dialogTitle.text = Resources.getString(R.string.starting_chat_popup_title)

        val recyclerView = dialogBinding.circleMembersRecyclerView
        recyclerView.setHasFixedSize(true)
        // Keeps up to ten off-screen item views so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(10)
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        layoutManager.isItemPrefetchEnabled = true
        // Prefetch count only takes effect when this RecyclerView is nested inside another
        // scrolling container.
        layoutManager.initialPrefetchItemCount = 4
        recyclerView.layoutManager = layoutManager
        val circleUsersList = ArrayList<User>()
        circleMemberAdapter = CircleMembersAdapter(
            context = requireContext(),
            users = circleUsersList,
            coroutineScope = this,
            showOnlineStateIfNeeded = true
        )
        recyclerView.adapter = circleMemberAdapter

        // Must come after circleMemberAdapter is assigned, because the listener is set on that
        // adapter.
        initializeRecyclerViewItemListener()

        dialogBinding.cancelDialogTextView.setOnClick {
            // Guards the lateinit field, since the listener is attached before groupDialog is
            // assigned further down.
            if (::groupDialog.isInitialized) {
                groupDialog.dismiss()
            }
        }

        // Load circle members
        launch {
            // The list is wrapped in an ObjectRef holder for the loader; because launch dispatches
            // later, loading starts only after the dialog below is created and shown.
            loadCircleMembers(Ref.ObjectRef<MutableList<User>>().apply { element = circleUsersList }, this@GroupListFragment, recyclerView)
        }

        // Create dialog
        groupDialog = DialogManager.create(
            context = requireContext(),
            view = dialogBinding.root
        )
        groupDialog.show()

    }

    private fun setUpGroupListAdapter() {
        // Every tap on a group row enters that group with the one-to-one flag set to true.
        groupListAdapter.setOnItemClickListener(object : GroupListAdapter.OnItemClickListener {
            override fun onItemClick(group: ChatGroup) {
                // Enter group
                enterGroup(group.id, true)

            }
        })

        groupListAdapter.setOnItemLongClickListener(GroupListItemLongClickListener())
    }

    private fun initializeRecyclerViewItemListener() {
        circleMemberAdapter.setOnItemClickListener(object :
            CircleMembersAdapter.OnItemCircleMemberClickListener {
            // Tapping a member runs the action that opens a one-to-one chat with that user.
            override fun onItemClick(user: User, position: Int) {
                launch {
                    EnterOneToOneGroupAction(user, this@GroupListFragment)()
                }
            }
        })
    }

    private fun initializeViews() {
        // Created before setUpGroupsRecyclerView, which attaches this adapter to the list.
        groupListAdapter = GroupListAdapter(this)
        setUpGroupsRecyclerView()
        setUpGroupListAdapter()

        try {
            // Observed with the fragment as lifecycle owner, not the view, matching the binding
            // that outlives view recreation; each emission passes the launched coroutine's own
            // scope to the initializer.
            ChatsManager.getAllGroups().observe(this, Observer { groupList ->
                launch {
                    GroupListInitializer(this@GroupListFragment, groupList).run(this)
                }
            })
        } catch (e: Exception) {
            // A failure to obtain or observe the groups is logged and leaves the list empty.
            Logger.error(e)
        }
    }

    companion object {
        private const val USERS_PARENT_VIEW_HEIGHT = 375
        private const val USER_ITEM_HEIGHT = 75
        private const val KEY_GROUP_URL = "groupUrl"
        private const val GROUP_HANDLER_ID = "HANDLER_GROUP_LIST"
        private const val CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_GROUP_LIST"
    }

    /**
     * Opens the chat screen, passing the group id and one-to-one flag under the keys "groupId" and
     * "oneToOneGroup".
     */
    internal fun enterGroup(groupId: String, isOneToOneGroup: Boolean) {
        // Navigate to chat fragment
        findNavController().navigate(R.id.chatFragment,
            Bundle().apply {
                putBoolean("oneToOneGroup", isOneToOneGroup)
                putString("groupId", groupId)
            })
    }

    /**
     * Replaces the list with the empty layout and picks its call to action: more than one circle
     * user gives "start a new chat", otherwise "invite people".
     */
    internal fun showEmptyView(circleUsersCount: Int) {
        val displaySize = DisplayUtils.getRealScreenSize(requireActivity())
        _binding.recyclerGroupCircleList.hide()
        val emptyBinding = ChatEmptyScreenBinding.inflate(requireContext().inflater)

        // Adjust arrow image view pointing to the add parent view
        val arrowImageView = emptyBinding.arrowImageView
        arrowImageView.updateLayoutParams<LinearLayout.LayoutParams> {
            // Sizes the arrow to 55 percent of the real screen width, for example 1080 px wide
            // gives 594 px.
            width = (displaySize.width * 0.55).toInt()
        }

        _binding.emptyParentView.show()
        // Clearing first keeps repeated calls from stacking several empty layouts.
        _binding.emptyParentView.removeAllViews()
        _binding.emptyParentView.addView(emptyBinding.root)
        emptyBinding.animationView.playAnimation()
        if (circleUsersCount > 1) {
            emptyBinding.addMemberTextView.text = Resources.getString(R.string.start_a_new_chat)
        } else {
            emptyBinding.addMemberTextView.text = Resources.getString(R.string.invite_people)
        }
        emptyBinding.animationView.addAnimatorListener(
            EmptyViewAnimatorListener(emptyBinding)
        )
        // The click action receives the user count so it can act on the same case the label shows.
        emptyBinding.addParentView.setOnClick(
            EmptyViewInviteAction(circleUsersCount, this)
        )
        _binding.recyclerGroupCircleList.hide()
        _binding.startingChatParentView.hide()
        _binding.recentChatsTextView.hide()
    }

    internal fun hideEmptyView(circleUsersCount: Int) {
        _binding.emptyParentView.removeAllViews()
        _binding.emptyParentView.hide()
        _binding.recyclerGroupCircleList.show()
        _binding.startingChatParentView.show()
        // With 4 circle users and 2 one-to-one groups, 2 < 3 shows "start a new chat"; with 3
        // groups the check fails and "invite people" is shown.
        if (currentCircleOneToOneGroups.size < circleUsersCount - 1) {
            _binding.startChatTextview.text = Resources.getString(R.string.start_a_new_chat)
        } else {
            _binding.startChatTextview.text = Resources.getString(R.string.invite_people)
        }
    }


}
