/*
 * A custom view that shows one numbered tutorial step with a title, details text and two stacked
 * Lottie animations, all under one shared play/pause overlay. The overlay's icon and visibility
 * follow `isPlaying`. Three things write that flag: the animator listener on the first animation,
 * `play()` and `pause()`. Both animation views are always driven together. `setAnimation` has to
 * be called before the play/pause icon or the second animation view will react to taps, because it
 * is what wires their click handlers.
 */
package net.obvolio.familyquest.view.customview

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.RawRes
import androidx.annotation.StringRes

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ActionTutorialLottieItemBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger

class ActionTutorialLottieItem @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributes, defStyleAttr) {

    /**
     * The binding is inflated with attachToRoot set to true, so the layout's views become children
     * of this RelativeLayout.
     */
    var _binding: ActionTutorialLottieItemBinding = ActionTutorialLottieItemBinding.inflate(context.getInflater(), this, true)

    private lateinit var animationListener: Animator.AnimatorListener

    /**
     * The click handlers read this flag to decide whether a tap pauses or resumes. It only
     * reflects the first animation's listener events plus explicit `play()` and `pause()` calls.
     */
    var isPlaying = false

    init {
        animationListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                Logger.debug("started lottie")
                isPlaying = true
                _binding.playPauseImageView.setImageResource(R.drawable.pause_icon)
                _binding.playPauseParentView.hide()
            }

            override fun onAnimationEnd(animation: Animator) {
                Logger.debug("ended lottie")
                // At the end, both views rewind to just after the start and stay paused. A later
                // `play()` then resumes from the beginning, and the overlay returns with the play
                // icon.
                _binding.lottieView.progress = 0.00001f
                _binding.lottieView2.progress = 0.00001f
                _binding.lottieView.pauseAnimation()
                _binding.lottieView2.pauseAnimation()
                isPlaying = false
                _binding.playPauseImageView.setImageResource(R.drawable.play_icon)
                _binding.playPauseParentView.show()
            }

            override fun onAnimationCancel(animation: Animator) {
                Logger.debug("canceled lottie")
                _binding.lottieView.progress = 0.00001f
                _binding.lottieView2.progress = 0.0001f
                _binding.lottieView.pauseAnimation()
                _binding.lottieView2.pauseAnimation()
                isPlaying = false
                _binding.playPauseImageView.setImageResource(R.drawable.play_icon)
                _binding.playPauseParentView.show()
            }

            // Each new loop of a repeating animation re-asserts the playing state and keeps the
            // overlay hidden.
            override fun onAnimationRepeat(animation: Animator) {
                Logger.debug("repeated lottie")
                isPlaying = true
                _binding.playPauseImageView.setImageResource(R.drawable.pause_icon)
                _binding.playPauseParentView.hide()
            }
        }

        _binding.lottieView.setCacheComposition(true)
        _binding.lottieView2.setCacheComposition(true)

        // Tapping anywhere on the item forwards a click to both animation views. This fires
        // `lottieView2`'s handler from `setOnAnimationClick` once it has been wired.
        _binding.root.setOnClick {
            _binding.lottieView.performClick()
            _binding.lottieView2.performClick()
        }

        _binding.lottieAnimationCardView.clipToOutline = true
    }

    fun play() {
        _binding.lottieView.resumeAnimation()
        _binding.lottieView2.resumeAnimation()
        isPlaying = true
        _binding.playPauseImageView.setImageResource(R.drawable.pause_icon)
        _binding.playPauseParentView.hide()
    }

    fun pause() {
        _binding.lottieView.pauseAnimation()
        _binding.lottieView2.pauseAnimation()
        isPlaying = false
        _binding.playPauseImageView.setImageResource(R.drawable.play_icon)
        _binding.playPauseParentView.show()
    }

    /**
     * The icon toggles based on the current `isPlaying` and then runs `onClick`. `setAnimation`
     * passes an empty lambda here.
     */
    private fun setOnClick(onClick: () -> Unit) {
        setOnAnimationClick()
        _binding.playPauseImageView.setOnClick {
            if (isPlaying) pause() else play()
            onClick()
        }
    }

    private fun setOnAnimationClick() {
        _binding.lottieView2.setOnClick {
            // Taps only do something while the animation is playing. When paused, `pause()` has
            // already left the overlay visible.
            if (isPlaying) {
                _binding.playPauseImageView.setImageResource(R.drawable.pause_icon)
                _binding.playPauseParentView.show()
                // Hide the play/pause controls again after two seconds
                Do.onMain({
                    if (isPlaying) _binding.playPauseParentView.hide()
                    _binding.playPauseImageView.setImageResource(R.drawable.play_icon)
                }, 2000)
            }
        }
    }

    fun setNumberText(number: String) {
        _binding.tutorialNumberTextView.text = number
    }

    fun setTitleText(@StringRes stringResId: Int) {
        _binding.tutorialTitleTextView.text = Resources.getString(stringResId)
    }

    fun setDetailsText(@StringRes stringResId: Int) {
        _binding.tutorialDetailsTextView.text = Resources.getString(stringResId)
    }

    /**
     * The first resource always goes to `lottieView`. The second view is only loaded when `resId2`
     * is non-null, so otherwise it keeps whatever it already showed.
     */
    fun setAnimation(@RawRes rawResId: Int, @RawRes resId2: Int? = null) {
        _binding.lottieView.setAnimation(rawResId)
        resId2?.let { _binding.lottieView2.setAnimation(it) }
        // The listener is attached only to the first view, so its start, end and cancel events
        // drive the shared state for both views.
        _binding.lottieView.addAnimatorListener(animationListener)
        setOnClick { }
    }
}
