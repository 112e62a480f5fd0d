/*
 * Shows the details of one premium feature, passed by enum name through navigation arguments. The
 * companion's openFeatureScreen writes that name into a bundle and navigates to the details
 * destination. onCreateView then inflates the binding, fills the view from the argument and wires
 * the close button; that order matters because both later steps read the binding. Coroutines
 * launched on this fragment run on the main thread under its own job.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.enums.PremiumFeature
import net.obvolio.familyquest.databinding.FragmentFeatureDetailsBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.StatusBarManager

class FeatureDetailsFragment : BaseFragment(), CoroutineScope {

    companion object {
        /**
         * Shared by openFeatureScreen, which writes the feature name, and initView, which reads it
         * back.
         */
        private const val KEY_PREMIUM_FEATURE = "premiumFeature"

        /**
         * Opens the details screen of the given feature.
         */
        fun openFeatureScreen(fragment: Fragment, premiumFeature: PremiumFeature) {
            Bundle().apply {
                putString(KEY_PREMIUM_FEATURE, premiumFeature.name)
            }.also {
                fragment.findNavController().navigate(
                    R.id.featureDetailsScreen,
                    it
                )
            }
        }
    }

    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Assigned in onCreateView; reading it before then throws because it is lateinit.
     */
    private lateinit var _binding: FragmentFeatureDetailsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFeatureDetailsBinding.inflate(layoutInflater)
        initView()
        initListener()
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initView() {
        // The top padding keeps content below the status bar: the bar's height plus 6 dp converted
        // to pixels.
        _binding.root.setPadding(
            0, StatusBarManager.getStatusBarHeight(
                requireActivity()
            ) + 6.dpToPixels().toInt(), 0,
            0
        )
        arguments?.let { bundle ->
            try {
                // A missing key returns without filling the feature view; a name matching no
                // PremiumFeature makes valueOf throw, and that exception is only logged.
                val premiumFeature =
                    bundle.getString(KEY_PREMIUM_FEATURE) ?: return
                _binding.featureDetailsView.initView(
                    requireActivity(),
                    PremiumFeature.valueOf(premiumFeature)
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

    override fun onResume() {
        super.onResume()
    }
}
