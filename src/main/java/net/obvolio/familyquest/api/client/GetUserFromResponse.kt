package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getString

/**
 * Parse the User contained in the object
 * @param userJsonObject the object to parse
 * @param saveLocally specify if the user should be saved locally
 * @return the User representing a foreign user
 */
@Throws(Exception::class)
internal suspend fun fetchUserFromResponse(userJsonObject: JsonObject, saveLocally: Boolean): User {
  try {
    val userId = userJsonObject.getNonNullString("id")
    val name = userJsonObject.getNonNullString("name")
    val picture = userJsonObject.getString("picture")
    val gender = userJsonObject.getString("gender")
    // Saving stores only id, name, picture and gender, then reads the full row back so any locally
    // known fields are returned too.
    if (saveLocally) {
      AppDatabase.getInstance().userDao().insertMiniUser(userId, name, picture, gender)
    }
    else {
      // Unsaved users get null for the four fields the response does not carry.
      return User(userId, null, null, null, null, name, picture, gender)
    }
    // A null read right after the insert is reported as an error instead of returning a partial
    // user.
    return AppDatabase.getInstance().userDao().get(userId)
        ?: throw NullPointerException("User with the id: $userId was not found in the database")
  } catch (e: Exception) {
    throw RuntimeException("Could not parse foreign user's JsonObject, cause: $e", e)
  }
}
