/*
 * Header entry for interaction lists: it reports TYPE_HEADER, with isHeader true and isEvent
 * false.
 */
package net.obvolio.familyquest.view.model

data class InteractionCardHeader(
    override var time: Long
) : InteractionItem(time) {

    override val viewType: Int
        get() = TYPE_HEADER

    override val isEvent: Boolean
        get() = false

    override val isHeader: Boolean
        get() = true

}
