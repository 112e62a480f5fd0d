/*
 * Callback whose success carries three nullable results and whose error carries E.
 */
package net.obvolio.familyquest.api.callback

interface UserCallback<T, K, Y, E : Exception?> {
    fun onSuccess(user: T?, devices: K?, userDevices: Y?)
    fun onError(error: E)
}
