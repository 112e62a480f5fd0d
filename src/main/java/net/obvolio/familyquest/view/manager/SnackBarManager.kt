/*
 * Shows a Material snackbar over an activity's content view, with an optional action button,
 * optional colors and a tap handler on the whole bar.
 */
package net.obvolio.familyquest.view.manager

import android.app.Activity

import com.google.android.material.snackbar.Snackbar

import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger

object SnackBarManager {


    fun showSnackBar(
        text: String,
        textButtonActionResourceId: Int? = null,
        activity: Activity,
        isAutoDismiss: Boolean = true,
        backgroundColorResourceId: Int? = null,
        buttonAction: () -> Unit = {},
        textColorResId: Int? = null,
        buttonActionTextColor: Int? = null,
        clickOnSnakeBarAction: () -> Unit = {}
    ) {
        // Any exception, such as the activity having no content view, is logged, and nothing is
        // shown.
        try {
            // Auto-dismiss uses LENGTH_LONG; otherwise the bar stays until it is tapped, its
            // button is pressed, or another snackbar replaces it.
            val snackBar: Snackbar? = if (isAutoDismiss) {
                Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG)
            } else {
                Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_INDEFINITE)
            }

            val view = snackBar!!.view
            // Tapping anywhere on the bar runs clickOnSnakeBarAction and then dismisses the bar.
            snackBar.view.setOnClick {
                clickOnSnakeBarAction()
                snackBar.dismiss()
            }

            // Set click action on button click
            textButtonActionResourceId?.let { resourceId ->
                snackBar.setAction(resourceId) {
                    buttonAction()
                    snackBar.dismiss()
                }
            }

            // The color arguments are resource ids resolved through Resources.getColor, not color
            // values.
            buttonActionTextColor?.let {
                snackBar.setActionTextColor(Resources.getColor(it))
            }

            backgroundColorResourceId?.let {
                view.setBackgroundColor(Resources.getColor(it))
            }

            textColorResId?.let { snackBar.setTextColor(Resources.getColor(it)) }
            snackBar.show()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
