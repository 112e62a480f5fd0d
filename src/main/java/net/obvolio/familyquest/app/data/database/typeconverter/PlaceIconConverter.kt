/*
 * Lets Room store a PlaceIcon as its constant name and restore it with valueOf. Null maps to null
 * both ways.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.PlaceIcon

class PlaceIconConverter {
    @TypeConverter
    fun fromRole(placeIcon: PlaceIcon?): String? = placeIcon?.name

    @TypeConverter
    fun fromString(placeIcon: String?): PlaceIcon? = placeIcon?.let { PlaceIcon.valueOf(it) }
}
