/*
 * Image click handler in the quest details dialog: it dismisses the dialog and navigates to a
 * quest screen, passing the task id under the questId key.
 */
package net.obvolio.familyquest.view.manager

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.Logger

private class QuestDetailsImageClick(private val dialog: MaterialDialog, private val task: Task, private val currentCircleMemberId: String, private val fragment: Fragment) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        // Dismissed before navigating, so the dialog closes even when navigation throws.
        dialog.dismiss()
        try {
            val bundle = Bundle()
            bundle.putString("questId", task.id)

            // The member who created the task goes to newQuestFragment; any other member goes to
            // questDetailsFragment.
            if (task.creatorMemberId == currentCircleMemberId) {
                fragment.findNavController().navigate(R.id.newQuestFragment, bundle)
            } else {
                fragment.findNavController().navigate(R.id.questDetailsFragment, bundle)
            }
        } catch (e: Exception) {
            // Navigation failures, such as a fragment with no nav controller or an unknown
            // destination, are logged and reported to Crashlytics instead of propagating.
            Logger.error(e)
            CrashlyticsManager.logException(Exception(e))
        }
    }
}
