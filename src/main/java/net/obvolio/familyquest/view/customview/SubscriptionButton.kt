/*
 * Inflates its layout into this RelativeLayout on construction and forwards clicks from the inner
 * button to the given callback, so callers never reach the binding.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import net.obvolio.familyquest.databinding.SubscriptionButtonLayoutBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.setOnClick

class SubscriptionButton @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    /**
     * Held privately, so setOnClick is the only way in from outside.
     */
    private var _binding = SubscriptionButtonLayoutBinding.inflate(context.getInflater(), this, true)

    fun setOnClick(onClick: () -> Unit) {
        _binding.subscriptionButton.setOnClick { onClick() }
    }
}
