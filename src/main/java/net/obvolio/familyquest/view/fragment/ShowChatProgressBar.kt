/*
 * Shows the chat screen's progress bar view through the fragment's binding.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.extension.show

internal fun ChatFragment.showChatProgressBar() {
    _binding.progressBarView.show()
}
