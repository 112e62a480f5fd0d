/*
 * Hides MainActivity's progress animation by removing every child of its spinner container and
 * then hiding the container. It takes no arguments, so it can be passed as a plain action.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.view.activity.MainActivity

/**
 * Hides the progress animation in MainActivity
 */
@Suppress("ClassName")
private object HideProgressAction : () -> (Unit) {

    override fun invoke() {
        // If there is no active activity, or it is not MainActivity, the action returns without
        // doing anything.
        with(app.activeActivity as? MainActivity ?: return) {
            with(_binding.spinKitParentView) {
                removeAllViews()
                hide()
            }
        }
    }

}
