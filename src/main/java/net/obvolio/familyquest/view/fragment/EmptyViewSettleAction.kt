package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.databinding.ChatEmptyScreenBinding
import net.obvolio.familyquest.util.Animations

/**
 * Last step of the pulse: scales from 1 over 200ms, then stops via the no-op action.
 */
internal class EmptyViewSettleAction(private val emptyView: ChatEmptyScreenBinding) : () -> Unit {
    override fun invoke() {
        Animations.objectScale(
                target = emptyView.addParentView,
                startX = 1f,
                startY = 1f,
                duration = 200L,
                onAnimationEnd = EmptyViewNoOpAction,
        )
    }
}
