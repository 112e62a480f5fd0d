/*
 * Wraps a Kotlin function as a LiveData Observer whose onChanged calls it, with equality and hash
 * code taken from the wrapped function rather than from the adapter instance.
 */
package net.obvolio.familyquest.view.fragment

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class HistoryFragmentObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function(value)
    override fun getFunctionDelegate(): Function<*> = function
    /**
     * Equal only to another Observer that is also a FunctionAdapter and wraps an equal function.
     */
    override fun equals(other: Any?): Boolean = if (other is Observer<*> && other is FunctionAdapter) {
        functionDelegate == other.functionDelegate
    } else {
        false
    }
    override fun hashCode(): Int = functionDelegate.hashCode()
}
