/*
 * Hands setup of the current user and circle straight to UserManager.
 */
package net.obvolio.familyquest.view.activity

import net.obvolio.familyquest.api.manager.UserManager

internal suspend fun MainActivity.initializeUserAndCircle() = UserManager.initializeCurrentUserAndCircle()
