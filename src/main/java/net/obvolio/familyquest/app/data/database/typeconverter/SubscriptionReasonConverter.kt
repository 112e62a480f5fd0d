/*
 * Room converters that store a SubscriptionReason as its normalizedForm text, not its enum name.
 * Reading relies on fromNormalizedForm undoing it.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.SubscriptionReason

class SubscriptionReasonConverter {

    @TypeConverter
    fun fromSubscriptionReason(reason: SubscriptionReason?): String? = reason?.normalizedForm


    @TypeConverter
    fun fromString(reasonInNormalizedForm: String?): SubscriptionReason? = reasonInNormalizedForm?.let {
        SubscriptionReason.fromNormalizedForm(it)
    }
}
