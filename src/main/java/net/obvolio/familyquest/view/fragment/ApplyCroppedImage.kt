/*
 * Runs the crop dialog on a bitmap; a non-null result is stored in circleImageBitmap and shown.
 */
package net.obvolio.familyquest.view.fragment

import android.graphics.Bitmap

import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun FamilyFragment.applyCroppedImage(imageBitmap: Bitmap) {
    circleImageBitmap = DialogManager.showCropImageDialog(imageBitmap) ?: return
    _binding.circleImageView.setImageBitmap(circleImageBitmap)
}
