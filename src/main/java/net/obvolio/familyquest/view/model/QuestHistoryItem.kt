/*
 * Base for quest history entries holding a Long time; subclasses supply viewType and the header
 * and event flags.
 */
package net.obvolio.familyquest.view.model

import java.util.Date

import net.obvolio.familyquest.extension.toDate

abstract class QuestHistoryItem(open var time: Long) {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_EVENT = 1
    }

    /**
     * Recomputed from time on every read.
     */
    val date: Date
        get() = time.toDate()

    abstract val viewType: Int

    abstract val isHeader: Boolean

    abstract val isEvent: Boolean
}
