/*
 * Plays a feature's Lottie animation and, for two premium features, shows an in-layout
 * notification at fixed points of the playback. setAnimation loads the animation and starts it.
 * addAnimationListener attaches a frame listener that reads the progress, from 0 to 1, and shows
 * notificationView inside a progress window while it is hidden. removeAnimationListener undoes
 * this by clearing the update listeners and hiding the notification.
 */
package net.obvolio.familyquest.view.customview

import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.enums.PremiumFeature
import net.obvolio.familyquest.databinding.FeatureAnimationLayoutBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.inflater
import android.content.Context

class FeatureAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * This is assigned in init before any method can run, so the lateinit is always set when
     * members read it.
     */
    private lateinit var _binding: FeatureAnimationLayoutBinding

    init {
        _binding = FeatureAnimationLayoutBinding.inflate(context.inflater, this, true)
    }

    fun setViewBackground(drawable: Drawable?) {
        _binding.root.background = drawable
    }

    /**
     * Playback starts at once, so an update listener added afterwards gets the frames that follow.
     */
    fun setAnimation(lottieAnimationFileResId: Int) {
        _binding.animationView.setAnimation(lottieAnimationFileResId)
        _binding.animationView.playAnimation()
    }

    fun setResumeAnimation(){
        _binding.animationView.resumeAnimation()
    }

    fun setPauseAnimation(){
        _binding.animationView.pauseAnimation()
    }

    /**
     * initView first binds notificationView to the feature. Each call adds another update listener
     * without removing earlier ones, so a second call runs the checks twice per frame until
     * removeAnimationListener.
     */
    fun addAnimationListener(
        premiumFeature: PremiumFeature,
        fragmentActivity: FragmentActivity
    ) {
        _binding.notificationView.initView(premiumFeature, fragmentActivity)
        if (premiumFeature == PremiumFeature.OVER_SPEEDING_NOTIFICATION) {
            // LayoutParams resolves to RelativeLayout.LayoutParams, so the cast needs
            // notificationView's parent to be a RelativeLayout; only the over-speeding animation
            // gets the 120 dp top margin.
            _binding.notificationView.layoutParams = (_binding.notificationView.layoutParams as LayoutParams).apply {
                topMargin = 120.dpToPixels().toInt()
            }
        }

        _binding.animationView.addAnimatorUpdateListener {
            val progress = _binding.animationView.progress.toDouble()
            // Features other than ADD_PLACE and OVER_SPEEDING_NOTIFICATION fall to else and never
            // show a notification, though the listener stays attached.
            when (premiumFeature) {
                PremiumFeature.ADD_PLACE -> {
                    // The isVisible check stops the text from being shown again on every frame
                    // inside a window. At progress 0.15 the exit text shows once, and frames at
                    // 0.16 or 0.19 skip it while it is visible. The enter window runs from 0.7 to
                    // 0.99, and neither bound is included.
                    when {
                        (progress > 0.1 && progress < 0.2) && !_binding.notificationView.isVisible() -> { // exit place
                            _binding.notificationView.updateBody(R.string.place_exit_lottie_notification_title)

                            _binding.notificationView.showNotification(PremiumFeature.ADD_PLACE)
                            Do.onMain(
                                {
                                    _binding.notificationView.hideNotification(
                                        premiumFeature = PremiumFeature.ADD_PLACE
                                    )
                                },
                                3000
                            )
                        }
                        (progress > 0.7 && progress < 0.99) && !_binding.notificationView.isVisible() -> { // enter place
                            _binding.notificationView.updateBody(R.string.place_enter_lottie_notification_title)

                            _binding.notificationView.showNotification(PremiumFeature.ADD_PLACE)
                            Do.onMain(
                                {
                                    _binding.notificationView.hideNotification(
                                        premiumFeature = PremiumFeature.ADD_PLACE
                                    )
                                },
                                3000
                            )
                        }
                    }
                }

                PremiumFeature.OVER_SPEEDING_NOTIFICATION -> {
                    // Only frames strictly between 0.5 and 0.6 can show the speed message.
                    if (progress > 0.5 && progress < 0.6  // right time to display the message
                        && !_binding.notificationView.isVisible()
                    ) {
                        _binding.notificationView.updateBody(R.string.high_speed_limit_lottie_notification_title)

                        _binding.notificationView.showNotification(premiumFeature)

                        Do.onMain(
                            { _binding.notificationView.hideNotification(premiumFeature) },
                            3000
                        )
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * This clears every update listener on animationView, not only those added by
     * addAnimationListener.
     */
    fun removeAnimationListener(premiumFeature: PremiumFeature) {
        _binding.animationView.removeAllUpdateListeners()
        _binding.notificationView.hideNotification(premiumFeature)
    }
}
