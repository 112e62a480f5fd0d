/*
 * Long-press handler for group list items; it ignores the view, group and position it receives.
 */
package net.obvolio.familyquest.view.fragment

import android.view.View
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.view.adapter.GroupListAdapter

internal class GroupListItemLongClickListener : GroupListAdapter.OnItemLongClickListener {
    override fun onItemLongClick(view: View, group: ChatGroup, position: Int) {
    }
}
