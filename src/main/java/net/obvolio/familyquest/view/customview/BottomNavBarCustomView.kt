/*
 * Implements a five-item bottom navigation bar (map, activities, quests, places, settings) as a
 * RelativeLayout that inflates its own layout binding and drives a Jetpack Navigation controller.
 * Taps on each item's parent view navigate to a fixed destination id; afterwards
 * updateBottomBarView highlights that item and dims the other four. setupWithNavController must be
 * called before taps have any effect, and it also registers a destination listener so back presses
 * and other navigation keep the bar in sync. A tag-based overload lets callers highlight an item
 * from a fragment tag instead of an id.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.airbnb.lottie.LottieAnimationView
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.BottomNavBarCustomLayoutBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.hideWithAnimation
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.showWithAnimation
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.fragment.HomeFragment
import net.obvolio.familyquest.view.fragment.PlacesFragment
import net.obvolio.familyquest.view.fragment.QuestsFragment
import net.obvolio.familyquest.view.fragment.SettingsFragment
import net.obvolio.familyquest.view.fragment.UserActivitiesFragment

/**
 * The JvmOverloads constructor lets the view be created from XML (context plus attributes) as well
 * as from code.
 */
class BottomNavBarCustomView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    private var navHostFragment: NavHostFragment? = null
    /**
     * Stays null until setupWithNavController runs; every click handler returns without doing
     * anything while it is null.
     */
    private var navController: NavController? = null

    /**
     * Inflated with this view as parent and attachToRoot true, so the item views are added to this
     * layout during construction, before onFinishInflate wires their listeners.
     */
    val _binding =
        BottomNavBarCustomLayoutBinding.inflate(
            context.getInflater(),
            this,
            true
        )

    /**
     * The listeners are attached here, once the view has finished inflating, rather than in
     * setupWithNavController, so they are attached even if navigation is never set up.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        this.setMapItemImageViewClickedListener()
        this.setActivitiesItemImageViewClickedListener()
        this.setQuestsItemImageViewClickedListener()
        this.setPlacesItemImageViewClickedListener()
        this.setSettingsItemImageViewClickedListener()
    }

    /**
     * Only one destination listener is added per call, so calling this twice registers two
     * listeners that both refresh the bar.
     */
    fun setupWithNavController(navHostFragment: NavHostFragment) {
        this.navHostFragment = navHostFragment
        navController = navHostFragment.navController
        // The listener repaints the bar for any destination change, including back-stack pops, not
        // just taps on this bar.
        navController?.addOnDestinationChangedListener { _, destination, _ ->
            updateBottomBarView(destination.id)
        }
    }

    private fun setMapItemImageViewClickedListener() {
        _binding.mapParentView.setOnClick {
            if (navController == null) return@setOnClick
            navController?.navigateToDestination(R.id.homeScreen)
        }
    }

    private fun setActivitiesItemImageViewClickedListener() {
        _binding.activitiesParentView.setOnClick {
            // Tapping the item that is already current issues no navigate call, for example a
            // second tap on activities while userActivitiesFragment is showing.
            if (navController?.currentDestination?.id == R.id.userActivitiesFragment) return@setOnClick

            // This check comes after the current-destination test, which safely evaluates to null
            // when the controller is missing.
            if (navController == null) return@setOnClick
            navController?.navigateToDestination(R.id.userActivitiesFragment)
        }
    }

    private fun setQuestsItemImageViewClickedListener() {
        _binding.questsParentView.setOnClick {
            if (navController?.currentDestination?.id == R.id.questsScreen) return@setOnClick

            if (navController == null) return@setOnClick
            navController?.navigateToDestination(R.id.questsScreen)
        }
    }

    private fun setPlacesItemImageViewClickedListener() {
        _binding.placesParentView.setOnClick {
            if (navController?.currentDestination?.id == R.id.placesScreen) return@setOnClick

            if (navController == null) return@setOnClick
            navController?.navigateToDestination(R.id.placesScreen)
        }
    }

    private fun setSettingsItemImageViewClickedListener() {
        _binding.settingsParentView.setOnClick {
            if (navController?.currentDestination?.id == R.id.settingsScreen) return@setOnClick

            if (navController == null) return@setOnClick
            navController?.navigateToDestination(R.id.settingsScreen)
        }
    }

    /**
     * Declared as a NavController extension so the click handlers can call it on the nullable
     * controller with a safe call.
     */
    private fun NavController.navigateToDestination(destinationId: Int) {
        // -1 is rejected with an exception before navigate is reached, so that case is not caught
        // by the handler below.
        if (destinationId == -1) throw RuntimeException("please set a valid id, unable the navigation!")
        try {
            // An IllegalArgumentException from navigate, such as an id not reachable from the
            // current graph position, jumps to the catch block and skips the bar update, leaving
            // the highlight unchanged.
            navigate(destinationId)
            // The destination listener from setupWithNavController also fires for this navigation,
            // so the same highlight is usually applied twice, which gives the same final state.
            updateBottomBarView(destinationId)
        } catch (e: IllegalArgumentException) {
            Logger.error("unable to navigate!", e)
        }
    }

    /**
     * Each branch selects exactly one item and unselects the other four; an id that matches none
     * of the five branches leaves every item as it was. For example, R.id.settingsScreen selects
     * the settings views and resets map, activities, quests and places.
     */
    fun updateBottomBarView(destinationId: Int) {
        when (destinationId) {
            R.id.homeScreen -> {
                updateSelectedItemViews(
                    _binding.mapTextView,
                    _binding.mapLineView,
                    _binding.mapImageView
                )
                updateUnselectedItemViews(
                    _binding.activitiesTextView,
                    _binding.activitiesLineView,
                    _binding.activitiesImageView
                )
                updateUnselectedItemViews(
                    _binding.questsTextView,
                    _binding.questsLineView,
                    _binding.questsImageView
                )
                updateUnselectedItemViews(
                    _binding.placesTextView,
                    _binding.placesLineView,
                    _binding.placesImageView
                )
                updateUnselectedItemViews(
                    _binding.settingsTextView,
                    _binding.settingsLineView,
                    _binding.settingsImageView
                )
            }
            R.id.userActivitiesFragment -> {
                updateSelectedItemViews(
                    _binding.activitiesTextView,
                    _binding.activitiesLineView,
                    _binding.activitiesImageView
                )
                updateUnselectedItemViews(
                    _binding.mapTextView,
                    _binding.mapLineView,
                    _binding.mapImageView
                )
                updateUnselectedItemViews(
                    _binding.questsTextView,
                    _binding.questsLineView,
                    _binding.questsImageView
                )
                updateUnselectedItemViews(
                    _binding.placesTextView,
                    _binding.placesLineView,
                    _binding.placesImageView
                )
                updateUnselectedItemViews(
                    _binding.settingsTextView,
                    _binding.settingsLineView,
                    _binding.settingsImageView
                )
            }
            R.id.questsScreen -> {
                updateSelectedItemViews(
                    _binding.questsTextView,
                    _binding.questsLineView,
                    _binding.questsImageView
                )
                updateUnselectedItemViews(
                    _binding.mapTextView,
                    _binding.mapLineView,
                    _binding.mapImageView
                )
                updateUnselectedItemViews(
                    _binding.activitiesTextView,
                    _binding.activitiesLineView,
                    _binding.activitiesImageView
                )
                updateUnselectedItemViews(
                    _binding.placesTextView,
                    _binding.placesLineView,
                    _binding.placesImageView
                )
                updateUnselectedItemViews(
                    _binding.settingsTextView,
                    _binding.settingsLineView,
                    _binding.settingsImageView
                )
            }
            R.id.placesScreen -> {
                updateSelectedItemViews(
                    _binding.placesTextView,
                    _binding.placesLineView,
                    _binding.placesImageView
                )
                updateUnselectedItemViews(
                    _binding.mapTextView,
                    _binding.mapLineView,
                    _binding.mapImageView
                )
                updateUnselectedItemViews(
                    _binding.activitiesTextView,
                    _binding.activitiesLineView,
                    _binding.activitiesImageView
                )
                updateUnselectedItemViews(
                    _binding.questsTextView,
                    _binding.questsLineView,
                    _binding.questsImageView
                )
                updateUnselectedItemViews(
                    _binding.settingsTextView,
                    _binding.settingsLineView,
                    _binding.settingsImageView
                )
            }
            R.id.settingsScreen -> {
                updateSelectedItemViews(
                    _binding.settingsTextView,
                    _binding.settingsLineView,
                    _binding.settingsImageView
                )
                updateUnselectedItemViews(
                    _binding.mapTextView,
                    _binding.mapLineView,
                    _binding.mapImageView
                )
                updateUnselectedItemViews(
                    _binding.activitiesTextView,
                    _binding.activitiesLineView,
                    _binding.activitiesImageView
                )
                updateUnselectedItemViews(
                    _binding.questsTextView,
                    _binding.questsLineView,
                    _binding.questsImageView
                )
                updateUnselectedItemViews(
                    _binding.placesTextView,
                    _binding.placesLineView,
                    _binding.placesImageView
                )
            }
        }
    }

    /**
     * Applies the highlighted look: the Lottie icon restarts from 10 percent progress and keeps
     * playing, the label takes the screen_title_start color, and the underline view is shown.
     */
    fun updateSelectedItemViews(
        textView: TextView,
        lineView: View,
        lottieView: LottieAnimationView
    ) {
        // Progress is set before resuming, so playback continues from this frame instead of from
        // wherever the icon was last paused.
        lottieView.progress = 0.1f
        lottieView.resumeAnimation()
        textView.setTextColor(Resources.getColor(R.color.screen_title_start))
        lineView.show()
    }

    /**
     * Applies the dimmed look: the icon stops near its first frame, the label turns light gray,
     * and the underline is made invisible.
     */
    fun updateUnselectedItemViews(
        textView: TextView,
        lineView: View,
        lottieView: LottieAnimationView
    ) {
        // Pausing comes first so that running playback cannot advance past the progress value set
        // on the next line.
        lottieView.pauseAnimation()
        lottieView.progress = 0.001f
        textView.setTextColor(Resources.getColor(R.color.light_gray_color))
        lineView.invisible()
    }

    /**
     * Maps a fragment tag constant to the matching destination id and reuses the id overload; a
     * null or unrecognised tag matches no branch and changes nothing.
     */
    fun updateBottomBarView(destinationTag: String?) {
        when (destinationTag) {
            HomeFragment.homeFragmentTag -> updateBottomBarView(R.id.homeScreen)
            UserActivitiesFragment.userActivitiesFragmentTag -> updateBottomBarView(R.id.userActivitiesFragment)
            QuestsFragment.questsFragmentTag -> updateBottomBarView(R.id.questsScreen)
            PlacesFragment.placesFragmentTag -> updateBottomBarView(R.id.placesScreen)
            SettingsFragment.settingsFragmentTag -> updateBottomBarView(R.id.settingsScreen)
        }
    }

    /**
     * Delegates to the binding's root view, so the whole bar hides over the given duration.
     */
    fun hideWithAnimation(duration: Long) = _binding.root.hideWithAnimation(duration)

    /**
     * Counterpart to hideWithAnimation, showing the same root view over the given duration.
     */
    fun showWithAnimation(duration: Long) = _binding.root.showWithAnimation(duration)
}
