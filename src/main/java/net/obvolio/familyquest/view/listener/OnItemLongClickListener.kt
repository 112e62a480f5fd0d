/*
 * Callback for a long click on an item view at a given position.
 */
package net.obvolio.familyquest.view.listener

import android.view.View

interface OnItemLongClickListener {
    fun onItemLongClick(itemView: View, position: Int)
}
