/*
 * Reports phone-number sign-in as either a token string or an Exception.
 */
package net.obvolio.familyquest.callback

interface PhoneNumberSignInListener {
    fun onSuccess(firebaseToken: String)
    fun onError(exception: Exception)
}
