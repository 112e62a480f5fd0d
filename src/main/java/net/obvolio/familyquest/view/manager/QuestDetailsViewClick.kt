/*
 * Card click handler that forwards the tap to the dialog's questDetailsView, so tapping the card
 * runs whatever click listener that view has.
 */
package net.obvolio.familyquest.view.manager

import androidx.cardview.widget.CardView
import net.obvolio.familyquest.databinding.QuestDetailsDialogLayoutBinding

private class QuestDetailsViewClick(private val binding: QuestDetailsDialogLayoutBinding) : (CardView) -> Unit {
    override fun invoke(it: CardView) {
        binding.questDetailsView.performClick()
    }
}
