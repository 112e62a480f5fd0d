/*
 * Deletes the user's avatar while a progress dialog shows and reloads the avatar for the current
 * circle and user. It then clears the fragment's selected bitmap and reports success or failure in
 * a dialog.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

internal class RemoveAvatarLambda(private val fragment: UserAccountFragment) {
    suspend operator fun invoke() {
        // If the fragment has no context when invoked, nothing is deleted and no progress dialog
        // appears.
        fragment.context?.let {
            DialogManager.showProgress(it, R.string.deleting)

            try {
               PicturesManager.deleteUserAvatar()
                // The reloaded bitmap becomes the baseline that cancelled crops fall back to.
                fragment.originalUserImageBitmap = PicturesManager.getUserAvatar(currentCircle, currentUser, true)
                fragment._binding.avatarImageView.setImageBitmap(fragment.originalUserImageBitmap)
                fragment.userImageBitmap = null
                // The view is only refreshed while the fragment is still attached
                fragment.context?.let {
                    DialogManager.show(it, R.string.success_delete_user_image_message, R.string.close)
                    fragment.updateRemoveImageView()
                    fragment.hideEditUserProfileView()
                }
            } catch (exception: Exception) {
                Logger.error("Couldn't delete the user's profile avatar. cause -> ", exception)

                fragment.context?.let {
                    DialogManager.show(it, R.string.failed_delete_image, R.string.ok)
                }
            } finally {
                // Runs whether or not the steps above succeed, so the progress dialog opened above
                // is always closed.
                DialogManager.hideProgress()
            }
        }

    }
}
