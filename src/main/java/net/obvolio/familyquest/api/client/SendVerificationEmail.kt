/*
 * Posts a verification email request for an address in the current ISO language. On success, it
 * records the send time and a per-address counter in Preferences.
 */
package net.obvolio.familyquest.api.client

import java.util.HashMap
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

@Throws(Exception::class)
suspend fun sendVerificationEmailRequest(email: String) {
  // This is read before the call, so both the counter update and the error log use the value from
  // the previous request.
  val lastRequestVerificationEmailFailed = Preferences.getNumberOfGetVerificationEmailFailed()
  try {

    val queryParameterPairs = HashMap<String, String?>()
    queryParameterPairs["email"] = email
    queryParameterPairs["lang"] = LanguageManager.getIsoLanguageLocale()

    UserApiClient.call("extensions/email-verification-requests", queryParameterPairs,
        null, null, HttpMethod.POST,
        false, false).asJsonObject

    val currentTime = TimelineManager.getDate()
    currentTime?.let { time ->
      Preferences.setLastRequestVerificationEmailInfo(time, email)
    }
    // The counter grows only while the same address repeats: a stored (2, a@x) with a@x gives 3,
    // and any other address restarts it at 1.
    if (lastRequestVerificationEmailFailed != null && lastRequestVerificationEmailFailed.second == email) {
      Preferences.setNumberOfGetVerificationEmailFailed(lastRequestVerificationEmailFailed.first + 1, email)
    } else {
      Preferences.setNumberOfGetVerificationEmailFailed(1, email)
    }

  } catch (e: ApiError) {
    // An ApiError is logged and rethrown, leaving the stored time and counter untouched; other
    // exceptions pass through without logging.
    e.printStackTrace()
    CrashlyticsManager.logException(Exception("Error when request verification email after ${lastRequestVerificationEmailFailed?.first} cause:$e"))
    Logger.error(e)
    throw e
  }
}
