/*
 * Extends HistoryFragment with observers on a replacement history list and its data source
 * factory, both tied to the fragment's lifecycle. Incoming activity ids are compared with the ids
 * of the fragment's current factory. The result decides whether to only hide the loading
 * indicators or to reveal a new-data badge in the parent UserActivitiesFragment.
 */
package net.obvolio.familyquest.view.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import androidx.paging.PagedList
import net.obvolio.familyquest.app.data.pagination.HistoryDataSourceFactory
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.view.model.HistoryItem

internal fun HistoryFragment.observeNewData(
    newCircleMemberHistoryCardsLiveData: LiveData<PagedList<HistoryItem>>,
    newSourceFactory: HistoryDataSourceFactory
) {
    newCircleMemberHistoryCardsLiveData.observe(this) { incomingList ->
        if (incomingList != null && !incomingList.isEmpty() && circleMemberHistoryCardsLiveData.value?.containsAll(incomingList) != true) {}
    }
    // switchMap follows whichever data source the new factory currently publishes, so ids stop
    // arriving from a source once it is replaced. Example: if current ids are [a, b, c], incoming
    // [a, b] hides the indicators, while incoming [a, d] reveals the badge. Any non-empty list
    // also reveals the badge when the current source or its ids are null.
    newSourceFactory.historyCardDataSourceLiveData.switchMap { it.activitiesIds }
        .observe(this) { incomingList ->
            if (incomingList == null || incomingList.isEmpty()) {
                hideProgress(); hideUpdating()
            } else if (sourceFactory.historyCardDataSourceLiveData.value?.activitiesIds?.value?.containsAll(
                    incomingList
                ) == true
            ) {
                // Only the first two branches call hideProgress; the badge branch hides only the
                // updating indicator.
                hideProgress(); hideUpdating()
            } else {
                hideUpdating(onAnimationStart = {
                    (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.scaleX =
                        0f
                    (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.scaleY =
                        0f

                    // Scale the new-data badge up from zero, showing it as the animation starts
                    (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.let {
                        Animations.objectScale(
                            it,
                            1F,
                            1F,
                            400,
                            0,
                            {
                                (parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.show()
                            },
                            {}
                        )
                    }
                })
            }
        }
}
