/*
 * Wraps the Play Core in-app update API and opens the app's store page. Each suspend function
 * requests appUpdateInfo and turns the Task callback into a Boolean with suspendCoroutine. An
 * update counts as present when it is available and allows the IMMEDIATE type, or when a
 * developer-triggered update is already in progress. showUpdateAppDialog also starts the immediate
 * flow with APP_UPDATE_REQUEST_CODE, so the activity gets the outcome under that code.
 * openGooglePlayStoreFromApp first tries the market: scheme and falls back to the https store
 * page.
 */
package net.obvolio.familyquest.app.manager

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.util.Logger

object UpdateAppManager {

    /**
     * The activity uses this code to recognise the update flow's result among its activity
     * results.
     */
    const val APP_UPDATE_REQUEST_CODE = 288
    private const val GOOGLE_PLAY_START_URL = "https://play.google.com/store/apps/details?id="
    private const val MARKET_START_URL = "market://details?id="
    /**
     * Created once, when the object is first used, and shared by both suspend functions.
     */
    internal val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(app)

    suspend fun showUpdateAppDialog(activity: Activity): Boolean {
        return suspendCoroutine {
            appUpdateManager.appUpdateInfo.addOnCompleteListener { updateAppInfoTask ->
                try {
                    // Reading result from a failed task throws. The catch below then resumes with
                    // false.
                    val appUpdateInfo = updateAppInfoTask.result
                    if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, APP_UPDATE_REQUEST_CODE)
                        // Resumes as soon as the flow starts, without waiting for the user to
                        // finish or cancel the update.
                        it.resume(true)
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // Restarts the immediate flow so an update already under way is shown
                        // again.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, APP_UPDATE_REQUEST_CODE)
                        it.resume(true)
                    } else it.resume(false)
                } catch (error: Exception) {
                    // Failures here go to Crashlytics, while the query-only function below logs
                    // them only through Logger.
                    CrashlyticsManager.logException(error)
                    it.resume(false)
                }
            }
        }
    }

    suspend fun appUpdateIsAvailableOnGooglePlay(): Boolean {
        return suspendCoroutine {
            appUpdateManager.appUpdateInfo.addOnCompleteListener { updateAppInfoTask ->
                try {
                    val appUpdateInfo = updateAppInfoTask.result
                    if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        it.resume(true)
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        it.resume(true)
                    } else it.resume(false)
                } catch (error: Exception) {
                    Logger.error(error)
                    it.resume(false)
                }
            }
        }
    }

    /**
     * Both URLs end with the package name from app, not from the activity.
     */
    fun openGooglePlayStoreFromApp(activity: Activity) {
        val packageName = app.packageName
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("$MARKET_START_URL$packageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("$GOOGLE_PLAY_START_URL$packageName")
                )
            )
        }
    }
}
