/*
 * Callback for a click on an item view at a given position.
 */
package net.obvolio.familyquest.view.listener

import android.view.View

interface OnItemClickListener {
    fun onItemClick(itemView: View, position: Int)
}
