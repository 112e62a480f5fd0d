/*
 * Stateless default callback that dismisses the dialog passed to it and does nothing else.
 */
package net.obvolio.familyquest.view.manager

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Default action
 */
private object ShowMaterialDialog1SecondAction : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) {
        it.dismiss()
    }

}
