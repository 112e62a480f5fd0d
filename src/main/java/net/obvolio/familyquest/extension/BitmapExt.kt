/*
 * Transforms bitmaps for display: masking, rounding, grayscale, tinted or stacked overlays, JPEG
 * encoding, resizing and center cropping. The rounding, grayscale and overlay functions each draw
 * through a Canvas into a new bitmap of the receiver's size and return it. putInMask instead wraps
 * both bitmaps in a drawable, and toByteArray encodes to JPEG. Resizing delegates to Bitmaps, and
 * cropping delegates to ThumbnailUtils.
 */
package net.obvolio.familyquest.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils

import androidx.annotation.ColorRes
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import java.io.ByteArrayOutputStream

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.MaskedDrawablePorterDuffSrcIn

// Masks this bitmap with another bitmap.
fun Bitmap.putInMask(mask: Bitmap): Drawable {
    val maskedDrawable = MaskedDrawablePorterDuffSrcIn()
    maskedDrawable.setPictureBitmap(this)
    maskedDrawable.setMaskBitmap(mask)
    return maskedDrawable
}

fun Bitmap.getRoundedBitmap(): Bitmap? {
    val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(app.resources, this)
    // The radius is fixed and does not depend on the image size. For a 400x400 bitmap it exceeds
    // half the side, so the result is a circle; a 1000x1000 bitmap only gets rounded corners.
    roundedBitmapDrawable.cornerRadius = 250f
    roundedBitmapDrawable.setAntiAlias(true)
    // Draws the rounded drawable into a new bitmap, so the returned pixels carry the rounding.
    val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    roundedBitmapDrawable.setBounds(0, 0, width, height)
    roundedBitmapDrawable.draw(Canvas(result))
    return result
}

fun Bitmap.overlayWithLightBlack(): Bitmap = addColorOverlay(R.color.black_transparency_twenty)

fun Bitmap.grayScale(): Bitmap {
    val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // Saturation 0 removes all color, so each pixel is drawn as a gray value. The output is
    // ARGB_8888 whatever the source config is.
    val colorMatrix = ColorMatrix().apply { setSaturation(0f) }
    val colorMatrixColorFilter = ColorMatrixColorFilter(colorMatrix)
    val paint = Paint().apply { colorFilter = colorMatrixColorFilter }
    Canvas(result).drawBitmap(this, 0f, 0f, paint)
    return result
}

fun Bitmap.addColorOverlay(@ColorRes colorResId: Int): Bitmap {
    val result = Bitmap.createBitmap(width, height, config)
    val canvas = Canvas(result).apply {
        drawBitmap(this@addColorOverlay, Matrix(), null)
        // drawColor blends the resource color over the whole copied image. A translucent color
        // therefore tints or darkens the picture instead of replacing it. The result keeps the
        // source config.
        drawColor(Resources.getColor(colorResId))
    }
    return result
}

fun Bitmap.overlay(overlay: Bitmap) : Bitmap {
    val result = Bitmap.createBitmap(width, height, config)
    val canvas = Canvas(result).apply {
        drawBitmap(this@overlay, Matrix(), null)
        // The overlay is drawn second, at the origin and without scaling. It covers the receiver,
        // and a smaller overlay covers only the top-left area.
        drawBitmap(overlay, Matrix(), null)
    }
    return result
}

fun Bitmap.toByteArray() : ByteArray {
    val stream = ByteArrayOutputStream()
    // JPEG has no alpha channel, so transparent areas come out opaque even at quality 100.
    compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return stream.toByteArray()
}

fun Bitmap.resize(
    targetWidth: Int,
    targetHeight: Int
) = Bitmaps.resizeBitmap(this, targetWidth, targetHeight)

fun Bitmap.resizeRespectingAspectRatio(
    maxWidth: Int,
    maxHeight: Int
) = Bitmaps.resizeRespectingAspectRatio(this, maxWidth, maxHeight)

fun Bitmap.centerCrop(
    targetWidth: Int,
    targetHeight: Int
): Bitmap = ThumbnailUtils.extractThumbnail(this, targetWidth, targetHeight)
