/*
 * Shows a notification card for a PremiumFeature, with an optional sound. initView must be called
 * first. It sizes the card and the image from the screen width, sets the body text and image, and
 * prepares a MediaPlayer. showNotification and hideNotification then animate the card and drive
 * that player. Errors are logged rather than thrown.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import net.obvolio.familyquest.app.enums.PremiumFeature
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.NotificationLayoutBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.hideWithAnimation
import net.obvolio.familyquest.extension.showWithAnimation
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger

class NotificationCustomView : RelativeLayout {
    lateinit var _binding: NotificationLayoutBinding
    /**
     * The player is null until initView finds a sound resource. A player that showNotification or
     * hideNotification stops is released and then replaced.
     */
    private var mp: MediaPlayer? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        _binding = NotificationLayoutBinding.inflate(context.getInflater(), this, true)
    }

    fun initView(premiumFeature: PremiumFeature, activity: FragmentActivity) {
        try {
            // The width fractions below are applied to this value. For example, 1080 gives a 540
            // card for OVER_SPEEDING_NOTIFICATION, a 756 card otherwise, and a 183 square image
            // (183.6 truncated).
            val screenWidthDp = DisplayUtils.getRealScreenSize(activity).width.toDouble()

            //scale content card width
            val notificationContentCardView = _binding.notificationParentView
            // The cast assumes the card sits in a FrameLayout. A ClassCastException here ends up
            // in the catch below.
            val p = notificationContentCardView.layoutParams as FrameLayout.LayoutParams
            val contentScale =
                if (premiumFeature == PremiumFeature.OVER_SPEEDING_NOTIFICATION) 0.5 else 0.7
            p.width = (screenWidthDp * contentScale).toInt()
            notificationContentCardView.layoutParams = p

            //scale image view
            val notificationImageView = _binding.notificationImageView
            val imageViewLayoutParams = notificationImageView.layoutParams as LayoutParams
            val imageViewSize = (screenWidthDp * 0.17).toInt()
            imageViewLayoutParams.height = imageViewSize
            imageViewLayoutParams.width = imageViewSize
            notificationImageView.layoutParams = imageViewLayoutParams

            //initialise body
            _binding.notificationSubtitleView.text = premiumFeature.notificationBody

            //initialise image and media
            val notificationImageResId = premiumFeature.notificationImageResId ?: return
            notificationImageView.setImageResource(notificationImageResId)
            // The early returns leave the image or the sound untouched when the feature has no
            // resource for them.
            val notificationSoundResId = premiumFeature.notificationSoundResId ?: return
            mp = MediaPlayer.create(context, notificationSoundResId)

        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun showNotification(premiumFeature: PremiumFeature) {
        try {
            _binding.notificationCardView.showWithAnimation()
            // A player that is playing is stopped, released and rebuilt but not started in this
            // call. A player that is not playing starts only if the card already counts as
            // visible.
            mp?.let {
                if (it.isPlaying) {
                    it.stop()
                    it.release()
                    val context = this.context
                    val notificationSoundResId =
                        premiumFeature.notificationSoundResId ?: return@let
                    mp = MediaPlayer.create(context, notificationSoundResId)
                } else if (_binding.notificationCardView.isVisible) {
                    it.start()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * The card is hidden before the try, so it is hidden even if the sound handling fails.
     */
    fun hideNotification(premiumFeature: PremiumFeature) {
        _binding.notificationCardView.hideWithAnimation()
        try {
            mp?.let {
                // A player that is not playing is left as it is. Only a playing one is stopped and
                // replaced with a fresh, unstarted player.
                if (it.isPlaying) {
                    it.stop()
                    it.release()
                    val context = this.context
                    val notificationSoundResId =
                        premiumFeature.notificationSoundResId ?: return@let
                    mp = MediaPlayer.create(context, notificationSoundResId)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun updateBody(bodyResId: Int) {
        _binding.notificationSubtitleView.text = Resources.getString(bodyResId)
    }

    /**
     * Reports the card's visibility, not this layout's own.
     */
    fun isVisible(): Boolean =
        _binding.notificationCardView.isVisible
}
