package net.obvolio.familyquest.app.manager

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import com.google.android.material.snackbar.Snackbar
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.OpenPermissionDialogBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.percentOf
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.setOnVisibilityChangedListener
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.openAppSettings
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity

/** Manages requesting permissions for device capabilities. */
object PermissionManager {

    private const val ACTIVITY_RECOGNITION_PERMISSION = "android.permission.ACTIVITY_RECOGNITION"
    private const val NOTIFICATION_PERMISSION = "android.permission.POST_NOTIFICATIONS"
    private const val READ_STORAGE_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE"
    const val RC_ACTIVITY_RECOGNITION_PERMISSION = 299
    const val RC_READ_MEDIA_PERMISSION = 200

    //region: General

    /**
     * Checks whether the user has given permission to using their physical activity data.
     * Notifies [UserMovementManager] when the state differs from the stored preference or when [forceUpdate] is set.
     * @return The latest state of the user's permission for physical activity usage.
     */
    fun checkActivityRecognitionPermissionAndUpdateIfNeeded(forceUpdate: Boolean = false): Boolean {

        // Notify only when the stored state is outdated, unless forced.
        val isActivityRecognitionPermissionGranted = isActivityRecognitionPermissionGranted()
        // A forced update notifies even when the granted state matches the stored preference.
        if (isActivityRecognitionPermissionGranted != Preferences.isPhysicalActivityPermissionEnabled || forceUpdate)
            UserMovementManager.onPhysicalActivityPermissionChanged(isActivityRecognitionPermissionGranted)

        // Id 6 is the notification that asks for this permission, so it is cancelled once the
        // permission is granted.
        if (NotificationsManager.isPhysicalActivityPermissionNotificationVisible && isActivityRecognitionPermissionGranted)
            NotificationsManager.cancelNotification(6)

        return isActivityRecognitionPermissionGranted
    }

    //endregion

    //region: Permission checks

    fun isActivityRecognitionPermissionGranted() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Below Android 10 this permission is granted with install, so the check returns true
        // there.
        ActivityCompat.checkSelfPermission(app, ACTIVITY_RECOGNITION_PERMISSION) == PackageManager.PERMISSION_GRANTED
    } else true

    fun isNotificationPermissionGranted() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            /**
             * Notification posting needs a runtime grant only from Android 13; older versions
             * return true.
             */
            ActivityCompat.checkSelfPermission(app, NOTIFICATION_PERMISSION) == PackageManager.PERMISSION_GRANTED
        else true

    fun isReadStoragePermissionGranted() =
        ActivityCompat.checkSelfPermission(app, READ_STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED

    //endregion

    //region: Permission requests

    /** Requests [ACTIVITY_RECOGNITION_PERMISSION] permission. */
    fun requestActivityRecognitionPermissions(activity: Activity) {

        // From Android 10+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return

        // Returning early here means no dialog and no notification change when the permission is
        // already granted.
        if (isActivityRecognitionPermissionGranted()) return

        // Reaching the settings dialog needs all three: no rationale is due, the permission is
        // still denied, and an earlier denial was stored. Without that stored flag, a first
        // request would also match, since no rationale is due before the first prompt.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, ACTIVITY_RECOGNITION_PERMISSION)
            && !checkActivityRecognitionPermissionAndUpdateIfNeeded()
            && Preferences.deniedActivityRecognitionPermission
        ) {
            // Returns null when the activity is not a MainActivity, but the cast on the next line
            // would throw first in that case.
            val view = createPermissionDialog(
                activity,
                R.string.physical_activity_permission,
                R.string.physical_activity_permission_details_text,
                R.drawable.activity_permission_dialog_image,
                R.string.go_to_settings,
                R.string.movement_permission_step
            ) { activity.openAppSettings() }
            (activity as MainActivity)._binding.customDialogParentView.show()
            view?.show()
        } else activity.requestPermissions(
            arrayOf(ACTIVITY_RECOGNITION_PERMISSION),
            RC_ACTIVITY_RECOGNITION_PERMISSION
        ).also {
            // A pending physical-activity notification is dismissed as soon as the system prompt
            // is requested, before the user answers.
            if (NotificationsManager.isPhysicalActivityPermissionNotificationVisible)
                NotificationsManager.cancelNotification(6)
        }
    }

    /** Requests [READ_STORAGE_PERMISSION] permission, answered under [RC_READ_MEDIA_PERMISSION]. */
    fun requestReadStoragePermissions(activity: Activity) =
        activity.requestPermissions(arrayOf(READ_STORAGE_PERMISSION), RC_READ_MEDIA_PERMISSION)

    /**
     * Shows a [Snackbar] message saying that location permission is disabled.
     * On tap on the Snackbar button, moves to App Settings, where it can be enabled.
     */
    fun showSnackBarPermission(activity: Activity) {
        val snackbar = Snackbar.make(
            activity.findViewById(android.R.id.content),
            Resources.getString(R.string.location_permission_disable),
            Snackbar.LENGTH_LONG
        )
        snackbar.setAction(Resources.getString(R.string.enable)) {
            // Opens this app's own system details page; NEW_TASK is required because the intent
            // may start outside the activity's task.
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", app.packageName, null)
                addCategory(Intent.CATEGORY_DEFAULT)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            })
            // The snackbar is dismissed by hand because the action leaves the app while the long
            // duration would keep it visible.
            snackbar.dismiss()
        }
        snackbar.show()
    }

    /** Create a permission dialog for permission redirection. */
    fun createPermissionDialog(
        activity: Activity,
        @StringRes titleResId: Int,
        @StringRes detailsResId: Int,
        @DrawableRes imageResId: Int,
        @StringRes buttonTextResId: Int,
        @StringRes permissionNameResId: Int,
        onClick: () -> Unit = {}
    ): View? {

        // Any activity other than MainActivity gets null, because the dialog container exists only
        // in its binding.
        val mainActivity = activity as? MainActivity ?: return null

        // ADDING THE PERMISSION DIALOG.
        // Inflate and get a reference of the binding.
        val permissionBinding =
            OpenPermissionDialogBinding.inflate(mainActivity.layoutInflater, mainActivity._binding.customDialogParentView, true)
        // Store root view of dialog.
        val dialog = permissionBinding.root

        // ASSIGNING VIEW DATA.
        permissionBinding.titleTextView.text = Resources.getString(titleResId)
        permissionBinding.detailsTextView.text = Resources.getString(detailsResId)
        permissionBinding.dialogImageView.setImageDrawable(Resources.getDrawable(imageResId))
        permissionBinding.step3TextView.text = Resources.getString(permissionNameResId)
        permissionBinding.goToSettingsButton.setButtonText(buttonTextResId)

        // SHIFTING VIEW TOWARDS THE TOP.
        dialog.setOnVisibilityChangedListener {

            // Measured sizes are zero before layout, so margins are worked out only when the
            // dialog becomes visible.
            if (it == View.VISIBLE) {

                // Center the dialog in its parent.
                with(permissionBinding.permissionDialogParentView) {
                    // These casts assume the layout XML places the parent view in a FrameLayout
                    // and these children in a RelativeLayout; a different parent throws
                    // ClassCastException.
                    val layoutParameters = layoutParams as FrameLayout.LayoutParams
                    layoutParameters.gravity = Gravity.CENTER
                    layoutParams = layoutParameters
                }
                // Example: with a 200 px tall image, margin is 120 px, so the content rises 120 px
                // and the title drops 120 px.
                val margin = 60.percentOf(permissionBinding.dialogImageView.measuredHeight).toInt()

                // Pull the dialog content up by the margin.
                with(permissionBinding.permissionDialogRelativeLayout) {
                    val layoutParameters = layoutParams as RelativeLayout.LayoutParams
                    layoutParameters.topMargin = -margin
                    layoutParams = layoutParameters
                }

                // Since [permissionBinding.permissionDialogRelativeLayout] was pushed to top with a margin,
                // the title gets a top margin of the same size to stay below the image.
                with(permissionBinding.titleTextView) {
                    val layoutParameters = layoutParams as RelativeLayout.LayoutParams
                    layoutParameters.topMargin = margin
                    layoutParams = layoutParameters
                }

                // Push step texts a little further from the start.
                val startMargin = 10.percentOf(dialog.measuredWidth).toInt()
                with(permissionBinding.step1View) {
                    val layoutParameters = layoutParams as RelativeLayout.LayoutParams
                    layoutParameters.marginStart = startMargin
                    layoutParams = layoutParameters
                }

                // Bring image to front, since title view is above.
                permissionBinding.imageViewsParentView.bringToFront()
                // bringToFront changes draw order, so the image is raised after its parent to end
                // up above the raised title.
                permissionBinding.dialogImageView.bringToFront()

                // Bring permission dialog close button to front, since [permissionBinding.permissionDialogRelativeLayout]
                // was pushed up and is now above the close button.
                permissionBinding.closePermissionDialogButton.bringToFront()
            }
        }

        // BUTTONS
        permissionBinding.goToSettingsButton.setOnClick {
            // Both buttons empty the shared container, so only one dialog ever lives there at a
            // time.
            dialog.hide()
            mainActivity._binding.customDialogParentView.removeAllViews()
            mainActivity._binding.customDialogParentView.hide()
            onClick()
        }
        permissionBinding.closePermissionDialogButton.setOnClick {

            Logger.debug("Clicked permission dialog close button")
            mainActivity._binding.customDialogParentView.hide()
            mainActivity._binding.customDialogParentView.removeAllViews()
        }

        // Remove any other dialog view and send this one.
        mainActivity._binding.customDialogParentView.removeAllViews()
        mainActivity._binding.customDialogParentView.addView(dialog)

        return dialog
    }

    /** Dialog to show to users who had granted location permission. */
    fun showNewLocationPermissionDialog(activity: Activity): View? {
        // Same flow as the activity dialog, but the container show is null-safe while the cast
        // still throws for other activities.
        val view = createPermissionDialog(
            activity,
            R.string.location_permission,
            R.string.location_permission_dialog_details,
            R.drawable.location_dialog_image,
            R.string.go_to_settings,
            R.string.location_permission_step
        ) { activity.openAppSettings() }
        (activity as MainActivity)._binding.customDialogParentView?.show()
        view?.show()
        return view
    }

    //endregion
}
