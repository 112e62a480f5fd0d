package net.obvolio.familyquest.view.manager

import android.app.Activity
import android.view.View
import android.view.WindowManager

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import net.obvolio.familyquest.util.DisplayUtils

/**
 * This is an object that has many methods to manipulate the status bar.
 */
object StatusBarManager {

    fun changeStatusBarColor(activity: Activity, @ColorRes colorId: Int) {
        // The translucent flag must be cleared and bar backgrounds drawn by the window, or the
        // status bar colour is not applied.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = ContextCompat.getColor(
            activity,
            colorId
        )
    }

    fun setStatusBarOverLay(activity: Activity) {
        // Assigning replaces all earlier visibility flags, so this drops any light-icon setting.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    fun setStatusBarGrayIcon(activity: Activity) {
        // Replaces the whole flag set, so any fullscreen layout set earlier is lost.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * We use this function to make the status bar overlay the content
     * [android.R.id.content] and, outside dark mode, show its icons in gray color.
     */
    fun setStatusBarGrayIconWithOverlay(activity: Activity) {
        // Light status bar icons are skipped in dark mode so they stay readable on a dark
        // background.
        if (DarkModeManager.isDarkMode())
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        else
            activity.window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    fun getStatusBarHeight(activity: Activity): Int {
        return DisplayUtils.getStatusBarHeight(activity)
    }

    /**
     * We use this function to reset the system bars to normal so the app does not have any special
     * status bar add ons.
     */
    fun resetStatusBar(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Zero clears every system UI flag set by the methods above.
        activity.window.decorView.systemUiVisibility = 0
    }

    fun hideStatusBar(activity: Activity) {
        // Sticky immersive lets a swipe show the bars briefly without leaving fullscreen.
        activity.window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        // The window flag keeps the status bar hidden alongside the decor view flags.
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}
