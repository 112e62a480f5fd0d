/*
 * Selects the loadingState LiveData of a HistoryCardDataSource; as one stateless object it can be
 * passed wherever a function from data source to LiveData is expected.
 */
package net.obvolio.familyquest.view.fragment

import androidx.lifecycle.LiveData

import net.obvolio.familyquest.app.data.pagination.HistoryCardDataSource
import net.obvolio.familyquest.app.enums.LoadingState

internal object LoadingStateSource : kotlin.jvm.functions.Function1<HistoryCardDataSource, LiveData<LoadingState>> {
    override fun invoke(dataSource: HistoryCardDataSource): LiveData<LoadingState> {
        return dataSource.loadingState
    }

}
