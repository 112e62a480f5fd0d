/*
 * Parses a user JSON object into a User, saves it with upsert and makes it currentUser. The id and
 * name fields are read with getNonNullString, the others with getString. The config is parsed and
 * stored in its own try block, so a missing or bad config is only logged and the user is still
 * saved and returned. Any failure outside that inner block is rethrown as a RuntimeException.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.util.Logger

suspend fun UserApiClient.fetchOwnUserFromResponse(userJsonObject: JsonObject): User {
    try {
        val id = userJsonObject.getNonNullString("id")
        val name = userJsonObject.getNonNullString("name")
        val deviceId = userJsonObject.getString("deviceId")
        val deviceName = userJsonObject.getString("deviceName")
        val email = userJsonObject.getString("email")
        val phoneNumber = userJsonObject.getString("phoneNumber")
        val picture = userJsonObject.getString("picture")
        val gender = userJsonObject.getString("gender")
        // create the user object
        val user = User(id, email, phoneNumber, deviceName, deviceId, name, picture, gender)
        AppDatabase.getInstance().userDao().upsert(user)

        // try to update the config
        try {
            val config = getUserConfigurationFromResponse(userJsonObject, id)
            AppDatabase.getInstance().userConfigDao().upsert(config)
            UserManager.currentUserConfig = config
        } catch (error: Exception) {
            Logger.error("This user does not have a config object yet", error)
        }
        // store the user as the current user
        currentUser = user
        return currentUser!!
    } catch (error: Exception) {
        throw RuntimeException("Could not parse the user's JsonObject, cause: ", error)
    }
}
