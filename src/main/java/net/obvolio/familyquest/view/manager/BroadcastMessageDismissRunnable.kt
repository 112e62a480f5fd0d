/*
 * Runnable bound to one dialog, so its dismissal can be posted or deferred and then performed on
 * run.
 */
package net.obvolio.familyquest.view.manager

import com.afollestad.materialdialogs.MaterialDialog

private class BroadcastMessageDismissRunnable(
        private val materialDialog: MaterialDialog
) : Runnable {

    override fun run() {
        materialDialog.dismiss()
    }
}
