/*
 * Explains three driving behaviours (rapid acceleration, harsh brakes, speed limits) and offers a
 * link to the FAQ page. onCreateView inflates the binding once and returns the same root on later
 * calls. onViewCreated logs a screen-shown event, fills the three item layouts and the FAQ text,
 * then wires the back button and the FAQ link. onResume restyles the status bar in three ordered
 * steps, and onBackPressed lets the back event pass through.
 */
package net.obvolio.familyquest.view.fragment

import android.graphics.drawable.Drawable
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
import net.obvolio.familyquest.databinding.FragmentTicketsExplanationBinding
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.view.manager.StatusBarManager

/**
 * [TicketsExplanationFragment]
 * <p>
 * This fragment shows a screen that explains Road Safety Ticket System.
 *
 * @see [BaseFragment]
 */
class TicketsExplanationFragment : BaseFragment(), OnBackPressedListener {
    
    /**
     * The binding outlives the fragment's view, so a recreated view reuses this hierarchy instead
     * of inflating a new one.
     */
    private lateinit var _binding: FragmentTicketsExplanationBinding
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
    
        // Inflation happens only on the first call. On later calls the held root may still be
        // attached to its old container, and adding a view that already has a parent throws, so it
        // is detached first.
        return if (!::_binding.isInitialized) {
            _binding = FragmentTicketsExplanationBinding.inflate(inflater)
            _binding.root
        } else {
            // Reuse the existing view, detaching it from its previous parent first
            val parentView = _binding.root
            (parentView.parent as? ViewGroup)?.removeView(parentView)
            (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
            parentView
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // This runs on every onViewCreated, so the event is logged each time the reused view is
        // shown again, not only the first time.
        FirebaseAppEventsManager.AppEvent.logDriveReportHelpScreenShowed()
        
        // This must run after the binding exists. The views are refilled even when the root is
        // reused.
        initializeViews()
        initializeListeners()
    }
    
    override fun onResume() {
        super.onResume()
    
        // Update status bar
        activity?.let { StatusBarManager.resetStatusBar(it) } ?: return
        // When activity is null, let yields null and ?: return ends onResume, so the later status
        // bar steps are skipped.
        activity?.let { StatusBarManager.changeStatusBarColor(it, R.color.transparent) } ?: return
        activity?.let { StatusBarManager.setStatusBarGrayIconWithOverlay(it) }
    }
    
    /**
     * Method to initialize views.
     */
    private fun initializeViews() {
        // The HTML is a help sentence followed by an underlined FAQ prompt, and both strings are
        // chosen by the current user's gender. The !! throws if currentUser is null. Legacy mode
        // renders the u tags as an underline.
        _binding.faqTextView.text = HtmlCompat.fromHtml(Resources.getString(R.string.questions_help, currentUser!!.gender) +
                "<u>" + Resources.getString(R.string.questions_check_faq_here, currentUser!!.gender) + "</u>",
            HtmlCompat.FROM_HTML_MODE_LEGACY)
        
        // All three includes share FeatureExplanationItemBinding, so one helper fills the icon,
        // title and details of each.
        updateFeatureViews(_binding.rapidAccelerationIncluder, Resources.getDrawable(R.drawable.rapid_acceleration),
            getString(R.string.rapid_acceleration_title), getString(R.string.rapid_acceleration_details))
            
        updateFeatureViews(_binding.hardBrakesIncluder, Resources.getDrawable(R.drawable.harsh_brakes),
            getString(R.string.harsh_brakes_title),
            getString(R.string.harsh_brakes_details))
            
        updateFeatureViews(_binding.speedLimitIncluder, Resources.getDrawable(R.drawable.speed_limit),
            getString(R.string.speed_limits_title), getString(R.string.speed_limits_details))
    }
    
    /**
     * Method to update feature views.
     */
    private fun updateFeatureViews(featureBinding: FeatureExplanationItemBinding, icon: Drawable?, title: String,
        details: String) {
        featureBinding.featureImageView.setImageDrawable(icon)
        featureBinding.featureNameTextView.text = title
        featureBinding.featureExplanationTextView.text = details
    }
    
    /**
     * Method to initialize listeners.
     */
    private fun initializeListeners() {
        _binding.backButton.setOnClick {
            activity?.onBackPressed()
        }
        // The whole FAQ text view responds to clicks, not just the underlined part. The click is
        // logged with its source label before the FAQ page URL opens.
        _binding.faqTextView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("From road safety explanation screen")
            
            showWebScreen(app.faqPageUrl)
        }
    }
    
    override fun onBackPressed(): Boolean {
        // Leave activity: Tell the callback NOT to intercept the event
        return false
    }

}
