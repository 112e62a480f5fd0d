/*
 * Hides the chat screen's progress bar view through the fragment's binding.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.extension.hide

internal fun ChatFragment.hideChatProgressBar() {
    _binding.progressBarView.hide()
}
