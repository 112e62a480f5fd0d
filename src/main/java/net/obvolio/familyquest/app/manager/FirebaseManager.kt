/*
 * Wraps Firebase Authentication for the app's sign-in, sign-up, provider linking and unlinking,
 * phone verification, email changes and account deletion, and turns each result into a Firebase ID
 * token string or a Boolean status. Most suspend functions take the task returned by the
 * getCompletedTask extension and check isSuccessful. Token-producing paths funnel through
 * getTokenFromTask, which records the latest token in Preferences.lastReceivedFBTokenFromFB. The
 * exception is linkWithCredential, which writes that preference itself. Email sign-in and sign-up
 * use callbacks instead and launch a coroutine in the app scope to fetch the token.
 */
package net.obvolio.familyquest.app.manager

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.client.UserApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.callback.Callback
import net.obvolio.familyquest.callback.PhoneNumberSignInListener
import net.obvolio.familyquest.extension.getCompletedTask
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

/**
 * A single shared instance, so every caller reads and changes the same authFirebase and the same
 * current user.
 */
object FirebaseManager {

    /**
     * Declared as var, so it can be replaced. Every method here reads it except deleteUser, which
     * calls FirebaseAuth.getInstance() directly.
     */
    var authFirebase: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * A getter rather than a stored value: each access re-reads currentUser, so it reflects the
     * latest sign-in or sign-out.
     */
    val firebaseUser get() = authFirebase.currentUser

    /**
     * Passed to setTimeout together with TimeUnit.SECONDS, so it means 60 seconds.
     */
    private const val VERIFY_PHONE_NUMBER_TIMEOUT_DURATION = 60L

    interface SignInWithGoogle {
        fun onError(error: Exception)
        fun onSignInSuccess(firebaseToken: String)
    }

    private var _phoneNumberSignInListener: PhoneNumberSignInListener? = null
    /**
     * A stable object that forwards each call to _phoneNumberSignInListener when that is non-null,
     * and otherwise drops the event without reporting it.
     */
    val phoneNumberSignInListener: PhoneNumberSignInListener = object: PhoneNumberSignInListener {
        override fun onSuccess(firebaseToken: String) {
            _phoneNumberSignInListener?.onSuccess(firebaseToken)
        }

        override fun onError(exception: Exception) {
            _phoneNumberSignInListener?.onError(exception)
        }
    }

    /**
     * Empty when no user is signed in, so every isLinkedOrSignedIn check below then returns false.
     */
    val providerIds: List<String> get() = firebaseUser?.providerData?.map { it.providerId } ?: emptyList()
    fun isLinkedOrSignedInWithFacebook() = FacebookAuthProvider.PROVIDER_ID in providerIds
    fun isLinkedOrSignedInWithGoogle() = GoogleAuthProvider.PROVIDER_ID in providerIds
    fun isLinkedOrSignedInWithPhoneNumber() = PhoneAuthProvider.PROVIDER_ID in providerIds
    fun isLinkedOrSignedInWithEmail() = EmailAuthProvider.PROVIDER_ID in providerIds
    /**
     * True when the email provider is absent, or when it is present and the user's email is
     * verified. For example, a Google-only user gives true, while an unverified email/password
     * user gives false.
     */
    fun isEmailVerified() = (EmailAuthProvider.PROVIDER_ID in providerIds && firebaseUser?.isEmailVerified == true)
            || EmailAuthProvider.PROVIDER_ID !in providerIds

    /**
     * True when at least two of Facebook, Google and phone are linked. Email is not counted, so
     * email plus Google gives false.
     */
    fun isSignedInWithMultipleProviders() = providerIds.contains(FacebookAuthProvider.PROVIDER_ID) && providerIds.contains(GoogleAuthProvider.PROVIDER_ID) ||
            providerIds.contains(FacebookAuthProvider.PROVIDER_ID) && providerIds.contains(PhoneAuthProvider.PROVIDER_ID) ||
            providerIds.contains(GoogleAuthProvider.PROVIDER_ID) && providerIds.contains(PhoneAuthProvider.PROVIDER_ID)

    /**
     * Passes true to getIdToken, which forces a token refresh. The token then goes through
     * getTokenFromTask, which stores it in Preferences.
     */
    suspend fun signInAnonymously(): String {
        val signInTask = authFirebase.signInAnonymously().getCompletedTask()
        if (signInTask.isSuccessful.not()) {
            throw signInTask.exception ?: ApiError.serverError("Sign in task failed!")
        }
        val firebaseUser = signInTask.result.user ?: throw ApiError.serverError("Couldn't get Firebase user!")
        val firebaseUserTask = firebaseUser.getIdToken(true).getCompletedTask()
        return getTokenFromTask(firebaseUserTask)
    }

    /**
     * Follows the same path as signInAnonymously, but with a supplied credential such as the phone
     * credential from signWithPhoneNumber.
     */
    private suspend fun signInWithCredential(credential: AuthCredential): String = coroutineScope {
        val signInWithCredentialTask = authFirebase.signInWithCredential(credential).getCompletedTask()
        if (signInWithCredentialTask.isSuccessful.not()) {
            throw signInWithCredentialTask.exception ?: ApiError.serverError("Sign in task failed!")
        }
        val firebaseUser = signInWithCredentialTask.result.user ?: throw ApiError.serverError("Couldn't get Firebase user!")
        val firebaseUserTask = firebaseUser.getIdToken(true).getCompletedTask()
        getTokenFromTask(firebaseUserTask)
    }

    /**
     * The log runs in also, after linkWithCredential returns, so it is written only when linking
     * and token retrieval succeed.
     */
    suspend fun linkWithPhoneNumber(credential: PhoneAuthCredential) = linkWithCredential(credential).also { CrashlyticsManager.log("link with phone number provider is successful in firebase") }

    /**
     * Fails before suspending when no user is signed in. On success it resumes with a
     * force-refreshed token and stores it in Preferences directly, without going through
     * getTokenFromTask.
     */
    private suspend fun linkWithCredential(credential: AuthCredential): String {
        val currentUser = authFirebase.currentUser ?: throw ApiError.serverError("currentUser is null")
        return suspendCoroutine { continuation ->
            currentUser.linkWithCredential(credential).addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    task.exception?.let { exception ->
                        continuation.resumeWithException(exception)
                    }
                } else {
                    // Uses the user from the link result, not the earlier currentUser, to fetch
                    // the refreshed token.
                    task.result.user?.getIdToken(true)?.addOnCompleteListener { getIdTokenTask ->
                        if(!getIdTokenTask.isSuccessful) {
                            getIdTokenTask.exception?.let { exception ->
                                continuation.resumeWithException(exception)
                            }
                            // Stops here so a failed token task never reaches the token branch
                            // below.
                            return@addOnCompleteListener
                        }
                        getIdTokenTask.result.token?.let { token ->
                            Preferences.lastReceivedFBTokenFromFB = token
                            continuation.resume(token)
                        } ?: continuation.resumeWithException(ApiError.serverError("firebaseToken is null"))
                    }
                }
            }
        }

    }

    /**
     * Returns true only when unlinking succeeds. Any failure from unLinkByProviderId propagates to
     * the caller without being logged here.
     */
    suspend fun unLinkGoogle(): Boolean {
        val googleProviderId = GoogleAuthProvider.PROVIDER_ID
        unLinkByProviderId(googleProviderId)
        return true
    }

    /**
     * Logs the failure and then rethrows it, so the caller still sees the original exception.
     */
    suspend fun unLinkFacebook(): Boolean {
        val facebookProviderId = FacebookAuthProvider.PROVIDER_ID
        try {
            unLinkByProviderId(facebookProviderId)
        } catch (e: Exception) {
            Logger.error(e.localizedMessage)
            throw e
        }
        return true
    }

    suspend fun unLinkPhoneNumber(): Boolean {
        val phoneNumberProviderId = PhoneAuthProvider.PROVIDER_ID
        try {
            unLinkByProviderId(phoneNumberProviderId)
        } catch (e: Exception) {
            Logger.error(e.localizedMessage)
            throw e
        }
        return true
    }

    /**
     * Throws when there is no current user. On failure it rethrows the task's exception, or a
     * generic RuntimeException when the task has none.
     */
    private suspend fun unLinkByProviderId(providerId: String): Boolean = coroutineScope {
        val unLinkTask: Task<AuthResult> =  authFirebase.currentUser?.unlink(providerId)?.getCompletedTask() ?: throw RuntimeException("currentUser is null!")
        return@coroutineScope if(unLinkTask.isSuccessful){
            true
        }else{
            throw unLinkTask.exception ?: RuntimeException("Unlink task was unsuccessful!")
        }
    }

    /**
     * The caller's callbacks receive the code-sent, verification-completed and failure events. The
     * activity is passed to PhoneAuthOptions through setActivity.
     */
    fun sendVerificationCodeToUserPhone(
        activity: Activity,
        phoneNumber: String,
        callback: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    ){
        val options = PhoneAuthOptions.newBuilder()
            .setPhoneNumber(phoneNumber)
            .setTimeout(VERIFY_PHONE_NUMBER_TIMEOUT_DURATION, TimeUnit.SECONDS)
            .setActivity(activity)
            .setCallbacks(callback)
            .build()
        PhoneAuthProvider.verifyPhoneNumber(options)
    }

    /**
     * Returns false both when no user is signed in and when the update task fails. The task's
     * exception is not passed upward.
     */
    suspend fun updateUserPhoneNumber(credential: PhoneAuthCredential): Boolean {
        // Updates the phone number and returns a status to upper layers
        val currentUser = firebaseUser
        return if(currentUser != null){
            val updatePhoneNumberTask = currentUser.updatePhoneNumber(credential).getCompletedTask()
            updatePhoneNumberTask.isSuccessful
        } else {
            false
        }
    }

    /**
     * Reports false instead of throwing when signOut raises.
     */
    fun signOut(): Boolean {
        return try {
            authFirebase.signOut()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Resolves to false when there is no user or when deletion fails, logging in both cases. It
     * never throws the delete error.
     */
    suspend fun deleteUser(): Boolean {
        return suspendCoroutine { continuation ->
            val user = FirebaseAuth.getInstance().currentUser
            if (user == null) {
                Logger.error("firebase user is null")
                continuation.resume(false)
            } else {
                user.delete().addOnCompleteListener {
                    if (it.isSuccessful) {
                        continuation.resume(true)
                    } else {
                        it.exception?.let { it1 -> Logger.error(it1) }
                        continuation.resume(false)
                    }
                }
            }
        }
    }

    /**
     * With the default false, Firebase may return a cached token. When no user is signed in the
     * task is null, and getTokenFromTask turns that into a NullPointerException.
     */
    suspend fun getFirebaseAuthenticationToken(forceRefresh: Boolean = false): String = coroutineScope {
        val getTokenTask = firebaseUser?.getIdToken(forceRefresh)?.getCompletedTask()
        getTokenFromTask(getTokenTask)
    }

    /**
     * Extracts token string from FirebaseTask.
     * @param getIdTokenTask Representing result of asynchronous operation calling getIdToken() on firebaseUser.
     * @return [String] The token from getIdTokenTask if available.
     * @throws NullPointerException getIdTokenTask is null.
     * @throws RuntimeException Task result is not successful.
     * @throws RuntimeException Task result was successful but couldn't extract token from task result..
     */
    suspend fun getTokenFromTask(getIdTokenTask: Task<GetTokenResult>?): String = withContext(Dispatchers.Default) {
        // A null task means there was no signed-in user to ask for a token.
        val getTokenTask = getIdTokenTask ?: throw NullPointerException("Get id token task is null because firebase user null!")
        if (getTokenTask.isSuccessful.not()) {
            // Logs the task's own exception and rethrows it. The run branch handles a failed task
            // that carries no exception.
            getTokenTask.exception?.also { Logger.error(it) }?.let {
                throw it
            } ?: run {
                Logger.error("Getting id token from firebase user failed.")
                throw RuntimeException("Getting id token from firebase user failed.")
            }
        }
        // A successful task can still hold a null token, so this case gets its own error.
        val token = getTokenTask.result.token ?: throw RuntimeException("Couldn't get token from task result!").also {
            Logger.error("Couldn't get token from task result!")
        }

        // The preference is only written when the token differs, so after any successful call it
        // holds the latest token. The debug log marks only real changes.
        if(Preferences.lastReceivedFBTokenFromFB == token){
            return@withContext token
        }

        Logger.debug("firebase authentication token has changed")
        Preferences.lastReceivedFBTokenFromFB = token
        return@withContext token
    }

    /**
     * Works on the FirebaseUser passed in rather than the current user. It returns true on success
     * and throws otherwise.
     */
    suspend fun updateUserEmail(email: String, firebaseUser: FirebaseUser): Boolean = coroutineScope {
        val updateEmailTask = firebaseUser.updateEmail(email).getCompletedTask()

        return@coroutineScope if (updateEmailTask.isSuccessful) {
            true
        } else {
            throw updateEmailTask.exception ?: RuntimeException("Update email task was unsuccessful!")
        }
    }

    /**
     * isNewUser alone selects account creation or a password sign-in. Both report through the same
     * callback.
     */
    fun signInOrSignUpWithEmail(email: String, password: String, isNewUser: Boolean, callback: Callback<String, Exception>) {
        // Check if user is new or existing
        if(isNewUser) {
            signUpWithEmail(email, password, callback)
        } else {
            signInWithEmail(email, password, callback)
        }
    }

    /**
     * On success, a coroutine in the app scope fetches the current token without forcing a
     * refresh. On failure, exactly one onError fires: with the task's exception, or with a generic
     * one when the task carries none.
     */
    fun signInWithEmail(email: String, password: String, signInListener: Callback<String, Exception>) {
        authFirebase.signInWithEmailAndPassword(email, password).addOnCompleteListener {
            if(it.isSuccessful) {
                app.launch{
                    try {
                        val token = getFirebaseAuthenticationToken()
                        signInListener.onSuccess(token)
                    } catch (exception: Exception) {
                        signInListener.onError(exception)
                    }
                }
            } else {
                it.exception?.let { exception -> signInListener.onError(exception) }
                if(it.exception == null) signInListener.onError(Exception("error when sign in with email"))
            }
        }

    }

    /**
     * Mirrors signInWithEmail but creates the account first. The fallback error message also says
     * "sign in".
     */
    fun signUpWithEmail(email: String, password: String, signInListener: Callback<String, Exception>) {
        authFirebase.createUserWithEmailAndPassword(email, password).addOnCompleteListener {
            if(it.isSuccessful) {
                app.launch{
                    try {
                        val token = getFirebaseAuthenticationToken()
                        signInListener.onSuccess(token)
                    } catch (exception: Exception) {
                        signInListener.onError(exception)
                    }
                }
            } else {
                it.exception?.let { exception -> signInListener.onError(exception) }
                if(it.exception == null) signInListener.onError(Exception("error when sign in with email"))
            }
        }

    }

    /**
     * Returns false when there is no user or the user has no email. The email itself is sent by
     * UserApiClient, not Firebase, and any exception from that call propagates.
     */
    suspend fun sendVerificationEmail(): Boolean {
        // Check current auth user
        val currentAuthUser = authFirebase.currentUser ?: return false

        // Get email
        val email = currentAuthUser.email ?: return false

        // Send Verification email
        UserApiClient.sendVerificationEmail(email)
        return true
    }

    /**
     * Suspends until the reset-email task completes, then resumes normally or with the task's
     * exception, using a generic RuntimeException when the task has none.
     */
    suspend fun resetEmailPassword(email: String) {
        suspendCancellableCoroutine<Unit> { continuation ->
            authFirebase.sendPasswordResetEmail(email)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Each resume is guarded by isCompleted, so a continuation that has
                        // already been cancelled or completed is not resumed a second time.
                        if (!continuation.isCompleted) {
                            continuation.resume(Unit)
                        }
                    } else {
                        task.exception?.let {
                            if (!continuation.isCompleted) {
                                continuation.resumeWithException(it)
                            }
                        } ?: run {
                            if (!continuation.isCompleted) {
                                continuation.resumeWithException(RuntimeException("Error when reset email"))
                            }
                        }
                    }
                }
        }
    }

    /**
     * Builds an email/password credential and links it to the signed-in user, returning the
     * refreshed token.
     */
    suspend fun linkWithEmail(email: String, password: String): String {
        val emailCredential = EmailAuthProvider.getCredential(email, password)
        return linkWithCredential(emailCredential)
    }

    /**
     * Signs in rather than links, so the phone credential replaces whatever session was active.
     */
    suspend fun signWithPhoneNumber(credential: PhoneAuthCredential): String {
        return signInWithCredential(credential)
    }

    /**
     * First re-authenticates by signing in with the current email and the supplied password, then
     * updates the address on the user returned by that sign-in.
     */
    suspend fun updateEmail(newEmail: String, password: String) {
        val firebaseUser = authFirebase.currentUser ?: throw RuntimeException("Firebase user is null")
        firebaseUser.email?.let { currentEmail ->
            // Sign in to Firebase again with the current email and password
            val signInTask = authFirebase.signInWithEmailAndPassword(currentEmail, password).getCompletedTask()
            // Checked before isSuccessful, so a rejected password surfaces as Firebase's own
            // exception rather than the generic one below.
            signInTask.exception?.let {
                throw it
            }
            if (signInTask.isSuccessful) {
                // Now update users' email
                val newFirebaseUser = signInTask.result.user
                val updateEmailTask = newFirebaseUser?.updateEmail(newEmail)?.getCompletedTask()
                // A null task means the re-signed user was null. In that case the app is restarted
                // instead of an error being thrown.
                if (updateEmailTask == null) {
                    restartApp(null)
                    return
                }
                updateEmailTask.exception?.let {
                    throw it
                }
                if (updateEmailTask.isSuccessful) {
                    if (signInTask.result.user == null) {
                        restartApp(null)
                    }
                } else {
                    throw RuntimeException("Error when trying update user email")
                }
            } else {
                throw RuntimeException("Error when trying update user email")
            }
        } ?: run {
            throw RuntimeException("Firebase user is null")
        }
    }
}
