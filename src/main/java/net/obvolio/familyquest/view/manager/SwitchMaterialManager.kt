/*
 * Tints a SwitchMaterial's track and thumb to match its checked state and whether dark mode is on,
 * choosing one of four color pairs. Each color is wrapped in a SRC_IN PorterDuff filter, which
 * keeps the drawable's shape and alpha but replaces its pixels with the resource color. The method
 * reads both states once and registers no listener, so it has to be called again after each toggle
 * or theme change.
 */
package net.obvolio.familyquest.view.manager

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import com.google.android.material.switchmaterial.SwitchMaterial

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources

object SwitchMaterialManager {

    fun updateSwitchColor(switchMaterial: SwitchMaterial) {

        // Dark mode is read fresh on every call, so a theme switch takes effect the next time this
        // runs.
        val isDarkMode = DarkModeManager.isDarkMode()

        val isChecked = switchMaterial.isChecked

        if (isChecked) {
            // Checked switches use violet colors in dark mode and the "enable" pair in light mode,
            // built as a track-to-thumb pair.
            val (trackColorFilter, thumbColorFilter) = if (isDarkMode) {
                PorterDuffColorFilter(
                    Resources.getColor(R.color.dark_mode_switch_track_violet_color), PorterDuff.Mode.SRC_IN
                ) to PorterDuffColorFilter(
                    Resources.getColor(R.color.violet_dark_mode_color), PorterDuff.Mode.SRC_IN
                )
            } else {
                PorterDuffColorFilter(
                    Resources.getColor(R.color.switch_track_enable_color), PorterDuff.Mode.SRC_IN
                ) to PorterDuffColorFilter(
                    Resources.getColor(R.color.switch_thumb_enable_color), PorterDuff.Mode.SRC_IN
                )
            }

            // Setting a filter replaces whatever filter the drawable had, so alternating calls
            // never stack tints.
            switchMaterial.trackDrawable.setColorFilter(trackColorFilter)
            switchMaterial.thumbDrawable.setColorFilter(thumbColorFilter)
        } else {
            // In both modes an unchecked switch uses the same thumb color, and only the track
            // color differs between dark and light.
            val (trackColorFilter, thumbColorFilter) = if (isDarkMode) {
                PorterDuffColorFilter(
                    Resources.getColor(R.color.gray_dark1), PorterDuff.Mode.SRC_IN
                ) to PorterDuffColorFilter(
                    Resources.getColor(R.color.switch_thumb_disable_color), PorterDuff.Mode.SRC_IN
                )
            } else {
                PorterDuffColorFilter(
                    Resources.getColor(R.color.switch_track_disable_color), PorterDuff.Mode.SRC_IN
                ) to PorterDuffColorFilter(
                    Resources.getColor(R.color.switch_thumb_disable_color), PorterDuff.Mode.SRC_IN
                )
            }

            switchMaterial.trackDrawable.setColorFilter(trackColorFilter)
            switchMaterial.thumbDrawable.setColorFilter(thumbColorFilter)
        }
    }

}
