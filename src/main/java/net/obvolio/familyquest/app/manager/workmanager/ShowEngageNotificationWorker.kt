/*
 * Runs a periodic background job that throttles itself: enqueueWork registers one unique
 * two-hourly request, and each doWork run compares the date from TimelineManager with the date
 * stored by the last accepted run. The stored date lives only in memory in the companion, so it is
 * shared by all runs in one process and is null again after a restart.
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
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger

class ShowEngageNotificationWorker(
  appContext: Context,
  params: WorkerParameters
) : CoroutineWorker(appContext, params) {

  override suspend fun doWork(): Result {
    Logger.debug("\uD83E\uDDD1\u200D\uD83C\uDFED doWork Called to show engage notification!")

    return withContext(Dispatchers.Default) {
      try {
        // A null date skips the check. If getDateDiff reports 7 minutes, 7 < 10, so the run
        // returns early and keeps the old date; at 12 minutes the new date is stored.
        TimelineManager.getDate()?.let {
          /* Skip runs that come within a few minutes of the previous one. */
          if (lastTimeWorked != null && DateUtils.getDateDiff(lastTimeWorked!!, it, TimeUnit.MINUTES)
              < PREVENT_MULTIPLE_FETCH_IN_MINUTES
          ) return@withContext Result.success()
          else lastTimeWorked = it
        }

        Result.success()
      } catch (e: Exception) {
        Logger.error("Couldn't show engage notification, cause: ${e.cause}", e)
        Result.failure()
      }
    }
  }

  companion object {
    private const val PERIODIC_WORK_NAME = "ShowEngageNotification"

    private const val PREVENT_MULTIPLE_FETCH_IN_MINUTES = 10

    private var lastTimeWorked: Date? = null

    fun enqueueWork() {
      Logger.debug("enqueueWork called on show engage notification if needed!")

      try {
        val constraints = Constraints.Builder()
          .setRequiresCharging(true)
          .setRequiredNetworkType(NetworkType.CONNECTED)
          .build()

        val periodicRequest =
          PeriodicWorkRequest.Builder(ShowEngageNotificationWorker::class.java, 2, TimeUnit.HOURS)
            .setConstraints(constraints)
            .build()

        Logger.debug("Scheduling work that show engage notification if needed!")

        // KEEP leaves an already scheduled request under this name in place, so repeated calls
        // don't reset the two-hour period; the work runs only while charging and online.
        WorkManager.getInstance(app).enqueueUniquePeriodicWork(
          PERIODIC_WORK_NAME,
          ExistingPeriodicWorkPolicy.KEEP, periodicRequest
        )

      } catch (e: Exception) {
        Logger.error("Couldn't enqueue work that show engage notification if needed!", e)
      }
    }
  }
}
