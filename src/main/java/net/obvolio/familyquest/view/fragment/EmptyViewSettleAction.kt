/*
 * Last pulse step: scales the add view back to 1, its normal size, and ends the chain with the
 * no-op action.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.databinding.ChatEmptyScreenBinding
import net.obvolio.familyquest.util.Animations

internal class EmptyViewSettleAction(private val emptyView: ChatEmptyScreenBinding) : () -> Unit {
    override fun invoke() {
        Animations.objectScale(
                view = emptyView.addParentView,
                xScale = 1f,
                yScale = 1f,
                animationSpeed = 200L,
                onAnimationEnd = EmptyViewNoOpAction,
        )
    }
}
