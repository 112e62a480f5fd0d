/*
 * Shows one page of the onboarding tutorial. The page index from the fragment arguments selects a
 * background drawable and a welcome string. On screens with a tall status bar, the welcome text is
 * moved down below the bar. The binding stays in a lateinit field when the view is recreated, so
 * an earlier root is first removed from any parent it still has. Setup errors are logged and
 * reported rather than thrown, and the root view is returned either way.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.OnboardingTutorialViewBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.StatusBarManager

class OnboardingTutorialViewFragment : Fragment() {

    private lateinit var _binding: OnboardingTutorialViewBinding
    private var pageNumber: Int = 0

    @Suppress("TooGenericExceptionCaught")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Detach the previous root view from its old parent before inflating a new one
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        // The root is not attached here (attachToRoot is false); the pager adds it to the
        // container itself.
        _binding = OnboardingTutorialViewBinding.inflate(layoutInflater, container, false)
        try {
            arguments?.apply {
                pageNumber = getInt(OnboardingTutorialPagerAdapter.KEY_FRAGMENT_INDEX)
                // There is no else branch, so any index other than 0 to 3 keeps the layout's
                // default image and text.
                when (pageNumber) {
                    0 -> {
                        _binding.onboardingTutorialBGImageView.setImageResource(R.drawable.onboarding_1)
                        _binding.welcomeTextView.text = Resources.getString(R.string.on_boarding_one)
                    }
                    1 -> {
                        _binding.onboardingTutorialBGImageView.setImageResource(R.drawable.onboarding_2)
                        _binding.welcomeTextView.text = Resources.getString(R.string.on_boarding_two)
                    }
                    2 -> {
                        _binding.onboardingTutorialBGImageView.setImageResource(R.drawable.onboarding_3)
                        _binding.welcomeTextView.text = Resources.getString(R.string.on_boarding_three)
                    }
                    3 -> {
                        _binding.onboardingTutorialBGImageView.setImageResource(R.drawable.onboarding_4)
                        _binding.welcomeTextView.text = Resources.getString(R.string.on_boarding_four)
                    }
                }
            }

            // The margin only changes when the bar is taller than 24dp. For example, if
            // 24.dpToPixels() gives 72 and 16.dpToPixels() gives 48, a bar height of 96 sets
            // topMargin to 144.
            StatusBarManager.getStatusBarHeight(requireActivity()).let { statusBarHeight ->
                if (statusBarHeight > 24.dpToPixels().toInt()) {
                    (_binding.welcomeTextView.layoutParams as RelativeLayout.LayoutParams).topMargin =
                        statusBarHeight + 16.dpToPixels().toInt()
                }
            }
        } catch (e: Exception) {
            // This also catches a ClassCastException when the text view's parent is not a
            // RelativeLayout.
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }

        return _binding.root
    }

}
