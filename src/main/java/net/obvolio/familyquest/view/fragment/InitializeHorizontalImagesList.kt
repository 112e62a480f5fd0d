/*
 * Initializes the horizontal image list with the selected circle, or else the current circle
 * (throwing if that is null), and then shows the list.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.extension.show

private suspend fun SubscriptionFragment.initializeHorizontalImagesList() {
    binding.horizontalImagesListView.initView(requireActivity(), currentSelectedCircle ?: getCurrentCircle()!!)
    binding.horizontalImagesListView.show()
}
