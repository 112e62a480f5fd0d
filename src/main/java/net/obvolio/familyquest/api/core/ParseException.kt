/*
 * Defines an ApiError with CLIENT origin whose cause defaults to a new RuntimeException.
 */
package net.obvolio.familyquest.api.core

class ParseException(message: String, override var cause: Throwable = RuntimeException()) : ApiError(message, cause, ApiErrorOrigin.CLIENT){
    override var message: String = message
}
