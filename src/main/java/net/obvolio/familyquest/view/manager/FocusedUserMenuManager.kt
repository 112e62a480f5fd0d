/*
 * Manages the home screen's focused-user action menu: a hamburger button that opens a column of
 * option views, a close button, and three actions (add place, use points, new quest) that are
 * blocked for freemium circles. initialize must run first, because it stores the bindings and
 * coroutine scope that every other method reads and wires all click listeners. Opening the menu
 * hides the hamburger button, then slides the options in; closing it rotates the close button.
 * Each animation end resumes its suspend callback in mCoroutineScope. updateView greys out and
 * locks menu items using the same limits the action methods check: one place and three user-added
 * quests.
 */
package net.obvolio.familyquest.view.manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import androidx.core.view.children
import androidx.core.view.isVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.MembersManager
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ActivityMainBinding
import net.obvolio.familyquest.databinding.FocusedUserMenuLayoutBinding
import net.obvolio.familyquest.databinding.FragmentHomeBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.fragment.FreemiumWarning

object FocusedUserMenuManager {

    /**
     * Assigned only in initialize; reading any lateinit field before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var _activityBinding: ActivityMainBinding

    internal lateinit var _homeBinding: FragmentHomeBinding
    /**
     * The included menu layout taken from the home binding; isVisible checks whether it is
     * initialized, so it can be called before initialize.
     */
    internal lateinit var _extraOptionsBinding: FocusedUserMenuLayoutBinding;

    /**
     * Every listener action and animation-end callback launches in this scope; each call to
     * initialize replaces it.
     */
    internal lateinit var mCoroutineScope: CoroutineScope

    /**
     * Separate locks let a button animation and a menu animation overlap while callers of the same
     * kind are serialized.
     */
    private val hamburgerButtonAnimationMutex = Mutex()
    private val menuAnimationMutex = Mutex()

    /**
     * Returns false rather than throwing when initialize has not run yet.
     */
    fun isVisible(): Boolean {
        return if (!this::_extraOptionsBinding.isInitialized)
            false
        else
            _extraOptionsBinding.extraOptionsParentView.isVisible
    }

    /**
     * A missing circle returns without touching any view. For example, a freemium circle with 1
     * place and 3 added quests gets both items greyed and locked, while 0 places and 2 quests get
     * the normal icons. In that freemium case only the icon is reset; text colour and lock stay as
     * they were.
     */
    suspend fun updateView() {
        val circle = getCurrentCircle()?.isOnlyFreemium() ?: return

        // Non-freemium circle: restore normal icons and colours and hide both locks.
        if (!circle) {
            _extraOptionsBinding.addPlaceMenuItemView.setIcon(R.drawable.add_place)
            _extraOptionsBinding.newQuestMenuItemView.setIcon(R.drawable.create_quest)

            _extraOptionsBinding.newQuestTextView.setTextColor(Resources.getColor(R.color.on_map_text))
            _extraOptionsBinding.addUserPlaceTextView.setTextColor(Resources.getColor(R.color.on_map_text))

            _extraOptionsBinding.usePointsTextView.setTextColor(Resources.getColor(R.color.on_map_text))

            _extraOptionsBinding.addPlaceMenuItemView._binding.lockImageView.hide()
            _extraOptionsBinding.newQuestMenuItemView._binding.lockImageView.hide()

        } else {
            // The circle is fetched again here, and a null result ends the update.
            val places = PlacesManager.getCirclePlacesImmediately(
                getCurrentCircle() ?: return@updateView
            )

            // For a freemium circle, one existing place already reaches the limit.
            if (places.size >= 1) {
                _extraOptionsBinding.addPlaceMenuItemView.setIcon(R.drawable.add_place_grey)
                _extraOptionsBinding.addUserPlaceTextView.setTextColor(Resources.getColor(R.color.disable_item_color))

                _extraOptionsBinding.addPlaceMenuItemView._binding.lockImageView.show()
            } else {
                _extraOptionsBinding.addPlaceMenuItemView.setIcon(R.drawable.add_place)
            }

            // The count comes from local preferences, so the limit is tracked per device.
            if (Preferences.getUserAddedQuestCount() >= 3) {
                _extraOptionsBinding.newQuestMenuItemView.setIcon(R.drawable.quest_locked)
                _extraOptionsBinding.newQuestTextView.setTextColor(Resources.getColor(R.color.disable_item_color))

                _extraOptionsBinding.newQuestMenuItemView._binding.lockImageView.show()
            } else {
                _extraOptionsBinding.newQuestMenuItemView.setIcon(R.drawable.create_quest)
            }
        }
    }

    suspend fun initialize(
        _activityBinding: ActivityMainBinding,
        _binding: FragmentHomeBinding,
        coroutineScope: CoroutineScope,
        fragment: BaseFragment,
        focusedUserState: UserState
    ) {
        // All fields are stored before any listener is wired, because the listeners read them when
        // tapped.
        mCoroutineScope = coroutineScope
        this._activityBinding = _activityBinding
        _homeBinding = _binding
        _extraOptionsBinding = _binding.focusedUserActionsIncluder

        mCoroutineScope.launch {
        }

        // Add drawables/text to the views
        _extraOptionsBinding.usePointsMenuItemView.setIcon(R.drawable.use_points)
        // The close button's image is forced to 42x42 dp.
        _extraOptionsBinding.hideExtraOptionsView.setIcon(R.drawable.x)
        _extraOptionsBinding.hideExtraOptionsView.changeImageSize(
            Size(
                42.dpToPixels(),
                42.dpToPixels()
            )
        )

        // Add listeners to the views
        // Show menu listener
        _extraOptionsBinding.showFocusedUserMenuView.setOnClick {
            // Launched on Main because hideHamburgerButton starts view animations; the menu shows
            // once the button is hidden.
            mCoroutineScope.launch(Dispatchers.Main) {
                // Nothing happens unless the button is currently visible, because
                // hideHamburgerButton calls onEnd only after it actually animates.
                hideHamburgerButton {
                    showMenu {

                    }
                }
            }
        }

        // Menu view hider
        _extraOptionsBinding.hideExtraOptionsView.setOnClick {
            // The close button and the overlay both go through hideMenu, so they share the menu
            // lock.
            mCoroutineScope.launch { hideMenu {} }
        }

        // Overlay touched
        _activityBinding.bottomBarOverlay.setOnClick {
            // Tapping the bottom-bar overlay outside the menu closes it the same way.
            mCoroutineScope.launch { hideMenu {} }
        }

        // Add place listener
        initializeAddPlaceButtonListener(fragment, focusedUserState)
        // The icon and the text label of each action are wired separately and apply different
        // checks.
        initializeUsePointsButtonListener(fragment, focusedUserState, coroutineScope)
        initializeQuestButtonListener(fragment, focusedUserState)
    }

    /**
     * The icon calls addPlaceButtonAction, which warns only when a place exists and the circle is
     * freemium. The label warns for any freemium circle, even one with zero places.
     */
    private fun initializeAddPlaceButtonListener(fragment: BaseFragment, focusedUserState: UserState) {
        _extraOptionsBinding.addPlaceMenuItemView.setOnClick {
            addPlaceButtonAction(fragment, focusedUserState)
        }

        _extraOptionsBinding.addUserPlaceTextView.setOnClick {
            // Check free status
            fragment.launch {
                // A null circle does not warn here; it falls through to the add-place action.
                if (getCurrentCircle()?.isOnlyFreemium() == true) {
                    // showNow commits the dialog transaction synchronously before returning.
                    FreemiumWarning().showNow(fragment.parentFragmentManager, "Freemium Warning")
                    return@launch
                }
                // The action object is built and immediately invoked with the receiver of the
                // launched block.
                FocusedUserMenuManagerAddPlaceButtonAction(fragment, focusedUserState)(this)
            }
        }
    }

    private fun initializeUsePointsButtonListener(fragment: BaseFragment, focusedUserState: UserState,coroutineScope: CoroutineScope) {
        _extraOptionsBinding.usePointsMenuItemView.setOnClick {
            editPointButtonAction(
                fragment,
                coroutineScope,
                focusedUserState
            )
        }

        // The label checks freemium status here, and editPointButtonAction repeats the check.
        _extraOptionsBinding.usePointsTextView.setOnClick {
            fragment.launch {
                // check free
                val isOnlyFreemium = getCurrentCircle()?.isOnlyFreemium()
                // Comparing with != false treats a missing circle like a freemium one, so it also
                // gets the warning.
                if (isOnlyFreemium != false) {
                    FreemiumWarning().showNow(fragment.parentFragmentManager, "Freemium Warning")
                    return@launch
                }
                editPointButtonAction(fragment, coroutineScope, focusedUserState)
            }
        }
    }

    private fun initializeQuestButtonListener(
        fragment: BaseFragment,
        userState: UserState
    ) {
        _extraOptionsBinding.newQuestMenuItemView.setOnClick {
            addQuestButtonAction(fragment, userState)
        }

        // The quest count is checked first; a null circle stops the action only once the count
        // reaches three.
        _extraOptionsBinding.newQuestTextView.setOnClick {
            fragment.launch {
                // check free
                val circle = getCurrentCircle()
                // Example: with a count of 2 the action runs even in a freemium circle; with 3 in
                // a freemium circle the warning shows instead.
                if (Preferences.getUserAddedQuestCount() >= 3) {
                    circle ?: return@launch
                    if (circle.isOnlyFreemium()) {
                        // show commits asynchronously, unlike the showNow used by the other
                        // labels.
                        FreemiumWarning().show(
                            fragment.parentFragmentManager,
                            "Freemium Warning"
                        )
                        return@launch
                    }
                }
                FocusedUserMenuManagerAddQuestButtonAction(userState, fragment)(this)
            }
        }
    }

    /**
     * Animates only when the button is not VISIBLE and grows it from 0 to 1.1 scale; if it is
     * already visible, onEnd is never called.
     */
    suspend fun showHamburgerButton(onEnd: suspend () -> Unit) {
        hamburgerButtonAnimationMutex.withLock {
            val button = _extraOptionsBinding.showFocusedUserMenuView

            if (button.visibility != View.VISIBLE) {
                Logger.debug("FoAnim", "showing the hamburger button")

                // The animation callback is not suspending, so onEnd is launched into the stored
                // scope.
                Animations.scale(
                    view = button,
                    fromX = 0f,
                    toX = 1.1f,
                    fromY = 0f,
                    toY = 1.1f,
                    duration = 300,
                    onAnimationStart = {
                    },
                    onAnimationEnd = {
                        mCoroutineScope.launch { onEnd() }
                    }
                )
            }
        }
    }

    /**
     * Shrinks from the button's current scale, so a partly scaled button continues smoothly; onEnd
     * runs only if the button was visible.
     */
    internal suspend fun hideHamburgerButton(onEnd: suspend () -> Unit) {
        hamburgerButtonAnimationMutex.withLock {
            val button = _extraOptionsBinding.showFocusedUserMenuView

            if (button.visibility == View.VISIBLE) {
                Logger.debug("FoAnim", "hiding the hamburger button")

                Animations.scale(
                    view = button,
                    fromX = button.scaleX,
                    toX = 0f,
                    fromY = button.scaleY,
                    toY = 0f,
                    duration = 250,
                    onAnimationEnd = {
                        mCoroutineScope.launch { onEnd() }
                    }
                )
            }
        }
    }

    /**
     * Moves each child of the options view to the hamburger button's y position. Only the last
     * animator gets the end listener, relying on all animations sharing the 300 ms duration. With
     * no children, onEnd never runs and null is returned.
     */
    internal suspend fun showMenu(onEnd: suspend () -> Unit): Unit? {
        coroutineScope {
        }

        return menuAnimationMutex.withLock {
            Logger.debug("FoAnim", "showing the menu")

            val objectAnimatorList = mutableListOf<ObjectAnimator>()

            _extraOptionsBinding.extraOptionsParentView.children.forEach { optionView ->
                val animator = Animations.objectTranslateY(
                    view = optionView,
                    toDy = _extraOptionsBinding.showFocusedUserMenuView.y,
                    fromDy = optionView.translationY,
                    duration = 300,
                    onAnimationStart = {}
                )

                objectAnimatorList += animator
            }

            // The value of this expression is the method's result: Unit when a listener was added,
            // null when there were no animators.
            objectAnimatorList.lastOrNull()?.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        mCoroutineScope.launch { onEnd() }
                    }
                }
            )
        }
    }

    /**
     * Hiding only rotates the close button; onEnd runs after that rotation, inside the menu lock's
     * start.
     */
    suspend fun hideMenu(onEnd: suspend () -> Unit) {
        menuAnimationMutex.withLock {
            Logger.debug("FoAnim", "hiding the menu")

            rotateCloseButton { onEnd() }
        }
    }

    private suspend fun rotateCloseButton(
        onEnd: (suspend () -> Unit)?
    ) {
        val button = _extraOptionsBinding.closeButtonParentView
        // Rotates the close button's parent by 45 degrees over 150 ms; the null-safe invoke lets
        // callers pass no callback.
        Animations.rotateProperty(
            view = button,
            rotationDegree = 45f,
            duration = 150,
            onAnimationEnd = { mCoroutineScope.launch { onEnd?.invoke() } }
        )
    }

    internal fun addPlaceButtonAction(fragment: BaseFragment, focusedUserState: UserState) {
        mCoroutineScope.launch {
            // Check freemium limit
            val circle = getCurrentCircle() ?: return@launch
            val places = PlacesManager.getCirclePlacesImmediately(circle)

            // The warning needs both conditions: paid circles, or freemium circles with no places,
            // proceed to the action.
            if (places.size >= 1 && circle.isOnlyFreemium()) {
                FreemiumWarning()
                    .show(fragment.parentFragmentManager, "FreemiumLimitWarningFragment")

                return@launch
            }

            FocusedUserMenuManagerAddPlaceButtonAction(fragment, focusedUserState)(this)
        }
    }

    internal fun editPointButtonAction(
        fragment: BaseFragment,
        coroutineScope: CoroutineScope,
        userState: UserState
    ) {
        mCoroutineScope.launch {
            // First check: no circle, or a freemium circle, shows the warning.
            if (getCurrentCircle()?.isOnlyFreemium() != false) {
                FreemiumWarning().showNow(fragment.parentFragmentManager, "Freemium Warning")
                return@launch
            }

            val circle = getCurrentCircle() ?: return@launch
            // Second check uses the role of the circle's creator; a null role is not treated as
            // free.
            val isCurrentUserFreemium = MembersManager.getUserRole(circle.getCreatorId())?.isFree() == true
            if (isCurrentUserFreemium) {
                FreemiumWarning().showNow(fragment.parentFragmentManager, "Freemium Warning")
                return@launch
            }

            // Fully qualified, so it calls the package-level function of the same name rather than
            // recursing into this member.
            net.obvolio.familyquest.view.manager.editPointButtonAction(fragment, coroutineScope, userState)
        }
    }

    internal fun addQuestButtonAction(fragment: BaseFragment, userState: UserState) {
        mCoroutineScope.launch {
            // Check freemium limit
            val circle = getCurrentCircle()

            if (Preferences.getUserAddedQuestCount() >= 3) {
                // A null circle stops the action only once the quest limit is reached; below it,
                // the action runs without a circle check.
                if ((circle ?: return@launch).isOnlyFreemium()) {
                    FreemiumWarning()
                        .show(fragment.parentFragmentManager, "FreemiumLimitWarningFragment")

                    return@launch
                }
            }
            // Reached when under the limit or when the circle is not freemium.
            FocusedUserMenuManagerAddQuestButtonAction(userState, fragment)(this)
        }
    }
}
