/*
 * Switches HistoryFragment to a new paged history list and data source factory. It hides the
 * current list and the new-data badge, and shows the parent's loading view while the fragment is
 * visible. It then stores the new pair and reinitializes the recycler view and its listeners.
 */
package net.obvolio.familyquest.view.fragment

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import net.obvolio.familyquest.app.data.pagination.HistoryDataSourceFactory
import net.obvolio.familyquest.extension.hideWithAnimation
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.view.model.HistoryItem

internal suspend fun HistoryFragment.showNewData(
    newCircleMemberHistoryCardsLiveData: LiveData<PagedList<HistoryItem>>,
    newSourceFactory: HistoryDataSourceFactory
) {
    historyCardsAdapter.onCurrentListChanged(historyCardsAdapter.currentList, null)

    (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.hideWithAnimation()
    _binding.historyRecyclerView.hideWithAnimation()

    if (isVisible) {
        (parentFragment as? UserActivitiesFragment)?._binding?.loadingDataParentView?.show()
    }
    // Both fields are set before the initialize calls, so those calls run against the new list and
    // factory.
    circleMemberHistoryCardsLiveData = newCircleMemberHistoryCardsLiveData
    sourceFactory = newSourceFactory

    initializeHistoryRecyclerView()
    initializeHistoryRecyclerViewItemListener()
    initializeLiveDataListeners()
    historyCardsAdapter.notifyDataSetChanged()
}
