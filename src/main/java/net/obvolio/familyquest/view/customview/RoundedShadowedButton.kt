/*
 * A compound button that shows either a static icon or a looping-style animation inside a shadowed
 * frame, with a separate overlay view taking clicks. The icon and animation share one spot:
 * setIcon and setAnimation each show one and hide the other, and hideAnimation hides both.
 * changeImageSize keeps the outer frame 13dp larger than the image in each dimension.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.view.updateLayoutParams
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.RoundedShadowedButtonBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Size

class RoundedShadowedButton @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * RelativeLayout during construction.
     */
    val _binding =
            RoundedShadowedButtonBinding.inflate(context.getInflater(), this, true)

    init {
        // Clips the image container's content to its outline, so the image follows the container's
        // background shape.
        _binding.roundedImageParentView.clipToOutline = true
    }

    fun setIcon(@DrawableRes iconResId: Int) {
        _binding.lottieAnimationParentView.hide()
        _binding.roundedButtonImageView.setImageResource(iconResId)
        _binding.roundedButtonImageView.show()
    }

    fun setAnimation(@RawRes animationResId: Int) {
        _binding.lottieAnimationView.setAnimation(animationResId)
        _binding.lottieAnimationParentView.show()
        _binding.lottieAnimationView.playAnimation()
        // Hiding the icon keeps only the animation visible in the shared spot.
        _binding.roundedButtonImageView.hide()
    }

    fun hideAnimation() {
        _binding.lottieAnimationParentView.hide()
        _binding.lottieAnimationView.pauseAnimation()
        // Both views end up hidden, so nothing shows until setIcon or setAnimation is called
        // again.
        _binding.roundedButtonImageView.hide()
    }

    fun setOnClick(action: () -> Unit) {
        // Moves the click view to the top of the child order, so it draws above the image and
        // animation and gets touches before them.
        _binding.roundedButtonView.bringToFront()
        _binding.roundedButtonView.setOnClick { action() }
    }

    fun changeImageSize(newSize: Size) {
        _binding.roundedImageParentView.updateLayoutParams<LayoutParams> {
            // Size values are truncated by toInt, so a 47.8 width becomes 47 pixels.
            width = newSize.width.toInt()
            height = newSize.height.toInt()
        }
        _binding.roundedButtonImageView.updateLayoutParams<LayoutParams> {
            width = newSize.width.toInt()
            height = newSize.height.toInt()
        }
        _binding.roundedShadowedButtonParentView.updateLayoutParams {
            // Example: a 100px image with 13dp equal to 26px on a 2x screen gives a 126px outer
            // frame.
            width = (newSize.width + 13.dpToPixels()).toInt()
            height = (newSize.height + 13.dpToPixels()).toInt()
        }
    }

    fun setBackground(@DrawableRes resId: Int) {
        // Sets the drawable on the image view, not the frame, so it sits behind the icon and
        // inside setImagePadding's padding.
        _binding.roundedButtonImageView.background = Resources.getDrawable(resId)
    }

    fun setShadowTint(@ColorRes resId: Int) {
        _binding.roundedShadowedButtonParentView.backgroundTintList =
                ColorStateList.valueOf(Resources.getColor(resId))
    }

    fun setImagePadding(paddingDp: Int) {
        // The same dp value is converted and applied to all four sides.
        _binding.roundedButtonImageView.setPadding(
                paddingDp.dpToPixels().toInt(),
                paddingDp.dpToPixels().toInt(),
                paddingDp.dpToPixels().toInt(),
                paddingDp.dpToPixels().toInt())
    }
}
