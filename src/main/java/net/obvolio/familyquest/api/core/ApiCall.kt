/*
 * Holds one API result and passes it to callbacks, so listeners added before or after completion
 * both receive it. await wraps this in a suspending call.
 */
package net.obvolio.familyquest.api.core

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ApiCall<T> {
    private var result: ApiResult<T>? = null
    private val listeners = mutableListOf<(apiResult: ApiResult<T>) -> Unit>()

    fun addListener(listener: (apiResult: ApiResult<T>) -> Unit) {
        // Delivered before registering, so a late listener fires at once and fires again on any
        // later onSuccess or onError.
        trySendResult(listener)
        listeners.add(listener)
    }

    fun onSuccess(data: T) {
        result = ApiCallSuccess(data)
        sendResultToListeners()
    }

    fun onError(apiError: ApiError) {
        result = ApiCallError(apiError)
        sendResultToListeners()
    }

    private fun sendResultToListeners() = listeners.map { listener -> trySendResult(listener) }

    private fun trySendResult(listener: (apiResult: ApiResult<T>) -> Unit) {
        result?.let { listener(it) }
    }

    /**
     * The isCompleted checks skip repeat results, because resuming a continuation twice throws.
     */
    suspend fun await() = suspendCancellableCoroutine<T> { continuation ->
        addListener { result ->
            when (result) {
                is ApiCallSuccess -> if (continuation.isCompleted.not()) continuation.resume(result.data)
                is ApiCallError -> if (continuation.isCompleted.not() ) continuation.resumeWithException(result.error)
            }

        }
    }
}
