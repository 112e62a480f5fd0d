package net.obvolio.familyquest.view.manager

import android.widget.FrameLayout

import net.obvolio.familyquest.databinding.UsePointsDialogLayoutBinding

/**
 * Adjust the size of the close button background view to match the size of the close dialog image view.
 */
fun adjustCloseButtonSize(binding: UsePointsDialogLayoutBinding) {
    // Measured sizes are zero until the image view has gone through a layout pass, so call this
    // only after layout or the background collapses.
    val closeButtonBackgroundBounds = binding.closeButtonBackgroundView
    val bounds = closeButtonBackgroundBounds.layoutParams as FrameLayout.LayoutParams
    bounds.height = binding.closeDialogImageView.measuredHeight
    bounds.width = binding.closeDialogImageView.measuredWidth
    closeButtonBackgroundBounds.layoutParams = bounds
}
