/*
 * Lets Room store a SystemTrayNotificationState as its lowercased name. Reading uppercases the
 * text before valueOf, so the stored case does not matter, while writing accepts no null.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState

class NotificationStateConverter {
    @TypeConverter
    fun fromState(state: SystemTrayNotificationState) = state.name.lowercase()

    @TypeConverter
    fun fromString(stateName: String?) = stateName?.uppercase()?.let { SystemTrayNotificationState.valueOf(it) }
}
