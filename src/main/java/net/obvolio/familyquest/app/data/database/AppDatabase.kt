/*
 * Defines the Room database stored as app.db. It is built once, on first use, with the context
 * from App.instance. The companion keeps that single instance and the migrations that bring an
 * installed schema from version 13 to 17, one step at a time. Each abstract method returns one DAO
 * from that database.
 */
package net.obvolio.familyquest.app.data.database

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import net.obvolio.familyquest.app.App
import net.obvolio.familyquest.app.data.database.dao.ChatGroupDao
import net.obvolio.familyquest.app.data.database.dao.CircleDao
import net.obvolio.familyquest.app.data.database.dao.CircleMemberDao
import net.obvolio.familyquest.app.data.database.dao.DebugEventDao
import net.obvolio.familyquest.app.data.database.dao.HistoryActivityDao
import net.obvolio.familyquest.app.data.database.dao.HistoryEventDao
import net.obvolio.familyquest.app.data.database.dao.InteractionDao
import net.obvolio.familyquest.app.data.database.dao.LocationAddressDao
import net.obvolio.familyquest.app.data.database.dao.MemberConfigDao
import net.obvolio.familyquest.app.data.database.dao.MemberStateDao
import net.obvolio.familyquest.app.data.database.dao.MessageDao
import net.obvolio.familyquest.app.data.database.dao.PlaceDao
import net.obvolio.familyquest.app.data.database.dao.QuestHistoryDao
import net.obvolio.familyquest.app.data.database.dao.ReceivedEventDao
import net.obvolio.familyquest.app.data.database.dao.RequestedHistoryTimelineDao
import net.obvolio.familyquest.app.data.database.dao.RequestedInteractionsTimelineDao
import net.obvolio.familyquest.app.data.database.dao.RequestedQuestsHistoryTimelineDao
import net.obvolio.familyquest.app.data.database.dao.SentEventDao
import net.obvolio.familyquest.app.data.database.dao.SubTaskDao
import net.obvolio.familyquest.app.data.database.dao.SubscriptionDao
import net.obvolio.familyquest.app.data.database.dao.SystemTrayNotificationDao
import net.obvolio.familyquest.app.data.database.dao.TaskDoa
import net.obvolio.familyquest.app.data.database.dao.UserConfigDao
import net.obvolio.familyquest.app.data.database.dao.UserDao
import net.obvolio.familyquest.app.data.database.dao.WatchRuleDao

abstract class AppDatabase : RoomDatabase() {

    companion object {
        /**
         * Lazy delays the build until first access. By then the companion has initialized the
         * MIGRATION_ values declared below, while an eager initializer would read them while they
         * are still null. App.instance must already be set when this first runs.
         */
        internal val instance by lazy {
            // Room picks migrations by version pair, so a file at 13 runs 13→14, 14→15, 15→16 and
            // 16→17 in order. A file older than 13 has no path, and since no fallback is set, it
            // fails to open.
            Room.databaseBuilder(App.instance, AppDatabase::class.java, "app.db")
                .addMigrations(MIGRATION_13_14)
                .addMigrations(MIGRATION_14_15)
                .addMigrations(MIGRATION_15_16)
                .addMigrations(MIGRATION_16_17)
                .build()
        }

        /**
         * Returns the same lazy instance. Lazy is synchronized by default, so concurrent first
         * calls still build only one database.
         */
        fun getInstance() = instance

        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing userConfig rows get NULL for the new birthDate column.
                database.execSQL("ALTER TABLE userConfig ADD COLUMN birthDate INTEGER  DEFAULT NULL")
            }
        }

        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE userConfig ADD COLUMN locallyCancelledSubscriptionsIds TEXT DEFAULT NULL")
            }
        }

        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // batteryOptimizationEnabled is stored as INTEGER and starts as NULL for every
                // existing memberState row.
                database.execSQL("ALTER TABLE memberState ADD COLUMN batteryOptimizationEnabled INTEGER DEFAULT NULL")
            }
        }

        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The chat tables are dropped rather than altered, so any stored groups and
                // messages are lost in this upgrade.
                database.execSQL("DROP TABLE IF EXISTS chatGroup")
                database.execSQL("DROP TABLE IF EXISTS message")
                // Room checks the opened schema against its entities, so these CREATE statements
                // must match them column for column, nullability included.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chatGroup` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `lastMessageId` TEXT, PRIMARY KEY(`id`))")
                // ON DELETE CASCADE means that, with foreign keys enforced, deleting a chatGroup
                // row also removes its chatMessage rows.
                database.execSQL("CREATE TABLE IF NOT EXISTS `chatMessage` (`id` TEXT NOT NULL, `groupId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `messageState` TEXT NOT NULL, `senderId` TEXT NOT NULL, `contentType` TEXT NOT NULL, `body` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`groupId`) REFERENCES `chatGroup`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            }
        }
    }

    /**
     * Room implements each abstract accessor. Callers reach DAOs through instance rather than
     * constructing them.
     */
    abstract fun chatGroupDao(): ChatGroupDao
    abstract fun circleDao(): CircleDao
    abstract fun circleMemberDao(): CircleMemberDao
    abstract fun debugEventDao(): DebugEventDao
    abstract fun historyActivityDao(): HistoryActivityDao
    abstract fun historyEventDao(): HistoryEventDao
    abstract fun interactionDao(): InteractionDao
    abstract fun locationAddressDao(): LocationAddressDao
    abstract fun memberConfigDao(): MemberConfigDao
    abstract fun memberStateDao(): MemberStateDao
    abstract fun messageDao(): MessageDao
    abstract fun placeDao(): PlaceDao
    abstract fun questHistoryDao(): QuestHistoryDao
    abstract fun receivedEventDao(): ReceivedEventDao
    abstract fun requestedHistoryTimelineDao(): RequestedHistoryTimelineDao
    abstract fun requestedInteractionsTimelineDao(): RequestedInteractionsTimelineDao
    abstract fun requestedQuestsHistoryTimelineDao(): RequestedQuestsHistoryTimelineDao
    abstract fun sentEventDao(): SentEventDao
    abstract fun subTaskDoa(): SubTaskDao
    abstract fun subscriptionDao(): SubscriptionDao
    abstract fun systemTrayNotificationDao(): SystemTrayNotificationDao
    abstract fun taskDao(): TaskDoa
    abstract fun userConfigDao(): UserConfigDao
    abstract fun userDao(): UserDao
    abstract fun watchRuleDao(): WatchRuleDao
}
