/*
 * Back handler that asks the hosting activity to go back, and does nothing once the fragment is
 * detached.
 */
package net.obvolio.familyquest.view.fragment

internal class HistoryCardDetailsBackAction(private val fragment: HistoryCardDetailsFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.onBackPressed()
    }
}
