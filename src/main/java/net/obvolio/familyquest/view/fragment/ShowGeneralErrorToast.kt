/*
 * Shows the general error message as a long toast, built on the app context.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.Toast

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app

internal fun ChatFragment.showGeneralErrorToast() {
    Toast.makeText(app, R.string.general_error_message, Toast.LENGTH_LONG).show()
}
