/*
 * Defines the RuntimeException that carries an ApiErrorOrigin. The companion factories create
 * network, server and client errors and use a bare Exception as the cause when none is given. Both
 * checks test the cause, not the error's own class.
 */
package net.obvolio.familyquest.api.core

import android.accounts.NetworkErrorException

open class ApiError(message: String, cause: Throwable, private var apiErrorOrigin: ApiErrorOrigin) : RuntimeException(message, cause) {

    val origin: ApiErrorOrigin
        get() = apiErrorOrigin

    fun isNotFoundException(): Boolean {
        return cause is NotFoundException
    }

    fun isNoInternetConnection(): Boolean {
        // True for ApiCaller's offline error and its IOException errors, whose cause is a
        // NetworkErrorException.
        return cause is NetworkErrorException
    }

    companion object {
        fun networkError(message: String, cause: Throwable): ApiError {
            return ApiError(message, cause, ApiErrorOrigin.NETWORK)
        }

        fun serverError(message: String): ApiError {
            return serverError(message, Exception())
        }

        fun serverError(message: String, cause: Throwable): ApiError {
            return ApiError(message, cause, ApiErrorOrigin.SERVER)
        }

        fun clientError(message: String): ApiError {
            return clientError(message, Exception())
        }

        fun clientError(message: String, cause: Throwable): ApiError {
            return ApiError(message, cause, ApiErrorOrigin.CLIENT)
        }
    }
}
