/*
 * Base screen on LocalizationActivity that logs the current activity to Crashlytics on creation
 * and hides DialogManager's progress dialog on destroy. It also offers helpers for attaching a map
 * callback, immersive full screen, finishing on a view's click and checking Google Play services.
 * The services check keeps one error dialog per activity and reuses it on later calls. A companion
 * flag is shared by every instance and cleared on resume.
 */
package net.obvolio.familyquest.view.activity

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.WindowManager
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.view.manager.DialogManager

abstract class BaseActivity : LocalizationActivity() {

    /**
     * Created on the first resolvable Play services failure, then reused so repeated checks show
     * the same dialog.
     */
    private var errorDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        CrashlyticsManager.logCurrentActivity(this)
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onResume() {
        super.onResume()
        if (shouldShowPlaceDeleteSnackBar) {
            shouldShowPlaceDeleteSnackBar = false
        }
    }

    override fun onDestroy() {
        // Hides the progress dialog before the activity is torn down.
        DialogManager.hideProgress()
        super.onDestroy()
    }

    /**
     * resId must name a SupportMapFragment in this activity's layout, or the cast throws; the
     * callback fires once the map is ready.
     */
    fun initializeMap(onMapReadyCallback:OnMapReadyCallback,resId: Int) {
        (supportFragmentManager.findFragmentById(resId) as SupportMapFragment).getMapAsync(onMapReadyCallback)
    }

    fun enableFullScreenMode() {
        // Hide the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
        // Keep the window itself in full-screen mode.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    fun onViewBackClickedListener(view: View, activity: Activity) {
        view.setOnClickListener { activity.finish() }
    }

    fun isGooglePlayServicesAvailable(activity: Activity): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                if (errorDialog == null) {
                    // 2404 is the request code passed with the resolution dialog.
                    errorDialog = googleApiAvailability.getErrorDialog(activity, status, 2404)
                    errorDialog?.let {
                        // The dialog cannot be cancelled, and dismissing it finishes the passed
                        // activity.
                        it.setCancelable(false)
                        it.setOnDismissListener { activity.finish() }
                    }
                }

                if (!errorDialog!!.isShowing) {
                    errorDialog!!.show()
                }
            }
        }

        // Returns true only on SUCCESS; an error the user cannot resolve returns false without
        // showing any dialog.
        return status == ConnectionResult.SUCCESS
    }

    companion object {

        /**
         * Lives in the companion, so one value is shared by all activities; onResume resets it to
         * false.
         */
        var shouldShowPlaceDeleteSnackBar = false
    }

}
