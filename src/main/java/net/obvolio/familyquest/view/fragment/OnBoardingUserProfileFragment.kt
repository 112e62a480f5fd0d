/*
 * Collects the user's display name and an optional avatar during onboarding, saves the profile,
 * then navigates on. onCreate registers two result launchers, one for the camera and one for the
 * gallery. Their callbacks crop the chosen image in a dialog and store it in pictureBitmap. The
 * avatar opens a bottom sheet that offers camera, gallery or removal. A text watcher enables the
 * continue button, whose coroutine updates the user, uploads pictureBitmap if set, marks
 * onboarding done and picks the next screen. All coroutines run on the main dispatcher under one
 * Job, which onDestroy cancels.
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

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.findNavController

import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.enums.LoginType
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentOnBoardingUserProfileBinding
import net.obvolio.familyquest.extension.centerCrop
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.extension.resizeRespectingAspectRatio
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.toByteArray
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.ViewUtils
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.listener.KeyboardListener
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Being its own CoroutineScope lets every launch here run on the main thread under job, so UI
 * fields can be touched directly inside coroutines.
 */
class OnBoardingUserProfileFragment : BaseFragment(),
                                      CoroutineScope,
                                      OnBackPressedListener {

  /**
   * Re-created from the bottom sheet view in every onCreateView. onBackPressed reads its state to
   * decide whether back closes the sheet or leaves the app.
   */
  private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

  /**
   * Inflated once and reused when the view is created again, so typed text survives returning to
   * this fragment. The keyboard listener checks isInitialized before touching it.
   */
  private lateinit var _binding: FragmentOnBoardingUserProfileBinding

  /**
   * Null means no custom avatar, and tryToUploadUserAvatar then skips the upload. It is set by the
   * launcher callbacks and cleared by the remove button or by cancelling the upload-retry dialog.
   */
  private var pictureBitmap: Bitmap? = null

  /**
   * Assigned in onCreate, because the Activity Result API needs launchers registered before the
   * fragment is started.
   */
  private var getImageFromCameraLauncher: ActivityResultLauncher<Intent>? = null
  private var getImageFromGalleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null

  /**
   * Stays 0 until onViewCreated reads the real screen size. The keyboard listener treats 0 as a
   * signal to hide the bottom sheet.
   */
  private var screenHeight = 0

  /** Job of the coroutine currently executing **/
  private val job = Job()
  /** The CoroutineContext used by this Fragment **/
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + job

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // A null uri means the user left the picker without choosing, so nothing changes.
    getImageFromGalleryLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
      uri ?: return@registerForActivityResult

      // Decoding happens synchronously on the main thread before the coroutine starts. A null
      // bitmap makes the let skip the crop dialog and end the coroutine.
      val rawPicture = Bitmaps.rawFromUri(requireContext(), uri)

      launch {
        // A null crop result means the dialog was dismissed; pictureBitmap and the avatar view
        // keep what they had.
        pictureBitmap = rawPicture?.let { DialogManager.showCropImageDialog(it) } ?: return@launch
        // Gallery images are shrunk to fit a 512 by 512 box while keeping their proportions. The
        // camera path below does no such resize.
        pictureBitmap = pictureBitmap?.resizeRespectingAspectRatio(
                maxWidth = 512,
                maxHeight = 512
        ) ?: return@launch

        _binding.avatarImageView.setImageBitmap(pictureBitmap)
        // Enables the sheet's remove option and adds the avatar border only after an image has
        // been accepted.
        updateUserImageHolderView()
      }
    }

    // ACTION_IMAGE_CAPTURE without an output Uri returns a small bitmap in the "data" extra. Any
    // other result, including a cancelled capture, fails the cast chain and is ignored.
    getImageFromCameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
      result.data?.extras?.get("data")
              ?.let { it as? Bitmap }
              ?.let { bitmap ->
                launch {
                  pictureBitmap = DialogManager.showCropImageDialog(bitmap) ?: return@launch

                  _binding.avatarImageView.setImageBitmap(pictureBitmap)
                  updateUserImageHolderView()
                }
              }
    }
  }

  override fun onCreateView(
          inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)

    // On reuse, the root is detached from its previous parent first, because a view that already
    // has a parent cannot be added to a new container.
    if (!::_binding.isInitialized) {
      _binding = FragmentOnBoardingUserProfileBinding.inflate(layoutInflater)
    } else {
      (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
      (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
    }

    // Starts the continue button in the disabled, tinted look that the text watcher uses for empty
    // input.
    _binding.continueButtonParentView.background =
            Resources.getDrawableWithTint(R.drawable.shape_orange_gradient, R.color.disabled_button_bg_color)
    _binding.continueTextView.isEnabled = false
    _binding.continueTextView.isClickable = false

    bottomSheetBehavior =
            BottomSheetBehavior.from(_binding.bottomSheetCreateUser.bottomSheet).apply {
              state = BottomSheetBehavior.STATE_HIDDEN
            }

    return _binding.root
  }

  override fun onViewCreated(
          view: View, savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    // Without an activity, onViewCreated returns here and neither views nor listeners get set up.
    screenHeight =
            DisplayUtils.getRealScreenSize(activity ?: return).height.toInt()

    FirebaseAppEventsManager.AppEvent.logUserNameEnterScreenShowed()

    initializeViews()
    initializeListeners()
  }

  override fun onResume() {
    super.onResume()
  }

  /**
   * Consumes back in both branches. An open sheet is just closed. Otherwise finishAffinity closes
   * the whole task, so back never reaches earlier screens.
   */
  override fun onBackPressed(): Boolean {
    if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
      _binding.bottomSheetCreateUser.overlayView.hide()
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
      return true
    } else {
      // User exit point
      activity?.finishAffinity()
    }
    return true
  }

  /**
   * Shared by both launcher callbacks once a crop succeeds. It is the counterpart of the reset
   * done by the remove button.
   */
  fun updateUserImageHolderView() {
    with(_binding.bottomSheetCreateUser) {
      thirdButtonParentView.isClickable = true
      thirdItemImageView.setImageResource(R.drawable.enabled_remove_profile_photo)
    }

    with(_binding.avatarImageView) {
      borderWidth = 3.dpToPixels().toInt()
    }
  }

  /**
   * Cancelling job stops pending crop and save coroutines. Any launch after this, on the cancelled
   * parent, is cancelled at once.
   */
  override fun onDestroy() {
    job.cancel()
    super.onDestroy()
  }

  /**
   * ADJUST_RESIZE shrinks the layout above the keyboard instead of letting the keyboard cover the
   * name field.
   */
  private fun initializeViews() {
    // Set the window soft input mode
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    // The default avatar is drawn on every view creation, regardless of pictureBitmap.
    _binding.avatarImageView.setImageBitmap(Bitmaps.fromVectorDrawable(R.drawable.default_avatar))
    _binding.bottomSheetCreateUser.bottomSheetTitle.text = Resources.getString(R.string.profile_photo)
    ViewUtils.hideKeyBoardFromView(activity ?: return)
  }

  private fun initializeListeners() {
    (activity as? MainActivity)?.setOnKeyboardStateChangedListener(object : KeyboardListener {
      override fun onKeyboardShown(keyboardHeight: Int) {
        if (!::_binding.isInitialized) return

        // The sheet is hidden only while screenHeight is still 0, meaning onViewCreated has not
        // stored the screen height yet.
        if (screenHeight == 0) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        }

        ViewUtils.focusEditText(_binding.userNameEditText)

        _binding.welcomeTextView.hide()
      }

      override fun onKeyboardHidden() {
        if (!::_binding.isInitialized) return

        ViewUtils.clearFocusEditText(_binding.userNameEditText)

        _binding.welcomeTextView.show()
      }
    })

    initializeBottomSheetListeners()

    // Hides the keyboard before expanding the sheet so the two do not overlap.
    // openGalleryImageView reaches this same handler through performClick.
    _binding.avatarImageView.setOnClick {
      ViewUtils.hideKeyBoardFromView(activity ?: return@setOnClick)

      _binding.bottomSheetCreateUser.overlayView.show()

      bottomSheetBehavior.apply {
        state = BottomSheetBehavior.STATE_EXPANDED
      }
    }

    // Returning true consumes every touch on the overlay, so views beneath it cannot be tapped
    // while the sheet is open. The sheet callback hides the overlay once the state reaches HIDDEN.
    _binding.bottomSheetCreateUser.overlayView.setOnTouchListener { _, _ ->
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
      true
    }

    bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
      override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
          BottomSheetBehavior.STATE_HIDDEN -> _binding.bottomSheetCreateUser.overlayView.hide()
        }
      }

      override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    })

    // The click logs the event and then runs the suspending save flow inside a coroutine.
    _binding.continueTextView.setOnClick {
      launch {
        FirebaseAppEventsManager.AppEvent.logCreateUserButtonClicked()

        onContinueButtonClick()
      }
    }

    _binding.userNameEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      // Only emptiness is checked here. For example, "  " enables the button, but
      // onContinueButtonClick trims it to "" and shows empty_name_error instead of saving.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        _binding.userNameEditText.error = null
        if (s.isNotNullNorEmpty()) {
          _binding.continueTextView.isEnabled = true
          _binding.continueTextView.isClickable = true
          _binding.shadowView.show()
          _binding.continueButtonParentView.background =
                  Resources.getDrawable(R.drawable.shape_orange_gradient)
        } else {
          _binding.continueTextView.isEnabled = false
          _binding.continueTextView.isClickable = false
          _binding.shadowView.hide()
          _binding.continueButtonParentView.background =
                  Resources.getDrawableWithTint(R.drawable.shape_orange_gradient, R.color.disabled_button_bg_color)
        }
      }

      override fun afterTextChanged(s: Editable?) {}
    })

    _binding.openGalleryImageView.setOnClick {
      _binding.avatarImageView.performClick()
    }
  }

  private fun initializeBottomSheetListeners() {
    // The sheet closes immediately, before any image result arrives.
    _binding.bottomSheetCreateUser.cameraButtonParentView.setOnClick {
      getImageFromCameraLauncher?.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
      _binding.bottomSheetCreateUser.overlayView.hide()
    }

    _binding.bottomSheetCreateUser.galleryButtonParentView.setOnClick {
      openGallery()
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
      _binding.bottomSheetCreateUser.overlayView.hide()
    }

    // Restores the state that existed before any picture was chosen: no bitmap, default image, no
    // border, and remove disabled again.
    _binding.bottomSheetCreateUser.thirdButtonParentView.setOnClick {
      pictureBitmap = null
      _binding.avatarImageView.setImageBitmap(Bitmaps.fromVectorDrawable(R.drawable.default_avatar))
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
      _binding.bottomSheetCreateUser.overlayView.hide()

      _binding.bottomSheetCreateUser.thirdButtonParentView.isClickable = false
      _binding.bottomSheetCreateUser.thirdItemImageView.setImageResource(R.drawable.ic_remove_profile_photo)

      _binding.avatarImageView.borderWidth = 0
    }
  }

  /**
   * Returns early without an activity or without a connection. Otherwise the whole save runs in
   * one try, so any failure ends in a single retry dialog path.
   */
  private suspend fun onContinueButtonClick() {
    val currentActivity = activity ?: return
    ViewUtils.hideKeyBoardFromView(currentActivity)

    // User has no internet connection, abort operation
    if (DialogManager.showNoInternetConnection(currentActivity)) return

    // coroutineScope keeps failures inside this function, so the catch below sees exceptions from
    // updateUser and the one rethrown by tryToUploadUserAvatar.
    coroutineScope {
      try {
        val userName = _binding.userNameEditText.text.toString().trim()

        if (userName.isBlank()) {
          _binding.rootView.requestFocus()
          _binding.userNameEditText.error = getString(R.string.empty_name_error)

          return@coroutineScope
        }

        DialogManager.showProgress(activity ?: return@coroutineScope, R.string.updating_profile)

        // Passes the existing picture URL so updating the name keeps the current avatar. The
        // returned user replaces currentUser.
        currentUser = UserManager.updateUser(
                fcmToken = Preferences.FCMToken,
                avatarUrl = currentUser?.picture,
                name = userName
        )
        Preferences.setUserName(true)

        FirebaseAppEventsManager.AppEvent.logSignUpSuccessEvent(LoginType.PHONE_NUMBER.name.lowercase())

        // Its Boolean result is ignored here. A failed upload rethrows, so the profile-updated
        // flag is not set and navigation does not happen, although the name update has already
        // been saved.
        tryToUploadUserAvatar()

        // This marks it as done! The onboarding is now marked as completed.
        Preferences.setUserProfileUpdated(true)

        DialogManager.hideProgress()

        navigateToCorrectFragment()
      } catch (e: Exception) {
        // Retry calls performClick on continue, which reruns the entire flow, including
        // updateUser.
        FirebaseAppEventsManager.AppEvent.logSignUpFailedEvent(LoginType.PHONE_NUMBER.name.lowercase())

        DialogManager.hideProgress()
        ViewUtils.hideKeyBoardFromView(currentActivity)

        Logger.error(e)

        DialogManager.show(
                activity ?: return@coroutineScope,
                R.string.could_not_create_user_title,
                R.string.could_not_create_user_message,
                R.string.retry,
                {
                  it.dismiss()
                  _binding.continueTextView.performClick()
                },
                R.string.cancel,
                { it.dismiss() }
        )
      }
    }
  }

  /**
   * Returns true when there is nothing to upload or the upload succeeds. It returns false when the
   * activity is gone, and otherwise rethrows after offering a retry.
   */
  private suspend fun tryToUploadUserAvatar(): Boolean {
    pictureBitmap ?: return true

    try {
      activity ?: return false

      // The cropped result overwrites pictureBitmap, so a retry starts from the already cropped
      // image.
      pictureBitmap = pictureBitmap!!.centerCrop(1024, 1024)
      PicturesManager.updateUserAvatar(pictureByteArray = pictureBitmap!!.toByteArray())
    } catch (e: Exception) {
      activity?.let { activity ->
        DialogManager.show(
                activity,
                R.string.retry_image_upload_title,
                R.string.retry_image_upload,
                R.string.retry,
                {
                  it.dismiss()
                  _binding.continueTextView.performClick()
                },
                R.string.cancel,
                {
                  // Cancelling drops the picture, so the next continue tap skips the upload
                  // entirely.
                  pictureBitmap = null
                  _binding.avatarImageView.setImageBitmap(Bitmaps.fromVectorDrawable(R.drawable.default_avatar))

                  it.dismiss()
                }
        )

        Logger.error(e)
        throw e
      }

      return false
    }

    return true
  }


  /**
   * Checks are made in priority order: a pending invitation code wins over an existing circle, and
   * with neither the user goes to the create-or-join screen.
   */
  private fun navigateToCorrectFragment() {
    if (Preferences.invitationCode != null) {
      findNavController().navigate(R.id.joinCircleFragment)

    } else if (Preferences.hasCurrentCircle()) {
      findNavController().navigate(R.id.homeScreen)

    } else {
      findNavController().navigate(R.id.createOrJoinCircleScreen)
    }
  }

  private fun openGallery() {
    // ImageOnly limits the system picker to images, so the callback never receives a video uri.
    getImageFromGalleryLauncher?.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
  }
}
