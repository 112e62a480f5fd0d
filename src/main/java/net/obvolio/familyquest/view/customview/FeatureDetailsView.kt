/*
 * Fills a premium feature's details screen from a PremiumFeature value: the title, subtitle and
 * animation, plus up to two optional title and detail pairs. initView hands the animation to the
 * embedded FeatureAnimationView. It attaches that view's notification listener only for the two
 * features that view reacts to.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import net.obvolio.familyquest.app.enums.PremiumFeature
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.FeatureDetailsLayoutBinding
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.show

class FeatureDetailsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is inflated at construction and attached to this view, so it is ready before
     * initView runs.
     */
    private val _binding = FeatureDetailsLayoutBinding.inflate(context.inflater, this, true)

    fun initView(fragmentActivity: FragmentActivity, premiumFeature: PremiumFeature) {
        // Clears any background on the animation view's root.
        _binding.featureAnimationView.setViewBackground(null)
        // The title comes from a string resource id; the subtitle is set from the feature's value
        // as it is.
        _binding.titleTextView.text = Resources.getString(premiumFeature.subscriptionFeatureTitleResId)
        _binding.subTitleTextView.text = premiumFeature.featureDetailsScreenDetails
        _binding.featureAnimationView.setAnimation(premiumFeature.animationResId)

        // Each optional text is shown only when it is non-null. A null value leaves the view as
        // the layout defines it, because nothing here hides it.
        premiumFeature.featureDetailsScreenSubTitle1?.let {
            _binding.title1TextView.show()
            _binding.title1TextView.text = it
        }

        premiumFeature.featureDetailsScreenSubDetails1?.let {
            _binding.details1TextView.show()
            _binding.details1TextView.text = it
        }

        premiumFeature.featureDetailsScreenSubTitle2?.let {
            _binding.title2TextView.show()
            _binding.title2TextView.text = it
        }

        premiumFeature.featureDetailsScreenSubDetails2?.let {
            _binding.details2TextView.show()
            _binding.details2TextView.text = it
        }

        // Other features get no listener, so their animation plays with no notification.
        if (premiumFeature == PremiumFeature.ADD_PLACE ||
                premiumFeature == PremiumFeature.OVER_SPEEDING_NOTIFICATION) {
            _binding.featureAnimationView.addAnimationListener(premiumFeature, fragmentActivity)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
