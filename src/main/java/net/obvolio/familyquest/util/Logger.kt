/*
 * Wraps the Orhanobut logger so that debug, warning and error messages are dropped in release mode
 * and are otherwise prefixed with a tag and the caller's file and line. initialize registers a
 * console adapter and a disk adapter; until it runs, no adapter is registered to print messages.
 * Every overload funnels into one three-argument method per level. That method checks
 * app.releaseMode again and builds the line through attachCallerDetails, which walks the current
 * stack.
 */
package net.obvolio.familyquest.util

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger.addLogAdapter
import com.orhanobut.logger.Logger.d
import com.orhanobut.logger.Logger.w
import com.orhanobut.logger.PrettyFormatStrategy
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.extension.empty
import java.util.Locale
import java.util.regex.Pattern

object Logger {
    //Custom tag to replace class name.
    private const val LOG_TAG = "FAMILY_QUEST"

    //Number of next method shown.
    private const val METHOD_COUNT = 0

    //Show thread on which the call was done.
    private const val SHOW_THREAD_NAME = true

    //For pretty class name (lambda and anonymous).
    private val ANONYMOUS_CLASS_REGEX = Pattern.compile("(\\$\\d+)+$")


    fun initialize() {
        // In release mode no adapters are registered, and each level method also returns early.
        if (app.releaseMode) return
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(SHOW_THREAD_NAME)
                .methodCount(METHOD_COUNT)
                .tag(LOG_TAG)
                .build()
        addLogAdapter(AndroidLogAdapter(formatStrategy))
        addLogAdapter(DiskLogAdapter())
    }

    fun currentThread() {
        debug("CURRENT THREAD: -> ${Thread.currentThread().name}")
    }

    fun debug(message: String) {
        debug(String.empty, message)
    }

    fun debugFormatted(format: String, vararg args: Any?) {
        // A fixed locale keeps numbers formatted the same on every device, for example with a
        // decimal point rather than a comma.
        debug(String.empty, String.format(Locale.ENGLISH, format, *args))
    }

    fun debug(tag: String, message: String) {
        if (app.releaseMode) return
        d("$tag - " + attachCallerDetails(message))
    }


    fun error(e: Exception) {
        error(String.empty, e)
    }

    fun error(message: String) {
        // A message-only call is wrapped in an Exception so the output still has an exception part
        // after the message.
        error(String.empty, Exception(message))
    }

    fun error(message: String, e: Exception) {
        error(String.empty, message, e)
    }

    fun error(tag: String, message: String) {
        error(tag, message, Exception(message))
    }


    fun error(tag: String, message: String, e: Exception) {
        if (app.releaseMode) return
        // Errors append the exception's toString, which includes its class, while warnings append
        // only e.message.
        com.orhanobut.logger.Logger.e("$tag - " + attachCallerDetails(message) + " - " + e)
    }

    fun warning(e: Exception) {
        warning(String.empty, e)
    }

    fun warning(message: String) {
        warning(message, Exception(message))
    }

    fun warning(message: String, e: Exception) {
        warning(String.empty, message, e)
    }

    fun warning(tag: String, message: String) {
        warning(tag, message, Exception(message))
    }


    fun warning(tag: String, message: String, e: Exception) {
        if (app.releaseMode) return
        w("$tag - " + attachCallerDetails(message) + " - " + e.message)
    }

    /**
     * Walks the stack from the innermost frame and takes the first frame whose simple class name
     * does not start with "Logger". This skips the overload chain, so the file and line reported
     * are the caller's and not this object's.
     */
    private fun attachCallerDetails(message: String): String {
        var i: Int = 0
        val stack = Throwable().stackTrace
        loop@ for (x in 0 until 10000) {
            val className = extractClassName(stack[x])
            if (!className.startsWith("Logger")) {
                i = x
                break@loop
            }
        }

        val callerTrace = stack[i]
        return "(" + callerTrace.fileName + ":" + callerTrace.lineNumber + ") - " + message
    }

    /**
     * Strips digit suffixes and then the package. For example, "a.b.Foo$1$2" becomes "Foo", while
     * "a.b.Outer$Inner" becomes "Outer$Inner" because the regex removes only numeric suffixes.
     */
    private fun extractClassName(element: StackTraceElement): String {
        var tag = element.className
        val m = ANONYMOUS_CLASS_REGEX.matcher(tag)

        if (m.find()) {
            tag = m.replaceAll("")
        }

        return tag.substring(tag.lastIndexOf('.') + 1)
    }
}
