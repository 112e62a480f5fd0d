/*
 * Has the same shape as ValueCallback but is named for change notifications; the value may be
 * null.
 */
package net.obvolio.familyquest.callback

interface ValueChangedCallback<T> {
    fun onValueChanged(value: T?)
}
