/*
 * Helpers that start animations on Android views through three APIs: the older view Animation
 * classes, the ViewPropertyAnimator returned by view.animate(), and ObjectAnimator or
 * ValueAnimator. Most helpers wrap the caller's start and end lambdas in a listener and ignore
 * repeat and cancel events. Each call builds a new animation, except view.animate(), which returns
 * the same animator object for a given view. Some helpers start the animation themselves, and
 * others return it for the caller to start.
 */
package net.obvolio.familyquest.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.TextView

object Animations {
    /**
     * Values are absolute offsets from the layout position, not increments: translate(v, 0, 100,
     * 300) ends 100px below the layout spot whatever the current translation. A
     * ViewPropertyAnimator starts by itself on the next frame, so no start() call is needed.
     */
    fun translate(view: View, translationX: Int, translationY: Int, duration: Long) {
        view.animate().translationX(translationX.toFloat()).translationY(translationY.toFloat()).setDuration(duration)
    }

    /**
     * X is pinned at 0 relative to self. Y runs from fromdY to toYDelta as pixels by default
     * (ABSOLUTE), or as a fraction of the view's height with RELATIVE_TO_SELF. Pass autoStart =
     * false to get the Animation back without starting it.
     */
    fun translationY(view: View, fromdY: Float, toYDelta: Float, durationInMS: Long, fromType: Int = Animation.ABSOLUTE, toType: Int = Animation.ABSOLUTE, autoStart: Boolean = true, onAnimationStart: () -> Unit = { }, onAnimationEnd: () -> Unit = { }): Animation {
        return TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, fromType, fromdY, toType, toYDelta).apply {
            // fillAfter keeps the last frame drawn after the end, but only as a drawing transform;
            // the view's layout position and touch area stay where they were.
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {}

                override fun onAnimationEnd(p0: Animation?) {
                    onAnimationEnd()
                }

                override fun onAnimationStart(p0: Animation?) {
                    onAnimationStart()
                }
            })
            duration = durationInMS
            if (autoStart) {
                view.startAnimation(this)
            }
        }
    }


    /**
     * Each single-value ofFloat reads its start scale from the view when it starts, so the view
     * grows or shrinks from its current scale around its pivot point.
     */
    fun objectScale(view: View, xScale: Float, yScale: Float, animationSpeed: Long, delay: Long = 0, onAnimationStart: () -> Unit = { }, onAnimationEnd: () -> Unit = { }) {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", xScale)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", yScale)
        AnimatorSet().apply {
            // A duration set on the AnimatorSet overrides the durations of both child animators.
            duration = animationSpeed
            playTogether(scaleX, scaleY)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {
                    onAnimationEnd()
                }

                override fun onAnimationCancel(p0: Animator) {}

                override fun onAnimationStart(p0: Animator) {
                    onAnimationStart()
                }
            })
            if (delay != 0L) {
                startDelay = delay
            }
            start()
        }
    }

    /**
     * The pivot is the view's centre, at 0.5 of its own width and height. fillAfter = false makes
     * the view snap back to its unscaled look once the animation ends, e.g. after a 1.0 to 1.2
     * pulse.
     */
    fun scale(view: View, fromX: Float, toX: Float, fromY: Float, toY: Float, duration: Long, onAnimationStart: () -> Unit = { }, onAnimationEnd: () -> Unit = { }) {
        ScaleAnimation(fromX, toX, fromY, toY, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f).apply {
            this.duration = duration
            fillAfter = false
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {}

                override fun onAnimationEnd(p0: Animation?) {
                    onAnimationEnd()
                }

                override fun onAnimationStart(p0: Animation?) {
                    onAnimationStart()
                }
            })
        }.also { view.startAnimation(it) }
    }

    /**
     * The rotation is an absolute angle in degrees, not an increment. Because view.animate()
     * returns the view's shared animator, this listener stays attached and fires for later
     * animate() runs on the same view until another listener replaces it.
     */
    fun rotateProperty(view: View, rotationDegree: Float, duration: Long, onAnimationStart: () -> Unit = { }, onAnimationEnd: () -> Unit = { }): ViewPropertyAnimator {
        return view.animate().apply {
            rotation(rotationDegree)
            setDuration(duration)
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {
                    onAnimationEnd()
                }

                override fun onAnimationCancel(p0: Animator) {}

                override fun onAnimationStart(p0: Animator) {
                    onAnimationStart()
                }
            })
        }
    }

    /**
     * The target alpha is absolute, 0 fully transparent and 1 opaque. The fade begins from
     * whatever alpha the view has when it starts.
     */
    fun alphaProperty(view: View, alpha: Float, duration: Long, delay: Long = 0L, onAnimationStart: () -> Unit = { }, onAnimationEnd: () -> Unit = { }): ViewPropertyAnimator {
        return view.animate().apply {
            alpha(alpha)
            setDuration(duration)
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {
                    onAnimationEnd()
                }

                override fun onAnimationCancel(p0: Animator) {}

                override fun onAnimationStart(p0: Animator) {
                    onAnimationStart()
                }
            })
            // The delay is applied only when it is non-zero.
            if (delay != 0L) {
                startDelay = delay
            }
        }
    }

    /**
     * The ObjectAnimator is returned unstarted, so the caller must call start(). It rotates from
     * the view's current rotation to `to`. A null interpolator leaves the animator's default in
     * place.
     */
    fun objectRotation(view: View, to: Float, duration: Long, delay: Long = 0L, onAnimationStart: () -> Unit = { }, onAnimationEnd: () -> Unit = { }, interpolator: Interpolator? = null): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, View.ROTATION, to).apply {
            this.duration = duration
            if (interpolator != null) {
                this.interpolator = interpolator
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {
                    onAnimationEnd()
                }

                override fun onAnimationCancel(p0: Animator) {}

                override fun onAnimationStart(p0: Animator) {
                    onAnimationStart()
                }
            })
            if (delay != 0L) {
                startDelay = delay
            }
        }
    }

    /**
     * distance is the absolute final translationY, not a shift from the current value.
     */
    fun translationYProperty(view: View, distance: Float, duration: Long, delay: Long = 0L, onAnimationStart: () -> Unit = { }, onAnimationEnd: () -> Unit = { }, autoStart: Boolean = true): ViewPropertyAnimator {
        return view.animate().apply {
            translationY(distance)
            setDuration(duration)
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {
                    onAnimationEnd()
                }

                override fun onAnimationCancel(p0: Animator) {}

                override fun onAnimationStart(p0: Animator) {
                    onAnimationStart()
                }
            })
            if (delay != 0L) {
                startDelay = delay
            }
            // start() runs the animation at once instead of waiting for the next frame, when a
            // ViewPropertyAnimator starts by itself.
            if (autoStart) {
                start()
            }
        }
    }

    /**
     * Both ends are explicit, so the view jumps to fromDy when the animation starts rather than
     * moving from its current translation.
     */
    fun objectTranslateY(view: View, fromDy: Float, toDy: Float, duration: Long, delay: Long = 0L, onAnimationStart: () -> Unit = { }, onAnimationEnd: () -> Unit = { }, interpolator: Interpolator? = null, autoStart: Boolean = true): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromDy, toDy).apply {
            this.duration = duration
            if (interpolator != null) {
                this.interpolator = interpolator
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {
                    onAnimationEnd()
                }

                override fun onAnimationCancel(p0: Animator) {}

                override fun onAnimationStart(p0: Animator) {
                    onAnimationStart()
                }
            })
            if (delay != 0L) {
                startDelay = delay
            }
            if (autoStart) {
                start()
            }
        }
    }

    /**
     * ofInt steps through whole numbers in either direction, so a countdown works when startNumber
     * > endNumber. The text is rewritten on each frame, so in a short run of 0 to 500 over 300ms
     * many numbers are never shown.
     */
    fun setCountAnimation(textView: TextView, startNumber: Int, endNumber: Int, duration: Long) {
        ValueAnimator.ofInt(startNumber, endNumber).apply {
            this.duration = duration
            addUpdateListener {
                textView.text = it.animatedValue.toString()
            }
        }.also { it.start() }
    }

    /**
     * The animation starts from measuredHeight, which is 0 if the view has not been measured yet.
     * For example, 200 to 400 over 300ms grows the view steadily by 200px.
     */
    fun setHeightAnimation(view: View, viewHeight: Int, animationTime: Long) {
        ValueAnimator.ofInt(view.measuredHeight, viewHeight).apply {
            addUpdateListener { valueAnimator ->
                val value: Int = valueAnimator.animatedValue as Int
                with(view) {
                    // The view must already have layout params, that is, it must belong to a
                    // parent. setLayoutParams then requests a new layout on every frame so that
                    // siblings reflow.
                    val layoutParams = layoutParams.apply { height = value }
                    setLayoutParams(layoutParams)
                }
            }
            duration = animationTime
        }.also { it.start() }
    }
}
