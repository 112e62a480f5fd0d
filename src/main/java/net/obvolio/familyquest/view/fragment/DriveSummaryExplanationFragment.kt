/*
 * Shows a static help screen that explains the drive summary metrics. onCreateView inflates the
 * layout once and hands back the same root on later calls. onViewCreated logs an analytics event,
 * then fills the views and wires the listeners. initializeViews builds the FAQ link text and fills
 * four feature rows, and initializeListeners handles the back button and the FAQ link. onResume
 * restyles the status bar each time the screen comes back.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FeatureExplanationItemBinding
import net.obvolio.familyquest.databinding.FragmentDriveSummaryExplanationBinding
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.view.manager.StatusBarManager

class DriveSummaryExplanationFragment: BaseFragment(), OnBackPressedListener {

    /**
     * Nothing here clears the binding when the view is destroyed, so it lasts as long as the
     * fragment and onCreateView reuses it.
     */
    private lateinit var _binding: FragmentDriveSummaryExplanationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Reuse the already inflated layout, detaching it from its previous parent
        return if (!::_binding.isInitialized) {
            FragmentDriveSummaryExplanationBinding.inflate(inflater)
                .also { _binding = it }
                .root
        } else {
            // A view that still has a parent cannot be added to another container; Android throws
            // IllegalStateException, so the root is removed from its old parent first.
            _binding.root.also {
                (it.parent as? ViewGroup)?.removeView(it)
                (it.parent as? ViewGroup)?.endViewTransition(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Log app event for analytics
        FirebaseAppEventsManager.AppEvent.logDriveReportHelpScreenShowed()

        // Both calls read _binding, which onCreateView has always set before onViewCreated runs.
        initializeViews()
        initializeListeners()
    }

    override fun onResume() {
        super.onResume()

        // Without an attached activity the status bar calls are skipped and the method just
        // returns.
        activity?.also {
            StatusBarManager.resetStatusBar(it)
            StatusBarManager.changeStatusBarColor(it, R.color.transparent)
            StatusBarManager.setStatusBarGrayIconWithOverlay(it)
        } ?: return
    }

    //region Private methods

    private fun initializeViews() {
        _binding.apply {
            faqTextView.apply {
                // The text is the help sentence followed by an underlined FAQ sentence, both
                // picked by the current user's gender; the !! throws if currentUser is null.
                text = HtmlCompat.fromHtml(
                    Resources.getString(R.string.questions_help, currentUser!!.gender) +
                    "<u>" + Resources.getString(R.string.questions_check_faq_here, currentUser!!.gender) + "</u>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }

            // Each call fills one included row, in this order: total distance, total drives, top
            // speed, and road safety with the road_points icon.
            updateFeatureViews(
                totalDistanceTravelIncluder,
                R.drawable.total_distance,
                getString(R.string.total_travel_title),
                getString(R.string.total_travel_details)
            )

            updateFeatureViews(
                totalDrivesIncluder,
                R.drawable.total_drive,
                getString(R.string.total_drives_title),
                getString(R.string.total_drives_details)
            )

            updateFeatureViews(
                topSpeedIncluder,
                R.drawable.top_speed,
                getString(R.string.top_speed),
                getString(R.string.top_speed_details)
            )

            updateFeatureViews(
                potentialTicketsIncluder,
                R.drawable.road_points,
                getString(R.string.road_safety),
                getString(R.string.road_safety_details)
            )
        }
    }

    /**
     * Sets the title, details text and icon image of one feature row binding.
     */
    private fun updateFeatureViews(
        binding: FeatureExplanationItemBinding,
        iconResourceId: Int,
        title: String,
        details: String) {
        binding.apply {
            featureNameTextView.text = title
            featureExplanationTextView.text = details
            featureImageView.setImageResource(iconResourceId)
        }
    }

    private fun initializeListeners() {
        _binding.apply {
            // Hands the click to the activity's own back handling.
            backButton.setOnClick { activity?.onBackPressed() }

            faqTextView.setOnClick {
                // Log event for analytics
                FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("From drive summary Explanation screen")
                // Passes the FAQ page URL held by app to showWebScreen.
                showWebScreen(app.faqPageUrl)
            }
        }
    }
    //endregion

    override fun onBackPressed() = false
}
