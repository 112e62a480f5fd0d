package net.obvolio.familyquest.view.fragment

import android.view.View
import android.widget.EditText
import backend.Backend
import com.google.firebase.auth.FirebaseAuth
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.awaitScreen
import net.obvolio.familyquest.TestHost.onScreen
import net.obvolio.familyquest.TestHost.tap
import net.obvolio.familyquest.TestHost.tapButton
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.customview.ProceedButton
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The account's jobs, from MainActivity's start: e-mail sign-up, sign-in and reset (2), sign out (10). */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    companion object {
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic fun start() { backend = TestHost.startBackend() }

        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun signUpWithEmailThenSignInAndResetThePassword() {
        TestHost.freshStart()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            awaitScreen<LoginFragment>(activity)
            activity.type(R.id.userNameEditText, "Ann")
            activity.type(R.id.emailNameEditText, "ann.example.com")
            activity.type(R.id.passwordEditText, "secret-pass")
            tap(activity.onScreen<View>(R.id.privacyPolicyCheckBox))
            tapButton(activity.onScreen(R.id.createAccountParentView))
            assertEquals(activity.getString(R.string.invalid_email_format), activity.findViewById<EditText>(R.id.emailNameEditText).error?.toString())

            activity.type(R.id.emailNameEditText, "ann@example.com")
            tapButton(activity.onScreen(R.id.createAccountParentView))
            awaitScreen<UserAgeFragment>(activity)
            val userId = currentUser!!.id
            assertEquals("Ann", backend.users[userId]?.get("name")?.asString)

            // Signed out, the next start signs in with the same address.
            TestHost.signOut()
            Preferences.removeCurrentUser()
            val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            awaitScreen<LoginFragment>(again)
            TestHost.tapLink(again.findViewById(R.id.userHasAccountTextView))
            again.type(R.id.emailNameEditText, "ann@example.com")
            again.type(R.id.passwordEditText, "wrong-pass")
            tapButton(again.onScreen(R.id.createAccountParentView))
            assertTrue(TestHost.await { again.findViewById<EditText>(R.id.passwordEditText).error?.toString() == again.getString(R.string.invalid_password) })

            tap(again.onScreen<View>(R.id.forgotPasswordTextView))
            TestHost.tapDialogButton()
            assertTrue(TestHost.await { "ann@example.com" in FirebaseAuth.getInstance().passwordResetEmails })

            again.type(R.id.passwordEditText, "secret-pass")
            tapButton(again.onScreen(R.id.createAccountParentView))
            awaitScreen<UserAgeFragment>(again)
            assertEquals(userId, currentUser?.id)
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun signOutFromSettings() {
        TestHost.signedInOwnerWithCircle()
        val userId = currentUser!!.id
        try {
            val activity = TestHost.startAtHome()
            tap(activity.onScreen<View>(R.id.settingsParentView))
            awaitScreen<SettingsFragment>(activity)
            println("fcmToken before sign-out: ${backend.users[userId]?.get("fcmToken")}")
            TestHost.withExitTrapped {
                tap(activity.onScreen<View>(R.id.signOutParentView))
                tap(TestHost.awaitDialog().findViewById(R.id.leftButton))
                assertTrue(TestHost.await { FirebaseAuth.getInstance().currentUser == null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null })
            }
            assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
            assertTrue(backend.users[userId]?.get("fcmToken")?.isJsonNull ?: true)
        } finally {
            TestHost.signOut()
        }
    }
}
