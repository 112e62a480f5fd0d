/*
 * Shows a points tutorial as either one parent page or two child pages, picked from navigation
 * arguments that the companion's start functions build. onCreateView reads the tutorial type and
 * earned points, then initializeViews shows one of three included layouts and fills it in.
 * initializeListeners wires the buttons that switch pages, mark the tutorial as watched in
 * Preferences and leave the screen. currentScreen tracks the visible page, so onBackPressed can
 * step back from the second child page to the first. Coroutines run on the Main dispatcher under a
 * job that this fragment holds.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentPointsTutorialBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.onGlobalLayout
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.TextUtils
import net.obvolio.familyquest.view.manager.DialogManager

class PointsTutorialFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    private lateinit var _binding: FragmentPointsTutorialBinding
    /**
     * Stays null until the arguments are parsed, and is null again once the tutorial is left. Any
     * null or one-page state makes onBackPressed return false.
     */
    private var currentScreen: PointsTutorialType? = null
    private val job: Job = Job()
    /**
     * Stays -1 only when there are no arguments. A bundle from startParentTutorial has no points
     * entry, so getInt gives 0.
     */
    private var earnedPoints = -1

    /**
     * Adding the Main dispatcher means every launched block can touch the views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuse the already inflated view, detaching it from its previous parent first
        val parentView = if (::_binding.isInitialized) {
            _binding.root.apply {
                (parent as? ViewGroup)?.removeView(this)
                (parent as? ViewGroup)?.endViewTransition(this)
            }
        } else {
            // The binding is inflated only once per fragment instance and is never cleared, so
            // later calls take the reuse branch above.
            _binding = FragmentPointsTutorialBinding.inflate(inflater)
            _binding.root
        }

        try {
            FirebaseAppEventsManager.AppEvent.logPointsTutorialScreenShowed()
            // With no arguments at all, parsing is skipped, currentScreen stays null and the
            // parent layout is shown. A bundle without a type makes this method return null, so no
            // view is shown.
            arguments?.let {
                it.getString(KEY_TYPE)?.let { type ->
                    earnedPoints = it.getInt(KEY_POINTS_EARNED)
                    // Parses the enum name that the companion wrote with toString. An unknown name
                    // throws, which is caught below, and the view is then returned without its
                    // setup or listeners.
                    currentScreen = PointsTutorialType.valueOf(type)
                } ?: return null
            }
            initializeViews()
            initializeListeners()
        } catch (e: Exception) {
            Logger.error("Couldn't initialize Points Tutorial Fragment, cause: ${e.cause}", e)
            e.printStackTrace()
        }

        return parentView
    }

    /**
     * Returns true only on the second child page, where it replays the left button to go back to
     * page one. In every other case it clears currentScreen and lets the default back handling
     * run.
     */
    override fun onBackPressed(): Boolean {
        currentScreen?.let {
            if (it == PointsTutorialType.CHILD_TWO) {
                _binding.childTwoIncluder.leftButton.performClick()
                return true
            }
        }

        currentScreen = null
        return false
    }

    private fun initializeViews() {
        // Each of the three included layouts gets the status bar height as its top margin, so its
        // content starts below the status bar.
        val statusBarHeight = DisplayUtils.getStatusBarHeight(requireActivity())

        val layoutParamsForChildOne = _binding.childOneIncluder.root.layoutParams as RelativeLayout.LayoutParams
        layoutParamsForChildOne.topMargin = statusBarHeight
        _binding.childOneIncluder.root.layoutParams = layoutParamsForChildOne

        val layoutParamsForChildTwo = _binding.childTwoIncluder.root.layoutParams as RelativeLayout.LayoutParams
        layoutParamsForChildTwo.topMargin = statusBarHeight
        _binding.childTwoIncluder.root.layoutParams = layoutParamsForChildTwo

        val layoutParamsForParent = _binding.parentOneIncluder.root.layoutParams as RelativeLayout.LayoutParams
        layoutParamsForParent.topMargin = statusBarHeight
        _binding.parentOneIncluder.root.layoutParams = layoutParamsForParent

        _binding.childOneIncluder.closeButtonParentView.clipToOutline = true

        // Once the crown is laid out, the background is pushed down by half the crown's height.
        // For example, a crown 80 px tall gives a 40 px margin, so the crown overlaps the
        // background's top edge.
        _binding.childOneIncluder.crownImageView.onGlobalLayout {
            val currentLayoutParams = _binding.childOneIncluder.backgroundImageParentView.layoutParams as RelativeLayout.LayoutParams
            currentLayoutParams.topMargin = it.height / 2
            _binding.childOneIncluder.backgroundImageParentView.layoutParams = currentLayoutParams
        }

        // A null currentScreen is not true, so it falls into the parent branch as well.
        if (currentScreen?.isChild == true) {
            _binding.root.setBackgroundColor(Resources.getColor(R.color.tutorial_background))

            _binding.childOneIncluder.nextButton.setButtonText(R.string.next)

            // The earned points fill the format string. For example, 10 points also shows "+10" in
            // the text view below.
            _binding.childOneIncluder.subtitleTextView.text = String.format(Resources.getString(R.string.first_task_completed), earnedPoints)
            _binding.childOneIncluder.earnedPointsTextView.text = "+$earnedPoints"

            // The avatar is fetched in a coroutine on this fragment's scope and set on the image
            // view when the call returns.
            launch {
                val bitmap = PicturesManager.getUserAvatar(getCurrentCircle(), getCurrentUser())
                _binding.childOneIncluder.pointsUserImageView.setImageBitmap(bitmap)
            }

            _binding.childTwoIncluder.root.hide()
            _binding.parentOneIncluder.root.hide()
            _binding.childOneIncluder.root.show()
        } else {
            _binding.root.setBackgroundColor(Resources.getColor(R.color.screen_background))

            _binding.parentOneIncluder.parentPointsSecondTextView.text = Resources.getString(R.string.parent_points_tutorial_two)
            // The text is set first because TextUtils is given this view together with "+", the
            // edit points drawable and a 40 dp square size in pixels.
            TextUtils.addImageToTextView(
                _binding.parentOneIncluder.parentPointsSecondTextView,
                "+",
                R.drawable.edit_points_ic,
                40.dpToPixels().toInt(),
                40.dpToPixels().toInt()
            )

            _binding.childOneIncluder.root.hide()
            _binding.childTwoIncluder.root.hide()
            _binding.parentOneIncluder.root.show()
        }
    }

    private fun initializeListeners() {
        with(_binding) {
            // Moving to page two updates currentScreen so that a back press returns to page one.
            childOneIncluder.nextButton.setOnClick {
                try {
                    _binding.childOneIncluder.root.hide()
                    _binding.childTwoIncluder.root.show()
                    currentScreen = PointsTutorialType.CHILD_TWO
                } catch (e: Exception) {
                    Logger.error("Couldn't move to next child tutorial page, cause: ${e.cause}", e)
                }
            }

            // Closing goes through the activity's back handling instead of navigating directly.
            childOneIncluder.closeImageView.setOnClick {
                try {
                    requireActivity().onBackPressed()
                } catch (e: Exception) {
                    Logger.error("Couldn't go back, cause: ${e.cause}", e)
                }
            }

            // The watched flag is saved before navigating, so startChildTutorial returns early
            // from then on. If the navigation throws, the flag is still set.
            childTwoIncluder.rightButton.setOnClick {
                try {
                    Preferences.setPointsChildTutorialWatched(true)
                    findNavController().navigate(R.id.homeScreen)
                    currentScreen = null
                } catch (e: Exception) {
                    Logger.error("Couldn't move to home screen, cause: ${e.cause}", e)
                }
            }

            childTwoIncluder.leftButton.setOnClick {
                try {
                    _binding.childTwoIncluder.root.hide()
                    _binding.childOneIncluder.root.show()
                    currentScreen = PointsTutorialType.CHILD_ONE
                } catch (e: Exception) {
                    Logger.error("Couldn't move to previous child tutorial page, cause: ${e.cause}", e)
                }
            }

            // This is the same back route as the child close button.
            parentOneIncluder.backButton.setOnClick {
                requireActivity().onBackPressed()
            }

            parentOneIncluder.continueButton.setOnClick {
                launch {
                    try {
                        // The flag is saved before leaving, so startParentTutorial will not open
                        // this screen again.
                        Preferences.setPointsParentTutorialWatched(true)
                        // Back is pressed first to pop this fragment; the dialog is then shown
                        // over the screen underneath, with the activity taken before the pop.
                        val activity = activity ?: return@launch
                        activity.onBackPressed()

                        DialogManager.showUsePointsDialog(activity, this@PointsTutorialFragment)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        }
    }

    companion object {
        private const val KEY_TYPE = "tutorialType"
        private const val KEY_POINTS_EARNED = "pointsEarned"

        /**
         * Navigates only while the parent flag is unset. The bundle carries only the type.
         */
        fun startParentTutorial(currentFragment: BaseFragment) {
            if (Preferences.isPointsParentTutorialWatched().not()) {
                currentFragment.findNavController().navigate(
                    R.id.pointsTutorialFragment, bundleOf(
                        KEY_TYPE to PointsTutorialType.PARENT.toString()
                    )
                )
            }
        }

        /**
         * Once the child tutorial has been finished, this returns without navigating.
         */
        fun startChildTutorial(currentFragment: Fragment, points: Int) {
            if (Preferences.isPointsChildTutorialWatched()) {
                return
            }

            // The enum name goes in as a string and the points as an int. For example, points = 10
            // arrives as earnedPoints = 10 on page CHILD_ONE.
            val args = bundleOf(KEY_TYPE to PointsTutorialType.CHILD_ONE.toString())
            args.putInt(KEY_POINTS_EARNED, points)
            currentFragment.findNavController().navigate(R.id.pointsTutorialFragment, args)
        }
    }
}
