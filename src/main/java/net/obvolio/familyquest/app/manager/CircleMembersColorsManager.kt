/*
 * Builds a map from member id to color for the given members. Each member gets the color the
 * server sent for its id, or else the camel-case name of VIOLET. Server entries for ids not in the
 * list are dropped.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.enums.MemberColorIcon

object CircleMembersColorsManager {

    fun getAllCircleMembersColors(circleMembersColorsFromServer: Map<String, String>, circleMembers: List<CircleMember>): HashMap<String, String> {
        val circleMembersColors: HashMap<String, String> = HashMap()
        for (circleMember: CircleMember in circleMembers) {
            val color: String? = circleMembersColorsFromServer[circleMember.id]

            if (color != null) {
                circleMembersColors[circleMember.id] = color
            }
            else {
                circleMembersColors[circleMember.id] = MemberColorIcon.VIOLET.nameToCamelCase()
            }
        }

        return circleMembersColors
    }
}
