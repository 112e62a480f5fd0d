/*
 * Serializable country record with a case-insensitive query match against its name, phone code and
 * ISO code.
 */
package net.obvolio.familyquest.app.models

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class Country(
    var iso: String,
    var phoneCode: String,
    var name: String
) : Serializable {
	fun isEligibleForQuery(query: String): Boolean {
		// The query is only lowercased, not trimmed, so an empty query matches every country.
		val trimmedQuery = query.lowercase()
		if (name
						.lowercase()
						.contains(trimmedQuery)
		) return true
		if (phoneCode
						.lowercase()
						.contains(trimmedQuery)
		) return true
		return iso
						.lowercase()
						.contains(trimmedQuery)
	}
}
