// A small replacement for android-image-cropper's CropImageView, written for this project: shows a bitmap fitted
// in the view with a crop window that can be moved (drag inside) and resized (drag a corner), rotates and flips
// the image and returns the part inside the window.
package com.theartofdev.edmodo.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The attrs are passed only to View, and no crop attributes are read from XML. The crop window and
 * minimum size come only from the setters, whereas the library reads its crop attributes, such as
 * the scale type, from the layout.
 */
class CropImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class ScaleType { FIT_CENTER }

    /**
     * The scaleType is stored but never read, and FIT_CENTER is its only value, so onDraw always
     * fits the whole image into the view and centres it. In the library, the enum also offers
     * CENTER, CENTER_CROP and CENTER_INSIDE, and setting scaleType changes how the image is laid
     * out.
     */
    var scaleType = ScaleType.FIT_CENTER

    private var bitmap: Bitmap? = null
    /** The crop window, in bitmap pixels. */
    private val crop = RectF()
    private var minWidth = 1
    private var minHeight = 1
    private val toView = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var lastX = 0f
    private var lastY = 0f
    private var moving = false
    private var edges = BooleanArray(4) // left, top, right, bottom being dragged

    /** The image inside the crop window, or null without an image. */
    val croppedImage: Bitmap?
        get() {
            val image = bitmap ?: return null
            val r = Rect()
            crop.round(r)
            r.intersect(0, 0, image.width, image.height)
            return Bitmap.createBitmap(image, r.left, r.top, max(1, r.width()), max(1, r.height()))
        }

    fun setImageBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        resetCrop()
    }

    /** The crop window never gets smaller than this (or than the image). */
    fun setMinCropResultSize(minCropResultWidth: Int, minCropResultHeight: Int) {
        minWidth = minCropResultWidth
        minHeight = minCropResultHeight
        resetCrop()
    }

    /** Rotates the image clockwise, the crop window with it. */
    fun rotateImage(degrees: Int) = transform(Matrix().apply { postRotate(degrees.toFloat()) })

    fun flipImageHorizontally() = transform(Matrix().apply { postScale(-1f, 1f) })

    private fun transform(matrix: Matrix) {
        val image = bitmap ?: return
        val bounds = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())
        matrix.mapRect(bounds)
        matrix.postTranslate(-bounds.left, -bounds.top)
        bitmap = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
        matrix.mapRect(crop)
        invalidate()
    }

    /** Centres a window of 80% of the image, at least the minimum size. */
    private fun resetCrop() {
        val image = bitmap ?: return invalidate()
        val w = max(image.width * 0.8f, min(minWidth, image.width).toFloat())
        val h = max(image.height * 0.8f, min(minHeight, image.height).toFloat())
        crop.set((image.width - w) / 2, (image.height - h) / 2, (image.width + w) / 2, (image.height + h) / 2)
        invalidate()
    }

    private fun scale(): Float {
        val image = bitmap ?: return 1f
        return min(width.toFloat() / image.width, height.toFloat() / image.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = bitmap ?: return
        val scale = scale()
        toView.setScale(scale, scale)
        toView.postTranslate((width - image.width * scale) / 2, (height - image.height * scale) / 2)
        canvas.drawBitmap(image, toView, paint)

        val window = RectF(crop).also { toView.mapRect(it) }
        val shown = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat()).also { toView.mapRect(it) }
        paint.style = Paint.Style.FILL
        paint.color = 0x99000000.toInt()
        canvas.drawRect(shown.left, shown.top, shown.right, window.top, paint)
        canvas.drawRect(shown.left, window.bottom, shown.right, shown.bottom, paint)
        canvas.drawRect(shown.left, window.top, window.left, window.bottom, paint)
        canvas.drawRect(window.right, window.top, shown.right, window.bottom, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2 * resources.displayMetrics.density
        paint.color = Color.WHITE
        canvas.drawRect(window, paint)
        paint.style = Paint.Style.FILL
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val image = bitmap ?: return false
        val scale = scale()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // touch point in bitmap pixels
                val inverse = Matrix().also { toView.invert(it) }
                val point = floatArrayOf(event.x, event.y).also { inverse.mapPoints(it) }
                val reach = 24 * resources.displayMetrics.density / scale
                edges = booleanArrayOf(abs(point[0] - crop.left) < reach, abs(point[1] - crop.top) < reach,
                        abs(point[0] - crop.right) < reach, abs(point[1] - crop.bottom) < reach)
                val corner = (edges[0] || edges[2]) && (edges[1] || edges[3])
                if (!corner) edges = BooleanArray(4)
                moving = !corner && crop.contains(point[0], point[1])
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = (event.x - lastX) / scale
                val dy = (event.y - lastY) / scale
                val w = image.width.toFloat()
                val h = image.height.toFloat()
                val minW = min(minWidth.toFloat(), w)
                val minH = min(minHeight.toFloat(), h)
                if (moving) crop.offset(dx.coerceIn(-crop.left, w - crop.right), dy.coerceIn(-crop.top, h - crop.bottom))
                if (edges[0]) crop.left = (crop.left + dx).coerceIn(0f, crop.right - minW)
                if (edges[1]) crop.top = (crop.top + dy).coerceIn(0f, crop.bottom - minH)
                if (edges[2]) crop.right = (crop.right + dx).coerceIn(crop.left + minW, w)
                if (edges[3]) crop.bottom = (crop.bottom + dy).coerceIn(crop.top + minH, h)
                invalidate()
            }
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}
