/*
 * Runs the fragment's current avatar bitmap through a crop dialog, passes the result to
 * resizeRespectingAspectRatio(512, 512), then refreshes the remove-image control and the avatar
 * view.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.extension.resizeRespectingAspectRatio
import net.obvolio.familyquest.view.manager.DialogManager

internal class CropResultLambda(private val fragment: UserAccountFragment) {
    suspend operator fun invoke() {
        // Returns at once when no bitmap is selected.
        val userImageBitmap = fragment.userImageBitmap ?: return
        // A null crop result falls back to the originally loaded avatar, not to the uncropped
        // bitmap.
        fragment.userImageBitmap = DialogManager.showCropImageDialog(userImageBitmap) ?: fragment.originalUserImageBitmap

        fragment.userImageBitmap = fragment.userImageBitmap?.resizeRespectingAspectRatio(512, 512)

        fragment.updateRemoveImageView()

        fragment._binding.avatarImageView.setImageBitmap(fragment.userImageBitmap)
    }
}
