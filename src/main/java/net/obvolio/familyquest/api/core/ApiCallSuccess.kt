/*
 * Success outcome of an ApiCall, carrying the returned data.
 */
package net.obvolio.familyquest.api.core

class ApiCallSuccess<T>(val data: T) : ApiResult<T>()
