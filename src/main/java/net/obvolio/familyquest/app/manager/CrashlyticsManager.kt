/*
 * Attaches app context to Firebase Crashlytics reports: custom keys for the current screen,
 * location, language, circle and token presence, plus the user id, log lines and non-fatal
 * exceptions. Every public logging method checks isCrashlyticsDisabled before touching the
 * FirebaseCrashlytics singleton. Setting a key again overwrites its earlier value, so callers
 * refresh keys whenever that state changes.
 */
package net.obvolio.familyquest.app.manager

import android.app.Activity
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object CrashlyticsManager {

    private const val CURRENT_CIRCLET = "current_circle"
    private const val CURRENT_ACTIVITY = "current_activity"
    private const val CURRENT_FRAGMENT = "current_fragment"
    private const val LAST_LOCATION = "last_location"
    private const val APP_LANGUAGE = "app_language"
    private const val FIREBASE_AUTH_TOKEN = "fb_auth_token"

    fun logCurrentActivity(activity: Activity) {
        @Suppress("DEPRECATION")
        setString(CURRENT_ACTIVITY, activity.javaClass.simpleName)
    }

    fun logCurrentFragment(fragment: Fragment) {
        setString(CURRENT_FRAGMENT, fragment::class.java.simpleName)
    }

    fun logLastLocation(lastLocation: String) {
        setString(LAST_LOCATION, lastLocation)
    }

    fun logCurrentAppLanguage(appLanguage: String) {
        setString(APP_LANGUAGE, appLanguage)
    }

    /**
     * Shared by the activity, fragment, location and language loggers. Any exception from
     * Crashlytics is caught and passed to Logger, so a reporting failure does not reach the
     * caller.
     */
    private fun setString(key: String, value: String) {
        try {
            if (isCrashlyticsDisabled()) return
            FirebaseCrashlytics.getInstance().setCustomKey(key, value)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun logCurrentUserId(userId: String) {
        if (isCrashlyticsDisabled()) return

        // If no age is stored, the user id is not set at all. An age of 13 returns early, while an
        // age of 14 sets the id.
        Preferences.userAge?.let { age ->
            // do not log anonymous ids for children aged 13 or younger
            if (age <= 13) return

            FirebaseCrashlytics.getInstance().setUserId(userId)
        }
    }

    fun logCurrentCircle(circle: Circle?) {
        if (isCrashlyticsDisabled()) return

        // A null circle still overwrites the key with a marker text, so a circle from an earlier
        // call is not left in reports.
        if (circle != null) {
            FirebaseCrashlytics.getInstance().setCustomKey(
                CURRENT_CIRCLET,
                "name: ${circle.name}, id: ${circle.id}"
            )
        } else
            FirebaseCrashlytics.getInstance().setCustomKey(CURRENT_CIRCLET, "Current circle is null!")

    }

    fun logCurrentFirebaseAuthToken() {
        if (isCrashlyticsDisabled()) return

        // Only the token's presence and length are recorded, never the token itself. With no
        // stored token, the key keeps its previous value.
        Preferences.lastReceivedFBTokenFromFB?.let {
            FirebaseCrashlytics.getInstance().setCustomKey(
                FIREBASE_AUTH_TOKEN,
                "present, length: ${it.length}"
            )
        }
    }

    fun crash() {
        // Always throws, so a test crash can check that reports arrive.
        throw RuntimeException("Test Crash")
    }

    fun logException(throwable: Exception) {
        try {
            if (isCrashlyticsDisabled()) return

            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (e: Exception) {
            // do not record anything at this point
        }
    }

    fun log(text: String) {
        try {
            if (isCrashlyticsDisabled()) return

            FirebaseCrashlytics.getInstance().log(text)
        } catch (e: Exception) {
            // do not record anything at this point
        }
    }

    private fun isCrashlyticsDisabled(): Boolean {
        return false
    }

    /**
     * Both checks run independently, so a missing user and a missing circle produce two separate
     * recorded exceptions.
     */
    fun assertUserAndCircleExistence() {
        if (getCurrentUser() == null) {
            logException(Exception("Current user is null!"))
        }
        if (getCurrentCircle() == null) {
            logException(Exception("Current circle is null!"))
        }
    }


}
