/*
 * Shows a circle member's activity screen with three tabs (history, quests and drive reports),
 * each backed by a child fragment that is kept under a fixed tag in childFragmentManager.
 * onCreateView builds or reuses the view binding and, on the main thread, loads the circle member,
 * the circle's premium flag and the user's unit setting before wiring the tabs. A tab click or a
 * back press sets selectedTab, and updateSelectedTab restyles the buttons and records the matching
 * tag in currentFragmentTag. initializeTabsThemeAndBehaviors then detaches the old child and
 * attaches, adds or pops back to the new one, so it must run only after updateSelectedTab has
 * changed the tag.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentUserActivitiesBinding
import net.obvolio.familyquest.extension.getPreviousFragment
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.behavior.NestedScrollViewBehavior

class UserActivitiesFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        /**
         * Argument key read in onCreateView; when it is absent the screen falls back to the
         * current user's own circle member.
         */
        const val KEY_CIRCLE_MEMBER_ID = "circleMemberId"

        /**
         * Fixed child-fragment tags: onBackPressed matches them to pick the tab to restore, and
         * initializeTabsThemeAndBehaviors uses them to find an existing child instead of adding a
         * second copy.
         */
        private const val HISTORY_FRAGMENT_TAG = "historyFragment"
        private const val DRIVE_REPORTS_FRAGMENT_TAG = "driveReportsFragment"
        private const val QUESTS_HISTORY_FRAGMENT_TAG = "questsHistoryFragment"

        /**
         * Shared across instances and overwritten with the latest instance's tag in onCreateView;
         * if that instance has no tag, it becomes null rather than staying "-1".
         */
        var userActivitiesFragmentTag: String? = "-1"
    }

    /**
     * Parent job for every coroutine launched from this fragment through the CoroutineScope
     * implementation.
     */
    private val job = Job()

    /**
     * Coroutines run on the main dispatcher, so the loading block in onCreateView can touch views
     * directly after its suspending calls.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    lateinit var _binding: FragmentUserActivitiesBinding
    /**
     * Tab that updateSelectedTab styles and builds a fragment for; it starts on history, so the
     * first tab setup shows HistoryFragment.
     */
    private var selectedTab = ScreenMode.HISTORY
    /**
     * Tag of the child shown before the most recent switch, assigned just before
     * currentFragmentTag changes.
     */
    private var previousFragmentTag: String? = null
    private var currentFragmentTag: String? = null
    /**
     * Real screen size, set in initializeViews and used to size the unselected tab backgrounds.
     */
    private lateinit var screenSize: Size

    var targetCircleMemberId: String? = null
    var isImperial = false
    lateinit var circleMember: CircleMember
    var isCirclePremium = false
    var isRewarded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Records this fragment's tag both in the companion field and, when it is non-null, in
        // MainActivity's list of parent fragment tags.
        userActivitiesFragmentTag = this.tag.also { tag ->
            tag?.let {
                MainActivity.parentFragmentsTags.add(it)
            }
        }
        this.targetCircleMemberId = this.arguments?.getString(KEY_CIRCLE_MEMBER_ID)

        if (this::_binding.isInitialized && this.targetCircleMemberId == null) {
            // return the existing binding
            // Do not inflate the layout again or there will be conflicting ids and a crash will occur
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        } else {

            // Fresh inflation happens on the first call or whenever a member id argument is
            // supplied; the views are then wired asynchronously, so the root is returned before
            // the data has loaded.
            _binding = FragmentUserActivitiesBinding.inflate(layoutInflater)
            launch {
                try {
                    // A supplied member id that CircleMemberManager cannot resolve falls back to
                    // the current user's member in the current circle; the !! assertions throw if
                    // there is no current user, circle or member, and the catch below logs the
                    // failure, leaving the tabs unwired.
                    this@UserActivitiesFragment.circleMember = if (targetCircleMemberId != null) {
                        CircleMemberManager.getCircleMember(targetCircleMemberId!!)
                            ?: getCurrentUser()?.getCircleMember(getCurrentCircle()!!)!!
                    } else {
                        getCurrentUser()?.getCircleMember(getCurrentCircle()!!)!!
                    }

                    // Prefers the circle already held in UserManager's LiveData and asks
                    // getCurrentCircle only when that value is null.
                    isCirclePremium = (
                            UserManager.currentCircleLiveData.value
                                ?: getCurrentCircle()!!
                            ).isPremium()

                    // Only an explicit true turns on imperial units; a missing config counts as
                    // metric.
                    isImperial = getCurrentUser()!!.getConfigImmediately()?.isImperialUnit == true

                    // Views are set up before listeners, and initializeViews ends by showing the
                    // first tab, so the child fragment exists before any click can switch tabs.
                    initializeViews()
                    initializeListeners()
                } catch (e: Exception) {
                    Logger.error("Could not initialize data for circle member", e)
                    e.printStackTrace()
                }
            }

        }

        return _binding.root
    }

    override fun onResume() {
        super.onResume()

        launch {
            // Refreshes the premium flag on every resume and falls back to false when there is no
            // current circle.
            isCirclePremium = getCurrentCircle()?.isPremium() ?: false
        }
    }

    /**
     * Returns true when the back press was used to step back to an earlier tab, and false to let
     * the host handle it.
     */
    override fun onBackPressed(): Boolean {
        val currentFragment = childFragmentManager.findFragmentByTag(currentFragmentTag)
        val previousFragment = childFragmentManager.getPreviousFragment()

        Logger.debug("back pressed, current fragment = $currentFragment previous fragment = $previousFragment")

        // For example, after switching from history to quests, a previous fragment tagged
        // historyFragment selects HISTORY, restyles the buttons and pops the back stack; any
        // unknown tag or no previous fragment gives false.
        return when (previousFragment?.tag) {
            null -> {
                false
            }
            QUESTS_HISTORY_FRAGMENT_TAG -> {
                selectedTab = ScreenMode.QUESTS

                // Assigned before updateSelectedTab, which replaces currentFragmentTag with the
                // tag of the restored tab.
                previousFragmentTag = currentFragmentTag

                updateSelectedTab()
                childFragmentManager.popBackStackImmediate()
                true
            }
            HISTORY_FRAGMENT_TAG -> {
                selectedTab = ScreenMode.HISTORY

                previousFragmentTag = currentFragmentTag

                updateSelectedTab()
                childFragmentManager.popBackStackImmediate()
                true
            }
            DRIVE_REPORTS_FRAGMENT_TAG -> {
                selectedTab = ScreenMode.DRIVE_REPORTS

                previousFragmentTag = currentFragmentTag

                updateSelectedTab()
                childFragmentManager.popBackStackImmediate()
                true
            }
            else -> {
                false
            }
        }

    }

    private fun initializeViews() {
        // For a real screen 1080 pixels wide, each unselected background becomes (1080 *
        // 0.6666).toInt() = 719 pixels, which truncates 719.928.
        screenSize = DisplayUtils.getRealScreenSize(requireActivity())

        // The casts assume both views sit in a RelativeLayout and throw otherwise.
        _binding.unSelectedQuestsBackgroundView.apply {
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                width = (screenSize.width * .6666).toInt()
            }
        }

        _binding.unSelectedActionBackgroundView.apply {
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                width = (screenSize.width * .6666).toInt()
            }
        }

        initializeTabsThemeAndBehaviors()
    }

    private fun initializeListeners() {
        // Clicking the tab that is already selected does nothing, so no fragment transaction or
        // back-stack entry is created.
        _binding.historyButtonParentView.setOnClick {
            if (selectedTab == ScreenMode.HISTORY) {
                return@setOnClick
            }

            selectedTab = ScreenMode.HISTORY

            initializeTabsThemeAndBehaviors()
        }

        _binding.questsButtonParentView.setOnClick {
            if (selectedTab == ScreenMode.QUESTS) {
                return@setOnClick
            }

            selectedTab = ScreenMode.QUESTS

            initializeTabsThemeAndBehaviors()
        }

        _binding.driveReportsButtonParentView.setOnClick {
            if (selectedTab == ScreenMode.DRIVE_REPORTS) {
                return@setOnClick
            }

            selectedTab = ScreenMode.DRIVE_REPORTS

            initializeTabsThemeAndBehaviors()
        }
    }

    /**
     * Both casts require the scroll view to be a CoordinatorLayout child whose behavior is a
     * NestedScrollViewBehavior, or a ClassCastException is thrown.
     */
    private fun changeScrollViewBehavior(overlayTop: Int, animationSpeedScale: Float) {
        val layoutParams = _binding.scrollView.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior as NestedScrollViewBehavior
        behavior.apply {
            this.animationSpeedScale = animationSpeedScale
            this.setOverlayTop(overlayTop)
        }
    }

    /**
     * Switches the visible child fragment to match selectedTab, keeping one back-stack entry per
     * tab rather than one per click; any exception, including a failed commit, is only logged.
     */
    private fun initializeTabsThemeAndBehaviors() {
        try {
            val transaction =
                childFragmentManager.beginTransaction()

            val currentFragment = childFragmentManager.findFragmentByTag(currentFragmentTag)
            val previousFragment = childFragmentManager.getPreviousFragment()
            // The current child is compared against the last three fragments reported by
            // getPreviousFragment, which covers the three tabs this screen can hold.
            val twoBeforePreviousFragment = childFragmentManager.getPreviousFragment(2)
            val threeBeforePreviousFragment = childFragmentManager.getPreviousFragment(3)

            val allFragmentsWithoutTheCurrentOne = listOf(
                previousFragment,
                twoBeforePreviousFragment,
                threeBeforePreviousFragment
            )

            Logger.debug("Current fragment tag = $currentFragmentTag fragment = $currentFragment")

            // A child that is already among those earlier fragments is only detached; otherwise
            // the transaction is also added to the back stack under its tag, so a later back press
            // can return to it.
            if (currentFragment != null) {
                if (allFragmentsWithoutTheCurrentOne.contains(currentFragment)) {
                    transaction.detach(currentFragment)
                } else {
                    transaction.addToBackStack(currentFragment.tag)
                    transaction.detach(currentFragment)
                }
            }

            // remember the current fragment tag as the previous one
            previousFragmentTag = currentFragmentTag
            // Restyles the tabs, changes currentFragmentTag and returns a new fragment instance
            // that is used only when no child with the new tag exists yet.
            val fragment = updateSelectedTab()
            // also the current fragment tag should have changed now
            val fragmentToBeShown = childFragmentManager.findFragmentByTag(currentFragmentTag)

            // When the target tab is the immediately previous fragment, popping the back stack
            // brings it back, and the transaction built above is dropped without being committed.
            if (previousFragment == fragmentToBeShown && previousFragment != null) {
                childFragmentManager.popBackStackImmediate()
            } else {
                // An existing child is reattached; otherwise the new instance is added into
                // layoutActivitiesContent under the new tag.
                if (fragmentToBeShown != null) {
                    transaction.attach(fragmentToBeShown)
                    transaction.commit()
                } else {
                    transaction.add(
                        R.id.layoutActivitiesContent, fragment, currentFragmentTag
                    )
                    transaction.commit()
                }
            }

        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Each branch hides the other two labels, shows the selected one and raises the selected
     * button to elevation 3 above the unselected backgrounds; it also sets currentFragmentTag, so
     * callers read the tag after calling it.
     */
    private fun updateSelectedTab(): Fragment {
        val fragment: Fragment

        // One drawable instance is shared by whichever tab button is selected in this call.
        val tabSelectedBackgroundDrawable =
            Resources.getDrawable(R.drawable.tab_selected_background)

        when (selectedTab) {
            ScreenMode.HISTORY -> {
                _binding.questsTextView.hide()
                _binding.questsButtonParentView.setBackgroundResource(R.color.transparent)
                // With history selected, the quests background gets elevation 2 over the action
                // background's 1, so the tabs appear stacked from left to right.
                _binding.unSelectedQuestsBackgroundView.apply {
                    elevation = 2f
                    background =
                        Resources.getDrawableWithTint(
                            R.drawable.tab_selected_background,
                            R.color.activities_unselected_tab_bg_color_1
                        )
                }

                _binding.driveReportsTextView.hide()
                _binding.driveReportsButtonParentView.setBackgroundResource(R.color.transparent)
                _binding.unSelectedActionBackgroundView.apply {
                    elevation = 1f
                    background =
                        Resources.getDrawableWithTint(
                            R.drawable.tab_selected_background,
                            R.color.activities_unselected_tab_bg_color_2
                        )
                }

                _binding.historyButtonParentView.background = tabSelectedBackgroundDrawable
                _binding.historyTextView.show()
                _binding.historyButtonParentView.elevation = 3f

                currentFragmentTag = HISTORY_FRAGMENT_TAG
                fragment =
                    HistoryFragment()
            }
            ScreenMode.QUESTS -> {
                _binding.driveReportsTextView.hide()
                _binding.driveReportsButtonParentView.setBackgroundResource(R.color.transparent)
                _binding.unSelectedQuestsBackgroundView.apply {
                    elevation = 1f
                    background =
                        Resources.getDrawableWithTint(
                            R.drawable.tab_selected_background,
                            R.color.activities_unselected_tab_bg_color_2
                        )
                }

                _binding.historyTextView.hide()
                _binding.historyButtonParentView.setBackgroundResource(R.color.transparent)
                _binding.questsButtonParentView.background = tabSelectedBackgroundDrawable
                _binding.questsTextView.show()
                _binding.unSelectedActionBackgroundView.apply {
                    elevation = 2f
                    background =
                        Resources.getDrawableWithTint(
                            R.drawable.tab_selected_background,
                            R.color.activities_unselected_tab_bg_color_1
                        )
                }
                _binding.questsButtonParentView.elevation = 3f

                currentFragmentTag = QUESTS_HISTORY_FRAGMENT_TAG
                fragment = QuestsHistoryFragment()

            }
            ScreenMode.DRIVE_REPORTS -> {
                _binding.questsTextView.hide()
                _binding.questsButtonParentView.setBackgroundResource(R.color.transparent)
                // With drive reports selected, both unselected backgrounds get elevation 1 and use
                // corner shapes in place of the tab shape.
                _binding.unSelectedActionBackgroundView.apply {
                    elevation = 1f
                    background =
                        Resources.getDrawableWithTint(
                            R.drawable.shape_top_right_corner,
                            R.color.activities_unselected_tab_bg_color_1
                        )
                }

                _binding.historyTextView.hide()
                _binding.historyButtonParentView.setBackgroundResource(R.color.transparent)
                _binding.unSelectedQuestsBackgroundView.apply {
                    elevation = 1f
                    background =
                        Resources.getDrawableWithTint(
                            R.drawable.shape_top_left_corner,
                            R.color.activities_unselected_tab_bg_color_1
                        )
                }

                _binding.driveReportsButtonParentView.background = tabSelectedBackgroundDrawable
                _binding.driveReportsButtonParentView.elevation = 3f
                _binding.driveReportsTextView.show()

                currentFragmentTag = DRIVE_REPORTS_FRAGMENT_TAG
                fragment = DriveReportsFragment()
            }
        }

        // Redraws the tab bar so the elevation and background changes appear together.
        _binding.tabsButtonsParentView.invalidate()

        return fragment
    }


    /**
     * Each value maps to one child fragment tag in updateSelectedTab and onBackPressed.
     */
    enum class ScreenMode {
        HISTORY,
        DRIVE_REPORTS,
        QUESTS
    }

}
