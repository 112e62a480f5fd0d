/*
 * Stateless helpers for hiding and showing the soft keyboard, toggling an EditText's focus and
 * cursor together, and measuring text. Callers pass the activity, field or view to act on, except
 * showKeyboard, which uses the app-wide context from app.
 */
package net.obvolio.familyquest.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import net.obvolio.familyquest.app.app

object ViewUtils {

    // A method to hide the keyboard
    fun hideKeyBoardFromView(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused, a new View stands in so a window token can still be requested.
        val view = activity.currentFocus ?: View(activity)
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideSoftKeyboard(activity: Activity) {
        // This sets the window's soft input mode instead of hiding the keyboard at once, so it
        // applies when the window gains input focus.
        activity.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    fun showKeyboard() {
        val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput toggles, so calling this while the keyboard is shown hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    fun clearFocusEditText(editText: EditText) {
        editText.clearFocus()
        // Focus and cursor visibility are changed together here and in focusEditText.
        editText.isCursorVisible = false
    }

    fun focusEditText(editText: EditText) {
        editText.requestFocus()
        editText.isCursorVisible = true
    }

    fun getTextBounds(textView: TextView, text: String): Size {
        val paint = textView.paint
        val bounds = Rect()
        // Measures with the view's own paint, so its text size and typeface apply, but the string
        // need not be what the view displays.
        paint.getTextBounds(text, 0, text.length, bounds)

        return Size(bounds.width(), bounds.height())
    }
}
