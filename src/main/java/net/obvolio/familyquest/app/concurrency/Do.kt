/*
 * Short wrappers that pass a lambda to the matching AppExecutors executor. The delayed onMain runs
 * its task after the given number of milliseconds.
 */
package net.obvolio.familyquest.app.concurrency

object Do {

    fun onIO(runnable: () -> Unit) {
        AppExecutors.diskIO.execute { runnable() }
    }

    fun onNetwork(runnable: () -> Unit) {
        AppExecutors.networkIO.execute { runnable() }
    }

    fun onMain(runnable: () -> Unit) {
        AppExecutors.mainThread.execute { runnable() }
    }

    fun onMain(runnable: Runnable, delay: Int) {
        AppExecutors.mainThread.execute(runnable, delay)
    }
}
