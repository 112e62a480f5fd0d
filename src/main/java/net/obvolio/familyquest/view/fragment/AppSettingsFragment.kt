/*
 * Settings screen where the user picks the app language, the map type and the distance unit.
 * onCreateView inflates or reuses the view binding, logs a screen event, then launches a
 * main-thread coroutine that fills the labels and attaches click listeners. initializeViews
 * rebuilds the language list, reloads the user's config and writes the current choices into the
 * labels. Picking a new language saves it to the user config and to the stored preferences, then
 * offers an app restart. The map type and distance unit dialogs re-run initializeViews when
 * dismissed, so the labels show whatever was saved.
 */
package net.obvolio.familyquest.view.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogScrollView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.models.Language
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.DistanceUnitDialogLayoutBinding
import net.obvolio.familyquest.databinding.FragmentAppSettingsBinding
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.setOnVisibilityChangedListener
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.BaseActivity
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.view.manager.StatusBarManager

class AppSettingsFragment : BaseFragment(), CoroutineScope {

    /**
     * Parent job of the fragment's coroutine scope; every launch here runs on the main dispatcher
     * as a child of this job.
     */
    private val job = Job ()
    override val coroutineContext get() = Dispatchers.Main + job

    /**
     * Rebuilt from resources on every initializeLanguages call and handed to the language dialog.
     */
    private val languages = mutableListOf<Language>()
    /**
     * Stays null when the current locale code matches no entry in the language list; the language
     * row then opens no dialog.
     */
    private var selectedLanguage: Language? = null

    /**
     * Config cached by the last initializeViews run. The map and distance dialogs read it to mark
     * the current value, with null meaning normal map and kilometers.
     */
    var userConfig: UserConfig? = null

    /**
     * Kept across onCreateView calls so the same view tree is returned each time instead of being
     * inflated again.
     */
    private lateinit var _binding: FragmentAppSettingsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A view can have only one parent, so a reused root is detached from its old container
        // before being returned, or adding it again would throw.
        if (!this::_binding.isInitialized) {
            _binding = FragmentAppSettingsBinding.inflate(layoutInflater)
        } else {
            // Reuse the existing view after detaching it from its previous parent
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        FirebaseAppEventsManager.AppEvent.logAppSettingsScreenShowed()

        // initializeViews suspends, so setup runs in a coroutine. Listeners are attached even when
        // initializeViews throws, so the rows stay clickable.
        launch {
            try {
                initializeViews()
            } catch (exception: Exception) {
                Logger.error("Couldn't load app settings views, cause: ${exception.cause}", exception)
            }
            initializeListeners()
        }

        return _binding.root
    }

    override fun onResume() {
        super.onResume()
        // If the fragment has no activity, the return leaves onResume and the later status bar
        // calls are skipped too.
        StatusBarManager.resetStatusBar(activity ?: return)
        StatusBarManager.changeStatusBarColor(activity ?: return, R.color.transparent)
        StatusBarManager.setStatusBarGrayIconWithOverlay(activity ?: return)
    }

    @SuppressLint("SetTextI18n")
    suspend fun initializeViews() {
        // Must run before the label is set, because it is what assigns selectedLanguage.
        initializeLanguages()

        _binding.apply {
            selectedLanguageTextView.text = selectedLanguage?.languageName

            // Fetched again on each call, so the refresh after a dialog closes picks up the newly
            // saved values.
            userConfig = getCurrentUser()?.getConfigImmediately()

            selectedMapTypeTextView.text =
                userConfig?.preferredMapType?.settingsName ?: MapType.NORMAL.settingsName

            // Shows miles only when isImperialUnit is true; false or a missing config shows
            // kilometers.
            selectedDistanceUnitTextViewTextView.text = (
                if (userConfig?.isImperialUnit == true) Resources.getString(R.string.miles_code) else Resources.getString(
                    R.string.kilometers
                ))
        }
    }

    private fun initializeListeners() {
        _binding.apply {
            backButton.setOnClick {
                try {
                    requireActivity().onBackPressed()
                } catch (exception: Exception) {
                    Logger.error("An error has occurred when clicking the app settings screen back button, cause: ${exception.cause}", exception)
                }
            }

            languageParentView.setOnClick {
                val languageDialog =
                    LanguageManager.createLanguageDialog(
                        requireActivity() as MainActivity,
                        this@AppSettingsFragment,
                        R.string.select_language,
                        languages,
                        selectedLanguage?.languageCode ?: return@setOnClick
                    ) {
                        launch {
                            try {
                                // Choosing the language that is already active does nothing.
                                if (it == selectedLanguage) return@launch

                                DialogManager.showProgress(requireContext(), R.string.saving)

                                // The preference is stored and the restart offered only after this
                                // update returns; if it throws, the stored language stays as it
                                // was and an error dialog is shown.
                                UserManager.updateUserConfig(
                                    appLanguage = it.languageCode
                                )

                                DialogManager.hideProgress()

                                Preferences.setAppLanguage(it.languageCode)

                                showRestartAppDialog(it)
                            } catch (exception: Exception) {
                                Logger.error("Error when saving new language, cause: ${exception.cause}", exception)
                                DialogManager.showUnexpectedErrorDialog()
                                DialogManager.hideProgress()
                            }
                        }
                    }

                languageDialog.show()
            }

            mapTypeParentView.setOnClick {
                launch {
                    try {
                        // Built inside the coroutine so a failure to create or show the dialog is
                        // caught and logged.
                        val mapTypesDialog =
                            MapManager.createMapTypesDialog(
                                requireActivity() as MainActivity,
                                this@AppSettingsFragment,
                                userConfig?.preferredMapType ?: MapType.NORMAL
                            )
                        mapTypesDialog.show()

                        // Closing the dialog, whatever the choice, re-runs initializeViews, which
                        // fetches the config again and refreshes the map type label.
                        mapTypesDialog.setOnDismissListener {
                            this@AppSettingsFragment.launch {
                                try {
                                    initializeViews()
                                } catch (exception: Exception) {
                                    Logger.error("Couldn't show map types dialog, cause: ${exception.cause}", exception)
                                }
                            }
                        }
                    } catch (exception: Exception) {
                        Logger.error("Couldn't show map types dialog, cause: ${exception.cause}", exception)
                    }
                }
            }

            distanceParentView.setOnClick {
                try {
                    // Current unit from the cached config, false when there is none. It tells the
                    // dialog whether a tap needs saving.
                    val isMiles = userConfig?.isImperialUnit ?: false

                    val distanceDialog = createDistanceUnitDialog(isMiles)
                    distanceDialog.show()

                    // Same refresh pattern as the map dialog: after a unit change the distance
                    // label is re-read from the fetched config.
                    distanceDialog.setOnDismissListener {
                        launch {
                            try {
                                initializeViews()
                            } catch (exception: Exception) {
                                Logger.error("Couldn't show map types dialog, cause: ${exception.cause}", exception)
                            }
                        }
                    }
                } catch (exception: Exception) {
                    Logger.error("Couldn't show map types dialog, cause: ${exception.cause}", exception)
                }
            }
        }
    }

    /**
     * The names and codes arrays are parallel and paired by index, so names[2] goes with codes[2].
     * The codes array needs at least as many entries as names, or indexing throws.
     */
    private fun initializeLanguages() {
        languages.clear()

        val selectedLanguageCode = LanguageManager.getLanguageLocale()

        val languageNames = resources.getStringArray(R.array.languages_names)
        val languageCodes = resources.getStringArray(R.array.languages_codes)

        languageNames.forEachIndexed { index, languageName ->
            val languageCode = languageCodes[index]
            languages.add(Language(languageName, languageCode))
        }

        // The first language whose code equals the current locale code becomes the selection; with
        // no match it is null.
        selectedLanguage = languages.firstOrNull {
            it.languageCode == selectedLanguageCode
        }
    }

    fun showRestartAppDialog(
        newLanguage: Language
    ) {
        // Nothing is shown once the fragment has lost its context.
        DialogManager.show(
            context ?: return,
            R.string.change_language,
            R.string.changes_require_restart,
            R.string.ok,
            positiveButtonAction = { dialog ->
                launch {
                    // The dialog is dismissed before the language is applied and the app
                    // restarted. Any exception from either step is only logged.
                    dialog.dismiss()

                    try {
                        (activity as? BaseActivity)?.setLanguage(newLanguage.languageCode)

                        delay(50L)

                        app.restartApp()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        )
    }

    @SuppressLint("SetTextI18n")
    private fun createDistanceUnitDialog(isImperial: Boolean): MaterialDialog {
        val binding = DistanceUnitDialogLayoutBinding.inflate(
            layoutInflater
        )

        val dialogView = binding.root

        val isImperialUnit = userConfig?.isImperialUnit ?: false

        val dialog =
            DialogManager.create(
                context = requireContext(),
                view = dialogView,
                backgroundDialogColor = R.color.white
            )

        // The window background is made transparent so only the dialog's own white background is
        // visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))

        // Once the custom view is visible, the padding of the dialog's scroll containers is
        // cleared so the layout fills the dialog.
        dialogView.setOnVisibilityChangedListener {
            if (it == View.VISIBLE) {
                dialog.view.contentLayout.scrollView?.setPadding(0, 0, 0, 0)
                dialog.view.contentLayout.findViewById<DialogScrollView>(R.id.md_scrollview_content)?.setPadding(0, 0, 0, 0)
            }
        }

        binding.apply {
            milesParentView.setOnClick {
                launch {
                    try {
                        // Example: current unit kilometers (isImperial false) and a tap on miles
                        // saves isImperialUnit = true. A tap on miles while already imperial skips
                        // the save and only closes the dialog.
                        if (!isImperial) {
                            DialogManager.showProgress(requireContext(), R.string.saving)

                            UserManager.updateUserConfig(
                                isImperialUnit = true
                            )
                        }
                    } catch (exception: Exception) {
                        Logger.error("Couldn't update imperial unit preference, cause: ${exception.cause}", exception)
                        DialogManager.showUnexpectedErrorDialog()
                    } finally {
                        DialogManager.hideProgress()
                        dialog.dismiss()
                    }
                }
            }

            kilometersParentView.setOnClick {
                launch {
                    try {
                        // Mirror of the miles row: the config is updated only when switching away
                        // from imperial.
                        if (isImperial) {
                            DialogManager.showProgress(requireContext(), R.string.saving)

                            UserManager.updateUserConfig(
                                isImperialUnit = false
                            )
                        }
                    } catch (exception: Exception) {
                        Logger.error("Couldn't update imperial unit preference, cause: ${exception.cause}", exception)
                        DialogManager.showUnexpectedErrorDialog()
                    } finally {
                        DialogManager.hideProgress()
                        dialog.dismiss()
                    }
                }
            }

            // Marks the current unit in green with a check image, chosen from the cached config
            // rather than from the isImperial parameter.
            if (isImperialUnit) {
                milesTextView.setTextColor(Resources.getColor(R.color.green))
                milesSelectedImageView.show()
            } else {
                kilometersTextView.setTextColor(Resources.getColor(R.color.green))
                kilometersSelectedImageView.show()
            }
        }

        return dialog
    }
}
