/*
 * Lets Room store a MovementActivity as its constant name. Reading returns null for a null column
 * and otherwise uses valueOf, which throws on an unknown name.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.MovementActivity

class MovementActivityConverter {

    @TypeConverter
    fun enumToString(movementActivity: MovementActivity?): String? {
        return movementActivity?.name
    }

    @TypeConverter
    fun fromString(text: String?): MovementActivity? {
        if(text == null) return null
        return MovementActivity.valueOf(text)
    }
}
