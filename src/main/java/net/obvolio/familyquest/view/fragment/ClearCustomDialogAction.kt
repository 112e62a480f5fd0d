/*
 * Click handler that empties the main activity's custom dialog container and then hides it; the
 * clicked text view itself is not used.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.TextView
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.view.activity.MainActivity

private class ClearCustomDialogAction(private val mainActivity: MainActivity) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        mainActivity._binding.customDialogParentView.removeAllViews()
        mainActivity._binding.customDialogParentView.hide()
    }
}
