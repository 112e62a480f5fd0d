package net.obvolio.familyquest.view.fragment

import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familyquest.R

/**
 * Listener which closes the dialog and navigates to the home screen.
 */
internal class NavigateHomeDialogListener(private val fragment: SecondSubscriptionFragment) : (MaterialDialog) -> Unit {
    /** Dismisses the dialog and navigates to the home screen */
    override fun invoke(it: MaterialDialog) {
        // Dismissing first means the dialog is not left showing over the home screen.
        it.dismiss()
        // Navigation uses the fragment's own controller, so the fragment must still be attached.
        fragment.findNavController().navigate(R.id.homeScreen)
    }
}
