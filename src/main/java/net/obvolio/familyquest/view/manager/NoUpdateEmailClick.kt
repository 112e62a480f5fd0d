/*
 * Click handler that ignores the clicked layout and launches the no-update email flow on the app
 * object used as a coroutine scope.
 */
package net.obvolio.familyquest.view.manager

import android.app.Activity
import android.widget.RelativeLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app

private class NoUpdateEmailClick(private val activity: Activity) : (RelativeLayout) -> Unit {
    override fun invoke(parentView: RelativeLayout) {
        (app as CoroutineScope).launch {
            // SendNoUpdateEmail switches to the main thread itself before it opens the email.
            SendNoUpdateEmail(activity).run()
        }
    }
}
