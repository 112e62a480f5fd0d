/*
 * Decides whether the keyboard is showing by comparing the visible-frame height from each layout
 * pass with the height from the pass before, using a minimum-height threshold. A drop larger than
 * the threshold is reported to the activity's listener along with the keyboard height. If the home
 * fragment's broadcast dialog is open, the dialog also slides up just far enough. A rise larger
 * than the threshold reports the keyboard as hidden and slides the dialog back to zero offset.
 */
package net.obvolio.familyquest.view.activity

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.fragment.HomeFragment

/**
     * Detects the soft keyboard being shown or hidden from global layout changes of the decor view,
     * notifies the activity's keyboard listener and shifts the broadcast message dialog accordingly.
     */
    internal class KeyboardLayoutListener(
        private val decorView: View,
        private val activity: MainActivity,
        private val minKeyboardHeightPx: Int,
        private val screenHeight: Int
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * This one Rect is filled on every layout pass instead of allocating a new one each time.
         */
        private val windowVisibleDisplayFrame = Rect()
        /**
         * Zero means nothing has been measured yet, so the first pass only records a baseline and
         * never reports a change.
         */
        private var lastVisibleDecorViewHeight = 0

        override fun onGlobalLayout() {
            try {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame)
                val visibleDecorViewHeight = windowVisibleDisplayFrame.height()
                val currentFragment = activity.getCurrentFragment() as? HomeFragment

                if (lastVisibleDecorViewHeight != 0) {
                    // The keyboard counts as shown when the visible height shrank by more than the
                    // threshold. Example: previous 2000, now 1200, threshold 150, and 2000 > 1350.
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + minKeyboardHeightPx) {
                        // The keyboard height is the gap between the decor view's full height and
                        // the bottom of the visible frame.
                        val keyboardHeightPx = decorView.height - windowVisibleDisplayFrame.bottom
                        activity.keyboardListener?.onKeyboardShown(keyboardHeightPx)

                        if (currentFragment?.broadcastMessageDialogLayoutBinding != null) {
                            currentFragment.broadcastMessageDialogLayoutBinding?.broadcastMessageEditText?.error = null
                            // The shift is positive only when the keyboard is taller than the
                            // screen height minus 620dp. Example: screen 2000px, 620dp at 1550px,
                            // keyboard 800px, giving a 350px upward shift.
                            val requiredTranslationYPx = keyboardHeightPx - (screenHeight - 620.dpToPixels().toInt())
                            if (requiredTranslationYPx > 0) {
                                currentFragment.broadcastMessageDialogLayoutBinding?.broadcastMessageRootView?.let {
                                    Animations.translate(it, 0, -requiredTranslationYPx, 200)
                                }
                            }
                        }
                    }
                    else if (lastVisibleDecorViewHeight + minKeyboardHeightPx < visibleDecorViewHeight) {
                        activity.keyboardListener?.onKeyboardHidden()

                        if (currentFragment?.broadcastMessageDialogLayoutBinding?.broadcastMessageRootView != null) {
                            currentFragment.broadcastMessageDialogLayoutBinding?.broadcastMessageEditText?.error = null
                            currentFragment.broadcastMessageDialogLayoutBinding?.broadcastMessageRootView?.let {
                                // Puts the dialog back at its untranslated position.
                                Animations.translate(it, 0, 0, 200)
                            }
                        }
                    }
                }
                // Runs after every pass, so each comparison is always against the layout just
                // before it.
                lastVisibleDecorViewHeight = visibleDecorViewHeight
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
