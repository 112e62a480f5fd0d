/*
 * Shows a dialog saying a feature needs Premium, with a close button and a subscribe button. The
 * subscribe button navigates to one of two subscription screens chosen by remote config.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.SubscriptionDialogLayoutBinding
import net.obvolio.familyquest.extension.setOnClick

/**
 * Tells a member of a free circle that the feature needs Premium, and offers the subscription
 * screen.
 */
class FreemiumWarning : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SubscriptionDialogLayoutBinding.inflate(inflater, container, false)
        binding.dialogTitleTextView.text = Resources.getString(R.string.freemium_warning_title)
        binding.dialogDetailsTextView.text = Resources.getString(R.string.freemium_warning_message)
        binding.closeDialogImageView.setOnClick { dismiss() }
        binding.subscribeButtonParentView.setOnClick {
            // Taken before dismiss(), while the dialog is still attached to its navigation host.
            val navController = findNavController()
            dismiss()
            // Same choice of screen as the subscription popup.
            navController.navigate(
                if (RemoteConfigManager.subscriptionScreenUiVariationId == 1) R.id.subscriptionScreen
                else R.id.secondSubscriptionScreen
            )
        }
        return binding.root
    }
}
