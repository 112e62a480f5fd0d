/*
 * Runs ConnectionStateRefresher while holding the fragment's mutex, with a 5000 ms timeout.
 */
package net.obvolio.familyquest.view.fragment

import java.util.HashMap

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.withLock

internal class WrongMqttSubscribeCheck(
    private val fragment: HomeFragment, private val circleStates: HashMap<String, Boolean>
) {

    suspend operator fun invoke() {
        // The lock makes overlapping calls wait, so one call's 2000 ms show-then-hide finishes
        // before the next call touches the banner.
        fragment.updatingWrongMqttSubscribeViewMutex.withLock {
            withTimeoutOrNull(5000) {
                ConnectionStateRefresher(fragment, circleStates)()
            }
        }
    }
}
