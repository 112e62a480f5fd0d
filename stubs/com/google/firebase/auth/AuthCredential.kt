// Stand-in for Firebase Authentication's credentials and provider ids (Google's servers can't be
// reached here): an e-mail + password, or a phone verification id + code checked by PhoneAuthProvider.
package com.google.firebase.auth

open class AuthCredential internal constructor(
    val provider: String,
    internal val email: String? = null,
    internal val password: String? = null
)

class PhoneAuthCredential internal constructor(internal val verificationId: String, internal val code: String) :
    AuthCredential(PhoneAuthProvider.PROVIDER_ID)

object EmailAuthProvider {
    const val PROVIDER_ID = "password"

    @JvmStatic
    fun getCredential(email: String, password: String) = AuthCredential(PROVIDER_ID, email, password)
}

/**
 * No getCredential here, unlike Firebase, so no Google credential can be made.
 */
object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"
}

object FacebookAuthProvider {
    const val PROVIDER_ID = "facebook.com"
}
