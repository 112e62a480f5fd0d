/*
 * Lets Room store a ConfigurationType as its constant name and restore it with valueOf. A null
 * value maps to null in both directions.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.ConfigurationType

class ConfigurationTypeConverter {
    @TypeConverter
    fun fromConfigurationType(configurationType: ConfigurationType?) = configurationType?.name

    @TypeConverter
    fun fromString(configurationType: String?) = configurationType?.let { ConfigurationType.valueOf(it) }
}
