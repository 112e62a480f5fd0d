/*
 * Drives MainActivity's account screens under Robolectric and checks the results in the backend's
 * users and files maps and in FirebaseAuth's state. One backend serves the whole class. Each test
 * sets up its user through TestHost, reaches its screen by tapping or by navigating, and signs out
 * in a finally block so the next test starts clean even after a failure. Error paths are covered
 * as well: a bad e-mail format, a wrong password, a cancelled crop, and an unreachable server made
 * by pointing the backend property at a port nothing listens on. atAccount and withEmail provide
 * the route to the account screen and the linked e-mail that several tests need.
 */
package net.obvolio.familyquest.view.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.Navigation
import backend.Backend
import com.google.firebase.auth.FirebaseAuth
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.awaitScreen
import net.obvolio.familyquest.TestHost.io
import net.obvolio.familyquest.TestHost.onScreen
import net.obvolio.familyquest.TestHost.tap
import net.obvolio.familyquest.TestHost.tapButton
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.customview.ProceedButton
import net.obvolio.familyquest.view.manager.DialogManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import javax.imageio.ImageIO

/**
 * The account's jobs, from MainActivity's start: e-mail sign-up, sign-in and reset (2), verify (4) and change (5) the
 * e-mail, profile name and photo (7), privacy consent and the birthday (8), delete the account (9), sign out (10).
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    companion object {
        /**
         * Shared by every test in the class, so users from earlier tests stay in its maps; each
         * test looks up only its own user id.
         */
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic fun start() { backend = TestHost.startBackend() }

        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /**
     * Sets the field's text directly; no key events are typed.
     */
    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun signUpWithEmailThenSignInAndResetThePassword() {
        // Starts with no signed-in user, so MainActivity opens on the login screen.
        TestHost.freshStart()
        try {
            // setup() takes the activity through create, start and resume.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            awaitScreen<LoginFragment>(activity)
            activity.type(R.id.userNameEditText, "Ann")
            // An address without '@', so the first submit must be refused with the format error on
            // the field itself.
            activity.type(R.id.emailNameEditText, "ann.example.com")
            activity.type(R.id.passwordEditText, "secret-pass")
            // The privacy policy box is ticked before the first submit, so the form can be sent.
            tap(activity.onScreen<View>(R.id.privacyPolicyCheckBox))
            tapButton(activity.onScreen(R.id.createAccountParentView))
            assertEquals(activity.getString(R.string.invalid_email_format), activity.findViewById<EditText>(R.id.emailNameEditText).error?.toString())

            activity.type(R.id.emailNameEditText, "ann@example.com")
            tapButton(activity.onScreen(R.id.createAccountParentView))
            // A successful sign-up lands on the age screen, and the backend holds the entered name
            // under the new user id.
            awaitScreen<UserAgeFragment>(activity)
            val userId = currentUser!!.id
            assertEquals("Ann", backend.users[userId]?.get("name")?.asString)

            // Signed out, the next start signs in with the same address.
            TestHost.signOut()
            // The stored user is removed as well, so the next start does not bring the account
            // back and shows the login screen.
            Preferences.removeCurrentUser()
            val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            awaitScreen<LoginFragment>(again)
            TestHost.tapLink(again.findViewById(R.id.userHasAccountTextView))
            again.type(R.id.emailNameEditText, "ann@example.com")
            again.type(R.id.passwordEditText, "wrong-pass")
            tapButton(again.onScreen(R.id.createAccountParentView))
            // Awaited because the sign-in answer arrives asynchronously and the error is set only
            // then.
            assertTrue(TestHost.await { again.findViewById<EditText>(R.id.passwordEditText).error?.toString() == again.getString(R.string.invalid_password) })

            tap(again.onScreen<View>(R.id.forgotPasswordTextView))
            // Confirms the dialog that forgot-password opens; only then is the reset e-mail
            // recorded for the address.
            TestHost.tapDialogButton()
            assertTrue(TestHost.await { "ann@example.com" in FirebaseAuth.getInstance().passwordResetEmails })

            again.type(R.id.passwordEditText, "secret-pass")
            tapButton(again.onScreen(R.id.createAccountParentView))
            awaitScreen<UserAgeFragment>(again)
            // Signing in with the right password yields the same user id that sign-up created.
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
            // The tap, the confirmation and the wait run inside withExitTrapped. The wait needs
            // both a cleared FirebaseAuth user and a started activity.
            TestHost.withExitTrapped {
                tap(activity.onScreen<View>(R.id.signOutParentView))
                tap(TestHost.awaitDialog().findViewById(R.id.leftButton))
                assertTrue(TestHost.await { FirebaseAuth.getInstance().currentUser == null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null })
            }
            // The activity found by peek above is taken from the queue here, and it must be
            // MainActivity.
            assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
            // After sign-out the backend holds no fcm token for the user; a missing field counts
            // as cleared too.
            assertTrue(backend.users[userId]?.get("fcmToken")?.isJsonNull ?: true)
        } finally {
            TestHost.signOut()
        }
    }

    /** Home, the settings tab, then the account screen. */
    private fun atAccount(): MainActivity {
        val activity = TestHost.startAtHome()
        tap(activity.onScreen<View>(R.id.settingsParentView))
        // Each screen is awaited before the next tap, because navigation finishes asynchronously.
        awaitScreen<SettingsFragment>(activity)
        tap(activity.onScreen<View>(R.id.accountParentView))
        awaitScreen<UserAccountFragment>(activity)
        return activity
    }

    /** The signed-in owner's anonymous account linked to an e-mail address, as sign-up on a signed-in device does. */
    private fun withEmail(email: String) = io { FirebaseManager.linkWithEmail(email, "secret-pass") }

    @Test
    fun changeTheProfileNameAndPhoto() {
        TestHost.signedInOwnerWithCircle()
        try {
            val activity = atAccount()
            val me = currentUser!!.id
            // The same rounded button opens editing here and saves when tapped again below.
            tap(activity.onScreen<View>(R.id.editProfileParentView).findViewById(R.id.roundedButtonView))
            activity.onScreen<EditText>(R.id.userNameEditText).setText("Ann Lee")
            tap(activity.onScreen<View>(R.id.avatarImageView))
            tap(activity.onScreen<View>(R.id.cameraButtonParentView))
            // answerCamera supplies the photo for the camera request; the crop dialog that follows
            // is then saved.
            TestHost.answerCamera(activity)
            tap(TestHost.awaitDialog().findViewById(R.id.saveCroppedImageButton))
            tap(activity.onScreen<View>(R.id.editProfileParentView).findViewById(R.id.roundedButtonView))
            assertTrue(TestHost.await { backend.users[me]?.get("name")?.asString == "Ann Lee" })
            // Three separate waits, because the name, the uploaded file under the user's folder
            // and the picture field can each land at a different time.
            assertTrue(TestHost.await { backend.files.keys.any { it.startsWith("users/$me/") } })
            assertTrue(TestHost.await { backend.users[me]?.get("picture")?.takeIf { !it.isJsonNull } != null })
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun aGalleryPhotoWhoseCropIsCancelledIsNotUploadedWithTheProfileName() {
        TestHost.signedInOwnerWithCircle()
        try {
            val activity = TestHost.startAtHome()
            val me = currentUser!!.id
            // Goes straight to the onboarding profile screen through the nav controller.
            Navigation.findNavController(activity, R.id.nav_host_container).navigate(R.id.onBoardingUserProfileFragment)
            awaitScreen<OnBoardingUserProfileFragment>(activity)
            val photo = Uri.parse("content://media/picked/1")
            // A real 600 by 600 PNG is encoded so the picked URI returns image bytes that can be
            // decoded.
            val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", it) }
            shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(png.toByteArray()))
            tap(activity.onScreen<View>(R.id.galleryButtonParentView))
            val shadow = shadowOf(activity)
            assertTrue(TestHost.await { shadow.peekNextStartedActivityForResult() != null })
            // The gallery pick is an activity started for a result; the test returns RESULT_OK
            // with the photo's URI as data.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
            // Cancelling the crop must discard the picked photo.
            tap(TestHost.awaitDialog().findViewById(R.id.cancelCroppedImageButton))
            activity.onScreen<EditText>(R.id.userNameEditText).setText("Ann")
            tap(activity.onScreen<View>(R.id.continueTextView))
            awaitScreen<HomeFragment>(activity)
            assertEquals("Ann", backend.users[me]?.get("name")?.asString)
            // No file under the user's folder shows the photo was not uploaded, while the name was
            // still saved.
            assertTrue(backend.files.keys.none { it.startsWith("users/$me/") })
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun changeTheBirthdayAndBeToldWhenTheServerCannotBeReached() {
        TestHost.signedInOwnerWithCircle()
        // Kept so the real URL can be restored after the failure case and again in finally.
        val backendUrl = System.getProperty("familyquest.backendUrl")
        try {
            val activity = atAccount()
            val me = currentUser!!.id
            fun saveTheBirthday() {
                tap(activity.onScreen<View>(R.id.birthdaySettingsView))
                val dialog = TestHost.awaitDialog()
                dialog.findViewById<EditText>(R.id.daysEditText).setText("01")
                dialog.findViewById<EditText>(R.id.monthEditText).setText("01")
                dialog.findViewById<EditText>(R.id.yearEditText).setText("1990")
                // The tap goes to the clickable view inside the proceed button.
                tap(dialog.findViewById<View>(R.id.saveButton).findViewById(R.id.proceedButtonClickableView))
            }
            // Binding port 0 takes a free port and closing it at once leaves nothing listening
            // there, so the next request cannot connect.
            System.setProperty("familyquest.backendUrl", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
            saveTheBirthday()
            // The general error dialog must appear, and it is dismissed before the retry.
            TestHost.awaitDialog { it.findViewById<TextView>(R.id.md_text_message)?.text == activity.getString(R.string.general_error_message) }.dismiss()
            System.setProperty("familyquest.backendUrl", backendUrl)
            saveTheBirthday()
            assertTrue(TestHost.await {
                // Only the date prefix is compared, and either day is accepted because the stored
                // value can fall on the previous day once converted to another time zone.
                backend.users[me]?.getAsJsonObject("config")?.get("userBirthday")?.asString?.let { it.startsWith("1990-01-01") || it.startsWith("1989-12-31") } == true
            })
        } finally {
            // Restored here as well, so a failure before the restore above does not leave later
            // tests pointing at the closed port.
            System.setProperty("familyquest.backendUrl", backendUrl)
            TestHost.signOut()
        }
    }

    @Test
    fun turnEmailPromotionsOnOrOff() {
        TestHost.signedInOwnerWithCircle()
        try {
            val activity = atAccount()
            val me = currentUser!!.id
            tap(activity.onScreen<View>(R.id.privacySettingsView))
            awaitScreen<PrivacySettingsFragment>(activity)
            val switch = activity.onScreen<View>(R.id.emailPromotionsSwitchView).findViewById<CompoundButton>(R.id.switchView)
            // The wanted state is the opposite of the current one, so the test works from either
            // starting state.
            val wanted = !switch.isChecked
            tap(switch)
            // Only turning promotions off asks for confirmation; turning them on saves at once.
            if (!wanted) TestHost.tapDialogButton()
            assertTrue(TestHost.await { backend.users[me]?.getAsJsonObject("config")?.getAsJsonObject("consent")?.get("emailMarketing")?.asBoolean == wanted })
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun deleteTheAccount() {
        TestHost.signedInOwnerWithCircle()
        try {
            val activity = atAccount()
            val me = currentUser!!.id
            tap(activity.onScreen<View>(R.id.deleteAccountParentView))
            // leftButton confirms the deletion dialog.
            tap(TestHost.awaitDialog().findViewById(R.id.leftButton))
            // The user must be gone from the backend and signed out of FirebaseAuth, and
            // MainActivity is started again afterwards.
            assertTrue(TestHost.await { !backend.users.containsKey(me) && FirebaseAuth.getInstance().currentUser == null })
            assertTrue(TestHost.await { shadowOf(activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name })
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun verifyTheEmailAddress() {
        TestHost.signedInOwnerWithCircle()
        try {
            // An e-mail is linked first, because the verify screen shows the account's address.
            withEmail("bea@example.com")
            val activity = atAccount()
            tap(activity.onScreen<View>(R.id.verifyEmailTextView))
            awaitScreen<VerifyEmailFragment>(activity)
            assertTrue(activity.onScreen<TextView>(R.id.verifyEmailHintTextView).text.contains("bea@example.com"))
            // Nothing else is tapped after this, so the screen must notice the verified flag by
            // itself and update its status text.
            FirebaseAuth.getInstance().currentUser!!.isEmailVerified = true
            val status = activity.onScreen<TextView>(R.id.notReceivedEmailTextView)
            assertTrue(TestHost.await { status.text.toString() == activity.getString(R.string.your_email_verified) })
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun changeTheEmailAddress() {
        TestHost.signedInOwnerWithCircle()
        try {
            withEmail("cid@example.com")
            val activity = atAccount()
            tap(activity.onScreen<View>(R.id.changeEmailTextView))
            awaitScreen<ChangeEmailScreen>(activity)
            // The new address differs from the linked one only in its domain.
            activity.onScreen<EditText>(R.id.emailNameEditText).setText("cid@example.org")
            // A wrong password is told in a dialog, and no progress stays over the screen.
            activity.onScreen<EditText>(R.id.passwordEditText).setText("wrong-pass")
            tap(activity.onScreen<View>(R.id.changeEmailButton))
            TestHost.awaitDialog { it.findViewById<TextView>(R.id.md_text_message)?.text == activity.getString(R.string.wrong_password) }.dismiss()
            // The progress indicator must be gone after the wrong-password dialog.
            assertFalse(DialogManager.isProgressShown())
            activity.onScreen<EditText>(R.id.passwordEditText).setText("secret-pass")
            tap(activity.onScreen<View>(R.id.changeEmailButton))
            // With the right password, the current FirebaseAuth user's e-mail becomes the new
            // address.
            assertTrue(TestHost.await { FirebaseAuth.getInstance().currentUser?.email == "cid@example.org" })
        } finally {
            TestHost.signOut()
        }
    }
}
