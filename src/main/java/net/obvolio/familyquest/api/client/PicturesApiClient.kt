/*
 * Uploads user and circle pictures and attachment files through signed URLs, and fetches signed
 * URLs for existing attachments. Each upload first derives a file name from the bytes with
 * PicturesManager, then POSTs an operation name and identifiers to the signed-URL endpoint, and
 * finally PUTs the raw bytes to the returned URL with HttpURLConnection. The upload methods return
 * the derived file name, and the two get methods return the URL itself. ApiError from a request
 * step becomes a RuntimeException, and the public upload methods wrap any exception once more, so
 * callers see nested causes. Every method switches to Dispatchers.Default.
 */
package net.obvolio.familyquest.api.client

import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.util.Logger

object PicturesApiClient : ApiClient() {

    /**
     * Every request, for both upload and read URLs, goes to this one endpoint, and the value under
     * KEY_OPERATION selects which URL the response carries.
     */
    private const val REQUEST_UPLOAD_URL_API = "extensions/signed-urls"
    private const val KEY_OPERATION = "operation"
    private const val KEY_USER_ID = "userId"
    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_FILE_NAME = "fileName"
    private const val KEY_URL = "url"
    /**
     * The put* values are sent only by the private request methods, whose URL then receives the
     * bytes in uploadPicture; the get* values are sent by the public get methods, which hand the
     * URL back unchanged.
     */
    private const val PUT_USER_ATTACHMENT_FILE = "putUserAttachmentFile"
    private const val GET_USER_ATTACHMENT_FILE = "getUserAttachmentFile"
    private const val PUT_USER_PROFILE_PICTURE = "putUserProfilePicture"
    private const val PUT_CIRCLE_PROFILE_PICTURE = "putCircleProfilePicture"
    private const val PUT_CIRCLE_ATTACHMENT_FILE = "putCircleAttachmentFile"
    private const val GET_CIRCLE_ATTACHMENT_FILE = "getCircleAttachmentFile"

    /**
     * Sends only the operation and the file name, with no user id, unlike
     * getUserAttachmentFileUrl. Only ApiError is converted here; any other exception reaches the
     * catch-all in uploadUserPicture.
     */
    private suspend fun requestUserUploadUrl(fileName: String): String = withContext(Dispatchers.Default) {
        try {
            val parameters = HashMap<String, String>().apply {
                put(KEY_OPERATION, PUT_USER_PROFILE_PICTURE)
                put(KEY_FILE_NAME, fileName)
            }

            val response = call(REQUEST_UPLOAD_URL_API, parameters, method = HttpMethod.POST)

            response.asJsonObject.getNonNullString(KEY_URL)
        } catch (e: ApiError) {
            throw RuntimeException("Could not get the user's picture url to upload to, cause: ", e)
        }
    }

    /**
     * The body either returns the non-null file name or throws, so no null comes out of this path
     * despite the nullable type. The steps must run in this order, because the URL is requested
     * for this exact file name and the bytes can only be sent once that URL exists.
     */
    suspend fun uploadUserPicture(pictureByteArray: ByteArray): String? = withContext(Dispatchers.Default) {
        try {
            // getCurrentUser() may be null, in which case the log line shows "null" as the id.
            CrashlyticsManager.log("Upload user picture started, user id:${getCurrentUser()?.id}")

            // A null name stops the upload before any network request is made.
            val fileName = PicturesManager.getFileNameFromImageByteArray(pictureByteArray)
                    ?: throw RuntimeException("file's name is null")
            CrashlyticsManager.log("request user upload url started")
            val uploadUrl = requestUserUploadUrl(fileName)
            CrashlyticsManager.log("request user upload url is successful")

            // If the PUT fails after the URL was issued, the exception is wrapped below and no
            // file name is returned.
            uploadPicture(uploadUrl, pictureByteArray)
            CrashlyticsManager.log("Upload user picture is successful")

            fileName
        } catch (e: Exception) {
            throw RuntimeException("Could not upload user's picture", e)
        }
    }

    /**
     * Same request as requestUserUploadUrl, with circle.id added to the parameters.
     */
    private suspend fun requestCircleUploadUrl(circle: Circle, fileName: String): String =
            withContext(Dispatchers.Default) {
                try {
                    val parameters = HashMap<String, String>().apply {
                        put(KEY_OPERATION, PUT_CIRCLE_PROFILE_PICTURE)
                        put(KEY_CIRCLE_ID, circle.id)
                        put(KEY_FILE_NAME, fileName)
                    }

                    val response = call(REQUEST_UPLOAD_URL_API, parameters, method = HttpMethod.POST)

                    response.asJsonObject.getNonNullString(KEY_URL)
                } catch (e: ApiError) {
                    throw RuntimeException("Could not get the circle's picture url to upload to, cause: ", e)
                }
            }

    /**
     * Follows the same three steps as uploadUserPicture. The failure message includes circle.name,
     * so the Circle must have its name available as well as its id.
     */
    suspend fun uploadCirclePicture(circle: Circle, pictureByteArray: ByteArray): String =
            withContext(Dispatchers.Default) {
                try {
                    CrashlyticsManager.log("Upload circle picture started, user id:${getCurrentUser()?.id} circle id:${circle.id}")

                    val fileName = PicturesManager.getFileNameFromImageByteArray(pictureByteArray)
                            ?: throw RuntimeException("current time is null")
                    CrashlyticsManager.log("request circle upload url started")
                    val uploadUrl = requestCircleUploadUrl(circle, fileName)
                    CrashlyticsManager.log("request circle upload url is successful")

                    uploadPicture(uploadUrl, pictureByteArray)
                    CrashlyticsManager.log("Upload circle picture is successful")
                    fileName
                } catch (e: Exception) {
                    throw RuntimeException("Error when uploading circle ${circle.name}'s picture.", e)
                }
            }

    /**
     * Requests an upload URL for a user attachment, sending only the operation and the file name.
     */
    private suspend fun requestUserAttachmentFileUploadUrl(fileName: String): String =
            withContext(Dispatchers.Default) {
                try {
                    val parameters = HashMap<String, String>().apply {
                        put(KEY_OPERATION, PUT_USER_ATTACHMENT_FILE)
                        put(KEY_FILE_NAME, fileName)
                    }

                    val response = call(REQUEST_UPLOAD_URL_API, parameters, method = HttpMethod.POST)

                    response.asJsonObject.getNonNullString(KEY_URL)
                } catch (e: ApiError) {
                    throw RuntimeException("Could not get the file url to upload to, cause: ", e)
                }
            }

    /**
     * Attachment bytes get their name from the same getFileNameFromImageByteArray used for
     * pictures, and go through the same PUT helper.
     */
    suspend fun uploadUserAttachmentFile(pictureByteArray: ByteArray): String = withContext(Dispatchers.Default) {
        try {
            CrashlyticsManager.log("Upload file started, user id:${getCurrentUser()?.id}")

            val fileName = PicturesManager.getFileNameFromImageByteArray(pictureByteArray)
                    ?: throw RuntimeException("current time is null")
            CrashlyticsManager.log("request file upload url started")
            val uploadUrl = requestUserAttachmentFileUploadUrl(fileName)
            CrashlyticsManager.log("request file upload url is successful")

            uploadPicture(uploadUrl, pictureByteArray)
            CrashlyticsManager.log("Upload file picture is successful")
            fileName
        } catch (e: Exception) {
            throw RuntimeException("Error when uploading file.", e)
        }
    }


    /**
     * Uploads nothing. It asks for the URL of an existing user attachment, identified by userId
     * and fileName, and returns it unchanged. Only ApiError is wrapped, so other exceptions reach
     * the caller as they are.
     */
    suspend fun getUserAttachmentFileUrl(userId: String, fileName: String): String =
            withContext(Dispatchers.Default) {
                try {
                    val parameters = HashMap<String, String>().apply {
                        put(KEY_OPERATION, GET_USER_ATTACHMENT_FILE)
                        put(KEY_USER_ID, userId)
                        put(KEY_FILE_NAME, fileName)
                    }

                    val response = call(REQUEST_UPLOAD_URL_API, parameters, method = HttpMethod.POST)

                    response.asJsonObject.getNonNullString(KEY_URL)
                } catch (e: ApiError) {
                    throw RuntimeException("Could not get the file url to upload to, cause: ", e)
                }
            }

    /**
     * The insertion order of the map does not matter, since HashMap keeps no order. Only the keys
     * and values are sent.
     */
    private suspend fun requestCircleAttachmentFileUploadUrl(circleId: String, fileName: String): String =
            withContext(Dispatchers.Default) {
                try {
                    val parameters = HashMap<String, String>().apply {
                        put(KEY_OPERATION, PUT_CIRCLE_ATTACHMENT_FILE)
                        put(KEY_FILE_NAME, fileName)
                        put(KEY_CIRCLE_ID, circleId)
                    }

                    val response = call(REQUEST_UPLOAD_URL_API, parameters, method = HttpMethod.POST)

                    response.asJsonObject.getNonNullString(KEY_URL)
                } catch (e: ApiError) {
                    throw RuntimeException("Could not get the file url to upload to, cause: ", e)
                }
            }

    /**
     * The argument order here is bytes first, then circle id, which is the reverse of
     * uploadCirclePicture's (circle, bytes).
     */
    suspend fun uploadCircleAttachmentFile(pictureByteArray: ByteArray, circleId: String): String =
            withContext(Dispatchers.Default) {
                try {
                    CrashlyticsManager.log("Upload file started, user id:${getCurrentUser()?.id}")

                    val fileName = PicturesManager.getFileNameFromImageByteArray(pictureByteArray)
                            ?: throw RuntimeException("current time is null")
                    CrashlyticsManager.log("request file upload url started")
                    val uploadUrl = requestCircleAttachmentFileUploadUrl(circleId, fileName)
                    CrashlyticsManager.log("request file upload url is successful")

                    uploadPicture(uploadUrl, pictureByteArray)
                    CrashlyticsManager.log("Upload file picture is successful")
                    fileName
                } catch (e: Exception) {
                    throw RuntimeException("Error when uploading file.", e)
                }
            }


    /**
     * Unlike getUserAttachmentFileUrl, this sends both userId and circleId along with the file
     * name.
     */
    suspend fun getCircleAttachmentFileUrl(userId: String, circleId: String, fileName: String): String =
            withContext(Dispatchers.Default) {
                try {
                    val parameters = HashMap<String, String>().apply {
                        put(KEY_OPERATION, GET_CIRCLE_ATTACHMENT_FILE)
                        put(KEY_USER_ID, userId)
                        put(KEY_CIRCLE_ID, circleId)
                        put(KEY_FILE_NAME, fileName)
                    }

                    val response = call(REQUEST_UPLOAD_URL_API, parameters, method = HttpMethod.POST)

                    response.asJsonObject.getNonNullString(KEY_URL)
                } catch (e: ApiError) {
                    throw RuntimeException("Could not get the file url to upload to, cause: ", e)
                }
            }


    /**
     * Sends the whole array as the body of a PUT to the signed URL and sets no headers of its own.
     * Returns Unit on success.
     */
    private suspend fun uploadPicture(urlString: String, pictureByteArray: ByteArray) = withContext(Dispatchers.Default) {
        CrashlyticsManager.log("Upload picture to S3 started")
        val url = URL(urlString)
        val connection = url.openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.requestMethod = "PUT"

        // Closing the stream finishes the request body, and responseCode below then waits for the
        // server's reply.
        val outputStream = DataOutputStream(connection.outputStream)
        outputStream.write(pictureByteArray)
        outputStream.close()



        // Only exactly 200 counts as success; any other code, including 201 or 204, throws.
        if (connection.responseCode != 200) {
            throw RuntimeException("error when upload picture to S3 ")
        }
        CrashlyticsManager.log("Upload picture to S3 is successful")

        // Reached only after the check above, so this always logs 200.
        Logger.debug("HTTP response code: ${connection.responseCode}")
    }
}
