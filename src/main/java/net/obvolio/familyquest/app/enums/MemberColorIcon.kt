/*
 * Names the nine colours a member can be shown in and maps each to an Android color resource, with
 * a separate resource for dark mode. Callers pass the dark-mode flag to getColorResourceId, which
 * picks between two private when tables. nameToCamelCase turns the constant name into a string.
 */
package net.obvolio.familyquest.app.enums

import net.obvolio.familyquest.R
import net.obvolio.familyquest.extension.toCamelCaseWithRootLocale

enum class MemberColorIcon {
    VIOLET,
    PURPLE,
    VINOUS,
    CYAN,
    GREENLIGHT,
    GREEN,
    BROWN,
    RED,
    GRAY;

    /**
     * Both tables are exhaustive whens. A new constant needs a case in each, or the build fails.
     */
    fun getColorResourceId(isDarkMode: Boolean): Int {
        return if (isDarkMode) darkModeColorResourceId else lightModeColorResourceId
    }

    private val lightModeColorResourceId: Int
        get() = when (this) {
            VIOLET -> R.color.violet_color
            PURPLE -> R.color.purple_color
            CYAN -> R.color.cyan_color
            VINOUS -> R.color.vinous_color
            RED -> R.color.red_color
            BROWN -> R.color.brown_color
            GREEN -> R.color.green_dark_color
            GREENLIGHT -> R.color.green_light_color
            GRAY -> R.color.gray_color
        }

    private val darkModeColorResourceId: Int
        get() = when (this) {
            VIOLET -> R.color.violet_dark_mode_color
            PURPLE -> R.color.purple_dark_mode_color
            CYAN -> R.color.cyan_dark_mode_color
            VINOUS -> R.color.vinous_dark_mode_color
            RED -> R.color.red_member_color_dark_mode_color
            BROWN -> R.color.brown_dark_mode_color
            // GREEN resolves to the same resource in both modes, unlike every other constant.
            GREEN -> R.color.green_dark_color // don't change it PLZ
            GREENLIGHT -> R.color.green_light_dark_mode_color
            GRAY -> R.color.gray_dark_mode_color
        }

    /**
     * Passes the upper-case constant name, for example GREENLIGHT, to the
     * toCamelCaseWithRootLocale extension.
     */
    fun nameToCamelCase(): String {
        return name.toCamelCaseWithRootLocale()
    }
}
