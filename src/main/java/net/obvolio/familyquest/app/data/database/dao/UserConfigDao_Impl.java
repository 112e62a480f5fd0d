/*
 * Maps UserConfig objects to and from rows of the userConfig table through Room, binding 23
 * properties to positional SQL parameters on write and rebuilding objects from named cursor
 * columns on read. The constructor builds four statement adapters (replace-insert, ignore-insert,
 * delete by id, update by id); each write method wraps one adapter call in its own transaction
 * through CoroutinesRoom and resumes the caller with a row id, a count or Unit. Reads come in two
 * kinds: LiveData queries that rerun whenever userConfig changes, and one-shot suspending queries
 * that return one row or null. The converter instances for map type, birth date and the cancelled
 * subscription id list are shared by every bind and read path, so stored and loaded shapes match.
 */
package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.UserConfig;
import net.obvolio.familyquest.app.data.database.typeconverter.DateConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.LocallyCanceledSubscriptionsListConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.MapTypeConverter;
import net.obvolio.familyquest.app.enums.MapType;

/**
 * Concrete UserConfigDao whose abstract methods are filled in here with explicit SQL and column
 * mapping; upsert alone defers to the superclass body, wrapping it in a transaction.
 */
public final class UserConfigDao_Impl extends UserConfigDao {
  /**
   * Database that every adapter, query and transaction in this class runs against; adapters are
   * built on this same instance so their statements run inside the transactions opened on it.
   */
  private final RoomDatabase db;

  /**
   * Adapter for INSERT OR REPLACE: on a uniqueness conflict SQLite deletes the existing row and
   * writes the new one, so insert and reinsert overwrite rather than fail.
   */
  private final EntityInsertionAdapter<UserConfig> __insertionAdapterOfUserConfig;

  /**
   * Adapter for INSERT OR IGNORE: a row that would conflict is skipped and the existing one kept;
   * only the two insertIgnore overloads use it.
   */
  private final EntityInsertionAdapter<UserConfig> __insertionAdapterOfUserConfig_1;

  /**
   * Adapter for DELETE keyed on the id column only; no other property of the passed object affects
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<UserConfig> __deletionAdapterOfUserConfig;

  /**
   * Adapter for UPDATE OR REPLACE that rewrites all 23 columns of the row whose id equals the
   * object's id.
   */
  private final EntityDeletionOrUpdateAdapter<UserConfig> __updateAdapterOfUserConfig;

  /**
   * Turns MapType into the text stored in preferredMapType and back; shared by the three full-row
   * binders and all four readers so both directions use one instance.
   */
  private final MapTypeConverter mapTypeConverter = new MapTypeConverter();

  /**
   * Converts birthDate between Date and a Long kept in an integer column; used on every write of
   * column 22 and every read of birthDate.
   */
  private final DateConverter dateConverter = new DateConverter();

  /**
   * Serialises the cancelled subscription id list into a single text column and parses it back
   * with fromJsonString on every read path.
   */
  private final LocallyCanceledSubscriptionsListConverter locallyCanceledSubscriptionsListConverter = new LocallyCanceledSubscriptionsListConverter();

  /**
   * Builds all four adapters once so later calls only bind values; nothing is read from or written
   * to the database during construction.
   */
  public UserConfigDao_Impl(final RoomDatabase __db) {
    this.db = __db;
    // The column list here fixes parameter positions 1 to 23 that bind below must follow; adding
    // or moving a column means changing both the list and every later bind index.
    this.__insertionAdapterOfUserConfig = new EntityInsertionAdapter<UserConfig>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `userConfig` (`id`,`dataSharingEnabled`,`isImperialUnit`,`userId`,`freemiumCircleCount`,`appVersion`,`appLaunchCount`,`appLanguage`,`lastSignInTimestamp`,`isAboveSixteen`,`isAboveThirteen`,`preferredMapType`,`os`,`osVersion`,`subscriptionScreenViewCount`,`emailMarketingEnabled`,`notificationMarketingEnabled`,`chatSupportEnabled`,`darkModeEnabled`,`locationAccuracyStickyNotificationEnabled`,`gotParentApproval`,`birthDate`,`locallyCancelledSubscriptionsIds`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one object into the replace-insert statement. Nullable strings become text or NULL,
      // primitive booleans become 1 or 0, nullable Booleans become NULL, 1 or 0, ints are widened
      // to long, and three properties pass through converters first.
      @Override
      protected void bind(final SupportSQLiteStatement stmt, final UserConfig value) {
        // A null id binds NULL instead of throwing; a row written that way can never be found by
        // get or getImmediately, since id = NULL matches nothing in SQL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Primitive flag, so this path always writes 0 or 1 and never NULL; for example
        // dataSharingEnabled true binds 1, false binds 0.
        final int _tmp = value.getDataSharingEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // isImperialUnit follows the same 0/1 rule as the flag before it and is read back with !=
        // 0.
        final int _tmp_1 = value.isImperialUnit() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // userId is optional text; NULL rows are still returned by all() but can never match
        // getByUserId.
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        // Counts are bound without a null test and read back with getInt, so this column always
        // round-trips as a number.
        stmt.bindLong(5, value.getFreemiumCircleCount());
        if (value.getAppVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppVersion());
        }
        // appLaunchCount is bound as a long and read back as an int on every read path.
        stmt.bindLong(7, value.getAppLaunchCount());
        if (value.getAppLanguage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAppLanguage());
        }
        // The sign-in timestamp is bound and read as text; this class does no parsing or
        // conversion of it.
        if (value.getLastSignInTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastSignInTimestamp());
        }
        // Nullable Boolean goes in two steps, first to a nullable Integer, then to NULL or a
        // number. Example: isAboveSixteen null binds NULL, false binds 0, true binds 1, keeping an
        // unknown answer apart from a no.
        final Integer _tmp_2;
        if (value.isAboveSixteen() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isAboveSixteen() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        // isAboveThirteen repeats the three-state encoding at position 11.
        final Integer _tmp_3;
        if (value.isAboveThirteen() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isAboveThirteen() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        // The converter runs before the null test, so it alone decides what a null map type
        // becomes; only a null converter result binds NULL at position 12.
        final String _tmp_4 = mapTypeConverter.fromMapType(value.getPreferredMapType());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        // os and osVersion are plain optional strings at positions 13 and 14.
        if (value.getOs() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOs());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOsVersion());
        }
        // The screen view count is a non-null number at position 15, like the two counts earlier.
        stmt.bindLong(15, value.getSubscriptionScreenViewCount());
        // Positions 16 to 20 are five more three-state flags, each written as NULL, 0 or 1 from
        // its nullable getter.
        final Integer _tmp_5;
        if (value.getEmailMarketingEnabled() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getEmailMarketingEnabled() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getNotificationMarketingEnabled() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getNotificationMarketingEnabled() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_6);
        }
        final Integer _tmp_7;
        if (value.getChatSupportEnabled() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getChatSupportEnabled() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_7);
        }
        final Integer _tmp_8;
        if (value.getDarkModeEnabled() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getDarkModeEnabled() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_8);
        }
        final Integer _tmp_9;
        if (value.getLocationAccuracyStickyNotificationEnabled() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getLocationAccuracyStickyNotificationEnabled() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_9);
        }
        // gotParentApproval is primitive like the first two flags, so it always lands as 0 or 1 at
        // position 21.
        final int _tmp_10 = value.getGotParentApproval() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        // The Date is handed to the converter even when null; only a null Long result binds NULL,
        // otherwise the value is stored as an integer at position 22.
        final Long _tmp_11 = dateConverter.fromDate(value.getBirthDate());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        // The whole id list is stored as one string at position 23; a null converter result binds
        // NULL.
        final String _tmp_12 = locallyCanceledSubscriptionsListConverter.fromList(value.getLocallyCancelledSubscriptionsIds());
        if (_tmp_12 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_12);
        }
      }
    };
    // Second insert adapter with the same column order and bind logic as the replace adapter; only
    // the conflict clause differs, so any column change must be made identically in both bind
    // methods.
    this.__insertionAdapterOfUserConfig_1 = new EntityInsertionAdapter<UserConfig>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE: if the new row would break a uniqueness constraint, SQLite leaves the table
        // unchanged and reports no error.
        return "INSERT OR IGNORE INTO `userConfig` (`id`,`dataSharingEnabled`,`isImperialUnit`,`userId`,`freemiumCircleCount`,`appVersion`,`appLaunchCount`,`appLanguage`,`lastSignInTimestamp`,`isAboveSixteen`,`isAboveThirteen`,`preferredMapType`,`os`,`osVersion`,`subscriptionScreenViewCount`,`emailMarketingEnabled`,`notificationMarketingEnabled`,`chatSupportEnabled`,`darkModeEnabled`,`locationAccuracyStickyNotificationEnabled`,`gotParentApproval`,`birthDate`,`locallyCancelledSubscriptionsIds`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Same 23-position binding as the replace adapter: text or NULL for strings, 0/1 for
      // primitive flags, NULL/0/1 for nullable flags, converters for map type, date and id list.
      @Override
      protected void bind(final SupportSQLiteStatement stmt, final UserConfig value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Primitive flags here also always bind 0 or 1, matching the replace path byte for byte.
        final int _tmp = value.getDataSharingEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1 = value.isImperialUnit() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        stmt.bindLong(5, value.getFreemiumCircleCount());
        if (value.getAppVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppVersion());
        }
        stmt.bindLong(7, value.getAppLaunchCount());
        if (value.getAppLanguage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAppLanguage());
        }
        if (value.getLastSignInTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastSignInTimestamp());
        }
        // Three-state encoding again, so an ignore-insert stores null flags exactly as a
        // replace-insert would.
        final Integer _tmp_2;
        if (value.isAboveSixteen() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isAboveSixteen() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.isAboveThirteen() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isAboveThirteen() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        // Same converter instance as the replace adapter, so both insert kinds store identical map
        // type text.
        final String _tmp_4 = mapTypeConverter.fromMapType(value.getPreferredMapType());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        if (value.getOs() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOs());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOsVersion());
        }
        stmt.bindLong(15, value.getSubscriptionScreenViewCount());
        final Integer _tmp_5;
        if (value.getEmailMarketingEnabled() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getEmailMarketingEnabled() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getNotificationMarketingEnabled() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getNotificationMarketingEnabled() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_6);
        }
        final Integer _tmp_7;
        if (value.getChatSupportEnabled() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getChatSupportEnabled() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_7);
        }
        final Integer _tmp_8;
        if (value.getDarkModeEnabled() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getDarkModeEnabled() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_8);
        }
        final Integer _tmp_9;
        if (value.getLocationAccuracyStickyNotificationEnabled() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getLocationAccuracyStickyNotificationEnabled() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_9);
        }
        final int _tmp_10 = value.getGotParentApproval() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        // Birth date goes through the shared date converter, keeping column 22 in the same integer
        // form for both insert kinds.
        final Long _tmp_11 = dateConverter.fromDate(value.getBirthDate());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        // Cancelled ids are serialised by the same list converter at position 23.
        final String _tmp_12 = locallyCanceledSubscriptionsListConverter.fromList(value.getLocallyCancelledSubscriptionsIds());
        if (_tmp_12 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_12);
        }
      }
    };
    // Delete adapter: its statement has one placeholder, filled from the object's id.
    this.__deletionAdapterOfUserConfig = new EntityDeletionOrUpdateAdapter<UserConfig>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `userConfig` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final UserConfig value) {
        // A null id binds NULL, and id = NULL matches no rows, so deleting an object without an id
        // removes nothing and handle reports 0.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Update adapter: binds the full row plus a trailing id so the statement both rewrites and
    // locates the row.
    this.__updateAdapterOfUserConfig = new EntityDeletionOrUpdateAdapter<UserConfig>(__db) {
      @Override
      protected String createQuery() {
        // 24 placeholders: 1 to 23 set each column, 24 selects the row. OR REPLACE means that if
        // the new values clash with another row's unique constraint, SQLite deletes that other row
        // instead of failing.
        return "UPDATE OR REPLACE `userConfig` SET `id` = ?,`dataSharingEnabled` = ?,`isImperialUnit` = ?,`userId` = ?,`freemiumCircleCount` = ?,`appVersion` = ?,`appLaunchCount` = ?,`appLanguage` = ?,`lastSignInTimestamp` = ?,`isAboveSixteen` = ?,`isAboveThirteen` = ?,`preferredMapType` = ?,`os` = ?,`osVersion` = ?,`subscriptionScreenViewCount` = ?,`emailMarketingEnabled` = ?,`notificationMarketingEnabled` = ?,`chatSupportEnabled` = ?,`darkModeEnabled` = ?,`locationAccuracyStickyNotificationEnabled` = ?,`gotParentApproval` = ?,`birthDate` = ?,`locallyCancelledSubscriptionsIds` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final UserConfig value) {
        // Positions 1 to 23 repeat the insert bind order exactly; keep them aligned with the SET
        // list above or values land in the wrong columns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Primitive flags bind 0 or 1, so an update can never clear them to NULL.
        final int _tmp = value.getDataSharingEnabled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1 = value.isImperialUnit() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        stmt.bindLong(5, value.getFreemiumCircleCount());
        if (value.getAppVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppVersion());
        }
        stmt.bindLong(7, value.getAppLaunchCount());
        if (value.getAppLanguage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAppLanguage());
        }
        if (value.getLastSignInTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastSignInTimestamp());
        }
        // Nullable flags bind NULL, 0 or 1, so an update can set them back to unknown by passing
        // null.
        final Integer _tmp_2;
        if (value.isAboveSixteen() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isAboveSixteen() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.isAboveThirteen() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isAboveThirteen() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        // Map type text comes from the same converter as on insert.
        final String _tmp_4 = mapTypeConverter.fromMapType(value.getPreferredMapType());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        if (value.getOs() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOs());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getOsVersion());
        }
        stmt.bindLong(15, value.getSubscriptionScreenViewCount());
        final Integer _tmp_5;
        if (value.getEmailMarketingEnabled() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getEmailMarketingEnabled() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getNotificationMarketingEnabled() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getNotificationMarketingEnabled() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_6);
        }
        final Integer _tmp_7;
        if (value.getChatSupportEnabled() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getChatSupportEnabled() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_7);
        }
        final Integer _tmp_8;
        if (value.getDarkModeEnabled() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getDarkModeEnabled() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_8);
        }
        final Integer _tmp_9;
        if (value.getLocationAccuracyStickyNotificationEnabled() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getLocationAccuracyStickyNotificationEnabled() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_9);
        }
        final int _tmp_10 = value.getGotParentApproval() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        // Birth date is converted the same way as on insert, so a later read sees the same Long it
        // would after an insert.
        final Long _tmp_11 = dateConverter.fromDate(value.getBirthDate());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_11);
        }
        final String _tmp_12 = locallyCanceledSubscriptionsListConverter.fromList(value.getLocallyCancelledSubscriptionsIds());
        if (_tmp_12 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_12);
        }
        // Position 24 feeds the WHERE clause and uses the same getter as position 1, so the row
        // keeps its id; with a null id nothing matches and the update count is 0.
        if (value.getId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getId());
        }
      }
    };
  }

  /**
   * Suspends while one replace-insert runs in its own transaction and resumes with the written
   * row's rowid. true tells CoroutinesRoom the block is a transactional write, so it runs on
   * Room's transaction executor instead of the caller's thread.
   */
  @Override
  public Object insert(final UserConfig config, final Continuation<? super Long> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Opening the transaction here makes the insert and its commit one unit; if the caller is
        // already inside a transaction, this one nests within it.
        db.beginTransaction();
        try {
          // insertAndReturnId yields the rowid SQLite assigned; with REPLACE a conflicting row is
          // replaced, so the id is the new row's.
          final Long _result = __insertionAdapterOfUserConfig.insertAndReturnId(config);
          // Marked successful only after the insert returns, so an exception skips this line and
          // endTransaction in finally rolls the write back.
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Replace-inserts every object in one transaction; the result holds one rowid per input in input
   * order. If any element fails, the exception skips setTransactionSuccessful and none of the
   * batch is kept.
   */
  @Override
  public Object reinsert(final List<? extends UserConfig> configs,
      final Continuation<? super List<Long>> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        db.beginTransaction();
        try {
          // Same adapter as insert, so later elements with the same id overwrite earlier ones
          // within the batch; example [a(id x), b(id x)] leaves only b stored.
          final List<Long> _result = __insertionAdapterOfUserConfig.insertAndReturnIdsList(configs);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Uses the ignore adapter: when the row would conflict, the table is unchanged and the returned
   * id is -1, which is what SQLite's executeInsert reports when no row is inserted.
   */
  @Override
  public Object insertIgnore(final UserConfig config, final Continuation<? super Long> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        db.beginTransaction();
        try {
          // Returns the new rowid on success or -1 when the row was skipped; callers can test for
          // -1 to know whether a row already existed.
          final Long _result = __insertionAdapterOfUserConfig_1.insertAndReturnId(config);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Tries each element against the ignore adapter inside one transaction; skipped elements yield
   * -1 at their index while the others are inserted. Example: [a, b] where only b conflicts gives
   * [rowid of a, -1].
   */
  @Override
  public Object insertIgnore(final List<? extends UserConfig> configs,
      final Continuation<? super List<Long>> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        db.beginTransaction();
        try {
          // Returned list has the same size and order as the input; an empty input gives an empty
          // list.
          final List<Long> _result = __insertionAdapterOfUserConfig_1.insertAndReturnIdsList(configs);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Deletes the row whose id matches the object and resumes with the number of rows removed; 0
   * means no row had that id, and other field values are ignored.
   */
  @Override
  public Object delete(final UserConfig config, final Continuation<? super Integer> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        db.beginTransaction();
        try {
          // handle binds and runs the DELETE once and returns SQLite's changed-row count.
          final int _total = __deletionAdapterOfUserConfig.handle(config);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Deletes each element's row inside one transaction; counts are discarded and the caller gets
   * Unit, so objects whose ids match nothing are skipped silently.
   */
  @Override
  public Object delete(final List<? extends UserConfig> configs, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handleMultiple runs the same single-id DELETE once per element; a failure on any
          // element rolls back all of them.
          __deletionAdapterOfUserConfig.handleMultiple(configs);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Rewrites the row that has the object's id and resumes with the number of rows changed; 0 means
   * no such row, and no insert happens in that case.
   */
  @Override
  public Object update(final UserConfig config, final Continuation<? super Integer> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        db.beginTransaction();
        try {
          // handle returns SQLite's changed-row count for this one UPDATE.
          final int _total = __updateAdapterOfUserConfig.handle(config);
          db.setTransactionSuccessful();
          return _total;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Updates each element in one transaction and returns Unit; elements without a matching row
   * change nothing and are not reported.
   */
  @Override
  public Object update(final List<? extends UserConfig> configs, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Per-element updates share the transaction, so an exception on any element undoes all
          // earlier ones.
          __updateAdapterOfUserConfig.handleMultiple(configs);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * withTransaction passes its own continuation to the superclass body, so the calls that body
   * makes to this class's transactional methods nest inside one outer transaction and commit or
   * roll back together.
   */
  @Override
  public Object upsert(final List<? extends UserConfig> configs, final Continuation<? super Unit> arg1) {
    // Runs the base class's upsert logic inside a single transaction
    return RoomDatabaseKt.withTransaction(db, (__cont) -> UserConfigDao_Impl.super.upsert(configs, __cont), arg1);
  }

  /**
   * Returns a LiveData that reruns the SELECT whenever a write to userConfig is reported while it
   * has active observers; each run maps every row into a fresh list.
   */
  @Override
  public LiveData<List<UserConfig>> all() {
    final String _sql = "SELECT * FROM userConfig";
    // No placeholders, so 0 arguments. The statement is reused on every rerun of the LiveData,
    // which is why it is released in finalize rather than after the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array ties reruns to writes on userConfig; false means the callable is run without
    // wrapping it in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"userConfig"}, false, new Callable<List<UserConfig>>() {
      @Override
      public List<UserConfig> call() throws Exception {
        // Each rerun opens a new cursor; finally closes it even if mapping throws.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so column order in the table does
          // not matter; a missing column makes the lookup throw IllegalArgumentException before
          // any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfIsImperialUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "isImperialUnit");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfFreemiumCircleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "freemiumCircleCount");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfAppLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "appLaunchCount");
          final int _cursorIndexOfAppLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "appLanguage");
          final int _cursorIndexOfLastSignInTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSignInTimestamp");
          final int _cursorIndexOfIsAboveSixteen = CursorUtil.getColumnIndexOrThrow(_cursor, "isAboveSixteen");
          final int _cursorIndexOfIsAboveThirteen = CursorUtil.getColumnIndexOrThrow(_cursor, "isAboveThirteen");
          final int _cursorIndexOfPreferredMapType = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredMapType");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfSubscriptionScreenViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionScreenViewCount");
          final int _cursorIndexOfEmailMarketingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "emailMarketingEnabled");
          final int _cursorIndexOfNotificationMarketingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMarketingEnabled");
          final int _cursorIndexOfChatSupportEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chatSupportEnabled");
          final int _cursorIndexOfDarkModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModeEnabled");
          final int _cursorIndexOfLocationAccuracyStickyNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationAccuracyStickyNotificationEnabled");
          final int _cursorIndexOfGotParentApproval = CursorUtil.getColumnIndexOrThrow(_cursor, "gotParentApproval");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfLocallyCancelledSubscriptionsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyCancelledSubscriptionsIds");
          // Sized to the row count up front; an empty table gives an empty list, never null.
          final List<UserConfig> _result = new ArrayList<UserConfig>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserConfig _item;
            final String _tmpId;
            // Nullable text columns are tested with isNull first, so a stored NULL comes back as
            // Java null instead of whatever getString would give.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final boolean _tmpDataSharingEnabled;
            final int _tmp;
            // Primitive flags map any non-zero integer to true; for example stored 1 or 2 both
            // read as true and 0 reads as false.
            _tmp = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            _tmpDataSharingEnabled = _tmp != 0;
            final boolean _tmpIsImperialUnit;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsImperialUnit);
            _tmpIsImperialUnit = _tmp_1 != 0;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final int _tmpFreemiumCircleCount;
            // Counts are read straight with getInt, with no NULL check.
            _tmpFreemiumCircleCount = _cursor.getInt(_cursorIndexOfFreemiumCircleCount);
            final String _tmpAppVersion;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpAppVersion = null;
            } else {
              _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            }
            final int _tmpAppLaunchCount;
            _tmpAppLaunchCount = _cursor.getInt(_cursorIndexOfAppLaunchCount);
            final String _tmpAppLanguage;
            if (_cursor.isNull(_cursorIndexOfAppLanguage)) {
              _tmpAppLanguage = null;
            } else {
              _tmpAppLanguage = _cursor.getString(_cursorIndexOfAppLanguage);
            }
            final String _tmpLastSignInTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastSignInTimestamp)) {
              _tmpLastSignInTimestamp = null;
            } else {
              _tmpLastSignInTimestamp = _cursor.getString(_cursorIndexOfLastSignInTimestamp);
            }
            // Three-state read mirroring the bind: NULL gives null, 0 gives false, any other
            // integer gives true.
            final Boolean _tmpIsAboveSixteen;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsAboveSixteen)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsAboveSixteen);
            }
            _tmpIsAboveSixteen = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpIsAboveThirteen;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsAboveThirteen)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsAboveThirteen);
            }
            _tmpIsAboveThirteen = _tmp_3 == null ? null : _tmp_3 != 0;
            final MapType _tmpPreferredMapType;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPreferredMapType)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfPreferredMapType);
            }
            // The converter receives the raw text or null and decides the resulting MapType,
            // including what a NULL column becomes.
            _tmpPreferredMapType = mapTypeConverter.fromString(_tmp_4);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            // The screen view count is read as a plain int like the other counters.
            final int _tmpSubscriptionScreenViewCount;
            _tmpSubscriptionScreenViewCount = _cursor.getInt(_cursorIndexOfSubscriptionScreenViewCount);
            // The next five flags use the same NULL/0/other decoding, so a null written by any
            // binder reads back as null.
            final Boolean _tmpEmailMarketingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEmailMarketingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfEmailMarketingEnabled);
            }
            _tmpEmailMarketingEnabled = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpNotificationMarketingEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfNotificationMarketingEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfNotificationMarketingEnabled);
            }
            _tmpNotificationMarketingEnabled = _tmp_6 == null ? null : _tmp_6 != 0;
            final Boolean _tmpChatSupportEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfChatSupportEnabled)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfChatSupportEnabled);
            }
            _tmpChatSupportEnabled = _tmp_7 == null ? null : _tmp_7 != 0;
            final Boolean _tmpDarkModeEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfDarkModeEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfDarkModeEnabled);
            }
            _tmpDarkModeEnabled = _tmp_8 == null ? null : _tmp_8 != 0;
            final Boolean _tmpLocationAccuracyStickyNotificationEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLocationAccuracyStickyNotificationEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfLocationAccuracyStickyNotificationEnabled);
            }
            _tmpLocationAccuracyStickyNotificationEnabled = _tmp_9 == null ? null : _tmp_9 != 0;
            // gotParentApproval is read like the other primitive flags: non-zero is true.
            final boolean _tmpGotParentApproval;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfGotParentApproval);
            _tmpGotParentApproval = _tmp_10 != 0;
            final Date _tmpBirthDate;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmp_11 = null;
            } else {
              // Read as a long and handed to the date converter; a NULL column reaches the
              // converter as null.
              _tmp_11 = _cursor.getLong(_cursorIndexOfBirthDate);
            }
            _tmpBirthDate = dateConverter.fromTimestamp(_tmp_11);
            final List<String> _tmpLocallyCancelledSubscriptionsIds;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfLocallyCancelledSubscriptionsIds)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfLocallyCancelledSubscriptionsIds);
            }
            // The stored text is parsed back into the id list; a NULL column is passed as null and
            // the converter decides the result.
            _tmpLocallyCancelledSubscriptionsIds = locallyCanceledSubscriptionsListConverter.fromJsonString(_tmp_12);
            // Arguments must follow the UserConfig constructor's parameter order; swapping two
            // values of the same type would still compile but put them in the wrong fields.
            _item = new UserConfig(_tmpId,_tmpDataSharingEnabled,_tmpIsImperialUnit,_tmpUserId,_tmpFreemiumCircleCount,_tmpAppVersion,_tmpAppLaunchCount,_tmpAppLanguage,_tmpLastSignInTimestamp,_tmpIsAboveSixteen,_tmpIsAboveThirteen,_tmpPreferredMapType,_tmpOs,_tmpOsVersion,_tmpSubscriptionScreenViewCount,_tmpEmailMarketingEnabled,_tmpNotificationMarketingEnabled,_tmpChatSupportEnabled,_tmpDarkModeEnabled,_tmpLocationAccuracyStickyNotificationEnabled,_tmpGotParentApproval,_tmpBirthDate,_tmpLocallyCancelledSubscriptionsIds);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the statement to Room's pool only when this callable is garbage collected, because
      // every rerun reuses the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Binds the id once when the LiveData is created; every later rerun reuses that binding, so the
   * LiveData always tracks the same id.
   */
  @Override
  public LiveData<UserConfig> get(final String id) {
    final String _sql = "SELECT * FROM userConfig WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL matches no rows, so such a LiveData always emits null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Any write to userConfig reruns this query, even one that touches a different row, and the
    // LiveData emits the freshly mapped result.
    return db.getInvalidationTracker().createLiveData(new String[]{"userConfig"}, false, new Callable<UserConfig>() {
      @Override
      public UserConfig call() throws Exception {
        // Same cursor handling as all(): new cursor per run, closed in finally.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Name-based column lookup, same as all(); a renamed or dropped column throws here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfIsImperialUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "isImperialUnit");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfFreemiumCircleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "freemiumCircleCount");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfAppLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "appLaunchCount");
          final int _cursorIndexOfAppLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "appLanguage");
          final int _cursorIndexOfLastSignInTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSignInTimestamp");
          final int _cursorIndexOfIsAboveSixteen = CursorUtil.getColumnIndexOrThrow(_cursor, "isAboveSixteen");
          final int _cursorIndexOfIsAboveThirteen = CursorUtil.getColumnIndexOrThrow(_cursor, "isAboveThirteen");
          final int _cursorIndexOfPreferredMapType = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredMapType");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfSubscriptionScreenViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionScreenViewCount");
          final int _cursorIndexOfEmailMarketingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "emailMarketingEnabled");
          final int _cursorIndexOfNotificationMarketingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMarketingEnabled");
          final int _cursorIndexOfChatSupportEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chatSupportEnabled");
          final int _cursorIndexOfDarkModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModeEnabled");
          final int _cursorIndexOfLocationAccuracyStickyNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationAccuracyStickyNotificationEnabled");
          final int _cursorIndexOfGotParentApproval = CursorUtil.getColumnIndexOrThrow(_cursor, "gotParentApproval");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfLocallyCancelledSubscriptionsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyCancelledSubscriptionsIds");
          final UserConfig _result;
          // Only the first row is mapped; with no match the result is null rather than an
          // exception.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final boolean _tmpDataSharingEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            _tmpDataSharingEnabled = _tmp != 0;
            final boolean _tmpIsImperialUnit;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsImperialUnit);
            _tmpIsImperialUnit = _tmp_1 != 0;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final int _tmpFreemiumCircleCount;
            _tmpFreemiumCircleCount = _cursor.getInt(_cursorIndexOfFreemiumCircleCount);
            final String _tmpAppVersion;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpAppVersion = null;
            } else {
              _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            }
            final int _tmpAppLaunchCount;
            _tmpAppLaunchCount = _cursor.getInt(_cursorIndexOfAppLaunchCount);
            final String _tmpAppLanguage;
            if (_cursor.isNull(_cursorIndexOfAppLanguage)) {
              _tmpAppLanguage = null;
            } else {
              _tmpAppLanguage = _cursor.getString(_cursorIndexOfAppLanguage);
            }
            final String _tmpLastSignInTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastSignInTimestamp)) {
              _tmpLastSignInTimestamp = null;
            } else {
              _tmpLastSignInTimestamp = _cursor.getString(_cursorIndexOfLastSignInTimestamp);
            }
            final Boolean _tmpIsAboveSixteen;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsAboveSixteen)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsAboveSixteen);
            }
            // Same three-state decoding as all(), so null, false and true survive the round trip
            // unchanged.
            _tmpIsAboveSixteen = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpIsAboveThirteen;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsAboveThirteen)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsAboveThirteen);
            }
            _tmpIsAboveThirteen = _tmp_3 == null ? null : _tmp_3 != 0;
            final MapType _tmpPreferredMapType;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPreferredMapType)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfPreferredMapType);
            }
            // Map type is rebuilt by the shared converter, as in every other reader.
            _tmpPreferredMapType = mapTypeConverter.fromString(_tmp_4);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final int _tmpSubscriptionScreenViewCount;
            _tmpSubscriptionScreenViewCount = _cursor.getInt(_cursorIndexOfSubscriptionScreenViewCount);
            final Boolean _tmpEmailMarketingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEmailMarketingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfEmailMarketingEnabled);
            }
            _tmpEmailMarketingEnabled = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpNotificationMarketingEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfNotificationMarketingEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfNotificationMarketingEnabled);
            }
            _tmpNotificationMarketingEnabled = _tmp_6 == null ? null : _tmp_6 != 0;
            final Boolean _tmpChatSupportEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfChatSupportEnabled)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfChatSupportEnabled);
            }
            _tmpChatSupportEnabled = _tmp_7 == null ? null : _tmp_7 != 0;
            final Boolean _tmpDarkModeEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfDarkModeEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfDarkModeEnabled);
            }
            _tmpDarkModeEnabled = _tmp_8 == null ? null : _tmp_8 != 0;
            final Boolean _tmpLocationAccuracyStickyNotificationEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLocationAccuracyStickyNotificationEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfLocationAccuracyStickyNotificationEnabled);
            }
            _tmpLocationAccuracyStickyNotificationEnabled = _tmp_9 == null ? null : _tmp_9 != 0;
            final boolean _tmpGotParentApproval;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfGotParentApproval);
            _tmpGotParentApproval = _tmp_10 != 0;
            final Date _tmpBirthDate;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfBirthDate);
            }
            // Birth date decoded through the shared converter from the stored long or null.
            _tmpBirthDate = dateConverter.fromTimestamp(_tmp_11);
            final List<String> _tmpLocallyCancelledSubscriptionsIds;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfLocallyCancelledSubscriptionsIds)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfLocallyCancelledSubscriptionsIds);
            }
            _tmpLocallyCancelledSubscriptionsIds = locallyCanceledSubscriptionsListConverter.fromJsonString(_tmp_12);
            // Same argument order as in all(); both must change together if UserConfig's
            // constructor changes.
            _result = new UserConfig(_tmpId,_tmpDataSharingEnabled,_tmpIsImperialUnit,_tmpUserId,_tmpFreemiumCircleCount,_tmpAppVersion,_tmpAppLaunchCount,_tmpAppLanguage,_tmpLastSignInTimestamp,_tmpIsAboveSixteen,_tmpIsAboveThirteen,_tmpPreferredMapType,_tmpOs,_tmpOsVersion,_tmpSubscriptionScreenViewCount,_tmpEmailMarketingEnabled,_tmpNotificationMarketingEnabled,_tmpChatSupportEnabled,_tmpDarkModeEnabled,_tmpLocationAccuracyStickyNotificationEnabled,_tmpGotParentApproval,_tmpBirthDate,_tmpLocallyCancelledSubscriptionsIds);
          } else {
            // No matching row: the LiveData emits null, so observers must handle a missing config.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only at garbage collection because the LiveData may rerun the bound statement at
      // any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot suspending form of get: runs the same SELECT once and resumes with the row or null,
   * without observing later changes.
   */
  @Override
  public Object getImmediately(final String id, final Continuation<? super UserConfig> arg1) {
    final String _sql = "SELECT * FROM userConfig WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null id binds NULL, which matches nothing, so the call resumes with null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The signal lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a plain read, run without a transaction on Room's query executor.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<UserConfig>() {
      @Override
      public UserConfig call() throws Exception {
        // Runs the query once; no rerun happens, so the cursor and statement are both done after
        // this call.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indices are resolved by name as in the LiveData readers; a missing column
          // throws before mapping starts.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfIsImperialUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "isImperialUnit");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfFreemiumCircleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "freemiumCircleCount");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfAppLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "appLaunchCount");
          final int _cursorIndexOfAppLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "appLanguage");
          final int _cursorIndexOfLastSignInTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSignInTimestamp");
          final int _cursorIndexOfIsAboveSixteen = CursorUtil.getColumnIndexOrThrow(_cursor, "isAboveSixteen");
          final int _cursorIndexOfIsAboveThirteen = CursorUtil.getColumnIndexOrThrow(_cursor, "isAboveThirteen");
          final int _cursorIndexOfPreferredMapType = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredMapType");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfSubscriptionScreenViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionScreenViewCount");
          final int _cursorIndexOfEmailMarketingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "emailMarketingEnabled");
          final int _cursorIndexOfNotificationMarketingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMarketingEnabled");
          final int _cursorIndexOfChatSupportEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chatSupportEnabled");
          final int _cursorIndexOfDarkModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModeEnabled");
          final int _cursorIndexOfLocationAccuracyStickyNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationAccuracyStickyNotificationEnabled");
          final int _cursorIndexOfGotParentApproval = CursorUtil.getColumnIndexOrThrow(_cursor, "gotParentApproval");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfLocallyCancelledSubscriptionsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyCancelledSubscriptionsIds");
          final UserConfig _result;
          // First row only; an id with no row resumes the caller with null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final boolean _tmpDataSharingEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            _tmpDataSharingEnabled = _tmp != 0;
            final boolean _tmpIsImperialUnit;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsImperialUnit);
            _tmpIsImperialUnit = _tmp_1 != 0;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final int _tmpFreemiumCircleCount;
            _tmpFreemiumCircleCount = _cursor.getInt(_cursorIndexOfFreemiumCircleCount);
            final String _tmpAppVersion;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpAppVersion = null;
            } else {
              _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            }
            final int _tmpAppLaunchCount;
            _tmpAppLaunchCount = _cursor.getInt(_cursorIndexOfAppLaunchCount);
            final String _tmpAppLanguage;
            if (_cursor.isNull(_cursorIndexOfAppLanguage)) {
              _tmpAppLanguage = null;
            } else {
              _tmpAppLanguage = _cursor.getString(_cursorIndexOfAppLanguage);
            }
            final String _tmpLastSignInTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastSignInTimestamp)) {
              _tmpLastSignInTimestamp = null;
            } else {
              _tmpLastSignInTimestamp = _cursor.getString(_cursorIndexOfLastSignInTimestamp);
            }
            final Boolean _tmpIsAboveSixteen;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsAboveSixteen)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsAboveSixteen);
            }
            // Nullable flags decode to null, false or true exactly as in get().
            _tmpIsAboveSixteen = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpIsAboveThirteen;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsAboveThirteen)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsAboveThirteen);
            }
            _tmpIsAboveThirteen = _tmp_3 == null ? null : _tmp_3 != 0;
            final MapType _tmpPreferredMapType;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPreferredMapType)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfPreferredMapType);
            }
            // Map type rebuilt through the shared converter from text or null.
            _tmpPreferredMapType = mapTypeConverter.fromString(_tmp_4);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final int _tmpSubscriptionScreenViewCount;
            _tmpSubscriptionScreenViewCount = _cursor.getInt(_cursorIndexOfSubscriptionScreenViewCount);
            final Boolean _tmpEmailMarketingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEmailMarketingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfEmailMarketingEnabled);
            }
            _tmpEmailMarketingEnabled = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpNotificationMarketingEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfNotificationMarketingEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfNotificationMarketingEnabled);
            }
            _tmpNotificationMarketingEnabled = _tmp_6 == null ? null : _tmp_6 != 0;
            final Boolean _tmpChatSupportEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfChatSupportEnabled)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfChatSupportEnabled);
            }
            _tmpChatSupportEnabled = _tmp_7 == null ? null : _tmp_7 != 0;
            final Boolean _tmpDarkModeEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfDarkModeEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfDarkModeEnabled);
            }
            _tmpDarkModeEnabled = _tmp_8 == null ? null : _tmp_8 != 0;
            final Boolean _tmpLocationAccuracyStickyNotificationEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLocationAccuracyStickyNotificationEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfLocationAccuracyStickyNotificationEnabled);
            }
            _tmpLocationAccuracyStickyNotificationEnabled = _tmp_9 == null ? null : _tmp_9 != 0;
            final boolean _tmpGotParentApproval;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfGotParentApproval);
            _tmpGotParentApproval = _tmp_10 != 0;
            final Date _tmpBirthDate;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfBirthDate);
            }
            // Birth date rebuilt from the stored long or null through the date converter.
            _tmpBirthDate = dateConverter.fromTimestamp(_tmp_11);
            final List<String> _tmpLocallyCancelledSubscriptionsIds;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfLocallyCancelledSubscriptionsIds)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfLocallyCancelledSubscriptionsIds);
            }
            _tmpLocallyCancelledSubscriptionsIds = locallyCanceledSubscriptionsListConverter.fromJsonString(_tmp_12);
            // Same constructor argument order as every other reader.
            _result = new UserConfig(_tmpId,_tmpDataSharingEnabled,_tmpIsImperialUnit,_tmpUserId,_tmpFreemiumCircleCount,_tmpAppVersion,_tmpAppLaunchCount,_tmpAppLanguage,_tmpLastSignInTimestamp,_tmpIsAboveSixteen,_tmpIsAboveThirteen,_tmpPreferredMapType,_tmpOs,_tmpOsVersion,_tmpSubscriptionScreenViewCount,_tmpEmailMarketingEnabled,_tmpNotificationMarketingEnabled,_tmpChatSupportEnabled,_tmpDarkModeEnabled,_tmpLocationAccuracyStickyNotificationEnabled,_tmpGotParentApproval,_tmpBirthDate,_tmpLocallyCancelledSubscriptionsIds);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Cursor closed first, then the statement is released right away because it is used only
          // once here, unlike the LiveData readers that release it in finalize.
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  /**
   * LiveData lookup filtered by userId; if several rows share a userId, only the first the cursor
   * yields is returned, and with no ORDER BY the query does not fix which one that is.
   */
  @Override
  public LiveData<UserConfig> getByUserId(final String userId) {
    final String _sql = "SELECT * FROM userConfig WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, and userId = NULL never matches, so rows with a NULL userId are
    // never returned here.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Reruns on any userConfig write, so a row added later with this userId shows up on the next
    // emission.
    return db.getInvalidationTracker().createLiveData(new String[]{"userConfig"}, false, new Callable<UserConfig>() {
      @Override
      public UserConfig call() throws Exception {
        // New cursor per rerun, closed in finally as in the other LiveData readers.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Name-based column lookup; a schema mismatch throws here on each rerun.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfIsImperialUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "isImperialUnit");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfFreemiumCircleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "freemiumCircleCount");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfAppLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "appLaunchCount");
          final int _cursorIndexOfAppLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "appLanguage");
          final int _cursorIndexOfLastSignInTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSignInTimestamp");
          final int _cursorIndexOfIsAboveSixteen = CursorUtil.getColumnIndexOrThrow(_cursor, "isAboveSixteen");
          final int _cursorIndexOfIsAboveThirteen = CursorUtil.getColumnIndexOrThrow(_cursor, "isAboveThirteen");
          final int _cursorIndexOfPreferredMapType = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredMapType");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfSubscriptionScreenViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionScreenViewCount");
          final int _cursorIndexOfEmailMarketingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "emailMarketingEnabled");
          final int _cursorIndexOfNotificationMarketingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMarketingEnabled");
          final int _cursorIndexOfChatSupportEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chatSupportEnabled");
          final int _cursorIndexOfDarkModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModeEnabled");
          final int _cursorIndexOfLocationAccuracyStickyNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationAccuracyStickyNotificationEnabled");
          final int _cursorIndexOfGotParentApproval = CursorUtil.getColumnIndexOrThrow(_cursor, "gotParentApproval");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfLocallyCancelledSubscriptionsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyCancelledSubscriptionsIds");
          final UserConfig _result;
          // Maps only the first matching row; no match emits null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final boolean _tmpDataSharingEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            _tmpDataSharingEnabled = _tmp != 0;
            final boolean _tmpIsImperialUnit;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsImperialUnit);
            _tmpIsImperialUnit = _tmp_1 != 0;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final int _tmpFreemiumCircleCount;
            _tmpFreemiumCircleCount = _cursor.getInt(_cursorIndexOfFreemiumCircleCount);
            final String _tmpAppVersion;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpAppVersion = null;
            } else {
              _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            }
            final int _tmpAppLaunchCount;
            _tmpAppLaunchCount = _cursor.getInt(_cursorIndexOfAppLaunchCount);
            final String _tmpAppLanguage;
            if (_cursor.isNull(_cursorIndexOfAppLanguage)) {
              _tmpAppLanguage = null;
            } else {
              _tmpAppLanguage = _cursor.getString(_cursorIndexOfAppLanguage);
            }
            final String _tmpLastSignInTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastSignInTimestamp)) {
              _tmpLastSignInTimestamp = null;
            } else {
              _tmpLastSignInTimestamp = _cursor.getString(_cursorIndexOfLastSignInTimestamp);
            }
            final Boolean _tmpIsAboveSixteen;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsAboveSixteen)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsAboveSixteen);
            }
            // Three-state flag decoding identical to get(), so both lookups build equal objects
            // from the same row.
            _tmpIsAboveSixteen = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpIsAboveThirteen;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsAboveThirteen)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsAboveThirteen);
            }
            _tmpIsAboveThirteen = _tmp_3 == null ? null : _tmp_3 != 0;
            final MapType _tmpPreferredMapType;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPreferredMapType)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfPreferredMapType);
            }
            // Shared map type converter, as in the other readers.
            _tmpPreferredMapType = mapTypeConverter.fromString(_tmp_4);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final int _tmpSubscriptionScreenViewCount;
            _tmpSubscriptionScreenViewCount = _cursor.getInt(_cursorIndexOfSubscriptionScreenViewCount);
            final Boolean _tmpEmailMarketingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEmailMarketingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfEmailMarketingEnabled);
            }
            _tmpEmailMarketingEnabled = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpNotificationMarketingEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfNotificationMarketingEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfNotificationMarketingEnabled);
            }
            _tmpNotificationMarketingEnabled = _tmp_6 == null ? null : _tmp_6 != 0;
            final Boolean _tmpChatSupportEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfChatSupportEnabled)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfChatSupportEnabled);
            }
            _tmpChatSupportEnabled = _tmp_7 == null ? null : _tmp_7 != 0;
            final Boolean _tmpDarkModeEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfDarkModeEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfDarkModeEnabled);
            }
            _tmpDarkModeEnabled = _tmp_8 == null ? null : _tmp_8 != 0;
            final Boolean _tmpLocationAccuracyStickyNotificationEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLocationAccuracyStickyNotificationEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfLocationAccuracyStickyNotificationEnabled);
            }
            _tmpLocationAccuracyStickyNotificationEnabled = _tmp_9 == null ? null : _tmp_9 != 0;
            final boolean _tmpGotParentApproval;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfGotParentApproval);
            _tmpGotParentApproval = _tmp_10 != 0;
            final Date _tmpBirthDate;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfBirthDate);
            }
            // Birth date decoded through the shared converter.
            _tmpBirthDate = dateConverter.fromTimestamp(_tmp_11);
            final List<String> _tmpLocallyCancelledSubscriptionsIds;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfLocallyCancelledSubscriptionsIds)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfLocallyCancelledSubscriptionsIds);
            }
            _tmpLocallyCancelledSubscriptionsIds = locallyCanceledSubscriptionsListConverter.fromJsonString(_tmp_12);
            // Constructor argument order matches the other readers and must change with them.
            _result = new UserConfig(_tmpId,_tmpDataSharingEnabled,_tmpIsImperialUnit,_tmpUserId,_tmpFreemiumCircleCount,_tmpAppVersion,_tmpAppLaunchCount,_tmpAppLanguage,_tmpLastSignInTimestamp,_tmpIsAboveSixteen,_tmpIsAboveThirteen,_tmpPreferredMapType,_tmpOs,_tmpOsVersion,_tmpSubscriptionScreenViewCount,_tmpEmailMarketingEnabled,_tmpNotificationMarketingEnabled,_tmpChatSupportEnabled,_tmpDarkModeEnabled,_tmpLocationAccuracyStickyNotificationEnabled,_tmpGotParentApproval,_tmpBirthDate,_tmpLocallyCancelledSubscriptionsIds);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Statement kept for the LiveData's lifetime and released only when this callable is
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot suspending lookup by userId: runs once, resumes with the first matching row or null,
   * and does not observe later changes.
   */
  @Override
  public Object getByUserIdImmediately(final String userId,
      final Continuation<? super UserConfig> arg1) {
    final String _sql = "SELECT * FROM userConfig WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null userId binds NULL and therefore finds no row.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Cancelling the calling coroutine cancels the running query through this signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Read-only path with no transaction, the same as getImmediately.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<UserConfig>() {
      @Override
      public UserConfig call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfIsImperialUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "isImperialUnit");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfFreemiumCircleCount = CursorUtil.getColumnIndexOrThrow(_cursor, "freemiumCircleCount");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfAppLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "appLaunchCount");
          final int _cursorIndexOfAppLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "appLanguage");
          final int _cursorIndexOfLastSignInTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSignInTimestamp");
          final int _cursorIndexOfIsAboveSixteen = CursorUtil.getColumnIndexOrThrow(_cursor, "isAboveSixteen");
          final int _cursorIndexOfIsAboveThirteen = CursorUtil.getColumnIndexOrThrow(_cursor, "isAboveThirteen");
          final int _cursorIndexOfPreferredMapType = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredMapType");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
          final int _cursorIndexOfSubscriptionScreenViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionScreenViewCount");
          final int _cursorIndexOfEmailMarketingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "emailMarketingEnabled");
          final int _cursorIndexOfNotificationMarketingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMarketingEnabled");
          final int _cursorIndexOfChatSupportEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chatSupportEnabled");
          final int _cursorIndexOfDarkModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModeEnabled");
          final int _cursorIndexOfLocationAccuracyStickyNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationAccuracyStickyNotificationEnabled");
          final int _cursorIndexOfGotParentApproval = CursorUtil.getColumnIndexOrThrow(_cursor, "gotParentApproval");
          final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
          final int _cursorIndexOfLocallyCancelledSubscriptionsIds = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyCancelledSubscriptionsIds");
          final UserConfig _result;
          // Only the first row is mapped; extra rows with the same userId are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final boolean _tmpDataSharingEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            _tmpDataSharingEnabled = _tmp != 0;
            final boolean _tmpIsImperialUnit;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsImperialUnit);
            _tmpIsImperialUnit = _tmp_1 != 0;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final int _tmpFreemiumCircleCount;
            _tmpFreemiumCircleCount = _cursor.getInt(_cursorIndexOfFreemiumCircleCount);
            final String _tmpAppVersion;
            if (_cursor.isNull(_cursorIndexOfAppVersion)) {
              _tmpAppVersion = null;
            } else {
              _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            }
            final int _tmpAppLaunchCount;
            _tmpAppLaunchCount = _cursor.getInt(_cursorIndexOfAppLaunchCount);
            final String _tmpAppLanguage;
            if (_cursor.isNull(_cursorIndexOfAppLanguage)) {
              _tmpAppLanguage = null;
            } else {
              _tmpAppLanguage = _cursor.getString(_cursorIndexOfAppLanguage);
            }
            final String _tmpLastSignInTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastSignInTimestamp)) {
              _tmpLastSignInTimestamp = null;
            } else {
              _tmpLastSignInTimestamp = _cursor.getString(_cursorIndexOfLastSignInTimestamp);
            }
            final Boolean _tmpIsAboveSixteen;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsAboveSixteen)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsAboveSixteen);
            }
            // Nullable flags decode to null, false or true as in every reader.
            _tmpIsAboveSixteen = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpIsAboveThirteen;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsAboveThirteen)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsAboveThirteen);
            }
            _tmpIsAboveThirteen = _tmp_3 == null ? null : _tmp_3 != 0;
            final MapType _tmpPreferredMapType;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfPreferredMapType)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfPreferredMapType);
            }
            // Map type rebuilt from the stored text by the shared converter.
            _tmpPreferredMapType = mapTypeConverter.fromString(_tmp_4);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            final String _tmpOsVersion;
            if (_cursor.isNull(_cursorIndexOfOsVersion)) {
              _tmpOsVersion = null;
            } else {
              _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
            }
            final int _tmpSubscriptionScreenViewCount;
            _tmpSubscriptionScreenViewCount = _cursor.getInt(_cursorIndexOfSubscriptionScreenViewCount);
            final Boolean _tmpEmailMarketingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfEmailMarketingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfEmailMarketingEnabled);
            }
            _tmpEmailMarketingEnabled = _tmp_5 == null ? null : _tmp_5 != 0;
            final Boolean _tmpNotificationMarketingEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfNotificationMarketingEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfNotificationMarketingEnabled);
            }
            _tmpNotificationMarketingEnabled = _tmp_6 == null ? null : _tmp_6 != 0;
            final Boolean _tmpChatSupportEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfChatSupportEnabled)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfChatSupportEnabled);
            }
            _tmpChatSupportEnabled = _tmp_7 == null ? null : _tmp_7 != 0;
            final Boolean _tmpDarkModeEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfDarkModeEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfDarkModeEnabled);
            }
            _tmpDarkModeEnabled = _tmp_8 == null ? null : _tmp_8 != 0;
            final Boolean _tmpLocationAccuracyStickyNotificationEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLocationAccuracyStickyNotificationEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfLocationAccuracyStickyNotificationEnabled);
            }
            _tmpLocationAccuracyStickyNotificationEnabled = _tmp_9 == null ? null : _tmp_9 != 0;
            final boolean _tmpGotParentApproval;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfGotParentApproval);
            _tmpGotParentApproval = _tmp_10 != 0;
            final Date _tmpBirthDate;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfBirthDate)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfBirthDate);
            }
            // Birth date decoded from the stored long or null.
            _tmpBirthDate = dateConverter.fromTimestamp(_tmp_11);
            final List<String> _tmpLocallyCancelledSubscriptionsIds;
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfLocallyCancelledSubscriptionsIds)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfLocallyCancelledSubscriptionsIds);
            }
            _tmpLocallyCancelledSubscriptionsIds = locallyCanceledSubscriptionsListConverter.fromJsonString(_tmp_12);
            // Same constructor argument order as the other three readers.
            _result = new UserConfig(_tmpId,_tmpDataSharingEnabled,_tmpIsImperialUnit,_tmpUserId,_tmpFreemiumCircleCount,_tmpAppVersion,_tmpAppLaunchCount,_tmpAppLanguage,_tmpLastSignInTimestamp,_tmpIsAboveSixteen,_tmpIsAboveThirteen,_tmpPreferredMapType,_tmpOs,_tmpOsVersion,_tmpSubscriptionScreenViewCount,_tmpEmailMarketingEnabled,_tmpNotificationMarketingEnabled,_tmpChatSupportEnabled,_tmpDarkModeEnabled,_tmpLocationAccuracyStickyNotificationEnabled,_tmpGotParentApproval,_tmpBirthDate,_tmpLocallyCancelledSubscriptionsIds);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Cursor closed, then the single-use statement released immediately, as in
          // getImmediately.
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  /**
   * Empty because every converter this class uses is constructed in its own fields; Room is not
   * asked to supply any converter instance.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
