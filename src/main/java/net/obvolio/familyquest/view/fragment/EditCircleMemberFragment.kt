/*
 * Shows one circle member's name and avatar and lets the user change that member's role or remove
 * them from the circle. The view is inflated once and reused, and each onCreateView reloads the
 * member from the user id in the arguments. That load stores circleMemberId, which the role and
 * remove actions later use to fetch the CircleMember. Work runs in coroutines on the main
 * dispatcher under the fragment's own Job, with exceptions logged instead of thrown. A role change
 * goes through a custom two-option dialog holding a pending role, and removal goes through a
 * confirmation dialog and a progress indicator before going back.
 */
package net.obvolio.familyquest.view.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager.AppEvent
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ChageMemberRoleDialogLayoutBinding
import net.obvolio.familyquest.databinding.FragmentEditCircleMemberBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope itself, so every bare launch in this class runs on Dispatchers.Main
 * joined to job.
 */
class EditCircleMemberFragment : BaseFragment(), CoroutineScope {

    /**
     * Kept across view recreation; onCreateView checks isInitialized to reuse it instead of
     * inflating a second binding.
     */
    private lateinit var _binding: FragmentEditCircleMemberBinding
    /**
     * Set by initViews from the loaded user state. Until that load finishes it stays null, and the
     * change-role and remove handlers then return without acting.
     */
    var circleMemberId: String? = null
    private var userId: String? = null

    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // On reuse the old root is first removed from any parent it still has, because Android
        // refuses to attach a view that already has a parent to a new container.
        val root: View = if (::_binding.isInitialized) {
            // Reuse the existing view, detached from its previous parent
            _binding.root.also {
                (it.parent as? ViewGroup)?.removeView(it)
                (it.parent as? ViewGroup)?.endViewTransition(it)
            }
        } else {
            run {
                _binding = FragmentEditCircleMemberBinding.inflate(layoutInflater)
                _binding.root
            }
        }
        // Both steps run on every onCreateView, including reuse, so the member data is reloaded
        // and the click listeners are set again each time.
        initViews()
        initListener()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppEvent.logEditCircleMemberScreenShowed()
    }

    private fun initViews() {
        arguments?.let {
            userId = it.getString(FamilyFragment.KEY_USER_ID)
        }
        launch {
            try {
                // Each lookup returns early on null. A missing user id, circle, circle id or user
                // state leaves the views as they were and circleMemberId unset.
                val currentUserId = userId ?: return@launch
                val currentCircle = getCurrentCircle() ?: return@launch
                val currentCircleId = currentCircle.id ?: return@launch
                val userState = UserStateManager.getUserStateImmediately(currentUserId, currentCircleId) ?: return@launch

                circleMemberId = userState.circleMemberId
                _binding.userNameTextText.setText(userState.userName)

                val pictureUrl = userState.picture
                // No border when there is no picture URL. Otherwise the border is 3dp, converted
                // to whole pixels.
                if (pictureUrl.isNullOrEmpty()) {
                    _binding.avatarImageView.setBorderWidth(0)
                } else {
                    _binding.avatarImageView.setBorderWidth(3.dpToPixels().toInt())
                }
                // The bitmap is built from the whole user state, not from the URL alone.
                _binding.avatarImageView.setImageBitmap(
                    PicturesManager.getUserAvatar(
                        userState = userState
                    )
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

    }

    private fun initListener() {
        _binding.helpImageView.setOnClick {
            ActionTutorialsFragment.showRolesTutorial(this)
        }

        _binding.backImageView.setOnClick { activity?.onBackPressed() }

        _binding.changeRoleParentView.setOnClick {
            launch {
                try {
                    val memberId = circleMemberId ?: return@launch
                    // The member is fetched again on each tap, so the dialog starts from the role
                    // the manager currently returns.
                    val circleMember = CircleMemberManager.getCircleMember(memberId) ?: return@launch
                    changeRole(circleMember)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }

        _binding.removeMemberParentView.setOnClick {
            removeMember()
        }
    }

    private fun removeMember() {
        // Nothing happens without a context. With no connection, DialogManager shows its notice
        // and removal stops before any event is logged or dialog built.
        val ctx = context ?: return
        if (DialogManager.showNoInternetConnection(ctx))
            return

        AppEvent.logRemoveMemberButtonClicked()
        DialogManager.createBasicDialog(
            context = requireContext(),
            titleResId = R.string.are_you_sure,
            bodyResId = R.string.remove_member_dialog_body_text,
            leftButtonTextResId = R.string.remove,
            rightButtonTextResId = R.string.keep,
            R.color.dialog_background,
            onLeftButtonClick = {
                launch {
                    try {
                        AppEvent.logRemoveMemberButtonClicked()
                        val context = context ?: return@launch
                        DialogManager.showProgress(context, R.string.deleting)
                        // Each early exit hides the progress shown just above, so the spinner does
                        // not stay up when the member can't be resolved.
                        val memberId = circleMemberId ?: run {
                            DialogManager.hideProgress()
                            return@launch
                        }
                        val circleMember = CircleMemberManager.getCircleMember(memberId) ?: run {
                            DialogManager.hideProgress()
                            return@launch
                        }

                        // The remote member list is fetched after the removal and before the
                        // progress is hidden and the screen is left.
                        CircleMemberManager.removeCircleMember(circleMember)
                        CircleMemberManager.getRemoteCirclesMembers()
                        DialogManager.hideProgress()
                        activity?.onBackPressed()

                    } catch (e: Exception) {
                        // The progress is hidden first, then an error dialog with a close button
                        // is shown, but only if the fragment still has a context.
                        Logger.error(e)
                        DialogManager.hideProgress()
                        val context = context ?: return@launch
                        DialogManager.show(context, R.string.general_error_message, R.string.close)
                    }
                }
            }
        ).show()
    }

    /**
     * Public entry point; it only opens the role dialog.
     */
    fun changeRole(circleMember: CircleMember) {
        showChangeRoleDialog(circleMember)
    }

    private fun showChangeRoleDialog(circleMember: CircleMember) {
        // Pending choice, starting at the stored role and overwritten by option taps. Save
        // compares it with circleMember.role to decide whether to update.
        var circleMemberRole = circleMember.role

        val dialogBinding: ChageMemberRoleDialogLayoutBinding = ChageMemberRoleDialogLayoutBinding.inflate(layoutInflater)
        val dialogView: View = dialogBinding.root

        // The first option stands for ADMIN. Tapping it clears the second option's highlight,
        // highlights the first, and sets the pending role.
        dialogBinding.firstOptionsTextView.setOnClick {
            dialogBinding.secondOptionParentView.background = null
            dialogBinding.childBgView.background = null
            dialogBinding.secondOptionTextView.setTextColor(Resources.getColor(R.color.border_gray_color))

            dialogBinding.firstOptionsParentView.setBackgroundResource(R.drawable.orange_shadow_9patch)
            dialogBinding.guardianBgView.setBackgroundResource(R.drawable.shape_orange_gradient)
            dialogBinding.firstOptionsTextView.setTextColor(Resources.getColor(R.color.white))

            circleMemberRole = Role.ADMIN
        }

        // The second option stands for MEMBER and mirrors the first handler.
        dialogBinding.secondOptionTextView.setOnClick {
            dialogBinding.firstOptionsParentView.background = null
            dialogBinding.guardianBgView.background = null
            dialogBinding.firstOptionsTextView.setTextColor(Resources.getColor(R.color.border_gray_color))

            dialogBinding.secondOptionParentView.setBackgroundResource(R.drawable.orange_shadow_9patch)
            dialogBinding.childBgView.setBackgroundResource(R.drawable.shape_orange_gradient)
            dialogBinding.secondOptionTextView.setTextColor(Resources.getColor(R.color.white))

            circleMemberRole = Role.MEMBER
        }

        // Preselects by simulating a tap, so the highlight and circleMemberRole match the stored
        // role. Any role other than MEMBER preselects the first option and sets the pending role
        // to ADMIN.
        if (circleMember.role == Role.MEMBER) {
            dialogBinding.secondOptionTextView.performClick()
        } else {
            dialogBinding.firstOptionsTextView.performClick()
        }


        // The option handlers are already attached at this point. Without a context the dialog is
        // never created or shown.
        val context = context ?: return

        val dialog = DialogManager.create(context, view = dialogView)

        // A transparent window background, so only the shapes drawn by the layout are visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))

        dialogBinding.cancelTextView.setOnClick { dialog.dismiss() }

        dialogBinding.saveTextView.setOnClick {
            dialog.dismiss()
            // If the role is unchanged, no event is logged and no update is sent.
            if (circleMemberRole == circleMember.role) {
                dialog.dismiss()
                return@setOnClick
            }
            launch {
                try {
                    // Choosing MEMBER logs a demotion; any other pending role logs a promotion.
                    if (circleMemberRole == Role.MEMBER) {
                        AppEvent.logDepromoteMemberButtonClicked()
                    } else {
                        AppEvent.logPromoteMemberButtonClicked()
                    }
                    DialogManager.showProgress(requireContext(), R.string.updating)
                    // The member's alert-contact flag is passed back as it was, so only the role
                    // changes.
                    val isAlertContact = circleMember.isAlertContact
                    CircleMemberManager.updateCircleMemberRole(circleMember, circleMemberRole, isAlertContact)
                    DialogManager.hideProgress()

                } catch (e: Exception) {
                    DialogManager.hideProgress()
                    Logger.error(e)
                    // Qualified because this inside launch is the coroutine scope; it needs the
                    // fragment's context, which may be gone after the await.
                    val errorContext = this@EditCircleMemberFragment.context ?: return@launch
                    DialogManager.show(errorContext, R.string.general_error_message)
                }
            }
        }
        dialog.show()
    }
}
