package net.obvolio.familyquest.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import net.obvolio.familyquest.app.app

val Context.inflater: LayoutInflater get() = LayoutInflater.from(this)

// The same inflater for the callers that ask for it as a function.
@JvmName("getInflaterFunction")
fun Context.getInflater(): LayoutInflater = inflater

fun InputMethodManager.hideKeyboard(view: View) {
    hideSoftInputFromWindow(view.windowToken, 0)
}

fun Fragment.openAppSettings() {
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", app.packageName, null)
    )
    // Without NEW_TASK the settings screen would join this app's task; with it, settings opens in
    // its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

fun Activity.openAppSettings() {
    val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", app.packageName, null)
    )
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

// Returns the fragment tagged with the back stack entry name that lies backStackEntry steps from the top, or null
fun FragmentManager.getPreviousFragment(backStackEntry: Int = 1): Fragment? {
    return if (backStackEntryCount >= backStackEntry) {
        // Relies on each back stack entry being named with its fragment's tag; an unnamed entry
        // finds nothing.
        findFragmentByTag(getBackStackEntryAt(backStackEntryCount - backStackEntry).name)
    } else {
        null
    }
}
