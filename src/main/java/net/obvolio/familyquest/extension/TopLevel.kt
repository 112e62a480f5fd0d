/*
 * Wraps CountDownTimer's two callbacks in lambdas, and turns the current thread's stack trace into
 * one string with arrow separators.
 */
package net.obvolio.familyquest.extension

import android.os.CountDownTimer

fun createCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    onTick: (millisUntilFinished: Long) -> Unit, onFinish: () -> Unit
) = object : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        onFinish.invoke()
    }

    override fun onTick(millisUntilFinished: Long) {
        onTick.invoke(millisUntilFinished)
    }
}

fun getStackTrace(): String {
    // Frames at indices 0 to 2 are dropped, so the trace starts above the frames that belong to
    // the trace call itself.
    val stackTrace = Thread.currentThread().stackTrace.filterIndexed { index, stackTraceElement ->
        index > 2
    }
    return stackTrace.joinToString("------------->")
}
