/*
 * Re-crops the held circle bitmap, resizes it and shows it; without a held bitmap nothing happens.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.extension.resizeRespectingAspectRatio
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun FamilyFragment.cropCircleImage() {
    circleImageBitmap?.let { imageBitmap ->

        circleImageBitmap = DialogManager.showCropImageDialog(imageBitmap) ?: return

        // A null resize result leaves the cropped bitmap stored but not shown.
        circleImageBitmap = circleImageBitmap?.resizeRespectingAspectRatio(
            512, 512
        ) ?: return

        _binding.circleImageView.setImageBitmap(circleImageBitmap)
    }
}
