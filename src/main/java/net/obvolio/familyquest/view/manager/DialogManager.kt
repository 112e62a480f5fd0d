/*
 * Builds and shows the app's popups in two ways: MaterialDialog windows put together by create and
 * the show overloads, and full-screen layouts placed into the customDialogParentView overlay of
 * MainActivity. The show overloads form a chain in which shorter forms fill in defaults and end in
 * one of three MaterialDialog builders that set title, message, buttons and the dark-mode
 * background. Overlay popups share one container, so most of them return early while it is
 * visible, then clear it, add their own layout and make it visible; they close by hiding the
 * container. One progress dialog is kept in a field and replaced or dismissed as needed. The
 * use-points dialog keeps its selection in local variables shared by the scroll listeners and the
 * plus and minus handlers, which reload user states and recompute the points shown.
 */
package net.obvolio.familyquest.view.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.android.gms.maps.model.LatLng
import com.theartofdev.edmodo.cropper.CropImageView
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.BroadcastMessageManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.AppUpdateNotAvilableOnStoreDialogLayoutBinding
import net.obvolio.familyquest.databinding.BasicDialogLayoutBinding
import net.obvolio.familyquest.databinding.BroadcastMessageDialogLayoutBinding
import net.obvolio.familyquest.databinding.CropImageDialogBinding
import net.obvolio.familyquest.databinding.DialogWithSkipButtonLayoutBinding
import net.obvolio.familyquest.databinding.JoinNewCirclePoupLayoutBinding
import net.obvolio.familyquest.databinding.PhoneAuthenticationFailedLayoutBinding
import net.obvolio.familyquest.databinding.QuestDetailsDialogLayoutBinding
import net.obvolio.familyquest.databinding.SubscriptionDialogLayoutBinding
import net.obvolio.familyquest.databinding.UpdatingBirthdayDialogLayoutBinding
import net.obvolio.familyquest.databinding.UsePointsDialogLayoutBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hideKeyboard
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.onGlobalLayout
import net.obvolio.familyquest.extension.percentOf
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.setOnVisibilityChangedListener
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.ViewUtils
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.CircleMembersAdapter
import net.obvolio.familyquest.view.adapter.UsePointsDialogAdapter

/**
 * Declared as an object, so progressDialog below is a single field shared by every caller in the
 * process.
 */
object DialogManager {

    private const val HIDDEN_CHARACTER: String = "\u200D"
    /**
     * The progress dialog currently on screen, or null; showProgress replaces it and hideProgress
     * clears it, so at most one exists at a time.
     */
    private var progressDialog: AlertDialog? = null

    /**
     * Returns true when no network is available, after showing a message dialog with the default
     * close button; returns false and shows nothing when online, so callers can stop early with if
     * (showNoInternetConnection(ctx)) return.
     */
    fun showNoInternetConnection(context: Context): Boolean {
        return if (!NetworkUtils.isNetworkAvailable()) {
            DialogManager.show(context, R.string.no_internet_connection)
            true
        } else false
    }

    /**
     * Shows the progress dialog inside withTimeout. Any exception thrown in the block, including
     * the TimeoutCancellationException raised when timeoutInMillis runs out first, lands in the
     * catch below, which hides the progress before running onTimeout.
     */
    suspend fun showProgressWithTimeout(
        context: Context,
        titleResId: Int,
        timeoutInMillis: Long,
        onTimeout: suspend () -> Unit
    ) {
        try {
            withTimeout(timeoutInMillis) {
                showProgress(context, titleResId)
            }
        } catch (e: Exception) {
            // Timed out or failed: drop the progress and let the caller react
            hideProgress()
            onTimeout()
        }
    }

    /**
     * Resolves the string resource first, so both entry points share the private builder below.
     */
    fun showProgress(context: Context, titleResId: Int) {
        showProgress(context, Resources.getString(titleResId))
    }

    private fun showProgress(context: Context, text: String) {
        try {
            Do.onMain {
                // The previous dialog is dismissed before the field is overwritten, so a repeated
                // call never leaves a window that hideProgress can no longer reach.
                progressDialog?.dismiss()
                progressDialog = AlertDialog.Builder(context)
                    .setMessage(text)
                    .setCancelable(false)
                    .create()
                progressDialog?.show()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun hideProgress() {
        try {
            Do.onMain {
                // The field is cleared after dismissing, so isProgressShown reports false and a
                // second hideProgress does nothing.
                progressDialog?.dismiss()
                progressDialog = null
            }
        } catch (e: Exception) {
            Logger.error("Error when dismissing progress dialog", e)
        }
    }

    /**
     * False both when no progress dialog exists and when the stored one has already been
     * dismissed.
     */
    fun isProgressShown(): Boolean {
        return progressDialog?.isShowing ?: false
    }

    /**
     * Builds, but does not show, a MaterialDialog around a custom layout or view inside a scroll
     * container. Because of noAutoDismiss, no press closes it on its own; closing is left to the
     * caller's click handlers.
     */
    fun create(
        context: Context,
        @LayoutRes layoutResId: Int? = null,
        view: View? = null,
        cancelOnTouchOutside: Boolean = false,
        cancelable: Boolean = false,
        @ColorRes backgroundDialogColor: Int? = null
    ): MaterialDialog {
        val dialog = MaterialDialog(context).customView(layoutResId, view, scrollable = true)
            .noAutoDismiss()
            .cancelOnTouchOutside(cancelOnTouchOutside)
            .cancelable(cancelable)
        // The dark background is applied only when dark mode is on and the current activity is
        // MainActivity; backgroundDialogColor then replaces the default dark colour. Outside that
        // case the colour argument has no effect.
        if (DarkModeManager.isDarkMode() && app.activeActivity is MainActivity) {
            if (backgroundDialogColor == null) {
                dialog.view.setBackgroundResource(R.color.dark_mode_bg_color)
            } else {
                dialog.view.setBackgroundResource(backgroundDialogColor)
            }
        }
        return dialog
    }

    /**
     * Same as create followed immediately by show.
     */
    fun show(
        context: Context,
        @LayoutRes layoutResId: Int? = null,
        view: View? = null,
        cancelOnTouchOutside: Boolean = false,
        cancelable: Boolean = false,
        @ColorRes backgroundDialogColor: Int? = null
    ): MaterialDialog = create(
        context,
        layoutResId,
        view,
        cancelOnTouchOutside,
        cancelable,
        backgroundDialogColor
    )
        .show { }

    /**
     * Entry of the message-only chain: a null buttonTextResId becomes R.string.close, the call
     * moves to the overload with a non-null button, which adds a null title and reaches the full
     * builder below.
     */
    fun show(
        context: Context,
        @StringRes contentResId: Int,
        @StringRes buttonTextResId: Int? = null,
        cancelOnTouchOutside: Boolean = false,
        gender: String? = null
    ): MaterialDialog = show(
        context,
        contentResId,
        buttonTextResId ?: R.string.close,
        cancelOnTouchOutside,
        gender
    )

    /**
     * Plain-text variant; the named arguments route it to the builder that takes titleResId and
     * contentText.
     */
    fun show(
        context: Context,
        contentText: String,
        @StringRes buttonTextResId: Int
    ): MaterialDialog = show(
        context,
        titleResId = null,
        contentText = contentText,
        positiveButtonTextResId = buttonTextResId
    )

    fun show(
        context: Context,
        @StringRes contentResId: Int,
        @StringRes buttonTextResId: Int,
        cancelOnTouchOutside: Boolean = false,
        gender: String? = null
    ): MaterialDialog = show(
        context,
        titleResId = null,
        contentResId = contentResId,
        positiveButtonTextResId = buttonTextResId,
        positiveButtonAction = null,
        cancelOnTouchOutside = cancelOnTouchOutside,
        gender = gender
    )

    /**
     * Titled one-button variant; buttonAction becomes the positive button's action, and null means
     * the button just dismisses.
     */
    fun show(
        context: Context,
        @StringRes titleResId: Int,
        @StringRes contentResId: Int,
        @StringRes buttonTextResId: Int,
        buttonAction: ((MaterialDialog) -> Unit)? = null,
        cancelOnTouchOutside: Boolean = false,
        gender: String? = null
    ): MaterialDialog = show(
        context,
        titleResId = titleResId,
        contentResId = contentResId,
        positiveButtonTextResId = buttonTextResId,
        positiveButtonAction = buttonAction,
        cancelOnTouchOutside = cancelOnTouchOutside,
        gender = gender
    )

    /**
     * Full builder for resource content. The message goes through
     * getCorrectResourceIdByApplicationLanguage with gender, so one contentResId can resolve to a
     * different string per language and gender. Buttons without an action dismiss the dialog,
     * which is needed because noAutoDismiss stops MaterialDialog from doing it.
     */
    fun show(
        context: Context,
        @StringRes titleResId: Int?,
        @StringRes contentResId: Int,
        @StringRes positiveButtonTextResId: Int,
        positiveButtonAction: ((MaterialDialog) -> Unit)? = null,
        @StringRes negativeButtonTextResId: Int? = null,
        negativeButtonAction: ((MaterialDialog) -> Unit)? = null,
        cancelOnTouchOutside: Boolean = false,
        gender: String? = null
    ): MaterialDialog = MaterialDialog(context).apply {
        noAutoDismiss()
        // Back-press cancelling and outside-touch cancelling both follow the single
        // cancelOnTouchOutside flag.
        cancelable(cancelOnTouchOutside)
        cancelOnTouchOutside(cancelOnTouchOutside)
        if (titleResId != null) {
            title(titleResId)
        }
        message(
            Resources.getCorrectResourceIdByApplicationLanguage(
                contentResId,
                gender
            )
        )
        positiveButton(positiveButtonTextResId, click = positiveButtonAction ?: { it.dismiss() })
        if (negativeButtonTextResId != null) {
            negativeButton(negativeButtonTextResId, click = negativeButtonAction ?: { it.dismiss() })
        }
        show()
        // The background is set after show(), and only when dark mode is on inside MainActivity.
        if (DarkModeManager.isDarkMode() && app.activeActivity is MainActivity) {
            view.setBackgroundResource(R.color.dark_mode_bg_color)
        }
    }

    /**
     * Same steps as the builder above, but with ready-made content text, no gender lookup, and the
     * dark background chosen by the isDarkMode argument instead of the global dark-mode state.
     */
    fun show(
        context: Context,
        @StringRes titleResId: Int?,
        contentText: String,
        @StringRes positiveButtonTextResId: Int,
        positiveButtonAction: ((MaterialDialog) -> Unit)? = null,
        @StringRes negativeButtonTextResId: Int? = null,
        negativeButtonAction: ((MaterialDialog) -> Unit)? = null,
        cancelOnTouchOutside: Boolean = false,
        isDarkMode: Boolean = false
    ): MaterialDialog = MaterialDialog(context).apply {
        noAutoDismiss()
        cancelable(cancelOnTouchOutside)
        cancelOnTouchOutside(cancelOnTouchOutside)
        if (titleResId != null) {
            title(titleResId)
        }
        message(text = contentText)
        positiveButton(positiveButtonTextResId, click = positiveButtonAction ?: { it.dismiss() })
        if (negativeButtonTextResId != null) {
            negativeButton(negativeButtonTextResId, click = negativeButtonAction ?: { it.dismiss() })
        }
        show()
        if (isDarkMode) {
            view.setBackgroundResource(R.color.dark_mode_bg_color)
        }
    }

    /**
     * Text-title form of the previous builder; a null titleText leaves the dialog without a title.
     */
    fun show(
        context: Context,
        titleText: String?,
        contentText: String,
        @StringRes positiveButtonTextResId: Int,
        positiveButtonAction: ((MaterialDialog) -> Unit)? = null,
        @StringRes negativeButtonTextResId: Int? = null,
        negativeButtonAction: ((MaterialDialog) -> Unit)? = null,
        cancelOnTouchOutside: Boolean = false,
        isDarkMode: Boolean = false
    ): MaterialDialog = MaterialDialog(context).apply {
        noAutoDismiss()
        cancelable(cancelOnTouchOutside)
        cancelOnTouchOutside(cancelOnTouchOutside)
        if (titleText != null) {
            title(text = titleText)
        }
        message(text = contentText)
        positiveButton(positiveButtonTextResId, click = positiveButtonAction ?: { it.dismiss() })
        if (negativeButtonTextResId != null) {
            negativeButton(negativeButtonTextResId, click = negativeButtonAction ?: { it.dismiss() })
        }
        show()
        if (isDarkMode) {
            view.setBackgroundResource(R.color.dark_mode_bg_color)
        }
    }


    /**
     * Builds, but does not show, a two-button dialog from the basic layout; the caller has to call
     * show on the returned dialog.
     */
    fun createBasicDialog(
        context: Context,
        @StringRes titleResId: Int?,
        @StringRes bodyResId: Int,
        @StringRes leftButtonTextResId: Int,
        @StringRes rightButtonTextResId: Int,
        backgroundColor: Int? = null,
        onLeftButtonClick: (() -> Unit) = {},
        onRightButtonClick: (() -> Unit) = {},
        cancelOnTouchOutside: Boolean = false,
        cancelable: Boolean = false
    ): MaterialDialog {

        val binding = BasicDialogLayoutBinding.inflate(context.inflater)

        if (titleResId != null) {
            binding.basicDialogTitleTextView.text = Resources.getString(titleResId)
            binding.basicDialogTitleTextView.show()
        } else {
            // With no title the body takes its place: a 16dp top margin, 24dp text and the bold
            // font.
            binding.basicDialogBodyTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
                topMargin = 16.dpToPixels().toInt()
            }
            binding.basicDialogBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24F)
            binding.basicDialogBodyTextView.typeface =
                ResourcesCompat.getFont(app, R.font.titillium_web_bold)
        }

        binding.basicDialogBodyTextView.text = Resources.getString(bodyResId)
        binding.leftButton.text = Resources.getString(leftButtonTextResId)
        binding.rightButton.text = Resources.getString(rightButtonTextResId)

        val dialog = create(
            context,
            view = binding.root,
            cancelOnTouchOutside = cancelOnTouchOutside,
            cancelable = cancelable,
            backgroundDialogColor = backgroundColor
        )
        // A transparent window background leaves only the layout's own background visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))

        // Whenever the root view stops being VISIBLE, the dialog is dismissed along with it.
        binding.root.setOnVisibilityChangedListener { isVisible ->
            if (isVisible != View.VISIBLE) dialog.dismiss()
        }
        // The left button dismisses before running its callback, while the right one runs its
        // callback first and dismisses after, so a right-button callback still sees the dialog
        // showing.
        binding.leftButton.setOnClick {
            dialog.dismiss()
            onLeftButtonClick()
        }
        binding.rightButton.setOnClick {
            onRightButtonClick()
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * Shows the power-save prompt in the overlay of MainActivity; does nothing while another
     * overlay popup is visible.
     */
    fun showPowerSaveModeDialog(activity: MainActivity) {
        val customDialogParentView = activity._binding.customDialogParentView
        if (customDialogParentView.isVisible) {
            return
        }
        customDialogParentView.removeAllViews()
        val manufacturer = Build.MANUFACTURER
        val binding = DialogWithSkipButtonLayoutBinding.inflate(activity.inflater)

        // The overlay is kept invisible while the layout is added, sized and filled; the block at
        // the end makes it visible again.
        with(customDialogParentView) {
            bringToFront()
            binding.root.bringToFront()
            show()
            invisible()
            addView(binding.root)
        }


        // Stretches the popup root to the real screen size, so the layout covers the whole display
        // area that helper reports.
        val screenSize = DisplayUtils.getRealScreenSize(activity)
        binding.root.updateLayoutParams<ViewGroup.LayoutParams> {
            this.height = screenSize.height.toInt()
            this.width = screenSize.width.toInt()
        }


        binding.dialogTitleTextView.text =
            Resources.getString(R.string.power_save_mode_dialog_title)

        binding.dialogDetailsTextView.text =
            Resources.getString(R.string.power_save_mode_dialog_body)

        binding.positiveButtonParentView.setButtonText(R.string.power_save_mode_button_text)

        // Closing only hides the overlay; the layout stays in it until the next overlay popup
        // clears it with removeAllViews.
        binding.closeDialogImageView.setOnClick {
            customDialogParentView.isVisible = false
        }
        // Hides the overlay, then opens the system battery-saver settings screen.
        binding.positiveButtonParentView.setOnClick {
            customDialogParentView.isVisible = false
            activity.startActivity(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS))
        }

        binding.dialogBGImageView.setImageResource(R.drawable.power_saving_dialog_image)


        with(customDialogParentView) {
            hideKeyboard()
            binding.root.bringToFront()
            show()
        }
    }

    /**
     * Needs an active activity to host the dialog; when none is known, nothing happens.
     */
    fun showUnexpectedErrorDialog() {
        val activity = app.activeActivity
        activity ?: return

        DialogManager.show(
            activity,
            titleText = Resources.getString(R.string.unexpected_error_title),
            contentText = Resources.getString(R.string.unexpected_error_body),
            positiveButtonTextResId = R.string.dismiss
        )
    }

    fun showNoUpdateAvailableOnPlayStoreDialog(activity: Activity) {
        val binding = AppUpdateNotAvilableOnStoreDialogLayoutBinding.inflate(activity.inflater)
        // Uses create's defaults, so back press and outside touch cannot cancel it; only the
        // cancel view closes it, and that also finishes the activity.
        val dialog = show(activity, view = binding.root)

        // Opens the app's own store page through the market scheme; the dialog stays open behind
        // it.
        binding.openGoogleStoreParentView.setOnClick {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
            )
        }
        binding.contactSupportParentView.setOnClick {
            activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")))
        }
        binding.cancelParentView.setOnClick {
            dialog.dismiss()
            activity.finish()
        }
    }

    /**
     * Returns true only when the app is still under battery optimization and the activity is
     * neither destroyed nor finishing, in which case the prompt is shown. An exempt app, a dead
     * activity or any exception gives false; exceptions are logged locally and reported as a new
     * exception.
     */
    fun showIgnoringBatteryOptimizationsIfNeeded(activity: MainActivity): Boolean {
        try {
            val powerManager = app.getSystemService(Context.POWER_SERVICE) as PowerManager
            val packageName = app.applicationContext.packageName
            return if (!powerManager.isIgnoringBatteryOptimizations(packageName) && !activity.isDestroyed && !activity.isFinishing) {
                showIgnoringBatteryOptimizations(activity, packageName)
                true
            } else {
                false
            }

        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(Exception("Failed with showing intent ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"))
        }
        return false
    }

    /**
     * The suppressed lint check covers the direct ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
     * request below.
     */
    @SuppressLint("BatteryLife")
    private fun showIgnoringBatteryOptimizations(
        activity: MainActivity,
        packageName: String
    ) {

        val customDialogParentView = activity._binding.customDialogParentView
        if (customDialogParentView.isVisible) {
            return
        }
        customDialogParentView.removeAllViews()

        val binding = DialogWithSkipButtonLayoutBinding.inflate(activity.layoutInflater)

        binding.dialogTitleTextView.text = Resources.getString(R.string.turn_off_battery_optimization)
        binding.dialogDetailsTextView.text = Resources.getString(R.string.battery_optimization_hint)
        binding.dialogBGImageView.setImageResource(R.drawable.battery_optimization_dialog_image)
        binding.positiveButtonParentView.setButtonText(R.string.battery_optimization_dialog_button_text)

        // Hides the overlay and asks the system to exempt this app; the package: URI names the app
        // the request is for.
        binding.positiveButtonParentView.setOnClick {
            customDialogParentView.isVisible = false
            activity.startActivity(
                Intent(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:$packageName")
                )
            )
        }

        binding.closeDialogImageView.setOnClick {
            customDialogParentView.isVisible = false
        }

        // Unlike the power-save prompt, here the overlay is made visible before the layout is
        // added.
        with(customDialogParentView) {
            bringToFront()
            binding.root.bringToFront()
            show()
            addView(binding.root)
        }
    }

    fun showSubscribeDialog(
        activity: MainActivity,
        imageResId: Int,
        titleResId: Int,
        contentResId: Int,
        fromScreen: String
    ) {

        // The event is logged before the visibility check, so it is recorded even when an overlay
        // popup is already up and this one returns without showing.
        FirebaseAppEventsManager.AppEvent.logSubscriptionPopupShowed()

        val customDialogParentView = activity._binding.customDialogParentView
        if (customDialogParentView.isVisible) {
            return
        }
        customDialogParentView.removeAllViews()

        val binding = SubscriptionDialogLayoutBinding.inflate(activity.layoutInflater)

        binding.dialogTitleTextView.text = Resources.getString(titleResId)
        binding.dialogDetailsTextView.text = Resources.getString(contentResId)
        binding.dialogBGImageView.setImageResource(imageResId)

        // Styles parts of the details text already set above through DisplayUtils, with the bold
        // font and orange colour; the arguments are positional, so their order has to match that
        // helper.
        DisplayUtils.makePartOfTextBold(
            binding.dialogDetailsTextView,
            binding.dialogDetailsTextView.text.toString(),
            R.font.titillium_web_bold,
            R.color.orange_color,
            {},
            isUnderLine = false,
            isUnderLine2 = false,
            isTwoTextBold = true,
            {},
            R.color.black
        )

        // Clicks go to separate action objects; fromScreen is passed on to the subscribe action,
        // and both actions get the overlay they act on.
        binding.subscribeButtonParentView.setOnClick(SubscribeButtonAction(fromScreen, customDialogParentView, activity))

        binding.closeDialogImageView.setOnClick(SubscribeCloseAction(customDialogParentView))

        with(customDialogParentView) {
            bringToFront()
            binding.root.bringToFront()
            show()
            addView(binding.root)
        }
    }

    fun showNotificationsAreOffDialog(
        activity: MainActivity,
        onDismissAction: () -> Unit
    ) {
        val customDialogParentView = activity._binding.customDialogParentView
        if (customDialogParentView.isVisible) {
            return
        }
        customDialogParentView.removeAllViews()
        var goToSettings = false

        customDialogParentView.setOnVisibilityChangedListener { isVisible ->
            if (isVisible != View.VISIBLE) goToSettings = false
        }

        val binding = DialogWithSkipButtonLayoutBinding.inflate(activity.layoutInflater)

        binding.dialogTitleTextView.setText(R.string.notifications_off_dialog_title)
        binding.dialogDetailsTextView.setText(R.string.notifications_off_dialog_body)
        binding.dialogBGImageView.setImageResource(R.drawable.notification_off_image)
        binding.positiveButtonParentView.setButtonText(R.string.go_to_settings)

        // The image is pulled 155dp up and 24dp past each side while the card moves 155dp down, so
        // the image overlaps the top of the card and sticks out beyond its edges.
        binding.dialogBGImageView.updateLayoutParams<LinearLayout.LayoutParams> {
            topMargin = -155.dpToPixels().toInt()
            marginStart = -24.dpToPixels().toInt()
            marginEnd = -24.dpToPixels().toInt()
        }
        binding.cardDialogParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
            topMargin = 155.dpToPixels().toInt()
        }

        binding.closeDialogImageView.setOnClick {
            customDialogParentView.isVisible = false
        }

        // Hides the overlay, then opens this app's notification settings page, picked by
        // EXTRA_APP_PACKAGE.
        binding.positiveButtonParentView.setOnClick {
            goToSettings = true
            customDialogParentView.isVisible = false
            activity.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            )
        }

        with(customDialogParentView) {
            hideKeyboard()
            bringToFront()
            binding.root.bringToFront()
            show()
            addView(binding.root)
        }
    }

    /**
     * Shows the earned-points layout in the overlay; it needs MainActivity to be the active
     * activity and returns otherwise.
     */
    fun showEarnedPointsDialog() {
        val activity = app.activeActivity as? MainActivity ?: return
        val customDialogParentView = activity._binding.customDialogParentView
        if (customDialogParentView.isVisible) {
            return
        }
        customDialogParentView.removeAllViews()
        // Inflated with a null parent; addView on the overlay gives the view its layout params.
        val dialogLayout = activity.layoutInflater.inflate(R.layout.earned_points_dialog, null)

        with(customDialogParentView) {
            hideKeyboard()
            bringToFront()
            dialogLayout.bringToFront()
            show()
            addView(dialogLayout)
        }
    }

    /**
     * Opens the use-points dialog as a MaterialDialog window, yet it still refuses to open while
     * the overlay is visible. With focusedUserState set, only that member is listed; otherwise
     * every state of the current circle is listed, and with three or more the carousel starts at
     * the middle member.
     */
    suspend fun showUsePointsDialog(
        context: Context,
        coroutineScope: CoroutineScope,
        focusedUserState: UserState? = null
    ) {

        val activity = app.activeActivity as? MainActivity ?: return

        val customDialogParentView = activity._binding.customDialogParentView
        if (customDialogParentView.isVisible) {
            return
        }

        val binding = UsePointsDialogLayoutBinding.inflate(activity.layoutInflater)
        val dialog = create(
            context,
            view = binding.root,
            cancelable = true,
            backgroundDialogColor = R.color.white
        )
        dialog.window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))
        binding.root.setOnVisibilityChangedListener { isVisible ->
            if (isVisible != View.VISIBLE) dialog.dismiss()
        }
        binding.closeDialogImageView.onGlobalLayout {
            // Match the round background to the close icon once it is measured
            binding.closeButtonBackgroundView.updateLayoutParams {
                width = binding.closeDialogImageView.width
                height = binding.closeDialogImageView.height
            }
        }
        // Clips the round background view to its outline shape.
        binding.closeButtonBackgroundView.clipToOutline = true
        binding.closeDialogImageView.setOnClick { dialog.dismiss() }
        binding.usePointsButton.setButtonText(R.string.use)

        // Selection state shared by the scroll listeners and button handlers below; the lambdas
        // read these vars when they run, so they see the latest choice.
        var selectedUserId: String? = null
        var focusedUser: UserState? = null
        binding.usePointsButton.setOnClick {
            // A new Ref holding the member focused at that moment is built on each tap, so the
            // confirm action gets the current selection, not the one from when the dialog opened.
            UsePointsConfirmClickAction(dialog, binding, coroutineScope, Ref.ObjectRef<UserState>().apply { element = focusedUser }, context)()
        }

        // Choose members
        val usersStates = mutableListOf<UserState>()

        // Returns without showing anything when there is no current circle.
        usersStates.addAll(currentCircle?.getUsersStates() ?: return)
        focusedUser = focusedUserState ?: usersStates.firstOrNull()

        // A given focusedUserState replaces the list with that single member.
        if (focusedUserState != null) {
            usersStates.clear()
            usersStates.add(focusedUserState)
        }
        // first() throws on an empty list, so this needs the circle to have at least one state.
        usersStates.first().let { selectedUserId = it.userId }

        // The adapter gets a copy of the list and starts with position 0 selected.
        val usePointsAdapter =
            UsePointsDialogAdapter(CoroutineScope(Dispatchers.Main), usersStates.toList(), 0)

        with(binding.membersRecyclerView) {
            // A single focused member has nothing to scroll to, so nested scrolling is switched
            // off.
            if (focusedUserState != null) isNestedScrollingEnabled = false
            adapter = usePointsAdapter
            setItemTransitionTimeMillis(150)
            // Items away from the centre shrink to as little as 60 percent of their size; item
            // transitions take 150 ms.
            setItemTransformer(ScaleTransformer.Builder().setMinScale(0.6f).build())
        }

        binding.membersRecyclerView.setScrollStateChangeListener(
            object : DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> {
                override fun onScrollStart(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {}

                // When scrolling settles, the centred member becomes the selected one and the
                // counter restarts at 0, so points chosen for the previous member do not carry
                // over.
                override fun onScrollEnd(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {
                    selectedUserId = usersStates[adapterPosition].userId
                    focusedUser = usersStates[adapterPosition]
                    binding.pointsTextView.text = "0"
                    usePointsAdapter.selectedPosition = adapterPosition
                    usePointsAdapter.notifyDataSetChanged()
                }

                override fun onScroll(
                    scrollPosition: Float,
                    currentPosition: Int,
                    newPosition: Int,
                    currentHolder: RecyclerView.ViewHolder?,
                    newCurrent: RecyclerView.ViewHolder?
                ) {}
            }
        )

        binding.membersRecyclerView.setOnItemChangedListener { viewHolder, currentPosition ->
            try {
                // The cast throws when no holder is attached at that position; the catch logs it
                // instead of crashing.
                val viewHolderToChangeColor =
                    binding.membersRecyclerView.findViewHolderForAdapterPosition(currentPosition) as UsePointsDialogAdapter.MyViewHolder
                if (viewHolderToChangeColor == viewHolder) {
                    Logger.debug("User points", "view holder is the same")
                }
                viewHolderToChangeColor.binding.usePointsRootView.elevation = 1F

            } catch (e: Exception) {
                Logger.error("User points", "Couldn't bind from ousside, cause: ${e.cause}", e)
            }
        }

        // With three or more members the carousel starts at the middle: size / 2 gives index 1 for
        // 3 members and 2 for 4 or 5. With one or two it stays at index 0, as set above.
        if (usersStates.size > 2) {
            val scrollValue = usersStates.size / 2
            binding.membersRecyclerView.scrollToPosition(scrollValue)
            selectedUserId = usersStates[scrollValue].userId
            focusedUser = usersStates[scrollValue]
            usePointsAdapter.selectedPosition = scrollValue
            usePointsAdapter.notifyItemChanged(scrollValue)
        }

        // Both handlers pass the current selectedUserId; focusedUserState is the original argument
        // and decides which branch the helpers take.
        binding.minusPointsImageView.setOnClickListener {
            decreasePoints(coroutineScope, focusedUserState, binding, usePointsAdapter, selectedUserId)
        }
        binding.increasePointsImageView.setOnClickListener {
            increasePoints(coroutineScope, focusedUserState, binding, usePointsAdapter, selectedUserId)

        }

        with(binding.root) {
            bringToFront()
        }

        // Shown last, after all listeners are in place.
        dialog.show()
    }

    /**
     * Lowers the displayed points by one and refreshes the selected member's card. The counter
     * text is parsed as Int; text that does not parse throws and the catch logs it.
     */
    private fun decreasePoints(
        coroutineScope: CoroutineScope,
        focusedUserState: UserState?,
        binding: UsePointsDialogLayoutBinding,
        usePointsAdapter: UsePointsDialogAdapter,
        selectedUserId: String?
    ) {
        coroutineScope.launch {
            try {
                if (focusedUserState == null) {
                    // Reloads states from UserStateManager on each tap instead of using the
                    // dialog's list; returns when there is no circle or the selected member is no
                    // longer among them.
                    val usersStates = UserStateManager.getUsersStatesImmediately(currentCircle ?: return@launch)
                    val selectedUser = usersStates.find { it.userId == selectedUserId } ?: return@launch
                    val selectedPosition = usersStates.indexOf(selectedUser)
                    val currentPointsString = binding.pointsTextView.text.toString()
                    // Going below zero stops here with text and adapter unchanged: from 0, 0 - 1 =
                    // -1 returns.
                    val currentPoints = currentPointsString.toInt() - 1
                    if (currentPoints < 0) return@launch
                    binding.pointsTextView.text = currentPoints.toString()

                    val updatedUsersStates = mutableListOf<UserState>().apply {
                        addAll(usersStates)
                        remove(selectedUser)
                    }

                    // The card shows the member's loaded count minus the new counter: 10 points
                    // with the counter moving from 3 to 2 shows 8. The object goes back in at its
                    // old index, so the carousel order stays the same.
                    selectedUser.rewordPointsCount = selectedUser.rewordPointsCount - currentPoints
                    updatedUsersStates.add(selectedPosition, selectedUser)
                    usePointsAdapter.usersStates = updatedUsersStates.toList()
                    usePointsAdapter.selectedPosition = selectedPosition
                    usePointsAdapter.notifyItemChanged(selectedPosition)
                } else {
                    // Focused branch: the same steps on the one focused member, looked up by
                    // userId and circleId, always at position 0.
                    val userState = UserStateManager.getUserStateImmediately(
                        focusedUserState.userId,
                        focusedUserState.circleId
                    ) ?: return@launch
                    val currentPointsString = binding.pointsTextView.text.toString()

                    val currentPoints = currentPointsString.toInt() - 1
                    if (currentPoints < 0) return@launch
                    binding.pointsTextView.text = currentPoints.toString()

                    userState.rewordPointsCount = userState.rewordPointsCount - currentPoints

                    usePointsAdapter.usersStates = listOf(userState)
                    usePointsAdapter.selectedPosition = 0
                    usePointsAdapter.notifyItemChanged(0)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Raises the displayed points by one, capped at the member's loaded points, and refreshes the
     * card.
     */
    private fun increasePoints(
        coroutineScope: CoroutineScope,
        focusedUserState: UserState?,
        binding: UsePointsDialogLayoutBinding,
        usePointsAdapter: UsePointsDialogAdapter,
        selectedUserId: String?
    ) {
        coroutineScope.launch {
            try {
                if (focusedUserState == null) {
                    val usersStates = UserStateManager.getUsersStatesImmediately(currentCircle ?: return@launch)
                    val selectedUser = usersStates.find { it.userId == selectedUserId } ?: return@launch
                    val selectedPosition = usersStates.indexOf(selectedUser)
                    // A member without points has nothing to spend, so the tap does nothing.
                    if (selectedUser.rewordPointsCount <= 0) return@launch
                    val currentPointsString = binding.pointsTextView.text.toString()
                    var currentPoints = currentPointsString.toInt() + 1
                    // Keeps the new value within 0..rewordPointsCount: with 5 points and the
                    // counter at 5, 6 is cut back to 5.
                    if (currentPoints >= 0) {
                        if (currentPoints > selectedUser.rewordPointsCount) {
                            currentPoints = selectedUser.rewordPointsCount
                        }
                    } else {
                        currentPoints = 0
                    }
                    // When the clamped value equals what is already shown, as in the capped
                    // example, nothing else changes.
                    if (binding.pointsTextView.text == currentPoints.toString()) return@launch
                    binding.pointsTextView.text = currentPoints.toString()

                    val updatedUsersStates = mutableListOf<UserState>().apply {
                        addAll(usersStates)
                        remove(selectedUser)
                    }

                    // Card count is loaded points minus counter: 5 points with the counter moving
                    // from 2 to 3 shows 2.
                    selectedUser.rewordPointsCount = selectedUser.rewordPointsCount - currentPoints
                    updatedUsersStates.add(selectedPosition, selectedUser)
                    usePointsAdapter.usersStates = updatedUsersStates.toList()
                    usePointsAdapter.selectedPosition = selectedPosition
                    usePointsAdapter.notifyItemChanged(selectedPosition)
                } else {
                    val userState = UserStateManager.getUserStateImmediately(
                        focusedUserState.userId,
                        focusedUserState.circleId
                    ) ?: return@launch
                    var currentPoints = binding.pointsTextView.text.toString().toInt() + 1
                    if (currentPoints >= 0) {
                        if (currentPoints > userState.rewordPointsCount) {
                            currentPoints = userState.rewordPointsCount
                        }
                    } else {
                        currentPoints = 0
                    }
                    if (binding.pointsTextView.text == currentPoints.toString()) return@launch
                    binding.pointsTextView.text = currentPoints.toString()

                    // The remaining count here is taken from the focusedUserState passed to the
                    // dialog, while the cap above uses the freshly loaded state.
                    userState.rewordPointsCount = focusedUserState.rewordPointsCount - currentPoints
                    usePointsAdapter.usersStates = listOf(userState)
                    usePointsAdapter.selectedPosition = 0
                    usePointsAdapter.notifyItemChanged(0)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Shows the members of the circle being joined with a continue button; the join itself runs in
     * JoinCircleClick with the given code.
     */
    fun showJoiningNewCircleDialog(
        activity: Activity,
        circleUsers: List<User>,
        code: String,
        coroutineScope: CoroutineScope
    ) {
        val binding = JoinNewCirclePoupLayoutBinding.inflate(activity.inflater)

        val screenSize = DisplayUtils.getRealScreenSize(activity)
        // The list is 56dp tall per member, capped at 35 percent of screen height: at 3 px per dp
        // a row is 168 px, so 4 members need 672 px and fit under a 2000 px screen's 700 px cap,
        // while 10 members (1680 px) are cut to 700 and scroll.
        val itemHeight = 56.dpToPixels().toInt()
        val scrollViewCalculatedHeight = circleUsers.size * itemHeight
        val scrollViewMaxHeight = (screenSize.height * 0.35).toInt()

        binding.circleMembersScrollView.updateLayoutParams<RelativeLayout.LayoutParams> {
            height =
                if (scrollViewCalculatedHeight > scrollViewMaxHeight) scrollViewMaxHeight else scrollViewCalculatedHeight
        }

        with(binding.circleMembersRecyclerView) {
            layoutManager = LinearLayoutManager(activity)
            adapter =
                CircleMembersAdapter(
                    activity,
                    circleUsers,
                    true,
                    coroutineScope
                )
        }



        val dialog = create(
            activity,
            view = binding.root,
            cancelable = true,
            backgroundDialogColor = R.color.white
        )
        dialog.window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))

        binding.root.setOnVisibilityChangedListener { isVisible ->
            if (isVisible != View.VISIBLE) dialog.dismiss()
        }
        binding.closeImageView.setOnClick { dialog.dismiss() }
        // The continue button is reached through the custom view's own binding.
        binding.continueView._binding.proceedButtonClickableView.setOnClick(JoinCircleClick(dialog, coroutineScope, activity, code))

        dialog.show()
    }

    fun showQuestDetailsDialog(
        context: Context,
        fragment: Fragment,
        task: Task,
        currentCircleMemberId: String
    ) {

        val binding = QuestDetailsDialogLayoutBinding.inflate(context.inflater)
        // Can be cancelled by back press or outside touch; a tap on the details view also closes
        // it.
        val dialog = show(context, view = binding.root, cancelOnTouchOutside = true, cancelable = true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))

        binding.questDetailsView.setOnClick {
            dialog.dismiss()
        }
        // Tapping elsewhere in the layout only hides the keyboard.
        binding.parentView.setOnClick {
            binding.parentView.hideKeyboard()
        }
    }

    /**
     * Shows the birthday editor; the save button's label is set here, and saving is handled by
     * UpdateBirthdayConfirmAction.
     */
    fun showUpdateBirthdayDialog(context: Context, coroutineScope: CoroutineScope) {
        val binding = UpdatingBirthdayDialogLayoutBinding.inflate(context.inflater)
        binding.saveButton._binding.proceedTextView.text = Resources.getString(R.string.save)


        val dialog = show(context, view = binding.root, cancelOnTouchOutside = true, cancelable = true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))

        // The root is made visible from a coroutine in the given scope, so it happens whenever
        // that scope runs the block, not necessarily within this call.
        coroutineScope.launch {
            binding.root.show()
        }
        binding.saveButton._binding.proceedButtonClickableView.setOnClick(UpdateBirthdayConfirmAction(binding, dialog, coroutineScope, context))
        binding.closeDialogImageView.setOnClick { dialog.dismiss() }
    }

    /**
     * Adds the failure popup to the given parentView instead of a dialog window, sizing its parts
     * from the real screen size; the back button hides parentView, then runs
     * actionAfterHidingDialog.
     */
    fun showPhoneAuthenticationFailedDialog(
        activity: FragmentActivity,
        parentView: ViewGroup,
        actionAfterHidingDialog: () -> Unit
    ) {
        val binding = PhoneAuthenticationFailedLayoutBinding.inflate(activity.inflater)

        with(binding) {
            phoneAuthenticationFailedCardView.bringToFront()
            phoneAuthenticationFailedImageView.bringToFront()
        }

        parentView.addView(binding.root)
        val screenSize = DisplayUtils.getRealScreenSize(activity)

        binding.phoneAuthenticationFailedCardView.updateLayoutParams<ViewGroup.LayoutParams> {
            // The card takes 90 percent of the width on screens narrower than 300 and 80 percent
            // otherwise; a width of 1080 gives 864.
            width = (if (screenSize.width < 300) 90.percentOf(screenSize.width) else 80.percentOf(screenSize.width)).toInt()
        }

        // The image is 34 percent of screen height by 27 percent of width; a negative top margin
        // of half its height shifts it up by that much, e.g. a height of 2000 gives a 680 tall
        // image with a -340 margin.
        val imageViewHeight = 34.percentOf(screenSize.height).toInt()
        val imageViewWidth = 27.percentOf(screenSize.width).toInt()

        binding.phoneAuthenticationFailedImageView.updateLayoutParams<RelativeLayout.LayoutParams> {
            width = imageViewWidth
            height = imageViewHeight
            topMargin = -imageViewHeight / 2
        }

        // The second image view gets exactly the same size and offset.
        binding.phoneAuthenticationFailedFakeImageView.updateLayoutParams<RelativeLayout.LayoutParams> {
            width = imageViewWidth
            height = imageViewHeight
            topMargin = -imageViewHeight / 2
        }

        binding.backButton.setOnClick {
            parentView.isVisible = false
            actionAfterHidingDialog()
        }


        with(parentView) {
            hideKeyboard()
            binding.root.bringToFront()
            binding.root.show()
            show()
        }
    }

    /**
     * Full-screen compose popup in the overlay for a circle broadcast. A non-null location starts
     * attached; the user can toggle it, and it is sent only while attached.
     */
    fun showBroadcastMessageDialog(location: LatLng? = null, activity: MainActivity, coroutineScope: CoroutineScope) {
        var messageAttached = location != null
        val binding = BroadcastMessageDialogLayoutBinding.inflate(activity.layoutInflater)
        val view = binding.root

        binding.backParentView.updateLayoutParams<LinearLayout.LayoutParams> {
            // Keeps the back row below the status bar with 10dp of spacing.
            topMargin = StatusBarManager.getStatusBarHeight(activity) + 10.dpToPixels().toInt()
        }

        ViewUtils.focusEditText(binding.broadcastMessageEditText)
        // The layout's original icon and label are saved, so detaching can restore them.
        val detachedLocationIcon = binding.attachLocationImageView.drawable
        val detachedLocationText = binding.attachLocationTextView.text


        if (messageAttached) {
            binding.attachLocationImageView.setImageResource(R.drawable.location_red_icon)
            binding.attachLocationTextView.text = Resources.getString(R.string.location_attached)
        }

        binding.sendMessageImageView.setOnClick {
            binding.broadcastMessageEditText.hideKeyboard()
            activity._binding.customDialogParentView.isVisible = false
            // The message text is read on tap, after the overlay is hidden and before the
            // coroutine starts.
            val message = binding.broadcastMessageEditText.text.toString()
            coroutineScope.launch {
                try {
                    // No current circle ends the send quietly; a failing broadcast is logged and
                    // shows the general error dialog.
                    BroadcastMessageManager.broadcastMessage(currentCircle ?: return@launch, message, location.takeIf { messageAttached })
                } catch (e: Exception) {
                    Logger.error(e)
                    show(activity, R.string.general_error_message)
                }
            }
        }

        binding.attachLocationImageView.setOnClick {
            // Each tap flips the attached flag when a location exists. The icon and label follow
            // the flag.
            messageAttached = !messageAttached && location != null
            if (messageAttached) {
                binding.attachLocationImageView.setImageResource(R.drawable.location_red_icon)
                binding.attachLocationTextView.text = Resources.getString(R.string.location_attached)
            } else {
                binding.attachLocationImageView.setImageDrawable(detachedLocationIcon)
                binding.attachLocationTextView.text = detachedLocationText
            }
        }

        // Back only hides the overlay; the view stays in it until another popup clears it.
        binding.backParentView.setOnClick {
            activity._binding.customDialogParentView.isVisible = false
        }

        binding.broadcastMessageEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        // No visibility check here: whatever the overlay holds is replaced by this popup.
        activity?._binding?.customDialogParentView?.removeAllViews()
        activity?._binding?.customDialogParentView?.addView(view)
        activity?._binding?.customDialogParentView?.show()
    }

    /**
     * Titled one-button dialog whose button only dismisses it.
     */
    fun showVPNDialog(activity: Activity) {
        show(
            activity,
            R.string.vpn_dialog_title,
            R.string.vpn_dialog_body,
            R.string.understand,
            buttonAction = { it.dismiss() }
        )
    }

    /**
     * Suspends until the user saves or cancels, returning the cropped bitmap or null; returns null
     * at once when there is no active activity.
     */
    suspend fun showCropImageDialog(imageBitmap: Bitmap?): Bitmap? {
        val activity = app.activeActivity ?: return null
        return suspendCancellableCoroutine { continuation ->
            val binding = CropImageDialogBinding.inflate(activity.inflater)
            val dialog = create(
                activity,
                view = binding.root,
                backgroundDialogColor = R.color.white
            )
            binding.imageView.setImageBitmap(imageBitmap)
            // Fits the whole image inside the view, and the crop result may not be smaller than
            // 512 by 512.
            binding.imageView.scaleType = CropImageView.ScaleType.FIT_CENTER
            binding.imageView.setMinCropResultSize(512, 512)

            val screenSize = DisplayUtils.getRealScreenSize(activity)
            // The crop area is 1.1 times the screen width tall, e.g. 1188 on a 1080 wide screen.
            binding.imageView.updateLayoutParams<RelativeLayout.LayoutParams> {
                height = (screenSize.width * 1.1).toInt()
            }
            // Posted, so the window is widened to full width only after show() below has run.
            dialog.view.post {
                dialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }


            // The dialog cannot be cancelled, so these two buttons are the only paths that resume
            // the coroutine; each dismisses first.
            binding.cancelCroppedImageButton.setOnClick {
                dialog.dismiss()
                continuation.resume(null)
            }
            binding.saveCroppedImageButton.setOnClick {
                dialog.dismiss()
                continuation.resume(binding.imageView.croppedImage)
            }
            binding.flipImageView.setOnClick { binding.imageView.flipImageHorizontally() }
            // Each tap rotates the image by 90 degrees; the flip button mirrors it horizontally.
            binding.rotateImageView.setOnClick { binding.imageView.rotateImage(90) }

            dialog.show()
        }
    }
}
