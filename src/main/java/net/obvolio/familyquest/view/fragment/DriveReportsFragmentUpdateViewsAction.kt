package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.CoroutineScope

// Coroutine block that refreshes the drive reports views
internal class DriveReportsFragmentUpdateViewsAction(private val fragment: DriveReportsFragment) {
    /**
     * The scope parameter is unused; the refresh runs directly in the caller's coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.updateViews()
    }
}
