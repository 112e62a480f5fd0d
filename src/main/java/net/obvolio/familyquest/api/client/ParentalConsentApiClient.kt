/*
 * Talks to the parental consent endpoints: it creates a consent request for a parent email and
 * later checks whether it was agreed. Rather than using a Firebase user token, both authentication
 * overrides read a fixed token from string resources, so these requests need no signed-in user.
 * Each request passes isApiConsent = true to the inherited call and runs on Dispatchers.Default.
 * createConsent returns the server-assigned id, which getConsentState then takes as its path
 * parameter.
 */
package net.obvolio.familyquest.api.client

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.getBoolean
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.util.Logger

object ParentalConsentApiClient : ApiClient() {

    private const val POST_API = "parental-consent-requests"

    private const val GET_API = "parental-consent-requests/{id}"


    /**
     * Read as the id field of the create response, and used as the pathParameters key that fills
     * {id} in GET_API.
     */
    private const val KEY_CONSENT_ID = "id"

    private const val KEY_PARENT_EMAIL = "email"
    private const val KEY_AGREED_STATE = "agreed"


    // This token is authenticate user to be able to use the app. It does not require to request valid user from firebase
    override suspend fun getAuthenticationToken(forceRefresh: Boolean): String {
        // forceRefresh is ignored, and the same resource string is returned on every call.
        return Resources.getString(R.string.consent_api_token)
    }

    // This token is authenticate user to be able to use the app. It does not require to request valid user from firebase
    override suspend fun generateHeaders(
        api: String,
        firebaseAuthenticationToken: String?
    ): MutableMap<String, String> {
        // Both parameters are ignored, so the returned map holds nothing but the Authorization
        // header.
        val consentApiToken = Resources.getString(R.string.consent_api_token)
        return hashMapOf(Pair("Authorization", "Bearer $consentApiToken"))
    }

    suspend fun createConsent(parentEmail: String): String = withContext(Dispatchers.Default) {
        try {
            val body = hashMapOf<String, String>(
                Pair(KEY_PARENT_EMAIL, parentEmail)
            )

            val response = call(
                api = POST_API,
                requestBody = body,
                method = HttpMethod.POST,
                isApiConsent = true
            )

            val responseJsonObject = response.asJsonObject
            val consentId = responseJsonObject.getNonNullString(KEY_CONSENT_ID)

            return@withContext consentId
        } catch (e: Exception) {
            // Logs the error and rethrows the same exception, so callers still receive the
            // failure.
            Logger.error("Error when creating consent request, cause: ", e)
            throw e
        }
    }

    suspend fun getConsentState(consentId: String): Boolean = withContext(Dispatchers.Default) {
        try {
            val urlParams = hashMapOf<String, String>(Pair(KEY_CONSENT_ID, consentId))
            val response = call(
                api = GET_API,
                pathParameters = urlParams,
                method = HttpMethod.GET,
                isApiConsent = true
            )

            val responseJsonObject = response.asJsonObject
            // false is passed to getBoolean as the fallback for the agreed flag.
            return@withContext responseJsonObject.getBoolean(KEY_AGREED_STATE, false)
        } catch (e: Exception) {
            Logger.error("Error when getting consent state, cause: ", e)
            throw e
        }
    }

}
