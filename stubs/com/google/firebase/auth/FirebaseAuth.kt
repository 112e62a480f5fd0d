// Stand-in for Firebase Authentication (Google's servers can't be reached here): keeps its accounts in
// memory (anonymous, e-mail + password, phone numbers verified through PhoneAuthProvider), signs in
// and out, links, unlinks, deletes, and hands out unsigned JWT ID tokens
// (header {"alg":"none","typ":"JWT"}, payload sub = user_id = uid, iat, exp = iat + 1 hour, email and
// phone_number when set, empty signature).
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.Base64
import java.util.UUID
import org.json.JSONObject

class FirebaseAuth private constructor() {

    private val accounts = mutableListOf<FirebaseUser>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Addresses a password-reset mail was asked for, oldest first (no mail leaves this machine). */
    val passwordResetEmails: MutableList<String> = mutableListOf()

    /**
     * Each call creates and signs in a fresh anonymous account, whereas the real signInAnonymously
     * returns the current user when that user is already anonymous.
     */
    fun signInAnonymously(): Task<AuthResult> = call { signIn(newUser()) }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = call {
        checkEmail(email)
        val user = accounts.firstOrNull { it.email.equals(email, ignoreCase = true) } ?: throw FirebaseAuthInvalidUserException(NO_USER)
        if (user.password != password) throw FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password.")
        signIn(user)
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = call {
        checkNewEmail(email, null)
        checkPassword(password)
        signIn(newUser().also { setPassword(it, email, password) })
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        if (credential !is PhoneAuthCredential) {
            signInWithEmailAndPassword(credential.email.orEmpty(), credential.password.orEmpty())
        } else call {
            val phone = PhoneAuthProvider.check(credential)
            signIn(accounts.firstOrNull { it.phone == phone } ?: newUser().also { setPhone(it, phone) })
        }

    fun sendPasswordResetEmail(email: String): Task<Void> = done {
        checkEmail(email)
        if (accounts.none { it.email.equals(email, ignoreCase = true) }) throw FirebaseAuthInvalidUserException(NO_USER)
        passwordResetEmails += email
    }

    fun signOut() {
        currentUser = null
    }

    internal fun link(user: FirebaseUser, credential: AuthCredential): Task<AuthResult> = call {
        alive(user)
        if (credential.provider in user.providers) throw FirebaseException("User has already been linked to the given provider.")
        if (credential is PhoneAuthCredential) {
            setPhone(user, PhoneAuthProvider.check(credential))
        } else {
            checkNewEmail(credential.email.orEmpty(), user)
            checkPassword(credential.password.orEmpty())
            setPassword(user, credential.email.orEmpty(), credential.password.orEmpty())
        }
        AuthResult(user)
    }

    internal fun unlink(user: FirebaseUser, provider: String): Task<AuthResult> = call {
        alive(user)
        if (!user.providers.remove(provider)) throw FirebaseException("User was not linked to an account with the given provider.")
        if (provider == PhoneAuthProvider.PROVIDER_ID) user.phone = null
        if (provider == EmailAuthProvider.PROVIDER_ID) user.password = null
        AuthResult(user)
    }

    internal fun updatePhoneNumber(user: FirebaseUser, credential: PhoneAuthCredential): Task<Void> = done {
        alive(user)
        setPhone(user, PhoneAuthProvider.check(credential))
    }

    internal fun updateEmail(user: FirebaseUser, email: String): Task<Void> = done {
        recentLogin(user)
        checkNewEmail(email, user)
        user.email = email
        user.isEmailVerified = false
    }

    internal fun delete(user: FirebaseUser): Task<Void> = done {
        recentLogin(user)
        accounts.remove(user)
        if (currentUser === user) currentUser = null
    }

    internal fun reload(user: FirebaseUser): Task<Void> = done { alive(user) }

    /** A cached token is handed back unless forced or within five minutes of its expiry. */
    internal fun idToken(user: FirebaseUser, forceRefresh: Boolean): Task<GetTokenResult> = call {
        alive(user)
        val now = System.currentTimeMillis() / 1000
        if (forceRefresh || user.idToken == null || user.idTokenExpiry - now < 5 * 60) {
            val payload = JSONObject().put("sub", user.uid).put("user_id", user.uid).put("iat", now)
                .put("exp", now + 3600).putOpt("email", user.email).putOpt("phone_number", user.phone)
            user.idToken = base64Url("""{"alg":"none","typ":"JWT"}""") + "." + base64Url(payload.toString()) + "."
            user.idTokenExpiry = now + 3600
        }
        GetTokenResult(user.idToken)
    }

    private fun base64Url(text: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray())

    private fun newUser() = FirebaseUser(this, UUID.randomUUID().toString().replace("-", "").take(28)).also { accounts += it }

    private fun signIn(user: FirebaseUser): AuthResult {
        user.lastSignIn = System.currentTimeMillis()
        currentUser = user
        return AuthResult(user)
    }

    private fun setPassword(user: FirebaseUser, email: String, password: String) {
        user.email = email
        user.password = password
        user.providers += EmailAuthProvider.PROVIDER_ID
    }

    private fun setPhone(user: FirebaseUser, phone: String) {
        if (accounts.any { it !== user && it.phone == phone }) {
            throw FirebaseAuthUserCollisionException("This credential is already associated with a different user account.")
        }
        user.phone = phone
        user.providers += PhoneAuthProvider.PROVIDER_ID
    }

    private fun checkEmail(email: String) {
        if (!EMAIL.matches(email)) throw FirebaseAuthInvalidCredentialsException("The email address is badly formatted.")
    }

    private fun checkNewEmail(email: String, owner: FirebaseUser?) {
        checkEmail(email)
        if (accounts.any { it !== owner && it.email.equals(email, ignoreCase = true) }) {
            throw FirebaseAuthUserCollisionException("The email address is already in use by another account.")
        }
    }

    private fun checkPassword(password: String) {
        // A short password raises the base FirebaseAuthInvalidCredentialsException here, whereas
        // the real service raises FirebaseAuthWeakPasswordException, a subclass of it.
        if (password.length < 6) throw FirebaseAuthInvalidCredentialsException("The given password is invalid. [ Password should be at least 6 characters ]")
    }

    private fun alive(user: FirebaseUser) {
        if (user !in accounts) throw FirebaseAuthInvalidUserException(NO_USER)
    }

    private fun recentLogin(user: FirebaseUser) {
        alive(user)
        if (System.currentTimeMillis() - user.lastSignIn > 5 * 60 * 1000) {
            throw FirebaseAuthRecentLoginRequiredException("This operation is sensitive and requires recent authentication. Log in again before retrying this request.")
        }
    }

    /**
     * The returned task is already complete, holding either the block's result or the exception it
     * threw, whereas real Firebase Auth tasks normally complete later, after a server round trip.
     */
    private inline fun <T> call(block: () -> T): Task<T> =
        try {
            Tasks.forResult(synchronized(this) { block() })
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    private inline fun done(block: () -> Unit): Task<Void> =
        try {
            synchronized(this) { block() }
            Tasks.forResult<Void>(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    companion object {
        private const val NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted."
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        private val instance = FirebaseAuth()

        /**
         * Returns the single shared instance even if FirebaseApp.initializeApp was never called,
         * whereas the real getInstance throws IllegalStateException when no default app has been
         * initialised.
         */
        @JvmStatic
        fun getInstance() = instance
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class GetTokenResult internal constructor(val token: String?)
