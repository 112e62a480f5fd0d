package net.obvolio.familyquest.view.fragment

import kotlin.jvm.functions.Function1

import net.obvolio.familyquest.util.Logger

/**
 * Observer that does nothing but log, so that the observed LiveData stays active.
 */
internal object KeepLiveDataActiveObserver : Function1<Boolean?, Unit> {
    /**
     * A LiveData with no active observer does not deliver updates, so this exists only to keep it
     * observed.
     */
    override fun invoke(value: Boolean?) {
        Logger.debug("Just registering an observer to make this live data work")
    }
}
