/*
 * Checks and requests Android location permissions: fine and coarse on every version, plus
 * background from Android 10 (Q) on. It also reacts when the granted state changes. Each request
 * path launches a system prompt with RC_LOCATION_PERMISSION, except where it shows a dialog or
 * toast first. onRequestPermissionsResult handles results with that code. It compares the outcome
 * with a flag stored in Preferences, and on a difference calls onLocationPermissionChanged. That
 * method runs in a coroutine on app and updates circle state, publishing and movement tracking.
 * checkAndUpdateLocationForegroundAndBackgroundPermission makes the same comparison from the live
 * grants without prompting.
 */
package net.obvolio.familyquest.app.manager

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import kotlinx.coroutines.launch

import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object LocationPermissionManager {

    /**
     * Shared by all three request methods; onRequestPermissionsResult acts only on this code and
     * returns false for any other.
     */
    const val RC_LOCATION_PERMISSION = 5000
    const val RC_LOCATION_PERMISSION_DIALOG = 6061

    const val FINE_LOCATION_PERMISSION = ACCESS_FINE_LOCATION
    const val COARSE_LOCATION_PERMISSION = ACCESS_COARSE_LOCATION
    /**
     * Background location exists only from Android 10 on, so every use of it below is gated on the
     * SDK level.
     */
    const val BACKGROUND_LOCATION_PERMISSION = ACCESS_BACKGROUND_LOCATION

    /**
     * Returns true only if fine and coarse are granted, and on Q or later background too. Below Q
     * the background check is computed but ignored. Example: API 30 with fine and coarse granted
     * but background denied gives false.
     */
    fun isLocationForegroundAndBackgroundPermissionGranted(): Boolean {
            val hasForegroundFineLocation = ActivityCompat.checkSelfPermission(
                app,
                FINE_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
            val hasForegroundCoarseLocation = ActivityCompat.checkSelfPermission(
                app,
                COARSE_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
            val hasBackgroundLocation = ActivityCompat.checkSelfPermission(
                app,
                BACKGROUND_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                hasForegroundFineLocation && hasForegroundCoarseLocation && hasBackgroundLocation
            } else {
                hasForegroundFineLocation && hasForegroundCoarseLocation
            }
        }

    /**
     * Both fine and coarse must be granted, so a grant of coarse alone returns false.
     */
    fun isLocationForegroundPermissionGranted(): Boolean {
            val hasForegroundFineLocation = ActivityCompat.checkSelfPermission(
                app,
                FINE_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
            val hasForegroundCoarseLocation = ActivityCompat.checkSelfPermission(
                app,
                COARSE_LOCATION_PERMISSION
            ) == PackageManager.PERMISSION_GRANTED
            return hasForegroundFineLocation && hasForegroundCoarseLocation
        }


    /**
     * InlinedApi is suppressed because the background permission constant is referenced on devices
     * older than Q.
     */
    @SuppressLint("InlinedApi")
    fun requestNativeLocationPermissions(activity: Activity) {
        // The rationale check returns false both before the first request and after a permanent
        // denial, so the snackbar is shown in both of those cases.
        val showRateForegroundFineLocation = ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            FINE_LOCATION_PERMISSION
        )
        if (!showRateForegroundFineLocation) {
            PermissionManager.showSnackBarPermission(activity)
        }
        // Only exactly API 29 asks for background in the same prompt; every other version asks for
        // fine and coarse alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    FINE_LOCATION_PERMISSION,
                    COARSE_LOCATION_PERMISSION,
                    BACKGROUND_LOCATION_PERMISSION
                ),
                RC_LOCATION_PERMISSION
            )
        } else {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    FINE_LOCATION_PERMISSION,
                    COARSE_LOCATION_PERMISSION
                ),
                RC_LOCATION_PERMISSION
            )
        }
        // Dismisses notification 3 whenever the visibility flag is set, right after the prompt is
        // launched.
        if (NotificationsManager.isLocationPermissionNotificationVisible)
            NotificationsManager.cancelNotification(3)
    }

    /**
     * Lint suppression for the background constant used on older SDKs.
     */
    @SuppressLint("InlinedApi")
    fun requestLocationPermissions(activity: Activity) {
        // Nothing is requested when every permission needed for this SDK level is already granted.
        if (isLocationForegroundAndBackgroundPermissionGranted()) return

        // From API 30 on this method never launches the system prompt; it always shows the app's
        // own dialog instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            PermissionManager.showNewLocationPermissionDialog(activity)
            return
        }

        // Reached only on API 29 or lower. True only if the deniedLocationPermission preference is
        // set and either of two cases holds. In the first, there is no rationale for fine and
        // coarse and foreground is missing. In the second, foreground is granted, background is
        // missing and there is no background rationale. Example: API 29, background permanently
        // denied, preference set, gives the dialog instead of the prompt.
        val isNeverAskAgain =
            ((!ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                COARSE_LOCATION_PERMISSION
            )
                    && !ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                FINE_LOCATION_PERMISSION
            )
                    && !isLocationForegroundPermissionGranted())
                    || (!ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                BACKGROUND_LOCATION_PERMISSION
            ) && isLocationForegroundPermissionGranted()
                    && !isLocationForegroundAndBackgroundPermissionGranted())
                    ) && Preferences.deniedLocationPermission

        if (isNeverAskAgain) {
            PermissionManager.showNewLocationPermissionDialog(activity)
            return
        }

        // SDK is at most Q here, so only API 29 adds background to the request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            activity.requestPermissions(
                arrayOf(
                    FINE_LOCATION_PERMISSION,
                    COARSE_LOCATION_PERMISSION,
                    BACKGROUND_LOCATION_PERMISSION
                ),
                RC_LOCATION_PERMISSION
            )
        } else {
            activity.requestPermissions(
                arrayOf(
                    FINE_LOCATION_PERMISSION,
                    COARSE_LOCATION_PERMISSION
                ),
                RC_LOCATION_PERMISSION
            )
        }
        if (NotificationsManager.isLocationPermissionNotificationVisible)
            NotificationsManager.cancelNotification(3)
    }

    /**
     * Returns true only for RC_LOCATION_PERMISSION with fine and coarse granted, and on Q or later
     * with background also granted as currently checked.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        if (requestCode == RC_LOCATION_PERMISSION) {

            var granted: Boolean

            // Stored flag read before any handling; onLocationPermissionChanged runs only when the
            // outcome differs from it.
            val enabled = Preferences.isLocationForegroundAndBackgroundPermissionEnabled

            // Only logs; it does not change the result.
            if (!permissions.contains(FINE_LOCATION_PERMISSION) ||
                !permissions.contains(COARSE_LOCATION_PERMISSION)
            ) Logger.debug(
                "$FINE_LOCATION_PERMISSION || $COARSE_LOCATION_PERMISSION was not granted by user"
            )

            // An empty grantResults counts as a denial. In that case the stored foreground flag is
            // cleared and false is returned before coarse is examined.
            permissions.indexOf(FINE_LOCATION_PERMISSION).let { idx ->
                if (grantResults.isEmpty() || grantResults[idx] != PackageManager.PERMISSION_GRANTED) {
                    Logger.debug("$FINE_LOCATION_PERMISSION was not granted by user")
                    granted = false
                    if (granted != enabled) onLocationPermissionChanged(granted)
                    Preferences.setLocationForegroundPermissionEnabled(false)
                    return false
                } else {
                    granted = true
                }
            }

            // Same handling as fine; reached only after fine was granted.
            permissions.indexOf(COARSE_LOCATION_PERMISSION).let { idx ->
                if (grantResults.isEmpty() || grantResults[idx] != PackageManager.PERMISSION_GRANTED) {
                    Logger.debug("$COARSE_LOCATION_PERMISSION was not granted by user")
                    granted = false
                    if (granted != enabled) onLocationPermissionChanged(granted)
                    Preferences.setLocationForegroundPermissionEnabled(false)
                    return false
                } else {
                    granted = true
                }
            }

            // On Q or later, background is read from the live grant state rather than
            // grantResults, because the API 30+ prompt omits it. A missing grant still returns
            // false, but the foreground flag is stored as true, since fine and coarse passed
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !isLocationForegroundAndBackgroundPermissionGranted()
            ) {
                granted = false
                if (granted != enabled) onLocationPermissionChanged(granted)
                Preferences.setLocationForegroundPermissionEnabled(true)
                return false
            }

            Logger.debug("$FINE_LOCATION_PERMISSION was granted by user")

            Logger.debug("$COARSE_LOCATION_PERMISSION was granted by user")

            // granted is always true here, so a change is reported only when the stored flag was
            // false.
            if (granted != enabled) onLocationPermissionChanged(granted)

            return true
        }
        return false
    }

    /**
     * Runs asynchronously in app's coroutine scope. Member state is updated in each active circle
     * only when a user and a current circle exist. Sharing changes are then published. A disable
     * stops after publishing. An enable goes on only if the location provider check passes, then
     * publishes idle movement and starts activity transition tracking. Exceptions are logged, not
     * rethrown.
     */
    private fun onLocationPermissionChanged(isEnabled: Boolean) {
        app.launch {
            try {
                currentUser?.let { user ->
                    currentCircle?.let {
                        // Started before the member state updates, and only when a user and circle
                        // exist.
                        MQTTForegroundService.start()
                        CircleManager.executeOnAllActiveCircles { circle ->
                            MemberStateManager.update(
                                userId = user.id,
                                circleId = circle.id,
                                locationPermissionEnabled = isEnabled
                            )
                        }
                    }
                }
                val enabled = LocationSharingStateManager.isLocationSystemConfigEnabled()
                val sharing = LocationSharingStateManager.isLocationPermissionEnabled()
                LocationSharingStateManager.publishLocationSharingChangesToAllCircles(
                    enabled,
                    sharing
                )

                // return@launch still runs the finally block, so the flag is written on this path
                // too.
                if (!isEnabled) return@launch

                val isLocationProviderStatusEnabled =
                    LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()

                if (!isLocationProviderStatusEnabled) return@launch

                UserMovementManager.publishIdleUserMovementActivityIfNeeded()
                UserMovementManager.startTrackingUserActivityTransitions()
            } catch (ignored: Exception) {
                Logger.error(ignored)
            } finally {
                // Written in finally so it happens even on exception or early return. Because it
                // runs inside the coroutine, a check made right after the launch may still read
                // the old value.
                Preferences.setLocationForegroundAndBackgroundPermissionEnabled(isEnabled)
            }
        }
    }

    /**
     * Fragment variant. If the fragment has no activity, the never-ask-again check is skipped, but
     * the prompt is still requested. A positive check only shows a toast; it does not stop the
     * request below.
     */
    fun requestLocationForegroundPermissions(fragment: Fragment) {
        fragment.activity?.let { activity ->
            val isNeverAskAgain =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        COARSE_LOCATION_PERMISSION
                    )
                            && !ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        FINE_LOCATION_PERMISSION
                    )
                            && !isLocationForegroundPermissionGranted())
                } else {
                    (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        COARSE_LOCATION_PERMISSION
                    )
                            && !ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        FINE_LOCATION_PERMISSION
                    )
                            && !isLocationForegroundPermissionGranted())
                            || (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        BACKGROUND_LOCATION_PERMISSION
                    )
                            && isLocationForegroundPermissionGranted()
                            && !isLocationForegroundAndBackgroundPermissionGranted())
                }
            // Both conditions are needed: the never-ask pattern and the stored
            // deniedLocationPermission preference.
            if (isNeverAskAgain && Preferences.deniedLocationPermission) {
                Toast.makeText(
                    fragment.context,
                    "Enable location permission",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Both branches ask for fine and coarse only, whatever the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fragment.requestPermissions(
                arrayOf(
                    FINE_LOCATION_PERMISSION,
                    COARSE_LOCATION_PERMISSION
                ),
                RC_LOCATION_PERMISSION
            )
        } else {
            fragment.requestPermissions(
                arrayOf(
                    FINE_LOCATION_PERMISSION,
                    COARSE_LOCATION_PERMISSION
                ),
                RC_LOCATION_PERMISSION
            )
        }
        if (NotificationsManager.isLocationPermissionNotificationVisible)
            NotificationsManager.cancelNotification(3)
    }

    /**
     * Opens the system details screen for this app's package. FLAG_ACTIVITY_NEW_TASK replaces any
     * other flags on the intent.
     */
    fun openPermissionSettings(activity: Activity) {
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${activity.packageName}")
        ).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(this)
        }
    }

    /**
     * Re-reads the grants without prompting. The && short-circuit skips the background check below
     * Q. On a mismatch the flag is stored at once, before the async handler, which writes it again
     * in its finally block. Example: on API 30, background revoked in settings while the stored
     * flag is true gives false; the disable is then published.
     */
    fun checkAndUpdateLocationForegroundAndBackgroundPermission(): Boolean {
        val hasForegroundFineLocation = ActivityCompat.checkSelfPermission(
            app,
            FINE_LOCATION_PERMISSION
        ) == PackageManager.PERMISSION_GRANTED
        val hasForegroundCoarseLocation = ActivityCompat.checkSelfPermission(
            app,
            COARSE_LOCATION_PERMISSION
        ) == PackageManager.PERMISSION_GRANTED
        val hasBackgroundLocation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ActivityCompat.checkSelfPermission(
                    app,
                    BACKGROUND_LOCATION_PERMISSION
                ) == PackageManager.PERMISSION_GRANTED
        val permissionState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasForegroundFineLocation && hasForegroundCoarseLocation && hasBackgroundLocation
        } else {
            hasForegroundFineLocation && hasForegroundCoarseLocation
        }
        if (permissionState != Preferences.isLocationForegroundAndBackgroundPermissionEnabled) {
            Preferences.setLocationForegroundAndBackgroundPermissionEnabled(permissionState)
            onLocationPermissionChanged(permissionState)
        }
        // Notification 3 is dismissed only when every required permission is granted.
        if (NotificationsManager.isLocationPermissionNotificationVisible && permissionState) {
            NotificationsManager.cancelNotification(3)
        }
        return permissionState
    }
}
