/*
 * Restarts the app through app.restartApp; no sign-out call is made here.
 */
package net.obvolio.familyquest.api.manager

import net.obvolio.familyquest.app.app

suspend fun signOutThenRestartIfNeeded() {
    app.restartApp()
}
