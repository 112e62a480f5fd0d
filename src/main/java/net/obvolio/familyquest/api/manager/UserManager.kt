/*
 * Keeps the signed-in user and the selected circle in memory and ties them to Preferences, the
 * local database and the user API. The UserManager object reads users, configs and states from the
 * database, sends user and config updates through UserApiClient and records which tokens it has
 * published. Sign-up, loading, sign-out and account deletion are handed to package-level coroutine
 * functions through small block factories. The top-level currentUser and currentCircle properties
 * have setters with side effects: the user id is persisted and reported, and a circle change
 * persists ids, starts MQTT, updates the live data on the main thread and notifies
 * currentCircleChangedListener. Methods that use currentUser!! expect the user to have been
 * restored first, for example by initializeCurrentUserAndCircle.
 */
package net.obvolio.familyquest.api.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.client.UserApiClient
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.LoginType
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.SignInStateManager
import net.obvolio.familyquest.app.manager.SignInStateManager.SignOutCause
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.Callback
import net.obvolio.familyquest.callback.ValueChangedCallback
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.MapManager

object UserManager {

    // Constants
    const val CIRCLES_DOWNLOAD_URL = "circles/%s/"
    /**
     * Path templates with one %s slot; String.format(CIRCLES_DOWNLOAD_URL, "abc") gives
     * "circles/abc/".
     */
    const val USERS_DOWNLOAD_URL = "users/%s/"

    // Data
    val currentCircleLiveData = MutableLiveData<Circle>()
    var currentUserConfig: UserConfig? = null

    /**
     * Signs in anonymously, keeps the returned token in Preferences, then creates a user with a
     * random name; assigning currentUser runs its setter, which stores the new id.
     */
    suspend fun signUpByAnonymous() {
        val fbToken = FirebaseManager.signInAnonymously()

        Preferences.lastReceivedFBTokenFromFB = fbToken

        val userName = generateRandomUserName()

        currentUser = createUser(userName)
    }

    suspend fun getCurrentUserFromDatabase(): User? {
        // Returns null when no id is stored, without touching the database.
        val currentUserId = Preferences.currentUserId ?: return null
        return AppDatabase.getInstance().userDao().get(currentUserId)
    }

    suspend fun getUserOfCircleMember(circleMember: CircleMember): User? =
        AppDatabase.getInstance().userDao().get(circleMember.userId)

    suspend fun getUserOfCircleMemberId(circleMemberId: String): User? {
        // Null when the member id is unknown locally or when its user row is missing.
        val circleMember = CircleMemberManager.getCircleMember(circleMemberId) ?: return null
        return getUserOfCircleMember(circleMember)
    }

    /**
     * Runs the package-level getUserFromServerCoroutine inside coroutineScope, so the call
     * suspends until it and any children it starts have finished.
     */
    @Suppress("unused")
    suspend fun getUserFromServer(): User = coroutineScope(getUserFromServerBlock())

    /**
     * Block factories like this one wrap a package-level coroutine function in a suspend lambda so
     * that it can be passed to coroutineScope, withContext or launch.
     */
    private fun getUserFromServerBlock(): suspend CoroutineScope.() -> User {
        return {
            getUserFromServerCoroutine()
        }
    }

    @Suppress("unused")
    suspend fun getAllUsersFromDatabase(): List<User> =
        AppDatabase.getInstance().userDao().all()

    fun getCircleUsers(circle: Circle) =
        CircleMemberManager.getCircleUsers(circle)

    suspend fun getCircleUsersImmediately(circle: Circle): List<User> =
        CircleMemberManager.getCircleUsersImmediately(circle)

    /**
     * Throws a NullPointerException in two cases: currentUser is null (from the !! operator), or
     * the database has no config row for that user.
     */
    suspend fun getUserConfigImmediately(): UserConfig {
        val db = AppDatabase.getInstance()
        return db.userConfigDao().getByUserIdImmediately(currentUser!!.id)
            ?: throw NullPointerException("No user config found for the current user")
    }

    /**
     * The LiveData value type is nullable, so observers must handle a user with no config row.
     */
    fun getUserConfigLiveData(userId: String): LiveData<UserConfig?> = AppDatabase.getInstance()
        .userConfigDao()
        .getByUserId(userId)

    suspend fun getRemoteUserConfig(): UserConfig {
        val userConfig = UserApiClient.getUserConfig()
        return userConfig
    }

    @Suppress("unused")
    suspend fun getUser(userId: String?): User? =
        userId?.let { AppDatabase.getInstance().userDao().get(it) }

    /**
     * Delegates to the package-level createUserCoroutine inside coroutineScope; assigning the
     * result to currentUser is left to the caller, as signUpByAnonymous does.
     */
    suspend fun createUser(
        fullName: String,
        avatarUrl: String? = null,
        gender: String? = null
    ): User =
        coroutineScope(createUserBlock(fullName, avatarUrl, gender))

    private fun createUserBlock(
        fullName: String,
        avatarUrl: String? = null,
        gender: String? = null
    ): suspend CoroutineScope.() -> User {
        return {
            createUserCoroutine(fullName, avatarUrl, gender)
        }
    }

    suspend fun updateUser(
        fcmToken: String?,
        avatarUrl: String?,
        deviceId: String? = null,
        deviceName: String? = null,
        firebaseAuthToken: String? = null,
        name: String? = null,
        gender: String? = null,
        lastSignInTimestamp: String? = null,
        checkAuthTokenValidity: Boolean = true
    ): User {
        Logger.debug("Calling update user...")

        val user = UserApiClient.updateUser(
            fcmToken,
            avatarUrl,
            deviceId,
            deviceName,
            firebaseAuthToken,
            name,
            gender,
            lastSignInTimestamp,
            checkAuthTokenValidity
        )

        // Reached only after the API call has returned; a request that throws leaves both
        // Preferences values unchanged, so updateFcmTokenIfNeeded sends the token again on its
        // next call.
        if (firebaseAuthToken != null) {
            Preferences.lastPublishedFirebaseAuthenticationToken = firebaseAuthToken
            Logger.debug("Finished calling update user & saved to preferences")
        }
        if (fcmToken != null) {
            Preferences.publishedFCMToken = fcmToken
        }

        return user
    }

    // Goes straight to the API client, without saving the published tokens
    suspend fun updateAvatar(newAvatarUrl: String?): User =
        UserApiClient.updateUser(Preferences.FCMToken, newAvatarUrl)


    /**
     * Passes the current user's picture as avatarUrl, or null when no user is loaded.
     */
    suspend fun updateFcmToken(fcmToken: String?): User =
        updateUser(
            fcmToken,
            currentUser?.picture
        )

    suspend fun updateFcmTokenIfNeeded() {
        try {
            val lastPublishedFcmToken = Preferences.publishedFCMToken
            val localFcmToken = Preferences.FCMToken

            // Example: with "A" published and "B" local, "B" is sent; a local token equal to the
            // published one, or a null one, sends nothing. Any error is only logged.
            if (localFcmToken != null && localFcmToken != lastPublishedFcmToken) {
                updateFcmToken(localFcmToken)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun updateUserConfig(
        dataSharingEnabled: Boolean? = null,
        isImperialUnit: Boolean? = null,
        freemiumCircleCount: Int? = null,
        appVersion: String? = null,
        appLaunchCount: Int? = null,
        appLanguage: String? = null,
        isAboveSixteen: Boolean? = null,
        isAboveThirteen: Boolean? = null,
        preferredMapType: MapType? = null,
        appBuild: String? = null,
        osVersion: String? = null,
        subscriptionScreenViewCount: Int? = null,
        consentMap: HashMap<String, Boolean>? = null,
        darkModeEnabled: Boolean? = null,
        locationAccuracyStickyNotificationEnabled: Boolean? = null,
        gotParentApproval: Boolean? = null,
        birthDate: String? = null,
        locallyCancelledSubscriptionsIds: List<String>? = null
    ): User {
        // A missing user or config makes getUserConfigImmediately throw; that becomes a null
        // config for the client instead of aborting the update.
        val userConfig = try {
            getUserConfigImmediately()
        } catch (e: Exception) {
            null
        }
        return UserApiClient.updateUserConfig(
            userConfig,
            dataSharingEnabled,
            isImperialUnit,
            freemiumCircleCount,
            appVersion,
            appLaunchCount,
            appLanguage,
            isAboveSixteen,
            isAboveThirteen,
            preferredMapType,
            appBuild,
            osVersion,
            subscriptionScreenViewCount,
            consentMap,
            darkModeEnabled,
            locationAccuracyStickyNotificationEnabled,
            gotParentApproval,
            birthDate,
            locallyCancelledSubscriptionsIds
        )
    }

    suspend fun clearLocalUserData() {
        // These two counters and the tutorial flag are read before the wipe and written back after
        // it. They survive, while the rest of Preferences, the database and the picture cache is
        // cleared.
        val userSendBroadcastMessageCount = Preferences.getUserSendBroadcastMessageCount()
        val userAddedQuestCount = Preferences.getUserAddedQuestCount()

        AppDatabase.getInstance().clearAllTables()
        Preferences.clearAllPreferences()
        Bitmaps.clearPicturesCache()

        // currentUser is cleared before currentCircle, so the circle setter's coroutine finds no
        // user and skips the circle member lookups; it still writes a null circle id to
        // Preferences.
        currentUser = null
        currentCircle = null

        Preferences.setUserTutorialWatched(true)
        Preferences.settUserBroadcastMessageCount(userSendBroadcastMessageCount)
        Preferences.settUserAddedQuestCount(userAddedQuestCount)
    }

    @Suppress("RedundantIf")
    suspend fun initializeCurrentUserAndCircle(): Boolean {
        try {
            when {
                Preferences.hasCurrentUser().not() -> {
                    Logger.debug("No current user data available locally, should open login screen")
                    return false
                }
                // Example: with stored id "u1" and currentUser null or holding "u2", "u1" is
                // reloaded from the database; if that row is gone the method returns false.
                currentUser?.id != Preferences.currentUserId -> {
                    val newCurrentUser = getCurrentUserFromDatabase() ?: return false
                    currentUser = newCurrentUser
                }
            }

            when {
                Preferences.hasCurrentCircle().not() -> {
                    // With no stored circle, the first circle from CircleManager is chosen. Its
                    // setter stores the id asynchronously, and the method returns without the
                    // second check.
                    val allUserCircles = CircleManager.getAllCirclesImmediately()
                    if (allUserCircles.isNotEmpty()) {
                        currentCircle = allUserCircles.first()
                        return true
                    } else {
                        return false
                    }
                }
                // Reloads when no circle is in memory or when the in-memory circle's id differs
                // from the stored one; a matching circle is kept as it is.
                currentCircle == null ||
                        Preferences.currentCircleId != currentCircle!!.id -> {
                    val newCurrentCircle = CircleManager.getCurrentCircleFromDatabase() ?: return false
                    currentCircle = newCurrentCircle
                }
            }
        } catch (e: Exception) {
            // Each failure is both sent to crash reporting and logged, and reaches callers only as
            // false.
            CrashlyticsManager.logException(Exception("Can't initializeCurrentUserAndCircle", e))
            Logger.error(e)
            return false
        }
        return true
    }

    @Suppress("unused")
    suspend fun updateAuthToken(authToken: String?) {
        updateUser(
            Preferences.FCMToken,
            currentUser?.picture,
            firebaseAuthToken = authToken,
            checkAuthTokenValidity = false
        )
    }

    fun getUserState(userId: String, circleId: String): LiveData<UserState?> {
        val db = AppDatabase.getInstance()
        return db.memberStateDao().getUserState(userId, circleId)
    }

    suspend fun getUserStateImmediately(userId: String, circleId: String) =
        AppDatabase.getInstance().memberStateDao().getUserStateImmediately(userId, circleId)

    /**
     * The global switch decides first: when it is off, the result is true and member configs are
     * not read. Otherwise the result is true only when no member config has sharing on, which also
     * holds for an empty list. Throws like getUserConfigImmediately when no config exists.
     */
    suspend fun isDataSharingOffForAllCircles(user: User): Boolean {
        val userConfig = getUserConfigImmediately()
        if (userConfig.dataSharingEnabled.not()) return true

        val memberConfigs = CircleMemberManager.getMemberConfigs(user)
        return memberConfigs.none { it.dataSharingEnabled }
    }

    suspend fun currentUserIsDelayedSendingOfLocation(): Boolean? {
        // Returns null when there is no user, no stored state, or no time from TimelineManager.
        val userState = currentUser?.getUserStateImmediately() ?: return null
        val currentTime = TimelineManager.getDate()?.time ?: return null
        // No known last update counts as delayed
        val lastLocationUpdateTime = userState.lastLocationUpdateTime ?: return true
        // Example: a current time of 1,000,000 ms and a last update at 300,000 ms give 700,000 >
        // 600,000, so true; a gap of exactly 600,000 ms is not delayed.
        val diffInMS = currentTime - lastLocationUpdateTime
        val moreThan10Minutes = diffInMS > 10 * 60 * 1000

        return moreThan10Minutes
    }

    suspend fun getCircleHasNotSubscriptionAddCurrentUserIsOwner(): Circle? {
        // Keeps the current user's memberships with the OWNER role and groups them by circle id.
        // groupBy keeps the order of first appearance, so the first owned circle in DAO order is
        // returned, or null when the user owns none. currentUser must be set.
        val circleMembersGrouped = AppDatabase.getInstance()
            .circleMemberDao()
            .getByUserId(currentUser!!.id)
            .filter { it.role == Role.OWNER }
            .groupBy(CircleMember::circleId)
        val circleId = circleMembersGrouped.keys.firstOrNull() ?: return null

        return CircleManager.getCircle(circleId)
    }

    @Suppress("SpellCheckingInspection")
    fun generateRandomUserName() = Resources.getString(R.string.user) + " " + (1..100).random()

    fun getUser(loginType: LoginType, callback: Callback<User, Exception>) {
        // Returns at once; getUserCoroutine runs later on app and receives the callback.
        app.launch(block = getUserBlock(loginType, callback))
    }

    private fun getUserBlock(
        loginType: LoginType,
        callback: Callback<User, Exception>
    ): suspend CoroutineScope.() -> Unit {
        return {
            getUserCoroutine(loginType, callback)
        }
    }

    private fun signOutCurrentUserBlock(
        informServer: Boolean,
        signoutCause: SignOutCause
    ): suspend CoroutineScope.() -> Unit {
        return {
            // Calls the package-level function of the same name, not this member.
            net.obvolio.familyquest.api.manager.signOutCurrentUser(informServer, signoutCause)
        }
    }

    suspend fun signOutCurrentUser(informServer: Boolean = true, signoutCause: SignOutCause) {
        // Runs on Dispatchers.Default and suspends until the sign-out finishes; exceptions reach
        // the caller.
        withContext(Dispatchers.Default, signOutCurrentUserBlock(informServer, signoutCause))
    }

    private fun deleteAccountBlock(): suspend CoroutineScope.() -> Unit {
        return {
            deleteAccountCoroutine()
        }
    }

    suspend fun deleteAccount() {
        // Same pattern as signOutCurrentUser: the package-level deleteAccountCoroutine runs on
        // Dispatchers.Default.
        withContext(Dispatchers.Default, deleteAccountBlock())
    }

    suspend fun signOutThenRestartIfNeeded(signoutCause: SignOutCause) {
        try {
            // The method returns early when no user can be restored; a user who has no circle yet
            // is signed out as well.
            if (initializeCurrentUserAndCircle().not() && currentUser == null) return

            try {
                // The sign-out here is local only, and a failure is logged without stopping the
                // restart step.
                signOutCurrentUser(informServer = false, signoutCause = signoutCause)
            } catch (e: Exception) {
                Logger.error("Error when signing out", e)
            }

            // The app is restarted only while it is in the foreground, on the main thread.
            if (app.isForegrounded)
                withContext(Dispatchers.Main) {
                    // Calls the package-level, parameterless function of the same name, not this
                    // method.
                    net.obvolio.familyquest.api.manager.signOutThenRestartIfNeeded()
                }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Alias of getUserFromServer.
     */
    suspend fun fetchCurrentUser(): User = getUserFromServer()

    /**
     * Alias of initializeUser with a non-null user, so the currentUser fallback never applies.
     */
    suspend fun saveCurrentUser(user: User) = initializeUser(user)

    /**
     * Resolves to the String? overload of getUser, which is a single database lookup.
     */
    suspend fun getUserImmediately(userId: String): User? = getUser(userId)

    suspend fun initializeUser(user: User?) {
        // A null argument falls back to currentUser, and nothing runs when both are null. Failures
        // of the package-level initializeUser are logged as warnings and not rethrown.
        coroutineScope {
            (user ?: currentUser)?.let {
                runCatching {
                    net.obvolio.familyquest.api.manager.initializeUser(it)
                }.onFailure {
                    Logger.warning("Couldn't add user locally", Exception(it))
                }
            }
        }
    }
}

var currentUser: User? = null
    set(value) {
        value?.let {
            Preferences.setCurrentUserId(it.id)
            CrashlyticsManager.logCurrentUserId(it.id)
            FirebaseAppEventsManager.setUserId(it.id)
        }
        field = value
    }

var currentCircle: Circle? = null
    set(value) {
        Logger.debug("set() is called for currentCircle with val = $value")
        // Example: switching from circle "a" to "b" is handled, but setting another object with id
        // "b" while "b" is current skips every side effect. A null value is always handled.
        val shouldHandle = field == null || field?.id != value?.id
        if (shouldHandle) {
            val oldCircle = field
            // The side effects run in a coroutine on app, but the field is also assigned at the
            // end of the setter, so callers read the new value at once while Preferences and the
            // live data catch up later.
            app.launch {
                try {
                    Preferences.setCurrentCircleId(value?.id)

                    currentUser?.let { user ->
                        // handle MQTT subscription change
                        app.launch {
                            try {
                                if (value != null && app.isForegrounded) {
                                    MQTTForegroundService.start()
                                    Logger.debug("Calling subscribe to mqtt topics when changing the current circle from ${oldCircle?.id} to ${value.id}!")
                                }
                            } catch (exception: Exception) {
                                Logger.error(exception)
                            }
                        }

                        // handle Preferences current circle member id
                        app.launch {
                            try {
                                if (value != null) {
                                    // retrieve current circle member
                                    val circleMember =
                                        AppDatabase.getInstance().circleMemberDao()
                                            .getByUserAndCircleId(
                                                user.id,
                                                value.id
                                            )
                                            ?: // return if no one found
                                            return@launch
                                    // store current circle member id
                                    Preferences.setCurrentCircleMemberId(
                                        circleMember.id
                                    )
                                } else {
                                    Preferences.setCurrentCircleMemberId(null)
                                }
                            } catch (exception: Exception) {
                                Logger.error(exception)
                            }
                        }

                    }

                    // For a null circle the coroutine stops here, so the live data keeps the last
                    // circle and the listener is not called.
                    value?.let {
                        withContext(Dispatchers.Main) {
                            // clear the markers data of the previous circle before switching
                            MapManager.clearMarkersData()
                            // The field is written again on the main thread, together with the
                            // live data.
                            field = it
                            UserManager.currentCircleLiveData.value = it
                        }
                    } ?: return@launch
                } catch (e: Exception) {
                    Logger.error(e)
                    return@launch
                }

                try {
                    // Called only for non-null circles, after the live data has changed; an
                    // exception from the listener is logged.
                    currentCircleChangedListener?.onValueChanged(value)

                    // Log circle properties
                    app.launch {
                        try {
                            // Log active members count property
                            value!!.getMembers().also {
                                FirebaseAppEventsManager.UserProperty.logCurrentCircleMembersCount(
                                    it.size.toString()
                                )
                            }

                            // Log places count property
                            value.getPlacesImmediately().also {
                                FirebaseAppEventsManager.UserProperty.logCurrentCirclePlaceCount(
                                    it.size.toString()
                                )
                            }
                        } catch (exception: Exception) {
                            Logger.error(exception)
                        }
                    }

                } catch (exception: Exception) {
                    Logger.error(exception)
                }
            }
        }
        // Assigned for every value, including when shouldHandle is false.
        field = value
    }

/**
 * Receives each handled non-null circle from the currentCircle setter.
 */
var currentCircleChangedListener: ValueChangedCallback<Circle?>? = null
