/*
 * Middle step of the pulse: scales the add view up to 1.5 and, when that ends, hands off to the
 * settle step that brings it back to 1.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.databinding.ChatEmptyScreenBinding
import net.obvolio.familyquest.util.Animations

internal class EmptyViewGrowAction(private val emptyView: ChatEmptyScreenBinding) : () -> Unit {
    override fun invoke() {
        Animations.objectScale(
                view = emptyView.addParentView,
                xScale = 1.5f,
                yScale = 1.5f,
                animationSpeed = 200L,
                onAnimationEnd = EmptyViewSettleAction(emptyView),
        )
    }
}
