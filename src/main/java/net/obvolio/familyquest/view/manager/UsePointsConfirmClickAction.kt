package net.obvolio.familyquest.view.manager

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.databinding.UsePointsDialogLayoutBinding

/**
 * Handles the click action for the use points dialog.
 *
 * Updates the reword points of the selected circle member to reflect the used points.
 */
class UsePointsConfirmClickAction(
    private val dialog: MaterialDialog,
    private val binding: UsePointsDialogLayoutBinding,
    private val coroutineScope: CoroutineScope,
    private val selectedUserState: Ref.ObjectRef<UserState>,
    private val context: Context
) : () -> Unit {
    /**
     * The dialog is dismissed before parsing, so a non-numeric entry throws here after the dialog
     * is already gone.
     */
    override fun invoke() {
        // Dismiss the dialog
        dialog.dismiss()

        // Get the number of points entered by the user
        val points = Integer.parseInt(binding.pointsTextView.text.toString())

        // Exit the function if there are no points entered
        if (points <= 0) return

        // Launch a coroutine to update the reword points
        coroutineScope.launch {
            // The points text is read again inside the coroutine, so it must still hold the same
            // value when this runs.
            updateRewordPoints(context, selectedUserState, binding)
        }
    }
}
