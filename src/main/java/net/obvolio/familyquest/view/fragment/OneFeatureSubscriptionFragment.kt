/*
 * Shows a subscription screen for one premium feature, chosen by a feature name that the
 * companion's navigation helpers put into the fragment arguments. On view creation, the fragment
 * pads the layout below the status bar and passes the feature and the current circle to the
 * embedded subscription view. It then logs a screen event. Once the view exists, it warns when the
 * network is down and raises and reports the stored screen view count. Each resume hides the
 * progress dialog after a delay and leaves the screen if the circle is already premium. All
 * coroutines share one Job on the main dispatcher.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.enums.PremiumFeature
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.databinding.FragmentOneFeatureSubscriptionBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * Being its own CoroutineScope lets the bare launch calls below run on the main thread under the
 * job field.
 */
class OneFeatureSubscriptionFragment : BaseFragment(), CoroutineScope {

    companion object {
        ///region Fragment arguments

        private const val KEY_PREMIUM_FEATURE = "premiumFeature"

        ///endregion Fragment arguments

        ///region Navigation

        fun startDriveReportSubscriptionScreen(fragment: Fragment) {
            // The string must equal a PremiumFeature constant name because initView resolves it
            // with valueOf; any other value throws there, and the exception is only logged.
            val premiumFeatureStringEnum = "DRIVE_REPORT"
            val bundle = Bundle().apply { putString(KEY_PREMIUM_FEATURE, premiumFeatureStringEnum) }
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, bundle)
        }

        fun startHistorySubscriptionScreen(fragment: Fragment) {
            val premiumFeatureStringEnum = "TRAVEL_HISTORY"
            val bundle = Bundle().apply { putString(KEY_PREMIUM_FEATURE, premiumFeatureStringEnum) }
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, bundle)
        }

        fun startPlacesSubscriptionScreen(fragment: Fragment) {
            val premiumFeatureStringEnum = "ADD_PLACE"
            val bundle = Bundle().apply { putString(KEY_PREMIUM_FEATURE, premiumFeatureStringEnum) }

            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, bundle)
        }

        fun startTaskManagementSubscriptionScreen(fragment: Fragment) {
            val premiumFeatureStringEnum = "TASK_MANAGEMENT"
            val bundle = Bundle().apply { putString(KEY_PREMIUM_FEATURE, premiumFeatureStringEnum) }
            fragment.findNavController().navigate(R.id.oneFeatureSubscriptionScreen, bundle)
        }

        ///endregion Navigation

    }

    ///region Fields

    private lateinit var _binding: FragmentOneFeatureSubscriptionBinding
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    ///endregion Fields

    ///region Methods

    ///region Lifecycle

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // initView and initListener read _binding straight away, so it has to be assigned before
        // they run.
        _binding = FragmentOneFeatureSubscriptionBinding.inflate(layoutInflater)

        initView()
        initListener()

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launch {
            try {
                if (NetworkUtils.isNetworkAvailable().not()) {
                    // The dialog does not stop the block, so the view count below is still raised
                    // while offline.
                    DialogManager.show(
                            requireContext(),
                            titleResId = null,
                            contentResId = R.string.no_internet_connection,
                            positiveButtonTextResId = R.string.back,
                            positiveButtonAction = {
                                activity?.onBackPressed()
                                it.hide()
                            }
                    )
                }

                // Despite its name, this holds the incremented count rather than a config; for
                // example, a stored count of 4 becomes 5, and 5 is both saved and logged as "5".
                val userConfig = UserManager.getUserConfigImmediately()
                        .let { userConfig: UserConfig ->
                            userConfig.subscriptionScreenViewCount + 1
                        }
                UserManager.updateUserConfig(subscriptionScreenViewCount = userConfig)
                FirebaseAppEventsManager.UserProperty.logSubscriptionScreenViewCount(
                        subscriptionScreenViewCount = userConfig.toString()
                )
            } catch (e: Exception) {
                // A failure in the network check, the config read or the update is only logged,
                // and the screen stays open.
                Logger.error(e)
            }
        }
    }

    ///endregion Lifecycle

    ///region UI related

    private fun initView() {
        _binding.root.apply {
            val statusBarHeight =
                    StatusBarManager.getStatusBarHeight(requireActivity()) + 6.dpToPixels().toInt()
            setPadding(0, statusBarHeight, 0, 0)
        }

        arguments?.apply arguments@{
            try {
                // Without the argument, the apply block returns early, so the subscription view is
                // not initialised and no event is logged.
                val premiumFeatureStringEnum = this@arguments.getString(KEY_PREMIUM_FEATURE)
                        ?: return@arguments

                _binding.oneFeatureSubscriptionView.initView(
                        fragment = this@OneFeatureSubscriptionFragment,
                        premiumFeature = PremiumFeature.valueOf(premiumFeatureStringEnum),
                        coroutineScope = this@OneFeatureSubscriptionFragment,
                        circle = getCurrentCircle() ?: return@arguments
                )

                // Locale.ROOT keeps the conversion independent of the device language, so
                // "DRIVE_REPORT" is always logged as "drive_report".
                FirebaseAppEventsManager.AppEvent.logSubscriptionsScreenOnePlanShowed(
                        premiumFeatureStringEnum.toLowerCase(Locale.ROOT)
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private fun initListener() {
        _binding.closeImageView.setOnClick {
            activity?.onBackPressed()
        }
    }

    ///endregion UI related

    ///endregion Methods

    override fun onResume() {
        super.onResume()
        launch {
            // This runs separately from the premium check, so the progress dialog is hidden two
            // seconds after every resume either way.
            delay(2_000L)
            DialogManager.hideProgress()
        }
        launch {
            try {
                // If the circle is unknown, the screen stays open; a premium circle closes it at
                // once.
                val isPremium = getCurrentCircle()?.isPremium() ?: return@launch
                if (isPremium) {
                    activity?.onBackPressed()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
