// A small replacement for the localization activity library's LocalizationApplication, written for this project:
// the application runs in the language chosen last (kept in its own preferences), else in its default language.
package com.akexorcist.localizationactivity.ui

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

abstract class LocalizationApplication : Application() {

    abstract fun getDefaultLanguage(context: Context): Locale

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(localized(base, storedLocale(base) ?: getDefaultLanguage(base)))
    }
}

private const val PREFERENCES = "localization"
private const val KEY_LANGUAGE = "language"

internal fun storedLocale(context: Context): Locale? =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null)?.let { Locale.forLanguageTag(it) }

internal fun storeLocale(context: Context, locale: Locale) =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply()

/** The context with its configuration set to the locale, which also becomes the default one. */
internal fun localized(base: Context, locale: Locale): Context {
    Locale.setDefault(locale)
    val configuration = Configuration(base.resources.configuration)
    configuration.setLocale(locale)
    return base.createConfigurationContext(configuration)
}
