/*
 * Dialog callback that restarts the app from the wrapped fragment's current activity when invoked.
 */
package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

import net.obvolio.familyquest.extension.restartApp

class RestartAppOnDialog(private val fragment: FamilyFragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) = restartApp(fragment.activity)
}
