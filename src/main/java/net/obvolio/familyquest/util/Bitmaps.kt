package net.obvolio.familyquest.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.util.LruCache
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toBitmap
import java.io.InputStream
import java.net.URL
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.resource.Resources

/**
 * Makes bitmaps from drawables, resources, content URIs and picture URLs. Pictures read from URLs
 * are kept in memory by URL and size until clearPicturesCache is called.
 */
object Bitmaps {

    /**
     * LruCache counts entries here, not bytes, so up to 32 bitmaps of any size are kept.
     */
    private val picturesCache = LruCache<String, Bitmap>(32)

    fun fromVectorDrawable(@DrawableRes resId: Int): Bitmap = Resources.getDrawable(resId)!!.toBitmap()

    fun fromVectorDrawable(@DrawableRes resId: Int, width: Int, height: Int): Bitmap =
        Resources.getDrawable(resId)!!.toBitmap(width, height)

    fun fromResource(@DrawableRes resId: Int, width: Int, height: Int): Bitmap = fromVectorDrawable(resId, width, height)

    /**
     * Reads the picture at the URL (or a content/file URI) off the main thread. A width or height of
     * 0 keeps the picture's own size; otherwise it is decoded down to at least the desired size.
     * Throws when the picture can't be read.
     */
    suspend fun fromUrl(uri: Uri, desiredWidth: Int = 0, desiredHeight: Int = 0, skipCache: Boolean = false): Bitmap {
        // The key includes the size, so one URL at two sizes gives two entries, e.g. "…@0x0" and
        // "…@200x200".
        val key = "$uri@${desiredWidth}x$desiredHeight"
        // With skipCache set, the freshly read picture still replaces the cached entry below.
        if (!skipCache) picturesCache.get(key)?.let { return it }
        return withContext(Dispatchers.IO) {
            // A null result means the stream couldn't be opened or the bytes aren't a decodable
            // image.
            decode(desiredWidth, desiredHeight) { open(uri) } ?: throw IllegalStateException("Cannot decode picture at $uri")
        }.also { picturesCache.put(key, it) }
    }

    fun fromUri(uri: Uri, desiredWidth: Int, desiredHeight: Int): Bitmap? =
        decode(desiredWidth, desiredHeight) { app.contentResolver.openInputStream(uri) }

    fun rawFromUri(context: Context, uri: Uri): Bitmap? =
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }

    fun clearPicturesCache() {
        picturesCache.evictAll()
    }

    fun resizeBitmap(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)

    /** Scales the bitmap to fit inside the target size, keeping its aspect ratio. */
    fun resizeRespectingAspectRatio(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        // The smaller ratio keeps both sides inside the target, e.g. 400x200 into 100x100 gives
        // 0.25, so 100x50.
        val ratio = minOf(targetWidth.toFloat() / bitmap.width, targetHeight.toFloat() / bitmap.height)
        // Clamped to 1 because a zero-sized bitmap can't be created.
        return resizeBitmap(bitmap, max(1, (bitmap.width * ratio).toInt()), max(1, (bitmap.height * ratio).toInt()))
    }

    /** Draws the text centred on a copy of the bitmap. */
    fun drawTextOnBitmap(text: String, textSize: Float, color: Int, bitmap: Bitmap): Bitmap {
        // Drawing on a Canvas needs a mutable bitmap; the copy leaves the input untouched.
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            this.textSize = textSize
            textAlign = Paint.Align.CENTER
        }
        // The ascent is negative, so this centres the glyphs vertically. E.g. ascent -20 and
        // descent 5 put the baseline 7.5 below the middle.
        val y = result.height / 2f - (paint.descent() + paint.ascent()) / 2
        Canvas(result).drawText(text, result.width / 2f, y, paint)
        return result
    }

    /** The caps at both ends of a history path are sized from the screen width. */
    fun getMapPathStartCapIcon(activity: Activity, type: Int, screenWidth: Float): Bitmap =
        fromVectorDrawable(R.drawable.trip_start, capSize(screenWidth), capSize(screenWidth))

    fun getMapPathEndCapIcon(activity: Activity, type: Int, screenWidth: Float): Bitmap =
        fromVectorDrawable(R.drawable.trip_end, capSize(screenWidth), capSize(screenWidth))

    fun getMapStartMarkerIcon(activity: Activity, screenWidth: Float): Bitmap =
        fromVectorDrawable(R.drawable.trip_start, 2 * capSize(screenWidth), 2 * capSize(screenWidth))

    /**
     * E.g. a screen width of 1080 gives 36 px, and never less than 1.
     */
    private fun capSize(screenWidth: Float) = max(1, (screenWidth / 30).toInt())

    private fun open(uri: Uri): InputStream? =
        if (uri.scheme == "http" || uri.scheme == "https") URL(uri.toString()).openStream()
        else app.contentResolver.openInputStream(uri)

    private fun decode(desiredWidth: Int, desiredHeight: Int, open: () -> InputStream?): Bitmap? {
        // The bytes are read once so they can be decoded twice (bounds, then pixels) without
        // reopening the source.
        val bytes = open()?.use { it.readBytes() } ?: return null
        val options = BitmapFactory.Options()
        if (desiredWidth > 0 && desiredHeight > 0) {
            // This fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true
            options.inSampleSize = 1
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            // Keeps doubling while the next halving still meets both desired sides. E.g. 4000x3000
            // with 500x500 desired stops at 4, giving 1000x750.
            while (options.outWidth / (options.inSampleSize * 2) >= desiredWidth &&
                options.outHeight / (options.inSampleSize * 2) >= desiredHeight) options.inSampleSize *= 2
            // Must be reset, or the final decode returns no bitmap.
            options.inJustDecodeBounds = false
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }
}
