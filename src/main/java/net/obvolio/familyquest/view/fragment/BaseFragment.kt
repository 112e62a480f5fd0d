/*
 * Gives each fragment a coroutine scope on the main thread, and logs the fragment to crash
 * reporting whenever its view is created. On every resume it changes the hosting MainActivity's
 * layout. Its type decides whether the bottom navigation bar shows and what bottom margin the nav
 * host gets. The current circle and a list of excluded fragment types decide whether the ad banner
 * shows. Subclasses can also check Google Play services, which may block the screen with an error
 * dialog.
 */
package net.obvolio.familyquest.view.fragment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.ShareManager
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity

abstract class BaseFragment : Fragment(), CoroutineScope {

    /**
     * Parent job of every coroutine started by this fragment's launch calls.
     */
    private val job = Job()
    /**
     * Combines the main dispatcher with the job, so launched blocks can touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Cached so that repeated availability checks reuse one dialog rather than stacking new ones.
     */
    private var errorDialog: Dialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on each view creation, including recreation after the fragment returns from the
        // back stack.
        CrashlyticsManager.logCurrentFragment(this)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun showWebScreen(url: String) {
        ShareManager.openBrowserWithUrl(url, requireActivity())
    }

    override fun onResume() {
        super.onResume()

        // Outside MainActivity nothing is changed, and the ad check below is skipped as well.
        val mainActivity = activity as? MainActivity ?: return

        try {
            // These top-level screens show the bottom bar and pull the nav host down by 20dp, so
            // its content runs under the bar. Every other fragment hides the bar and resets the
            // margin to 0.
            if (this is HomeFragment
                || this is UserActivitiesFragment
                || this is QuestsFragment
                || this is PlacesFragment
                || this is SettingsFragment
                || this is HistoryFragment
                || this is DriveReportsFragment
                || this is QuestsHistoryFragment) {
                mainActivity._binding.bottomNavBarParentView.show()
                mainActivity._binding.navHostParentView.let {
                    // The cast expects the nav host to sit in a RelativeLayout. Any exception here
                    // is caught and logged, and the banner step still runs.
                    val params = it.layoutParams as RelativeLayout.LayoutParams
                    params.bottomMargin = -20.dpToPixels().toInt()
                    // Assigning the params back is what makes the view lay itself out again with
                    // the new margin.
                    it.layoutParams = params
                }
            } else {
                mainActivity._binding.bottomNavBarParentView.hide()
                mainActivity._binding.navHostParentView.let {
                    val params = it.layoutParams as RelativeLayout.LayoutParams
                    params.bottomMargin = 0
                    it.layoutParams = params
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }


        // The banner shows only when the current circle reports that it should have ads and this
        // fragment is not on the exclusion list. A null circle hides the banner.
        launch {
            try {
                if (getCurrentCircle()?.shouldHaveAds() == true
                    && this@BaseFragment !is SubscriptionFragment
                    && this@BaseFragment !is SplashFragment
                    && this@BaseFragment !is WebPageFragment
                    && this@BaseFragment !is LoginFragment
                    && this@BaseFragment !is CreateOrJoinCircleFragment
                    && this@BaseFragment !is PermissionsFragment
                    && this@BaseFragment !is UserAgeFragment
                    && this@BaseFragment !is VerifyEmailFragment
                    && this@BaseFragment !is OnBoardingUserProfileFragment
                    && this@BaseFragment !is PhoneNumberVerificationFragment
                    && this@BaseFragment !is PhoneNumberFragment
                    && this@BaseFragment !is WaitingParentApprovalFragment
                    && this@BaseFragment !is ParentApprovalFragment
                    && this@BaseFragment !is GivingParentToApproveFragment
                    && this@BaseFragment !is ActionTutorialsFragment
                    && this@BaseFragment !is GroupListFragment
                    && this@BaseFragment !is ChatFragment
                ) {
                    mainActivity._binding.admobBannerParentView.show()
                } else {
                    mainActivity._binding.admobBannerParentView.hide()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Returns true only for SUCCESS. A user-resolvable error shows a dialog that cannot be
     * cancelled, and any other error returns false with no UI.
     */
    protected fun isGooglePlayServicesAvailable(activity: Activity): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                if (errorDialog == null) {
                    errorDialog = googleApiAvailability.getErrorDialog(
                        activity, status, 2404
                    )?.apply {
                        setCancelable(false)
                        // Dismissing the dialog finishes the activity passed on the first call
                        // that created it.
                        setOnDismissListener { activity.finish() }
                    }
                }

                // Skips show() while the dialog is already on screen, so a second check does not
                // show it twice.
                if (!errorDialog!!.isShowing) {
                    errorDialog!!.show()
                }
            }
            return false
        }
        return true
    }
}
