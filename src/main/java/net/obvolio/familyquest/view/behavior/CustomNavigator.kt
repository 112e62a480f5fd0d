/*
 * Replaces FragmentNavigator's behaviour with hand-built fragment transactions, where each
 * fragment is tagged by its destination id. Each navigate call blocks the bottom bar and picks
 * fade or zero-variant animations. It then detaches or removes the current fragment, depending on
 * whether it is home, a parent tab or another screen and on MainActivity.isBackButtonPressed, and
 * decides whether to record a back-stack entry. Finally it attaches, shows or adds the target. The
 * state it shares lives on MainActivity (currentFragmentTag, parentFragmentsTags and the back
 * flag), and the back flag must be set before navigate is called.
 */
package net.obvolio.familyquest.view.behavior

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getPreviousFragment
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.BaseActivity
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.fragment.ActionTutorialsFragment
import net.obvolio.familyquest.view.fragment.HomeFragment
import net.obvolio.familyquest.view.fragment.PointsTutorialFragment

/**
 * Navigation graphs route destinations declared with the custom_fragment element name to this
 * navigator.
 */
@Navigator.Name("custom_fragment")
class CustomNavigator(val context: Context, val manager: FragmentManager, val containerId: Int)
    : FragmentNavigator(context, manager, containerId) {

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?): NavDestination? {
        // Navigation only works when this is hosted by MainActivity; with any other context, or a
        // finishing or destroyed activity, the call does nothing and returns null.
        val context = this.context as? MainActivity
                ?: return null
        if (context.isFinishing || context.isDestroyed) {
            return null
        }

        try {
            // The bar swallows touches while the transaction is built; re-enabling is posted after
            // commit, or done directly in the catch block.
            setBottomNavigationBarClickable(context, false)

            val transaction = manager.beginTransaction()

            // The destination id as a string is the fragment tag, so a later navigation to the
            // same id finds the cached fragment.
            val tag = destination.id.toString()
            var newFragment = manager.findFragmentByTag(tag)
            val oldFragment = manager.findFragmentByTag(MainActivity.currentFragmentTag)
            // previousFragment is used only to check whether the target is the screen shown before
            // the current one.
            val previousFragment = manager.getPreviousFragment()

            // Fades are used only when leaving or entering home; every other move uses the zero
            // animation pair.
            if (oldFragment?.tag == HomeFragment.homeFragmentTag || newFragment?.tag == HomeFragment.homeFragmentTag) {
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            } else {
                transaction.setCustomAnimations(R.anim.fade_in_zero, R.anim.fade_out_zero)
            }

            //Detach current fragment
            if (oldFragment != null) {
                //If it home
                if(oldFragment.tag == HomeFragment.homeFragmentTag){
                    //If back pressed - Stop user from getting home fragment
                    if (MainActivity.isBackButtonPressed) {
                        (this.context as BaseActivity).finishAffinity()
                        // Pressing back on home closes this activity and the ones below it with
                        // the same affinity, returning before anything is committed.
                        return null
                    }
                    //Add to backstack by default, excluding tutorial pages
                    else {
                        // Home is detached rather than removed, so its instance stays in the
                        // manager under its tag and can be attached again later.
                        if (oldFragment !is ActionTutorialsFragment && oldFragment !is PointsTutorialFragment) transaction.addToBackStack(oldFragment.tag)
                        transaction.detach(oldFragment)
                    }
                }

                // If it is a "parent" fragment
                // If back pressed then detach it
                else if (MainActivity.parentFragmentsTags.contains(oldFragment.tag))
                {
                    // Parent tabs are detached in both directions, so they stay cached; back
                    // navigation only skips the back-stack entry.
                    if (MainActivity.isBackButtonPressed)
                    {
                        //Remove current
                        transaction.detach(oldFragment)
                    }
                    else
                    {
                        // Add to backstack, excluding tutorial pages
                        if (oldFragment !is ActionTutorialsFragment && oldFragment !is PointsTutorialFragment) transaction.addToBackStack(oldFragment.tag)
                        transaction.detach(oldFragment)
                    }
                }
                // It is neither home nor a parent fragment
                else {
                    //If NewFragment doesn't exist
                    if (newFragment == null) {
                        // If back pressed then move backwards through other fragments
                        if (MainActivity.isBackButtonPressed) {
                            // Screens that are neither home nor a parent are removed, so going
                            // back to them needs a new instance or a back-stack pop.
                            transaction.remove(oldFragment)
                        }
                        //Fragment NOT cached
                        else {
                            // Add it to backStack; a tutorial's entry takes the new screen's tag, so
                            // back from that screen pops both and never returns to the tutorial.
                            transaction.addToBackStack(if (oldFragment is ActionTutorialsFragment || oldFragment is PointsTutorialFragment) tag else oldFragment.tag)
                            // The entry records the old screen before it is removed, so popping it
                            // returns there.
                            transaction.remove(oldFragment)
                        }

                    }
                    //If New Fragment exists
                    else {
                        //If PreviousFragment equals newFragment
                        if (previousFragment != null && newFragment.tag == previousFragment.tag) {
                            //Remove current
                            if (MainActivity.isBackButtonPressed) {
                                // Back from here records nothing; forward navigation pushes the
                                // old tag first.
                                transaction.remove(oldFragment)
                            }
                            //Not back
                            else {
                                // Add to backstack
                                if (oldFragment !is ActionTutorialsFragment && oldFragment !is PointsTutorialFragment) transaction.addToBackStack(oldFragment.tag)
                                transaction.remove(oldFragment)
                            }
                        }
                        // If they are different
                        else {
                            // Add it to backstack
                            if (!MainActivity.isBackButtonPressed && oldFragment !is ActionTutorialsFragment && oldFragment !is PointsTutorialFragment)
                            {
                                transaction.addToBackStack(oldFragment.tag)
                            }
                            // The old screen is removed in either direction, but back navigation
                            // adds no entry.
                            transaction.remove(oldFragment)
                        }
                    }
                }
            }

            // Instantiate the Fragment and add args to its arguments.
            if (newFragment == null) {
                // A new instance is built from the destination's class name through the manager's
                // fragment factory.
                newFragment = manager.fragmentFactory.instantiate(this.context.classLoader, destination.className)
                if (newFragment.isAdded) {
                    transaction.show(newFragment)
                    return null
                }
                // It is added under the tag so later calls can find it by destination id.
                transaction.add(containerId, newFragment, tag)
            } else {
                //If button pressed is home button
                if (newFragment.tag == HomeFragment.homeFragmentTag) {
                    manager.fragments.clear()
                    // Home was detached when it was left, so attaching it rebuilds its view.
                    transaction.attach(newFragment)
                }
                else {
                    //If it is a parent fragment
                    if (MainActivity.parentFragmentsTags.contains(tag))
                    {
                        // Parent tabs were detached when they were left, so they are attached
                        // again instead of added.
                        transaction.attach(newFragment)
                    }
                    // If you are moving backwards
                    else if (MainActivity.isBackButtonPressed) {
                        // Going back to a non-parent screen shows it if it is still added, and
                        // otherwise adds it again under the same tag.
                        if (newFragment.isAdded) {
                            transaction.show(newFragment)
                        } else {
                            transaction.add(containerId, newFragment, tag)
                        }
                    } else {
                        // Going forward to a cached non-parent screen builds a fresh instance
                        // instead of reusing the cached one, and adds it under the same tag.
                        newFragment = manager.fragmentFactory.instantiate(this.context.classLoader, destination.className)
                        if (newFragment.isAdded) {
                            transaction.show(newFragment)
                            return null
                        }
                        transaction.add(containerId, newFragment, tag)
                    }
                }
            }

            //Update values
            MainActivity.currentFragmentTag = tag
            // Arguments are replaced on whichever fragment is the target, including reused ones.
            newFragment.arguments = args

            // Update Bottom Bar View
            context._binding.bottomNavBarParentView.updateBottomBarView(tag)

            // commit schedules the transaction, so the fragment changes happen on a later pass of
            // the main thread.
            transaction.commit()

            // Enable BottomNavigationView after a delay
            Handler(Looper.getMainLooper()).postDelayed({
                setBottomNavigationBarClickable(context, true)
            }, 180)

            // Only the first navigation, when no fragment is shown yet, returns the destination to
            // the navigation library; later moves are tracked only by the fragment back stack
            // built here.
            return if (oldFragment == null) destination else null
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            setBottomNavigationBarClickable(context, true)
            return null
        }
    }

    private fun setBottomNavigationBarClickable(context: MainActivity, isClickable: Boolean) {
        // Each call replaces the touch listener; returning true consumes every touch, and
        // returning false lets touches reach the bar.
        context._binding.bottomNavBarParentView.setOnTouchListener { _, _ -> !isClickable }
    }
}
