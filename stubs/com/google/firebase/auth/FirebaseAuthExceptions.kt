// Stand-in for Firebase Authentication's exceptions (Google's servers can't be reached here): what the
// sign-in stand-in answers with.
package com.google.firebase.auth

import com.google.firebase.FirebaseException

/** Wrong password, badly formatted e-mail or phone number, wrong or unknown verification code. */
class FirebaseAuthInvalidCredentialsException(message: String) : FirebaseException(message)

/** No account with that e-mail, or the account was deleted. */
class FirebaseAuthInvalidUserException(message: String) : FirebaseException(message)

/** The e-mail or phone number already belongs to another account. */
class FirebaseAuthUserCollisionException(message: String) : FirebaseException(message)

/** A sensitive change (e-mail, delete) more than five minutes after the last sign-in. */
class FirebaseAuthRecentLoginRequiredException(message: String) : FirebaseException(message)
