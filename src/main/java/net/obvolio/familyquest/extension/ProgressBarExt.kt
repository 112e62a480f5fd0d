/*
 * Tints a progress bar's indeterminate drawable with a resource color; SRC_IN keeps the drawable's
 * shape and alpha.
 */
package net.obvolio.familyquest.extension

import android.graphics.PorterDuff
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import net.obvolio.familyquest.app.resource.Resources

fun ProgressBar.tint(@ColorRes colorRes: Int) {
    indeterminateDrawable.setColorFilter(Resources.getColor(colorRes), PorterDuff.Mode.SRC_IN)
}
