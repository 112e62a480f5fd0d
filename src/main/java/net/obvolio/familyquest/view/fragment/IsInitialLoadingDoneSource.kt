/*
 * Selects the isInitialLoadingDone LiveData of a HistoryCardDataSource, as a single stateless
 * object that can be passed as a function value.
 */
package net.obvolio.familyquest.view.fragment

import androidx.lifecycle.LiveData

import net.obvolio.familyquest.app.data.pagination.HistoryCardDataSource

internal object IsInitialLoadingDoneSource : kotlin.jvm.functions.Function1<HistoryCardDataSource, LiveData<Boolean>> {
    override fun invoke(dataSource: HistoryCardDataSource): LiveData<Boolean> {
        return dataSource.isInitialLoadingDone
    }

}
