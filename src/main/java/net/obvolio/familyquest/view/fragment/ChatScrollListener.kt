/*
 * Shows the chat's scroll-to-end view once the list has scrolled away from its start and hides it
 * otherwise, checking again on every scroll state change.
 */
package net.obvolio.familyquest.view.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show

class ChatScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val fragment: ChatFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when {
            // If positions 0 to 2 are at the top, the view is hidden; a first visible position of
            // 3 or more shows it.
            layoutManager.findFirstVisibleItemPosition() > 2 -> fragment._binding.chatScrollingToEndView.show()
            else -> fragment._binding.chatScrollingToEndView.hide()
        }
    }
}
