/*
 * Inflates the card layout into this RelativeLayout on construction and exposes the binding so
 * callers can fill in its views directly.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import net.obvolio.familyquest.databinding.SubscribeCardLayoutBinding
import net.obvolio.familyquest.extension.getInflater

class SubscriptionCardView @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    val _binding =
            SubscribeCardLayoutBinding.inflate(context.getInflater(), this, true)


    init {
        _binding.root.apply {
            // With both clips off, children such as shadows can draw past the root's bounds and
            // padding.
            clipChildren = false
            clipToPadding = false
        }
    }
}
