/*
 * Failure outcome of an ApiCall, carrying the thrown error.
 */
package net.obvolio.familyquest.api.core

class ApiCallError<T>(val error: Throwable) : ApiResult<T>()
