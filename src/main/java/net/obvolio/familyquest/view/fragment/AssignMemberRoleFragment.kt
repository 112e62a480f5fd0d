/*
 * Shows a list of other circle members so the user can mark each one as guardian or child, then
 * saves those roles. onCreateView inflates the binding once and reuses it, then launches a
 * main-thread coroutine. That coroutine loads the user states, builds the list and then attaches
 * the listeners. Click handlers change roles directly in the shared usersStates list. The proceed
 * button sends each role to CircleMemberManager and then goes back.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.databinding.FragmentAssignMemberRoleBinding
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.adapter.AssignMemberRoleAdapter
import kotlin.coroutines.CoroutineContext

class AssignMemberRoleFragment : BaseFragment(), CoroutineScope {

    private var _binding: FragmentAssignMemberRoleBinding? = null
    /**
     * Parent job of every coroutine launched in this scope, all of which run on Dispatchers.Main.
     */
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var assignMemberRoleAdapter: AssignMemberRoleAdapter? = null
    /**
     * Holds the layout's original top margin, stored on the first call, so repeated calls don't
     * stack the status bar height: with 16 and a 24 status bar, each call sets 40 rather than 40,
     * then 64.
     */
    private var titleBaseTopMargin: Int? = null
    /**
     * The adapter gets this same list, so role changes made by clicks are what the proceed button
     * later saves.
     */
    val usersStates = mutableListOf<UserState>()

    private fun initializeViews() {
        val view = _binding!!
        // set title text view margin
        view.apply {
            assignMemberScreenTitleTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
                val baseTopMargin = titleBaseTopMargin ?: topMargin.also { titleBaseTopMargin = it }
                topMargin = baseTopMargin + DisplayUtils.getStatusBarHeight(requireActivity())
            }
            // set up recycler view
            assignMemberRoleRecyclerView.apply {
                // If setup fails here, assignMemberRoleAdapter stays null and the !! in
                // initializeListeners throws, which the catch in onCreateView logs.
                try {
                    setHasFixedSize(true)
                    setItemViewCacheSize(10)
                    layoutManager = LinearLayoutManager(this@AssignMemberRoleFragment.requireContext(), LinearLayoutManager.VERTICAL, false).apply {
                        isItemPrefetchEnabled = true
                        initialPrefetchItemCount = 10
                    }
                    assignMemberRoleAdapter = AssignMemberRoleAdapter(this@AssignMemberRoleFragment, usersStates)
                    adapter = assignMemberRoleAdapter
                } catch (exception: Exception) {
                    Logger.error("Error initializing family user states adapter/recycler view, cause: ${exception.cause}", exception)
                }
            }
        }
    }

    private fun initializeListeners() {
        val view = _binding!!
        view.apply {
            assignMemberScreenDetailsParentView.setOnClick {
                ActionTutorialsFragment.showRolesTutorial(this@AssignMemberRoleFragment)
            }
            // adapterPosition indexes usersStates directly, so adapter rows must keep the list's
            // order; only the in-memory role changes until proceed is pressed.
            assignMemberRoleAdapter!!.setOnGuardianClickListener { _, adapterPosition ->
                usersStates[adapterPosition].role = Role.ADMIN
            }
            assignMemberRoleAdapter!!.setOnChildClickListener { _, adapterPosition ->
                usersStates[adapterPosition].role = Role.MEMBER
            }
            assignMemberProceedButton.setOnClick {
                // Members are updated one after another in list order. The inner catch lets the
                // remaining members still be updated when one fails, and the screen goes back
                // whether or not any update succeeded.
                launch {
                    try {
                        usersStates
                                .forEach {
                                    try {
                                        // members without a circle member record are skipped
                                        val circleMember = it.getCircleMember() ?: return@forEach
                                        CircleMemberManager.updateCircleMemberRole(circleMember, it.role)
                                    } catch (exception: Exception) {
                                        Logger.error("Couldn't update user ${it.userId} with new role, cause: ${exception.cause}", exception)
                                    }
                                }
                    } catch (exception: Exception) {
                        Logger.error("Couldn't update users with new roles, cause: ${exception.cause}", exception)
                    }
                    // Does nothing if the fragment is no longer attached to an activity.
                    activity?.onBackPressed()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The existing binding is reused when the view is recreated. Its root is removed from any
        // old parent so it can be returned again.
        _binding = _binding ?: FragmentAssignMemberRoleBinding.inflate(layoutInflater)
        val view = _binding!!

        (view.root.parent as? ViewGroup)?.removeView(view.root)
        (view.root.parent as? ViewGroup)?.endViewTransition(view.root)

        FirebaseAppEventsManager.AppEvent.logAssignMemberScreenShowed()

        // initialize view
        launch {
            try {
                usersStates.clear()
                // Example: with the current user A, an already reviewed B and an unreviewed C,
                // only C is listed. If currentUser is null, nobody is excluded by id. If
                // currentCircle is null, the !! throws, the catch below logs it and the list stays
                // empty.
                usersStates.addAll(currentCircle!!.getUsersStates().filter { !it.roleReviewed && it.userId != currentUser?.id })
                // Views must come first because initializeListeners relies on the adapter created
                // there.
                initializeViews()
                initializeListeners()
            } catch (exception: Exception) {
                Logger.error("Couldn't initialize assign member role screen, cause: ${exception.cause}", exception)
            }
        }
        return view.root
    }

}
