/*
 * Deletes the account on the server with a DELETE to api/account and then removes currentUser's
 * row from the local database, wrapping an ApiError in a RuntimeException.
 */
package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.Logger

suspend fun UserApiClient.deleteCurrentUserRequest(): Boolean {
    try {
        CrashlyticsManager.log("Delete account started, userId:${currentUser?.id}")
        // perform the call
        call(
            "api/account",
            method = HttpMethod.DELETE
        )
        // The local row is deleted only after the server call returns; a count of zero or less is
        // only logged, and the function still returns true.
        val numberOfRowsAffected = AppDatabase.getInstance().userDao().delete(currentUser!!)
        if (numberOfRowsAffected <= 0) {
            Logger.debug("Couldn't delete current user " + currentUser!!.id + " from database.")
        }
        CrashlyticsManager.log("Delete account is successful")
    } catch (error: ApiError) {
        throw RuntimeException("Could not delete the user, cause: ", error)
    }
    return true
}
