package net.obvolio.familyquest.app.data.database

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The database as the app builds it (AppDatabase.getInstance()), emptied before each test. Room's
 * executors and LiveData's main-thread posts run inline, and the test bodies run off the main
 * looper thread, where Room allows queries.
 */
@RunWith(RobolectricTestRunner::class)
abstract class DaoTestBase {
    /**
     * A shared instance, so tables are emptied before each test rather than rebuilt.
     */
    protected val db: AppDatabase get() = AppDatabase.getInstance()

    @Before
    fun inlineExecutorsAndEmptyDatabase() {
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            // Reporting the main thread lets observeForever and LiveData updates run from the IO
            // threads the tests use.
            override fun isMainThread() = true
        })
        io { db.clearAllTables() }
    }

    /**
     * A null delegate puts the default executors back.
     */
    @After
    fun restoreExecutors() = ArchTaskExecutor.getInstance().setDelegate(null)

    /**
     * Dispatchers.IO keeps the block off the main looper thread, where Room rejects queries.
     */
    protected fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Observes the LiveData for the rest of the test; the returned list holds each value that
     * differs from the one before (a write to another row of the table re-emits an equal value).
     */
    protected fun <T> LiveData<T>.values(): List<T?> = mutableListOf<T?>().also { values ->
        io { observeForever(Observer { if (values.isEmpty() || values.last() != it) values.add(it) }) }
    }
}
