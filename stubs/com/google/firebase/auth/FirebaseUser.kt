// Stand-in for Firebase Authentication's user (Google's servers can't be reached here): one account
// of the in-memory FirebaseAuth stand-in; its operations are done by FirebaseAuth.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

class FirebaseUser internal constructor(private val auth: FirebaseAuth, val uid: String) {
    internal val providers = linkedSetOf<String>()
    internal var phone: String? = null
    internal var password: String? = null
    internal var lastSignIn = 0L
    internal var idToken: String? = null
    internal var idTokenExpiry = 0L

    @Volatile
    var email: String? = null
        internal set

    /** False until a test (standing in for the link of the verification mail) sets it. */
    @Volatile
    var isEmailVerified = false

    /**
     * Always null here, unlike Firebase, where it holds the name set on the profile or given by
     * the provider.
     */
    val displayName: String? = null
    val metadata: FirebaseUserMetadata? = FirebaseUserMetadata(System.currentTimeMillis())
    val isAnonymous: Boolean get() = synchronized(auth) { providers.isEmpty() }
    val providerData: List<UserInfo> get() = synchronized(auth) { providers.map(::UserInfo) }

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = auth.idToken(this, forceRefresh)
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> = auth.link(this, credential)
    fun unlink(provider: String): Task<AuthResult> = auth.unlink(this, provider)
    fun updatePhoneNumber(credential: PhoneAuthCredential): Task<Void> = auth.updatePhoneNumber(this, credential)
    fun updateEmail(email: String): Task<Void> = auth.updateEmail(this, email)
    fun reload(): Task<Void> = auth.reload(this)
    fun delete(): Task<Void> = auth.delete(this)
}

class UserInfo internal constructor(val providerId: String)

class FirebaseUserMetadata internal constructor(val creationTimestamp: Long)
