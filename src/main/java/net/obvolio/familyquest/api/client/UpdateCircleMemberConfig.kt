/*
 * Sends a PATCH to the membership identified by the member's id, replacing its config with a
 * data-sharing flag and, when available, a colors map, and returns the member parsed from the
 * response by CircleMemberApiClient. Each config value comes from the constructor arguments first
 * and falls back to the existing MemberConfig. Any failure in the call or parsing is rethrown
 * wrapped in a new Exception.
 */
package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.MemberConfig
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.DataParser

internal class UpdateCircleMemberConfig(private val circleMember : CircleMember,
                                               private val dataSharingEnabled: Boolean?,
                                               private val memberConfig: MemberConfig?, private val configMembersColorsMap: Map<String, String?>?) {


    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() : CircleMember {

        var params = mutableMapOf<String, Any?>()
        // The id travels in params, next to the path template containing {id}, and is kept out of
        // the request body.
        params["id"] = circleMember.id
        var body = mutableMapOf<String, Any?>()
        val config: MutableMap<String, Any?> = mutableMapOf<String, Any?>()

        // The explicit argument wins, then the existing config, then true; for example, a null
        // argument with an existing value of false sends false.
        config["dataSharingEnabled"] = dataSharingEnabled ?: memberConfig?.dataSharingEnabled ?: true

        // "colors" is left out when neither a new map nor an existing config is given
        if(configMembersColorsMap == null){
            if(memberConfig != null){
                config["colors"] = memberConfig.circleMembersColors
            }
        } else{
            // An empty map is still non-null, so it is sent and replaces any existing colors.
            config["colors"] = configMembersColorsMap
        }

        // The config map is converted by DataParser.fromMapToObject before being nested under
        // "config".
        body["config"] = DataParser.fromMapToObject(config)

        try {

            CrashlyticsManager.log("Update CircleMember config started, circleMember id:${circleMember.id}")


            val data = CircleMemberApiClient.call("api/memberships/{id}", body, params, method = HttpMethod.PATCH).asJsonObject
            val toReturn = CircleMemberApiClient.getCircleMemberFromResponse(data)

            CrashlyticsManager.log("Update CircleMember config successful")


            return toReturn


        } catch (e: Exception) {

            // The original exception is kept as the cause, so its stack trace stays reachable.
            throw Exception("Error updating a circle member's config, cause: ${e.cause}", e)

        }

    }
}
