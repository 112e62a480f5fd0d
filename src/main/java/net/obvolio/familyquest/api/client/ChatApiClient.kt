/*
 * Fetches the body text of one chat message by its stanza id from a GET endpoint, optionally
 * scoped by a sender JID. getChatMessageBody builds the query parameters, makes the call, and
 * hands the JSON object to getMessageBodyFromResponse, which reads the body field.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.extension.getNonNullString

@Suppress("BlockingMethodInNonBlockingContext")
object ChatApiClient : ApiClient() {

    private const val CHAT_GET_MESSAGE_API = "extensions/xmpp-message-details"

    private const val KEY_MUC_JID = "muc"
    private const val KEY_MESSAGE_ID = "stanzaId"
    private const val KEY_MESSAGE_BODY = "body"

    suspend fun getChatMessageBody(messageStanzaId: String, senderJid: String?): String {
        return withContext(Dispatchers.Default) {
            val parameters = HashMap<String, String>().apply {
                this[KEY_MESSAGE_ID] = messageStanzaId
                // When senderJid is null, the muc parameter is left out of the query.
                senderJid?.let { this[KEY_MUC_JID] = it }
            }
            // Gson's asJsonObject throws IllegalStateException if the response is not a JSON
            // object, and that happens outside the parsing try block.
            val userJsonObject = call(
                CHAT_GET_MESSAGE_API,
                queryParameters = parameters,
                method = HttpMethod.GET
            ).asJsonObject
            getMessageBodyFromResponse(userJsonObject)
        }
    }

    private suspend fun getMessageBodyFromResponse(userJsonObject: JsonObject) =
        withContext(Dispatchers.Default) {
            // Whatever getNonNullString throws while reading the body is rethrown as a
            // RuntimeException with the original as its cause.
            try {
                userJsonObject.getNonNullString(KEY_MESSAGE_BODY)
            } catch (e: Exception) {
                throw RuntimeException("Could not parse the message's  body jsonObject, cause: ", e)
            }
        }

}
