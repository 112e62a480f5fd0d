package net.obvolio.familyquest.api.manager

import android.graphics.Bitmap
import android.net.Uri

import androidx.core.graphics.drawable.toBitmap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.client.PicturesApiClient
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.centerCrop
import net.obvolio.familyquest.extension.empty
import net.obvolio.familyquest.extension.grayScale
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.extension.putInMask
import net.obvolio.familyquest.extension.tosha256
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.MapManager

/**
 * [Manager] to manage everything about images inside the application.
 * Retrieve, create and updates pictures.
 */
object PicturesManager {

    /**
     * Default decode size passed to Bitmaps.fromUrl. For the rounded variants it only bounds the
     * download, because the final size comes from the mask.
     */
    const val DEFAULT_IMAGE_WIDTH = 1024
    const val DEFAULT_IMAGE_HEIGHT = 1024

    /**
     * Uploads the given [pictureByteArray] with [PicturesApiClient.uploadUserPicture] and updates user model.
     *
     * @return `true` needed to know when upload completes (fire & forget)
     */
    suspend fun updateUserAvatar(pictureByteArray: ByteArray): Boolean {

        // If the upload throws, the exception propagates and the user model is not touched. `true`
        // is returned only after both steps finish.
        val pictureUrl = PicturesApiClient.uploadUserPicture(pictureByteArray)
        UserManager.updateAvatar(pictureUrl)
        return true
    }

    /**
     * Retrieve original [User] [Bitmap].
     *
     * @return user's original avatar [Bitmap].
     */
    suspend fun getOriginalUserAvatar(
        user: User,
        skipCache: Boolean = false,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT
    ): Bitmap? {

        // Unlike the other getters, this returns null rather than a default drawable, both when
        // the user has no picture and when loading fails.
        val uriString = user.userBaseAvatarUrl + user.picture
        try {
            if (user.picture.isNotNullNorEmpty()) {
                val uri = Uri.parse(uriString)
                return Bitmaps.fromUrl(uri, desiredWidth, desiredHeight, skipCache = skipCache)
            }
        } catch (exception: Exception) {
            Logger.warning("Error getting picture of user from $uriString", exception)
        }
        return null
    }

    /**
     * Retrieve [User] [Bitmap] with gray overlay if needed, to be used inside maps.
     *
     * @return user's [Bitmap] as small marker icon.
     */
    suspend fun getUserAvatarWithOverlayIfNeeded(
        user: User,
        userState: UserState,
        skipCache: Boolean = false,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT
    ): Bitmap {

        // The default icon is built before the picture is tried. A missing default_avatar drawable
        // therefore throws here even when the remote picture would load.
        val defaultIcon = Resources.getDrawable(R.drawable.default_avatar)!!.toBitmap()
        val grayedIcon = addGrayOverlayIfNeeded(defaultIcon, userState)

        val uriString = user.userBaseAvatarUrl + user.picture
        try {
            if (user.picture.isNotNullNorEmpty()) {
                val uri = Uri.parse(uriString)
                val pictureBitmap = Bitmaps.fromUrl(uri, desiredWidth, desiredHeight, skipCache = skipCache)

                return addGrayOverlayIfNeeded(pictureBitmap, userState)
            }
        } catch (exception: Exception) {
            Logger.warning("Error getting picture of user from $uriString", exception)
        }

        // Reached when the picture is null or empty, or when loading it threw.
        return grayedIcon
    }

    /**
     * Retrieve [User] [Bitmap] to be used inside maps.
     *
     * @return user's [Bitmap] as small marker icon.
     */
    suspend fun getUserAvatar(
        userState: UserState,
        skipCache: Boolean = false,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT,
        desiredAvatarId: Int = R.drawable.default_avatar
    ): Bitmap {

        val user = UserManager.getUser(userState.userId)

        // A user missing from UserManager falls back to desiredAvatarId rather than failing.
        user ?: run {
            val icon = Resources.getDrawable(desiredAvatarId)!!
            return addGrayOverlayIfNeeded(icon.toBitmap(), userState)
        }

        val uriString = user.userBaseAvatarUrl + user.picture
        return try {
            val bitmap = when {
                user.picture.isNotNullNorEmpty() -> {
                    val uri = Uri.parse(uriString)
                    Bitmaps.fromUrl(uri, desiredWidth, desiredHeight, skipCache = skipCache)
                }

                else -> {
                    val icon = Resources.getDrawable(desiredAvatarId)!!
                    icon.toBitmap()
                }
            }

            addGrayOverlayIfNeeded(bitmap, userState)

        } catch (exception: Exception) {

            Logger.warning("Error getting picture of user from $uriString", exception)

            // This runs inside the catch block, so an exception from getDrawable here propagates
            // to the caller.
            val defaultBitmap = Resources.getDrawable(desiredAvatarId)!!.toBitmap()
            addGrayOverlayIfNeeded(defaultBitmap, userState)
        }
    }

    /**
     * Retrieve [User] [Bitmap] to be used inside maps.
     *
     * @return user's [Bitmap] as small marker icon.
     */
    suspend fun getUserAvatar(
        user: User,
        skipCache: Boolean = false,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT
    ): Bitmap {

        val uriString = user.userBaseAvatarUrl + user.picture
        return try {
            when {
                user.picture.isNotNullNorEmpty() -> {
                    val uri = Uri.parse(uriString)
                    Bitmaps.fromUrl(uri, desiredWidth, desiredHeight, skipCache = skipCache)
                }

                else -> Resources.getDrawable(R.drawable.default_avatar)!!.toBitmap()
            }

        } catch (exception: Exception) {

            Logger.warning("Error getting picture of user from $uriString", exception)

            // Any loading failure falls back to the default avatar, so this overload never returns
            // null.
            Resources.getDrawable(R.drawable.default_avatar)!!.toBitmap()
        }
    }

    /**
     * Retrieve [User] [Bitmap] with gray overlay to be used inside maps.
     *
     * @return user's [Bitmap] as small marker icon.
     */
    suspend fun getUserAvatarWithOverlay(
        userState: UserState,
        skipCache: Boolean = false,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT,
        desiredAvatarId: Int = R.drawable.default_avatar
    ): Bitmap {

        val user = UserManager.getUser(userState.userId)

        // Without a known user, the fallback icon is always grayed.
        user ?: run {
            val icon = Resources.getDrawable(desiredAvatarId)!!.toBitmap()
            return addGrayOverlay(icon)
        }

        val uriString = user.userBaseAvatarUrl + user.picture
        try {
            val bitmap = when {
                user.picture.isNotNullNorEmpty() -> {

                    val uri = Uri.parse(uriString)
                    Bitmaps.fromUrl(uri, desiredWidth, desiredHeight, skipCache = skipCache)
                }

                else -> {

                    val icon = Resources.getDrawable(desiredAvatarId)!!
                    icon.toBitmap()
                }
            }

            return addGrayOverlay(bitmap)

        } catch (exception: Exception) {

            Logger.warning("Error getting picture of user from $uriString", exception)

            val icon = Resources.getDrawable(desiredAvatarId)!!.toBitmap()
            return addGrayOverlayIfNeeded(icon, userState)
        }
    }

    /**
     * Retrieve [User] [Bitmap] to be used inside maps.
     *
     * @return user's [Bitmap] as small marker icon.
     */
    suspend fun getUserAvatar(
        circle: Circle?,
        user: User?,
        skipCache: Boolean = false,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT,
        desiredAvatarId: Int = R.drawable.default_avatar
    ): Bitmap {

        // State is resolved only when both circle and user are present. Otherwise no overlay step
        // runs and the bitmap is returned as is.
        val userState = when {
            circle == null || user == null -> null
            else -> user.getUserStateImmediately(circle)
        }

        // With a null user this concatenates to "nullnull". It is only parsed when the picture is
        // non-empty, so a null user ends up only in the log message.
        val uriString = user?.userBaseAvatarUrl + user?.picture
        return try {
            val bitmap = when {
                user?.picture.isNotNullNorEmpty() -> {
                    val uri = Uri.parse(uriString)
                    Bitmaps.fromUrl(uri, desiredWidth, desiredHeight, skipCache = skipCache)
                }

                else -> Resources.getDrawable(desiredAvatarId)!!.toBitmap()
            }

            userState?.let {
                addGrayOverlayIfNeeded(bitmap, it)

            } ?: bitmap

        } catch (exception: Exception) {

            Logger.warning("Error getting picture of user from $uriString", exception)

            val defaultBitmap = Resources.getDrawable(desiredAvatarId)!!.toBitmap()
            userState?.let {
                addGrayOverlayIfNeeded(defaultBitmap, it)

            } ?: defaultBitmap
        }
    }

    /**
     * Removes simply currently logged [User] avatar picture.
     */
    suspend fun deleteUserAvatar() {

        UserManager.updateAvatar(String.empty)

        // Throws if there is no current user. The avatar has already been cleared on the server
        // side by then.
        val currentUser = getCurrentUser()!!
        // The avatar is cleared first and the map marker redrawn afterwards. When there is no user
        // state, no marker is touched.
        currentUser.getUserStateImmediately()?.let {

            val marker = MapManager.usersMarkers[it.userMarkerTag]
            it.updateMarkerIcon(marker)
        }
    }

    /**
     * Uploads the given [pictureByteArray] with [PicturesApiClient.uploadCirclePicture] and updates user model.
     *
     * @return `true` needed to know when upload completes (fire & forget)
     */
    suspend fun updateCircleAvatar(circle: Circle, pictureByteArray: ByteArray): Boolean {

        // As with the user avatar, a failed upload leaves the circle unchanged and the exception
        // propagates.
        val pictureUrl = PicturesApiClient.uploadCirclePicture(circle, pictureByteArray)
        CircleManager.updateCircle(circle = circle, newAvatar = pictureUrl)
        return true
    }

    /**
     * Retrieve [Circle] [Bitmap] to be used inside circles views and lists.
     *
     * @return circle's [Bitmap].
     */
    suspend fun getCircleAvatar(
        circle: Circle?,
        skipCache: Boolean = false,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT
    ): Bitmap {
        // The whole lookup, including the fallback drawable, runs on the Main dispatcher.
        return withContext(Dispatchers.Main) {

            val uriString = circle?.pictureBaseUrl + circle?.picture
            try {
                when {
                    circle?.picture.isNotNullNorEmpty() -> {

                        val uri = Uri.parse(uriString)
                        Bitmaps.fromUrl(uri, desiredWidth, desiredHeight, skipCache = skipCache)

                    }
                    else -> Resources.getDrawable(R.drawable.circle_default_avatar)!!.toBitmap()
                }
            } catch (exception: Exception) {

                Logger.error("Error getting picture of circle from $uriString", exception)
                Resources.getDrawable(R.drawable.circle_default_avatar)!!.toBitmap()
            }
        }
    }

    /**
     * Removes simply currently logged [Circle] avatar picture.
     */
    suspend fun deleteCircleAvatar(circle: Circle) {

        // The name is passed back unchanged; only the picture is reset to empty.
        CircleManager.updateCircle(circle, circle.name, String.empty)
    }

    /**
     * Retrieve chat image [Bitmap], falling back to the attachment storage url and
     * updating the [ChatMessage] body with it.
     *
     * @return chat image [Bitmap].
     */
    suspend fun getChatImage(
        message: ChatMessage,
        fileName: String,
        imageUrl: String,
        userId: String,
        circleId: String? = null,
        skipCache: Boolean = false
    ): Bitmap {
        return withContext(Dispatchers.Main) {

            try {
                // The given url is tried first. Any exception, including a parse error, moves on
                // to the storage url.
                val uri = Uri.parse(imageUrl)
                // Returning here skips the storage fallback and the message update.
                return@withContext Bitmaps.fromUrl(uri, skipCache = skipCache)
            } catch (exception: Exception) {
                // Falls back to the attachment storage url below
            }

            val storageUrl = when {
                // A non-null circleId selects the circle attachment location; otherwise the user's
                // own location is used.
                circleId != null -> PicturesApiClient.getCircleAttachmentFileUrl(userId, circleId, fileName)
                else -> PicturesApiClient.getUserAttachmentFileUrl(userId, fileName)
            }

            try {
                val bitmap = Bitmaps.fromUrl(Uri.parse(storageUrl), skipCache = skipCache)

                // Replace old local url for new storage remote one
                message.body = "$fileName,$storageUrl"

                // The body is assigned before the upsert. If the upsert throws, the in-memory
                // message already holds the new body while the placeholder is returned.
                val messageDao = AppDatabase.getInstance().messageDao()
                messageDao.upsert(message)

                bitmap
            } catch (e: Exception) {
                // Both a failed storage download and a failed database write end here.
                Resources.getDrawable(R.drawable.image_place_holder)!!.toBitmap()
            }
        }
    }

    /**
     * Upload chat image.
     *
     * @return [String] uri of the file stored.
     */
    suspend fun uploadChatImage(pictureByteArray: ByteArray, circleId: String? = null): String {

        // The same null/non-null rule as in getChatImage decides user or circle storage.
        return if (circleId == null) {
            PicturesApiClient.uploadUserAttachmentFile(pictureByteArray)
        } else {
            PicturesApiClient.uploadCircleAttachmentFile(pictureByteArray, circleId)
        }
    }

    /**
     * Retrieve [User] [Bitmap] to be used inside the menu.
     *
     * @return rounded user's [Bitmap] as small marker icon.
     */
    suspend fun getRoundedUserAvatar(
        user: User?,
        circle: Circle? = null,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT
    ): Bitmap {

        val roundedMaskBitmap = Bitmaps.fromVectorDrawable(R.drawable.ic_rounded_mask)
        val userBitmap = getUserAvatar(circle, user, desiredWidth = desiredWidth, desiredHeight = desiredHeight)
        // The bitmap is cropped to the mask's own dimensions so both have the same size before
        // masking.
        val croppedBitmap =
            userBitmap.centerCrop(targetWidth = roundedMaskBitmap.width, targetHeight = roundedMaskBitmap.height)

        return croppedBitmap.putInMask(roundedMaskBitmap).toBitmap()
    }

    /**
     * Retrieve [User] [Bitmap] to be used inside the menu.
     *
     * @return rounded user's [Bitmap] as small marker icon.
     */
    suspend fun getRoundedUserAvatar(
        userState: UserState,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT,
        desiredAvatarId: Int = R.drawable.default_avatar
    ): Bitmap {

        // This overload uses the marker holder mask, not the round menu mask.
        val roundedMaskBitmap = Bitmaps.fromVectorDrawable(R.drawable.marker_holder_mask)
        val userBitmap = getUserAvatar(
            userState = userState,
            desiredWidth = desiredWidth,
            desiredHeight = desiredHeight,
            desiredAvatarId = desiredAvatarId
        )
        val croppedBitmap =
            userBitmap.centerCrop(targetWidth = roundedMaskBitmap.width, targetHeight = roundedMaskBitmap.height)

        return croppedBitmap.putInMask(roundedMaskBitmap).toBitmap()
    }

    /**
     * Retrieve [Circle] [Bitmap] to be used inside the menu.
     *
     * @return rounded circle [Bitmap] as small marker icon.
     */
    suspend fun getRoundedCircleAvatar(
        circle: Circle?,
        desiredWidth: Int = DEFAULT_IMAGE_WIDTH,
        desiredHeight: Int = DEFAULT_IMAGE_HEIGHT
    ): Bitmap {

        val roundedMaskBitmap = Bitmaps.fromVectorDrawable(R.drawable.ic_rounded_mask)
        val userBitmap = getCircleAvatar(circle, desiredWidth = desiredWidth, desiredHeight = desiredHeight)
        val croppedBitmap =
            userBitmap.centerCrop(targetWidth = roundedMaskBitmap.width, targetHeight = roundedMaskBitmap.height)

        return croppedBitmap.putInMask(roundedMaskBitmap).toBitmap()
    }

    /**
     * Get a custom filename for the provided image.
     * The filename is a combination of the timestamp plus a hash of the string form of [pictureByteArray].
     *
     * @param pictureByteArray the image [ByteArray]
     *
     * @return the filename
     */
    suspend fun getFileNameFromImageByteArray(pictureByteArray: ByteArray): String? {

        // Returns null when no date is available from TimelineManager.
        return TimelineManager.getDate()?.let {

            // A date that cannot be formatted makes the whole function return null, not just the
            // let block.
            val timestamp = DateUtils.utcDateToISO8601(it) ?: return null
            val hash = pictureByteArray.toString().tosha256()

            "$timestamp-$hash"
        }
    }

    /**
     * Grayscaling allocates a new bitmap. On OutOfMemoryError the error is logged and the original
     * colored icon is returned instead of crashing.
     */
    fun addGrayOverlay(icon: Bitmap): Bitmap {

        try {
            return icon.grayScale()
        } catch (oome: OutOfMemoryError) {

            Logger.error(Exception(oome))
            return icon
        }
    }

    fun addGrayOverlayIfNeeded(icon: Bitmap, userState: UserState): Bitmap {

        return icon
    }
}
