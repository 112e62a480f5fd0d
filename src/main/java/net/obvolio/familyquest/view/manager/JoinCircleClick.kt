/*
 * Click handler that dismisses the dialog, then in the given scope moves the current user from the
 * current circle into the circle for code, and restarts the app on success. How the old circle is
 * left depends on its member count and the user's role. Errors are logged and shown as a general
 * error dialog, and the finally block hides the progress dialog on every exit.
 */
package net.obvolio.familyquest.view.manager

import android.app.Activity
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.util.Logger

internal class JoinCircleClick(
    private val dialog: MaterialDialog,
    private val coroutineScope: CoroutineScope,
    private val activity: Activity,
    private val code: String
) : (View) -> Unit {

    override fun invoke(view: View) {
        dialog.dismiss()

        coroutineScope.launch {
            try {
                // With no current circle nothing happens, and hideProgress still runs in the
                // finally block.
                val currentCircle = currentCircle ?: return@launch

                DialogManager.showProgress(activity, R.string.join)

                val circleMembers = CircleMemberManager.getCircleMembersImmediately(currentCircle)

                val currentCircleMember = currentUser?.getCircleMember(currentCircle) ?: return@launch

                // A sole member joins first, then deletes the old circle instead of leaving it
                // empty.
                if (circleMembers.size == 1) {
                    CircleManager.joinCircle(code)
                    CircleManager.deleteCircle(currentCircle)
                } else if (currentCircleMember.role != Role.OWNER) {
                    // A non-owner simply joins the new circle and leaves the old one.
                    CircleManager.joinCircle(code)
                    CircleManager.leaveCircle(currentCircle)
                } else {
                    // The owner hands ownership to an admin, or else to another member, before leaving
                    val newOwner: CircleMember? =
                        circleMembers.firstOrNull { it.role == Role.ADMIN }
                            ?: circleMembers.firstOrNull { it.userId != currentUser?.id }

                    // With no candidate owner it returns without joining, so the user stays in the
                    // current circle.
                    if (newOwner == null) {
                        return@launch
                    }

                    // Joining comes before the ownership transfer and the leave, so if joining
                    // throws, the old circle is left unchanged.
                    CircleManager.joinCircle(code)
                    CircleMemberManager.updateCircleMemberRole(newOwner, Role.OWNER)
                    CircleManager.leaveCircle(currentCircle)
                }

                restartApp(activity)
            } catch (e: Exception) {
                Logger.error(e)
                DialogManager.show(activity, R.string.general_error_message)
            } finally {
                DialogManager.hideProgress()
            }
        }
    }
}
