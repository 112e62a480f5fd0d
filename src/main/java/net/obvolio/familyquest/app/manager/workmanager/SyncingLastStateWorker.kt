/*
 * Sends the member's last state upstream on a periodic schedule: enqueueWork registers one unique
 * fifteen-minute request that needs a network, and each doWork run first initializes the current
 * user and circle, then calls MemberStateManager.upstreamLastState only if the device reports an
 * internet connection. Crashlytics breadcrumbs bracket the upload so a crash report shows whether
 * it finished.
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
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils

class SyncingLastStateWorker(
  appContext: Context,
  params: WorkerParameters
) : CoroutineWorker(appContext, params) {

  override suspend fun doWork(): Result {
    Logger.debug("\uD83E\uDDD1\u200D\uD83C\uDFED doWork Called to upstream last user data")

    return withContext(Dispatchers.Default) {
      try {
        // Without a user and circle nothing can be sent, so the run fails; for periodic work this
        // ends only the current run, and the next period still runs.
        if (!UserManager.initializeCurrentUserAndCircle()) return@withContext Result.failure()

        // Offline runs skip the upload but still report success, so the next attempt waits for the
        // next period.
        if (NetworkUtils.isConnectedToInternet()) {
          CrashlyticsManager.log("Called upstreamLastState inside SyncingLastStateWorker!")
          MemberStateManager.upstreamLastState()
          CrashlyticsManager.log("Success upstreamLastState inside SyncingLastStateWorker!")
        }
        Logger.debug("Called upstreamLastState inside SyncingLastStateWorker!")
        Result.success()
      } catch (e: Exception) {
        CrashlyticsManager.log("failed upstreamLastState inside SyncingLastStateWorker!")
        Logger.error("Couldn't publish last state data, cause: ", e)
        Result.failure()
      }
    }
  }

  companion object {
    private const val PERIODIC_WORK_NAME = "SyncingLastState"

    fun enqueueWork() {
      Logger.debug("enqueueWork called on SyncingLastStateWorker!")

      try {
        val constraints = Constraints.Builder()
          .setRequiredNetworkType(NetworkType.CONNECTED)
          .build()

        val periodicRequest =
          PeriodicWorkRequest.Builder(SyncingLastStateWorker::class.java, 15, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .build()

        Logger.debug("Scheduling work that sends last user's data!")

        // Fifteen minutes is WorkManager's minimum periodic interval; KEEP keeps an existing
        // request under this name, so calling this on every start doesn't restart the schedule.
        WorkManager.getInstance(app).enqueueUniquePeriodicWork(
          PERIODIC_WORK_NAME,
          ExistingPeriodicWorkPolicy.KEEP, periodicRequest
        )
      } catch (e: Exception) {
        Logger.error("Couldn't enqueue work that sync last state of the user", e)
      }
    }
  }
}
