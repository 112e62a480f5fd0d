/*
 * Lets Room store an OperatingSystem as its constant name and restore it with valueOf. Null maps
 * to null in both directions.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.OperatingSystem

class OperatingSystemConverter {
    @TypeConverter
    fun fromOperatingSystem(operatingSystem: OperatingSystem?) = operatingSystem?.name

    @TypeConverter
    fun fromString(operatingSystem: String?) = operatingSystem?.let { OperatingSystem.valueOf(it) }
}
