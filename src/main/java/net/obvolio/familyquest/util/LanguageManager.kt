/*
 * Reads the app's current locale from its resource configuration and builds a language-picker
 * dialog. The isXxLocale checks each compare one fixed language code with getLanguageLocale.
 * createLanguageDialog inflates its layout into the activity's custom dialog parent view and wraps
 * it with DialogManager. Once the view becomes visible, it sizes the list and buttons from
 * measured dimensions. A local selectedLanguage is shared by the adapter's item click, which
 * writes it, and the right button, which reads it and reports it.
 */
package net.obvolio.familyquest.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogScrollView
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.models.Language
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.LanguageDialogLayoutBinding
import net.obvolio.familyquest.extension.getInflater
import net.obvolio.familyquest.extension.percentOf
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.setOnVisibilityChangedListener
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.LanguageAdapter
import net.obvolio.familyquest.view.manager.DialogManager
import java.util.Locale

object LanguageManager {

    private const val KEY_TURKISH_CODE_LANGUAGE = "tr"
    private const val KEY_ARABIC_CODE_LANGUAGE = "ar"
    private const val KEY_ENGLISH_CODE_LANGUAGE = "en"
    private const val KEY_FRENCH_CODE_LANGUAGE = "fr"
    private const val KEY_SPANISH_CODE_LANGUAGE = "es"
    private const val KEY_PORTUGUESE_CODE_LANGUAGE = "pt"
    private const val KEY_RUSSIAN_CODE_LANGUAGE = "ru"
    private const val KEY_GERMAN_CODE_LANGUAGE = "de"
    private const val KEY_ITALIAN_CODE_LANGUAGE = "it"
    private const val KEY_INDONESIA_CODE_LANGUAGE = "in"

    /**
     * This is based on the configuration's layout direction, not on the language code, so it does
     * not depend on isArLocale.
     */
    fun isRightToLeft(): Boolean = app.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    fun isArLocale(): Boolean = getLanguageLocale() == KEY_ARABIC_CODE_LANGUAGE

    fun isTrLocale(): Boolean = getLanguageLocale() == KEY_TURKISH_CODE_LANGUAGE

    fun isEnLocale(): Boolean = getLanguageLocale() == KEY_ENGLISH_CODE_LANGUAGE

    fun isFrLocale(): Boolean = getLanguageLocale() == KEY_FRENCH_CODE_LANGUAGE

    fun isEsLocale(): Boolean = getLanguageLocale() == KEY_SPANISH_CODE_LANGUAGE

    fun isPtLocale(): Boolean = getLanguageLocale() == KEY_PORTUGUESE_CODE_LANGUAGE

    fun isRuLocale(): Boolean = getLanguageLocale() == KEY_RUSSIAN_CODE_LANGUAGE

    fun isGeLocale(): Boolean = getLanguageLocale() == KEY_GERMAN_CODE_LANGUAGE

    fun isItLanguage(): Boolean = getLanguageLocale() == KEY_ITALIAN_CODE_LANGUAGE

    fun isInLocale(): Boolean = getLanguageLocale() == KEY_INDONESIA_CODE_LANGUAGE

    /**
     * Uses only the first locale in the configuration's list. Lowercasing with Locale.ROOT keeps
     * the result independent of the device's default casing rules, for example Turkish dotted i.
     */
    fun getLanguageLocale(): String = app.resources.configuration.locales[0].language.lowercase(Locale.ROOT)

    fun getIsoLanguageLocale(): String {
        // Android reports Indonesian with the legacy code "in"; the ISO code is "id"
        if (isInLocale())
            return "id"

        // For every other language this returns the same value as getLanguageLocale.
        return app.resources.configuration.locales[0].language.lowercase(Locale.ROOT)
    }

    fun getLocalizedMinimumVersionMessage(): String? {
        // Returns null when no localized messages are stored.
        val message = Preferences.getLocalizedMinimumVersionMessages() ?: return null
        // The stored JSON is treated as a map keyed by language code. A missing key gives null,
        // but a non-string value would make the cast throw.
        return DataParser.fromJsonStringToMap(message)[getLanguageLocale()] as String?
    }

    fun createLanguageDialog(mainActivity: MainActivity, coroutineScope: CoroutineScope, @StringRes titleResId: Int,
                             languages: List<Language>, selectedLanguageCode: String,
                             languageAdapter: LanguageAdapter? = null,
                             onLeftButtonClick: () -> Unit = {},
                             onRightButtonClick: (language: Language) -> Unit = {}): MaterialDialog {
        // Null when no language matches selectedLanguageCode. The right button then does nothing
        // until an item is tapped.
        var selectedLanguage = languages.firstOrNull { it.languageCode == selectedLanguageCode }

        val context: Context = mainActivity
        // Passing true attaches the inflated root to the activity's customDialogParentView.
        val languageDialogLayoutBinding = LanguageDialogLayoutBinding.inflate(context.getInflater(),
                mainActivity._binding.customDialogParentView, true)

        val view = languageDialogLayoutBinding.root

        languageDialogLayoutBinding.titleTextView.text = Resources.getString(titleResId)

        val dialog = DialogManager.create(context, null, view, false, false, R.color.white)
        // Makes the dialog window transparent so only the layout's own background shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))

        // Sizes depend on measured width and height, which are only meaningful once the view is
        // laid out and visible. Other visibility states are ignored.
        view.setOnVisibilityChangedListener {
            when (it) {
                View.VISIBLE -> {
                    languageDialogLayoutBinding.listRecyclerView
                        .updateLayoutParams<RelativeLayout.LayoutParams> {
                            // Ties the list height to the dialog view's height. For example, with
                            // 70 percentOf 1000 px, the list gets 700 px.
                            height = 70.percentOf(dialog.view.height).toInt()
                        }

                    // Clears the padding that the dialog library puts around its content scroll
                    // views so the custom layout fills them.
                    dialog.view.contentLayout.scrollView?.setPadding(0,0,0,0)
                    dialog.view.contentLayout.findViewById<DialogScrollView>(R.id.md_scrollview_content)?.setPadding(0, 0, 0, 0)

                    // Both buttons get the same width, derived from the root view's width.
                    val buttonWidth = 40.percentOf(view.width).toInt()
                    Logger.debug("Dialog is shown, gonna update buttons widths to: $buttonWidth")

                    languageDialogLayoutBinding.leftButtonParentView
                            .updateLayoutParams<RelativeLayout.LayoutParams> {
                                width = buttonWidth
                            }

                    languageDialogLayoutBinding.rightButtonParentView
                            .updateLayoutParams<RelativeLayout.LayoutParams> {
                                width = buttonWidth
                            }
                }
            }
        }

        languageDialogLayoutBinding.leftButton.setOnClick {
            onLeftButtonClick()
            // The callback runs before the dialog is dismissed.
            dialog.dismiss()
        }

        languageDialogLayoutBinding.rightButton.setOnClick {
            // With no selection, this returns early, and the dialog stays open.
            onRightButtonClick(selectedLanguage ?: return@setOnClick)
            dialog.dismiss()
        }

        languageDialogLayoutBinding.listRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = 10
            }

            // A supplied adapter is reused, and it still receives this dialog's click listener
            // below.
            val adapter = languageAdapter
                    ?: LanguageAdapter(coroutineScope, languages, selectedLanguageCode)
            // A tap updates both the captured selection and the adapter's highlighted code.
            // notifyDataSetChanged then rebinds every row so the old highlight clears.
            adapter.setOnItemClickListener { language, _, _ ->
                selectedLanguage = language
                adapter.selectedLanguageCode = language.languageCode
                adapter.notifyDataSetChanged()
                Logger.debug("Clicked on a language $language")
            }

            setAdapter(adapter)
        }

        // The dialog is returned to the caller, which also keeps the callbacks' effects.
        return dialog
    }
}
