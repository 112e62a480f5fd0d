/*
 * Callbacks for the on-screen keyboard hiding, or showing with its height.
 */
package net.obvolio.familyquest.view.listener

interface KeyboardListener {

    fun onKeyboardHidden()

    fun onKeyboardShown(keyboardHeight: Int)
}
