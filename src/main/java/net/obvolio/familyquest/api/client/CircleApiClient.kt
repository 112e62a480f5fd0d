/*
 * CircleApiClient runs the circle requests to the server and keeps the local database in step with
 * the results. Each suspend function switches to Dispatchers.Default and logs a start message
 * through CrashlyticsManager. It then sends call() with path parameters and/or a body, and passes
 * the JSON object in the response to getCircleFromResponse. That function builds the Circle and
 * upserts it locally. An ApiError from a request comes back to callers as a RuntimeException.
 * Updates also refresh the shared currentCircle, and deletes remove the local row once the server
 * call returns.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.util.Logger

object CircleApiClient : ApiClient() {

    /**
     * Return the circle for provided request.
     *
     * Accepts a httpGet request.
     */
    suspend fun getCircle(circleId: String) = withContext(Dispatchers.Default) {
        try {
            // The map key matches the {id} placeholder in the path templates at the end of the
            // object.
            val pathParams = hashMapOf<String, Any?>(KEY_CIRCLE_ID to circleId)

            CrashlyticsManager.log("Get circle started, circle id:$circleId")

            val response = call(GET_API, pathParameters = pathParams, method = HttpMethod.GET)
            val circle = getCircleFromResponse(response.asJsonObject)

            CrashlyticsManager.log("Get circle successful")
            return@withContext circle
        } catch (e: ApiError) {
            // Only ApiError is caught here, so a RuntimeException from getCircleFromResponse
            // passes through without this second wrapper.
            throw RuntimeException("Error getting circle, cause: ", e)
        }
    }

    /**
     * Create circle for provided request.
     *
     * Accepts a httpPost request.
     */
    suspend fun createCircle(name: String, pictureUrl: String? = null) = withContext(Dispatchers.Default) {
        try {
            val body: HashMap<String, Any?> = hashMapOf(KEY_CIRCLE_NAME to name)
            // A null or empty picture leaves the key out, so the body holds only the name.
            if (pictureUrl.isNotNullNorEmpty()) body[KEY_CIRCLE_PICTURE] = pictureUrl

            CrashlyticsManager.log("Create circle started, user id:${currentUser?.id}, circle name:$name")

            val response = call(POST_API, body, method = HttpMethod.POST)
            val circle = getCircleFromResponse(response.asJsonObject)

            CrashlyticsManager.log("Create circle is successful, circle id:${circle.id}")
            return@withContext circle
        } catch (e: ApiError) {
            throw RuntimeException("Error creating circle, cause: ", e)
        }
    }

    /**
     * Update circle for provided request.
     *
     * Accepts a httpPatch request.
     */
    suspend fun updateCircle(
        circle: Circle,
        newName: String? = circle.name,
        newPictureUrl: String? = null
    ) = withContext(Dispatchers.Default) {
        // An empty or null name with a null picture is treated as no change.
        if (newName.isNullOrEmpty() && newPictureUrl == null /*Picture unchanged*/) {
            return@withContext circle
        }

        // No request is sent when both values already match the stored ones. With the default
        // arguments, for example, a circle whose pictureBaseUrl is null returns here unchanged. If
        // it has a stored picture, the request still goes out, carrying only the name.
        if (newName == circle.name && newPictureUrl == circle.pictureBaseUrl) {
            return@withContext circle
        }

        try {
            val pathParams = hashMapOf<String, Any?>(KEY_CIRCLE_ID to circle.id)
            val body: HashMap<String, Any?> = hashMapOf()
            // An empty name is left out. This means a call with an empty name and a non-null
            // picture sends only the picture.
            if (newName.isNotNullNorEmpty()) @Suppress("KotlinConstantConditions") body[KEY_CIRCLE_NAME] = newName
            // An empty picture is sent as an explicit JSON null, which clears it; a null picture is
            // left out, so the stored one stays.
            if (newPictureUrl.isNotNullNorEmpty()) body[KEY_CIRCLE_PICTURE] = newPictureUrl else if (newPictureUrl != null) body[KEY_CIRCLE_PICTURE] =
                JsonNull.INSTANCE

            CrashlyticsManager.log("Update circle started, user id:${currentUser?.id}, circle id:${circle.id}")

            val response = call(UPDATE_API, body, pathParameters = pathParams, method = HttpMethod.PATCH)

            // Parsing also upserts the updated circle into the local database, because saveLocally
            // defaults to true.
            val updateCircle = getCircleFromResponse(response.asJsonObject)

            // The cached current circle is replaced only when the updated one has the same id.
            if (updateCircle.id == currentCircle?.id) {
                currentCircle = updateCircle
            }

            CrashlyticsManager.log("Update circle is successful")
            return@withContext updateCircle
        } catch (e: ApiError) {
            throw RuntimeException("Error updating circle, cause: ", e)
        }
    }

    /**
     * Delete circle for provided request.
     *
     * Accepts a httpDelete request.
     */
    suspend fun deleteCircle(circle: Circle) = withContext(Dispatchers.Default) {
        try {
            val pathParams = hashMapOf<String, Any?>(KEY_CIRCLE_ID to circle.id)

            CrashlyticsManager.log("Delete circle started, user id:${currentUser?.id}, circle id:${circle.id}")

            // The response body is ignored. The local row is removed only when this call returns
            // without an ApiError.
            call(DELETE_API, method = HttpMethod.DELETE, pathParameters = pathParams)

            // Remove from database
            val row = AppDatabase.getInstance().circleDao().delete(circle)
            // A zero row count, such as when the circle was never cached, is only logged, and the
            // method still returns true.
            if (row <= 0) Logger.debug("Couldn't delete circle ${circle.id} from database.")

            CrashlyticsManager.log("Delete circle is successful")
            return@withContext true
        } catch (e: ApiError) {
            throw RuntimeException("Error deleting circle, cause: ", e)
        }
    }

    /** Parse the circle and, if [saveLocally], store it in database. */
    suspend fun getCircleFromResponse(circleJsonObject: JsonObject, saveLocally: Boolean = true) =
        withContext(Dispatchers.Default) {
            try {
                // Id and name go through the non-null getter, while the picture may come back
                // null. An exception from either getter or from the upsert is wrapped in the
                // RuntimeException below.
                val id = circleJsonObject.getNonNullString(KEY_CIRCLE_ID)
                val name = circleJsonObject.getNonNullString(KEY_CIRCLE_NAME)
                val pictureUrl = circleJsonObject.getString(KEY_CIRCLE_PICTURE)

                val circle = Circle(id, name, pictureUrl)

                // With saveLocally false, the circle is built but the database is not touched.
                if (!saveLocally) return@withContext circle

                // Store in database
                AppDatabase.getInstance().circleDao().upsert(circle)
                return@withContext circle
            } catch (e: Exception) {
                throw RuntimeException("Could not parse circle from JsonObject, cause: ", e)
            }
        }


    /** Keys for JSON values
     *
     * Attributes for circle entity
     */
    private const val KEY_CIRCLE_ID = "id"
    /**
     * The same key names are used both for reading responses and for building request bodies.
     */
    private const val KEY_CIRCLE_NAME = "name"
    private const val KEY_CIRCLE_PICTURE = "picture"

    /** HTTP API's path.*/
    private const val GET_API = "api/circles/{${KEY_CIRCLE_ID}}"
    /**
     * The create path has no placeholder, so createCircle passes no path parameters.
     */
    private const val POST_API = "api/circles"
    /**
     * Update and delete share the get template and differ only in the HttpMethod passed to call.
     */
    private const val UPDATE_API = "api/circles/{${KEY_CIRCLE_ID}}"
    private const val DELETE_API = "api/circles/{${KEY_CIRCLE_ID}}"
}
