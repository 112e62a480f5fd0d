/*
 * Data class pairing a language name with its code, kept from shrinking.
 */
package net.obvolio.familyquest.app.models

import androidx.annotation.Keep

@Keep
data class Language(
    var languageName: String,
    var languageCode: String
)
