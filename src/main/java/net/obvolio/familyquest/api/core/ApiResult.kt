package net.obvolio.familyquest.api.core

/**
 * Wrapper class that represents the result of a server request.
 * @param T Type of the data returned.
 */
sealed class ApiResult<T>
