/*
 * Forwards to SignInStateManager so MainActivity can publish the sign-in event.
 */
package net.obvolio.familyquest.view.activity

import net.obvolio.familyquest.app.manager.SignInStateManager

suspend fun MainActivity.publishSignInState() {
    SignInStateManager.publishSignInEvent()
}
