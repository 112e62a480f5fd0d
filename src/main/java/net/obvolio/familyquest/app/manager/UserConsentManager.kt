/*
 * Declares UserConsentManager as a singleton object that has no members.
 */
package net.obvolio.familyquest.app.manager

object UserConsentManager {
}
