/*
 * Refreshes the user's subscriptions from the server in the background, then lets PlacesManager
 * disable freemium places when needed. enqueueWork registers one unique 12-hour periodic request
 * that runs only while the device is charging and connected. Each run of doWork needs a current
 * user and circle, and it is skipped when the previous run in this process began less than 10
 * minutes earlier. lastTimeWorked belongs to this class's companion, so it throttles only this
 * worker and not the app-config one. Failures are always logged, and they are reported to
 * Crashlytics only when a network is available.
 */
package net.obvolio.familyquest.app.manager.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils

class FetchingSubscriptionsWorker(appContext: Context, params: WorkerParameters)
    : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        Logger.debug("🧑‍🏭 doWork Called to get subscriptions!")
        return withContext(Dispatchers.Default) {
            return@withContext try {
                // If the user and circle cannot be set up, the run ends as failure before the
                // throttle stamp is touched.
                if (!UserManager.initializeCurrentUserAndCircle()) {
                    return@withContext Result.failure()
                }

                val now = TimelineManager.getDate()
                if (now != null) {
                    // Example: with the last run at 14:00 and now at 14:12, the difference is 12
                    // minutes, which is not below 10, so the fetch goes ahead and the stamp
                    // becomes 14:12. A null date from TimelineManager skips the throttle for this
                    // run and keeps the previous stamp.
                    if (lastTimeWorked != null) {
                        val duration = DateUtils.getDateDiff(
                            lastTimeWorked!!, now, TimeUnit.MINUTES
                        )
                        if (duration < PREVENT_MULTIPLE_FETCH_IN_MINUTES) {
                            return@withContext Result.success()
                        }
                    }
                    // The stamp is set before fetching, so a fetch that throws still holds off
                    // further runs for 10 minutes.
                    lastTimeWorked = now
                }

                // If everything went as expected, subscriptions are fetched
                SubscriptionManager.getRemoteSubscriptions()
                Logger.debug("Fetched subscriptions in work manager!")

                // Make sure to disable freemium places if they need to be disabled
                PlacesManager.disabledFreemiumPlacesIfNeeded()

                Result.success()
            } catch (e: Exception) {
                val message = "Couldn't get subscriptions in work manager, cause: $e"
                Logger.error(message, e)
                // The Crashlytics report is sent only when a network is available. Offline
                // failures reach Logger only.
                if (NetworkUtils.isNetworkAvailable()) {
                    CrashlyticsManager.log(message)
                    CrashlyticsManager.logException(e)
                }
                Result.failure()
            }
        }
    }

    companion object {
        private const val PERIODIC_WORK_NAME = "FetchingSubscriptions"
        private const val PREVENT_MULTIPLE_FETCH_IN_MINUTES = 10
        /**
         * This is the process-wide time of the last run that obtained a date. Because it is
         * internal, other code in the module can read or reset it.
         */
        internal var lastTimeWorked: Date? = null

        fun enqueueWork() {
            Logger.debug("enqueueWork called on FetchingSubscriptionsWorker!")
            try {
                val constraints = Constraints.Builder()
                    .setRequiresCharging(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                val workRequest = PeriodicWorkRequest.Builder(
                    FetchingSubscriptionsWorker::class.java,
                    12, TimeUnit.HOURS // repeatInterval (the period cycle)
                ).setConstraints(constraints)
                    .build()
                Logger.debug("Scheduling work that fetch subscriptions!")
                // With KEEP, an existing request named FetchingSubscriptions stays scheduled and
                // this new one is dropped, which keeps the original 12-hour cadence. A scheduling
                // error is only logged.
                WorkManager.getInstance(app as Context)
                    .enqueueUniquePeriodicWork(
                        PERIODIC_WORK_NAME,
                        ExistingPeriodicWorkPolicy.KEEP,
                        workRequest
                    )

            } catch (e: Exception) {
                Logger.error("Couldn't enqueue work to fetch subscriptions!", e)
            }
        }
    }
}
