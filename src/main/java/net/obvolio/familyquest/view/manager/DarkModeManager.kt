/*
 * Works out whether the app should render dark from the stored app mode and the system night flag.
 * It also copies the current user's darkModeEnabled setting into both the stored preference and
 * AppCompat's default night mode. isDarkMode reads the system mode only when the preference is
 * AUTOMATIC. updateAppModeIfNeeded calls isDarkMode first and does nothing when the user setting
 * already matches.
 */
package net.obvolio.familyquest.view.manager

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.AndroidSystemUiMode
import net.obvolio.familyquest.app.enums.AndroidSystemUiMode.UI_MODE_LIGHT
import net.obvolio.familyquest.app.enums.AndroidSystemUiMode.UI_MODE_NIGHT
import net.obvolio.familyquest.app.enums.AndroidSystemUiMode.UI_MODE_NIGHT_UNDEFINED
import net.obvolio.familyquest.app.enums.AppMode
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object DarkModeManager {

    fun getSystemAndroidMode(): AndroidSystemUiMode {
        // Masking keeps only the night bits of uiMode, and any value other than NO or YES maps to
        // undefined, which isDarkMode treats as not dark.
        return when (app.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> UI_MODE_LIGHT
            Configuration.UI_MODE_NIGHT_YES -> UI_MODE_NIGHT
            Configuration.UI_MODE_NIGHT_UNDEFINED -> UI_MODE_NIGHT_UNDEFINED
            else -> UI_MODE_NIGHT_UNDEFINED
        }
    }

    fun isDarkMode(): Boolean {
        return Preferences.appMode == AppMode.DARK || (Preferences.appMode ==
                AppMode.AUTOMATIC && getSystemAndroidMode() == UI_MODE_NIGHT)
    }

    /**
     *  @return returns true if the app's mode get updated
     */
    fun updateAppModeIfNeeded(): Boolean =
        try {
            // A missing user config or a null flag yields false. With AUTOMATIC and a night
            // system, a true flag already matches, so the preference stays AUTOMATIC.
            UserManager.currentUserConfig?.darkModeEnabled?.let { darkModeEnabled ->
                if (isDarkMode() != darkModeEnabled) {
                    Preferences.appMode = if (darkModeEnabled) {
                        AppMode.DARK
                    } else {
                        AppMode.LIGHT
                    }
                    if (darkModeEnabled) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                    true
                } else {
                    false
                }
            } ?: false
        } catch (e: Exception) {
            // Any exception is logged and reported as no update.
            Logger.error(e)
            false
        }
}
