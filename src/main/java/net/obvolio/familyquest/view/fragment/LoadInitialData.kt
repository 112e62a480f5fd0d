/*
 * Waits one second, shows the updating state on the main thread only if the fragment is visible,
 * waits three more seconds, then fetches new data with the fragment's featureLimits.
 */
package net.obvolio.familyquest.view.fragment

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun loadInitialData(it: HistoryFragment, currentDate: Date) {
    delay(1000)
    withContext(Dispatchers.Main) {
        if (it.isVisible) {
            it.showUpdating()
        }
    }
    delay(3000)
    it.fetchNewData(
        it.featureLimits,
        currentDate
    )
}
