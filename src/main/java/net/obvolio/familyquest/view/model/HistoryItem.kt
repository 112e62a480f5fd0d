/*
 * Base for history list entries; each subclass reports TYPE_HEADER or TYPE_EVENT through type.
 */
package net.obvolio.familyquest.view.model

import java.util.Date

abstract class HistoryItem(open var startTime: Date) {

    abstract val type: Int

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_EVENT = 1
    }

}
