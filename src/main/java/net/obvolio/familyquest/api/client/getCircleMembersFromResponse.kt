/*
 * Turns a memberships JSON reply into CircleMember entities by reading its items array and parsing
 * each element with getCircleMemberFromResponse. For the signed-in user's own membership, it also
 * makes sure the local database holds a member config, and creates one when the lookup finds none.
 * Entries that fail are logged and dropped, so the returned list can be shorter than the items
 * array.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.MemberConfig
import net.obvolio.familyquest.extension.getNonNullJsonArray
import net.obvolio.familyquest.util.Logger

internal suspend fun CircleMemberApiClient.getCircleMembersFromResponse(membershipsJsonObject: JsonObject): List<CircleMember> {
    val circleMembers: MutableList<CircleMember> = ArrayList()
    val membersJsonArray: JsonArray = membershipsJsonObject.getNonNullJsonArray("items")
    for (entry in membersJsonArray) {
        try {
            val circleMember =
                CircleMemberApiClient.getCircleMemberFromResponse(entry as JsonObject)
            // If getCurrentUser() returns null, the forced unwrap throws, and this entry is logged
            // and skipped.
            if (circleMember.userId == getCurrentUser()!!.id) {
                // The current user's membership gets a default config if none is stored locally yet
                val memberConfig: MemberConfig? = AppDatabase.getInstance().memberConfigDao()
                    .getByCircleMemberIdImmediately(circleMember.id)
                if (memberConfig == null) {
                    CircleMemberManager.updateCircleMemberConfig(circleMember, true)
                }
            }


            circleMembers.add(circleMember)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
    return circleMembers
}
