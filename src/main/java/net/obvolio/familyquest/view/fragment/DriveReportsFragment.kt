/*
 * Shows one circle member's weekly driving summary: in-vehicle history activities for the
 * displayed days, their hard braking, speed limit and rapid acceleration events, totals and a
 * histogram. onViewCreated takes the member from the parent UserActivitiesFragment, fills
 * currentDays with the current week up to the timeline date and calls updateData. updateData
 * reloads both lists on the IO dispatcher under a mutex, then switches to Main for updateViews.
 * The week buttons and member clicks change currentDays or state and call updateData again.
 * Coroutines launched through the fragment run on Main under its own job.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.HistoryManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.HistoryActivity
import net.obvolio.familyquest.app.data.database.entity.HistoryEvent
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentDriveReportsBinding
import net.obvolio.familyquest.extension.endOfDay
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familyquest.extension.metersToMiles
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.getStartOfDay
import net.obvolio.familyquest.extension.timeTo
import net.obvolio.familyquest.extension.week
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.adapter.HistoryMembersAdapter
import net.obvolio.familyquest.view.model.HistoryCard
import java.util.Date

class DriveReportsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Parent job of every coroutine launched through this fragment's CoroutineScope; paired with
     * Dispatchers.Main below, so a plain launch runs on the main thread.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Set to false on each member click, just before the data is reloaded.
     */
    var isChosenMemberHistoryCached = false
    /**
     * Days of the displayed week; the first day's start and the last day's end of day bound the
     * query. first() on an empty list throws, which updateData's catch logs.
     */
    val currentDays = mutableListOf<Date>()
    private var screenSize: Size? = null
    lateinit var historyMembersAdapter: HistoryMembersAdapter
    /**
     * Both lists are cleared and refilled only inside updateData while it holds updateMutex;
     * updateViews reads them.
     */
    private val historyActivities = mutableListOf<HistoryActivity>()
    private val historyEvents = mutableListOf<HistoryEvent>()
    /**
     * Serializes updateData, so two quick week clicks cannot interleave their clear and addAll
     * calls on the shared lists.
     */
    private val updateMutex = Mutex()
    lateinit var circleMember: CircleMember

    /**
     * Kept across view recreation, so onCreateView can hand back the same root.
     */
    internal lateinit var _binding: FragmentDriveReportsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The binding is inflated only once; a later call reuses the existing root and first
        // detaches it from its former parent.
        return if (!this::_binding.isInitialized) {

            _binding = FragmentDriveReportsBinding.inflate(inflater)
            _binding.root

        } else {
            _binding.root.apply {
                (parent as? ViewGroup)?.removeView(this)
                (parent as? ViewGroup)?.endViewTransition(this)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        launch {

            // A fragment with no activity loads nothing.
            activity ?: return@launch

            try {
                _binding.progressBar.show()
                _binding.currentWeekDateTextView.invisible()

                if (!this@DriveReportsFragment::circleMember.isInitialized)
                    // The !! throws when the parent is not a UserActivitiesFragment; the catch
                    // below then leaves the screen.
                    circleMember = (parentFragment as? UserActivitiesFragment)?.circleMember!!
                // Launched in the fragment scope rather than as a child, so it is queued on Main
                // and starts once this coroutine suspends, such as inside updateData.
                this@DriveReportsFragment.launch { initializeMembersRecyclerView() }

                currentDays.clear()
                val currentDate = TimelineManager.getDate()!!
                // Only days up to the timeline date are kept, so a week in progress ends at today.
                currentDays.addAll(currentDate.week.filter { it.time <= currentDate.time })

                // Suspends until the data is loaded and updateViews has run, or the load failed.
                updateData()

                activity?.let { activity ->
                    screenSize = DisplayUtils.getRealScreenSize(activity)
                    // Views and listeners are set up only after the first load, so the week
                    // buttons do nothing before then.
                    initializeViews()
                    initializeListeners()
                }

            } catch (e: Exception) {
                // Any failure above, such as a missing timeline date or parent member, goes back
                // and shows the general error toast.
                Logger.error("Error when initializing drive reports fragment", e)
                activity?.onBackPressed()
                Toast.makeText(
                    app,
                    Resources.getString(
                        R.string.general_error_message, currentUser!!.gender
                    ), Toast.LENGTH_LONG
                ).show()
            } finally {
                // Runs on success and on failure, so the spinner never stays visible.
                _binding.progressBar.hide()
                _binding.currentWeekDateTextView.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        launch {
            try {
                // Waits half a second, then hides the parent's updating overlay if it is still
                // visible.
                delay(500)
                (parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.let {
                    if (it.visibility == View.VISIBLE) (parentFragment as? UserActivitiesFragment)?._binding?.updatingParentView?.hide()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        lifecycleScope.launch {
            // The banner is shown unless the current circle is premium, including when there is no
            // circle.
            if (currentCircle?.isPremium() == true) _binding.subscribeParentView.hide()
            else _binding.subscribeParentView.show()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The labels are metric unless the parent says imperial; without a UserActivitiesFragment
     * parent they are also metric.
     */
    fun initializeViews() {
        _binding.driveEventsIncluder.distanceKiloMeterTextView.text =
            if ((parentFragment as? UserActivitiesFragment)?.isImperial == true) {
                Resources.getString(R.string.miles_code)
            } else {
                Resources.getString(R.string.kilometers_code)
            }

        _binding.driveEventsIncluder.topSpeedUnitTextView.text =
            if ((parentFragment as? UserActivitiesFragment)?.isImperial == true) {
                Resources.getString(R.string.speed_miles_code)
            } else {
                Resources.getString(R.string.speed_kilometers_code)
            }
    }

    /**
     * The range runs from the start of the first day to the timeline date, cut to the last day's
     * end of day when that comes earlier. The lists are cleared first, so an early return leaves
     * them empty and updateViews is not called.
     */
    internal suspend fun updateData() = withContext<Unit>(Dispatchers.IO) { updateMutex.withLock {
        try {

            historyActivities.clear()
            historyEvents.clear()

            var activitesMaxDate = TimelineManager.getDate() ?: return@withContext
            val activitesMinDate = currentDays.first().getStartOfDay()
            // The load is skipped when timeTo from the range start to the timeline date is at most
            // 360L * 1000.
            if (activitesMinDate.timeTo(activitesMaxDate) <= 360L * 1000)
                return@withContext

            // Example: for a past week the last day ends before now, so it becomes the upper
            // bound; for the current week the last day is today, whose end lies ahead, so the
            // timeline date stays.
            if (currentDays.last().endOfDay.time <= activitesMaxDate.time)
                activitesMaxDate = currentDays.last().endOfDay

            // Only activities with the in-vehicle context count as drives.
            historyActivities.addAll(
                HistoryManager.getHistoryActivities(
                    circleMember, activitesMinDate, activitesMaxDate
                ).filter { it.contextType == ContextType.CONTEXT_TYPE_IN_VEHICLE }.also {
                    Logger.debug("Requesting drive reports activities dates start: $activitesMinDate end: $activitesMaxDate")
                }
            )

            // Events are fetched for the kept activity ids and this member's user and circle,
            // limited to the three driving event types.
            historyEvents.addAll(
                AppDatabase.getInstance().historyEventDao().getBy(
                    historyActivities.map { it.id },
                    circleMember.userId, circleMember.circleId,
                    listOf(MQTTEventType.HARD_BRAKING, MQTTEventType.SPEED_LIMIT, MQTTEventType.RAPID_ACCELERATION)
                )
            )

            Logger.debug(
                "history events count = ${historyEvents.size}\n${historyEvents.filter {
                    it.eventType == MQTTEventType.SPEED_LIMIT }}"
            )

            // Runs on Main while still holding the lock, so views never read half-filled lists.
            withContext(Dispatchers.Main) { updateViews() }

        } catch (e: Exception) {
            // Failures are only logged; the views keep whatever they showed before.
            Logger.error("Updating data in drive reports failed", e)
        }
    } }

    internal fun updateViews() {

        // These casts throw if the parent is not a UserActivitiesFragment. Free, unrewarded users
        // always see the this-week label, and the week buttons are not changed.
        if (!(this@DriveReportsFragment.parentFragment as UserActivitiesFragment).isCirclePremium &&
            !(this@DriveReportsFragment.parentFragment as UserActivitiesFragment).isRewarded
        ) {
            _binding.currentWeekDateTextView.text = Resources.getString(R.string.this_week)
        } else {

            // Shows the this-week label when the timeline date lies in the range; otherwise it
            // shows the first and last days as month and day.
            _binding.currentWeekDateTextView.text =
                if (TimelineManager.getDate()!! in currentDays.first()..currentDays.last().endOfDay)
                    Resources.getString(R.string.this_week)
                else String.format(
                    "${DateUtils.getMonthAndDay(currentDays.first())} - ${
                        DateUtils.getMonthAndDay(
                            currentDays.last()
                        )
                    }"
                )

            // Next is hidden once the range reaches the timeline date, so the user cannot move
            // past the current week.
            if (currentDays.last().endOfDay >= TimelineManager.getDate())
                _binding.showNextWeekButton.invisible()
            else
                _binding.showNextWeekButton.show()

            // Previous is hidden once the first day is 21 or more days back, which limits browsing
            // to about three weeks.
            if (isThreeWeeksOldOrMore(currentDays.first()))
                _binding.showPreviousWeekButton.invisible()
            else
                _binding.showPreviousWeekButton.show()
        }

        _binding.histogramView.updateData(historyEvents, currentDays)

        val imperial = (parentFragment as? UserActivitiesFragment)?.isImperial ?: false

        // The !! throws on any activity with a null distance; the exception reaches the caller's
        // catch in updateData.
        val distance = historyActivities.sumOf { it.totalDistance!! }
        val distanceText = HistoryCard.getCardLength(distance.toDouble(), imperial)
        _binding.driveEventsIncluder.distanceKiloMeterTextView.text =
            HistoryCard.getCardLengthCode(distance.toDouble(), imperial)

        // With no activities the top speed is 0.
        val topSpeed = (historyActivities.maxByOrNull { it.topSpeed!! }?.topSpeed ?: 0).toDouble()

        val speed =
            if (imperial) {
                _binding.driveEventsIncluder.topSpeedUnitTextView.text =
                    Resources.getString(R.string.speed_miles_code)
                (topSpeed * 1000).metersToMiles().localizeNumberFromEnglishToArabic()
            } else {
                topSpeed.localizeNumberFromEnglishToArabic()
            }

        _binding.driveEventsIncluder.distanceCoveredTextView.text = distanceText
        _binding.driveEventsIncluder.totalDrivesTextView.text =
            historyActivities.size.localizeNumberFromEnglishToArabic()
        _binding.driveEventsIncluder.topSpeedTextView.text = speed
        // The tickets count is the number of fetched events of the three types.
        _binding.driveEventsIncluder.ticketsTextView.text =
            historyEvents.size.localizeNumberFromEnglishToArabic()

        _binding.histogramView.barChart.invalidate()
        _binding.histogramView.invalidate()

        // The chart is hidden when the range has no events.
        if (historyEvents.isEmpty()) _binding.histogramView.barChart.hide()
        else _binding.histogramView.barChart.show()
    }

    fun initializeListeners() {

        _binding.showPreviousWeekButton.setOnClick {
            launch {
                // Move the displayed range one week back
                val previousWeekDate = Date(currentDays.first().time - 7L * 24 * 60 * 60 * 1000)
                currentDays.clear()
                currentDays.addAll(previousWeekDate.week)
                updateData()
            }
        }

        _binding.showNextWeekButton.setOnClick {
            launch {
                // Move the displayed range one week forward, without going past today
                val nextWeekDate = Date(currentDays.first().time + 7L * 24 * 60 * 60 * 1000)
                val currentDate = TimelineManager.getDate()!!
                currentDays.clear()
                currentDays.addAll(nextWeekDate.week.filter { it.time <= currentDate.time })
                updateData()
            }
        }

        // The explanation and subscribe buttons are bound only while an activity is attached.
        activity ?: return

        _binding.driveSummaryExplainedButton.setOnClick {
            activity?.findNavController(R.id.nav_host_container)
                ?.navigate(R.id.driveSummaryExplanationFragment)
        }
        _binding.ticketsExplainedButton.setOnClick {
            activity?.findNavController(R.id.nav_host_container)
                ?.navigate(R.id.ticketsExplanationFragment)
        }
        _binding.subscribeButton.setOnClick {
            OneFeatureSubscriptionFragment.startDriveReportSubscriptionScreen(this@DriveReportsFragment)
        }
    }

    private fun isThreeWeeksOldOrMore(date: Date): Boolean {

        // 21 * 24 * 60 * 60 * 1000 is 1,814,400,000, which still fits in an Int. A date on the
        // same calendar day as that instant also counts, even when it falls later in the day.
        val threeWeeksAgo = Date(TimelineManager.getDate()!!.time - 21 * 24 * 60 * 60 * 1000)

        return (date.time <= threeWeeksAgo.time)
                || DateUtils.isSameDay(date, threeWeeksAgo)
    }

    override fun onBackPressed() = false

    //<editor-fold desc="User Members Adapter">
    private suspend fun initializeMembersRecyclerView() {

        // A horizontal list of members with prefetching; its size can change, since
        // setHasFixedSize is false.
        _binding.membersRecyclerView.apply {
            setHasFixedSize(false)
            setItemViewCacheSize(20)
            isMotionEventSplittingEnabled = false
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false).apply {
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = 16
            }
        }

        // Without a current circle, or below without a state for the current user, no adapter is
        // set and no click listener is attached.
        val circle = currentCircle ?: return

        circle.getUsersStates()?.let {
            val availableUserStates = (it.toMutableList())
            val currentUserState = availableUserStates.firstOrNull { userState ->
                userState.userId == currentUser?.id
            } ?: return

            // Current user first, followed by the remaining members without duplicates
            val uniqueList = LinkedHashSet<UserState>()
            uniqueList.add(currentUserState)
            uniqueList.addAll(availableUserStates)

            historyMembersAdapter = HistoryMembersAdapter(
                fragment = this@DriveReportsFragment,
                coroutineScope = this@DriveReportsFragment,
                userStates = uniqueList.toList(),
                selectedCircleMember = circleMember,
                isLocked = currentCircle?.isOnlyFreemium() ?: false
            )
            _binding.membersRecyclerView.adapter = historyMembersAdapter
            initializeMembersRecyclerViewItemListener()
        }


    }

    private fun initializeMembersRecyclerViewItemListener() {
        // A click resets the cached flag, redraws the clicked item and reloads the week's data.
        historyMembersAdapter.setOnItemClickListener { _, position ->
            launch {
                isChosenMemberHistoryCached = false
                historyMembersAdapter.notifyItemChanged(position)
                updateData()
            }
        }
    }
    //</editor-fold>
}
