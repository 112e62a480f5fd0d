/*
 * Dialog callback object that only dismisses the MaterialDialog it is handed.
 */
package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

internal object SubscriptionCancelDialogDismiss : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }

}
