/*
 * Shows a progress overlay with the given text in the main activity's spinner container, replacing
 * any view already there.
 */
package net.obvolio.familyquest.view.manager

import android.content.Context
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.databinding.ProgressDialogLayoutBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.view.activity.MainActivity

private class ShowProgressDialog(private val context: Context, private val text: String) : () -> Unit {
    override fun invoke() {
        val progressBinding = ProgressDialogLayoutBinding.inflate(context.getInflater())
        progressBinding.spinKitTextView.text = text

        // The layout is inflated first, but nothing is shown if the foreground activity is not a
        // MainActivity.
        val activity = app.activeActivity as? MainActivity ?: return

        // Removing old children first keeps only one progress view in the container at a time.
        activity._binding.spinKitParentView.removeAllViews()
        activity._binding.spinKitParentView.addView(progressBinding.root)
        activity._binding.spinKitParentView.show()
    }
}
