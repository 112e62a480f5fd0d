/*
 * Callback that resets a view's vertical translation to the given original value when invoked.
 */
package net.obvolio.familyquest.view.manager

import android.view.View

internal class HideMenuTranslationAnimation(
    private val view: View,
    private val originalValue: Float
) : () -> Unit {
    override fun invoke() {
        view.translationY = originalValue
    }
}
