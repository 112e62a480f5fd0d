// Stand-in for Firebase phone-number sign-in (Google's servers can't be reached here): verifyPhoneNumber
// issues a six-digit code instead of sending an SMS; a test reads it from PhoneAuthProvider.sentCodes
// (keyed by phone number) and the sign-in stand-in checks it.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.random.Random

object PhoneAuthProvider {
    const val PROVIDER_ID = "phone"

    /** The last code issued for each phone number: the SMS a test would have received. */
    @JvmField
    val sentCodes: MutableMap<String, String> = ConcurrentHashMap()

    /** verification id -> (phone number, code) */
    private val issued = ConcurrentHashMap<String, Pair<String, String>>()

    private val E164 = Regex("^\\+[1-9]\\d{6,14}$")

    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(exception: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    /** Issues a new code at once; the callbacks hear of it on the main thread. */
    @JvmStatic
    fun verifyPhoneNumber(options: PhoneAuthOptions) {
        val phone = options.phoneNumber
        val callbacks = options.callbacks
        val main = Handler(Looper.getMainLooper())
        if (phone == null || !E164.matches(phone)) {
            main.post { callbacks.onVerificationFailed(FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect.")) }
            return
        }
        val verificationId = UUID.randomUUID().toString()
        val code = "%06d".format(Random.nextInt(1_000_000))
        issued[verificationId] = phone to code
        sentCodes[phone] = code
        // Only onCodeSent is ever called, never onVerificationCompleted, unlike Firebase, which
        // may verify instantly or read the SMS itself.
        main.post { callbacks.onCodeSent(verificationId, ForceResendingToken()) }
    }

    @JvmStatic
    fun getCredential(verificationId: String, smsCode: String) = PhoneAuthCredential(verificationId, smsCode)

    /** The phone number the credential proves, or the exception for a wrong id or code. */
    internal fun check(credential: PhoneAuthCredential): String {
        val (phone, code) = issued[credential.verificationId]
            ?: throw FirebaseAuthInvalidCredentialsException("The verification ID used to create the phone auth credential is invalid.")
        if (code != credential.code) {
            throw FirebaseAuthInvalidCredentialsException("The sms verification code used to create the phone auth credential is invalid.")
        }
        return phone
    }
}

class PhoneAuthOptions private constructor(
    internal val phoneNumber: String?,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
) {
    class Builder internal constructor() {
        private var phoneNumber: String? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        /**
         * The timeout, activity and resending token are ignored here; Firebase uses them for
         * auto-retrieval and resends.
         */
        fun setTimeout(timeout: Long, unit: TimeUnit) = this
        fun setActivity(activity: Activity) = this
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) = apply { this.callbacks = callbacks }
        fun setForceResendingToken(token: PhoneAuthProvider.ForceResendingToken) = this

        fun build() = PhoneAuthOptions(phoneNumber, callbacks ?: throw NullPointerException("You must specify callbacks on your PhoneAuthOptions."))
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()

        @JvmStatic
        fun newBuilder(auth: FirebaseAuth) = Builder()
    }
}
