/*
 * Wraps a Kotlin function as a LiveData Observer whose equality and hash follow the wrapped
 * function, so two wrappers around one function count as the same observer.
 */
package net.obvolio.familyquest.view.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    //region Getters
    override fun getFunctionDelegate(): Function<*> = function
    //endregion

    //region Overrides
    override fun equals(other: Any?): Boolean {
        // Any Observer that also implements FunctionAdapter with an equal delegate matches, not
        // only another FunctionObserver.
        return (other is Observer<*> && other is FunctionAdapter) &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }
    override fun hashCode(): Int { return getFunctionDelegate().hashCode() }
    override fun onChanged(t: T) { function(t) }
    //endregion
}
