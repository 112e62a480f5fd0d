/*
 * Defines the notification channels, each with an id, a display name, a NotificationManager
 * importance, a light color and a NotificationCompat priority. The names, and the ids of the first
 * two channels, come from string resources. These are read when the enum class is first
 * initialized, so Resources must be usable before any constant is touched. Each channel derives
 * its group key from its id.
 */
package net.obvolio.familyquest.app.enums

import android.app.NotificationManager
import android.graphics.Color
import androidx.core.app.NotificationCompat
import java.io.Serializable

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources

/** An enumeration class for the notification channels **/
enum class NotificationChannel(val id: String, val channelName: String, val importance: Int, val lightColor: Int) : Serializable {
    DEFAULT(Resources.getString(R.string.default_notification_channel_id),
            Resources.getString(R.string._default),
            NotificationManager.IMPORTANCE_HIGH,
            Color.BLUE) {
        override val compatPriority: Int
            get() = NotificationCompat.PRIORITY_HIGH
    },

    SUBSCRIPTIONS(Resources.getString(R.string.subscriptions_notification_channel_id),
            Resources.getString(R.string.subscriptions),
            NotificationManager.IMPORTANCE_HIGH,
            Color.BLUE) {
        override val compatPriority: Int
            get() = NotificationCompat.PRIORITY_MAX
    },

    /**
     * This channel and FOREGROUND_SERVICE use literal ids instead of string resources.
     */
    IM_APP_MESSAGE("ch_messaging",
            Resources.getString(R.string.messaging),
            NotificationManager.IMPORTANCE_HIGH,
            Color.GREEN) {
        override val compatPriority: Int
            get() = NotificationCompat.PRIORITY_HIGH
    },

    /**
     * The only channel with low importance and low priority.
     */
    FOREGROUND_SERVICE("ch_foreground_service",
            Resources.getString(R.string.service),
            NotificationManager.IMPORTANCE_LOW,
            Color.GREEN) {
        override val compatPriority: Int
            get() = NotificationCompat.PRIORITY_LOW
    };

    abstract val compatPriority: Int

    /**
     * Computed once per constant at initialization by appending gKey to the id. For example,
     * ch_messaging becomes ch_messaginggKey.
     */
    val groupKey: String = "$id" + "gKey"
}
