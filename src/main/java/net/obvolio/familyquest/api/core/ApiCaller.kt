/*
 * Sends HTTP requests through one shared OkHttp client on the networkIO executor and returns an
 * ApiCall at once, whose onSuccess or onError the background task calls with the outcome. call
 * turns the body map into JSON and fills the first {name} placeholder for each path parameter. It
 * then appends query parameters through addQueryParams, picks the verb and runs the request
 * synchronously on that thread. parseResponse turns the body text into a JsonElement. 2xx
 * responses go to onSuccess; 401, 404, 422 and 500 are logged to crash reporting and mapped to
 * their own error types, and any other code becomes a server error.
 */
package net.obvolio.familyquest.api.core

import android.accounts.NetworkErrorException
import android.net.Uri
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.URLDecoder
import java.util.Date
import java.util.concurrent.TimeUnit
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.AppExecutors
import net.obvolio.familyquest.app.manager.CrashlyticsApiErrorManager
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getInteger
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import unnamed.FlipperManager

object ApiCaller {

    /**
     * Attached to the serialized body only for POST, PUT and PATCH; GET and DELETE requests are
     * built without a body.
     */
    private val JSON = "application/json; charset=utf-8".toMediaType()
    private const val KEY_ERROR = "error"
    private const val KEY_ERROR_MESSAGE = "message"
    private const val KEY_ERROR_NUMBER = "number"
    /**
     * A request body map holding this key is serialized from the list stored under it instead of
     * from the whole map, so its other entries are not sent.
     */
    const val KEY_LIST_MAP = "listOfMap"

    /**
     * 30 seconds, applied separately to the connect, read and write phases.
     */
    private const val TIME_OUT_MILLISECONDS = 30000L
    /**
     * Set once in init; if it were null, call reports a server error with the message "Http client
     * is null".
     */
    private var client: OkHttpClient? = null

    /**
     * Runs on first access to ApiCaller, so the app's Stetho and Flipper flags are read only then
     * and later changes have no effect.
     */
    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS)
        builder.readTimeout(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS)
        builder.writeTimeout(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS)

        // Interceptors have to be added to the builder before build(); a built OkHttpClient does
        // not pick up later builder changes.
        if (app.isStethoEnabled()) {
            builder.addNetworkInterceptor(StethoInterceptor())
        }

        if (app.isFlipperPluginEnabled()) {
            FlipperManager.addNetworkFlipperPlugin(builder)
        }


        client = builder.build()
    }

    // ********************************************************************************************
    // Request
    // ********************************************************************************************

    internal fun call(
        apiUrl: String,
        requestBody: Map<out Any?, Any?>,
        pathParameters: Map<String, Any?>?,
        queryParameters: Map<String, Any?>?,
        httpMethod: HttpMethod,
        httpHeaders: MutableMap<String, String>?,
        decodeUrl: Boolean = false
    ): ApiCall<JsonElement> {

        // Returned before the request starts; the outcome is passed to it later from the networkIO
        // thread.
        val apiCall = ApiCall<JsonElement>()

        // Everything that is related with a network request should run on network thread
        AppExecutors.networkIO.execute {
            var requestTime: Long = 0
            // Assigned only by the non-2xx branches below; the success branch returns early, so
            // after the try this always holds the mapped error.
            val apiError: ApiError
            try {

                // ***************
                // Check network availability
                // ***************
                if (!NetworkUtils.isNetworkAvailable()) {
                    // Fails before any serialization or I/O; the NetworkErrorException cause makes
                    // isNoInternetConnection return true on this error.
                    apiCall.onError(ApiError.networkError("No internet connection!", NetworkErrorException()))
                    return@execute
                }


                // ***************
                // Request body
                // ***************
                val data: String
                try {
                    data = if (requestBody.containsKey(KEY_LIST_MAP)) {
                        DataParser.fromJsonListToString(requestBody[KEY_LIST_MAP] as List<Any>)
                    } else {
                        DataParser.fromJsonMapToString(requestBody)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                    return@execute
                }

                val body = data.toRequestBody(JSON)

                // ***************
                // Complete url with path and query parameters
                // ***************
                val pathUrl = pathParameters.orEmpty().asSequence()
                        .fold(apiUrl, { url, pathParameter ->
                            url.replaceFirst("{${pathParameter.key}}", pathParameter.value.toString())
                        })

                // Create full Url
                var url = addQueryParams(pathUrl, queryParameters)
                // Runs after addQueryParams has percent-encoded the query, so a value "a b"
                // appended as a%20b becomes "a b" again in the URL given to OkHttp; a literal '+'
                // also turns into a space.
                if (decodeUrl) {
                    url = URLDecoder.decode(url, "UTF-8")
                }

                // Build request
                val builder = Request.Builder()
                        .url(url)

                // Apply headers
                if (httpHeaders != null) {
                    // addHeader appends, so a name already present keeps its earlier value as
                    // well.
                    for ((key, value) in httpHeaders) {
                        builder.addHeader(key, value)
                    }
                }


                // ***************
                // type of request
                // ***************

                if (body == null && (httpMethod == HttpMethod.POST || httpMethod == HttpMethod.PUT)) {
                    Logger.error("RequestBody is null in Post/Put HttpMethod when requesting: $url method: $httpMethod")
                    return@execute
                }

                // Exhaustive over HttpMethod with no else branch, so adding an enum value won't
                // compile until it gets a case here.
                val request = when (httpMethod) {
                    HttpMethod.POST -> builder.post(body).build()
                    HttpMethod.GET -> builder.get().build()
                    HttpMethod.DELETE -> builder.delete().build()
                    HttpMethod.PUT -> builder.put(body).build()
                    HttpMethod.PATCH -> builder.patch(body).build()
                }


                // ***************
                // Initiate request
                // ***************
                val startTime = Date().time
                val response: Response
                try {
                    // execute() blocks this networkIO thread until a response arrives or a timeout
                    // fires.
                    response = client?.newCall(request)?.execute() ?: throw RuntimeException("Http client is null")
                } catch (e: IOException) {
                    // Timeouts and connection failures count as network errors; wrapping the
                    // message in NetworkErrorException makes isNoInternetConnection true for them
                    // as well.
                    Logger.error(e)
                    apiCall.onError(ApiError.networkError("Network error when requesting: $url method: $httpMethod", NetworkErrorException(e.message)))
                    return@execute
                } catch (e: Exception) {
                    // Any other failure, including the null-client RuntimeException, is reported
                    // as a server error with the original exception as its cause.
                    apiCall.onError(ApiError.serverError("error  when requesting: $url method: $httpMethod", e))
                    return@execute
                }

                // Wall-clock milliseconds, used only in the debug log below.
                requestTime = Date().time - startTime

                Logger.debug("Api call $httpMethod -> $url took : $requestTime")

                val responseJson = try {

                    // In OkHttp 4 the body is nullable; a missing body is thrown as an ApiError
                    // and reaches onError through the ApiError catch.
                    val responseBody = response.body
                            ?: throw ApiError.serverError("Response body is null when requesting: $url method: $httpMethod")

                    // string() reads the whole body and closes it, so the content can't be read a
                    // second time; the error messages below print only the body object.
                    val responseBodyString = responseBody.string()
                    parseResponse(responseBodyString)

                } catch (e: ApiError) {
                    // ApiErrors from the null-body check or from parseResponse are passed on
                    // unchanged.
                    apiCall.onError(e)
                    return@execute
                } catch (e: IOException) {
                    // A failure while reading the body is reported as a client error, not a
                    // network error.
                    apiCall.onError(ApiError.clientError(e.localizedMessage+ " when requesting: $url method: $httpMethod"))

                    return@execute
                }

                // Authorization header is masked before headers are sent to crash reporting
                val loggedHeaders = httpHeaders?.mapValues { (key, value) ->
                    if (key.equals("Authorization", ignoreCase = true)) "***" else value
                }


                // ***************
                // Response
                // ***************
                apiError = when (response.isSuccessful) {

                    // isSuccessful covers 200 to 299; an empty 204 body still arrives as an empty
                    // JsonObject through parseResponse.
                    true -> {
                        apiCall.onSuccess(responseJson)
                        return@execute
                    }

                    false -> when (response.code) {

                        401 -> {
                            // Reads {"error": {"number": n}}; a missing key, a non-object body or
                            // any other failure leaves errorNumber null instead of ending the
                            // call.
                            val errorNumber: Int? = try {
                                responseJson.asJsonObject.getAsJsonObject(KEY_ERROR).getInteger(KEY_ERROR_NUMBER)
                            } catch (e: Exception) {
                                Logger.error(e)
                                null
                            }

                            // A non-object response body throws here and is caught by the outer
                            // catch, which reports it as a server error.
                            val errorMessage = responseJson.asJsonObject.getString("message")
                            CrashlyticsApiErrorManager.log401ApiError(errorNumber, "Unauthorized exception 401 ${response.body} when requesting: $url method: $httpMethod httpHeaders: $loggedHeaders  requestBody: $requestBody pathParameters: $pathParameters queryParameters: $queryParameters errorMessage: $errorMessage")
                            // Taken from the raw headers, so unlike loggedHeaders this value is
                            // not masked when it is stored on the exception.
                            val authorization = httpHeaders?.get("Authorization")

                            val failMsg = "Unauthorized exception 401 ${response.body} when requesting: $url  method: $httpMethod errorMessage: $errorMessage"
                            UnauthorizedException(errorNumber, failMsg, authorization = authorization, url = url)
                        }

                        404 -> {
                            // The message lookup fails on a non-object body in the same way as for
                            // 401.
                            CrashlyticsApiErrorManager.log404ApiError(url, "Not found exception 404 ${response.body} when requesting: $url method: $httpMethod httpHeaders: $loggedHeaders  requestBody: $requestBody pathParameters: $pathParameters queryParameters: $queryParameters errorMessage: ${responseJson.asJsonObject.getString("message")}")
                            NotFoundException("Not found exception ${response.body} when requesting: $url method: $httpMethod")
                        }

                        422 -> {
                            CrashlyticsApiErrorManager.log422ApiError(url, "Error 422 received ${response.body} when requesting: $url method: $httpMethod httpHeaders: $loggedHeaders requestBody: $requestBody pathParameters: $pathParameters queryParameters: $queryParameters errorMessage: ${responseJson.asJsonObject.getString("message")}")
                            ApiError.clientError("Error 422 received ${response.body} when requesting: $url method: $httpMethod errorMessage: ${responseJson.asJsonObject.getString("message")}")

                        }

                        500 -> {
                            CrashlyticsApiErrorManager.log500ApiError(url, "Error 500 received ${response.body} when requesting: $url method: $httpMethod httpHeaders: $loggedHeaders requestBody: $requestBody pathParameters: $pathParameters queryParameters: $queryParameters errorMessage: ${responseJson.asJsonObject.getString("message")}")
                            ApiError.serverError("An internal server error, ${response.body} when requesting: $url method: $httpMethod")
                        }

                        else -> {

                            // Every non-2xx code without its own branch, for example 403 or 503,
                            // ends up here.
                            CrashlyticsApiErrorManager.logAnotherApiError("An expected errorCode: ${response.code} response ${response.body} when requesting: $url method: $httpMethod httpHeaders: $loggedHeaders requestBody: $requestBody pathParameters: $pathParameters queryParameters: $queryParameters errorMessage: ${responseJson.asJsonObject.getString("message")}")
                            ApiError.serverError("An expected response when requesting: $url method: $httpMethod, Json: $responseJson $response.")
                        }
                    }


                }


            } catch (e: Exception) {
                // Any unexpected exception is reported to the ApiCall as a server error.
                Logger.error(e)
                try {
                    // Uses apiUrl because url may not exist yet when the failure happened; the
                    // inner try keeps an exception thrown by onError from escaping the executor
                    // task.
                    apiCall.onError(ApiError.serverError("Unexpected error when requesting: $apiUrl method: $httpMethod", e))
                } catch (e2: Exception) {
                    Logger.error(e2)
                }
                return@execute
            }

            try {
                // Reached only from the error branches of the when; an exception thrown by onError
                // is only logged.
                apiCall.onError(apiError)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        return apiCall
    }

    private fun addQueryParams(url: String, parameters: Map<String, Any?>?): String {
        // Without parameters the URL is returned untouched and is not reparsed through Uri.
        if (parameters == null) return url

        val uri = Uri.parse(url)
        val uriBuilder = uri.buildUpon()

        for ((key, value) in parameters) {
            // Each element gets an indexed key: "ids" with listOf(3, 5) yields ids[0]=3 and
            // ids[1]=5, with the brackets percent-encoded unless decodeUrl is set.
            if (value is Iterable<*>) {
                val items = value
                for ((index, item) in items.withIndex()) {
                    uriBuilder.appendQueryParameter("$key[$index]", item.toString())
                }

            } else {
                // A null value is sent as the text "null".
                uriBuilder.appendQueryParameter(key, value.toString())
            }
        }

        return uriBuilder.build().toString()
    }

    /***

     * Parse response.body to JSON object.
     */
    internal fun parseResponse(response: String): JsonElement {

        // if response is empty create empty object
        if (response.isEmpty()) {
            // An empty body yields an empty object, so callers and the asJsonObject lookups in
            // call receive an object instead of a parse error.
            return JsonObject()
        }

        return try {
            DataParser.fromJsonStringToElement(response)
        } catch (e: JsonParseException) {
            // Parse failures are thrown as server-origin ApiErrors, which call reports through
            // onError.
            throw ApiError.serverError("Data parse exception of response body!", e)
        } catch (e: IllegalStateException) {
            throw ApiError.serverError("Parsing response produced an IllegalStateException!", e)
        }

    }
}
