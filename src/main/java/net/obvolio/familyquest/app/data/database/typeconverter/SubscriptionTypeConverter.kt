package net.obvolio.familyquest.app.data.database.typeconverter

import java.util.Locale

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.SubscriptionType

/**
 * Room converters that write a SubscriptionType as its exact constant name and read it back
 * case-insensitively. Null passes through both ways.
 */
class SubscriptionTypeConverter {

    @TypeConverter
    fun fromSubscriptionType(subscriptionType: SubscriptionType?): String? = subscriptionType?.name


    @TypeConverter
    fun fromString(subscriptionType: String?): SubscriptionType? = subscriptionType?.let {
        // Uppercasing with Locale.ROOT lets lowercase stored text such as a name's lowercase copy
        // still match. Unknown names throw IllegalArgumentException.
        SubscriptionType.valueOf(it.uppercase(Locale.ROOT))
    }
}
