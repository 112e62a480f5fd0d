/*
 * Builds a JSON object that maps every member id of a circle to the camel-case name of the violet
 * color. It uses one member id to find the circle: it looks up that member, then the member's
 * circle, then all members of that circle. If the member or circle is missing or any step throws,
 * it logs the error and returns null.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.enums.MemberColorIcon
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.Logger

suspend fun initializeCircleMemberColorsJsonObject(circleMemberId: String): JsonObject? {
    return try {
        val result: MutableMap<String?, String> = HashMap()
        val firstCircleMember: CircleMember? = CircleMemberManager.getCircleMember(circleMemberId)

        if (firstCircleMember != null) {
            val circle: Circle? = CircleManager.getCircle(firstCircleMember.circleId)
            if (circle != null) {
                // Every member of the circle starts with the violet color
                for (circleMember: CircleMember in CircleMemberManager.getCircleMembers(
                    circle.id
                )) {
                    // The key is the member id, so duplicate ids collapse into one entry.
                    result[circleMember.id] = MemberColorIcon.VIOLET.nameToCamelCase()
                }
                // This converted map is the value of the try expression when both lookups succeed.
                DataParser.fromMapToObject(result)
            }
            else throw RuntimeException("Circle is null")
        } else throw RuntimeException("Circle member is null")
    } catch (exception: Exception) {
        Logger.error(exception)
        null
    }
}
