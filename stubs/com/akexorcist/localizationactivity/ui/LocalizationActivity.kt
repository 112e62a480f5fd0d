// A small replacement for the localization activity library's LocalizationActivity, written for this project:
// the activity runs in the chosen language; setLanguage stores a new one and recreates the activity in it.
package com.akexorcist.localizationactivity.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

abstract class LocalizationActivity : AppCompatActivity() {

    private var locale: Locale? = null

    override fun attachBaseContext(newBase: Context) {
        val locale = storedLocale(newBase) ?: Locale.getDefault()
        this.locale = locale
        super.attachBaseContext(localized(newBase, locale))
    }

    override fun onResume() {
        super.onResume()
        // another activity changed the language meanwhile
        if (storedLocale(this).let { it != null && it != locale }) recreate()
    }

    /** Takes a language tag such as "en" or "ar". */
    fun setLanguage(language: String) {
        val newLocale = Locale.forLanguageTag(language)
        if (newLocale == locale) return
        storeLocale(this, newLocale)
        recreate()
    }
}
