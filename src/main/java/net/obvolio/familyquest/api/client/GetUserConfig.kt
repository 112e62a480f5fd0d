/*
 * Fetches the account JSON with a GET to api/account and passes it, with its id, to UserApiClient
 * to build the user's config.
 */
package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.extension.getNonNullString

@Throws(Exception::class)
suspend fun fetchUserConfig(): UserConfig {
  try {
    val userJsonObject = UserApiClient.call("api/account",
        method = HttpMethod.GET).asJsonObject
    val userId = userJsonObject.getNonNullString("id")
    return UserApiClient.getUserConfigurationFromResponse(userJsonObject, userId)
  } catch (e: ApiError) {
    // Only ApiError is wrapped in a RuntimeException; other exceptions propagate unchanged.
    throw RuntimeException("Could not get user's config, cause: ",e)
  }
}
