/*
 * Holds one circle member's latest reported state (location, battery, permission and sharing
 * flags, movement, speed, alert time) and derives display text, status checks and map-marker
 * bitmaps from it. Time-based checks measure against TimelineManager.getDate(), and each check
 * decides for itself what a missing time means. getLocationMessage fills a missing place name and
 * address from lastKnownLocation, then writes them both into this object and into the stored
 * member state. Bitmap builders run on Dispatchers.Default. The two comparison methods report a
 * change only when both states share the same user, circle and member ids.
 */
package net.obvolio.familyquest.app.data.database.entity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.enums.LocationRequester
import net.obvolio.familyquest.app.enums.MemberColorIcon
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CircleMembersColorsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.centerCrop
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.extension.howLongAgoFrom
import net.obvolio.familyquest.extension.prettyDatePresentation
import net.obvolio.familyquest.extension.toDate
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DarkModeManager
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.view.maps.MapMarker

/**
 * Every property is a var, but the tag values below are computed once from userId at construction
 * and do not follow a later change to userId; copy() recomputes them from the copied id.
 */
data class UserState(
    var userId: String,
    var circleMemberId: String,
    var circleId: String,
    var userName: String,
    var role: Role,
    var roleReviewed: Boolean,
    var lastKnownLocation: LatLng?,
    var batteryLevel: Int?,
    var batteryCharging: Boolean?,
    var signedIn: Boolean?,
    var lastUpdateTime: Long?,
    var lastLocationUpdateTime: Long?,
    var systemLocationSharingEnabled: Boolean?,
    var locationPermissionEnabled: Boolean?,
    var dataSharingEnabled: Boolean?,
    var batterySaverModeEnabled: Boolean?,
    var placeName: String?,
    var placeAddress: String?,
    var movementActivity: MovementActivity?,
    var speed: Float?,
    var creationTime: Long,
    var lastRequestedAlertTime: Long?,
    var picture: String?,
    var wifiEnabled: Boolean?,
    var physicalActivityPermissionEnabled: Boolean?,
    var rewordPointsCount: Int,
    var batteryOptimizationEnabled: Boolean?
) {

    /**
     * Each tag is the userId behind a fixed prefix, so userId "42" gives "MARKER_OF_USER_42". Body
     * properties like these are left out of the data class equals and hashCode.
     */
    val userMarkerTag = "MARKER_OF_USER_$userId"
    val userAlertMarkerTag = "ALERT_MARKER_OF_USER_$userId"
    val userAlertDialogMarkerTag = "ALERT_DIALOG_MARKER_OF_USER_$userId"

    val userSpeedMarkerTag = "SPEED_MARKER_OF_USER_$userId"

    /**
     * Recomputed on every read as the configured picture base URL followed by users/<userId>/,
     * formatted with Locale.ROOT so the device locale has no effect.
     */
    val userAvatar: String
        get() = String.format(Locale.ROOT, Preferences.getPictureBaseUrl() + "users/%s/", userId)

    /**
     * Looks up the colour through the current user's own circle-member config. The JSON colour map
     * is decoded, then CircleMembersColorsManager combines it with the current circle's full
     * member list. The entry for this circleMemberId is uppercased and matched to a
     * MemberColorIcon constant. Returns null when the current user has no member entry, no colour
     * config, or no colour for this member. Throws when there is no current user or circle, or
     * when the uppercased name matches no constant.
     */
    suspend fun getUserColor(): Int? {
        val isDarkMode = DarkModeManager.isDarkMode()
        val currentUser = getCurrentUser()!!
        val currentCircle = getCurrentCircle()!!
        val userCircleMember = currentUser.getCircleMember(currentCircle) ?: return null
        val circleMembersColors = userCircleMember.config()?.circleMembersColors ?: return null
        val decodedCircleMembersColors =
            DataParser.fromJsonObjectToMap(circleMembersColors) as Map<String, String>

        val allCircleMembers = CircleMemberManager.getCircleMembers(getCurrentCircle()!!.id)

        val circleMembersColorsHashMap =
            CircleMembersColorsManager.getAllCircleMembersColors(
                decodedCircleMembersColors,
                allCircleMembers
            )

        val memberColorIconName = circleMembersColorsHashMap[circleMemberId] ?: return null

        val color = MemberColorIcon.valueOf(memberColorIconName.uppercase(Locale.ROOT))
        return color.getColorResourceId(isDarkMode)
    }

    /**
     * Avatar loading moves off the caller's dispatcher onto Dispatchers.Default.
     */
    suspend fun getAvatar() = withContext(Dispatchers.Default) {
        PicturesManager.getUserAvatar(this@UserState)
    }

    /**
     * Formats the Date passed in; the lastUpdateTime property is not read here.
     */
    suspend fun getLastUpdateTimeAsString(lastUpdateTime: Date) = lastUpdateTime.prettyDatePresentation()

    /**
     * The lookup runs only when the name or the address is null or empty; otherwise the cached
     * placeName is used as it is. The name goes through the R.string.at format, falling back to
     * UNKNOWN_LOCATION when no name could be found.
     */
    suspend fun getLocationMessage(): String {

        if (placeName.isNullOrEmpty() || placeAddress.isNullOrEmpty()) {

            // Idle and in-vehicle entries are passed to the lookup as a movement change; only idle
            // also switches the requester to DRAWER_IDLE.
            val movementActivityChanged =
                movementActivity == MovementActivity.IDLE_ENTERED
                        || movementActivity == MovementActivity.IN_VEHICLE_ENTERED

            val requester =
                if (movementActivity == MovementActivity.IDLE_ENTERED) LocationRequester.DRAWER_IDLE
                else LocationRequester.DEFAULT

            val locationAddress = lastKnownLocation?.getLocationAddress(
                requester,
                movementActivityChanged
            )

            // Both fields are overwritten even when the lookup yields null. A known name paired
            // with a missing address is therefore cleared when no location is known or the lookup
            // fails.
            placeName = locationAddress?.mainAreaName
            placeAddress = locationAddress?.fullAddress

            // The same values go into the stored member-state record for this user and circle,
            // which is then upserted. Nothing is written when no record exists.
            AppDatabase.getInstance().memberStateDao().getBy(userId, circleId)?.run {
                placeAddress = locationAddress?.fullAddress
                placeName = locationAddress?.mainAreaName
                AppDatabase.getInstance().memberStateDao().upsert(this)
            }
        }

        return String.format(Resources.getString(R.string.at), placeName ?: UNKNOWN_LOCATION)
    }

    /**
     * Returns the first matching problem in the listed order. A member with location sharing off
     * and battery saver on gets only the location-sharing message. A null flag never matches. A
     * signed-out state returns null, without checking later cases, when userId equals the current
     * user's id.
     */
    val locationErrorMessage: String?
        get() = when {
            signedIn == false ->
                if (userId != getCurrentUser()?.id)
                    Resources.getString(R.string.current_user_signed_out_text)
                else null

            systemLocationSharingEnabled == false ->
                Resources.getString(R.string.location_sharing_off)

            locationPermissionEnabled == false ->
                Resources.getString(R.string.location_permission_off)

            physicalActivityPermissionEnabled == false ->
                Resources.getString(R.string.current_user_physical_activity_permission_is_off)

            batteryOptimizationEnabled == true ->
                Resources.getString(R.string.battery_optimization_on)

            batterySaverModeEnabled == true ->
                Resources.getString(R.string.battery_saver_on)

            wifiEnabled == false ->
                Resources.getString(R.string.improve_location_accuracy)

            else -> null
        }

    /**
     * Only an explicit false counts, so a state whose flags are all null is treated as sharing.
     */
    fun isNotSharingLocation() = when {
        dataSharingEnabled == false || systemLocationSharingEnabled == false ||
                locationPermissionEnabled == false -> true
        else -> false
    }

    fun isBatterySaverOn() = batterySaverModeEnabled == true

    /**
     * Unlike isNotSharingLocation, this ignores dataSharingEnabled but counts sign-out and the
     * physical-activity permission. getMarkerBitmap uses it to choose the dark marker holder.
     */
    val isOffline get() = signedIn == false || locationPermissionEnabled == false ||
            systemLocationSharingEnabled == false || physicalActivityPermissionEnabled == false

    /**
     * A missing current time or location timestamp counts as old. Otherwise the location is old
     * from MAX_IDLE_TIME (3,600,000 ms) onward, so 3,599,999 ms since the update is still fresh.
     */
    fun isLastLocationOld(): Boolean {

        val now = TimelineManager.getDate()
        val lastUpdate = lastLocationUpdateTime
        return if (now != null && lastUpdate != null) {
            now.time - lastUpdate >= MAX_IDLE_TIME
        } else true
    }

    /**
     * Needs IN_VEHICLE_ENTERED, a speed of at least 5 and an update less than one whole minute
     * old. The minute count truncates, so 59 s gives 0 and passes while 119 s gives 1 and fails. A
     * missing time or speed gives false.
     */
    fun isInVehicle(): Boolean {
        val now = TimelineManager.getDate() ?: return false
        val lastUpdate = lastLocationUpdateTime ?: return false
        val duration = (now.time - lastUpdate) / 60_000

        speed?.let {
            if (movementActivity == MovementActivity.IN_VEHICLE_ENTERED
                && it >= 5 && duration < 1
            ) return true
        }
        return false
    }

    fun isWalking() = movementActivity == MovementActivity.ON_FOOT_ENTERED

    /**
     * A stored duration of 0 falls back to 1,800,000 ms. Help counts as required while the time
     * since the last alert is at most that long, inclusive. Without a current time or an alert
     * time the result is false.
     */
    fun requiresHelp(): Boolean {
        val maximumAlertDuration = Preferences.getMaximumAlertDuration()
            .takeIf { it != 0 } ?: 1800000
        val now = TimelineManager.getDate() ?: return false
        val lastRequestedAlertTime = lastRequestedAlertTime ?: return false
        return now.time - lastRequestedAlertTime <= maximumAlertDuration
    }

    /**
     * Splits the remaining alert time into 2-second steps. With the 1,800,000 ms default and
     * 600,000 ms since the alert, 1,200,000 ms remain, giving 600 repeats. Returns -1 when there
     * is no alert or the time has run out, and also at exactly the limit, where requiresHelp is
     * still true. A missing current time throws here.
     */
    fun getAlertAnimationRepeatCount(): Int {
        val maximumAlertDuration = Preferences.getMaximumAlertDuration()
            .takeIf { it != 0 } ?: 1800000

        val lastRequestedAlertTime = lastRequestedAlertTime
        if (lastRequestedAlertTime != null) {
            val now = TimelineManager.getDate()!!
            val timeSinceLastAlert = now.time - lastRequestedAlertTime
            if (maximumAlertDuration > timeSinceLastAlert)
                return ((maximumAlertDuration - timeSinceLastAlert) / 2000).toInt()
        }
        return -1
    }

    suspend fun getUser(): User? = AppDatabase.getInstance().userDao().get(userId)

    suspend fun getCircleMember(): CircleMember? {
        return AppDatabase.getInstance().circleMemberDao().getImmediately(circleMemberId)
    }

    /**
     * The new avatar is built first; the icon is then replaced only on markers that carry a tag,
     * and an untagged marker keeps its icon.
     */
    suspend fun updateMarkerIcon(marker: Marker?) {
        if (marker == null) return
        val bitmap = MapMarker.getUserAvatar(this)

        if (marker.tag == null) return

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
    }

    /**
     * Cache read by getRoundedMarkerAvatar. This class never assigns it, and as a body property it
     * is outside equals, hashCode and copy.
     */
    var markerRoundedAvatar: Bitmap? = null

    /**
     * Whenever the cache is null, loads the rounded avatar with the default marker avatar as the
     * desired drawable. The loaded bitmap is not stored back into the cache.
     */
    suspend fun getRoundedMarkerAvatar(): Bitmap? = withContext(Dispatchers.Default) {
        markerRoundedAvatar ?: PicturesManager.getRoundedUserAvatar(this@UserState,
            desiredAvatarId = R.drawable.user_marker_default_avatar)
    }


    /**
     * Composes a user marker. The holder drawable, dark when userState is offline, is drawn into a
     * new ARGB_8888 bitmap of the holder's own size. The avatar, centre-cropped 2 px larger than
     * the rounded avatar, is drawn on top at fixed fractions of the holder size. The offsets scale
     * with the holder: a 100 px wide holder puts the avatar at about 17.5 px from the left after
     * the extra 1 px shift. Offline styling comes from the userState argument, not from this
     * object.
     */
    suspend fun getMarkerBitmap(roundedAvatar: Bitmap, userState: UserState): Bitmap? =
        withContext(Dispatchers.Default) {
            val avatar = roundedAvatar.centerCrop(roundedAvatar.width + 2, roundedAvatar.height + 2)

            val marketHolder =
                if (userState.isOffline) Bitmaps.fromVectorDrawable(R.drawable.marker_holder_dark)
                else Bitmaps.fromVectorDrawable(R.drawable.marker_holder)

            val markerBitmap = Bitmap.createBitmap(marketHolder.width, marketHolder.height,
                Bitmap.Config.ARGB_8888)


            val avatarWidthFractionOffset = .18465488f * marketHolder.width

            val avatarHeightFractionOffset = .11093913f * marketHolder.height - 1

            //Draw
            val combinedCanvas = Canvas(markerBitmap)
            combinedCanvas.drawBitmap(marketHolder, 0F, 0F, null)
            combinedCanvas.drawBitmap(avatar, avatarWidthFractionOffset - 1,
                avatarHeightFractionOffset, null)

            return@withContext markerBitmap
        }


    /**
     * Builds a speed label. Speed is truncated to an int and, for imperial users, multiplied by
     * 0.6213 and truncated again, so 50.9 becomes 50 and then 31. Text longer than 6 characters
     * selects the large background. The result is as wide as the label and as tall as the holder
     * plus 26 dp, with the label at the top-left; the holder only sets that height.
     */
    suspend fun getSpeedMarkerBitmap(): Bitmap? = withContext(Dispatchers.Default) {
        val marketHolder = Bitmaps.fromVectorDrawable(R.drawable.marker_holder)

        var speedValue = speed?.toInt()
        val speedUnit = if (MapManager.currentUserConfig?.isImperialUnit == true) {
            speedValue = speedValue?.let { (it * 0.6213).toInt() }
            R.string.speed_miles_code
        } else R.string.speed_kilometers_code

        val finalSpeedValueText = "$speedValue " + Resources.getString(speedUnit)

        val speedValueBackground =
            if (finalSpeedValueText.length > 6)
                BitmapFactory.decodeResource(app.resources, R.drawable.large_speed_marker)
            else BitmapFactory.decodeResource(app.resources, R.drawable.small_speed_marker)

        val speedValueBitmap = Bitmaps.drawTextOnBitmap(
            text = finalSpeedValueText,
            textSize = 10.dpToPixels(),
            color = Resources.getColor(R.color.gray_dark1),
            bitmap = speedValueBackground)

        val bitmap = Bitmap.createBitmap(speedValueBitmap.width,
            marketHolder.height + 26.dpToPixels().toInt(), Bitmap.Config.ARGB_8888)

        val combinedCanvas = Canvas(bitmap)
        combinedCanvas.drawBitmap(speedValueBitmap, 0f, 0f, null)
        return@withContext bitmap
    }


    /**
     * Reports whether the same user, circle and member changed in any listed field; states with
     * different ids always give false. In-vehicle status is compared in its derived form, which
     * depends on the current time. movementActivity, speed and lastLocationUpdateTime count only
     * through that check, and lastUpdateTime is not compared at all.
     */
    fun isDifferentFrom(userState: UserState): Boolean =
        userState.userId == userId && userState.circleId == circleId &&
                userState.circleMemberId == circleMemberId &&
                (isInVehicle() != userState.isInVehicle() ||
                        signedIn != userState.signedIn ||
                        batteryCharging != userState.batteryCharging ||
                        dataSharingEnabled != userState.dataSharingEnabled ||
                        batterySaverModeEnabled != userState.batterySaverModeEnabled ||
                        systemLocationSharingEnabled != userState.systemLocationSharingEnabled ||
                        locationPermissionEnabled != userState.locationPermissionEnabled ||
                        batteryLevel != userState.batteryLevel ||
                        userName != userState.userName ||
                        lastKnownLocation != userState.lastKnownLocation ||
                        picture != userState.picture ||
                        lastRequestedAlertTime != userState.lastRequestedAlertTime ||
                        wifiEnabled != userState.wifiEnabled ||
                        physicalActivityPermissionEnabled != userState.physicalActivityPermissionEnabled ||
                        rewordPointsCount != userState.rewordPointsCount ||
                        batteryOptimizationEnabled != userState.batteryOptimizationEnabled)

    /**
     * Uses the same id rule as isDifferentFrom, but compares movementActivity and lastUpdateTime
     * directly instead of the derived in-vehicle status.
     */
    fun isDifferentFromOld(userState: UserState): Boolean {
        return userState.userId == userId && userState.circleId == circleId &&
                userState.circleMemberId == circleMemberId &&
                (signedIn != userState.signedIn ||
                        batterySaverModeEnabled != userState.batterySaverModeEnabled ||
                        systemLocationSharingEnabled != userState.systemLocationSharingEnabled ||
                        locationPermissionEnabled != userState.locationPermissionEnabled ||
                        picture != userState.picture ||
                        wifiEnabled != userState.wifiEnabled ||
                        physicalActivityPermissionEnabled != userState.physicalActivityPermissionEnabled ||
                        rewordPointsCount != userState.rewordPointsCount ||
                        movementActivity != userState.movementActivity ||
                        lastKnownLocation != userState.lastKnownLocation ||
                        batteryCharging != userState.batteryCharging ||
                        batteryLevel != userState.batteryLevel ||
                        lastUpdateTime != userState.lastUpdateTime ||
                        batteryOptimizationEnabled != userState.batteryOptimizationEnabled ||
                        userName != userState.userName ||
                        picture != userState.picture ||
                        dataSharingEnabled != userState.dataSharingEnabled ||
                        lastRequestedAlertTime != userState.lastRequestedAlertTime
            )
    }

    /**
     * Multi-line debug text pairing raw dates with relative times. Returns null without a current
     * time, and absent values are printed as null.
     */
    fun infoString(): String? {

        val now = TimelineManager.getDate() ?: return null

        val lastLocationDate = lastLocationUpdateTime?.toDate()
        val lastLoc = lastLocationUpdateTime?.toDate()?.howLongAgoFrom(now)
        val lastUpdateDate = lastUpdateTime?.toDate()
        val lastUpdate = lastUpdateTime?.toDate()?.howLongAgoFrom(now)
        val lastRequestedAlert = lastRequestedAlertTime
        val lastRequestedAlertStr = lastRequestedAlertTime?.toDate()?.howLongAgoFrom(now)

        return "❇️ User name: $userName\n\n" +
                "❇️ Last location: $lastKnownLocation " +
                "$lastLocationDate" +
                "\n🕑 $lastLoc\n\n" +
                "❇️ Last update: $lastUpdateDate" +
                "\n🕑 $lastUpdate\n\n" +
                "❇️ Speed: $speed\n\n" +
                "❇️ UserId: $userId\n\n" +
                "❇️ MemberId: $circleMemberId\n\n" +
                "❇️ Movement activity: $movementActivity\n\n" +
                "❇️ Last alert: $lastRequestedAlert" +
                "\n🕑 $lastRequestedAlertStr\n\n" +
                "❇️ Data sharing: $dataSharingEnabled\n\n" +
                "❇️ Location sharing on: $systemLocationSharingEnabled\n\n" +
                "❇️ Location permission on: $locationPermissionEnabled\n\n"
    }

    companion object {
        /**
         * One hour in milliseconds, the threshold used by isLastLocationOld.
         */
        const val MAX_IDLE_TIME = 60 * 60 * 1000L

        /**
         * Resolved once, when the companion object is first initialised, and carries a trailing
         * space.
         */
        private val UNKNOWN_LOCATION = Resources.getString(R.string.unknown_location) + " "

        /**
         * Reads the stored state for a user in a circle through memberStateDao.
         */
        suspend fun getBy(userId: String, circleId: String) = AppDatabase.getInstance()
            .memberStateDao().getUserStateImmediately(userId, circleId)
    }
}
