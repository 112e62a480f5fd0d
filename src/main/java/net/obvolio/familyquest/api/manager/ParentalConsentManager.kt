/*
 * Wraps the parental consent API calls and keeps the parent email, consent ID and consent state
 * saved in preferences in step with each result.
 */
package net.obvolio.familyquest.api.manager

import net.obvolio.familyquest.api.client.ParentalConsentApiClient
import net.obvolio.familyquest.util.Preferences

object ParentalConsentManager {
	suspend fun createConsent(parentEmail: String) = ParentalConsentApiClient.createConsent(parentEmail)
		.also { consentId -> Preferences.parentalConsentInformation = Triple(parentEmail, consentId, false) }

	/**
	 * Only updates preferences that already exist, keeping the stored email.
	 */
	suspend fun getConsentState(consentId: String) = ParentalConsentApiClient.getConsentState(consentId)
		.also { consentState ->
			Preferences.parentalConsentInformation?.let { parentalConsentInformation ->
				Preferences.parentalConsentInformation =
					Triple(parentalConsentInformation.first, consentId, consentState)
			}
		}
}
