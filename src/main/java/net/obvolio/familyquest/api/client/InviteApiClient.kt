/*
 * Creates and previews circle invitations against the invites endpoint, and runs each request on
 * Dispatchers.Default. createInvitation posts a circle id and returns the invite code from the
 * response. previewInvitationDetails takes that code, fetches the invite and turns its JSON into a
 * Circle plus the list of member Users, reusing the parsing in CircleApiClient and UserApiClient.
 * Both methods log their start and success through CrashlyticsManager, and both send their
 * requests through the call method inherited from ApiClient.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getNonNullJsonArray
import net.obvolio.familyquest.extension.getNonNullJsonObject
import net.obvolio.familyquest.extension.getNonNullString

object InviteApiClient : ApiClient() {

    private const val POST_API = "api/invites"

    private const val GET_API = "api/invites/{code}"


    /**
     * Used both as the response field holding the new invite code and as the pathParameters key
     * that fills the {code} placeholder in GET_API, so the two names must stay in sync.
     */
    private const val KEY_INVITE_CODE = "code"

    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_CIRCLE = "circle"
    private const val KEY_USER = "user"
    private const val KEY_CIRCLE_MEMBERS = "circleMemberships"

    suspend fun createInvitation(circle: Circle): String = withContext(Dispatchers.Default) {
        try {
            val body = HashMap<String, Any?>()
            body[KEY_CIRCLE_ID] = circle.id

            val currentUser = currentUser
            // The user id logs as null when currentUser is null; the request still goes ahead.
            CrashlyticsManager.log("Create invitation started, user id:${currentUser?.id}, circle id:${circle.id}")

            val response = call(api = POST_API, requestBody = body, method = HttpMethod.POST)
            val invitationJsonObject = response.asJsonObject

            val invitationCode = invitationJsonObject.getNonNullString(KEY_INVITE_CODE)
            CrashlyticsManager.log("Create invitation is successful,invitationCode:$invitationCode")
            return@withContext invitationCode
        } catch (e: ApiError) {
            throw RuntimeException("Error creating invitation, cause: ", e)
        }
    }

    suspend fun previewInvitationDetails(invitationCode: String): Pair< Circle, List<User>>
            = withContext(Dispatchers.Default) {
        val urlParams = HashMap<String, Any?>()
        urlParams[KEY_INVITE_CODE] = invitationCode

        val currentUser = currentUser
        CrashlyticsManager.log("Get invitation details started, user id:${currentUser?.id},invitationCode${invitationCode}")

        // There is no try block here, so failures from the request or the parsing below reach the
        // caller as they are.
        val response = call(api = GET_API, pathParameters = urlParams, method = HttpMethod.GET)
        val invitationJsonObject = response.asJsonObject

        val users = ArrayList<User>()
        val circleJsonObject = invitationJsonObject.getNonNullJsonObject(KEY_CIRCLE)
        val circle = CircleApiClient.getCircleFromResponse(circleJsonObject, false)
        invitationJsonObject.getNonNullJsonArray(KEY_CIRCLE_MEMBERS).forEach {
            // Each membership element is cast to JsonObject, so a non-object element throws
            // ClassCastException; only its nested user object is parsed.
            val userJsonObject = (it as JsonObject).getNonNullJsonObject(KEY_USER)
            val user = UserApiClient.getUserFromResponse(userJsonObject, false)
            users.add(user)
        }

        CrashlyticsManager.log("Get invitation details is successful")
        return@withContext Pair(circle, users)
    }
}
