/*
 * Shows the free-versus-premium feature comparison and fills three labels as soon as the view is
 * built. The travel history label takes its day count from Preferences.premiumFeatureLimits, while
 * the place and quest labels use fixed limits of 1 and 3.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ComparePremiumFreeFeaturesBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.util.Preferences

class CompareFreePremiumView : RelativeLayout {

    private lateinit var _binding: ComparePremiumFreeFeaturesBinding

    constructor(context: Context) : this(context, null as AttributeSet?)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Every constructor chains to this one, so the lateinit binding is always set before
        // getBinding can be called.
        _binding = ComparePremiumFreeFeaturesBinding.inflate(context.getInflater(), this, true)
        _binding.historyTextView.text = String.format(
            Resources.getString(R.string._s_days_travel_history),
            Preferences.premiumFeatureLimits.maxHistoryDays
        )
        _binding.placeUpToTextView.text =
            String.format(Resources.getString(R.string.up_to_s), 1)
        _binding.questUpToTextView.text =
            String.format(Resources.getString(R.string.up_to_s), 3)
    }

    /**
     * Exposes the binding so callers can reach the other views in the layout.
     */
    fun getBinding(): ComparePremiumFreeFeaturesBinding {
        return _binding
    }
}
