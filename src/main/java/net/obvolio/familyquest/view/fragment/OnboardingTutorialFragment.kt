/*
 * Runs a six-page onboarding tutorial. Once the view exists it builds a list of each page's title,
 * subtitle and animation, then shows the page at tutorialPageIndex, and the previous, next and
 * back handlers move that index. updateViews is the one place that draws a page and sets the
 * buttons, so each index change ends in a call to it. Finishing the last page or tapping skip
 * navigates to the login screen and marks the tutorial as watched, while back on the first page
 * finishes the activity.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CountryCodeManager
import net.obvolio.familyquest.app.enums.PremiumFeature
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentOnboardingTutorialBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Preferences

class OnboardingTutorialFragment : BaseFragment(), OnBackPressedListener {

    private lateinit var _binding: FragmentOnboardingTutorialBinding

    /**
     * Each Triple holds a title string resource, a ready-made subtitle string and a raw animation
     * resource. The list stays null until initializeView runs with a non-null activity.
     */
    private var onboardingPagesResIds: List<Triple<Int, String, Int>>? = null

    /**
     * Zero-based page index, kept between 0 and PAGE_COUNT - 1 by the previous, next and back
     * handlers.
     */
    private var tutorialPageIndex = 0

    companion object {
        /**
         * Must equal the number of entries in onboardingPagesResIds, because the next button and
         * updateViews treat PAGE_COUNT - 1 as the last page.
         */
        const val PAGE_COUNT = 6
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Detach a previously inflated root before inflating a fresh one
        if (::_binding.isInitialized) {
            _binding.root.run {
                (parent as? ViewGroup)?.removeView(this)
                (parent as? ViewGroup)?.endViewTransition(this)
            }
        }
        _binding = FragmentOnboardingTutorialBinding.inflate(layoutInflater)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView()
        initListener()
    }

    override fun onBackPressed(): Boolean {
        // Back steps one page at a time and always returns true so the press is consumed. Only on
        // page 0 does it finish the activity.
        if (tutorialPageIndex > 0) {
            tutorialPageIndex--
            updateViews(tutorialPageIndex)
            return true
        }
        activity?.finish()
        return true
    }

    private fun initializeView() {
        FirebaseAppEventsManager.AppEvent.logOnboardingFirstScreenShowed()
        activity?.run {
            val liveLocationSubtitle = Resources.getString(R.string.onb_live_location_subtitle)
            // Imperial-unit countries get the miles variant of the animation, and the drive
            // reports page below does the same.
            val liveLocationFilePath = if (CountryCodeManager.isImperialUnit()) R.raw.live_location_mi else R.raw.live_location
            // The history subtitle is a format string filled with the premium limit on history
            // days.
            val travelHistorySubtitle = String.format(
                Resources.getString(R.string.onb_history_subtitle),
                Preferences.premiumFeatureLimits.maxHistoryDays
            )
            val driveReportsSubtitle = Resources.getString(R.string.onb_drive_reports_subtitle)
            val driveReportsFilePath = if (CountryCodeManager.isImperialUnit()) R.raw.drive_reports_mi else R.raw.drive_reports
            val placeNotificationsSubtitle = Resources.getString(R.string.onb_place_notifications_subtitle)
            val questsSubtitle = Resources.getString(R.string.onb_quests_subtitle)
            val chatsSubtitle = Resources.getString(R.string.onb_chat_subtitle)
            onboardingPagesResIds = listOf(
                Triple(R.string.live_location, liveLocationSubtitle, liveLocationFilePath),
                Triple(R.string.travel_history, travelHistorySubtitle, R.raw.travel_history),
                Triple(R.string.drive_reports, driveReportsSubtitle, driveReportsFilePath),
                Triple(R.string.places_notifications, placeNotificationsSubtitle, R.raw.places),
                Triple(R.string.quests, questsSubtitle, R.raw.quests),
                Triple(R.string.chats, chatsSubtitle, R.raw.chats)
            )
        }
        // Draws the current page at once so the first page appears without input. If activity was
        // null, the list stays null and only the buttons are set.
        updateViews(tutorialPageIndex)
    }

    private fun initListener() {
        _binding.previousButton.setOnClick {
            if (tutorialPageIndex == 0) return@setOnClick
            tutorialPageIndex--
            updateViews(tutorialPageIndex)
        }

        _binding.nextButton.setOnClick {
            // On the last page (index 5) next leaves the tutorial instead of incrementing, so the
            // index never goes past 5.
            if (tutorialPageIndex == PAGE_COUNT - 1) {
                findNavController().navigate(R.id.loginScreen)
                Preferences.setUserTutorialWatched(true)
                return@setOnClick
            }
            tutorialPageIndex++
            updateViews(tutorialPageIndex)
        }

        _binding.skipTextView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logOnboardingSkipButtonClicked()
            findNavController().navigate(R.id.loginScreen)
            Preferences.setUserTutorialWatched(true)
        }
    }

    private fun updateViews(index: Int) {
        // Index 3 is the places page in the list. It is the only page that attaches the ADD_PLACE
        // listener, and every other page removes it so it does not linger after leaving that page.
        if (index == 3) {
            _binding.featureAnimationView.addAnimationListener(PremiumFeature.ADD_PLACE, requireActivity())
        } else {
            _binding.featureAnimationView.removeAnimationListener(PremiumFeature.ADD_PLACE)
        }
        // The safe call skips the title, details and animation when the list was never built, but
        // get still throws for an index outside the list.
        onboardingPagesResIds?.get(index)?.run {
            _binding.titleTextView.text = Resources.getString(first)
            _binding.detailsTextView.text = second
            _binding.featureAnimationView.setAnimation(third)
        }

        when (index) {
            // Page 0 only hides previous. The next text and skip visibility keep what the last
            // render set, which after stepping back from page 1 is the next label and a visible
            // skip.
            0 -> {
                _binding.previousButton.hide()
            }
            PAGE_COUNT - 1 -> {
                _binding.previousButton.show()
                _binding.nextButton.text = Resources.getString(R.string.start)
                _binding.skipTextView.invisible()
            }
            else -> {
                _binding.previousButton.show()
                _binding.nextButton.text = Resources.getString(R.string.next)
                _binding.skipTextView.show()
            }
        }
    }
}
