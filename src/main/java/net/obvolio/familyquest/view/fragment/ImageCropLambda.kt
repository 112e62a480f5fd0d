/*
 * Shows a crop dialog for a supplied bitmap and stores the result as the fragment's current
 * avatar. It then refreshes the avatar view and the remove-image control.
 */
package net.obvolio.familyquest.view.fragment

import android.graphics.Bitmap
import net.obvolio.familyquest.view.manager.DialogManager

internal class ImageCropLambda(private val imageBitmap: Bitmap, private val fragment: UserAccountFragment) {
    suspend operator fun invoke() {
        // A null crop result restores the originally loaded avatar.
        val bitmapFromGallery = DialogManager.showCropImageDialog(imageBitmap)
            ?: fragment.originalUserImageBitmap

        fragment.userImageBitmap = bitmapFromGallery

        fragment._binding.avatarImageView.setImageBitmap(fragment.userImageBitmap)
        fragment.updateRemoveImageView()
    }
}
