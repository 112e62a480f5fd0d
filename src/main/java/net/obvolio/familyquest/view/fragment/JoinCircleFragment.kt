/*
 * Shows the members of the circle behind a stored invitation code and joins the current user to it
 * when they tap continue. Each view creation runs updateUI, which reads the code from Preferences,
 * fills the member list and fetches the circle into circleAndUsers and invitationCircle. The
 * continue handler fetches again, either skips the join for an existing member or joins and
 * updates subscriptions and the current circle, and then hands off to navigateTo. invitationCircle
 * is only assigned by updateUI's fetch, so the continue path depends on that fetch having finished
 * first.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.api.manager.setCurrentCircle
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.manager.UserMovementManager
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentJoinCircleBinding
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.adapter.CircleMembersAdapter
import net.obvolio.familyquest.view.manager.DialogManager

@Suppress("JoinDeclarationAndAssignment", "LeakingThis")
class JoinCircleFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Parent of every coroutine launched through this scope, so they can all be cancelled together
     * through it.
     */
    private val job = Job()

    /**
     * Every launch in this fragment starts on the main thread, which lets results go straight into
     * views and dialogs.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Starts empty and is only passed to the adapter; fetched members reach the list through
     * adapter.setData instead.
     */
    private var users: List<User> = mutableListOf()
    /**
     * Copied from Preferences.invitationCode in updateUI; while it is null, nothing is fetched and
     * the member list stays empty.
     */
    var code: String? = null

    /**
     * Kept across view recreation so onCreateView can reuse the already built view rather than
     * inflate a new one.
     */
    private lateinit var _binding: FragmentJoinCircleBinding

    /**
     * first is the invited circle and second its members; assigned once in updateUI and again when
     * continue is tapped.
     */
    lateinit var circleAndUsers: Pair<Circle, List<User>>
    lateinit var invitationCircle: Circle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Reuse the already inflated view, detaching it from its previous parent
        val view = if (::_binding.isInitialized) {
            // A view can have only one parent, and adding one that is still attached to a new
            // container throws IllegalStateException.
            val parentView = _binding.root
            (parentView.parent as? ViewGroup)?.removeView(parentView)
            (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
            parentView
        } else {
            _binding = FragmentJoinCircleBinding.inflate(layoutInflater)
            _binding.root
        }

        // Runs on every view creation, so the invitation is fetched again each time the screen is
        // rebuilt.
        updateUI()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logJoinCircleScreenShowed()
        _binding.continueCircleMemberTextView.setOnClick {
            launch {
                try {

                    if (code == null) activity?.onBackPressed()

                    // When this reports true, the join stops before any network call.
                    if (DialogManager.showNoInternetConnection(context ?: return@launch))
                        return@launch

                    DialogManager.showProgress(context ?: return@launch, R.string.join)

                    code?.let {
                        // Fetched again so the membership check below uses the current member
                        // list, not the one loaded when the screen opened.
                        circleAndUsers = CircleManager.getCircleInfoByInvitationCode(it)
                    }

                    // Grouping by id and taking the keys gives the distinct member ids, so members
                    // with ids 5, 5 and 7 give the set {5, 7}.
                    val usersIds = circleAndUsers.second.groupBy {
                        it.id
                    }.keys

                    CrashlyticsManager.log("User will join to circle contains Users : " + circleAndUsers.second)

                    // Falls back to the stored id when no current user object is available.
                    val currentUserId = getCurrentUser()?.id ?: Preferences.currentUserId

                    // An existing member is not joined again: the code is cleared and the user
                    // goes straight on to navigation.
                    if (usersIds.contains(currentUserId)) {
                        DialogManager.hideProgress()
                        Toast
                            .makeText(
                                app,
                                Resources.getString(R.string.user_already_joined_circle_message),
                                Toast.LENGTH_LONG
                            )
                            .apply {
                                setGravity(
                                    Gravity.CENTER,
                                    0,
                                    0
                                )
                                show()
                            }
                        Preferences.invitationCode = null
                        navigateTo(invitationCircle)
                        return@launch
                    }

                    CircleManager.joinCircle(code!!)

                    // A failure to link a purchase is only logged and does not stop the join, and
                    // the not-linked flag is cleared only after linking succeeds.
                    try {

                        SubscriptionManager.getPurchaseNotLinkedWithCircle()?.let { purchase ->
                            SubscriptionManager.linkPurchaseWithCircle(purchase, circleAndUsers.first)
                            Preferences.purchaseIsNotLinked = null
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                    try {

                        SubscriptionManager.getRemoteSubscriptions()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                    // When the new circle is the user's only circle, it becomes the current one.
                    if (CircleManager.getAllCirclesImmediately().size == 1)
                        setCurrentCircle(invitationCircle)


                    // Runs after the single-circle rule, so the first circle with an active
                    // subscription overrides that choice when there is one.
                    SubscriptionManager.getActiveCirclesFromSubscriptions(SubscriptionManager.getSubscriptionsFromDb())
                        .apply {
                            if (isNotEmpty())
                                setCurrentCircle(CircleManager.getCircle(first()))
                        }

                    // Launched on the app scope, so it continues after navigation moves away from
                    // this fragment; when there is no date, only the member state is sent.
                    app.launch {
                        try {
                            val date = TimelineManager.getDate()
                            val lastActivity = Preferences.lastEnteredUserMovementActivity?.second
                            if (date != null)
                                UserMovementManager.dispatchUserMovementChange(
                                    date,
                                    lastActivity ?: MovementActivity.IDLE_ENTERED,
                                    UserMovementProvider.MANUAL_INITIAL_EVENT
                                )
                            MemberStateManager.upstreamLastState(true, true, true, true, true)
                        } catch (e: Exception) {
                            e.message?.let { CrashlyticsManager.log(it) }
                            CrashlyticsManager.logException(e)
                            Logger.error(e)
                        }
                    }

                    // Cleared so that a later visit to this screen does not use the same
                    // invitation again.
                    Preferences.invitationCode = null

                    app.launch { XMPPManager.connect() }

                    // navigateTo only queues a coroutine on the main dispatcher, so hiding the
                    // progress dialog and cancelling the notification run before the navigation
                    // itself.
                    navigateTo(invitationCircle)
                    DialogManager.hideProgress()
                    NotificationsManager.cancelNotification(11)

                } catch (exception: Exception) {
                    // The nested try keeps a failure while reporting the error from escaping the
                    // coroutine; when there is no context, no dialog is shown.
                    try {
                        Logger.error(exception)
                        DialogManager.hideProgress()
                        DialogManager.show(
                            context ?: return@launch,
                            R.string.general_error_message,
                            R.string.close
                        )
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        }
    }

    /**
     * Back on this screen closes every activity in the task instead of going back, and returning
     * true reports the event as consumed.
     */
    override fun onBackPressed(): Boolean {
        activity?.finishAffinity()
        return true
    }

    /**
     * Sets up the member list and loads the circle for the current invitation code into
     * circleAndUsers and invitationCircle.
     */
    private fun updateUI() {

        code = Preferences.invitationCode

        val layoutManager = LinearLayoutManager(context)
        _binding.circleMemberRecyclerView.layoutManager = layoutManager

        // Without a context it returns here, before the code is read from the fields below and
        // before any fetch.
        val adapter = CircleMembersAdapter(
            context ?: return,
            users,
            false,
            this,
        )
        _binding.circleMemberRecyclerView.adapter = adapter

        code ?: return

        launch {
            try {
                if (DialogManager.showNoInternetConnection(context ?: return@launch))
                    return@launch

                DialogManager.showProgress(context ?: return@launch, R.string.initializing)

                // Only ApiError is caught below, so other exceptions from this call are not
                // handled in this block.
                circleAndUsers = CircleManager.getCircleInfoByInvitationCode(code!!)

                invitationCircle = circleAndUsers.first
                // The whole list is redrawn, since the data is replaced rather than changed item
                // by item.
                adapter.setData(circleAndUsers.second)
                adapter.notifyDataSetChanged()
                DialogManager.hideProgress()

            } catch (e: ApiError) {
                Logger.error(e)
                DialogManager.hideProgress()
                DialogManager.show(
                    context ?: return@launch,
                    R.string.general_error_message,
                    R.string.close
                )
            }
        }
    }

    /**
     * A locked circle leads to a subscription screen chosen by remote config (variant 1 opens
     * subscriptionScreen, any other value opens secondSubscriptionScreen). Otherwise the circle
     * becomes current, and the user goes home only when location, activity recognition and
     * notification permissions are all granted, else to the permissions screen.
     */
    private fun navigateTo(invitationCircle: Circle) {
        launch {
            try {
                if (invitationCircle.isLocked()) {
                    when (RemoteConfigManager.subscriptionScreenUiVariationId) {
                        1 -> findNavController().navigate(R.id.subscriptionScreen)
                        else -> findNavController().navigate(R.id.secondSubscriptionScreen)
                    }
                    return@launch
                }
                setCurrentCircle(invitationCircle)
                if (LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() &&
                    PermissionManager.isActivityRecognitionPermissionGranted() &&
                    PermissionManager.isNotificationPermissionGranted()
                )
                    findNavController().navigate(R.id.homeScreen)
                else findNavController().navigate(R.id.permissionsScreen)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
