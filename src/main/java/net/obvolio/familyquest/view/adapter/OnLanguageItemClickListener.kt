/*
 * Callback for a tapped language row: its view, position and Language.
 */
package net.obvolio.familyquest.view.adapter

import android.view.View
import net.obvolio.familyquest.app.models.Language

interface OnLanguageItemClickListener {
    fun onItemClick(itemView: View, position: Int, language: Language)
}
