package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.databinding.ChatEmptyScreenBinding
import net.obvolio.familyquest.util.Animations

/**
 * Second step of the pulse: scales from 1.5 over 200ms, then hands off to the settle action.
 */
internal class EmptyViewGrowAction(private val emptyView: ChatEmptyScreenBinding) : () -> Unit {
    override fun invoke() {
        Animations.objectScale(
                target = emptyView.addParentView,
                startX = 1.5f,
                startY = 1.5f,
                duration = 200L,
                onAnimationEnd = EmptyViewSettleAction(emptyView),
        )
    }
}
