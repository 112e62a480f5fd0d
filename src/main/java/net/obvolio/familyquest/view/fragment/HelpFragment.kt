/*
 * Shows a help screen whose rows open tutorials, web pages for FAQs and location accuracy, and a
 * support email, plus a back button handled by the host activity. The view binding is created once
 * in onCreateView, which then sets the toolbar margin and wires every click listener; later calls
 * hand back the same root after detaching it from its old parent. Work started from listeners runs
 * in this fragment's own main-thread coroutine scope.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.ShareManager
import net.obvolio.familyquest.databinding.FragmentHelpBinding
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.StatusBarManager

class HelpFragment : BaseFragment(), CoroutineScope {

    /**
     * Kept for the fragment's lifetime so onCreateView can return the same root again; the helpers
     * use !! on it, so they must only run after onCreateView has set it.
     */
    private var _binding: FragmentHelpBinding? = null
    private val job = Job()
    /**
     * Every launch in this fragment runs on the main thread under the single job above.
     */
    override val coroutineContext get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first call inflates, sets the margin and registers listeners, so reuse never
        // wires the click handlers twice.
        return _binding.let { inflatedView ->
            if (inflatedView == null) {
                _binding = FragmentHelpBinding.inflate(layoutInflater)
                initViews()
                initializeListener()

                _binding!!.root
            } else {
                // Reuse the already inflated view, detaching it from its previous parent
                inflatedView.root.apply {
                    (parent as? ViewGroup)?.removeView(this)
                    (parent as? ViewGroup)?.endViewTransition(this)
                }
            }
        }.also {
            // Runs on every onCreateView, including reuse, so each return to this screen is logged
            // again.
            FirebaseAppEventsManager.AppEvent.logHelpScreenShowed()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    //region Initialization
    private fun initViews() {
        with(_binding!!) {
            // Add status bar height to toolbar layout margin
            toolbarLayout.layoutParams = (toolbarLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                // The cast requires the toolbar to sit in a RelativeLayout; with no activity
                // attached, return leaves initViews before the margin is assigned, keeping the
                // layout's own margin.
                topMargin = activity?.let { StatusBarManager.getStatusBarHeight(it) } ?: return
            }
        }
    }

    /**
     * Must run after _binding is assigned, as every setter below reads it with !!.
     */
    private fun initializeListener() {
        setBackButtonClickedListener()
        setTutorialParentViewClickedListener()
        setFAQsParentViewClickedListener()
        setContactSupportParentViewClickedListener()
        setAppOptimisationParentViewClickedListener()
    }

    private fun setBackButtonClickedListener() {
        _binding!!.backButton.setOnClick { activity?.onBackPressed() }
    }

    private fun setTutorialParentViewClickedListener() {
        with(_binding!!) {
            tutorialParentView.setOnClick {
                ActionTutorialsFragment.show(this@HelpFragment)
            }
        }
    }

    private fun setFAQsParentViewClickedListener() {
        with(_binding!!) {
            faqsParentView.setOnClick {
                // The tag marks this entry point apart from other places that log the same FAQ
                // click.
                FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("from_help_screen")
                showWebScreen(app.faqPageUrl)
            }
        }
    }

    private fun setContactSupportParentViewClickedListener() {
        with(_binding!!) {
            supportParentView.setOnClick {
                // Starting the email inside the fragment's scope keeps it on the main thread; any
                // exception is logged rather than crashing the screen.
                launch {
                    try {
                        ShareManager.sendEmail(
                            requireActivity(),
                            defaultText = ShareManager.getDefaultEmailText()
                        )
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        }
    }

    private fun setAppOptimisationParentViewClickedListener() {
        with(_binding!!) {
            locationOptimizationParentView.setOnClick {
                showWebScreen(app.locationAccuracyGuidePageUrl)
            }
        }
    }
    //endregion

    companion object {
        const val KEY_TUTORIAL = "tutorial"
        const val FROM_TUTORIAL = "fromTutorial"
    }
}
