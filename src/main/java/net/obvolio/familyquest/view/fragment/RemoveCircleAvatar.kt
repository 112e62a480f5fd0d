/*
 * Deletes the current circle's avatar behind a progress indicator, refreshes the image view,
 * reports success or failure in a dialog, then navigates back. Nothing runs when the fragment has
 * no context, and nothing is deleted without a current circle.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun FamilyFragment.removeCircleAvatar() = this.context?.let { context ->

    DialogManager.showProgress(context, R.string.deleting)

    try {
        getCurrentCircle()?.let {

            PicturesManager.deleteCircleAvatar(it)

            // Re-reads the avatar after deletion so the view shows whatever PicturesManager now
            // provides.
            _binding.circleImageView.setImageBitmap(PicturesManager.getCircleAvatar(getCurrentCircle()))

            circleImageBitmap = null

            // The fragment may have been detached while deleting; stop here in that case
            val innerContext = this.context ?: return@let
            DialogManager.show(
                innerContext,
                R.string.success_delete_user_image_message,
                R.string.close
            )

            DialogManager.hideProgress()

            this.activity?.onBackPressed()

            updateRemoveImageView()

        }
    } catch (e: Exception) {
        Logger.error("Couldn't delete the circle's profile avatar. cause -> ", e)

        this.context?.let { innerContext ->
            DialogManager.show(
                innerContext,
                R.string.failed_delete_image,
                R.string.ok
            )
        }
    } finally {
        // Runs on every path, including the detached return and the no-circle case, so progress is
        // always hidden.
        DialogManager.hideProgress()
    }
}
