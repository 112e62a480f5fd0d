/*
 * Dialog callback that dismisses the MaterialDialog it receives and then navigates the held
 * SubscriptionFragment to the home screen destination.
 */
package net.obvolio.familyquest.view.fragment

import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familyquest.R

internal class SubscriptionStartPurchaseDismiss(private val fragment: SubscriptionFragment) : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
        (fragment).findNavController().navigate(R.id.homeScreen)
    }

}
