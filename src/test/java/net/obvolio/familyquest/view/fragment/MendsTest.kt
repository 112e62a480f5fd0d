/*
 * Drives MainActivity under Robolectric through two flows against a local Backend. The first is a
 * phone sign-in where a wrong verification code is entered before the code that was sent. The
 * second is a subscription purchase that ends without anything being bought. Each test goes
 * through run, which starts the backend and a fresh app state, and afterwards signs out, stops the
 * backend and clears the phone-auth property even when the test fails. Screens are reached by
 * waiting on the activity's current fragment, and dialogs are found by searching their view trees
 * for an exact text.
 */
package net.obvolio.familyquest.view.fragment

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import backend.Backend
import com.google.firebase.auth.PhoneAuthProvider
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.io
import net.obvolio.familyquest.TestHost.tap
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs whose mends were found by use, each from the app's start to where its result lands. */
@RunWith(RobolectricTestRunner::class)
class MendsTest {
    /**
     * JVM-wide system property that the phone test sets to "true"; run clears it so it does not
     * carry over into later tests in the same process.
     */
    private val PHONE_AUTH_ALLOWED = "familyquest.remoteConfig.is_country_phone_number_auth_allowed"

    /**
     * Waits until the current fragment is an instance of type and returns it cast. If the wait
     * fails, the message lists the fragment actually shown, each shown dialog's showing flag with
     * its texts, and the latest toast.
     */
    private fun <T> on(activity: MainActivity, type: Class<T>): T {
        check(TestHost.await { type.isInstance(activity.getCurrentFragment()) }) { "not on ${type.simpleName} but ${activity.getCurrentFragment()} " +
            ShadowDialog.getShownDialogs().map { it.isShowing.toString() + texts(it.window!!.decorView) } + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() }
        return type.cast(activity.getCurrentFragment())!!
    }

    private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    /**
     * Depth-first search for the first TextView whose text equals text exactly; EditText and
     * Button count too, being subclasses. A view that is neither a TextView nor a ViewGroup ends
     * its branch with null.
     */
    private fun withText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> view.children.firstNotNullOfOrNull { withText(it, text) }
        else -> null
    }

    private fun texts(view: View): List<String> = when {
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> view.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    /**
     * The last dialog that is still showing and holds text somewhere in its window. The
     * shown-dialogs list can still hold dismissed dialogs, and the isShowing check leaves them
     * out.
     */
    private fun showing(text: String): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && withText(it.window!!.decorView, text) != null }

    private fun run(test: (Backend) -> Unit) {
        val backend = TestHost.startBackend()
        TestHost.freshStart()
        try { test(backend) } finally { TestHost.signOut(); backend.stop(); System.clearProperty(PHONE_AUTH_ALLOWED) }
    }

    @Test
    fun phoneSignInTakesTheRightCodeAfterAWrongOne() = run { backend ->
        System.setProperty(PHONE_AUTH_ALLOWED, "true")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val login = on(activity, LoginFragment::class.java)
        tap(login.v(R.id.privacyPolicyCheckBox))
        assertTrue(login.v<View>(R.id.signUpPhoneNumberTextView).isShown)
        tap(login.v(R.id.signUpPhoneNumberTextView))
        val phone = on(activity, PhoneNumberFragment::class.java)
        phone.v<EditText>(R.id.phoneNumberEditText).setText("2015550123")
        tap(phone.v<View>(R.id.sendCodeParentView).findViewById(R.id.proceedButtonClickableView))

        val verification = on(activity, PhoneNumberVerificationFragment::class.java)
        assertTrue(TestHost.await { PhoneAuthProvider.sentCodes.keys.any { it.endsWith("2015550123") } })
        val code = PhoneAuthProvider.sentCodes.entries.first { it.key.endsWith("2015550123") }.value
        // Types a code that is sure to be wrong: "222222" when the sent code is "111111",
        // otherwise "111111".
        verification.v<EditText>(R.id.inviteCodePhoneView).setText(if (code == "111111") "222222" else "111111")
        TestHost.tapButton(verification.v(R.id.continueButton))
        assertTrue(TestHost.await { showing(activity.getString(R.string.general_error_message)) != null })
        // The condition never holds, so this only lets up to 1_000 pass with the error dialog up
        // before it is dismissed.
        TestHost.await(1_000) { false }
        showing(activity.getString(R.string.general_error_message))!!.dismiss()
        assertNull(showing(activity.getString(R.string.general_error_message)))

        verification.v<EditText>(R.id.inviteCodePhoneView).setText(code)
        TestHost.tapButton(verification.v(R.id.continueButton))
        // Leaving the verification screen shows that the sent code was still accepted after the
        // failed attempt.
        assertTrue(TestHost.await { activity.getCurrentFragment() !is PhoneNumberVerificationFragment })
        assertTrue(backend.users.containsKey(currentUser!!.id))
    }

    @Test
    fun cancelledPurchaseLeavesTheCircleUnpaidAndTheScreenUsable() = run { backend ->
        val circle = TestHost.signedInOwnerWithCircle()
        val activity = TestHost.startAtHome()
        tap(activity.findViewById(R.id.settingsParentView))
        tap(on(activity, SettingsFragment::class.java).v(R.id.subscriptionParentView))
        val subscription = on(activity, SubscriptionFragment::class.java)
        TestHost.await(3_000) { false }
        val subscriptionsBefore = backend.subscriptions.size
        tap(subscription.v(R.id.subscribeButton))
        val purchasing = activity.getString(R.string.purchasing)
        // The purchasing dialog must have been shown and must no longer be showing, which marks
        // the end of the purchase flow.
        assertTrue(TestHost.await { ShadowDialog.getShownDialogs().any { withText(it.window!!.decorView, purchasing) != null } && showing(purchasing) == null })
        // the store's own sheet tells the user of the cancel; the app answers it with no purchase-error dialog (a failure gets one)
        assertNull(showing(activity.getString(R.string.purchase_subscription_error_title)))
        assertEquals(subscriptionsBefore, backend.subscriptions.size)
        // The circle in the local database must not have become premium.
        assertFalse(io { AppDatabase.getInstance().circleDao().getImmediately(circle.id)!!.isPremium() })
        assertTrue(activity.getCurrentFragment() is SubscriptionFragment)
        assertEquals(View.VISIBLE, subscription.v<View>(R.id.subscribeButton).visibility)
    }
}
