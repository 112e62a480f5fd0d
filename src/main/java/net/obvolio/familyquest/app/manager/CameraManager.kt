/*
 * Gets a bitmap from either the device camera or a gallery picker, and can let the user crop it in
 * a dialog. buildCamera must run before openCamera, deleteImage or a camera result is read,
 * because all of them use the shared nullable camera field. openGallery and openCamera start an
 * external activity. The fragment then passes its result to onActivityResult for the plain bitmap,
 * or to onCropResult, which suspends until the crop dialog closes. The request code picks the
 * branch, and failures are logged and returned as null.
 */
package net.obvolio.familyquest.app.manager

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.widget.RelativeLayout

import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment

import com.mindorks.paracamera.Camera
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.databinding.CropImageDialogBinding
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.removePadding
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.toStackTrance
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

object CameraManager {

    /**
     * Used both to start the picker and to recognise its result, so it must stay different from
     * Camera.REQUEST_TAKE_PHOTO.
     */
    private const val GALLERY_REQUEST_CODE = 500
    /**
     * Stays null until buildCamera runs and again after resetCamera. While it is null, the ?.
     * calls below do nothing and camera results come back as null.
     */
    var camera: Camera? = null

    /**
     * Returns early when the fragment has no activity, which leaves any earlier camera untouched.
     * Adding the current millis to the name gives each build its own picture name.
     */
    fun buildCamera(fragment: Fragment) {
        val activity = fragment.activity ?: return
        val pictureName = "family_tracker" + System.currentTimeMillis()

        camera = Camera.Builder()
                .resetToCorrectOrientation(true)
                .setTakePhotoRequestCode(1)
                .setDirectory("pics")
                .setName(pictureName)
                .setImageFormat("jpeg")
                .setCompression(75)
                .setImageHeight(1000)
                .build(fragment)
    }

    fun resetCamera() {
        camera = null
    }

    /**
     * Returns null for an unknown request code, a cancelled result, missing intent data or any
     * thrown error.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Bitmap? {
        return try {
            if (requestCode == GALLERY_REQUEST_CODE) {
                if (resultCode != Activity.RESULT_OK || intent == null) return null

                val uri = intent.data ?: return null
                // The path is used only as a gate: if MediaStore gives no DATA path for the uri,
                // no bitmap is returned, even one that could be loaded.
                getRealPathFromURI(uri) ?: return null

                val bitmapFromGallery = Bitmaps.fromUri(uri, 512, 512) ?: return null

                val stream = ByteArrayOutputStream()
                // The bitmap is encoded as JPEG at quality 100 and decoded back. If decoding
                // yields null, the bitmap from the gallery is returned instead.
                bitmapFromGallery.compress(Bitmap.CompressFormat.JPEG, 100, stream)

                val byteArray = stream.toByteArray()
                BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size) ?: bitmapFromGallery
            } else if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
                // A result other than RESULT_OK gives null, and so does a missing camera or a
                // missing camera bitmap.
                if (resultCode == Activity.RESULT_OK) camera?.cameraBitmap ?: return null else null
            } else {
                null
            }

        } catch (error: Throwable) {
            // Throwable is wrapped in an Exception for the logger, so errors are also turned into
            // null.
            Logger.error(Exception(error))
            null
        }
    }

    /**
     * Runs on Main because it builds and shows a dialog. Returns the cropped 512x512 bitmap, or
     * null on cancel, on a result that doesn't match or on an error.
     */
    suspend fun onCropResult(requestCode: Int, resultCode: Int, intent: Intent?): Bitmap? = withContext(Dispatchers.Main) {

        fun logErrorAndReturnNull(error: Exception): Bitmap? {
            Logger.error("couldn't compute image result, cause: ${error.cause}, \n\n\n ${error.toStackTrance()} \n\n\n", error)
            return null
        }

        return@withContext try {
            if (requestCode == GALLERY_REQUEST_CODE) {
                if (resultCode != Activity.RESULT_OK || intent == null) return@withContext null

                val imageUri = intent.data ?: return@withContext null

                // A null stream makes !! throw. The catch below then logs the error and returns
                // null, and the same happens if decoding the stream fails.
                val imageStream = app.contentResolver.openInputStream(imageUri)!!
                val selectedImage = Drawable.createFromStream(imageStream, imageUri.toString()).toBitmap()

                showCropImageDialog(selectedImage)

            } else if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
                if (resultCode != Activity.RESULT_OK) return@withContext null

                val imageBitmap = camera?.cameraBitmap ?: return@withContext null
                showCropImageDialog(imageBitmap)

            } else {
                return@withContext null
            }
        } catch (error: Exception) {
            logErrorAndReturnNull(error)
        }
    }

    /**
     * Returns null when no activity is active. Otherwise it suspends until the user presses save
     * or cancel, and resumes with the crop or with null.
     */
    suspend fun showCropImageDialog(imageBitmap: Bitmap): Bitmap? {
        val activity = app.activeActivity ?: return null

        return suspendCancellableCoroutine { continuation ->

            val binding = CropImageDialogBinding.inflate(activity.inflater)
            val dialog = DialogManager.create(activity, null, binding.root, false, false, R.color.white)

            binding.imageView.setImageBitmap(imageBitmap)
            binding.imageView.scaleType = CropImageView.ScaleType.FIT_CENTER
            binding.imageView.setMinCropResultSize(512, 512)
            val screenWidth = DisplayUtils.getRealScreenSize(activity).width.toDouble()
            binding.imageView.updateLayoutParams<RelativeLayout.LayoutParams> {
                // The crop view is 1.1 times the real screen width tall, for example 1188 px on a
                // screen 1080 px wide.
                height = (screenWidth * 1.1).toInt()
            }

            // Posted so that the padding is removed once the dialog view has been attached.
            dialog.view.post {
                dialog.removePadding()
            }

            binding.cancelCroppedImageButton.setOnClick {
                // The isCompleted check stops a second resume, which would throw, if a button is
                // pressed more than once.
                if (continuation.isCompleted == false) continuation.resume(null)
                dialog.dismiss()
            }

            binding.saveCroppedImageButton.setOnClick {
                if (continuation.isCompleted == false) {
                    // The crop is scaled to exactly 512x512, whatever its aspect ratio, so a crop
                    // that isn't square gets stretched.
                    val resultBitmap = binding.imageView.croppedImage.let { croppedBitmap ->
                        Bitmap.createScaledBitmap(croppedBitmap, 512, 512, true)
                    }

                    continuation.resume(resultBitmap)
                }

                dialog.dismiss()
            }

            // Flip and rotate change only the image shown in the crop view. The crop read on save
            // reflects them.
            binding.flipImageView.setOnClick {
                binding.imageView.flipImageHorizontally()
            }

            binding.rotateImageView.setOnClick {
                binding.imageView.rotateImage(90)
            }

            dialog.show()
        }
    }

    fun openGallery(fragment: Fragment) = Do.onIO {

        try {
            val activity = fragment.activity ?: return@onIO
            // Without the permission, this call only requests it and does not open the picker.
            if (PermissionManager.isReadStoragePermissionGranted()) {
                // Create intent to Open Image applications like Gallery, Google Photos
                val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                // When nothing handles ACTION_PICK, it falls back to a GET_CONTENT chooser. Both
                // use the same request code, so either result goes through the gallery branch.
                if (galleryIntent.resolveActivity(activity.packageManager) != null) {
                    fragment.startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE)
                } else {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    fragment.startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST_CODE)
                }
            } else {
                PermissionManager.requestReadStoragePermissions(activity)
            }
        } catch (error: Exception) {
            Logger.error(error)
        }
    }

    /**
     * Does nothing if buildCamera hasn't run. Errors are printed, not logged.
     */
    fun openCamera() = Do.onIO {
        try {
            camera?.takePicture()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when camera is null.
     */
    fun deleteImage() {
        camera?.deleteImage()
    }

    /**
     * Returns a new bitmap. A 90 degree turn swaps the sides, so a 400x300 source becomes 300x400.
     */
    private fun rotate(sourceBitmap: Bitmap, degree: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree)
        val rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height, matrix, true)
        return rotatedBitmap
    }

    /**
     * A scale of -1 on an axis mirrors the image along it. With horizontal true and vertical
     * false, left and right trade places.
     */
    private fun flip(sourceBitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix().apply {
            preScale(if (horizontal) -1f else 1f, if (vertical) -1f else 1f)
        }
        val flippedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height, matrix, true)
        return flippedBitmap
    }

    /**
     * Maps the EXIF orientation tag to a rotation or flip. Any other value, including a missing
     * tag read as NORMAL, returns the bitmap unchanged, and a read failure returns null.
     */
    private fun modifyOrientation(bitmap: Bitmap, image_absolute_path: String): Bitmap? {

        return try {
            val ei = ExifInterface(image_absolute_path)
            val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotate(bitmap, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotate(bitmap, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotate(bitmap, 270f)
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flip(bitmap, true, false)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> flip(bitmap, false, true)
                else -> bitmap
            }
        } catch (error: Exception) {
            Logger.error(error)
            null
        }
    }

    /**
     * Reads the DATA column for the uri. If the cursor is empty, moveToFirst fails and getString
     * throws, which is caught and returns null. The finally block closes any cursor that was
     * opened.
     */
    private fun getRealPathFromURI(contentUri: Uri): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        return try {
            cursor = app.contentResolver.query(contentUri, proj, null, null, null)
                    ?: return null
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            cursor.getString(column_index)
        } catch (error: Exception) {
            Logger.error(error)
            null
        } finally {
            cursor?.close()
        }
    }
}
