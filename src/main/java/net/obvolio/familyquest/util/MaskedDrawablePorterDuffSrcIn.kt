/*
 * Draws a picture cut to the shape of a mask. Nothing is drawn until both bitmaps are set, and
 * each setter requests a redraw. Every draw paints the mask into a new bitmap the size of the
 * mask, draws the picture over it with SRC_IN, and then scales the result to the drawable's
 * bounds.
 */
package net.obvolio.familyquest.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Draws the picture only where the mask is opaque (PorterDuff SRC_IN): the mask gives the shape and
 * the size, the picture is scaled to it.
 */
class MaskedDrawablePorterDuffSrcIn : Drawable() {

    private var pictureBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * SRC_IN keeps the picture's pixels only where the pixels already drawn (the mask) are opaque.
     */
    private val srcInPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) }

    fun setPictureBitmap(pictureBitmap: Bitmap) {
        this.pictureBitmap = pictureBitmap
        invalidateSelf()
    }

    fun setMaskBitmap(maskBitmap: Bitmap) {
        this.maskBitmap = maskBitmap
        invalidateSelf()
    }

    /**
     * Returns -1, meaning no intrinsic size, until a mask is set.
     */
    override fun getIntrinsicWidth() = maskBitmap?.width ?: -1

    override fun getIntrinsicHeight() = maskBitmap?.height ?: -1

    override fun draw(canvas: Canvas) {
        val mask = maskBitmap ?: return
        val picture = pictureBitmap ?: return
        // A new bitmap is allocated on every draw.
        val masked = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
        Canvas(masked).apply {
            // The mask must be drawn first so that SRC_IN has a shape to keep the picture inside.
            drawBitmap(mask, 0f, 0f, null)
            // The picture is stretched to the mask's size without keeping its aspect ratio: a
            // 200×100 picture in a 64×64 mask is squeezed in width.
            drawBitmap(picture, null, Rect(0, 0, mask.width, mask.height), srcInPaint)
        }
        // The alpha and colour filter set on paint apply only to this final step.
        canvas.drawBitmap(masked, null, bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
