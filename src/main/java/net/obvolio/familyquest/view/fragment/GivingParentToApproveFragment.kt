/*
 * Screen shown when approval is needed: the binding is inflated once and its root is reused on
 * later onCreateView calls, with an analytics event logged each time the view is returned. Only on
 * first inflation does initView bold part of the details text and size views from the real screen
 * height, and initListener wires a dialog on canNotReachParentTextView and navigation to
 * parentApprovalFragment.
 */
package net.obvolio.familyquest.view.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.databinding.FragmentGivingParentToApproveBinding
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.view.manager.DialogManager

class GivingParentToApproveFragment : BaseFragment() {

    /**
     * Kept for the fragment's whole life, beyond any one view; whether it is initialized decides
     * between inflating and reusing.
     */
    private lateinit var _binding: FragmentGivingParentToApproveBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // After the view is destroyed and recreated, the retained root is returned again, so
        // initView and initListener run once per fragment instance.
        return if (!this::_binding.isInitialized) {
            _binding = FragmentGivingParentToApproveBinding.inflate(layoutInflater)

            // setup view and listener
            initView()
            initListener()

            _binding.root
        } else {
            // Reuse the existing view: detach it from its old parent first
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
            _binding.root
        }.also {
            // Log approval required screen event to firebase
            FirebaseAppEventsManager.AppEvent.logApprovalRequiredScreenShowed()
        }
    }

    private fun initListener() {
        _binding.canNotReachParentTextView.setOnClick {
            // Shows no dialog when the fragment is not attached to a context.
            context ?: return@setOnClick
            DialogManager.show(
                context = context as Context,
                titleResId = R.string.not_near_parents_title,
                contentResId = R.string.not_near_parents_details,
                buttonTextResId = R.string.ok
            )
        }
        // continueView exposes its own _binding, whose clickable overlay triggers the navigation.
        _binding.continueView._binding.proceedButtonClickableView.setOnClick {
            findNavController().navigate(R.id.parentApprovalFragment)
        }
    }

    private fun initView() {
        DisplayUtils.makePartOfTextBold(
            _binding.approvalNeedDetailsTextView,
            _binding.approvalNeedDetailsTextView.text.toString(),
            fontFamily = R.font.titillium_web_semi_bold,
            fontColor = R.color.colorPrimary,
        )
        // The bolding above still runs without an activity; only the height-based sizing below is
        // skipped.
        activity ?: return

        // For a real height of 2000 px: title margins 70, image width 500, details margins 90 top
        // and 110 bottom, age 80 and 50, last text 60 each.
        val screenHeight = DisplayUtils.getRealScreenSize(activity as Activity).height.toDouble()

        with(_binding.titleTextView) {
            // The cast requires each sized view to sit directly in a RelativeLayout, or it throws
            // ClassCastException; assigning layoutParams back makes the view lay out again.
            val layoutParam = layoutParams as RelativeLayout.LayoutParams
            layoutParam.bottomMargin = (screenHeight * .035).toInt()
            layoutParam.topMargin = (screenHeight * .035).toInt()
            layoutParams = layoutParam
        }

        with(_binding.approvalNeedImageView) {
            val layoutParam = layoutParams as RelativeLayout.LayoutParams
            layoutParam.width = (screenHeight * .25).toInt()
            layoutParams = layoutParam
        }

        with(_binding.approvalNeedDetailsTextView) {
            val layoutParam = layoutParams as RelativeLayout.LayoutParams
            layoutParam.topMargin = (screenHeight * .045).toInt()
            layoutParam.bottomMargin = (screenHeight * .055).toInt()
            layoutParams = layoutParam
        }

        with(_binding.ageTextView) {
            val layoutParam = layoutParams as RelativeLayout.LayoutParams
            layoutParam.topMargin = (screenHeight * .04).toInt()
            layoutParam.bottomMargin = (screenHeight * .025).toInt()
            layoutParams = layoutParam
        }

        with(_binding.canNotReachParentTextView) {
            val layoutParam = layoutParams as RelativeLayout.LayoutParams
            layoutParam.bottomMargin = (screenHeight * .03).toInt()
            layoutParam.topMargin = (screenHeight * .03).toInt()
            layoutParams = layoutParam
        }
    }
}
