/*
 * Builds share, email and browser intents and the text they carry, and hands each to whatever app
 * resolves it. Invite sharing runs in sequence: an internet check, a progress dialog, an
 * invitation code from CircleManager, a dynamic link from DynamicLinkService, then the plain-text
 * send shared by location sharing. Support email is pre-addressed and may take a diagnostic footer
 * from getDefaultEmailText. Failures end in a Toast, a log entry or a Crashlytics report rather
 * than reaching the caller, and shareLocation reports them as false.
 */
package net.obvolio.familyquest.app.manager

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.service.DynamicLinkService
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Stateless singleton, so every method relies only on its arguments and on global app state such
 * as Preferences, currentUser and currentCircle.
 */
object ShareManager {
    private const val INTENT_TYPE = "text/plain"
    //Scheme used with the "android.intent.action.SENDTO" action
    private const val SCHEME = "mailto"
    //Component resolved when no real app can handle the intent
    private const val COMPONENT_NAME = "com.android.fallback/.Fallback"

    /**
     * Must run in a coroutine because code and link creation suspend; any exception from them is
     * caught here and turned into a generic error Toast.
     */
    suspend fun shareDynamicLink(context: Context, circle: Circle) {
        try {
            //Check the internet connection
            if (DialogManager.showNoInternetConnection(context)) {
                // A true result from the check means there is no connection, so nothing else,
                // including the progress dialog, is started.
                return
            }

            //Show progress with a message
            DialogManager.showProgress(context, R.string.creating_invite_code)

            //Creating code
            val code = CircleManager.generateInvitationCode(circle)

            Logger.debug("The invite code: $code")
            // A null link ends the method without sharing anything.
            val url = DynamicLinkService.buildInviteCodeDynamicLink(context, code)
            if (url != null) {
                // The link's string form becomes the EXTRA_TEXT of a plain-text send.
                share("$url", context)
                DialogManager.hideProgress()
            }

        } catch (exception: Exception) {
            // Hides the progress dialog shown before the failing step so it does not stay on
            // screen.
            DialogManager.hideProgress()
            Logger.error("Error when trying to send invitation code -> ", exception)
            Toast.makeText(
                context,
                Resources.getString(R.string.general_error_message, currentUser?.gender),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Starts ACTION_SEND on the given context with no chooser and no catch, so a missing handler
     * surfaces as an exception to the caller.
     */
    fun share(text: String, context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = INTENT_TYPE
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(intent)
    }

    /**
     * Opens a mail app addressed to the support address with the support subject; defaultText,
     * when given, becomes the body.
     */
    fun sendEmail(activity: Activity, defaultText: String? = null) {
        // ACTION_SENDTO with a bare mailto URI limits resolution to apps that handle that scheme.
        val intent = Intent(Intent.ACTION_SENDTO)
                .setData(Uri.Builder().scheme(SCHEME).build())
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(Resources.getString(R.string.contact_support_email)))
                .putExtra(Intent.EXTRA_SUBJECT, Resources.getString(R.string.contact_support))
        
        // Null leaves the body empty instead of putting a null extra.
        if (defaultText != null) {
            intent.putExtra(Intent.EXTRA_TEXT, defaultText)
        }
        
        // Resolving first lets the no-app case show a Toast instead of attempting a launch.
        val componentName = intent.resolveActivity(activity.packageManager)
        val workAroundCheckName = ComponentName.unflattenFromString(COMPONENT_NAME)

        // Both a null result and the fallback component count as having no usable mail app.
        if (componentName == workAroundCheckName || componentName == null) {
            Toast.makeText(activity, "You have no app supports sending an email", Toast.LENGTH_LONG).show()
        } else {
            // The catch still covers a handler that vanishes between resolving and launching.
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Logger.error(e)
            }
        }
    }

    /**
     * Returns true only after the share intent is started, false when no address is available or
     * anything throws.
     */
    suspend fun shareLocation(context: Context, latLng: LatLng, address: String? = null): Boolean {
        try {
            // An explicit address wins; otherwise it is looked up from the coordinates, and a
            // failed lookup returns false before sharing.
            val locationAddress = address ?: latLng.getLocationAddress()?.fullAddress ?: return false

            // For example, latLng (41.0, 29.0) ends the message with a Maps search link whose
            // query is 41.0,29.0, after the localized prefix and the address.
            share(
                "${Resources.getString(R.string.sharing_location_message)} $locationAddress " +
                        "https://www.google.com/maps/search/?api=1&query=${latLng.latitude},${latLng.longitude}",
                context
            )

            return true
        } catch (exception: Exception) {
            // The cause is wrapped so the report carries a fixed message alongside the original
            // exception.
            CrashlyticsManager.logException(Exception("Couldn't share location!", exception))
            return false
        }
    }

    /**
     * The default is read from Preferences on each call, so a toggle of developer options takes
     * effect on the next call.
     */
    suspend fun getDefaultEmailText(debugMode: Boolean = Preferences.isDeveloperOptionsEnabled()): String {
        // The normal footer uses short keys and reads ids from Preferences; the debug footer
        // spells the labels out and adds user, MQTT, time, location and token details.
        return if (!debugMode) {
            "\n\n\n\n\n\n------------------------" +
                    "\nApp: Family Quest: Fun task & GPS ${app.version}" +
                    "\nOS: Android ${Build.VERSION.SDK_INT}" +
                    "\nd.v: 17" +
                    "\ns.v: ${Preferences.currentServerAPIVersion}" +
                    "\nc.e: production" +
                    "\nu.i: ${Preferences.currentUserId}" +
                    "\nc.i: ${Preferences.currentCircleId}" +
                    "\nm.i: ${Preferences.currentCircleMemberId}" +
                    "\nd.i: ${Preferences.deviceId}" +
                    "\nd.b: ${Build.BRAND}" +
                    "\nd.m: ${Build.MODEL}" +
                    "\nlang: ${LanguageManager.getLanguageLocale()}" +
                    "\n------------------------\n\n\n"

        } else {
            // Suspends to fetch the member state, so the debug branch can wait on it while the
            // normal one does not.
            val state = MemberStateManager.getCurrentMemberState()

            // Short-circuit evaluation means currentUser is only dereferenced when a circle is
            // set, so a user must exist whenever currentCircle is non-null.
            val mqttStatus = if (currentCircle != null && 
                currentUser!!.let { user ->
                    MqttManager.isConnected(user)
                }) "connected" else "disconnected!"

            "\n\n\n\n\n\n------------------------" +
                    "\nApp: Family Quest: Fun task & GPS ${app.version}" +
                    "\nOS: Android ${Build.VERSION.SDK_INT}" +
                    "\nDB version: 17" +
                    "\nAPI server version: ${Preferences.currentServerAPIVersion}" +
                    "\nClient env: production" +
                    "\nUser id: ${currentUser?.id}" +
                    "\nCircle id: ${currentCircle?.id}" +
                    "\nMembership id: ${Preferences.currentCircleMemberId}" +
                    "\nDevice id: ${Preferences.deviceId}" +
                    "\nBrand: ${Build.BRAND}" +
                    "\nModel: ${Build.MODEL}" +
                    "\nLanguage: ${LanguageManager.getLanguageLocale()}" +
                    "\n------------------------\n\n" +
                    "\nUser's name: ${currentUser?.fullName}" +
                    "\nUser's email address: ${currentUser?.emailAddress}" +
                    "\nUser's phone number: ${currentUser?.phoneNumber}" +
                    "\nCurrent circle's name: ${currentCircle?.name}" +
                    "\nTravel history engine: ${if (Preferences.shouldUseNewTravelHistoryEngine()) "new (kayicorrect)" else "old (embedded)"}" +
                    "\nMQTT connection: $mqttStatus" +
                    "\nSubscribed to MQTT for current circle `${currentCircle?.name}`: ${if (MqttManager.subscribedToTopicStateMap[currentCircle?.id] == true) "Yes" else "No!"}" +
                    "\nLast received location: ${Preferences.lastKnownLocation?.latLng} at ${Preferences.lastKnownLocation?.date}" +
                    "\nPublished movement activity: ${Preferences.getMostRecentPublishedUserMovementActivity()}" +
                    "\nLast used context: ${Preferences.getLastUsedContextOfMqttMessage()}" +
                    "\nCurrent member state: ${state}" +
                    "\nSystem clock restarted: ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}" +
                    "\nTime changed by user: ${Preferences.isUserChangedTimeWithoutGettingAppConfig}" +
                    "\nCurrent time (by TimelineManager): ${TimelineManager.getDate()}" +
                    "\nCurrent time (local): ${Date()}" +
                    "\nLocation provider enabled: ${Preferences.isLocationProviderEnabled()}" +
                    "\nLocation foreground permission enabled: ${Preferences.isLocationForegroundPermissionEnabled}" +
                    "\nLocation foreground and background permission enabled: ${Preferences.isLocationForegroundAndBackgroundPermissionEnabled}" +
                    "\nLast battery state: ${Preferences.lastBatteryState}" +
                    "\n------------------------" +
                    "\nPublished FCM token: ${Preferences.publishedFCMToken}" +
                    "\n\nPublished auth token: ${Preferences.lastPublishedFirebaseAuthenticationToken}" +
                    "\n"
        }
    }

    /**
     * Opens the URL in any app that handles ACTION_VIEW for it.
     */
    fun openBrowserWithUrl(url: String, activity: Activity) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse(url)
            activity.startActivity(browserIntent)
        } catch (exception: ActivityNotFoundException) {
            // The Toast uses the application context, not the activity.
            Toast.makeText(
                app,
                Resources.getString(R.string.no_app_can_open_url),
                Toast.LENGTH_LONG
            ).show()
            Logger.error(exception)
        } catch (exception: Exception) {
            // Any other failure is both logged and reported to Crashlytics, where a missing
            // handler is only logged.
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }
}
