/*
 * Defines the ApiError with CLIENT origin that ApiCaller creates for HTTP 401. It carries the
 * parsed error number, which may be null, the unmasked Authorization header and the request URL.
 */
package net.obvolio.familyquest.api.core

class UnauthorizedException(var errorNumber: Int?, message: String, override var cause: Throwable = RuntimeException(), val authorization: String?, val url: String?) : ApiError(message, cause, ApiErrorOrigin.CLIENT) {
    override var message: String = message
}
