/*
 * Supplies a bottom sheet callback whose slide and state-change handlers are empty, so sheet
 * movement triggers no reaction.
 */
package net.obvolio.familyquest.view.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetStateChangeCallback : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    override fun onStateChanged(bottomSheet: View, newState: Int) {}
}
