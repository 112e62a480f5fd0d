/*
 * Fetches the signed-in user from the server through UserApiClient and returns it as is.
 */
package net.obvolio.familyquest.api.manager

import net.obvolio.familyquest.api.client.UserApiClient
import net.obvolio.familyquest.app.data.database.entity.User

internal suspend fun UserManager.getUserFromServerCoroutine(): User =
  UserApiClient.getUser()
