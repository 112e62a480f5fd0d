/*
 * Lets Room store a ContextType as its integer contextTypeId rather than its name. Reading looks
 * the id up through ContextType.getById, and null passes through.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.ContextType

class ContextTypeConverter {
    @TypeConverter
    fun fromContextType(contextType: ContextType?): Int? = contextType?.contextTypeId

    @TypeConverter
    fun fromInt(contextTypeId: Int?): ContextType? = contextTypeId?.let { ContextType.getById(it) }
}
