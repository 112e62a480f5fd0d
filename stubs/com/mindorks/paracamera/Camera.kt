// A small replacement for paracamera's Camera, written for this project: starts the system image-capture
// intent writing to a file of the app, then reads that file back as a bitmap (turned upright from its EXIF
// orientation, scaled to the set height, saved again in the set format and compression).
package com.mindorks.paracamera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

class Camera private constructor(private val builder: Builder, private val fragment: Fragment) {

    private var file: File? = null

    /** The picture taken last, or null when there is none. */
    val cameraBitmap: Bitmap?
        get() {
            val file = file?.takeIf { it.exists() } ?: return null
            var bitmap = BitmapFactory.decodeFile(file.path) ?: return null
            if (builder.correctOrientation) {
                val degrees = when (ExifInterface(file.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
                if (degrees != 0f) bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees) }, true)
            }
            if (builder.height > 0 && bitmap.height != builder.height) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width * builder.height / bitmap.height, builder.height, true)
            }
            val format = when (builder.format.lowercase()) {
                "png" -> Bitmap.CompressFormat.PNG
                "webp" -> Bitmap.CompressFormat.WEBP
                else -> Bitmap.CompressFormat.JPEG
            }
            file.outputStream().use { bitmap.compress(format, builder.compression, it) }
            return bitmap
        }

    /** Starts the camera app; its result comes to the fragment with REQUEST_TAKE_PHOTO. */
    fun takePicture() {
        val context = fragment.requireContext()
        val directory = File(context.getExternalFilesDir(null) ?: context.filesDir, builder.directory).apply { mkdirs() }
        val file = File(directory, "${builder.name}.${builder.format}").also { file = it }
        val uri = try {
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file) // no FileProvider declared for this folder
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        fragment.startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    fun deleteImage() {
        file?.delete()
    }

    class Builder {
        internal var correctOrientation = false
        internal var directory = "images"
        internal var name = "image"
        internal var format = "jpeg"
        internal var compression = 100
        internal var height = 0

        fun resetToCorrectOrientation(reset: Boolean) = apply { correctOrientation = reset }

        fun setTakePhotoRequestCode(requestCode: Int) = apply { REQUEST_TAKE_PHOTO = requestCode }

        fun setDirectory(directory: String) = apply { this.directory = directory }

        fun setName(name: String) = apply { this.name = name }

        fun setImageFormat(format: String) = apply { this.format = format }

        fun setCompression(compression: Int) = apply { this.compression = compression }

        fun setImageHeight(height: Int) = apply { this.height = height }

        fun build(fragment: Fragment) = Camera(this, fragment)
    }

    companion object {
        /** The request code of the capture intent, as set on the builder. */
        @JvmField
        var REQUEST_TAKE_PHOTO = 1234
    }
}
