/*
 * Extension helpers for Android views: click wrappers that pass the receiver back with its own
 * type, visibility toggles that can install a parent LayoutTransition, tinting through the app's
 * Resources color lookup, coroutine hooks on post and global layout, screen coordinates, compound
 * drawables, scroll-end detection and Glide image loading. The suspend measurement functions build
 * on onGlobalLayout, which launches a fresh Main-dispatcher coroutine on every layout pass and
 * never unregisters its listener.
 */
package net.obvolio.familyquest.extension

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.view.listener.OnSingleClickListener

/**
 * Wraps the action in an OnSingleClickListener subclass and casts the clicked view back to T, so
 * callers get the receiver's type.
 */
fun <T : View> T.setOnClick(action: (T) -> Unit) {
    val eventClick = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            @Suppress("UNCHECKED_CAST") action.invoke(v as T)
        }
    }

    setOnClickListener(eventClick)
}

// Repeats the action every 200 ms for as long as the view stays pressed after a long click.
fun <T : View> T.setOnHoldClick(repeatAction: (T) -> Unit) =
    setOnLongClickListener {
        // Each tick first checks isPressed, so releasing the view cancels the timer at the next
        // tick. Returning true consumes the long click.
        object : CountDownTimer(Long.MAX_VALUE, 200) {
            override fun onTick(millisUntilFinished: Long) {
                if (!it.isPressed) {
                    cancel()
                    return
                }
                repeatAction.invoke(it as T)
            }

            override fun onFinish() {}
        }.start()

        true
    }

fun <T : View> T.setOnVisibilityChangedListener(action: (Int) -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener {
        // The view's tag stores the last reported visibility and overwrites any other tag. The tag
        // starts out null, so the first layout pass always reports the current visibility.
        if (tag != visibility) {
            action.invoke(visibility)
            tag = visibility
        }
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * Makes the view visible, installing a layout transition on its parent if it has none yet.
 *
 * @param duration Animation's duration
 */
fun View.showWithAnimation(duration: Long? = null) {
    // Returns without changing visibility if the parent is not a ViewGroup. The transition is
    // installed before the visibility change so that change is animated. An existing transition is
    // kept, and duration is then ignored.
    val parent = parent as? ViewGroup ?: return
    if (parent.layoutTransition == null) {
        val transition = LayoutTransition()
        transition.disableTransitionType(LayoutTransition.DISAPPEARING)
        if (duration != null) transition.setDuration(duration)
        parent.layoutTransition = transition
        visibility = View.VISIBLE
    } else {
        visibility = View.VISIBLE
    }
}

/**
 * The newly installed transition has DISAPPEARING disabled, so only the layout changes around the
 * hidden view can animate.
 */
fun View.hideWithAnimation(duration: Long? = null) {
    val parent = parent as? ViewGroup ?: return
    if (parent.layoutTransition == null) {
        val transition = LayoutTransition()
        transition.disableTransitionType(LayoutTransition.DISAPPEARING)
        if (duration != null) transition.setDuration(duration)
        parent.layoutTransition = transition
        visibility = View.GONE
    } else {
        visibility = View.GONE
    }
}

fun View.invisibleWithAnimation(duration: Long? = null) {
    // Unlike the two functions above, this casts parent without a check, so it expects a ViewGroup
    // parent.
    if ((parent as ViewGroup).layoutTransition == null) {
        val transition = LayoutTransition()
        transition.disableTransitionType(LayoutTransition.DISAPPEARING)
        if (duration != null) transition.setDuration(duration)
        (parent as ViewGroup).layoutTransition = transition
        visibility = View.INVISIBLE
    }
    visibility = View.INVISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.hideKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideKeyboard(this)
}

fun EditText.updateTextColor(colorResourceId: Int) {
    setTextColor(Resources.getColor(colorResourceId))
    // The background gets the same color through SRC_ATOP, so the field's background takes the
    // text color.
    background.colorFilter =
        PorterDuffColorFilter(Resources.getColor(colorResourceId), PorterDuff.Mode.SRC_ATOP)
}

fun ImageView.updateDrawableColor(colorResourceId: Int) {
    if (drawable == null) return
    // mutate() keeps the color filter off other views that share this drawable's state.
    drawable.mutate().setColorFilter(Resources.getColor(colorResourceId), PorterDuff.Mode.SRC_IN)
}

fun TextView.updateTextColor(colorResourceId: Int) {
    setTextColor(Resources.getColor(colorResourceId))
}

fun View.suspendPost(action: suspend (View) -> Unit) {
    post {
        // Runs after the view's queued messages in a new scope that nothing else holds, so the
        // view does not cancel it.
        CoroutineScope(Dispatchers.Main).launch {
            action(this@suspendPost)
        }
    }
}

fun View.onGlobalLayout(action: suspend (View) -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener {
        CoroutineScope(Dispatchers.Main).launch {
            action(this@onGlobalLayout)
        }
    }
}

suspend fun View.globallyMeasuredHeight() = suspendCancellableCoroutine<Int> {
    // Only the first layout pass resumes the continuation. The isCompleted guard is needed because
    // the listener stays registered and fires again.
    onGlobalLayout { view ->
        if (!it.isCompleted) {
            it.resume(view.measuredHeight)
        }
    }
}

suspend fun View.globallyMeasuredWidth() = suspendCancellableCoroutine<Int> {
    onGlobalLayout { view ->
        if (!it.isCompleted) {
            it.resume(view.measuredWidth)
        }
    }
}

val View.absX: Float
        get() {
            val location = IntArray(2)
            // getLocationOnScreen fills [x, y] in screen pixels.
            getLocationOnScreen(location)
            return location[0].toFloat()
        }

val View.absY: Float
        get() {
            val location = IntArray(2)
            getLocationOnScreen(location)
            return location[1].toFloat()
        }

/**
 * The defaults read the current drawables, so passing one side keeps the other three.
 */
fun TextView.setDrawables(
    left: Drawable? = compoundDrawables[0],
    top: Drawable? = compoundDrawables[1],
    right: Drawable? = compoundDrawables[2],
    bottom: Drawable? = compoundDrawables[3]
) {
    // Skips the reset when every side equals the current drawable.
    if (left == compoundDrawables[0] && top == compoundDrawables[1] &&
        right == compoundDrawables[2] && bottom == compoundDrawables[3]
    ) return

    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

fun View.onReachedBottom(block: () -> Unit) {
    viewTreeObserver.addOnScrollChangedListener {
        // Assumes the receiver is a scrolling ViewGroup. For example, a last child bottom of 2000,
        // height 800 and scrollY 1200 give diff 0, and block fires. The listener can fire on any
        // scroll in the tree, so block can run repeatedly while diff stays 0.
        val scrollView = this as ViewGroup
        val diff: Int =
            scrollView.getChildAt(scrollView.childCount - 1).bottom - (scrollView.height +
                    scrollView.scrollY)

        if (diff == 0) {
            block.invoke()
        }
    }
}

fun ImageView.setImage(url: String, placeHolder: Int) {
    // Glide shows placeHolder while loading and center-crops the result.
    Glide.with(this)
        .load(url)
        .placeholder(placeHolder)
        .centerCrop()
        .into(this)
}

fun ImageView.setImage(uri: Uri, placeHolder: Int) {
    Glide.with(this)
        .load(uri)
        .placeholder(placeHolder)
        .centerCrop()
        .into(this)
}

fun ImageView.setImage(resId: Int) {
    // Loads a resource with no placeholder and scales it to fit inside the view.
    Glide.with(this)
        .load(resId)
        .centerInside()
        .into(this)
}

fun ImageView.setImageCenterInside(url: String, placeHolder: Int) {
    Glide.with(this)
        .load(url)
        .placeholder(placeHolder)
        .centerInside()
        .into(this)
}
