/*
 * Publishes pending events in the background through WorkManager. enqueueWork schedules one unique
 * run that waits for charging and a connected network. doWork then initializes the current user
 * and circle before calling SentEventsManager to publish pending events. If the circle is not
 * ready or an exception is thrown, the run ends as failure rather than retry.
 */
package net.obvolio.familyquest.app.manager.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.manager.SentEventsManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.util.Logger

class SyncingPendingEventsWorker(appContext: Context, params: WorkerParameters) :
	CoroutineWorker(appContext, params) {

	/**
	 * The work runs on Dispatchers.Default. Returning failure tells WorkManager not to re-run this
	 * request.
	 */
	override suspend fun doWork(): Result {
		Logger.debug("🧑‍🏭 doWork Called to send pending events to mqtt!")
		return withContext(Dispatchers.Default) {
			return@withContext try {
				val hasCircleInitialized: Boolean = UserManager.initializeCurrentUserAndCircle()
				// Publishing is skipped unless initialization reports that the circle is ready.
				if (hasCircleInitialized) {
					SentEventsManager.publishAllPendingEvents()
					Result.success()
				} else {
					Result.failure()
				}
			} catch (e: Exception) {
				Logger.error("Couldn't publish pending data, cause: ", e)
				Result.failure()
			}
		}
	}

	companion object {
		private const val SYNCING_PENDING_EVENTS = "SyncingPendingEvents"

		/**
		 * With KEEP, a call made while a run is pending or active adds nothing. Errors here are
		 * only logged.
		 */
		fun enqueueWork() {
			try {
				val constraints = Constraints.Builder()
					.setRequiresCharging(true)
					.setRequiredNetworkType(NetworkType.CONNECTED)
					.build()
				val workRequest: OneTimeWorkRequest =
					OneTimeWorkRequest.Builder(SyncingPendingEventsWorker::class.java)
						.setConstraints(constraints)
						.build()
				WorkManager
					.getInstance(app)
					.enqueueUniqueWork(
						SYNCING_PENDING_EVENTS,
						ExistingWorkPolicy.KEEP,
						workRequest
					)
			} catch (e: Exception) {
				Logger.error("Couldn't publish pending data in work manager, cause: ", e)
			}
		}
	}
}
