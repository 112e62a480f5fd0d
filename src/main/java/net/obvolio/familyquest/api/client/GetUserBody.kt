/*
 * Fetches the account with a GET to api/account and builds the User through
 * getOwnUserFromResponse; exceptions from the call or parsing reach the caller unwrapped.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonElement
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager

suspend fun UserApiClient.fetchUser(): User {
    CrashlyticsManager.log("Get user started")
    val userJsonObject = call(
        "api/account",
        method = HttpMethod.GET,
        checkHasUser = false
    ).asJsonObject
    // create the user object from json
    val user = getOwnUserFromResponse(userJsonObject)
    CrashlyticsManager.log("Get user is successful, userId:${user.id}")
    return user
}
