/*
 * Builds and checks the SQLite schema behind AppDatabase, and hands out one lazily built DAO per
 * accessor. createOpenHelper wraps an anonymous RoomOpenHelper delegate. The delegate creates the
 * 25 tables on a fresh file and drops them on a destructive rebuild. It turns on foreign keys each
 * time the file opens, and when Room asks it compares every live table against a hand-built
 * TableInfo. createInvalidationTracker names the same tables so that writes can notify observers,
 * and clearAllTables empties them all in one transaction before checkpointing and vacuuming. The
 * DAO getters all lock on this instance and build each implementation at most once.
 */
package net.obvolio.familyquest.app.data.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.obvolio.familyquest.app.data.database.dao.ChatGroupDao;
import net.obvolio.familyquest.app.data.database.dao.ChatGroupDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.CircleDao;
import net.obvolio.familyquest.app.data.database.dao.CircleDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.CircleMemberDao;
import net.obvolio.familyquest.app.data.database.dao.CircleMemberDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.DebugEventDao;
import net.obvolio.familyquest.app.data.database.dao.DebugEventDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.HistoryActivityDao;
import net.obvolio.familyquest.app.data.database.dao.HistoryActivityDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.HistoryEventDao;
import net.obvolio.familyquest.app.data.database.dao.HistoryEventDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.InteractionDao;
import net.obvolio.familyquest.app.data.database.dao.InteractionDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.LocationAddressDao;
import net.obvolio.familyquest.app.data.database.dao.LocationAddressDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.MemberConfigDao;
import net.obvolio.familyquest.app.data.database.dao.MemberConfigDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.MemberStateDao;
import net.obvolio.familyquest.app.data.database.dao.MemberStateDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.MessageDao;
import net.obvolio.familyquest.app.data.database.dao.MessageDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.PlaceDao;
import net.obvolio.familyquest.app.data.database.dao.PlaceDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.QuestHistoryDao;
import net.obvolio.familyquest.app.data.database.dao.QuestHistoryDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.ReceivedEventDao;
import net.obvolio.familyquest.app.data.database.dao.ReceivedEventDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.RequestedHistoryTimelineDao;
import net.obvolio.familyquest.app.data.database.dao.RequestedHistoryTimelineDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.RequestedInteractionsTimelineDao;
import net.obvolio.familyquest.app.data.database.dao.RequestedInteractionsTimelineDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.RequestedQuestsHistoryTimelineDao;
import net.obvolio.familyquest.app.data.database.dao.RequestedQuestsHistoryTimelineDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.SentEventDao;
import net.obvolio.familyquest.app.data.database.dao.SentEventDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.SubTaskDao;
import net.obvolio.familyquest.app.data.database.dao.SubTaskDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.SubscriptionDao;
import net.obvolio.familyquest.app.data.database.dao.SubscriptionDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.SystemTrayNotificationDao;
import net.obvolio.familyquest.app.data.database.dao.SystemTrayNotificationDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.TaskDoa;
import net.obvolio.familyquest.app.data.database.dao.TaskDoa_Impl;
import net.obvolio.familyquest.app.data.database.dao.UserConfigDao;
import net.obvolio.familyquest.app.data.database.dao.UserConfigDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.UserDao;
import net.obvolio.familyquest.app.data.database.dao.UserDao_Impl;
import net.obvolio.familyquest.app.data.database.dao.WatchRuleDao;
import net.obvolio.familyquest.app.data.database.dao.WatchRuleDao_Impl;

/**
 * Every DAO getter below passes this instance to its implementation, so all DAOs share one open
 * helper and one invalidation tracker. The table list in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables is the same 25 names, and a table
 * added to one place has to be added to all of them.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cache for userDao(). It is volatile so that the unlocked null check in the getter sees either
   * null or a fully built object, never one still being built. Every DAO field below follows the
   * same rule and is only written inside synchronized(this).
   */
  private volatile UserDao _userDao;

  private volatile UserConfigDao _userConfigDao;

  private volatile CircleDao _circleDao;

  private volatile CircleMemberDao _circleMemberDao;

  private volatile MemberConfigDao _memberConfigDao;

  private volatile MemberStateDao _memberStateDao;

  private volatile PlaceDao _placeDao;

  private volatile WatchRuleDao _watchRuleDao;

  private volatile SentEventDao _sentEventDao;

  private volatile ReceivedEventDao _receivedEventDao;

  private volatile SubscriptionDao _subscriptionDao;

  private volatile SystemTrayNotificationDao _systemTrayNotificationDao;

  private volatile InteractionDao _interactionDao;

  private volatile RequestedInteractionsTimelineDao _requestedInteractionsTimelineDao;

  private volatile QuestHistoryDao _questHistoryDao;

  private volatile RequestedQuestsHistoryTimelineDao _requestedQuestsHistoryTimelineDao;

  private volatile HistoryEventDao _historyEventDao;

  private volatile HistoryActivityDao _historyActivityDao;

  private volatile RequestedHistoryTimelineDao _requestedHistoryTimelineDao;

  private volatile LocationAddressDao _locationAddressDao;

  private volatile DebugEventDao _debugEventDao;

  /**
   * Cache for taskDao(), whose declared return type is TaskDoa; it stays null until that getter is
   * first called.
   */
  private volatile TaskDoa _taskDoa;

  /**
   * Cache for subTaskDoa(); it stays null until that getter is first called and is never reset
   * afterwards.
   */
  private volatile SubTaskDao _subTaskDao;

  private volatile ChatGroupDao _chatGroupDao;

  private volatile MessageDao _messageDao;

  /**
   * Builds the helper that Room opens the file through: the anonymous delegate holds all schema
   * knowledge, RoomOpenHelper wraps it as the SQLite callback, and the factory from config makes
   * the real helper. Nothing is opened here; the callbacks fire on the first request for a
   * readable or writable database.
   */
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 17 given to the delegate is the schema version that RoomOpenHelper compares with the
    // version stored in the file to choose between creating, migrating or just opening. If any
    // table below changes while this number and the migrations stay the same, an existing
    // version-17 file no longer matches what this class expects.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(17) {
      // Runs only when the file has no tables yet, and before onCreate. IF NOT EXISTS keeps a
      // repeated statement from failing on a table that is already there. Parents are not always
      // created before their children (historyEvent comes before historyActivity); SQLite accepts
      // this because foreign keys are resolved when rows change, not when tables are created.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Root table for people. Its text id is the parent key that userConfig, circleMember,
        // historyEvent, historyActivity and the three requested timeline tables reference with ON
        // DELETE CASCADE. Deleting one user row therefore also removes all of those child rows, as
        // long as foreign keys are enforced on the connection.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` TEXT NOT NULL, `emailAddress` TEXT, `phoneNumber` TEXT, `deviceName` TEXT, `deviceId` TEXT, `fullName` TEXT NOT NULL, `picture` TEXT, `gender` TEXT, PRIMARY KEY(`id`))");
        // Settings tied to a user through userId. Flag-like values are INTEGER, and the flags
        // declared without NOT NULL, such as isAboveSixteen or emailMarketingEnabled, can hold
        // NULL as a third state. Nothing makes userId unique, so the schema allows several rows
        // for one user.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userConfig` (`id` TEXT NOT NULL, `dataSharingEnabled` INTEGER NOT NULL, `isImperialUnit` INTEGER NOT NULL, `userId` TEXT NOT NULL, `freemiumCircleCount` INTEGER NOT NULL, `appVersion` TEXT, `appLaunchCount` INTEGER NOT NULL, `appLanguage` TEXT NOT NULL, `lastSignInTimestamp` TEXT, `isAboveSixteen` INTEGER, `isAboveThirteen` INTEGER, `preferredMapType` TEXT NOT NULL, `os` TEXT NOT NULL, `osVersion` TEXT, `subscriptionScreenViewCount` INTEGER NOT NULL, `emailMarketingEnabled` INTEGER, `notificationMarketingEnabled` INTEGER, `chatSupportEnabled` INTEGER, `darkModeEnabled` INTEGER, `locationAccuracyStickyNotificationEnabled` INTEGER, `gotParentApproval` INTEGER NOT NULL, `birthDate` INTEGER, `locallyCancelledSubscriptionsIds` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Second root table. place, watchRule, sentEvent, receivedEvent, historyEvent,
        // historyActivity, task, circleMember and the three timeline tables cascade from its id.
        // subscription, notification, interaction and questHistory also store a circleId but
        // declare no foreign key, so their rows outlive a deleted circle.
        db.execSQL("CREATE TABLE IF NOT EXISTS `circle` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `picture` TEXT, PRIMARY KEY(`id`))");
        // Joins a user to a circle with a role, and has two parents: the row is removed when
        // either the circle or the user is deleted. Its own id is the parent of memberConfig and
        // memberState, so a cascade from circle reaches those two tables in a second step.
        db.execSQL("CREATE TABLE IF NOT EXISTS `circleMember` (`id` TEXT NOT NULL, `circleId` TEXT NOT NULL, `userId` TEXT NOT NULL, `role` TEXT NOT NULL, `isAlertContact` INTEGER NOT NULL, `ringDeviceBlacklist` TEXT NOT NULL, `rewordPoints` INTEGER NOT NULL, `roleReviewed` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Per-member settings keyed to circleMember. circleMembersColors is NOT NULL TEXT, so an
        // insert that leaves it null fails the constraint, and whatever value is stored there has
        // to be written as a string.
        db.execSQL("CREATE TABLE IF NOT EXISTS `memberConfig` (`id` TEXT NOT NULL, `dataSharingEnabled` INTEGER NOT NULL, `circleMemberId` TEXT NOT NULL, `circleMembersColors` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`circleMemberId`) REFERENCES `circleMember`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Places belong to a circle and are deleted with it. coordinates and address are required
        // TEXT and radius is a required INTEGER, so a place row cannot be stored without a
        // location.
        db.execSQL("CREATE TABLE IF NOT EXISTS `place` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `circleId` TEXT NOT NULL, `coordinates` TEXT NOT NULL, `address` TEXT NOT NULL, `radius` INTEGER NOT NULL, `iconCode` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Rules scoped to a circle. watchedUserId is nullable and has no foreign key, so a rule
        // can name no user, or a user id that is not present in the user table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `watchRule` (`id` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `eventPayload` TEXT, `watchedUserId` TEXT, `isNotificationsEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Latest reported status of one circle member. Only circleMemberId has a foreign key; the
        // userId and circleId copies are plain columns without constraints, so the writers must
        // keep them consistent with the circleMember row. creationTime is the only required time,
        // and every other status field may stay NULL until it is reported.
        db.execSQL("CREATE TABLE IF NOT EXISTS `memberState` (`id` TEXT NOT NULL, `circleMemberId` TEXT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `lastKnownLocation` TEXT, `batteryLevel` INTEGER, `batteryCharging` INTEGER, `signedIn` INTEGER, `lastUpdateTime` INTEGER, `lastLocationUpdateTime` INTEGER, `systemLocationSharingEnabled` INTEGER, `locationPermissionEnabled` INTEGER, `dataSharingEnabled` INTEGER, `batterySaverModeEnabled` INTEGER, `placeName` TEXT, `placeAddress` TEXT, `movementActivity` TEXT, `speed` REAL, `creationTime` INTEGER NOT NULL, `lastRequestedAlertTime` INTEGER, `wifiEnabled` INTEGER, `physicalActivityPermissionEnabled` INTEGER, `batteryOptimizationEnabled` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`circleMemberId`) REFERENCES `circleMember`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Outgoing events keyed on (targetUserId, circleId, eventType, time). The same event type
        // sent to the same user in the same circle can be stored many times, as long as time
        // differs each time. Rows are cascaded away with their circle.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sentEvent` (`targetUserId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `message` TEXT NOT NULL, `time` INTEGER NOT NULL, `contextId` INTEGER, `contextType` INTEGER, `status` TEXT NOT NULL, PRIMARY KEY(`targetUserId`, `circleId`, `eventType`, `time`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Incoming events keyed without time, on (senderUserId, receiverUserId, circleId,
        // eventType). Two events that differ only in time share a key, so the table can hold at
        // most one row for each sender, receiver, circle and type. What a second insert does then
        // depends on the DAO's conflict strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS `receivedEvent` (`senderUserId` TEXT NOT NULL, `receiverUserId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `message` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`senderUserId`, `receiverUserId`, `circleId`, `eventType`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Purchase records with no foreign keys, so they survive deletion of the user or circle
        // they name. expirationDate is a required INTEGER, and purchaseToken and reason are the
        // only columns that may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscription` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `purchaseToken` TEXT, `productType` TEXT NOT NULL, `productDuration` TEXT NOT NULL, `productUid` INTEGER NOT NULL, `reason` TEXT, `expirationDate` INTEGER NOT NULL, `purchaseProvider` TEXT NOT NULL, `isActive` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The table is named notification but holds SystemTrayNotification rows, as the validation
        // message shows. The key pairs an INTEGER id with time. id is not AUTOINCREMENT and is not
        // a rowid alias, so the same id can occur again as long as time differs.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER NOT NULL, `triggeringUserId` TEXT NOT NULL, `circleId` TEXT, `messageType` TEXT NOT NULL, `time` INTEGER NOT NULL, `payload` TEXT, `state` TEXT NOT NULL, PRIMARY KEY(`id`, `time`))");
        // Points in a member's history. The three-column foreign key to historyActivity ties each
        // event to one activity of the same user and circle. Deleting that activity removes its
        // events, and so does deleting the user or the circle directly.
        db.execSQL("CREATE TABLE IF NOT EXISTS `historyEvent` (`timeStamp` INTEGER NOT NULL, `activityId` TEXT NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `eventType` TEXT NOT NULL, `location` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`timeStamp`, `userId`, `circleId`, `eventType`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`activityId`, `userId`, `circleId`) REFERENCES `historyActivity`(`id`, `userId`, `circleId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This unique index covers exactly the primary-key columns in the same order. It still has
        // to stay, because onValidateSchema expects an index with this name, these columns and ASC
        // order, and a file without it fails validation.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_historyEvent_timeStamp_userId_circleId_eventType` ON `historyEvent` (`timeStamp`, `userId`, `circleId`, `eventType`)");
        // Activities are keyed on (id, userId, circleId), and that is what allows historyEvent to
        // reference those three columns: SQLite needs the parent columns of a foreign key to form
        // a primary key or a unique index. contextId, contextType, startTime and endTime are
        // required; the summary figures are nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `historyActivity` (`id` TEXT NOT NULL, `contextId` INTEGER NOT NULL, `contextType` INTEGER NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `insignificant` INTEGER, `totalDistance` INTEGER, `topSpeed` INTEGER, `idlingAddress` TEXT, PRIMARY KEY(`id`, `userId`, `circleId`), FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same pattern as the historyEvent index: it repeats the primary-key columns, but it is
        // part of the expected schema, so removing it would make validation fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_historyActivity_id_userId_circleId` ON `historyActivity` (`id`, `userId`, `circleId`)");
        // Records which history time ranges were requested for a user and circle. id is INTEGER
        // PRIMARY KEY AUTOINCREMENT, so it aliases the rowid and SQLite assigns increasing values
        // that are not reused after deletes. Rows are removed with their user or circle.
        db.execSQL("CREATE TABLE IF NOT EXISTS `requestedHistoryTimeline` (`userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Address cache keyed by the latLng text itself, so there is one row per distinct
        // coordinate string. It has no foreign keys, so deleting users or circles leaves it
        // untouched; lastTimeUsed is a required INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `locationAddress` (`latLng` TEXT NOT NULL, `fullAddress` TEXT NOT NULL, `mainAreaName` TEXT NOT NULL, `lastTimeUsed` INTEGER NOT NULL, PRIMARY KEY(`latLng`))");
        // Interaction rows keyed on (eventType, userId, circleId, time), with a required isSeen
        // flag. There are no foreign keys, so deleting the user or circle does not remove them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `interaction` (`eventType` TEXT NOT NULL, `isSeen` INTEGER NOT NULL, `userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `message` TEXT NOT NULL, `payload` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`eventType`, `userId`, `circleId`, `time`))");
        // Same layout as requestedHistoryTimeline, for interaction ranges: an auto-increment id,
        // required range and update times, and cascades from user and circle.
        db.execSQL("CREATE TABLE IF NOT EXISTS `requestedInteractionsTimeline` (`userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Quest history keyed like interaction, on (eventType, userId, circleId, time).
        // assigneeUserId, title and taskId are nullable, and taskId has no foreign key to task, so
        // history rows remain after their task is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `questHistory` (`eventType` TEXT NOT NULL, `userId` TEXT NOT NULL, `assigneeUserId` TEXT, `circleId` TEXT NOT NULL, `title` TEXT, `taskId` TEXT, `payload` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`eventType`, `userId`, `circleId`, `time`))");
        // Third range-tracking table, with the same columns, auto-increment id and cascades from
        // user and circle as the other two requested timeline tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `requestedQuestsHistoryTimeline` (`userId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Standalone diagnostic rows keyed by a text id. ackMsgSent and receivingMsgSent are
        // required flags, while ackDelay, ackMsgGeneratedInForeground and receivedDelay may stay
        // NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `debugEvent` (`id` TEXT NOT NULL, `generatedInForeground` INTEGER NOT NULL, `connectedToInternet` INTEGER NOT NULL, `time` INTEGER NOT NULL, `ackState` TEXT NOT NULL, `ackDelay` INTEGER, `ackMsgGeneratedInForeground` INTEGER, `ackMsgSent` INTEGER NOT NULL, `receivingMsgSent` INTEGER NOT NULL, `receivedDelay` INTEGER, PRIMARY KEY(`id`))");
        // Tasks belong to a circle and are deleted with it. assignMemberId and creatorMemberId are
        // plain text without a foreign key to circleMember, so they are not cleared when that
        // member row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`id` TEXT NOT NULL, `circleId` TEXT NOT NULL, `title` TEXT NOT NULL, `assignMemberId` TEXT, `creatorMemberId` TEXT NOT NULL, `rewardPoints` INTEGER NOT NULL, `time` INTEGER, `location` TEXT, `address` TEXT, `note` TEXT, `isDone` INTEGER NOT NULL, `containsSubTasks` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`circleId`) REFERENCES `circle`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Subtasks depend on task rather than on circle. Deleting a circle removes its tasks by
        // cascade, and those deletions then cascade again into subTask.
        db.execSQL("CREATE TABLE IF NOT EXISTS `subTask` (`id` TEXT NOT NULL, `taskId` TEXT NOT NULL, `title` TEXT NOT NULL, `completed` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`taskId`) REFERENCES `task`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Chat groups have no parent table. lastMessageId is nullable and has no foreign key to
        // chatMessage, so it can name a message that no longer exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chatGroup` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `lastMessageId` TEXT, PRIMARY KEY(`id`))");
        // Messages cascade from their group through groupId. Every column is NOT NULL, so a
        // message cannot be stored without createdAt, messageState, senderId, contentType, body
        // and type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chatMessage` (`id` TEXT NOT NULL, `groupId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `messageState` TEXT NOT NULL, `senderId` TEXT NOT NULL, `contentType` TEXT NOT NULL, `body` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`groupId`) REFERENCES `chatGroup`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Room's bookkeeping table, created together with the app tables, so a fresh file already
        // carries the identity that the helper checks on later opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id keeps a single row that INSERT OR REPLACE overwrites. The stored string
        // must equal the identity string passed to RoomOpenHelper after this delegate; otherwise a
        // later open reports that the identity does not match.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '009534958bb250c6fd5b1bc0fc3be217')");
      }

      // Room calls this when it rebuilds the database instead of migrating it, and then calls
      // createAllTables. Every table created there must be dropped here; a table left out would
      // survive in its old shape, because CREATE TABLE IF NOT EXISTS would skip it.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Follows the same table order as createAllTables. IF EXISTS lets each drop succeed even
        // when an older file never had that table.
        db.execSQL("DROP TABLE IF EXISTS `user`");
        db.execSQL("DROP TABLE IF EXISTS `userConfig`");
        db.execSQL("DROP TABLE IF EXISTS `circle`");
        db.execSQL("DROP TABLE IF EXISTS `circleMember`");
        db.execSQL("DROP TABLE IF EXISTS `memberConfig`");
        db.execSQL("DROP TABLE IF EXISTS `place`");
        db.execSQL("DROP TABLE IF EXISTS `watchRule`");
        db.execSQL("DROP TABLE IF EXISTS `memberState`");
        db.execSQL("DROP TABLE IF EXISTS `sentEvent`");
        db.execSQL("DROP TABLE IF EXISTS `receivedEvent`");
        db.execSQL("DROP TABLE IF EXISTS `subscription`");
        db.execSQL("DROP TABLE IF EXISTS `notification`");
        db.execSQL("DROP TABLE IF EXISTS `historyEvent`");
        db.execSQL("DROP TABLE IF EXISTS `historyActivity`");
        db.execSQL("DROP TABLE IF EXISTS `requestedHistoryTimeline`");
        db.execSQL("DROP TABLE IF EXISTS `locationAddress`");
        db.execSQL("DROP TABLE IF EXISTS `interaction`");
        db.execSQL("DROP TABLE IF EXISTS `requestedInteractionsTimeline`");
        db.execSQL("DROP TABLE IF EXISTS `questHistory`");
        db.execSQL("DROP TABLE IF EXISTS `requestedQuestsHistoryTimeline`");
        db.execSQL("DROP TABLE IF EXISTS `debugEvent`");
        db.execSQL("DROP TABLE IF EXISTS `task`");
        db.execSQL("DROP TABLE IF EXISTS `subTask`");
        db.execSQL("DROP TABLE IF EXISTS `chatGroup`");
        db.execSQL("DROP TABLE IF EXISTS `chatMessage`");
        // mCallbacks is read once into a local, so the null check and the loop work on the same
        // list. It is null when no callbacks were registered, and the check then skips the loop.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Lets registered callbacks react once all app tables are gone and before
            // createAllTables rebuilds them.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs right after createAllTables on a brand-new file, so callbacks see empty tables and
      // can seed them; it does not run again on later opens.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after any create or migrate step, and prepares the connection before
      // callbacks or DAOs use it.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the open connection in the base class first, so that the tracker setup and the
        // callbacks below already find the database set.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection, so that writes to the tables named
        // in createInvalidationTracker can later notify observers.
        internalInitInvalidationTracker(db);
        // Callbacks run last, when foreign keys and change tracking are already active for the
        // connection they receive.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Before any migration runs, removes the FTS sync triggers through the library helper. The
      // shadow-table map in createInvalidationTracker is empty, so this schema declares no FTS
      // tables of its own.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty because there are no FTS triggers to recreate and no post-migration steps for
      // this schema.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Compares the live file with the expected shape one table at a time, and returns at the
      // first mismatch with a message naming the table, its entity class and both descriptions.
      // RoomOpenHelper treats a false result as a schema that does not match, so the open fails
      // instead of DAOs running against a different layout.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each block follows one pattern: a column map sized to the column count (8 here for
        // user), a foreign-key set, an index set, a TableInfo built from them, and TableInfo.read
        // of the live table. The sizes are only capacity hints; equality depends on the entries.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are the name, SQLite type, NOT NULL flag, position in the primary key
        // (1-based, 0 for non-key columns), default value and origin. In user, id is the only key
        // column, so its position is 1 and every other column gets 0.
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("emailAddress", new TableInfo.Column("emailAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("picture", new TableInfo.Column("picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the expected table has no foreign keys and no indices. A live user table
        // that had gained either one would not compare equal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        // Reads the columns, foreign keys and indices of the table as it exists in the file. For a
        // missing table the result has no columns, so it differs from the expected one.
        final TableInfo _existingUser = TableInfo.read(db, "user");
        // Equality covers the table name, each column's type, nullability and key position, the
        // foreign keys and the indices. The first table that differs makes the method return at
        // once, so later tables are not checked in that call.
        if (!_infoUser.equals(_existingUser)) {
          // The message embeds the entity class name and both TableInfo descriptions, so the
          // differing column, key or index can be read straight from the error text.
          return new RoomOpenHelper.ValidationResult(false, "user(net.obvolio.familyquest.app.data.database.entity.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Expects 23 columns, the same 23 as the userConfig CREATE statement. Each nullability
        // flag has to match that statement; for example birthDate is INTEGER with notNull false.
        final HashMap<String, TableInfo.Column> _columnsUserConfig = new HashMap<String, TableInfo.Column>(23);
        _columnsUserConfig.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("dataSharingEnabled", new TableInfo.Column("dataSharingEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("isImperialUnit", new TableInfo.Column("isImperialUnit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("freemiumCircleCount", new TableInfo.Column("freemiumCircleCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("appLaunchCount", new TableInfo.Column("appLaunchCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("appLanguage", new TableInfo.Column("appLanguage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("lastSignInTimestamp", new TableInfo.Column("lastSignInTimestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("isAboveSixteen", new TableInfo.Column("isAboveSixteen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("isAboveThirteen", new TableInfo.Column("isAboveThirteen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("preferredMapType", new TableInfo.Column("preferredMapType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("os", new TableInfo.Column("os", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("osVersion", new TableInfo.Column("osVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("subscriptionScreenViewCount", new TableInfo.Column("subscriptionScreenViewCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("emailMarketingEnabled", new TableInfo.Column("emailMarketingEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("notificationMarketingEnabled", new TableInfo.Column("notificationMarketingEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("chatSupportEnabled", new TableInfo.Column("chatSupportEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("darkModeEnabled", new TableInfo.Column("darkModeEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("locationAccuracyStickyNotificationEnabled", new TableInfo.Column("locationAccuracyStickyNotificationEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("gotParentApproval", new TableInfo.Column("gotParentApproval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("birthDate", new TableInfo.Column("birthDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserConfig.put("locallyCancelledSubscriptionsIds", new TableInfo.Column("locallyCancelledSubscriptionsIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserConfig = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
        // the child columns and the parent columns. This entry reads: userConfig.userId references
        // user.id, CASCADE on delete and NO ACTION on update, exactly as declared in
        // createAllTables.
        _foreignKeysUserConfig.add(new TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", Arrays.asList("userId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserConfig = new TableInfo("userConfig", _columnsUserConfig, _foreignKeysUserConfig, _indicesUserConfig);
        final TableInfo _existingUserConfig = TableInfo.read(db, "userConfig");
        if (!_infoUserConfig.equals(_existingUserConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "userConfig(net.obvolio.familyquest.app.data.database.entity.UserConfig).\n"
                  + " Expected:\n" + _infoUserConfig + "\n"
                  + " Found:\n" + _existingUserConfig);
        }
        // circle expects three columns and neither foreign keys nor indices, since it is one of
        // the two root tables.
        final HashMap<String, TableInfo.Column> _columnsCircle = new HashMap<String, TableInfo.Column>(3);
        _columnsCircle.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCircle.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCircle.put("picture", new TableInfo.Column("picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCircle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCircle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCircle = new TableInfo("circle", _columnsCircle, _foreignKeysCircle, _indicesCircle);
        final TableInfo _existingCircle = TableInfo.read(db, "circle");
        if (!_infoCircle.equals(_existingCircle)) {
          return new RoomOpenHelper.ValidationResult(false, "circle(net.obvolio.familyquest.app.data.database.entity.Circle).\n"
                  + " Expected:\n" + _infoCircle + "\n"
                  + " Found:\n" + _existingCircle);
        }
        // The two circleMember foreign keys sit in a set, so their order does not matter. Changing
        // either action away from CASCADE in the file or here would make the two sides unequal.
        final HashMap<String, TableInfo.Column> _columnsCircleMember = new HashMap<String, TableInfo.Column>(8);
        _columnsCircleMember.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCircleMember.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCircleMember.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCircleMember.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCircleMember.put("isAlertContact", new TableInfo.Column("isAlertContact", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCircleMember.put("ringDeviceBlacklist", new TableInfo.Column("ringDeviceBlacklist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The column is compared under the exact name rewordPoints, so renaming it only here or
        // only in the CREATE statement breaks validation.
        _columnsCircleMember.put("rewordPoints", new TableInfo.Column("rewordPoints", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCircleMember.put("roleReviewed", new TableInfo.Column("roleReviewed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCircleMember = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCircleMember.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        _foreignKeysCircleMember.add(new TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", Arrays.asList("userId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCircleMember = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCircleMember = new TableInfo("circleMember", _columnsCircleMember, _foreignKeysCircleMember, _indicesCircleMember);
        final TableInfo _existingCircleMember = TableInfo.read(db, "circleMember");
        if (!_infoCircleMember.equals(_existingCircleMember)) {
          return new RoomOpenHelper.ValidationResult(false, "circleMember(net.obvolio.familyquest.app.data.database.entity.CircleMember).\n"
                  + " Expected:\n" + _infoCircleMember + "\n"
                  + " Found:\n" + _existingCircleMember);
        }
        // memberConfig references circleMember, not circle, so the only foreign key expected is on
        // circleMemberId.
        final HashMap<String, TableInfo.Column> _columnsMemberConfig = new HashMap<String, TableInfo.Column>(4);
        _columnsMemberConfig.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberConfig.put("dataSharingEnabled", new TableInfo.Column("dataSharingEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberConfig.put("circleMemberId", new TableInfo.Column("circleMemberId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberConfig.put("circleMembersColors", new TableInfo.Column("circleMembersColors", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMemberConfig = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMemberConfig.add(new TableInfo.ForeignKey("circleMember", "CASCADE", "NO ACTION", Arrays.asList("circleMemberId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMemberConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMemberConfig = new TableInfo("memberConfig", _columnsMemberConfig, _foreignKeysMemberConfig, _indicesMemberConfig);
        final TableInfo _existingMemberConfig = TableInfo.read(db, "memberConfig");
        if (!_infoMemberConfig.equals(_existingMemberConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "memberConfig(net.obvolio.familyquest.app.data.database.entity.MemberConfig).\n"
                  + " Expected:\n" + _infoMemberConfig + "\n"
                  + " Found:\n" + _existingMemberConfig);
        }
        // place expects seven NOT NULL columns, with id as the only key column and radius stored
        // as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsPlace = new HashMap<String, TableInfo.Column>(7);
        _columnsPlace.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("coordinates", new TableInfo.Column("coordinates", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("radius", new TableInfo.Column("radius", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlace.put("iconCode", new TableInfo.Column("iconCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlace = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPlace.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPlace = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlace = new TableInfo("place", _columnsPlace, _foreignKeysPlace, _indicesPlace);
        final TableInfo _existingPlace = TableInfo.read(db, "place");
        if (!_infoPlace.equals(_existingPlace)) {
          return new RoomOpenHelper.ValidationResult(false, "place(net.obvolio.familyquest.app.data.database.entity.Place).\n"
                  + " Expected:\n" + _infoPlace + "\n"
                  + " Found:\n" + _existingPlace);
        }
        // In watchRule, eventPayload and watchedUserId are the two nullable columns; every other
        // column must be NOT NULL in the file.
        final HashMap<String, TableInfo.Column> _columnsWatchRule = new HashMap<String, TableInfo.Column>(6);
        _columnsWatchRule.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchRule.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchRule.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchRule.put("eventPayload", new TableInfo.Column("eventPayload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchRule.put("watchedUserId", new TableInfo.Column("watchedUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchRule.put("isNotificationsEnabled", new TableInfo.Column("isNotificationsEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatchRule = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWatchRule.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesWatchRule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWatchRule = new TableInfo("watchRule", _columnsWatchRule, _foreignKeysWatchRule, _indicesWatchRule);
        final TableInfo _existingWatchRule = TableInfo.read(db, "watchRule");
        if (!_infoWatchRule.equals(_existingWatchRule)) {
          return new RoomOpenHelper.ValidationResult(false, "watchRule(net.obvolio.familyquest.app.data.database.entity.WatchRule).\n"
                  + " Expected:\n" + _infoWatchRule + "\n"
                  + " Found:\n" + _existingWatchRule);
        }
        // memberState expects 23 columns. speed is the only REAL column, so a file that declared
        // it as INTEGER would fail the type comparison.
        final HashMap<String, TableInfo.Column> _columnsMemberState = new HashMap<String, TableInfo.Column>(23);
        _columnsMemberState.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("circleMemberId", new TableInfo.Column("circleMemberId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("lastKnownLocation", new TableInfo.Column("lastKnownLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("batteryLevel", new TableInfo.Column("batteryLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("batteryCharging", new TableInfo.Column("batteryCharging", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("signedIn", new TableInfo.Column("signedIn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("lastLocationUpdateTime", new TableInfo.Column("lastLocationUpdateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("systemLocationSharingEnabled", new TableInfo.Column("systemLocationSharingEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("locationPermissionEnabled", new TableInfo.Column("locationPermissionEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("dataSharingEnabled", new TableInfo.Column("dataSharingEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("batterySaverModeEnabled", new TableInfo.Column("batterySaverModeEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("placeName", new TableInfo.Column("placeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("placeAddress", new TableInfo.Column("placeAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("movementActivity", new TableInfo.Column("movementActivity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("creationTime", new TableInfo.Column("creationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("lastRequestedAlertTime", new TableInfo.Column("lastRequestedAlertTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("wifiEnabled", new TableInfo.Column("wifiEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("physicalActivityPermissionEnabled", new TableInfo.Column("physicalActivityPermissionEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMemberState.put("batteryOptimizationEnabled", new TableInfo.Column("batteryOptimizationEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Only the circleMember foreign key is expected; the userId and circleId columns are
        // compared as plain columns without references.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMemberState = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMemberState.add(new TableInfo.ForeignKey("circleMember", "CASCADE", "NO ACTION", Arrays.asList("circleMemberId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMemberState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMemberState = new TableInfo("memberState", _columnsMemberState, _foreignKeysMemberState, _indicesMemberState);
        final TableInfo _existingMemberState = TableInfo.read(db, "memberState");
        if (!_infoMemberState.equals(_existingMemberState)) {
          return new RoomOpenHelper.ValidationResult(false, "memberState(net.obvolio.familyquest.app.data.database.entity.MemberState).\n"
                  + " Expected:\n" + _infoMemberState + "\n"
                  + " Found:\n" + _existingMemberState);
        }
        // sentEvent has a composite key, so the key positions count upward: targetUserId 1,
        // circleId 2, eventType 3, time 4. This matches the order inside PRIMARY KEY(...) in
        // createAllTables, and message and the remaining columns get 0.
        final HashMap<String, TableInfo.Column> _columnsSentEvent = new HashMap<String, TableInfo.Column>(8);
        _columnsSentEvent.put("targetUserId", new TableInfo.Column("targetUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentEvent.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentEvent.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentEvent.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // time is added after message but keeps key position 4. The map is keyed by name, so only
        // the stored position matters, not the insertion order.
        _columnsSentEvent.put("time", new TableInfo.Column("time", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentEvent.put("contextId", new TableInfo.Column("contextId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentEvent.put("contextType", new TableInfo.Column("contextType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSentEvent.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSentEvent = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSentEvent.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSentEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSentEvent = new TableInfo("sentEvent", _columnsSentEvent, _foreignKeysSentEvent, _indicesSentEvent);
        final TableInfo _existingSentEvent = TableInfo.read(db, "sentEvent");
        if (!_infoSentEvent.equals(_existingSentEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "sentEvent(net.obvolio.familyquest.app.data.database.entity.SentEvent).\n"
                  + " Expected:\n" + _infoSentEvent + "\n"
                  + " Found:\n" + _existingSentEvent);
        }
        // receivedEvent's key runs senderUserId 1, receiverUserId 2, circleId 3, eventType 4, with
        // time at 0. A file whose primary key included time would fail here.
        final HashMap<String, TableInfo.Column> _columnsReceivedEvent = new HashMap<String, TableInfo.Column>(6);
        _columnsReceivedEvent.put("senderUserId", new TableInfo.Column("senderUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedEvent.put("receiverUserId", new TableInfo.Column("receiverUserId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedEvent.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedEvent.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedEvent.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReceivedEvent.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReceivedEvent = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysReceivedEvent.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesReceivedEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReceivedEvent = new TableInfo("receivedEvent", _columnsReceivedEvent, _foreignKeysReceivedEvent, _indicesReceivedEvent);
        final TableInfo _existingReceivedEvent = TableInfo.read(db, "receivedEvent");
        if (!_infoReceivedEvent.equals(_existingReceivedEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "receivedEvent(net.obvolio.familyquest.app.data.database.entity.ReceivedEvent).\n"
                  + " Expected:\n" + _infoReceivedEvent + "\n"
                  + " Found:\n" + _existingReceivedEvent);
        }
        // subscription expects 11 columns and no foreign keys; purchaseToken and reason are its
        // only nullable columns.
        final HashMap<String, TableInfo.Column> _columnsSubscription = new HashMap<String, TableInfo.Column>(11);
        _columnsSubscription.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("productType", new TableInfo.Column("productType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("productDuration", new TableInfo.Column("productDuration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("productUid", new TableInfo.Column("productUid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("expirationDate", new TableInfo.Column("expirationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("purchaseProvider", new TableInfo.Column("purchaseProvider", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscription.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscription = new TableInfo("subscription", _columnsSubscription, _foreignKeysSubscription, _indicesSubscription);
        final TableInfo _existingSubscription = TableInfo.read(db, "subscription");
        if (!_infoSubscription.equals(_existingSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "subscription(net.obvolio.familyquest.app.data.database.entity.Subscription).\n"
                  + " Expected:\n" + _infoSubscription + "\n"
                  + " Found:\n" + _existingSubscription);
        }
        // The table checked here is named notification, while the failure message names the
        // SystemTrayNotification entity. id is INTEGER at key position 1 and time is at 2.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(7);
        _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("triggeringUserId", new TableInfo.Column("triggeringUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("circleId", new TableInfo.Column("circleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("messageType", new TableInfo.Column("messageType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("time", new TableInfo.Column("time", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("payload", new TableInfo.Column("payload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotification.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(db, "notification");
        if (!_infoNotification.equals(_existingNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "notification(net.obvolio.familyquest.app.data.database.entity.SystemTrayNotification).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // historyEvent's key positions are timeStamp 1, userId 2, circleId 3 and eventType 4.
        // activityId is 0 because it belongs to a foreign key, not to the primary key.
        final HashMap<String, TableInfo.Column> _columnsHistoryEvent = new HashMap<String, TableInfo.Column>(7);
        _columnsHistoryEvent.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryEvent.put("activityId", new TableInfo.Column("activityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryEvent.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryEvent.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryEvent.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryEvent.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryEvent.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryEvent = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysHistoryEvent.add(new TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", Arrays.asList("userId"), Arrays.asList("id")));
        _foreignKeysHistoryEvent.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        // The child and parent column lists of this foreign key pair up by position: activityId to
        // id, userId to userId, circleId to circleId. Reordering either list would no longer equal
        // what SQLite reports for the file.
        _foreignKeysHistoryEvent.add(new TableInfo.ForeignKey("historyActivity", "CASCADE", "NO ACTION", Arrays.asList("activityId","userId","circleId"), Arrays.asList("id","userId","circleId")));
        final HashSet<TableInfo.Index> _indicesHistoryEvent = new HashSet<TableInfo.Index>(1);
        // Index arguments are the name, the unique flag, the columns and the sort orders. The four
        // ASC entries pair one-to-one with the four columns.
        _indicesHistoryEvent.add(new TableInfo.Index("index_historyEvent_timeStamp_userId_circleId_eventType", true, Arrays.asList("timeStamp","userId","circleId","eventType"), Arrays.asList("ASC","ASC","ASC","ASC")));
        final TableInfo _infoHistoryEvent = new TableInfo("historyEvent", _columnsHistoryEvent, _foreignKeysHistoryEvent, _indicesHistoryEvent);
        final TableInfo _existingHistoryEvent = TableInfo.read(db, "historyEvent");
        if (!_infoHistoryEvent.equals(_existingHistoryEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "historyEvent(net.obvolio.familyquest.app.data.database.entity.HistoryEvent).\n"
                  + " Expected:\n" + _infoHistoryEvent + "\n"
                  + " Found:\n" + _existingHistoryEvent);
        }
        // historyActivity's key positions are id 1, userId 2 and circleId 3, so its primary key is
        // exactly the target of historyEvent's three-column foreign key.
        final HashMap<String, TableInfo.Column> _columnsHistoryActivity = new HashMap<String, TableInfo.Column>(11);
        _columnsHistoryActivity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryActivity.put("contextId", new TableInfo.Column("contextId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryActivity.put("contextType", new TableInfo.Column("contextType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryActivity.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryActivity.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryActivity.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryActivity.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryActivity.put("insignificant", new TableInfo.Column("insignificant", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryActivity.put("totalDistance", new TableInfo.Column("totalDistance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryActivity.put("topSpeed", new TableInfo.Column("topSpeed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryActivity.put("idlingAddress", new TableInfo.Column("idlingAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryActivity = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysHistoryActivity.add(new TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", Arrays.asList("userId"), Arrays.asList("id")));
        _foreignKeysHistoryActivity.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesHistoryActivity = new HashSet<TableInfo.Index>(1);
        _indicesHistoryActivity.add(new TableInfo.Index("index_historyActivity_id_userId_circleId", true, Arrays.asList("id","userId","circleId"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoHistoryActivity = new TableInfo("historyActivity", _columnsHistoryActivity, _foreignKeysHistoryActivity, _indicesHistoryActivity);
        final TableInfo _existingHistoryActivity = TableInfo.read(db, "historyActivity");
        if (!_infoHistoryActivity.equals(_existingHistoryActivity)) {
          return new RoomOpenHelper.ValidationResult(false, "historyActivity(net.obvolio.familyquest.app.data.database.entity.HistoryActivity).\n"
                  + " Expected:\n" + _infoHistoryActivity + "\n"
                  + " Found:\n" + _existingHistoryActivity);
        }
        // id is added last but is the key column at position 1. AUTOINCREMENT is not a column
        // property here, so the comparison only sees an INTEGER key column.
        final HashMap<String, TableInfo.Column> _columnsRequestedHistoryTimeline = new HashMap<String, TableInfo.Column>(6);
        _columnsRequestedHistoryTimeline.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedHistoryTimeline.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedHistoryTimeline.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedHistoryTimeline.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedHistoryTimeline.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedHistoryTimeline.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestedHistoryTimeline = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRequestedHistoryTimeline.add(new TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", Arrays.asList("userId"), Arrays.asList("id")));
        _foreignKeysRequestedHistoryTimeline.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRequestedHistoryTimeline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestedHistoryTimeline = new TableInfo("requestedHistoryTimeline", _columnsRequestedHistoryTimeline, _foreignKeysRequestedHistoryTimeline, _indicesRequestedHistoryTimeline);
        final TableInfo _existingRequestedHistoryTimeline = TableInfo.read(db, "requestedHistoryTimeline");
        if (!_infoRequestedHistoryTimeline.equals(_existingRequestedHistoryTimeline)) {
          return new RoomOpenHelper.ValidationResult(false, "requestedHistoryTimeline(net.obvolio.familyquest.app.data.database.entity.RequestedHistoryTimeline).\n"
                  + " Expected:\n" + _infoRequestedHistoryTimeline + "\n"
                  + " Found:\n" + _existingRequestedHistoryTimeline);
        }
        // locationAddress is keyed by the latLng text alone, at position 1, with no foreign keys
        // and no indices.
        final HashMap<String, TableInfo.Column> _columnsLocationAddress = new HashMap<String, TableInfo.Column>(4);
        _columnsLocationAddress.put("latLng", new TableInfo.Column("latLng", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationAddress.put("fullAddress", new TableInfo.Column("fullAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationAddress.put("mainAreaName", new TableInfo.Column("mainAreaName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationAddress.put("lastTimeUsed", new TableInfo.Column("lastTimeUsed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationAddress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationAddress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationAddress = new TableInfo("locationAddress", _columnsLocationAddress, _foreignKeysLocationAddress, _indicesLocationAddress);
        final TableInfo _existingLocationAddress = TableInfo.read(db, "locationAddress");
        if (!_infoLocationAddress.equals(_existingLocationAddress)) {
          return new RoomOpenHelper.ValidationResult(false, "locationAddress(net.obvolio.familyquest.app.data.database.entity.LocationAddress).\n"
                  + " Expected:\n" + _infoLocationAddress + "\n"
                  + " Found:\n" + _existingLocationAddress);
        }
        // interaction's key positions are eventType 1, userId 2, circleId 3 and time 4; isSeen,
        // message and payload are required columns outside the key.
        final HashMap<String, TableInfo.Column> _columnsInteraction = new HashMap<String, TableInfo.Column>(7);
        _columnsInteraction.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("isSeen", new TableInfo.Column("isSeen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("time", new TableInfo.Column("time", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInteraction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInteraction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInteraction = new TableInfo("interaction", _columnsInteraction, _foreignKeysInteraction, _indicesInteraction);
        final TableInfo _existingInteraction = TableInfo.read(db, "interaction");
        if (!_infoInteraction.equals(_existingInteraction)) {
          return new RoomOpenHelper.ValidationResult(false, "interaction(net.obvolio.familyquest.app.data.database.entity.Interaction).\n"
                  + " Expected:\n" + _infoInteraction + "\n"
                  + " Found:\n" + _existingInteraction);
        }
        // Same expectation as requestedHistoryTimeline: six required columns, id at key position
        // 1, and cascades from user and circle.
        final HashMap<String, TableInfo.Column> _columnsRequestedInteractionsTimeline = new HashMap<String, TableInfo.Column>(6);
        _columnsRequestedInteractionsTimeline.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedInteractionsTimeline.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedInteractionsTimeline.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedInteractionsTimeline.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedInteractionsTimeline.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedInteractionsTimeline.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestedInteractionsTimeline = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRequestedInteractionsTimeline.add(new TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", Arrays.asList("userId"), Arrays.asList("id")));
        _foreignKeysRequestedInteractionsTimeline.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRequestedInteractionsTimeline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestedInteractionsTimeline = new TableInfo("requestedInteractionsTimeline", _columnsRequestedInteractionsTimeline, _foreignKeysRequestedInteractionsTimeline, _indicesRequestedInteractionsTimeline);
        final TableInfo _existingRequestedInteractionsTimeline = TableInfo.read(db, "requestedInteractionsTimeline");
        if (!_infoRequestedInteractionsTimeline.equals(_existingRequestedInteractionsTimeline)) {
          return new RoomOpenHelper.ValidationResult(false, "requestedInteractionsTimeline(net.obvolio.familyquest.app.data.database.entity.RequestedInteractionsTimeline).\n"
                  + " Expected:\n" + _infoRequestedInteractionsTimeline + "\n"
                  + " Found:\n" + _existingRequestedInteractionsTimeline);
        }
        // In questHistory the key leaves out assigneeUserId, title and taskId, and those three are
        // also exactly its nullable columns.
        final HashMap<String, TableInfo.Column> _columnsQuestHistory = new HashMap<String, TableInfo.Column>(8);
        _columnsQuestHistory.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestHistory.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestHistory.put("assigneeUserId", new TableInfo.Column("assigneeUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestHistory.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestHistory.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestHistory.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestHistory = new TableInfo("questHistory", _columnsQuestHistory, _foreignKeysQuestHistory, _indicesQuestHistory);
        final TableInfo _existingQuestHistory = TableInfo.read(db, "questHistory");
        if (!_infoQuestHistory.equals(_existingQuestHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "questHistory(net.obvolio.familyquest.app.data.database.entity.QuestHistory).\n"
                  + " Expected:\n" + _infoQuestHistory + "\n"
                  + " Found:\n" + _existingQuestHistory);
        }
        // Third timeline check. It differs from the other two only in the table name and the
        // entity class named in the message.
        final HashMap<String, TableInfo.Column> _columnsRequestedQuestsHistoryTimeline = new HashMap<String, TableInfo.Column>(6);
        _columnsRequestedQuestsHistoryTimeline.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedQuestsHistoryTimeline.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedQuestsHistoryTimeline.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedQuestsHistoryTimeline.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedQuestsHistoryTimeline.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRequestedQuestsHistoryTimeline.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestedQuestsHistoryTimeline = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRequestedQuestsHistoryTimeline.add(new TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", Arrays.asList("userId"), Arrays.asList("id")));
        _foreignKeysRequestedQuestsHistoryTimeline.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRequestedQuestsHistoryTimeline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestedQuestsHistoryTimeline = new TableInfo("requestedQuestsHistoryTimeline", _columnsRequestedQuestsHistoryTimeline, _foreignKeysRequestedQuestsHistoryTimeline, _indicesRequestedQuestsHistoryTimeline);
        final TableInfo _existingRequestedQuestsHistoryTimeline = TableInfo.read(db, "requestedQuestsHistoryTimeline");
        if (!_infoRequestedQuestsHistoryTimeline.equals(_existingRequestedQuestsHistoryTimeline)) {
          return new RoomOpenHelper.ValidationResult(false, "requestedQuestsHistoryTimeline(net.obvolio.familyquest.app.data.database.entity.RequestedQuestsHistoryTimeline).\n"
                  + " Expected:\n" + _infoRequestedQuestsHistoryTimeline + "\n"
                  + " Found:\n" + _existingRequestedQuestsHistoryTimeline);
        }
        // debugEvent expects ten columns; ackDelay, ackMsgGeneratedInForeground and receivedDelay
        // are the nullable ones.
        final HashMap<String, TableInfo.Column> _columnsDebugEvent = new HashMap<String, TableInfo.Column>(10);
        _columnsDebugEvent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebugEvent.put("generatedInForeground", new TableInfo.Column("generatedInForeground", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebugEvent.put("connectedToInternet", new TableInfo.Column("connectedToInternet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebugEvent.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebugEvent.put("ackState", new TableInfo.Column("ackState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebugEvent.put("ackDelay", new TableInfo.Column("ackDelay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebugEvent.put("ackMsgGeneratedInForeground", new TableInfo.Column("ackMsgGeneratedInForeground", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebugEvent.put("ackMsgSent", new TableInfo.Column("ackMsgSent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebugEvent.put("receivingMsgSent", new TableInfo.Column("receivingMsgSent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebugEvent.put("receivedDelay", new TableInfo.Column("receivedDelay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDebugEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDebugEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDebugEvent = new TableInfo("debugEvent", _columnsDebugEvent, _foreignKeysDebugEvent, _indicesDebugEvent);
        final TableInfo _existingDebugEvent = TableInfo.read(db, "debugEvent");
        if (!_infoDebugEvent.equals(_existingDebugEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "debugEvent(net.obvolio.familyquest.app.data.database.entity.DebugEvent).\n"
                  + " Expected:\n" + _infoDebugEvent + "\n"
                  + " Found:\n" + _existingDebugEvent);
        }
        // task expects 12 columns and one foreign key to circle; assignMemberId, time, location,
        // address and note are nullable.
        final HashMap<String, TableInfo.Column> _columnsTask = new HashMap<String, TableInfo.Column>(12);
        _columnsTask.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("circleId", new TableInfo.Column("circleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("assignMemberId", new TableInfo.Column("assignMemberId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("creatorMemberId", new TableInfo.Column("creatorMemberId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("rewardPoints", new TableInfo.Column("rewardPoints", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("isDone", new TableInfo.Column("isDone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTask.put("containsSubTasks", new TableInfo.Column("containsSubTasks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTask = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTask.add(new TableInfo.ForeignKey("circle", "CASCADE", "NO ACTION", Arrays.asList("circleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTask = new TableInfo("task", _columnsTask, _foreignKeysTask, _indicesTask);
        final TableInfo _existingTask = TableInfo.read(db, "task");
        if (!_infoTask.equals(_existingTask)) {
          return new RoomOpenHelper.ValidationResult(false, "task(net.obvolio.familyquest.app.data.database.entity.Task).\n"
                  + " Expected:\n" + _infoTask + "\n"
                  + " Found:\n" + _existingTask);
        }
        // subTask's only expected foreign key points at task, not at circle, which matches the
        // two-step cascade set up in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsSubTask = new HashMap<String, TableInfo.Column>(4);
        _columnsSubTask.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTask.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTask.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubTask.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubTask = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSubTask.add(new TableInfo.ForeignKey("task", "CASCADE", "NO ACTION", Arrays.asList("taskId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSubTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubTask = new TableInfo("subTask", _columnsSubTask, _foreignKeysSubTask, _indicesSubTask);
        final TableInfo _existingSubTask = TableInfo.read(db, "subTask");
        if (!_infoSubTask.equals(_existingSubTask)) {
          return new RoomOpenHelper.ValidationResult(false, "subTask(net.obvolio.familyquest.app.data.database.entity.SubTask).\n"
                  + " Expected:\n" + _infoSubTask + "\n"
                  + " Found:\n" + _existingSubTask);
        }
        // In chatGroup, lastMessageId is the only nullable column, and no foreign keys or indices
        // are expected.
        final HashMap<String, TableInfo.Column> _columnsChatGroup = new HashMap<String, TableInfo.Column>(3);
        _columnsChatGroup.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatGroup.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatGroup.put("lastMessageId", new TableInfo.Column("lastMessageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatGroup = new TableInfo("chatGroup", _columnsChatGroup, _foreignKeysChatGroup, _indicesChatGroup);
        final TableInfo _existingChatGroup = TableInfo.read(db, "chatGroup");
        if (!_infoChatGroup.equals(_existingChatGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "chatGroup(net.obvolio.familyquest.app.data.database.entity.ChatGroup).\n"
                  + " Expected:\n" + _infoChatGroup + "\n"
                  + " Found:\n" + _existingChatGroup);
        }
        // chatMessage is checked last. Because checks stop at the first mismatch, a problem here
        // is reported only once every earlier table has matched.
        final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(8);
        _columnsChatMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("messageState", new TableInfo.Column("messageState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("senderId", new TableInfo.Column("senderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysChatMessage.add(new TableInfo.ForeignKey("chatGroup", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMessage = new TableInfo("chatMessage", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final TableInfo _existingChatMessage = TableInfo.read(db, "chatMessage");
        if (!_infoChatMessage.equals(_existingChatMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "chatMessage(net.obvolio.familyquest.app.data.database.entity.ChatMessage).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        // Reached only when all 25 tables matched; a true result with no message signals that the
        // file has the expected schema.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "009534958bb250c6fd5b1bc0fc3be217", "0a3541d3b9e914a8e29f922cfb9b7dac");
    // config.name picks the database the helper opens. The RoomOpenHelper wrapper becomes the
    // callback that receives the create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite helper implementation is chosen when
    // the database is built, not by this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose changes the tracker watches; a table left out here would never notify
   * observers of queries that read it. The two empty maps mean there are no FTS shadow tables and
   * no views to map onto base tables.
   */
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","userConfig","circle","circleMember","memberConfig","place","watchRule","memberState","sentEvent","receivedEvent","subscription","notification","historyEvent","historyActivity","requestedHistoryTimeline","locationAddress","interaction","requestedInteractionsTimeline","questHistory","requestedQuestsHistoryTimeline","debugEvent","task","subTask","chatGroup","chatMessage");
  }

  /**
   * Empties every table without dropping it, so the schema, the version and the master-table
   * identity stay in place.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed, because this
    // runs 25 deletes and can run a VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through the base-class transaction methods rather than the raw connection, so the
      // invalidation tracker learns about the deletes when the transaction ends.
      super.beginTransaction();
      // Postpones foreign key checks until commit, so the tables can be emptied in any order; at
      // commit every table is empty and no violation remains. Cascading deletes still run:
      // deleting circle rows already removes their place and task rows before those tables' own
      // DELETE statements.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // This list must name every table in createAllTables; a table missing from it would keep its
      // rows after a clear.
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `userConfig`");
      _db.execSQL("DELETE FROM `circle`");
      _db.execSQL("DELETE FROM `circleMember`");
      _db.execSQL("DELETE FROM `memberConfig`");
      _db.execSQL("DELETE FROM `place`");
      _db.execSQL("DELETE FROM `watchRule`");
      _db.execSQL("DELETE FROM `memberState`");
      _db.execSQL("DELETE FROM `sentEvent`");
      _db.execSQL("DELETE FROM `receivedEvent`");
      _db.execSQL("DELETE FROM `subscription`");
      _db.execSQL("DELETE FROM `notification`");
      _db.execSQL("DELETE FROM `historyEvent`");
      _db.execSQL("DELETE FROM `historyActivity`");
      _db.execSQL("DELETE FROM `requestedHistoryTimeline`");
      _db.execSQL("DELETE FROM `locationAddress`");
      _db.execSQL("DELETE FROM `interaction`");
      _db.execSQL("DELETE FROM `requestedInteractionsTimeline`");
      _db.execSQL("DELETE FROM `questHistory`");
      _db.execSQL("DELETE FROM `requestedQuestsHistoryTimeline`");
      _db.execSQL("DELETE FROM `debugEvent`");
      _db.execSQL("DELETE FROM `task`");
      _db.execSQL("DELETE FROM `subTask`");
      _db.execSQL("DELETE FROM `chatGroup`");
      _db.execSQL("DELETE FROM `chatMessage`");
      // Without this call endTransaction rolls back, so a DELETE that throws leaves every table as
      // it was.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs after a failure as well, so the transaction is always closed and
      // the checkpoint is still attempted.
      super.endTransaction();
      // A full WAL checkpoint copies committed pages back into the main database file. The cursor
      // is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If clearAllTables was called inside an outer
      // transaction, the connection is still in one here, and the file is not compacted on this
      // call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares it needs. Room
   * checks these against the converters supplied to the builder.
   */
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry asks the DAO implementation itself, so adding a DAO means adding a line here as
    // well as a getter and a cache field.
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserConfigDao.class, UserConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CircleDao.class, CircleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CircleMemberDao.class, CircleMemberDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MemberConfigDao.class, MemberConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MemberStateDao.class, MemberStateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PlaceDao.class, PlaceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WatchRuleDao.class, WatchRuleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SentEventDao.class, SentEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReceivedEventDao.class, ReceivedEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubscriptionDao.class, SubscriptionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SystemTrayNotificationDao.class, SystemTrayNotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InteractionDao.class, InteractionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RequestedInteractionsTimelineDao.class, RequestedInteractionsTimelineDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QuestHistoryDao.class, QuestHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RequestedQuestsHistoryTimelineDao.class, RequestedQuestsHistoryTimelineDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryEventDao.class, HistoryEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryActivityDao.class, HistoryActivityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RequestedHistoryTimelineDao.class, RequestedHistoryTimelineDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocationAddressDao.class, LocationAddressDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DebugEventDao.class, DebugEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TaskDoa.class, TaskDoa_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubTaskDao.class, SubTaskDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatGroupDao.class, ChatGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Returns an empty set, so the builder does not have to supply any auto-migration spec
   * instances.
   */
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Contributes no automatic migrations. Moving between schema versions therefore relies on
   * migrations supplied in the configuration, or on the destructive path through dropAllTables.
   */
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * Double-checked lazy creation. The first check skips locking once the DAO exists, and the
   * second check inside synchronized(this) stops two threads from each building one. Every getter
   * below repeats this, so each returns the same object on every call for this database instance.
   */
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      // All DAO getters lock the same monitor, this database object, so the first-time creation of
      // different DAOs is serialised, and any other code synchronizing on this instance contends
      // with them.
      synchronized(this) {
        if(_userDao == null) {
          // The implementation is handed this database instance; the assignment happens before the
          // volatile field becomes visible as non-null to other threads.
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Same pattern as userDao(): UserConfigDao_Impl is built on the first call and cached in
   * _userConfigDao for every later call.
   */
  @Override
  public UserConfigDao userConfigDao() {
    if (_userConfigDao != null) {
      return _userConfigDao;
    } else {
      synchronized(this) {
        if(_userConfigDao == null) {
          _userConfigDao = new UserConfigDao_Impl(this);
        }
        return _userConfigDao;
      }
    }
  }

  /**
   * Builds CircleDao_Impl once under the shared lock and returns the cached instance afterwards.
   */
  @Override
  public CircleDao circleDao() {
    if (_circleDao != null) {
      return _circleDao;
    } else {
      synchronized(this) {
        if(_circleDao == null) {
          _circleDao = new CircleDao_Impl(this);
        }
        return _circleDao;
      }
    }
  }

  /**
   * Lazily builds CircleMemberDao_Impl; concurrent first callers all receive the one instance that
   * wins the locked check.
   */
  @Override
  public CircleMemberDao circleMemberDao() {
    if (_circleMemberDao != null) {
      return _circleMemberDao;
    } else {
      synchronized(this) {
        if(_circleMemberDao == null) {
          _circleMemberDao = new CircleMemberDao_Impl(this);
        }
        return _circleMemberDao;
      }
    }
  }

  /**
   * Returns the cached MemberConfigDao, creating MemberConfigDao_Impl on the first call with this
   * database.
   */
  @Override
  public MemberConfigDao memberConfigDao() {
    if (_memberConfigDao != null) {
      return _memberConfigDao;
    } else {
      synchronized(this) {
        if(_memberConfigDao == null) {
          _memberConfigDao = new MemberConfigDao_Impl(this);
        }
        return _memberConfigDao;
      }
    }
  }

  /**
   * Lazily builds MemberStateDao_Impl. Later calls return without locking once _memberStateDao is
   * set.
   */
  @Override
  public MemberStateDao memberStateDao() {
    if (_memberStateDao != null) {
      return _memberStateDao;
    } else {
      synchronized(this) {
        if(_memberStateDao == null) {
          _memberStateDao = new MemberStateDao_Impl(this);
        }
        return _memberStateDao;
      }
    }
  }

  /**
   * Builds PlaceDao_Impl at most once for this database instance and returns it from _placeDao.
   */
  @Override
  public PlaceDao placeDao() {
    if (_placeDao != null) {
      return _placeDao;
    } else {
      synchronized(this) {
        if(_placeDao == null) {
          _placeDao = new PlaceDao_Impl(this);
        }
        return _placeDao;
      }
    }
  }

  /**
   * Same double-checked creation for WatchRuleDao_Impl, cached in the volatile _watchRuleDao.
   */
  @Override
  public WatchRuleDao watchRuleDao() {
    if (_watchRuleDao != null) {
      return _watchRuleDao;
    } else {
      synchronized(this) {
        if(_watchRuleDao == null) {
          _watchRuleDao = new WatchRuleDao_Impl(this);
        }
        return _watchRuleDao;
      }
    }
  }

  /**
   * Builds SentEventDao_Impl on the first call; every later call returns the same object.
   */
  @Override
  public SentEventDao sentEventDao() {
    if (_sentEventDao != null) {
      return _sentEventDao;
    } else {
      synchronized(this) {
        if(_sentEventDao == null) {
          _sentEventDao = new SentEventDao_Impl(this);
        }
        return _sentEventDao;
      }
    }
  }

  /**
   * Lazily builds ReceivedEventDao_Impl under the shared monitor and then returns it without
   * locking.
   */
  @Override
  public ReceivedEventDao receivedEventDao() {
    if (_receivedEventDao != null) {
      return _receivedEventDao;
    } else {
      synchronized(this) {
        if(_receivedEventDao == null) {
          _receivedEventDao = new ReceivedEventDao_Impl(this);
        }
        return _receivedEventDao;
      }
    }
  }

  /**
   * Returns the single SubscriptionDao_Impl for this database, creating it on the first request.
   */
  @Override
  public SubscriptionDao subscriptionDao() {
    if (_subscriptionDao != null) {
      return _subscriptionDao;
    } else {
      synchronized(this) {
        if(_subscriptionDao == null) {
          _subscriptionDao = new SubscriptionDao_Impl(this);
        }
        return _subscriptionDao;
      }
    }
  }

  /**
   * Builds SystemTrayNotificationDao_Impl once; the cache field uses the same volatile publication
   * rule as the others.
   */
  @Override
  public SystemTrayNotificationDao systemTrayNotificationDao() {
    if (_systemTrayNotificationDao != null) {
      return _systemTrayNotificationDao;
    } else {
      synchronized(this) {
        if(_systemTrayNotificationDao == null) {
          _systemTrayNotificationDao = new SystemTrayNotificationDao_Impl(this);
        }
        return _systemTrayNotificationDao;
      }
    }
  }

  /**
   * Lazily creates InteractionDao_Impl and returns the cached instance on every later call.
   */
  @Override
  public InteractionDao interactionDao() {
    if (_interactionDao != null) {
      return _interactionDao;
    } else {
      synchronized(this) {
        if(_interactionDao == null) {
          _interactionDao = new InteractionDao_Impl(this);
        }
        return _interactionDao;
      }
    }
  }

  /**
   * Builds RequestedInteractionsTimelineDao_Impl at most once, inside synchronized(this).
   */
  @Override
  public RequestedInteractionsTimelineDao requestedInteractionsTimelineDao() {
    if (_requestedInteractionsTimelineDao != null) {
      return _requestedInteractionsTimelineDao;
    } else {
      synchronized(this) {
        if(_requestedInteractionsTimelineDao == null) {
          _requestedInteractionsTimelineDao = new RequestedInteractionsTimelineDao_Impl(this);
        }
        return _requestedInteractionsTimelineDao;
      }
    }
  }

  /**
   * Same lazy pattern for QuestHistoryDao_Impl, cached in _questHistoryDao.
   */
  @Override
  public QuestHistoryDao questHistoryDao() {
    if (_questHistoryDao != null) {
      return _questHistoryDao;
    } else {
      synchronized(this) {
        if(_questHistoryDao == null) {
          _questHistoryDao = new QuestHistoryDao_Impl(this);
        }
        return _questHistoryDao;
      }
    }
  }

  /**
   * Creates RequestedQuestsHistoryTimelineDao_Impl on the first call and returns that instance
   * from then on.
   */
  @Override
  public RequestedQuestsHistoryTimelineDao requestedQuestsHistoryTimelineDao() {
    if (_requestedQuestsHistoryTimelineDao != null) {
      return _requestedQuestsHistoryTimelineDao;
    } else {
      synchronized(this) {
        if(_requestedQuestsHistoryTimelineDao == null) {
          _requestedQuestsHistoryTimelineDao = new RequestedQuestsHistoryTimelineDao_Impl(this);
        }
        return _requestedQuestsHistoryTimelineDao;
      }
    }
  }

  /**
   * Lazily builds HistoryEventDao_Impl; the locked re-check prevents a second instance when two
   * threads race.
   */
  @Override
  public HistoryEventDao historyEventDao() {
    if (_historyEventDao != null) {
      return _historyEventDao;
    } else {
      synchronized(this) {
        if(_historyEventDao == null) {
          _historyEventDao = new HistoryEventDao_Impl(this);
        }
        return _historyEventDao;
      }
    }
  }

  /**
   * Returns the single HistoryActivityDao_Impl for this database, built on first use.
   */
  @Override
  public HistoryActivityDao historyActivityDao() {
    if (_historyActivityDao != null) {
      return _historyActivityDao;
    } else {
      synchronized(this) {
        if(_historyActivityDao == null) {
          _historyActivityDao = new HistoryActivityDao_Impl(this);
        }
        return _historyActivityDao;
      }
    }
  }

  /**
   * Builds RequestedHistoryTimelineDao_Impl once and reuses it for the life of this database
   * object.
   */
  @Override
  public RequestedHistoryTimelineDao requestedHistoryTimelineDao() {
    if (_requestedHistoryTimelineDao != null) {
      return _requestedHistoryTimelineDao;
    } else {
      synchronized(this) {
        if(_requestedHistoryTimelineDao == null) {
          _requestedHistoryTimelineDao = new RequestedHistoryTimelineDao_Impl(this);
        }
        return _requestedHistoryTimelineDao;
      }
    }
  }

  /**
   * Lazily creates LocationAddressDao_Impl under the shared lock and caches it in
   * _locationAddressDao.
   */
  @Override
  public LocationAddressDao locationAddressDao() {
    if (_locationAddressDao != null) {
      return _locationAddressDao;
    } else {
      synchronized(this) {
        if(_locationAddressDao == null) {
          _locationAddressDao = new LocationAddressDao_Impl(this);
        }
        return _locationAddressDao;
      }
    }
  }

  /**
   * Builds DebugEventDao_Impl on the first call; later calls skip the lock and return the cached
   * object.
   */
  @Override
  public DebugEventDao debugEventDao() {
    if (_debugEventDao != null) {
      return _debugEventDao;
    } else {
      synchronized(this) {
        if(_debugEventDao == null) {
          _debugEventDao = new DebugEventDao_Impl(this);
        }
        return _debugEventDao;
      }
    }
  }

  /**
   * Named taskDao but declared to return TaskDoa. It builds TaskDoa_Impl once and caches it in
   * _taskDoa.
   */
  @Override
  public TaskDoa taskDao() {
    if (_taskDoa != null) {
      return _taskDoa;
    } else {
      synchronized(this) {
        if(_taskDoa == null) {
          _taskDoa = new TaskDoa_Impl(this);
        }
        return _taskDoa;
      }
    }
  }

  /**
   * Named subTaskDoa but declared to return SubTaskDao. It builds SubTaskDao_Impl once and caches
   * it in _subTaskDao.
   */
  @Override
  public SubTaskDao subTaskDoa() {
    if (_subTaskDao != null) {
      return _subTaskDao;
    } else {
      synchronized(this) {
        if(_subTaskDao == null) {
          _subTaskDao = new SubTaskDao_Impl(this);
        }
        return _subTaskDao;
      }
    }
  }

  /**
   * Lazily builds ChatGroupDao_Impl and returns the same instance on every later call.
   */
  @Override
  public ChatGroupDao chatGroupDao() {
    if (_chatGroupDao != null) {
      return _chatGroupDao;
    } else {
      synchronized(this) {
        if(_chatGroupDao == null) {
          _chatGroupDao = new ChatGroupDao_Impl(this);
        }
        return _chatGroupDao;
      }
    }
  }

  /**
   * Last getter, built the same way: MessageDao_Impl is created once under synchronized(this) and
   * cached in _messageDao.
   */
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }
}
