/*
 * Sends membership requests to the server and turns membership JSON into CircleMember records
 * saved in the local database. createCircleMember posts an invite code with a data-sharing flag,
 * then hands the response to getCircleMemberFromResponse. That parser reads the member, its user
 * and its circle, upserts the member and makes sure a MemberState row exists. When the member
 * belongs to the current user, it also stores the member's config and refreshes the member state
 * from cached location, permission and battery values. The update functions each build an
 * UpdateCircleMember* object and invoke it.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.MemberConfig
import net.obvolio.familyquest.app.data.database.entity.MemberState
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.LocationSharingStateManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.getBoolean
import net.obvolio.familyquest.extension.getInteger
import net.obvolio.familyquest.extension.getJsonArray
import net.obvolio.familyquest.extension.getJsonObject
import net.obvolio.familyquest.extension.getNonNullJsonObject
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.Preferences

object CircleMemberApiClient : ApiClient() {

    private const val POST_API = "api/memberships"
    private const val KEY_INVITE_CODE = "inviteCode"
    private const val KEY_CONFIGURATION = "config"
    private const val KEY_DATA_SHARING_ENABLED = "dataSharingEnabled"

    /**
     * The body nests the flag under "config", for example {"inviteCode": code, "config":
     * {"dataSharingEnabled": true}}; the inner map is converted with DataParser.fromMapToObject
     * before being placed in the outer map.
     */
    suspend fun createCircleMember(invitationCode: String, dataSharingEnabled: Boolean = true): CircleMember = withContext(Dispatchers.Default) {
        val jsonRequestContentObject = hashMapOf<String, Any>(
                Pair(KEY_INVITE_CODE, invitationCode),
                Pair(KEY_CONFIGURATION, DataParser.fromMapToObject(hashMapOf<String, Any>(
                        Pair(KEY_DATA_SHARING_ENABLED, dataSharingEnabled),
                )))
        )
        try {
            CrashlyticsManager.log("Create circle member started")
            val requestResponse = call(POST_API, jsonRequestContentObject, method = HttpMethod.POST)
            val responseObject = requestResponse.asJsonObject
            val createdCircleMember = getCircleMemberFromResponse(responseObject)
            CrashlyticsManager.log("Create circle member successful")
            return@withContext createdCircleMember
        } catch (e: Exception) {
            // Any failure, from the network call or from parsing, is rethrown as a plain Exception
            // that keeps the original as its cause.
            throw Exception("Error joining a circle, cause: ${e.cause}", e)
        }
    }

    suspend fun updateCircleMemberRole(circleMember: CircleMember, newRole: Role, isAlertContact: Boolean): CircleMember =
        UpdateCircleMemberRole(circleMember, newRole, isAlertContact)()

    suspend fun updateCircleRewordedPoints(circleMemberId: String, rewordedPoints: Int): CircleMember =
        UpdateCircleRewordedPoints(circleMemberId, rewordedPoints)()

    suspend fun updateCircleMembersAlertContact(circleMembers: List<CircleMember>): Boolean =
        UpdateCircleMembersAlertContact(circleMembers)()

    suspend fun updateCircleMemberConfig(circleMember: CircleMember, memberConfig: MemberConfig?, dataSharingEnabled: Boolean? = null, configMembersColorsMap: Map<String, String?>? = null): CircleMember =
        UpdateCircleMemberConfig(circleMember, dataSharingEnabled, memberConfig, configMembersColorsMap)()

    suspend fun getCircleMemberConfigFromResponse(configuration: JsonObject, circleMemberId: String): MemberConfig {
        val dataSharingEnabled = configuration.getBoolean("dataSharingEnabled", true)
        // dataSharingEnabled defaults to true when absent. Colors fall back first to
        // initializeCircleMemberColorsJsonObject and then to an empty object, so the stored config
        // never has null colors.
        val colorsJsonObject = configuration.getJsonObject("colors") ?: initializeCircleMemberColorsJsonObject(circleMemberId) ?: JsonObject()
        val memberConfig = MemberConfig(circleMemberId, dataSharingEnabled, circleMemberId, colorsJsonObject)
        AppDatabase.getInstance().memberConfigDao().upsert(memberConfig)
        return memberConfig
    }

    suspend fun getCircleMemberFromResponse(circleMemberJsonObject: JsonObject): CircleMember {
        try {
            // Fails before any database write if the timeline has no date; the time becomes the
            // timestamp of a newly created MemberState.
            val currentTime = TimelineManager.getDate()?.time ?: throw RuntimeException("currentTime is null")

            val circleMemberId = circleMemberJsonObject.getNonNullString("id")
            val roleString = circleMemberJsonObject.getString("role")
            val alertContact = circleMemberJsonObject.getBoolean("alertContact", true)
            // Missing fields get defaults: alertContact is true, the blacklist is an empty mutable
            // list and roleReviewed is false.
            val ringMyDeviceMembershipBlacklist = circleMemberJsonObject.getJsonArray("ringMyDeviceMembershipBlacklist")?.map { it.asString }?.toMutableList() ?: mutableListOf()
            val rewardPoints = circleMemberJsonObject.getInteger("rewardPoints")
            val roleReviewed = circleMemberJsonObject.getBoolean("roleReviewed", false)

            val user = UserApiClient.getUserFromResponse(circleMemberJsonObject.getNonNullJsonObject("user"))
            val circle = CircleApiClient.getCircleFromResponse(circleMemberJsonObject.getNonNullJsonObject("circle"))

            // The role string is uppercased before lookup, so "admin" maps to ADMIN; a missing
            // role gives UNASSIGNED, while an unknown value makes valueOf throw, which is wrapped
            // below. Missing reward points become 5.
            val role = roleString?.let { Role.valueOf(it.uppercase()) } ?: Role.UNASSIGNED
            val actualRewardPoints = rewardPoints ?: 5

            val newCircleMember = CircleMember(
                circleMemberId, circle.id, user.id,
                role, alertContact,
                ringMyDeviceMembershipBlacklist,
                actualRewardPoints, roleReviewed)

            AppDatabase.getInstance().circleMemberDao().upsert(newCircleMember)
            // Only the current user's own membership stores its config; getCurrentUser()!! throws
            // when no user is set, and that error is wrapped like any other.
            if (newCircleMember.userId == getCurrentUser()!!.id) {
                circleMemberJsonObject.getJsonObject("config")?.let { getCircleMemberConfigFromResponse(it, circleMemberId) }
            }

            // The parsed user is attached to the returned member only when the member's circle is
            // the current circle.
            if (getCurrentCircle() != null && circle.id == getCurrentCircle()!!.id) newCircleMember.user = user

            // A state row is created only when none exists for this user and circle; its ids are
            // the member id and most fields start null.
            var memberState = MemberStateManager.getBy(user.id, circle.id)
            if (memberState == null) {
                memberState = MemberState(
                    circleMemberId, circleMemberId, user.id,
                    circle.id, null, null, null, null,
                    null, null, null, null, null, null,
                    null, null, null, null, currentTime, null,
                    null, null, null
                )
                AppDatabase.getInstance().memberStateDao().upsert(memberState)
            }

            // For the current user, the state first takes the cached last known location, if any.
            // It then gets the system location setting, the permission state, true and the cached
            // battery level and charging flag, which are null when no battery state is cached.
            // Both branches return the same member.
            return if (newCircleMember.userId == getCurrentUser()!!.id) {
                val lastKnownLocation = Preferences.lastKnownLocation
                if (lastKnownLocation != null) MemberStateManager.updateStateLocation(memberState, lastKnownLocation)

                val battery = Preferences.lastBatteryState

                MemberStateManager.update(getCurrentUser()!!.id, circle.id,
                    LocationSharingStateManager.isLocationSystemConfigEnabled(),
                    LocationSharingStateManager.isLocationPermissionEnabled(),
                    true,
                    battery?.level, battery?.charging)

                newCircleMember
            } else newCircleMember
        } catch (e: Exception) {
            // Every parsing or database error is rethrown as a RuntimeException whose message
            // includes the whole JSON object.
            throw RuntimeException("Could not parse circle member $circleMemberJsonObject from JsonObject, cause: ", e)
        }
    }
}
