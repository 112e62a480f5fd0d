/*
 * Inflates the plan-type layout and makes a click on its checkbox act as a click on the plan
 * image, so both share one handler.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import net.obvolio.familyquest.databinding.ViewSubscriptionTypeBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.setOnClick

class SubscriptionTypeView @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    val _binding =
            ViewSubscriptionTypeBinding.inflate(context.getInflater(), this, true)

    init {
        _binding.checkBoxView.setOnClick {
            // performClick runs whatever click listener the plan image has, so callers set only
            // that one.
            _binding.selectedPlanImageView.performClick()
        }
    }
}
