/*
 * Room converters that store a SubscriptionDuration as its constant name and read it back with
 * valueOf. Null passes through both ways.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.SubscriptionDuration

class SubscriptionDurationConverter {

    @TypeConverter
    fun fromSubscriptionDuration(subscriptionDuration: SubscriptionDuration?): String? = subscriptionDuration?.name


    @TypeConverter
    fun fromString(subscriptionDuration: String?): SubscriptionDuration? = subscriptionDuration?.let {
        // valueOf is case-sensitive and throws IllegalArgumentException for any name not declared.
        SubscriptionDuration.valueOf(it)
    }
}
