/*
 * ApiCaller maps each of these verbs to the OkHttp request builder call of the same name.
 */
package net.obvolio.familyquest.api.core

enum class HttpMethod {
    GET,
    POST,
    DELETE,
    PUT,
    PATCH
}
