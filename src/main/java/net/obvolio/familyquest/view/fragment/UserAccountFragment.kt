/*
 * Runs the account screen where the signed-in user views and edits their display name and avatar,
 * checks email verification, and reaches the birthday, privacy-settings, change-email and
 * delete-account actions. onCreate registers the gallery and camera launchers, onCreateView
 * inflates or reuses the binding and starts the bottom sheet hidden, and onViewCreated launches a
 * coroutine that fills the views, wires the listeners and can jump straight into edit mode. The
 * flag editProfileViewShowing decides whether the round edit button opens edit mode or saves. A
 * picked image waits in userImageBitmap until saveUserProfileChanges uploads it through
 * updatePicture, or until onBackPressed discards it. Bare launch calls run on Dispatchers.Main
 * plus job, which onDestroy cancels, while the email actions use lifecycleScope.
 */
package net.obvolio.familyquest.view.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CountryCodeManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentUserAccountBinding
import net.obvolio.familyquest.extension.centerCrop
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.hideKeyboard
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.toByteArray
import net.obvolio.familyquest.extension.toStackTrance
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.ViewUtils
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.view.manager.SnackBarManager
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Being a CoroutineScope lets the methods below call launch directly; OnBackPressedListener lets
 * the host ask this fragment to consume a back press.
 */
class UserAccountFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        /**
         * Argument key: when true, onViewCreated opens edit mode and then the image-source bottom
         * sheet, so the user lands on picking a photo.
         */
        const val KEY_FROM_ADD_PHOTO_CARD = "fromAddPhotoCard"
    }

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Kept across view recreations: onCreateView reuses it instead of inflating again, so text,
     * sizes and visibility survive returning to this screen.
     */
    lateinit var _binding: FragmentUserAccountBinding
    /**
     * The avatar as last loaded from PicturesManager; the discard path in onBackPressed puts it
     * back on avatarImageView.
     */
    lateinit var originalUserImageBitmap: Bitmap
    /**
     * The picked but unsaved avatar; non-null means there is an unsaved image change, which
     * onBackPressed and saveUserProfileChanges both check.
     */
    var userImageBitmap: Bitmap? = null
    private var fromAddPhotoCard: Boolean = false

    private var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? =
        null
    private var getImageFromCameraLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * True while edit mode is on; the round button saves when true and enters edit mode when
     * false.
     */
    private var editProfileViewShowing: Boolean = false

    private val job = Job()

    /**
     * Main plus job keeps the view work in bare launch blocks on the main thread, and all of it
     * stops once onDestroy cancels job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launchers are registered in onCreate because registerForActivityResult must be called
        // before the fragment is started; the click listeners only launch them.
        this.getImageFromGalleryLauncher =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
                uri ?: return@registerForActivityResult
                // The decoded image becomes the pending avatar before CropResultLambda runs with
                // this fragment.
                val bitmap = Bitmaps.rawFromUri(requireContext(), uri)
                this.userImageBitmap = bitmap
                launch {
                    CropResultLambda(this@UserAccountFragment)()
                }
            }

        this.getImageFromCameraLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val bitmap = result.data?.extras?.get("data") as? Bitmap
                    ?: return@registerForActivityResult
                launch {
                    ImageCropLambda(bitmap, this@UserAccountFragment)()
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view: View?

        if (!this::_binding.isInitialized) {
            this._binding = FragmentUserAccountBinding.inflate(layoutInflater)
            view = this._binding.root

        } else {
            view = this._binding.root
            (view.parent as? ViewGroup)?.removeView(view)
            (view.parent as? ViewGroup)?.endViewTransition(view)
        }

        // The behavior is rebuilt on every view creation and reset to hidden, so the sheet never
        // reappears open.
        this.bottomSheetBehavior = BottomSheetBehavior.from(_binding.bottomSheetIncluder.bottomSheet)
        this.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseAppEventsManager.AppEvent.logAccountSettingsScreenShowed()

        // ADJUST_RESIZE shrinks the layout for the keyboard so the name field stays visible while
        // typing.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        launch {

            UserManager.getUserConfigImmediately().birthDate
            // The birthday row is shown in every case once the user config call above has
            // returned.
            _binding.birthdaySettingsView.show()

            initializeViews()
            initializeListener()

            // Order matters: the edit-button click enters edit mode and shows whiteOverlayView.
            // The edit-image click is then forwarded to avatarImageView, which sees the overlay
            // visible, does not toggle again, and opens the bottom sheet if online.
            arguments?.let {
                this@UserAccountFragment.fromAddPhotoCard =
                    it.getBoolean(KEY_FROM_ADD_PHOTO_CARD, false)
                if (fromAddPhotoCard) {
                    _binding.editProfileParentView._binding.roundedButtonView.performClick()
                    _binding.editUserImageImageView.performClick()
                }
            }
        }
    }

    /**
     * Verification is rechecked on every resume, so after returning from the change-email screen
     * or a mail app the buttons match the current state.
     */
    override fun onResume() {
        super.onResume()

        val isEmailVerified = FirebaseManager.isEmailVerified()

        // A verified email hides both the change and verify buttons; otherwise both are shown.
        if (isEmailVerified) {
            _binding.changeEmailButtonParentView.hide()
            _binding.verifyEmailButtonParentView.hide()
        } else {
            _binding.changeEmailButtonParentView.show()
            _binding.verifyEmailButtonParentView.show()
        }

        lifecycleScope.launch {
            // The flag read above is passed on, so the check works from the same value that set
            // the buttons.
            checkEmailVerification(isEmailVerified)
        }
    }

    override fun onDestroy() {
        // Cancels every coroutine started through this fragment's own scope before the fragment is
        // torn down.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Priority order: an expanded sheet closes first, then an unsaved image asks for confirmation,
     * then edit mode exits. Returning true consumes the press; false lets the host handle it.
     */
    override fun onBackPressed(): Boolean {
        // isInitialized guards a back press that arrives before onCreateView has built the
        // behavior.
        if (this::bottomSheetBehavior.isInitialized && bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            _binding.bottomSheetIncluder.overlayView.hide()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            return true

        } else if (userImageBitmap != null) {
            val context = context ?: return false
            val gender = getCurrentUser()?.gender

            DialogManager.show(
                context, R.string.user_did_not_save_title, R.string.user_did_not_save,
                positiveButtonTextResId = R.string.yes, positiveButtonAction = { dialog ->

                    _binding.avatarImageView.setImageBitmap(originalUserImageBitmap)

                    userImageBitmap = null

                    dialog.dismiss()

                    activity?.onBackPressed()

                }, negativeButtonTextResId = R.string.no, negativeButtonAction = { it.dismiss() }, gender = gender
            )

            return true

        } else if (editProfileViewShowing) {
            hideEditUserProfileView()
            return true
        }

        // Nothing to undo here, so the host handles back normally.
        return false
    }

    /* ---------- Private Functions ---------- */

    private fun initializeViews() {

        // The close button is shown only in edit mode, where it replaces the back arrow.
        _binding.closeButton.setIcon(R.drawable.close_icon)
        _binding.closeButton.setImagePadding(4.dpToPixels().toInt())

        // Outside edit mode the round button plays an animation; showEditUserProfileView swaps it
        // for a check icon.
        _binding.editProfileParentView.setAnimation(R.raw.edit_profile_animation)

        // The 6dp border is drawn only when the user has a picture; updateRemoveImageView and
        // hideEditUserProfileView apply the same rule.
        if (getCurrentUser()?.picture == null) {
            _binding.avatarImageView.borderWidth = 0
        } else {
            _binding.avatarImageView.borderWidth = 6.dpToPixels().toInt()
        }

        ViewUtils.clearFocusEditText(_binding.userNameEditText)

        updateRemoveImageView()

        // Default prompt, replaced below by the account email when email sign-in is linked.
        _binding.emailAccountValueTextView.text =
            Resources.getString(R.string.tv_add_another_authentication_method, getCurrentUser()!!.gender)

        // Everything below, including the avatar load and the privacy row, runs only when the
        // current user has a fullName.
        getCurrentUser()?.fullName?.let {
            _binding.userNameEditText.setText(it)
            _binding.userNameEditText.setSelection(it.length)

            if (FirebaseManager.isLinkedOrSignedInWithEmail()) {
                _binding.emailAccountValueTextView.text = FirebaseManager.firebaseUser?.email
                _binding.linkEmailParentView.show()
            }

            if (FirebaseManager.isLinkedOrSignedInWithPhoneNumber()) {
                _binding.phoneAccountHintTextView.text = getCurrentUser()?.phoneNumber
                _binding.linkPhoneParentView.show()
            }

            _binding.userNameEditText.requestFocus()

            // Raises the bottom sheet above later siblings such as the white overlay, so it draws
            // and takes touches on top.
            _binding.bottomSheetIncluder.root.bringToFront()
            _binding.bottomSheetIncluder.root.invalidate()


            launch {
                // isAboveThirteen must be exactly true, so null counts as false. The privacy row
                // then needs a GDPR country, a circle that is only freemium, and AdMob enabled in
                // remote config; missing any one of them leaves it hidden.
                val isGDPRRequired = (UserManager.getUserConfigImmediately().isAboveThirteen == true
                        && CountryCodeManager.isGDPRCountry())

                if (isGDPRRequired) {
                    val circle = getCurrentCircle()
                    val isAdmobEnabled = circle != null
                            && circle.isOnlyFreemium()
                            && RemoteConfigManager.isAdmobEnabled

                    if (isAdmobEnabled) _binding.privacySettingsView.show()
                }

                // Loads the stored avatar and keeps it as the restore point for discarding a
                // picked image.
                originalUserImageBitmap = PicturesManager.getUserAvatar(getCurrentCircle(), getCurrentUser())
                _binding.avatarImageView.setImageBitmap(originalUserImageBitmap)
            }
        }
    }

    private fun initializeListener() {
        _binding.closeButton.setOnClick { hideEditUserProfileView() }

        _binding.changeEmailTextView.setOnClick {
            findNavController().navigate(R.id.changeEmailScreen)
        }

        _binding.verifyEmailTextView.setOnClick {
            // Without a timeline date the cooldown can't be measured, so the tap is ignored.
            val now = TimelineManager.getDate() ?: return@setOnClick
            val lastEmailVerificationRequest = Preferences.getLastRequestVerificationEmailInfo()

            // Cooldown of 70 seconds per email. A request at 0s followed by a tap at 45s for the
            // same address gives 45 < 70, so a toast shows. A tap at 80s, or any tap after the
            // email changed, sends again.
            if (lastEmailVerificationRequest != null
                && lastEmailVerificationRequest.second == FirebaseManager.authFirebase.currentUser?.email
                && DateUtils.getDateDiff(lastEmailVerificationRequest.first, now, TimeUnit.SECONDS) < 70
            ) {

                DialogManager.hideProgress()

                Toast.makeText(
                    requireContext(),
                    String.format(
                        Resources.getString(R.string.can_not_send_new_verification_email),
                        FirebaseManager.authFirebase.currentUser?.email
                    ),
                    Toast.LENGTH_LONG
                ).show()

                return@setOnClick
            }

            // EmailVerificationLambda runs on lifecycleScope rather than the fragment's job scope.
            lifecycleScope.launch {
                EmailVerificationLambda(this@UserAccountFragment)()
            }
        }

        _binding.birthdaySettingsView.setOnClick {
            DialogManager.showUpdateBirthdayDialog(context = requireContext(), coroutineScope = this)
        }

        // One button for both steps: the first tap enters edit mode, and the tap on the check icon
        // saves.
        _binding.editProfileParentView._binding.roundedButtonView.setOnClick {

            when (editProfileViewShowing) {
                true -> saveUserProfileChanges()
                false -> showEditUserProfileView()
            }
        }

        _binding.privacySettingsView.setOnClick {
            findNavController().navigate(R.id.privacySettingsFragment)
        }

        _binding.userNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Clears the empty-name error from saveUserProfileChanges as soon as non-blank
                    // text is typed.
                    if (!s.isBlank()) _binding.userNameEditText.error = null
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        _binding.userNameEditText.setOnClick {
            // whiteOverlayView visibility stands in for edit mode: tapping the name field outside
            // edit mode enters it.
            if (_binding.whiteOverlayView.visibility != View.VISIBLE)
                _binding.editProfileParentView._binding.roundedButtonView.performClick()
        }

        // Returning true consumes every touch on the overlay, blocking the views behind it, and
        // also closes the sheet.
        _binding.whiteOverlayView.setOnTouchListener { _, _ ->
            hideBottomSheet()
            true
        }

        initializeBackImageViewClickedListener()
        initializeCameraImageViewClickedListener()
        initializeGalleryImageViewClickedListener()
        initializeRemoveImageViewClickedListener()
        initializeUserImageViewClickedListener()
        // Needs bottomSheetBehavior, which onCreateView sets before onViewCreated runs this.
        initializeBottomSheetStateChangeListener()
        initializeOverlayViewClickedListener()
        initializeDeleteAccountParentViewClickedListener()
        initializeSaveTextViewClickedListener()
    }

    private fun initializeDeleteAccountParentViewClickedListener() {
        _binding.deleteAccountParentView.setOnClick {
            val context = context ?: return@setOnClick
            // showNoInternetConnection returns true when offline; the deletion dialog is then
            // skipped.
            val isNoInternet = DialogManager.showNoInternetConnection(context)
            if (isNoInternet) return@setOnClick
            showDeleteAccountDialog()
        }
    }

    private fun initializeBackImageViewClickedListener() {
        _binding.backImageView.setOnClick {
            activity?.onBackPressed()
        }
    }

    private fun initializeOverlayViewClickedListener() {
        // Touching the dimmed area behind the sheet closes it; true stops the touch reaching views
        // underneath.
        _binding.bottomSheetIncluder.overlayView.setOnTouchListener { _, _ ->
            hideBottomSheet()
            true
        }
    }

    private fun initializeCameraImageViewClickedListener() {
        _binding.bottomSheetIncluder.cameraButtonParentView.setOnClick {
            // The sheet closes right after launching; the photo comes back through the launcher
            // registered in onCreate.
            getImageFromCameraLauncher?.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
            hideBottomSheet()
        }
    }

    private fun initializeGalleryImageViewClickedListener() {
        _binding.bottomSheetIncluder.galleryButtonParentView.setOnClick {
            // ImageOnly keeps videos out of the picker.
            val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            getImageFromGalleryLauncher?.launch(request)
            hideBottomSheet()
        }
    }

    private fun initializeRemoveImageViewClickedListener() {
        // Remove-photo option; updateRemoveImageView makes this row unclickable when the user has
        // no picture.
        _binding.bottomSheetIncluder.thirdButtonParentView.setOnClick {
            hideBottomSheet()
            launch {
                RemoveAvatarLambda(this@UserAccountFragment)()
            }
        }
    }

    private fun initializeUserImageViewClickedListener() {
        _binding.avatarImageView.setOnClick {
            // An avatar tap outside edit mode first enters edit mode, then opens the image-source
            // sheet if online.
            if (_binding.whiteOverlayView.visibility != View.VISIBLE) {
                _binding.editProfileParentView._binding.roundedButtonView.performClick()
            }

            _binding.userNameEditText.hideKeyboard()
            val context = context ?: return@setOnClick
            val isNoInternet = DialogManager.showNoInternetConnection(context)

            if (isNoInternet) {
                return@setOnClick
            } else {
                showBottomSheet()
            }
        }

        // Both the avatar frame and the edit-image icon forward to the avatar, so all three share
        // one path.
        _binding.userImageParentView.setOnClick {
            _binding.avatarImageView.performClick()
        }

        _binding.editUserImageImageView.setOnClick {
            _binding.avatarImageView.performClick()
        }
    }

    private fun initializeBottomSheetStateChangeListener() {
        bottomSheetBehavior.addBottomSheetCallback(BottomSheetStateChangeCallback())
    }

    private fun hideBottomSheet() {
        // The overlay's visibility is changed together with the sheet state, as in showBottomSheet
        // and onBackPressed, so they never disagree.
        _binding.bottomSheetIncluder.overlayView.hide()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun showBottomSheet() {
        _binding.bottomSheetIncluder.overlayView.show()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private suspend fun updatePicture() = coroutineScope {
        // Without a pending image the Elvis returns before any upload. Otherwise the image is
        // center-cropped to 1024x1024 before encoding.
        userImageBitmap = userImageBitmap?.centerCrop(1024, 1024) ?: return@coroutineScope
        val imageAsByes = userImageBitmap!!.toByteArray()

        PicturesManager.updateUserAvatar(imageAsByes)

        // Clearing the pending image marks the change as saved, so onBackPressed stops asking for
        // confirmation.
        userImageBitmap = null

        // Reloads the avatar through PicturesManager rather than reusing the cropped bitmap, so
        // the view shows what that manager returns.
        originalUserImageBitmap = PicturesManager.getUserAvatar(getCurrentCircle(), getCurrentUser())

        _binding.avatarImageView.setImageBitmap(originalUserImageBitmap)

        val userState = getCurrentUser()!!.getUserStateImmediately() ?: return@coroutineScope
        // The map marker is looked up by the user state's tag and updated so the map shows the new
        // avatar.
        val marker = MapManager.usersMarkers[userState.userMarkerTag]
        userState.updateMarkerIcon(marker)
    }

    fun updateRemoveImageView() {
        launch {
            // A null or empty picture grays out the remove row, makes it unclickable and drops the
            // avatar border; otherwise the row is enabled with a 6dp border.
            if (getCurrentUser()?.picture.isNullOrEmpty()) {
                _binding.bottomSheetIncluder.thirdItemImageView.setImageResource(R.drawable.ic_remove_profile_photo)
                _binding.bottomSheetIncluder.thirdItemTextView.setTextColor(Resources.getColor(R.color.gray))
                _binding.bottomSheetIncluder.thirdButtonParentView.isClickable = false
                _binding.avatarImageView.borderWidth = 0

            } else {
                _binding.bottomSheetIncluder.thirdItemImageView.setImageResource(R.drawable.enabled_remove_profile_photo)
                _binding.bottomSheetIncluder.thirdItemTextView.setTextColor(Resources.getColor(R.color.gray_dark))
                _binding.bottomSheetIncluder.thirdButtonParentView.isClickable = true
                _binding.avatarImageView.borderWidth = 6.dpToPixels().toInt()
            }
        }
    }

    /**
     * Edit mode grows the avatar from 120dp to 180dp and widens the margins;
     * hideEditUserProfileView sets the matching smaller values back.
     */
    private fun showEditUserProfileView() {
        this.editProfileViewShowing = true

        _binding.accountRootView.setBackgroundResource(R.color.white_overlay_80)
        _binding.avatarImageView.isEnabled = true
        _binding.avatarImageView.isClickable = true
        _binding.whiteOverlayView.show()

        _binding.titleTextView.text = Resources.getString(R.string.edit)

        _binding.userImageParentView.updateLayoutParams<LinearLayout.LayoutParams> {
            width = 180.dpToPixels().toInt()
            height = 180.dpToPixels().toInt()
            bottomMargin = 32.dpToPixels().toInt()
        }

        _binding.titleParentView.updateLayoutParams<LinearLayout.LayoutParams> {
            bottomMargin = 60.dpToPixels().toInt()
        }

        _binding.userNameEditText.updateLayoutParams<LinearLayout.LayoutParams> {
            bottomMargin = 100.dpToPixels().toInt()
        }


        // The bordered background marks the name field as editable; it is removed again on exit.
        _binding.userNameEditText.background =
            Resources.getDrawable(R.drawable.shape_border_3dp_corner_10dp)

        _binding.editProfileParentView.hideAnimation()
        _binding.editProfileParentView.setIcon(R.drawable.check_mark_icon)

        _binding.editUserImageImageView.show()

        _binding.userNameEditText.isEnabled = true
        _binding.userNameEditText.isClickable = true

        ViewUtils.focusEditText(_binding.userNameEditText)

        _binding.backImageView.hide()
        _binding.closeButton.show()
    }

    /**
     * Leaving edit mode resets the name field to the stored fullName, dropping unsaved typing, and
     * reloads the stored avatar.
     */
    fun hideEditUserProfileView() {
        this.editProfileViewShowing = false

        _binding.accountRootView.setBackgroundResource(R.color.white)
        _binding.whiteOverlayView.hide()

        _binding.titleTextView.text = Resources.getString(R.string.account)

        _binding.userImageParentView.updateLayoutParams<LinearLayout.LayoutParams> {
            width = 120.dpToPixels().toInt()
            height = 120.dpToPixels().toInt()
            bottomMargin = 16.dpToPixels().toInt()
        }

        _binding.titleParentView.updateLayoutParams<LinearLayout.LayoutParams> {
            bottomMargin = 32.dpToPixels().toInt()
        }

        _binding.userNameEditText.updateLayoutParams<LinearLayout.LayoutParams> {
            bottomMargin = 24.dpToPixels().toInt()
        }

        _binding.userNameEditText.background = null
        _binding.userNameEditText.hideKeyboard()

        _binding.editProfileParentView.setAnimation(R.raw.edit_profile_animation)

        _binding.editUserImageImageView.hide()
        ViewUtils.clearFocusEditText(_binding.userNameEditText)

        _binding.backImageView.show()
        _binding.closeButton.hide()

        getCurrentUser()?.fullName?.let {
            _binding.userNameEditText.setText(it)
            _binding.userNameEditText.setSelection(it.length)

            // Avatar reload errors are only logged; the screen keeps its current image.
            launch {
                try {
                    if (getCurrentUser()?.picture == null) {
                        _binding.avatarImageView.borderWidth = 0
                    } else {
                        _binding.avatarImageView.borderWidth = 6.dpToPixels().toInt()
                    }

                    originalUserImageBitmap = PicturesManager.getUserAvatar(getCurrentCircle(), getCurrentUser())
                    _binding.avatarImageView.setImageBitmap(originalUserImageBitmap)
                } catch (exception: Exception) {
                    Logger.error(exception)
                }
            }
        }
    }

    /**
     * Steps: offline check, name check, no-change check, progress dialog, name update, avatar
     * upload, snackbar, leave edit mode. The offline return sits outside try; every later return
     * or error goes through finally, which hides the progress dialog.
     */
    private fun saveUserProfileChanges() {
        launch {
            val context = context ?: return@launch
            val isNoInternet = DialogManager.showNoInternetConnection(context)

            if (isNoInternet) {
                return@launch
            }

            try {
                // Trimmed before comparing: with a stored name "Ann", typing " Ann " and picking
                // no image leads to the no-change dialog.
                val newName = _binding.userNameEditText.text.toString().trim()

                if (newName.isBlank()) {
                    _binding.userNameEditText.error = getString(R.string.empty_name_error)
                    return@launch
                }

                val isNameSame = newName == getCurrentUser()!!.fullName

                if (isNameSame && userImageBitmap == null) {
                    val context = this@UserAccountFragment.context ?: return@launch
                    DialogManager.show(
                        context, R.string.user_info_is_same, R.string.close
                    )
                    return@launch
                }

                val context2 = this@UserAccountFragment.context ?: return@launch
                DialogManager.showProgress(context2, R.string.saving)

                // Only a changed name calls updateUser, which also gets the FCM token and the
                // current picture URL.
                if (newName.isNotEmpty() && newName != getCurrentUser()!!.fullName) {
                    UserManager.updateUser(
                        fcmToken = Preferences.FCMToken,
                        avatarUrl = getCurrentUser()!!.picture,
                        name = newName
                    )

                    // Shows the name as stored after the update rather than the raw typed text.
                    _binding.userNameEditText.setText(getCurrentUser()!!.fullName)
                }

                // Runs after the name update; does nothing when no image was picked.
                updatePicture()

                val message = Resources.getString(R.string.success_update_user_message)

                // If the fragment has left its activity, this returns before leaving edit mode;
                // finally still hides the progress dialog.
                val activity = activity ?: return@launch
                SnackBarManager.showSnackBar(message, activity = activity)

                _binding.closeButton.performClick()
                updateRemoveImageView()
                hideEditUserProfileView()

            } catch (error: Exception) {
                // Any failure in the name or avatar update is logged and shown as a generic error
                // dialog.
                Logger.error(error)
                this@UserAccountFragment.context?.let { context -> DialogManager.show(context, R.string.general_error_message, R.string.close) }
            } finally {
                DialogManager.hideProgress()
            }
        }
    }

    private fun showDeleteAccountDialog() {
        try {
            // requireContext throws when detached; the catch below logs that instead of crashing.
            val context = requireContext()

            val dialog = DialogManager.createBasicDialog(
                context = context,
                titleResId = R.string.are_you_sure,
                bodyResId = R.string.delete_account_message,
                leftButtonTextResId = R.string.yes,
                rightButtonTextResId = R.string.no,
                backgroundColor = R.color.dialog_background,
                onLeftButtonClick = { launch { confirmDeleteAccount() } }
            )

            dialog.show()

        } catch (exception: Exception) {
            val cause = exception.cause
            val fullStackTrace = exception.toStackTrance()

            Logger.error("Couldn't show logout dialog, cause: $cause, details: $fullStackTrace // full error:", exception)
        }
    }

    private fun initializeSaveTextViewClickedListener() {
    }
}
