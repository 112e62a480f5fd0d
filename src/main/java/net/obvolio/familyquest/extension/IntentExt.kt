/*
 * Converts the intent's extras into a map of strings, turning each value into text, so a null
 * value becomes "null". Returns null when the intent has no extras.
 */
package net.obvolio.familyquest.extension

import android.content.Intent

fun Intent.extrasToMap(): Map<String, String>? {
    val bundle = extras
    return bundle?.keySet()?.map { it to "${bundle.get(it)}" }?.toMap()
}
