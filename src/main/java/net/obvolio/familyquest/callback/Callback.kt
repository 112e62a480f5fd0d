/*
 * Generic two-outcome callback: onSuccess receives data of type S, and onError receives an
 * exception of subtype E.
 */
package net.obvolio.familyquest.callback

interface Callback<S, E : Exception> {

    /* methods */
    fun onSuccess(data: S)
    fun onError(error: E)
}
