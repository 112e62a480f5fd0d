/*
 * Shows either the full numbered tutorial list or one tutorial picked by a navigation argument,
 * then decides what to open when the user closes it. The companion functions put the chosen key
 * under KEY_TUTORIAL_ORDER in a Bundle and navigate here, and most of them first mark that
 * tutorial as watched in Preferences. onCreateView inflates the binding once and reuses it
 * afterwards. initViews copies the argument into requiredTutorial and builds the matching layout,
 * and the close handler from initListener reads the same field to pick the next screen or dialog.
 * Coroutines started here run on the main thread under a single Job.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentActionTutorialsBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.TextUtils
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager

class ActionTutorialsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Parent Job for every coroutine started with launch in this fragment. Because
     * coroutineContext adds Dispatchers.Main, those bodies run on the main thread, which they need
     * because they change views.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Kept across view recreation. onCreateView checks isInitialized so that inflation and setup
     * happen only the first time.
     */
    private lateinit var _binding: FragmentActionTutorialsBinding

    /**
     * Stays null when no argument was passed, and null selects the full-list layout. It is set
     * only in initViews and read later by the close button handler.
     */
    private var requiredTutorial: String? = null

    companion object {
        /**
         * This is the Bundle key. The five constants below are the values that can be stored under
         * it.
         */
        const val KEY_TUTORIAL_ORDER = "tutorialOrder"
        const val KEY_TUTORIAL_ROLES = "tutorialRoles"
        const val KEY_TUTORIAL_CREATE_QUEST = "tutorialCreateQuest"
        const val KEY_TUTORIAL_EDIT_POINT = "tutorialEditPoint"
        const val KEY_TUTORIAL_COMPLETE_TASK = "tutorialCompleteTask"
        /**
         * initViews has no branch for this value, so it gets the full list. On close it is handled
         * separately and leads to the broadcast dialog.
         */
        const val KEY_TUTORIAL_SEND_BROADCAST = "tutorialSendBroadcast"

        /**
         * Navigates without arguments, so requiredTutorial stays null and the full numbered list
         * is shown.
         */
        fun show(currentFragment: BaseFragment) =
            currentFragment.findNavController().navigate(R.id.actionTutorialsFragment)

        /**
         * Unlike the other single-tutorial entry points, this one records no watched flag in
         * Preferences.
         */
        fun showRolesTutorial(currentFragment: BaseFragment) {
            val args = Bundle()
            args.putString(KEY_TUTORIAL_ORDER, KEY_TUTORIAL_ROLES)
            currentFragment.findNavController().navigate(R.id.actionTutorialsFragment, args)
        }

        /**
         * The watched flag is written before navigation is requested, so it is set whether or not
         * the tutorial is later closed normally.
         */
        fun showCreateQuestTutorial(currentFragment: BaseFragment) {
            Preferences.setCreateQuestTutorialWatched(true)
            val args = Bundle()
            args.putString(KEY_TUTORIAL_ORDER, KEY_TUTORIAL_CREATE_QUEST)
            currentFragment.findNavController().navigate(R.id.actionTutorialsFragment, args)
        }

        fun showSendBroadcastTutorial(currentFragment: BaseFragment) {
            Preferences.setSendBroadcastTutorialWatched(true)
            val args = Bundle()
            args.putString(KEY_TUTORIAL_ORDER, KEY_TUTORIAL_SEND_BROADCAST)
            currentFragment.findNavController().navigate(R.id.actionTutorialsFragment, args)
        }

        fun showCompleteQuestTutorial(currentFragment: BaseFragment) {
            Preferences.setCompleteQuestTutorialWatched(true)
            val args = Bundle()
            args.putString(KEY_TUTORIAL_ORDER, KEY_TUTORIAL_COMPLETE_TASK)
            currentFragment.findNavController().navigate(R.id.actionTutorialsFragment, args)
        }

        fun showUsePointsTutorial(currentFragment: BaseFragment) {
            Preferences.setUsePointTutorialWatched(true)
            val args = Bundle()
            args.putString(KEY_TUTORIAL_ORDER, KEY_TUTORIAL_EDIT_POINT)
            currentFragment.findNavController().navigate(R.id.actionTutorialsFragment, args)
        }
    }

    /**
     * On a later call the saved root may still be attached to its old parent. It is removed first,
     * because Android refuses to add a view that already has a parent. initViews and initListener
     * run only on the first inflation, so the argument is read only once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (!::_binding.isInitialized) {
            _binding = FragmentActionTutorialsBinding.inflate(layoutInflater)
            initViews()
            initListener()
        } else {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        return _binding.root
    }

    private fun initViews() {

        val toolbarLayoutParams = _binding.toolbarLayout.layoutParams as RelativeLayout.LayoutParams
        // If the fragment has no activity, initViews returns here before reading the arguments.
        // requiredTutorial then stays null and no content is set up.
        toolbarLayoutParams.topMargin = StatusBarManager.getStatusBarHeight(activity ?: return)
        _binding.toolbarLayout.layoutParams = toolbarLayoutParams

        // A missing or null argument leaves requiredTutorial unchanged, so the else branch below
        // is used.
        arguments?.getString(KEY_TUTORIAL_ORDER)?.also { requiredKey ->
            Logger.debug("ActionTutorials gonna scroll to $requiredKey")
            requiredTutorial = requiredKey
        }

        // Each single-tutorial branch hides the role section and shows only its own tutorial view.
        // The roles branch hides all three tutorial views. Any other value, including null or the
        // broadcast key, builds the full list.
        when (requiredTutorial) {
            KEY_TUTORIAL_ROLES -> {

                // Puts the two icons around "+" in the guardian text, both sized 24 dp by 24 dp,
                // converted to whole pixels.
                TextUtils.addTwoImageToTextView(_binding.guardiansPowersTextView, "+", R.drawable.add_quest_ic, R.drawable.edit_points_ic, 24.dpToPixels().toInt(), 24.dpToPixels().toInt())

                _binding.titleTextView.text = Resources.getString(R.string.role_powers)

                // The roles page has no numbered header, because titleTextView already carries the
                // page title.
                _binding.tutorialNumberImageView.hide()
                _binding.tutorialNumberTextView.hide()
                _binding.tutorialTitleTextView.hide()

                _binding.createQuestTutorial.hide()
                _binding.earnPointsTutorial.hide()
                _binding.usePointsTutorial.hide()

                initializeGuardianViews()
                initializeChildViews()
            }
            KEY_TUTORIAL_CREATE_QUEST -> {
                _binding.titleTextView.text = Resources.getString(R.string.create_quest_tutorial)
                _binding.roleTutorialParentView.hide()

                _binding.createQuestTutorial.show()
                _binding.earnPointsTutorial.hide()
                _binding.usePointsTutorial.hide()

                _binding.createQuestTutorial.setDetailsText(R.string.create_quest_tutorial_details)
                _binding.createQuestTutorial.setAnimation(R.raw.create_quest_bg, R.raw.create_quest_text)

                // The tutorial's own number and title header is hidden because the page title
                // above already names it.
                _binding.createQuestTutorial._binding.tutorialTitleTextView.hide()
                _binding.createQuestTutorial._binding.tutorialNumberImageView.hide()
                _binding.createQuestTutorial._binding.tutorialNumberTextView.hide()
                Do.onMain({
                    _binding.createQuestTutorial.play()
                }, 1000)

            }
            // Same pattern as the create-quest branch, but it uses the earn-points view and the
            // complete-quest animations.
            KEY_TUTORIAL_COMPLETE_TASK -> {

                _binding.titleTextView.text = Resources.getString(R.string.complete_task_tutorial)
                _binding.roleTutorialParentView.hide()

                _binding.createQuestTutorial.hide()
                _binding.earnPointsTutorial.show()
                _binding.usePointsTutorial.hide()

                _binding.earnPointsTutorial.setDetailsText(R.string.earn_points_tutorial_details)
                _binding.earnPointsTutorial.setAnimation(R.raw.complete_quest_bg, R.raw.complete_quest_text)

                _binding.earnPointsTutorial._binding.tutorialTitleTextView.hide()
                _binding.earnPointsTutorial._binding.tutorialNumberImageView.hide()
                _binding.earnPointsTutorial._binding.tutorialNumberTextView.hide()

                Do.onMain({
                    _binding.earnPointsTutorial.play()
                }, 1000)
            }
            // Same pattern again, this time for the use-points view and its animations.
            KEY_TUTORIAL_EDIT_POINT -> {
                _binding.titleTextView.text = Resources.getString(R.string.use_points)
                _binding.roleTutorialParentView.hide()

                _binding.createQuestTutorial.hide()
                _binding.earnPointsTutorial.hide()
                _binding.usePointsTutorial.show()

                _binding.usePointsTutorial.setDetailsText(R.string.use_points_tutorial_details)
                _binding.usePointsTutorial.setAnimation(R.raw.use_points_bg, R.raw.use_points_text)
                _binding.usePointsTutorial._binding.tutorialTitleTextView.hide()
                _binding.usePointsTutorial._binding.tutorialNumberImageView.hide()
                _binding.usePointsTutorial._binding.tutorialNumberTextView.hide()

                Do.onMain({
                    _binding.usePointsTutorial.play()
                }, 1000)
            }
            else -> {
                // The full list is built inside a coroutine on the main dispatcher. The numbers
                // "01", "02", "04" and "05" each go through localizeNumberFromEnglishToArabic
                // before display.
                launch {
                    TextUtils.addTwoImageToTextView(_binding.guardiansPowersTextView, "+", R.drawable.add_quest_ic, R.drawable.edit_points_ic, 24.dpToPixels().toInt(), 24.dpToPixels().toInt())

                    val number = "01".localizeNumberFromEnglishToArabic()
                    _binding.tutorialNumberTextView.text = number

                    initializeGuardianViews()
                    initializeChildViews()

                    // Init tutorials
                    try {
                        _binding.createQuestTutorial.setTitleText(R.string.create_quest_tutorial)
                        _binding.createQuestTutorial.setDetailsText(R.string.create_quest_tutorial_details)
                        _binding.createQuestTutorial.setNumberText("02".localizeNumberFromEnglishToArabic())
                        _binding.createQuestTutorial.setAnimation(R.raw.create_quest_bg, R.raw.create_quest_text)

                        _binding.earnPointsTutorial.setTitleText(R.string.complete_task_tutorial)
                        _binding.earnPointsTutorial.setDetailsText(R.string.earn_points_tutorial_details)
                        _binding.earnPointsTutorial.setNumberText("04".localizeNumberFromEnglishToArabic())
                        _binding.earnPointsTutorial.setAnimation(R.raw.complete_quest_bg, R.raw.complete_quest_text)

                        _binding.usePointsTutorial.setTitleText(R.string.use_points)
                        _binding.usePointsTutorial.setDetailsText(R.string.use_points_tutorial_details)
                        _binding.usePointsTutorial.setNumberText("05".localizeNumberFromEnglishToArabic())
                        _binding.usePointsTutorial.setAnimation(R.raw.use_points_bg, R.raw.use_points_text)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        }
    }

    private fun initListener() {
        // The next step depends on the tutorial that was opened. Closing the edit-point,
        // create-quest or broadcast tutorial leads to another screen or dialog. Every other value,
        // including null, only goes back.
        _binding.closeButton.setOnClick {

            when (requiredTutorial) {

                KEY_TUTORIAL_EDIT_POINT -> {
                    // Running inside launch lets the try and catch log any failure from the back
                    // press or the dialog without crashing the click handler.
                    launch {
                        try {
                            // Taken before the pop, which detaches this fragment from it.
                            val activity = requireActivity()
                            activity.onBackPressed()
                            DialogManager.showUsePointsDialog(activity, this@ActionTutorialsFragment)
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                }
                KEY_TUTORIAL_SEND_BROADCAST -> {
                    launch {
                        try {
                            // The back press happens first. requireActivity() is then called, and
                            // its result is cast to MainActivity for the broadcast dialog.
                            activity?.onBackPressed()
                            DialogManager.showBroadcastMessageDialog(null, requireActivity() as MainActivity, this@ActionTutorialsFragment)
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                }
                // Moves forward to the new-quest screen instead of going back, so this tutorial
                // stays below it on the back stack.
                KEY_TUTORIAL_CREATE_QUEST -> findNavController().navigate(R.id.newQuestFragment)
                KEY_TUTORIAL_ROLES -> activity?.onBackPressed()
                KEY_TUTORIAL_COMPLETE_TASK -> activity?.onBackPressed()
                else -> activity?.onBackPressed()
            }
        }
    }

    /**
     * Styles the guardian role card with the first option highlighted (orange shadow, gradient,
     * white text) and the second option greyed out.
     */
    private fun initializeGuardianViews() {
        _binding.guardianRoleIncluder.secondOptionTextView.setTextColor(Resources.getColor(R.color.border_gray_color))
        _binding.guardianRoleIncluder.secondOptionBackgroundView.background = null
        _binding.guardianRoleIncluder.secondOptionParentView.background = null

        _binding.guardianRoleIncluder.firstOptionsParentView.background = Resources.getDrawable(R.drawable.orange_shadow_9patch)
        _binding.guardianRoleIncluder.firstOptionsTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.guardianRoleIncluder.firstOptionsBackgroundView.background = Resources.getDrawable(R.drawable.shape_orange_gradient)
    }

    /**
     * The mirror of the guardian styling: the child card highlights its second option and greys
     * out the first.
     */
    private fun initializeChildViews() {
        _binding.childRoleIncluder.firstOptionsTextView.setTextColor(Resources.getColor(R.color.border_gray_color))
        _binding.childRoleIncluder.firstOptionsBackgroundView.background = null
        _binding.childRoleIncluder.firstOptionsParentView.background = null

        _binding.childRoleIncluder.secondOptionParentView.background = Resources.getDrawable(R.drawable.orange_shadow_9patch)
        _binding.childRoleIncluder.secondOptionTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.childRoleIncluder.secondOptionBackgroundView.background = Resources.getDrawable(R.drawable.shape_orange_gradient)
    }

    /**
     * Always returns false. What the caller does with that result is defined by
     * OnBackPressedListener.
     */
    override fun onBackPressed() = false
}
