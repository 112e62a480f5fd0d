/*
 * These are Kotlin null-guard helpers plus an app restart routine. The guards run a block only
 * when all arguments are non-null, or once when any is null. restartApp marks app.appState as
 * RESTARTING before launching its work on the main dispatcher, so repeated calls made while
 * restarting return at once.
 */
package net.obvolio.familyquest.extension

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.AppState
import net.obvolio.familyquest.util.Logger

inline fun ifAllNotNull(vararg args: Any?, block: () -> Unit) {
    for (index in args)
        index ?: return
    block()
}

/**
 * The non-null values are smart-cast and passed to block; block's R result is dropped, because the
 * helper returns Unit.
 */
inline fun <A: Any, B: Any, R> ifNotNull(a: A?, b: B?, block: (A, B) -> R) {
    a ?: return
    b ?: return
    block(a, b)
}

inline fun <A: Any, B: Any, C: Any, R> ifNotNull(a: A?, b: B?, c: C?, block: (A, B, C) -> R) {
    a ?: return
    b ?: return
    c ?: return

    block(a, b, c)
}

/**
 * The block runs at most once, on the first null it finds, and never runs when args is empty.
 */
inline fun ifAnyIsNull(vararg args: Any?, block: () -> Unit) {
    for (index in args)
        if (index == null) {
            block()
            break
        }
}

fun restartApp(activity: Activity?) {
    if (app.appState == AppState.RESTARTING) return

    app.appState = AppState.RESTARTING
    Logger.debug("Restarting the app")

    app.launch(Dispatchers.Main) {
        var i = app.baseContext.packageManager
            .getLaunchIntentForPackage(app.baseContext.packageName)

        if (i != null)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        else {
            Toast.makeText(
                app.applicationContext,
                "Restart the app to get the best experience",
                Toast.LENGTH_SHORT
            ).show()
            return@launch
        }

        // Without an activity, the app context starts the intent, which relies on the NEW_TASK
        // flag added above.
        if (activity != null) {
            activity.startActivity(i)
            activity.finishAffinity()
        }
        else app.startActivity(i)
    }
}
