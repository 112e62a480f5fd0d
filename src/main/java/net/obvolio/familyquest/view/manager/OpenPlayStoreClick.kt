/*
 * Click handler for a RelativeLayout that asks UpdateAppManager to open Google Play Store from the
 * activity, ignoring the clicked layout.
 */
package net.obvolio.familyquest.view.manager

import android.app.Activity
import android.widget.RelativeLayout
import net.obvolio.familyquest.app.manager.UpdateAppManager

internal class OpenPlayStoreClick(private val activity: Activity) : (RelativeLayout) -> Unit {

    override fun invoke(parentLayout: RelativeLayout) {
        UpdateAppManager.openGooglePlayStoreFromApp(activity)
    }
}
