/*
 * Supplies the pages of a looping carousel of premium features, each page showing an image, a
 * title and details text for one PremiumFeature. inflateView builds a page and sizes it from the
 * screen width, and bindView fills it from premiumFeatures at the given list position. A click
 * listener set through setItemClickedListener reports the tapped feature.
 */
package net.obvolio.familyquest.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.asksira.loopingviewpager.LoopingPagerAdapter
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.enums.PremiumFeature
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.SecondSubscriptionFeaturePagerItemBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Size

class SecondSubscriptionFeaturePagerAdapter(
    val screenSize: Size,
    val premiumFeatures: List<PremiumFeature>,
    val userConfig: UserConfig? = null,
    val isOfferScreen: Boolean
) : LoopingPagerAdapter<PremiumFeature>(premiumFeatures, true) {
    override fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View {
        val binding = SecondSubscriptionFeaturePagerItemBinding
            .inflate(container.context.inflater)
        // Width fills the parent and height follows the screen width: wider than 800dp gives 80%
        // of the width, otherwise 70%. For example, a 1000 px width below the threshold gives a
        // 700 px page, truncated by toInt.
        binding.root.layoutParams = ActionBar.LayoutParams(
            ActionBar.LayoutParams.MATCH_PARENT, (if (screenSize.width > 800.dpToPixels())
                screenSize.width * 0.8 else screenSize.width * 0.7).toInt()
        )
        binding.featureDetailsTextView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        // On the offer screen the card outline view is hidden.
        if (isOfferScreen) binding.cardStrokeView.hide()
        return binding.root
    }

    override fun bindView(convertView: View, listPosition: Int, viewType: Int) {
        // listPosition indexes straight into premiumFeatures, the same list given to the base
        // adapter.
        val premiumFeature = premiumFeatures[listPosition]

        convertView.findViewById<ImageView>(R.id.featureImageView)
            .setImageResource(premiumFeature.subscriptionFeatureImageResId)
        convertView.findViewById<TextView>(R.id.featureTitleTextView).text =
            Resources.getString(premiumFeature.subscriptionFeatureTitleResId)
        convertView.findViewById<TextView>(R.id.featureDetailsTextView).text =
            premiumFeature.subscriptionFeatureDetailsResId

        // The listener is read at bind time, so pages bound before setItemClickedListener is
        // called get no click handler until they are bound again.
        listener?.let { itemClickedListener ->
            convertView.findViewById<RelativeLayout>(R.id.clickedView)
                .setOnClick { itemClickedListener.onItemClicked(premiumFeature) }
        }
    }

    private var listener: ItemClickedListener? = null

    interface ItemClickedListener {
        fun onItemClicked(premiumFeature: PremiumFeature)
    }

    fun setItemClickedListener(listener: ItemClickedListener) {
        this.listener = listener
    }
}
