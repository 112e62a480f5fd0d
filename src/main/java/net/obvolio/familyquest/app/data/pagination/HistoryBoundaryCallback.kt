/*
 * Answers boundary events from a paged list of a circle member's history items with a short toast,
 * shown through the app-wide context: one toast when the list comes back empty, and one when its
 * first or last loaded item is reached.
 */
package net.obvolio.familyquest.app.data.pagination

import android.widget.Toast
import androidx.paging.PagedList
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.view.model.HistoryItem

class HistoryBoundaryCallback(val circleMember: CircleMember) : 
    PagedList.BoundaryCallback<HistoryItem>() {
    /**
     * Called by the paging library when the first load returns no items at all.
     */
    override fun onZeroItemsLoaded() {
        Toast.makeText(app, "Zero items loaded", Toast.LENGTH_SHORT).show()
    }

    override fun onItemAtEndLoaded(itemAtEnd: HistoryItem) {
        Toast.makeText(app, "Items at the end were loaded", Toast.LENGTH_SHORT).show()
    }

    override fun onItemAtFrontLoaded(itemAtFront: HistoryItem) {
        Toast.makeText(app, "Items at front were loaded", Toast.LENGTH_SHORT).show()
    }
}
