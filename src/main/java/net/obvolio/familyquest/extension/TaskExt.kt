/*
 * Suspends a coroutine until a Play services Task completes. It then resumes with either a success
 * flag or the completed Task itself, so a failed task resumes normally rather than throwing.
 */
package net.obvolio.familyquest.extension

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun <TResult> Task<TResult>.isTaskSuccessful() = suspendCoroutine<Boolean> { cont ->
    addOnCompleteListener {
        if (it.isSuccessful)
            cont.resume(true)
        else cont.resume(false)
    }
}

/**
 * Return a completed task whether it was successful or not.
 */
suspend fun <TResult> Task<TResult>.getCompletedTask() = suspendCoroutine<Task<TResult>> { cont ->
    addOnCompleteListener {
        cont.resume(it)
    }
}
