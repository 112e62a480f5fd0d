/*
 * Delivers a single nullable T through onValueReturned, so implementers must handle null.
 */
package net.obvolio.familyquest.callback

interface ValueCallback<T> {
    fun onValueReturned(value: T?)
}
