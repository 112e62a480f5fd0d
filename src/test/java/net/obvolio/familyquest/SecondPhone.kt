package net.obvolio.familyquest

import backend.Backend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Another member's phone: what its app sends to the backend replacement, signed in as [uid] with an unsigned ID token
 *  as the sign-in stand-in gives. */
class SecondPhone(private val backend: Backend, val uid: String = "member-" + UUID.randomUUID()) {
    private val token = listOf("""{"alg":"none","typ":"JWT"}""", """{"sub":"$uid","user_id":"$uid","exp":${System.currentTimeMillis() / 1000 + 3600}}""")
        .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }

    fun call(method: String, path: String, body: String = "{}"): JsonObject =
        OkHttpClient().newCall(Request.Builder().url(backend.baseUrl + path).header("Authorization", "Bearer $token")
            .method(method, body.toRequestBody("application/json".toMediaType())).build()).execute()
            .use { JsonParser.parseString(it.body!!.string()).asJsonObject }
}
