/*
 * Shows a text whose privacy-policy part is a clickable, underlined link. The part is marked in
 * the string resource by two zero-width joiner characters. Clicking it asks the given fragment to
 * open the privacy policy URL in its web screen. initializePrivacyPolicyClickable must be called
 * after inflation for the link to exist.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.PrivacyPolicyLayoutBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.view.fragment.BaseFragment

class PrivacyPolicyCustomView : RelativeLayout {

	private val _binding: PrivacyPolicyLayoutBinding

	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
		_binding = PrivacyPolicyLayoutBinding.inflate(context.getInflater(), this, true)
	}

	@Suppress("LocalVariableName")
	fun initializePrivacyPolicyClickable(fragment: BaseFragment) {
		val text = Resources.getString(R.string.more_info_privacy_policy)
		// The resource must contain two markers. If one is missing, indexOf returns -1 and setSpan
		// throws.
		val firstIndex = text.indexOf(HIDDEN_CHARACTER)
		val secondIndex = text.indexOf(HIDDEN_CHARACTER, firstIndex + 1)
		val ss = SpannableString(text)
		val privacyPolicyClickableSpan = object : ClickableSpan() {
			override fun onClick(textView: View) {
				fragment.showWebScreen(app.privacyPolicyUrl)
			}

			override fun updateDrawState(textPaint: TextPaint) {
				super.updateDrawState(textPaint)
				textPaint.isUnderlineText = true
			}
		}

		// The span covers the first marker up to, but not including, the second marker. Both
		// markers stay in the shown text, where they take no visible space.
		ss.setSpan(privacyPolicyClickableSpan, firstIndex, secondIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		_binding.privacyPolicyTextView.text = ss
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		_binding.privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
	}

	companion object {
		private const val HIDDEN_CHARACTER = "\u200D"
	}
}
