/*
 * A proceed button built from an inflated layout. setActive and setInactive switch the clickable
 * view, shadow and background together, so callers toggle state through them rather than editing
 * the binding directly. setOnClick forwards taps to the supplied lambda, and the text and icon are
 * set from resource ids.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ProceedButtonBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger

class ProceedButton : RelativeLayout {

	var _binding: ProceedButtonBinding

	@JvmOverloads
	constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : super(
		context,
		attributes,
		defStyleAttr
	) {
		_binding = ProceedButtonBinding.inflate(context.getInflater(), this, true)
	}

	/**
	 * Enabled and clickable with the shadow shown over the plain orange gradient.
	 */
	fun setActive() {
		_binding.proceedButtonClickableView.isClickable = true
		_binding.proceedButtonClickableView.isEnabled = true
		_binding.proceedButtonShadowView.show()
		_binding.proceedButtonRelativeLayout.background = Resources.getDrawable(R.drawable.shape_orange_gradient)
	}

	/**
	 * The same gradient is reused, tinted with the inactive color, and the shadow is hidden so the
	 * button looks flat while it refuses taps.
	 */
	fun setInactive() {
		_binding.proceedButtonClickableView.isClickable = false
		_binding.proceedButtonClickableView.isEnabled = false
		_binding.proceedButtonShadowView.hide()
		_binding.proceedButtonRelativeLayout.background =
			Resources.getDrawableWithTint(R.drawable.shape_orange_gradient, R.color.inactive_button)
	}

	/**
	 * The handler is registered on the inner clickable view, so setInactive also blocks it.
	 */
	fun setOnClick(onClick: () -> Unit) {
		_binding.proceedButtonClickableView.setOnClick { onClick() }
	}

	fun setButtonText(stringResId: Int) {
		val text = Resources.getString(stringResId)
		_binding.proceedTextView.text = text
	}

	fun setButtonIcon(iconResId: Int) {
		// If the drawable cannot be loaded, the error is logged and show is skipped, so the icon
		// view keeps its earlier state.
		try {
			val drawable = Resources.getDrawable(iconResId)
			_binding.iconImageView.setImageDrawable(drawable)
			_binding.iconImageView.show()
		} catch (e: Exception) {
			Logger.error(e)
		}

	}
}
