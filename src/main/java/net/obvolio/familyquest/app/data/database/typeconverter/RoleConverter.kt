/*
 * Lets Room store a Role as its constant name and restore it with valueOf. Null passes through.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.Role

class RoleConverter {
    @TypeConverter
    fun fromRole(role: Role?): String? = role?.name

    @TypeConverter
    fun fromString(role: String?): Role? = role?.let { Role.valueOf(it) }
}
