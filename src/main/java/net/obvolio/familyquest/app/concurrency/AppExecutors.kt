/*
 * Supplies shared executors. Disk and MQTT work each get one thread, so their tasks run in
 * submission order. Network calls share a pool of five threads. Main-thread tasks are posted to a
 * Handler on the main Looper.
 */
package net.obvolio.familyquest.app.concurrency

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object AppExecutors {

    val diskIO: Executor = Executors.newSingleThreadExecutor()
    private const val NETWORK_THREAD_COUNT = 5
    val mqttExecutor: Executor = Executors.newSingleThreadExecutor()
    val networkIO: Executor = Executors.newFixedThreadPool(NETWORK_THREAD_COUNT)
    val mainThread = MainThreadExecutor()

    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }

        // The delay is in milliseconds and is widened to Long for postDelayed.
        fun execute(command: Runnable, delay: Int) {
            mainThreadHandler.postDelayed(command, delay.toLong())
        }
    }
}
