/*
 * Fetches the remote app configuration in the background on a 12-hour WorkManager schedule that
 * runs only while the device is charging and online. enqueueWork registers one unique periodic
 * request. Each run enters doWork, which needs a current user and circle, skips the fetch if the
 * previous run in this process began less than 10 minutes ago, then pulls the configuration and
 * calls app.shouldUpdateApp. The throttle stamp lives in the companion object, so every run in the
 * process shares it and it is lost when the process dies.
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
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger

class FetchingAppConfigWorker(appContext: Context, params: WorkerParameters)
    : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        Logger.debug("🧑‍🏭 doWork Called to get app config!")
        // The body runs on the Default dispatcher, and the catch below turns any exception from
        // the managers into Result.failure instead of letting it escape the worker.
        return withContext(Dispatchers.Default) {
            return@withContext try {
                // Without a user and circle nothing is fetched and lastTimeWorked is left as it
                // was.
                if (!UserManager.initializeCurrentUserAndCircle()) {
                    return@withContext Result.failure()
                }

                val now = TimelineManager.getDate()
                if (now != null) {
                    // Throttle example: with the last run at 09:00 and now at 09:07, getDateDiff
                    // gives 7 minutes, which is below 10, so the run reports success without
                    // fetching. If getDate returns null, this check is skipped and the fetch goes
                    // ahead.
                    if (lastTimeWorked != null) {
                        val duration = DateUtils.getDateDiff(
                            lastTimeWorked!!, now, TimeUnit.MINUTES
                        )
                        if (duration < PREVENT_MULTIPLE_FETCH_IN_MINUTES) {
                            return@withContext Result.success()
                        }
                    }
                    // The stamp is set before the fetch, so a run that fails afterwards still
                    // blocks fetches for the next 10 minutes.
                    lastTimeWorked = now
                }

                // If everything went as expected, app config will be fetched
                AppConfig.pullConfigurations()

                // This is reached only when pullConfigurations returned without throwing.
                app.shouldUpdateApp()

                Logger.debug("Called pullConfigurations by a work manager!")
                Result.success()
            } catch (e: Exception) {
                Logger.error("Couldn't get app config, cause: ${e.cause}", e)
                Result.failure()
            }
        }
    }

    companion object {
        private const val PERIODIC_WORK_NAME = "FetchingAppConfig"
        private const val PREVENT_MULTIPLE_FETCH_IN_MINUTES = 10
        internal var lastTimeWorked: Date? = null

        fun enqueueWork() {
            Logger.debug("enqueueWork called on FetchingAppConfigWorker!")
            try {
                val constraints = Constraints.Builder()
                    .setRequiresCharging(true)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                // WorkManager may hold a run past the 12-hour mark until both constraints are met.
                val workRequest = PeriodicWorkRequest.Builder(
                    FetchingAppConfigWorker::class.java,
                    12, TimeUnit.HOURS // repeatInterval (the period cycle)
                ).setConstraints(constraints)
                    .build()
                Logger.debug("Scheduling work that fetch app config!")
                // KEEP leaves an already scheduled request with this name in place, so repeated
                // calls to enqueueWork do not restart the 12-hour cycle.
                WorkManager.getInstance(app as Context)
                    .enqueueUniquePeriodicWork(
                        PERIODIC_WORK_NAME,
                        ExistingPeriodicWorkPolicy.KEEP,
                        workRequest
                    )

            } catch (e: Exception) {
                Logger.error("Couldn't enqueue work that fetch app config!", e)
            }
        }
    }

}
