/*
 * Callback with no result value; onSuccess takes nothing, and the exception passed to onError may
 * be null.
 */
package net.obvolio.familyquest.callback

interface SuccessCallback {

    /* methods */
    fun onSuccess()
    fun onError(e: Exception?)
}
