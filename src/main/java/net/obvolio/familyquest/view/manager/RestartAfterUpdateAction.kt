/*
 * Dialog callback that, when invoked with a dialog, launches a coroutine in the given scope that
 * runs RestartAppAction on it.
 */
package net.obvolio.familyquest.view.manager

import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RestartAfterUpdateAction(
    private val coroutineScope: CoroutineScope
) : (MaterialDialog) -> (Unit) {

    override fun invoke(dialog: MaterialDialog) {
        coroutineScope.launch {
            RestartAppAction(dialog).run()
        }
    }

}
