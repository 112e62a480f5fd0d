/*
 * Resolves a lowercase two-letter country code for the device and answers region questions with
 * it. The suspend lookup tries the current user's last known location in the current circle first,
 * then the SIM or network, then the locale. The SIM step itself falls back to the locale for users
 * whose stored age is missing or 13 or under. The GDPR, US, phone-auth and imperial-unit checks
 * build on these lookups and on RemoteConfigManager flags, and most of them swallow exceptions and
 * return false.
 */
package net.obvolio.familyquest.api.manager

import android.content.Context
import android.telephony.TelephonyManager

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.extension.getCountryCode
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object CountryCodeManager {
    private const val US_COUNTRY_CODE = "us"
    private const val MM_COUNTRY_CODE = "mm"
    private const val LR_COUNTRY_CODE = "lr"
    private val phoneNumberAuthAllowedCountry = listOf("de", "us", "gb", "ca", "kr")
    /**
     * Matched against the SIM-based code in isGDPRCountry, so it only applies when that lookup
     * yields one of these exact lowercase strings.
     */
    private val GDPRCountryListCode = listOf(
        "de",
        "es",
        "fr",
        "at",
        "be",
        "bg",
        "hr",
        "cy",
        "cz",
        "dk",
        "ee",
        "fi",
        "gr",
        "hu",
        "ie",
        "it",
        "lv",
        "lt",
        "lu",
        "mt",
        "nl",
        "pl",
        "pt",
        "ro",
        "sk",
        "si",
        "se",
        "ch",
        "gb"
    )

    /**
     * Resolves the country from the current user's last known location,
     * falling back to the SIM card and then to the locale.
     */
    suspend fun getDeviceCountryCode(): String? = suspendCoroutine { continuation ->
        app.launch(Dispatchers.Default) {
            // Without both a user and a circle there is no location to read, so the
            // SIM-then-locale chain runs directly.
            if (currentUser == null || currentCircle == null) {
                val simCode = getCountryCodeFromSIMCard()
                if (simCode.isNotNullNorEmpty()) {
                    continuation.resume(simCode)
                    return@launch
                }
                continuation.resume(getCountryCodeFromLocale())
                return@launch
            }

            val user = currentUser!!
            val circle = currentCircle!!
            // A null at any step of this chain, or an empty code, falls through to the SIM and
            // then the locale.
            val locationCode = user.getUserStateImmediately(circle)?.lastKnownLocation?.getCountryCode()
            if (locationCode.isNotNullNorEmpty()) {
                continuation.resume(locationCode)
            } else {
                val simCode = getCountryCodeFromSIMCard()
                if (simCode.isNotNullNorEmpty()) {
                    continuation.resume(simCode)
                    return@launch
                }
                continuation.resume(getCountryCodeFromLocale())
            }
        }
    }

    /**
     * Reads the first entry of the configuration's locale list, which is the user's primary
     * locale.
     */
    fun getCountryCodeFromLocale(): String {
        try {
            Logger.debug("DDDDD", app.resources.configuration.locales.toString())
            // Reads the primary configured locale; if that fails, the catch returns the default
            // locale's country.
            return app.resources.configuration.locales[0].country.lowercase()
        } catch (e: Exception) {
            Logger.error(e)
            return Locale.getDefault().country.lowercase()
        }
    }

    fun getCountryCodeFromSIMCard(): String {
        // Stops telephony from being consulted for young users: an age of 13 goes to the locale,
        // while 14 reads the SIM.
        if (Preferences.userAge == null || Preferences.userAge!! <= 13) {
            return getCountryCodeFromLocale()
        }

        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCode = tm.simCountryIso
        // Only a code of exactly two characters is accepted, so an empty SIM value falls through
        // to the network country.
        if (simCode != null && simCode.length == 2) return simCode

        val networkCode = tm.networkCountryIso
        if (networkCode != null && networkCode.length == 2) return networkCode

        return getCountryCodeFromLocale()
    }

    /**
     * Return true if the user lives in a GDPR country.
     * @return GDPR
     */
    fun isGDPRCountry(): Boolean {
        // The remote flag wins outright; otherwise the SIM-based code is looked up in the list.
        if (RemoteConfigManager.isGDPRCountry) return true
        val countryCode = getCountryCodeFromSIMCard()
        if (GDPRCountryListCode.contains(countryCode)) return true
        return RemoteConfigManager.isGDPRCountry
    }

    /**
     * user who operates device in "en" but doesn't have
     * a SIM card or can't have access to its CountrySIM.iso
     * */
    val isUSACountry: Boolean get() {
        return try {
            // With no SIM and an empty locale country the code is blank, so an English-locale
            // device still counts as US.
            val countryCode = getCountryCodeFromSIMCard()
            (countryCode.isBlank() || countryCode == "us") && LanguageManager.isEnLocale()
        } catch (e: Exception) {
            Logger.error(e)
            false
        }
    }

    fun isPhoneNumberAuthAllowedCountry(): Boolean {
        return try {
            RemoteConfigManager.isPhoneNumberAuthAllowedCountry
        } catch (e: Exception) {
            Logger.error(e)
            false
        }
    }

    fun isImperialUnit(): Boolean {
        try {
            // Uses only the locale and never the SIM, so a "US" locale country lowercases to "us"
            // and returns true.
            return when (getCountryCodeFromLocale()) {
                US_COUNTRY_CODE -> true
                LR_COUNTRY_CODE -> true
                MM_COUNTRY_CODE -> true
                else -> false
            }
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }
    }
}
