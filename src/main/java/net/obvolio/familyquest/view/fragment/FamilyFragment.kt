/*
 * Shows the current circle's members with the current user listed first, offers delete to the
 * owner and leave to everyone else, and lets the circle avatar be replaced from the camera or
 * gallery through a bottom sheet. The activity-result launchers are registered in onCreate, and
 * each one stores the picked picture in circleImageBitmap as a pending, unsaved image.
 * onCreateView inflates the binding or reuses it, then loads the member states on the main
 * coroutine, and only after that runs initializeViews and then initializeListeners, because the
 * listeners depend on the adapter the views step builds. The edit button toggles isEditingMode,
 * and a second press uploads the pending image. onBackPressed unwinds the open sheet, then the
 * unsaved image, then editing mode, in that order.
 */
package net.obvolio.familyquest.view.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager.AppEvent
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentFamilyBinding
import net.obvolio.familyquest.extension.centerCrop
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.hideKeyboard
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.toByteArray
import net.obvolio.familyquest.extension.toStackTrance
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.adapter.FamilyUserStatesAdapter
import net.obvolio.familyquest.view.manager.DialogManager

class FamilyFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Pending avatar picked but not yet uploaded; non-null means unsaved changes, which makes
     * onBackPressed ask before discarding, and saveCircleImage clears it after a successful
     * upload.
     */
    var circleImageBitmap: Bitmap? = null
    /**
     * Assigned inside the coroutine in onCreateView and reordered so the current user sits at
     * index 0; the adapter receives this same list, so adapter positions index directly into it.
     */
    private lateinit var usersStates: MutableList<UserState>
    private lateinit var familyUserStatesAdapter: FamilyUserStatesAdapter
    private var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var getImageFromCameraLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Gates whether tapping the avatar opens the picture source sheet; set by the edit button and
     * reset by the back handling.
     */
    private var isEditingMode: Boolean = false
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Kept across view recreations so onCreateView can return the existing hierarchy instead of
     * inflating again.
     */
    internal lateinit var _binding: FragmentFamilyBinding

    /**
     * Every launch in this fragment is a child of this Job and runs on the main dispatcher, so UI
     * calls inside launch blocks happen on the main thread.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate because result launchers must be registered before the fragment
        // is started.
        getImageFromGalleryLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
            if (uri == null) return@registerForActivityResult

            // The bitmap is decoded in the callback, and the view update is then posted to the
            // main coroutine.
            circleImageBitmap = Bitmaps.rawFromUri(requireContext(), uri)
            launch {
                _binding.circleImageView.setImageBitmap(circleImageBitmap)
            }
        }

        getImageFromCameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data: Intent? = result.data
            // The bitmap comes from the "data" extra; if the extra is missing or is not a Bitmap,
            // the callback ends without changing the pending image.
            val bitmap = (data?.extras?.get("data") ?: return@registerForActivityResult) as? Bitmap ?: return@registerForActivityResult
            launch {
                circleImageBitmap = bitmap
                _binding.circleImageView.setImageBitmap(bitmap)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // On reuse, the root is detached from its previous parent first, since a view that still
        // has a parent cannot be attached to a new container.
        if (!this::_binding.isInitialized) {
            _binding = FragmentFamilyBinding.inflate(layoutInflater)
        } else {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        // The sheet starts hidden every time the view is created, whatever state it had before.
        bottomSheetBehavior = BottomSheetBehavior.from(_binding.bottomSheetIncluder.bottomSheet)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        AppEvent.logFamilyScreenShowed()

        // If the list is non-empty but holds no state for the current user, the early return skips
        // both initializeViews and initializeListeners; an empty list still gets them.
        launch {
            usersStates = currentCircle?.getUsersStates()?.toMutableList() ?: mutableListOf()

            if (usersStates.isNotEmpty()) {
                // Example: states [A, B, C] with current user C become [C, A, B].
                val currentUserState = usersStates.find { state -> state.userId == currentUser?.id } ?: return@launch

                // Set the current user state at the top.
                usersStates.remove(currentUserState)
                usersStates.add(0, currentUserState)

                // Only an OWNER sees the delete option; any other role sees leave.
                if (currentUserState.role == Role.OWNER) {
                    _binding.deleteFamilyParentView.show()
                } else {
                    _binding.leaveFamilyParentView.show()
                }
            }

            initializeViews()
            initializeListeners()
        }

        return _binding.root
    }

    /**
     * Returning true consumes the back press. The checks run in priority order: expanded sheet,
     * then unsaved image, then editing mode; otherwise false lets the host handle it.
     */
    override fun onBackPressed(): Boolean {
        if (this::bottomSheetBehavior.isInitialized && bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideBottomSheet()
            return true
        }

        if (circleImageBitmap != null) {
            // Without an attached context no dialog can be shown, so the press is not consumed.
            context ?: return false

            DialogManager.show(
                context = requireContext(),
                titleResId = R.string.user_did_not_save_title,
                contentResId = R.string.user_did_not_save,
                positiveButtonTextResId = R.string.yes,
                positiveButtonAction = {
                    launch {
                        _binding.circleImageView.setImageBitmap(PicturesManager.getCircleAvatar(circle = currentCircle))
                    }
                    circleImageBitmap = null
                    it.dismiss()
                    activity?.onBackPressed()
                },
                negativeButtonTextResId = R.string.no,
                negativeButtonAction = { it.dismiss() },
                gender = currentUser?.gender
            )
            return true
        } else if (isEditingMode) {
            // Leaving editing mode hides the gallery icon, resets the edit animation, reloads the
            // stored avatar, and shrinks the avatar from 165dp back to 140dp.
            launch {
                try {
                    isEditingMode = false
                    _binding.galleryImageView.hide()
                    _binding.editFamilyProfileView.setAnimation(R.raw.edit_profile_animation)
                    _binding.circleImageView.setImageBitmap(PicturesManager.getCircleAvatar(circle = currentCircle))
                    _binding.circleImageView.let {
                        // The cast assumes the avatar's parent is a RelativeLayout; any failure
                        // here is caught and logged.
                        val params = (it.layoutParams as RelativeLayout.LayoutParams)
                        params.height = 140.dpToPixels().toInt()
                        params.width = 140.dpToPixels().toInt()
                        it.layoutParams = params
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            return true
        }

        return false
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initializeViews() {
        launch {
            try {
                // A null currentCircle makes the !! throw, which is caught and logged, so the edit
                // button then stays visible.
                if (currentUser?.getCircleMember(currentCircle!!)?.role == Role.MEMBER) {
                    _binding.editFamilyProfileView.hide()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        updateRemoveImageView()

        // Fixed size, a cache of 10 item views and prefetch of 10 items configure the vertical
        // member list.
        _binding.familyRecyclerView.apply {
            try {
                this.setHasFixedSize(true)
                this.setItemViewCacheSize(10)
                this.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false).apply {
                    isItemPrefetchEnabled = true
                    initialPrefetchItemCount = 10
                }

                // Without a state for the current user, no adapter is created; initializeListeners
                // checks for this before attaching the item click listener.
                val currentUserState = usersStates.find { state -> state.userId == currentUser?.id } ?: return@apply

                familyUserStatesAdapter = FamilyUserStatesAdapter(coroutineScope = this@FamilyFragment, familyMembersStates = usersStates, currentUserState = currentUserState)

                this.adapter = familyUserStatesAdapter

            } catch (error: Exception) {
                val message = "Error initializing family user states adapter/recycler view, cause: ${error.cause}"
                Logger.error(message, error)
            }

            // The stored circle avatar is loaded only when there is a current circle.
            launch { _binding.circleImageView.setImageBitmap(PicturesManager.getCircleAvatar(circle = currentCircle ?: return@launch)) }

        }

        _binding.editFamilyProfileView.setAnimation(R.raw.edit_profile_animation)
    }

    private fun initializeListeners() {
        // The dim overlay behind the sheet swallows every touch and closes the sheet.
        _binding.bottomSheetIncluder.overlayView.setOnTouchListener { _, _ ->
            hideBottomSheet()
            return@setOnTouchListener true // Consume the touch event
        }

        _binding.circleImageView.setOnClick {
            // Outside editing mode, tapping the avatar does nothing.
            if (!isEditingMode) return@setOnClick

            _binding.galleryImageView.hideKeyboard()
            showBottomSheet()
        }

        _binding.galleryImageView.setOnClick {
            // The gallery icon forwards to the avatar click, so the same editing-mode gate
            // applies.
            _binding.circleImageView.performClick()
        }

        _binding.deleteFamilyParentView.setOnClick {
            showDeleteCircleDialog()
        }

        _binding.leaveFamilyParentView.setOnClick {
            showLeaveCircleDialog()
        }

        _binding.inviteFamilyParentView.setOnClick {
            try {
                AppEvent.logInviteMembersButtonClicked("from_circle_management_screen")
                InviteMemberFragment.start(this)
            } catch (error: Exception) {
                Logger.error(error)
            }
        }

        // The position indexes usersStates, where position 0 is the current user, and the chosen
        // user id travels to the member editing destination under KEY_USER_ID.
        if (this::familyUserStatesAdapter.isInitialized) familyUserStatesAdapter.setOnItemClickListener { _, position ->
            val itemId: String = usersStates[position].userId
            val bundle = Bundle().apply {
                putString(KEY_USER_ID, itemId)
            }
            findNavController().navigate(R.id.editCircleMemberFragment, bundle)
        }

        _binding.backButton.setOnClick {
            try {
                // The back button goes through the activity's back handling rather than popping
                // navigation directly.
                requireActivity().onBackPressed()
            } catch (error: Exception) {
                Logger.error("An error has occurred when clicking the places screen back button, cause: ${error.cause}", error)
            }
        }

        _binding.editFamilyProfileView.setOnClick {
            // The first press enters editing mode, shows a check icon and the gallery icon, and
            // enlarges the avatar from 140dp to 165dp; the second press saves.
            if (isEditingMode) {
                saveCircleImage()
            } else {
                isEditingMode = true
                _binding.editFamilyProfileView.setIcon(R.drawable.check_mark_icon)
                _binding.galleryImageView.show()

                _binding.circleImageView.let {
                    val params = (it.layoutParams as RelativeLayout.LayoutParams)
                    params.height = 165.dpToPixels().toInt()
                    params.width = 165.dpToPixels().toInt()
                    it.layoutParams = params
                }
            }
        }

        initializeCameraImageViewClickedListener()
        initializeGalleryImageViewClickedListener()
        initializeRemoveImageViewClickedListener()
    }

    private fun showLeaveCircleDialog() {
        try {
            // The left button leaves the circle in a coroutine; the right button only closes the
            // dialog.
            val dialog = DialogManager.createBasicDialog(
                context = requireContext(),
                titleResId = R.string.are_you_sure,
                bodyResId = R.string.leave_circle_dialog_message,
                leftButtonTextResId = R.string.leave,
                rightButtonTextResId = R.string.stay,
                backgroundColor = R.color.dialog_background,
                onLeftButtonClick = { launch { leaveCircleLogout() } },
                onRightButtonClick = {}
            )
            dialog.show()
        } catch (error: Exception) {
            Logger.error("Couldn't show logout dialog, cause: ${error.cause}, details: ${error.toStackTrance()} // full error:", error)
        }
    }

    private fun showDeleteCircleDialog() {
        try {
            // Same dialog layout as leave, but the left button deletes the circle instead.
            val dialog = DialogManager.createBasicDialog(
                context = requireContext(),
                titleResId = R.string.are_you_sure,
                bodyResId = R.string.delete_circle_dialog_message,
                leftButtonTextResId = R.string.delete,
                rightButtonTextResId = R.string.no,
                backgroundColor = R.color.dialog_background,
                onLeftButtonClick = { launch { deleteCircleLogout() } },
                onRightButtonClick = {}
            )
            dialog.show()
        } catch (error: Exception) {
            Logger.error("Couldn't show logout dialog, cause: ${error.cause}, details: ${error.toStackTrance()} // full error:", error)
        }
    }

    private fun hideBottomSheet() {
        // The overlay and the sheet state always change together, so the overlay is visible only
        // while the sheet is expanded.
        _binding.bottomSheetIncluder.overlayView.hide()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun showBottomSheet() {
        _binding.bottomSheetIncluder.overlayView.show()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun initializeCameraImageViewClickedListener() {
        _binding.bottomSheetIncluder.cameraButtonParentView.setOnClick {
            // The capture intent's result arrives in the camera launcher registered in onCreate;
            // the sheet closes right after launching.
            getImageFromCameraLauncher?.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
            hideBottomSheet()
        }
    }

    private fun initializeGalleryImageViewClickedListener() {
        _binding.bottomSheetIncluder.galleryButtonParentView.setOnClick {
            openGallery()
            hideBottomSheet()
        }
    }

    private fun initializeRemoveImageViewClickedListener() {
        // Clickability of this remove entry is controlled by updateRemoveImageView.
        _binding.bottomSheetIncluder.thirdButtonParentView.setOnClick {
            hideBottomSheet()

            launch { removeCircleAvatar() }
        }
    }

    /**
     * When the circle has no picture, the remove entry is greyed out and made unclickable;
     * otherwise it uses the enabled icon and darker text. Runs at view setup and after each save.
     */
    internal fun updateRemoveImageView() {
        launch {
            if (currentCircle?.picture.isNullOrEmpty()) {
                _binding.bottomSheetIncluder.thirdItemImageView.setImageResource(R.drawable.ic_remove_profile_photo)
                _binding.bottomSheetIncluder.thirdItemTextView.setTextColor(
                    Resources.getColor(
                        R.color.gray
                    )
                )
                _binding.bottomSheetIncluder.thirdButtonParentView.isClickable = false
            } else {
                _binding.bottomSheetIncluder.thirdItemImageView.setImageResource(R.drawable.enabled_remove_profile_photo)
                _binding.bottomSheetIncluder.thirdItemTextView.setTextColor(
                    Resources.getColor(
                        R.color.gray_dark
                    )
                )
                _binding.bottomSheetIncluder.thirdButtonParentView.isClickable = true
            }
        }
    }

    private fun openGallery() {
        // Limits the system picker to images; the result arrives in the gallery launcher callback.
        getImageFromGalleryLauncher?.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private fun saveCircleImage() {
        launch {
            // When showNoInternetConnection returns true, the save stops before anything is
            // uploaded.
            if (DialogManager.showNoInternetConnection(context = context ?: return@launch)) {
                return@launch
            }

            try {
                if (circleImageBitmap == null) {
                    // With no pending image there is nothing to upload, so the press falls through
                    // to the back action.
                    activity?.onBackPressed()
                    return@launch
                }

                // The finally block hides this progress on every path, including the early return
                // when currentCircle is null.
                DialogManager.showProgress(context ?: return@launch, R.string.saving)

                // The image is center-cropped to 1024 by 1024 before being turned into bytes for
                // upload.
                circleImageBitmap = circleImageBitmap!!.centerCrop(1024, 1024)

                PicturesManager.updateCircleAvatar(circle = currentCircle ?: return@launch, pictureByteArray = circleImageBitmap!!.toByteArray())

                // Clearing the pending image before going back keeps onBackPressed from showing
                // the unsaved-changes dialog.
                circleImageBitmap = null

                _binding.circleImageView.setImageBitmap(PicturesManager.getCircleAvatar(circle = currentCircle))

                DialogManager.hideProgress()
                // A 100 ms pause separates hiding the progress from the back action.
                delay(100)
                activity?.onBackPressed()

                updateRemoveImageView()
            } catch (error: Exception) {
                // Any failure during crop, upload or reload is logged, and a general error dialog
                // is shown if a context is still attached.
                Logger.error(error)
                DialogManager.show(
                    context = context ?: return@launch,
                    contentResId = R.string.general_error_message,
                    buttonTextResId = R.string.close
                )
            } finally {
                DialogManager.hideProgress()
            }
        }
    }

    companion object {
        /**
         * Bundle key for the selected member's user id passed to the member editing destination.
         */
        val KEY_USER_ID = "userStateId"
    }
}
