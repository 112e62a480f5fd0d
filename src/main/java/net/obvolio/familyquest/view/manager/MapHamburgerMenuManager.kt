/*
 * Drives the map's hamburger button and its slide-down menu of extra options on the home screen,
 * animating one out and the other in. initialize stores the bindings and scope in shared lateinit
 * fields and wires the click handlers, so it must run before any other member is used. Opening
 * runs hideHamburgerButton, then showMenu from that animation's end. Closing runs hideMenu, which
 * rotates the close button, slides the menu away and then runs showHamburgerButton. Two mutexes
 * keep button animations and menu animations from starting at once, and updateView greys out and
 * locks menu items once a freemium circle reaches its limits.
 */
package net.obvolio.familyquest.view.manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.core.view.children
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ActivityMainBinding
import net.obvolio.familyquest.databinding.FragmentHomeBinding
import net.obvolio.familyquest.databinding.MapHamburgerMenuLayoutBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.globallyMeasuredHeight
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.fragment.HomeFragment

/**
 * As a singleton, the bindings and scope held here belong to whichever HomeFragment called
 * initialize last.
 */
object MapHamburgerMenuManager {
    /**
     * Held by showHamburgerButton and hideHamburgerButton while each checks the button's
     * visibility and starts its scale animation, so the two take turns.
     */
    private val hamburgerButtonAnimationMutex = Mutex()
    /**
     * Held by showMenu and hideMenu while they set up their menu animations, so one does not start
     * while the other is setting up.
     */
    private val menuAnimationMutex = Mutex()

    /**
     * Every click handler and animation callback launches its follow-up work in this scope, so
     * callbacks from plain animator listeners can still call suspend functions.
     */
    internal lateinit var mCoroutineScope: CoroutineScope
    internal lateinit var _activityBinding: ActivityMainBinding
    internal lateinit var _homeBinding: FragmentHomeBinding
    internal lateinit var _extraOptionsBinding: MapHamburgerMenuLayoutBinding


    /**
     * The fields are assigned first, because the role update launched next and the listeners
     * attached below all read them.
     */
    suspend fun initialize(
        _activityBinding: ActivityMainBinding,
        _binding: FragmentHomeBinding,
        coroutineScope: CoroutineScope,
        fragment: HomeFragment
    ) {
        this.mCoroutineScope = coroutineScope
        this._activityBinding = _activityBinding
        _homeBinding = _binding
        _extraOptionsBinding = _binding.mapHamburgerMenuIncluder
        mCoroutineScope.launch { updateExtraOptionsForRole() }
        _extraOptionsBinding.mapStyleMenuItemView.setIcon(R.drawable.map_burger_map_types_icon)
        _extraOptionsBinding.hideExtraOptionsView.setIcon(R.drawable.x)

        // Both sides are 42 dp converted to pixels, applied to the close icon.
        val size42 = Size(42.dpToPixels(), 42.dpToPixels())
        _extraOptionsBinding.hideExtraOptionsView.changeImageSize(size42)

        // Opening: the menu is shown only from the end of the button's hide animation, so the two
        // never animate at the same time.
        _extraOptionsBinding.mapHamburgerMenuView.setOnClick {
            mCoroutineScope.launch { hideHamburgerButton { showMenu(null) } }
        }
        // The close icon and the bottom bar overlay run the same closing chain: hide the menu,
        // then bring the button back.
        _extraOptionsBinding.hideExtraOptionsView.setOnClick {
            mCoroutineScope.launch { hideMenu { showHamburgerButton { } } }
        }
        _activityBinding.bottomBarOverlay.setOnClick {
            mCoroutineScope.launch { hideMenu { showHamburgerButton { } } }
        }

        initializeBroadcastButtonListener(fragment)
        initializeAddPlaceButtonListener(fragment)
        initializeQuestButtonListener(fragment)
        initializeMapStyleButtonListener()
    }

    /**
     * The icon view and its label call the same action, so a tap on either one works; the other
     * three initializers follow the same pattern.
     */
    private fun initializeBroadcastButtonListener(homeFragment: HomeFragment) {
        _extraOptionsBinding.broadcastMenuItemView.setOnClick { broadcastButtonAction(homeFragment) }
        _extraOptionsBinding.broadcastTextView.setOnClick { broadcastButtonAction(homeFragment) }
    }

    private fun initializeAddPlaceButtonListener(homeFragment: BaseFragment) {
        _extraOptionsBinding.addPlaceMenuItemView.setOnClick { addPlaceButtonAction(homeFragment) }
        _extraOptionsBinding.addPlaceTextView.setOnClick { addPlaceButtonAction(homeFragment) }
    }

    private fun initializeQuestButtonListener(homeFragment: BaseFragment) {
        _extraOptionsBinding.newQuestMenuItemView.setOnClick { addQuestButtonAction(homeFragment) }
        _extraOptionsBinding.newQuestTextView.setOnClick { addQuestButtonAction(homeFragment) }
    }

    private fun initializeMapStyleButtonListener() {
        _extraOptionsBinding.mapStyleMenuItemView.setOnClick { changeMapTypeAction() }
        _extraOptionsBinding.mapStyleTextView.setOnClick { changeMapTypeAction() }
    }

    /**
     * Does nothing if the button is already visible, and in that case onEnd is never called. For
     * example, a hidden button grows from scale 0 to 1.1 in 300 ms. It is made visible when the
     * animation starts, and onEnd is launched when the animation ends.
     */
    suspend fun showHamburgerButton(onEnd: suspend () -> Unit) {
        hamburgerButtonAnimationMutex.withLock {
            if (_extraOptionsBinding.mapHamburgerMenuView.visibility != View.VISIBLE) {
                Logger.debug(
                    "FoAnim",
                    "showing the hamburger button"
                )
                Animations.scale(
                    view = _extraOptionsBinding.mapHamburgerMenuView,
                    fromX = 0f,
                    toX = 1.1f,
                    fromY = 0f,
                    toY = 1.1f,
                    duration = 300,
                    onAnimationStart = { _extraOptionsBinding.mapHamburgerMenuView.show() },
                    onAnimationEnd = { mCoroutineScope.launch { onEnd() } }
                )
            }
        }
    }

    /**
     * Starts from the current scale rather than 1, so a button caught mid-animation shrinks from
     * where it is. If the button isn't visible nothing happens and callBack never runs. Otherwise
     * the view is hidden and callBack is launched at the end of the 250 ms animation.
     */
    internal suspend fun hideHamburgerButton(callBack: suspend () -> Unit) {
        hamburgerButtonAnimationMutex.withLock {
            if (_extraOptionsBinding.mapHamburgerMenuView.visibility == View.VISIBLE) {
                Logger.debug(
                    "FoAnim",
                    "hiding the hamburger button"
                )
                Animations.scale(
                    view = _extraOptionsBinding.mapHamburgerMenuView,
                    fromX = _extraOptionsBinding.mapHamburgerMenuView.scaleX,
                    toX = 0f,
                    fromY = _extraOptionsBinding.mapHamburgerMenuView.scaleY,
                    toY = 0f,
                    duration = 250,
                    onAnimationEnd = {
                        _extraOptionsBinding.mapHamburgerMenuView.hide()
                        mCoroutineScope.launch { callBack() }
                    }
                )
            }
        }
    }

    internal suspend fun showMenu(callBack: (suspend () -> Unit)?) {
        // coroutineScope returns only after any coroutines launched inside it finish, so this step
        // completes before the menu lock is taken.
        coroutineScope { MenuAnimatorAction() }

        menuAnimationMutex.withLock {
            Logger.debug(
                "FoAnim",
                "showing the menu"
            )
            // Invisible keeps the view in the layout, so its height can be measured while nothing
            // is drawn yet.
            _extraOptionsBinding.extraOptionsParentView.invisible()
            val height =
                _extraOptionsBinding.extraOptionsParentView.globallyMeasuredHeight()

            // Each child slides from the parent's full height above down to its own current
            // translationY. For example, in a 300 px tall menu a child at translationY 0 moves
            // from -300 to 0 in 250 ms. Every child's start callback shows the parent, which
            // changes nothing after the first.
            val animationList = _extraOptionsBinding.extraOptionsParentView.children.map { view ->
                val transY = view.translationY
                val interpolator = AccelerateInterpolator()
                Animations.objectTranslateY(
                    view = view,
                    fromDy = -(height.toFloat()), toDy = transY,
                    duration = 250,
                    onAnimationStart = { _extraOptionsBinding.extraOptionsParentView.show() },
                    interpolator = interpolator
                )
            }.toList() // force creating the list so every animation is started right away
            // The callback is attached to the last child's animation only; if the parent has no
            // children, callBack never runs.
            animationList.lastOrNull()?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    callBack?.let { mCoroutineScope.launch { it() } }
                }
            })
        }
    }

    suspend fun hideMenu(onEnd: (suspend () -> Unit)) {
        menuAnimationMutex.withLock {
            Logger.debug(
                "FoAnim",
                "hiding the menu"
            )

            // The visible bounds are read before any animation starts, so the slide distance
            // equals the part of the menu on screen at the time of the call.
            val lastVisibleBounds = Rect()
            val view = _extraOptionsBinding.extraOptionsParentView
            view.getLocalVisibleRect(lastVisibleBounds)

            // This does not run until the close button finishes rotating.
            val endAction: suspend () -> Unit = {
                val parent = _extraOptionsBinding.extraOptionsParentView
                // slide the menu up out of its visible area, then hide it
                parent.animate()
                    .translationY(-lastVisibleBounds.height().toFloat())
                    .setDuration(250)
                    .withEndAction {
                        parent.hide()
                        // Resetting translationY after hiding lets the next showMenu start from
                        // the parent's normal position.
                        parent.translationY = 0f
                        // undo what MenuAnimatorAction showed with the menu
                        _homeBinding.transparency60View.hide()
                        _activityBinding.bottomBarOverlay.hide()
                        _activityBinding.bottomNavBarParentView._binding.gradientView.show()
                        // onEnd runs only after the overlay views have been restored.
                        mCoroutineScope.launch { onEnd() }
                    }
            }
            rotateCloseButton(endAction)
        }
    }

    /**
     * Animates the close button parent with a 45 degree rotation over 150 ms and launches callBack
     * when it ends.
     */
    private suspend fun rotateCloseButton(callBack: (suspend () -> Unit)) {
        val parent = _extraOptionsBinding.closeButtonParentView
        Animations.rotateProperty(
            view = parent,
            rotationDegree = 45f,
            duration = 150,
            onAnimationEnd = { mCoroutineScope.launch { callBack() } }
        )
    }

    /**
     * Each action launches a coroutine because the click handlers cannot suspend. The fragment
     * method or the hide-menu helper does the actual work.
     */
    internal fun broadcastButtonAction(homeFragment: HomeFragment) {
        mCoroutineScope.launch { homeFragment.hideMenuThenShowHamburgerButton() }
    }

    internal fun addPlaceButtonAction(homeFragment: BaseFragment) {
        mCoroutineScope.launch { hideMenuForAddPlace(homeFragment) }
    }

    internal fun addQuestButtonAction(homeFragment: BaseFragment) {
        mCoroutineScope.launch { hideMenuForAddQuest(homeFragment) }
    }

    internal fun changeMapTypeAction() {
        mCoroutineScope.launch { hideMenuThenChangeMapType() }
    }

    /**
     * Checking isInitialized first lets this be called before initialize without throwing; it
     * returns false then.
     */
    fun isVisible() =
        ::_extraOptionsBinding.isInitialized && _extraOptionsBinding.extraOptionsParentView.visibility == View.VISIBLE

    /**
     * Returns without changes when there is no current circle. For a freemium circle the limits
     * are one added place, three added quests and three broadcasts sent. For example, with 3
     * quests added the quest icon becomes the locked one, its lock is shown and its text is
     * greyed. With 2 added, only the normal icon is set.
     */
    suspend fun updateView() {
        val isFreemium = currentCircle?.isOnlyFreemium() ?: return
        if(isFreemium) {
            val circle = currentCircle ?: return
            val userAddedPlaces = PlacesManager.getCirclePlacesImmediately(circle).size
            if (userAddedPlaces >= 1) {
                _extraOptionsBinding.addPlaceMenuItemView.setIcon(R.drawable.add_place_grey)
                _extraOptionsBinding.addPlaceMenuItemView._binding.lockImageView.show()
                _extraOptionsBinding.addPlaceTextView.setTextColor(
                    Resources.getColor(
                        R.color.disable_item_color
                    )
                )
            } else {
                _extraOptionsBinding.addPlaceMenuItemView.setIcon(R.drawable.add_place)
            }

            if (Preferences.getUserAddedQuestCount() >= 3) {
                _extraOptionsBinding.newQuestMenuItemView.setIcon(R.drawable.quest_locked)
                _extraOptionsBinding.newQuestMenuItemView._binding.lockImageView.show()
                _extraOptionsBinding.newQuestTextView.setTextColor(
                    Resources.getColor(
                        R.color.disable_item_color
                    )
                )
            } else {
                _extraOptionsBinding.newQuestMenuItemView.setIcon(R.drawable.create_quest)
            }

            if (Preferences.getUserSendBroadcastMessageCount() >= 3) {
                _extraOptionsBinding.broadcastMenuItemView.setIcon(R.drawable.broadcast_locked)
                _extraOptionsBinding.broadcastMenuItemView._binding.lockImageView.show()
                _extraOptionsBinding.broadcastTextView.setTextColor(
                    Resources.getColor(
                        R.color.disable_item_color
                    )
                )
            } else {
                _extraOptionsBinding.broadcastMenuItemView.setIcon(R.drawable.map_burger_broadcast_icon)
            }
        } else {
            // A circle that is not only freemium gets all three normal icons, the normal text
            // colour and hidden locks.
            _extraOptionsBinding.addPlaceMenuItemView.setIcon(R.drawable.add_place)
            _extraOptionsBinding.newQuestMenuItemView.setIcon(R.drawable.create_quest)
            _extraOptionsBinding.broadcastMenuItemView.setIcon(R.drawable.map_burger_broadcast_icon)
            _extraOptionsBinding.newQuestTextView.setTextColor(Resources.getColor(R.color.on_map_text))
            _extraOptionsBinding.addPlaceTextView.setTextColor(Resources.getColor(R.color.on_map_text))
            _extraOptionsBinding.broadcastTextView.setTextColor(Resources.getColor(R.color.on_map_text))
            _extraOptionsBinding.addPlaceMenuItemView._binding.lockImageView.hide()
            _extraOptionsBinding.newQuestMenuItemView._binding.lockImageView.hide()
            _extraOptionsBinding.broadcastMenuItemView._binding.lockImageView.hide()
        }
    }
}
