/*
 * Defines the ApiError with SERVER origin that ApiCaller creates for HTTP 404.
 */
package net.obvolio.familyquest.api.core

class NotFoundException(message: String, override var cause: Throwable = RuntimeException()) : ApiError(message, cause, ApiErrorOrigin.SERVER){
    override var message: String = message
}
