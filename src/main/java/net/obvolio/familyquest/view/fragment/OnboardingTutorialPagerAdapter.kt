/*
 * Supplies the pages of the onboarding tutorial pager: each position gets a new
 * OnboardingTutorialViewFragment carrying that position in its arguments under KEY_FRAGMENT_INDEX.
 * The fragment reads the index to pick its page content, and only the visible page is resumed.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class OnboardingTutorialPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return TUTORIAL_PAGER_COUNT
    }

    override fun getItem(position: Int): Fragment {
        val curFragment = OnboardingTutorialViewFragment()
        val arguments = Bundle()
        arguments.putInt(KEY_FRAGMENT_INDEX, position)
        curFragment.arguments = arguments
        return curFragment
    }

    companion object {

        /**
         * The fragment's when only handles indexes 0 to 3; any higher position would show a page
         * with the layout's default image and text.
         */
        const val TUTORIAL_PAGER_COUNT = 4
        const val KEY_FRAGMENT_INDEX = "keyFragmentIndex"
    }
}
