package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.FeatureLimits
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.sameContentWith
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.CircleMembersStatesAdapter
import net.obvolio.familyquest.view.manager.StatusBarManager

class HomeFragment : BaseFragment(R.layout.fragment_home), CoroutineScope, OnBackPressedListener {

    private val usersStatesMediatorLiveData = MediatorLiveData<List<UserState>>()
    private val circleUsersStates = MutableLiveData<List<UserState>>()

    private var isInitialized = false

    private lateinit var featureLimits: FeatureLimits

    lateinit var circleMembersStatesAdapter: CircleMembersStatesAdapter

    companion object {
        var homeFragmentTag: String? = null

        var homeFragmentId: Int = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CrashlyticsManager.assertUserAndCircleExistence()

        FirebaseAppEventsManager.AppEvent.logHomeScreenShowed()
        val mainActivity = activity as? MainActivity
        // The user config LiveData is created once per activity and only when a current user with
        // an id exists.
        if (mainActivity != null && mainActivity.userConfigLiveData == null) {
            getCurrentUser()?.id?.let {
                mainActivity.userConfigLiveData = UserManager.getUserConfigLiveData(it)
            }
        }

        // Setup runs once per fragment instance; a view recreated on the same instance (for
        // example after returning from the back stack) skips it, so the observers, adapter and
        // launched jobs are not duplicated.
        if (!isInitialized) {

            // When the fragment is not attached, returning here leaves isInitialized false, so
            // setup is retried on the next view creation.
            val statusBarHeight = StatusBarManager.getStatusBarHeight(activity ?: return)
            val processedUnreadNotificationsWidgetMinTopPaddingInPx = 10.dpToPixels()

            launch {
                try {
                    // The non-null assertion throws when there is no current circle or no limits;
                    // the catch only logs it, which leaves featureLimits uninitialized, and any
                    // later read then throws.
                    featureLimits = getCurrentCircle()?.getFeatureLimits()!!
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            initListener()

            val currentCircleUsersStates = UserManager.currentCircleLiveData.switchMap { circle ->
                UserStateManager.getUsersStatesLiveData(circle)
            }

            usersStatesMediatorLiveData.apply {
                addSource(currentCircleUsersStates) { usersStates ->

                    val orderedUsersStates = getOrderedMembersList(usersStates)

                    // An ordered list is pushed only when its content differs from the current
                    // value, so repeated emissions of the same states do not trigger adapter
                    // updates.
                    if ((circleUsersStates.value == null || circleUsersStates.value?.sameContentWith(
                                    orderedUsersStates
                            ) == false)
                    ) {
                        Logger.debug("changing circleUsersStates value")

                        circleUsersStates.value = orderedUsersStates
                    }
                }

                // The mediator only forwards values while it has an active observer, so this empty
                // observer tied to the activity keeps the addSource callback running.
                observe(activity ?: return) {}
            }

            // Observed with the activity as owner, so updates keep arriving while the activity is
            // alive, even when this fragment's view is not shown.
            circleUsersStates.observe(activity ?: return) { usersStates ->
                this@HomeFragment.launch(Dispatchers.Main) {
                    // The adapter is built asynchronously below, so states that arrive before it
                    // exists are dropped; the adapter starts from its own immediate fetch instead.
                    if (::circleMembersStatesAdapter.isInitialized) {
                        circleMembersStatesAdapter.updateUsersStates(usersStates)
                    }
                }
            }

            with(_binding.usersStatesRecyclerView) {
                // Thirty matches the prefetch count below, so up to thirty member items can stay
                // bound without being rebound while scrolling.
                setItemViewCacheSize(30)
                // Disabling split touches stops two member items from receiving taps at the same
                // moment.
                isMotionEventSplittingEnabled = false

                layoutManager = LinearLayoutManager(activity).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                    initialPrefetchItemCount = 30
                    isItemPrefetchEnabled = true
                }

                launch initAdapter@{
                    try {
                        val usersStates = getOrderedMembersList(
                                UserStateManager.getUsersStatesImmediately(
                                        getCurrentCircle() ?: return@initAdapter
                                )
                        )

                        circleMembersStatesAdapter = CircleMembersStatesAdapter(
                                this@HomeFragment,
                                usersStates.filter { it.userId == getCurrentUser()?.id }.firstOrNull()
                                        ?: return@initAdapter,
                                usersStates,
                                this@HomeFragment
                        )

                        adapter = circleMembersStatesAdapter
                        circleMembersStatesAdapter.setOnItemClickListener { _, _ -> }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }

            // Runs on the application scope, so preloading every member image into Glide's cache
            // continues even if this fragment is destroyed; members with no user id are skipped.
            app.launch(Dispatchers.Default) {
                UserStateManager.getUsersStatesImmediately(getCurrentCircle() ?: return@launch).map { userState ->
                    UserManager.getUserImmediately(userState.userId ?: return@map)
                            .getUserImageStorageReference().also {
                                Glide.with(app).load(it)
                                        .submit()
                            }
                }
            }

            isInitialized = true

            launch {
                try {
                    showDialogs()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            // Non-member roles are sent to role assignment while some circle members still need a role.
            launch {
                try {
                    val circleMember = getCurrentUser()?.getCircleMember(getCurrentCircle() ?: return@launch)
                            ?: return@launch
                    // Only non-member roles can assign roles, so a plain member never gets the
                    // redirect.
                    if (circleMember.role == Role.MEMBER) return@launch

                    val circleMembers = CircleMemberManager.getCircleMembers(
                            getCurrentCircle()?.id ?: return@launch
                    )
                    val predicate: (CircleMember) -> Boolean = { it.role == null }
                    // One circle member with no role is enough to open role assignment.
                    if (circleMembers.filter(predicate).isNotEmpty()) {
                        findNavController().navigate(R.id.assignMemberRoleFragment)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

}
