package net.obvolio.familyquest.view.manager

import android.app.Activity
import android.widget.RelativeLayout
import com.afollestad.materialdialogs.MaterialDialog

private class DismissAndFinishClick(private val dialog: MaterialDialog, private val activity: Activity) : (RelativeLayout) -> Unit {
    override fun invoke(parentView: RelativeLayout) {
        // Dismiss the dialog first, then close the current activity (and any below it in the same affinity)
        dialog.dismiss()
        // Closes this activity and all activities below it with the same affinity.
        activity.finishAffinity()
    }
}
