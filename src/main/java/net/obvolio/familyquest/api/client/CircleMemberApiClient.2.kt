/*
 * Fetches, updates and deletes circle memberships over the REST API, and turns membership JSON
 * into CircleMember objects enriched with locally stored data. Public calls move to
 * Dispatchers.Default and send requests through the inherited call, callAndMap, get and post
 * helpers. Parsing starts at getCircleMembersFromResponse, which passes each "items" entry to
 * getCircleMemberFromResponse. That method builds the circle, user, fields and config
 * (getCircleMemberConfigFromResponse), then overlays names and a device token read concurrently
 * from local storage. The config and removal calls return results read back from DataLayer rather
 * than from the HTTP response.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.MemberConfig
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.DataParser

object CircleMemberApiClient : ApiClient() {

    /**
     * Name of the array that holds the memberships in a list response;
     * getCircleMembersFromResponse requires it to be present and to be an array.
     */
    private const val KEY_MEMBERSHIPS = "items"
    /**
     * Serves as the membership id field when parsing, as the body key in requestLastState and as a
     * query key in ringMemberDevice.
     */
    private const val KEY_MEMBER_ID = "membershipId"
    private const val KEY_CIRCLE = "circle"
    private const val KEY_USER = "user"
    private const val KEY_ID = "id"
    private const val KEY_ROLE = "role"
    private const val KEY_ROLE_REVIEWED = "roleReviewed"
    private const val KEY_ALERT_CONTACT = "alertContact"
    private const val KEY_REWORD_POINTS = "rewardPoints"
    private const val KEY_RING_DEVICE_BLACKLIST = "ringMyDeviceMembershipBlacklist"
    private const val KEY_COLORS_CONFIG = "colors"
    private const val KEY_DATA = "data"

    /**
     * GET and PATCH use the same collection path; the {id} placeholders below are filled from
     * pathParameters under KEY_ID.
     */
    private const val GET_API = "api/memberships"
    private const val PATCH_API = "api/memberships"
    private const val UPDATE_API = "api/memberships/{id}"
    private const val DELETE_API = "api/memberships/{id}"
    private const val LAST_STATE_POST_API = "api/update-requests"
    private const val RING_MEMBER_DEVICE_POST_API = "api/ring-requests"
    private const val SHOW_LOCATION_ACCURACY_HELP_POST_API = "extensions/user-notification-requests/show-location-accuracy-help"

    /**
     * Together these make up the PATCH body of updateCircleMemberConfig: op = "update", selector =
     * the configuration key, data = the changed fields.
     */
    private const val KEY_OPERATIONS = "op"
    private const val KEY_SELECTOR = "selector"
    private const val OPERATIONS_VALUE = "update"

    /**
     * Requests memberships with no circle filter, so the list covers every circle the server
     * returns for the session.
     */
    suspend fun getCirclesMembers(): List<CircleMember> = withContext(Dispatchers.Default) {
        return@withContext callAndMap(
                request = get(GET_API),
                mapFunction = DataParser::fromJsonObjectToCircleMemberList
        )
    }

    /**
     * Same endpoint and mapper as getCirclesMembers, narrowed by a circle id query parameter.
     */
    suspend fun getCircleMembers(circle: Circle): List<CircleMember> = withContext(Dispatchers.Default) {
        return@withContext callAndMap(
                request = get(GET_API) {
                    modifier = {
                        parameter(KEY_CIRCLE_ID, circle.id)
                    }
                },
                mapFunction = DataParser::fromJsonObjectToCircleMemberList
        )

    }

    /**
     * The role is sent as the enum constant name, so it must match a Role name when parsed back in
     * getCircleMemberFromResponse.
     */
    suspend fun updateCircleMemberRole(circleMember: CircleMember, newRole: Role, isAlertContact: Boolean): CircleMember = withContext(Dispatchers.Default) {
        return@withContext update(circleMember, arrayOf(
                Pair(KEY_ROLE, newRole.name),
                Pair(KEY_ALERT_CONTACT, isAlertContact)

        ))
    }

    suspend fun updateCircleRewordedPoints(circleMemberId: String, rewordedPoints: Int): CircleMember = withContext(Dispatchers.Default) {
        return@withContext update(circleMemberId, arrayOf(
                Pair(KEY_REWORD_POINTS, rewordedPoints)
        ))

    }

    /**
     * Sends one request per member, in list order, resending each member's current role with its
     * alertContact. It returns true once the loop ends; an exception from any request propagates
     * and the remaining members are not updated.
     */
    suspend fun updateCircleMembersAlertContact(circleMembers: List<CircleMember>): Boolean = withContext(Dispatchers.Default) {
        circleMembers.forEach { circleMember ->
            updateCircleMemberRole(circleMember, circleMember.role, circleMember.alertContact)
        }
        return@withContext true
    }

    /**
     * Only non-null optional arguments go into the data object, so calling with both left null
     * sends an empty data object. The memberConfig parameter is not read.
     */
    suspend fun updateCircleMemberConfig(circleMember: CircleMember, memberConfig: MemberConfig, dataSharingEnabled: Boolean? = null, configMembersColorsMap: Map<String, String>? = null): CircleMember = withContext(Dispatchers.Default) {
        val jsonRequestContentObject = hashMapOf<String, Any>()
        dataSharingEnabled?.let {
            jsonRequestContentObject[KEY_DATA_SHARING_ENABLED] = it
        }
        configMembersColorsMap?.let {
            jsonRequestContentObject[KEY_COLORS_CONFIG] = it
        }
        call(UPDATE_API) {
            pathParameters = hashMapOf(Pair(KEY_ID, circleMember.id))
            body = hashMapOf(
                    Pair(KEY_OPERATIONS, OPERATIONS_VALUE),
                    Pair(KEY_SELECTOR, KEY_CONFIGURATION),
                    Pair(KEY_DATA, jsonRequestContentObject.toJsonObject())
            )
            method = HttpMethod.PATCH
        }
        // The HTTP response is ignored; the result is the member with the same id looked up in
        // DataLayer, and a missing member or a null list raises RuntimeException.
        return@withContext DataLayer.getMembers()?.firstOrNull { it.id == circleMember.id } ?: throw RuntimeException("Refreshing data problem after updateCircleMemberConfig request")
    }

    suspend fun updateCircleMemberBlackList(circleMember: CircleMember, blacklist: List<String>): CircleMember = withContext(Dispatchers.Default) {
        return@withContext update(circleMember, arrayOf(
                Pair(KEY_RING_DEVICE_BLACKLIST, blacklist)

        ))
    }

    /**
     * Deletes remotely, then drops the member from the DataLayer list. Example: local [a, b],
     * removing b leaves [a], contains(b) is false, so the call returns true; a null member list
     * throws instead.
     */
    suspend fun removeCircleMember(circleMember: CircleMember): Boolean = withContext(Dispatchers.Default) {
        call(DELETE_API) {
            pathParameters = hashMapOf(Pair(KEY_ID, circleMember.id))
            method = HttpMethod.DELETE
        }
        DataLayer.getMembers()?.let { members ->
            val membersList = members.filterNot { member -> member.id == circleMember.id }
            DataLayer.setMembers(membersList)
        }
        return@withContext DataLayer.getMembers()?.map { member -> member.id }?.contains(circleMember.id)?.not() ?: throw RuntimeException("Refreshing data problem after removeCircleMember request")
    }

    /*****/
    /*internal functions*/
    /*****/

    //provides a CircleMember list from an API JsonObject response
    internal suspend fun getCircleMembersFromResponse(membershipsJsonObject: JsonObject): List<CircleMember> = withContext(Dispatchers.Default) {
        // Members are parsed one at a time and keep the server's order; a missing or non-array
        // "items" value makes the cast fail.
        mutableListOf<CircleMember>().also { circleMemberList ->
            (membershipsJsonObject[KEY_MEMBERSHIPS] as JsonArray).forEach { jsonElement: JsonElement ->
                circleMemberList.add(getCircleMemberFromResponse(jsonElement.asJsonObject))
            }
        }
    }

    //provides a CircleMember from an API JsonObject response, completed with locally stored data
    suspend fun getCircleMemberFromResponse(circleMemberJsonObject: JsonObject): CircleMember = withContext(Dispatchers.IO) {

        val circle = circleMemberJsonObject.let { circleMemberJson ->
            val circleMemberCircleResponseObject = circleMemberJson[KEY_CIRCLE].asJsonObject
            DataParser.fromJsonObjectToCircle(circleMemberCircleResponseObject)
        }

        // The member id is read twice from the same object, once for the CircleMember and once as
        // the config lookup key.
        val circleMember = circleMemberJsonObject.let { circleJsonResponseObject ->
            val circleMemberUser = circleJsonResponseObject[KEY_USER].let { userObject ->
                val userInResponse = DataParser.fromJsonObjectToUser(userObject)
                // When the parsed user is the signed-in user, the object from UserLayer is used in
                // place of the parsed one.
                return@let UserLayer.getUser()?.takeIf { it.id == userInResponse.id } ?: userInResponse
            }

            // Role.valueOf throws IllegalArgumentException for a role string that has no matching
            // enum constant.
            CircleMember(
                    id = getString(circleJsonResponseObject, KEY_MEMBER_ID),
                    circle = circle,
                    user = circleMemberUser,
                    rewardPoints = circleJsonResponseObject[KEY_REWORD_POINTS].asInt,
                    role = Role.valueOf(getString(circleJsonResponseObject, KEY_ROLE)),
                    roleReviewed = circleJsonResponseObject[KEY_ROLE_REVIEWED].asBoolean,
                    alertContact = circleJsonResponseObject[KEY_ALERT_CONTACT].asBoolean,
                    config = getCircleMemberConfigFromResponse(circleJsonResponseObject[KEY_CONFIGURATION].asJsonObject, getString(circleJsonResponseObject, KEY_MEMBER_ID)),
                    blacklist = DataParser.fromJsonArrayToList(circleJsonResponseObject[KEY_RING_DEVICE_BLACKLIST].asJsonArray, String::class.java)
            )
        }

        // The stored user data and the stored membership are fetched concurrently. Names and the
        // device token are overwritten only by non-null stored values, so server-parsed values
        // remain otherwise.
        return@withContext withContext(Dispatchers.IO) {
            val dbUserData = async { DataLayer.getUserData(circleMember.user.id) }
            val dbMember = async { circleMemberRepository.get(circleMember.id) }
            // Awaiting dbMember twice is harmless because a Deferred keeps its single result.
            circleMember.also { _ ->
                (dbMember.await()?.firstName)?.let { firstName -> circleMember.firstName = firstName }
                (dbMember.await()?.lastName)?.let { lastName -> circleMember.lastName = lastName }
                with(dbUserData.await()) {
                    if (this != null) {
                        this.deviceRegistrationToken?.let { deviceRegistrationToken -> circleMember.user.deviceRegistrationToken = deviceRegistrationToken }
                    }
                }
            }
        }
    }

    //provides a MemberConfig from an API JsonObject response
    internal suspend fun getCircleMemberConfigFromResponse(configuration: JsonObject, circleMemberId: String): MemberConfig = withContext(Dispatchers.IO) {
        // Both notification timestamps are converted from ISO strings to milliseconds by the
        // JsonObject extension.
        val unknownDeviceNotification = configuration.getMillisecondsTimestampFromISOString(KEY_UNKNOWN_DEVICE_NOTIFICATION)
        val locationAccuracyNotification = configuration.getMillisecondsTimestampFromISOString(KEY_LOCATION_ACCURACY_NOTIFICATION)
        // Locally stored colors take priority; a member with no stored config gets colors from
        // initializeCircleMemberColorsJsonObject.
        val colorsJsonConfig = circleMemberConfigRepository.get(circleMemberId)?.colors?.toJsonObject() ?: initializeCircleMemberColorsJsonObject(circleMemberId)
        val memberConfig = MemberConfig(colors = colorsJsonConfig).apply {
            this.unknownDeviceNotification = unknownDeviceNotification
            this.locationAccuracyNotification = locationAccuracyNotification
        }

        memberConfig
    }

    /**
     * Matches on membership id within one circle: each local member of circle.members that is
     * missing from remoteMemberships is deleted. A null member list does nothing.
     */
    internal suspend fun deleteExpiredLocalEntities(remoteMemberships: List<CircleMember>, circle: Circle): Unit = withContext(Dispatchers.IO) {
        val existingLocalMemberShips = circle.members

        existingLocalMemberShips?.forEach { existingLocalMembership ->
            if ((remoteMemberships.find { remoteMembership -> remoteMembership.id == existingLocalMembership.id } == null)) {
                circleMemberRepository.delete(existingLocalMembership)
            }
        }
    }

    /**
     * Matches on circle id across all stored memberships. Example: local memberships in circles X
     * and Y with remote ones only in X, so the Y membership is deleted.
     */
    internal suspend fun deleteCurrentUserExpiredLocalEntities(remoteMemberships: List<CircleMember>): Unit = withContext(Dispatchers.IO) {
        val existingLocalMemberShips = circleMemberRepository.getList()

        existingLocalMemberShips.forEach { existingLocalMembership ->
            if ((remoteMemberships.find { remoteMembership -> remoteMembership.circle.id == existingLocalMembership.circle.id } == null)) {
                circleMemberRepository.delete(existingLocalMembership)
            }
        }
    }

    /*****/
    /*UI Feedback*/
    /*****/
    suspend fun requestLastState(circleMember: CircleMember) : Boolean = withContext(Dispatchers.Default) {
        // Posts a one-element list holding the membership id. Only a "failure" status gives false;
        // a missing status maps to true. A non-string status would make asString throw.
        return@withContext callAndMap(
                request = post(LAST_STATE_POST_API) {
                    requestBody = hashMapOf<String, Any>(
                            Pair(KEY_MEMBER_ID, arrayListOf(circleMember.id))
                    )
                },
                mapFunction = { response: JsonElement ->
                    val status = response.asJsonObject["status"]?.asString
                    return@callAndMap if (status == "failure") false else true
                }
        )
    }

    /**
     * A non-primitive or missing status becomes "untypedString", which is not "failure", so the
     * call returns true.
     */
    suspend fun notifyMemberForLocationAccuracy(circleMember: CircleMember): Boolean = withContext(Dispatchers.Default) {
        callAndMap(
                request = post(SHOW_LOCATION_ACCURACY_HELP_POST_API) {
                    queryParameters = hashMapOf(
                            Pair(KEY_CIRCLE_ID, circleMember.circle.id),
                            Pair(KEY_USER_ID, circleMember.user.id)
                    )
                },
                mapFunction = { response: JsonElement ->
                    val status = (response.asJsonObject["status"]?.nullIf { status: JsonElement -> status !is JsonPrimitive })?.asString ?: "untypedString"
                    return@callAndMap status != "failure"
                }
        )
    }

    /**
     * Sends the circle id and membership id as query parameters and discards the response.
     */
    suspend fun ringMemberDevice(circleMember: CircleMember): Unit = withContext(Dispatchers.Default) {
        call(RING_MEMBER_DEVICE_POST_API) {
            queryParameters = hashMapOf(
                    Pair(KEY_CIRCLE_ID, circleMember.circle.id),
                    Pair(KEY_MEMBER_ID, circleMember.id)
            )
        }
    }

    /**
     * Only the member whose id matches DataLayer.getMember() gets random location colors. Any
     * other member, or every member when getMember() returns null, gets the default colors.
     */
    internal suspend fun initializeCircleMemberColorsJsonObject(circleMemberId: String): JsonObject = withContext(Dispatchers.Default) {
        if (DataLayer.getMember()?.id != circleMemberId) {
            return@withContext getCircleMemberConfigWithDefaultColors()
        } else {
            return@withContext getRandomLocationColorsJsonObject()
        }
    }
}
