/*
 * Thin suspending wrapper that passes its context and string resource id on to
 * DialogManager.showProgress.
 */
package net.obvolio.familyquest.view.manager

import android.content.Context
import androidx.annotation.StringRes

private class ShowProgressWithTimeout(private val context: Context, @StringRes private val titleResId: Int) {
    suspend fun run() {
        DialogManager.showProgress(context, titleResId)
    }
}
