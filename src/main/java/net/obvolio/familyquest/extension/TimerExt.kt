/*
 * Cancels a Timer and purges its queue, logging any exception instead of rethrowing it.
 */
package net.obvolio.familyquest.extension

import java.util.Timer
import net.obvolio.familyquest.util.Logger

fun Timer.cancelThenPurge() {
    try {
        cancel().also { purge() }
    } catch (e: java.lang.Exception) {
        Logger.error(e)
    }
}
