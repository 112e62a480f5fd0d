/*
 * Stores and reads member status rows in the memberState table through the Room persistence
 * library, as the concrete form of the abstract MemberStateDao. The constructor builds four
 * statement adapters over one shared RoomDatabase: replace-insert, ignore-insert, delete by id and
 * full-row update. Each write method except upsert runs one of these adapters inside its own
 * transaction on Room's coroutine path. Read methods map cursor rows column by column into
 * MemberState, or into UserState for the joins with circleMember and user, using three converter
 * fields for location, movement activity and role text and turning stored 0/1 integers into
 * Booleans. LiveData readers re-run their query whenever a watched table changes, while the
 * suspend readers run once and release their statement straight away.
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

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.MemberState;
import net.obvolio.familyquest.app.data.database.entity.UserState;
import net.obvolio.familyquest.app.data.database.typeconverter.CoordinatesConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.MovementActivityConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.RoleConverter;
import net.obvolio.familyquest.app.enums.MovementActivity;
import net.obvolio.familyquest.app.enums.Role;

/**
 * Silences unchecked and deprecation warnings for the whole class and changes nothing at run time.
 * Every field is final and set once during construction, so the same adapters and converters serve
 * every call made through one instance. Each public method overrides a member of MemberStateDao,
 * which fixes the signatures. A write method returns through a coroutine, while a reader returns
 * either LiveData or a coroutine result, and the name suffix Immediately marks the one-shot form
 * of a query that also exists as LiveData.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MemberStateDao_Impl extends MemberStateDao {
  // The database that every adapter, transaction and query in this class runs against. It also
  // supplies the invalidation tracker behind the LiveData readers. It is passed in once through
  // the constructor and never replaced, so all writes and reads made through one instance share
  // the same transactions and the same pool of query statements.
  private final RoomDatabase __db;

  // Writes a full row with INSERT OR REPLACE and serves both insert and reinsert. Its 23 bound
  // slots follow the column list in its query string one for one, slot 1 for id through slot 23
  // for batteryOptimizationEnabled. Adding, removing or reordering a column therefore means
  // changing the query text and the bind sequence together, in the same order, or values land in
  // the wrong columns without any error.
  private final EntityInsertionAdapter<MemberState> __insertionAdapterOfMemberState;

  // Binds the same 23 columns in the same order as the replace adapter, but its query uses INSERT
  // OR IGNORE. A row that clashes with an existing one on a key is therefore skipped and the
  // stored row stays as it was. Both insertIgnore overloads use this adapter, the single-entity
  // form and the list form.
  private final EntityInsertionAdapter<MemberState> __insertionAdapterOfMemberState_1;

  // Deletes by id only. Its bind reads nothing from the passed MemberState except getId, so a
  // stale or partly filled object that carries the right id still removes whatever row currently
  // holds that id.
  private final EntityDeletionOrUpdateAdapter<MemberState> __deletionAdapterOfMemberState;

  // Rewrites all 23 columns of the row whose id matches. The id is bound twice, once as the first
  // SET value and once as the WHERE key in slot 24, so the statement has 24 placeholders against
  // 23 for the inserts.
  private final EntityDeletionOrUpdateAdapter<MemberState> __updateAdapterOfMemberState;

  // Turns a LatLng into text for storage and back again. Each write adapter calls fromLatLng
  // before binding slot 5, and each reader calls fromString on the lastKnownLocation column, so
  // the two directions have to agree on one text format for a stored location to read back as the
  // same point.
  private final CoordinatesConverter __coordinatesConverter = new CoordinatesConverter();

  // Maps MovementActivity to and from text for the movementActivity column. The write adapters
  // call enumToString and bind the result in slot 17; the readers call fromString on the stored
  // text, including when that text is null.
  private final MovementActivityConverter __movementActivityConverter = new MovementActivityConverter();

  // Maps the circleMember.role text to a Role. Only the four UserState join readers use it,
  // because the memberState table has no role column and MemberState has no role field.
  private final RoleConverter __roleConverter = new RoleConverter();

  // Wires the four adapters to the given database and stores it. Each adapter only pairs its SQL
  // with a bind routine at this point; the statements are executed later, when a write method
  // calls insertAndReturnId, handle or one of their list forms. The converter fields are set by
  // their initializers before this body runs, and the bind routines use them only when a write
  // actually happens.
  public MemberStateDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Replace-insert adapter. bind fills the prepared statement for one entity and createQuery
    // supplies the SQL. For the list methods the adapter binds and executes once per entity, so
    // the 23 slots are refilled in full for each element.
    this.__insertionAdapterOfMemberState = new EntityInsertionAdapter<MemberState>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement stmt, final MemberState value) {
        // Nullable strings go through an explicit null test because bindString does not take a
        // null value; a null is bound as SQL NULL instead. Slot 1 is id, the first name in the
        // column list, and the same test guards slots 2 to 4 for circleMemberId, userId and
        // circleId.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCircleMemberId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCircleMemberId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getCircleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCircleId());
        }
        // The location passes through the converter first and only its text result is bound. That
        // result is tested for null, so a missing location is stored as SQL NULL in slot 5 and
        // never handed to bindString.
        final String _tmp = __coordinatesConverter.fromLatLng(value.getLastKnownLocation());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        // batteryLevel is a nullable Integer widened to long for bindLong. SQLite keeps it as an
        // integer value, so 87 is written as 87 and read back by getInt into an Integer in the
        // readers.
        if (value.getBatteryLevel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getBatteryLevel());
        }
        // Nullable Booleans keep three states in the table: null becomes SQL NULL, true becomes 1
        // and false becomes 0. The temporary Integer splits the conversion from the null test. The
        // same pattern fills each flag column, that is, slots 7, 8, 11, 12, 13, 14, 21, 22 and 23.
        final Integer _tmp_1;
        if (value.getBatteryCharging() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getBatteryCharging() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        // signedIn goes to slot 8. A false value is stored as 0 and not as NULL, so the readers
        // can later tell false apart from unknown.
        final Integer _tmp_2;
        if (value.getSignedIn() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getSignedIn() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        // Time values are nullable Longs bound unchanged, with no unit conversion in this class.
        // Slots 9 and 10 hold lastUpdateTime and lastLocationUpdateTime, and slot 20 later holds
        // lastRequestedAlertTime.
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastUpdateTime());
        }
        if (value.getLastLocationUpdateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLastLocationUpdateTime());
        }
        final Integer _tmp_3;
        // Slots 11 to 14 hold four settings flags in the order of the column list, each converted
        // to 1, 0 or NULL. Swapping two of these blocks would store one flag in another flag's
        // column, and no error would show it.
        if (value.getSystemLocationSharingEnabled() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getSystemLocationSharingEnabled() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getLocationPermissionEnabled() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getLocationPermissionEnabled() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getDataSharingEnabled() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getDataSharingEnabled() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getBatterySaverModeEnabled() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getBatterySaverModeEnabled() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_6);
        }
        // placeName and placeAddress are plain nullable text for slots 15 and 16. They are bound
        // without conversion, and an empty string stays an empty string rather than turning into
        // NULL.
        if (value.getPlaceName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPlaceName());
        }
        if (value.getPlaceAddress() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPlaceAddress());
        }
        // The movement activity enum becomes text through the converter. A null result, for
        // example when the entity holds no activity, is bound as NULL in slot 17.
        final String _tmp_7 = __movementActivityConverter.enumToString(value.getMovementActivity());
        if (_tmp_7 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_7);
        }
        // speed is a nullable Float widened to double for bindDouble. The readers narrow it back
        // with getFloat, so any float value, such as 1.5f, returns as the same float after a round
        // trip.
        if (value.getSpeed() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getSpeed());
        }
        // creationTime is a primitive long on the entity, so it has no null branch and always
        // fills slot 19. A zero is stored as 0 and never as NULL, which keeps this column non-null
        // for the primitive reads in every reader.
        stmt.bindLong(19, value.getCreationTime());
        if (value.getLastRequestedAlertTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getLastRequestedAlertTime());
        }
        final Integer _tmp_8;
        // The last three flags fill slots 21 to 23, which are wifiEnabled,
        // physicalActivityPermissionEnabled and batteryOptimizationEnabled, in the same
        // three-state form as the earlier flags.
        if (value.getWifiEnabled() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getWifiEnabled() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_8);
        }
        final Integer _tmp_9;
        if (value.getPhysicalActivityPermissionEnabled() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getPhysicalActivityPermissionEnabled() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_9);
        }
        final Integer _tmp_10;
        // batteryOptimizationEnabled fills slot 23, the last placeholder. The statement has
        // exactly 23 placeholders, so any new column needs a new placeholder in the VALUES list as
        // well as a new slot here.
        if (value.getBatteryOptimizationEnabled() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getBatteryOptimizationEnabled() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_10);
        }
      }

      @Override
      protected String createQuery() {
        // With INSERT OR REPLACE, a new row that clashes with an existing one on the key or on a
        // unique constraint makes SQLite delete the existing row and then insert the new one. The
        // row is replaced as a whole and not merged. Example: a stored row with placeName set,
        // written again from an entity whose placeName is null, ends up with NULL in that column.
        return "INSERT OR REPLACE INTO `memberState` (`id`,`circleMemberId`,`userId`,`circleId`,`lastKnownLocation`,`batteryLevel`,`batteryCharging`,`signedIn`,`lastUpdateTime`,`lastLocationUpdateTime`,`systemLocationSharingEnabled`,`locationPermissionEnabled`,`dataSharingEnabled`,`batterySaverModeEnabled`,`placeName`,`placeAddress`,`movementActivity`,`speed`,`creationTime`,`lastRequestedAlertTime`,`wifiEnabled`,`physicalActivityPermissionEnabled`,`batteryOptimizationEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Ignore-insert adapter. Its bind matches the replace adapter slot for slot and only the
    // conflict clause in its SQL differs. A column change has to be made in all three full-row
    // binds, this one, the one above and the one in the update adapter.
    this.__insertionAdapterOfMemberState_1 = new EntityInsertionAdapter<MemberState>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement stmt, final MemberState value) {
        // Slots 1 to 4 carry the four identifier strings, and each is bound as NULL when missing,
        // exactly as in the replace adapter.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCircleMemberId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCircleMemberId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getCircleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCircleId());
        }
        // The same shared converter produces the location text for slot 5, so both insert forms
        // store locations in one format.
        final String _tmp = __coordinatesConverter.fromLatLng(value.getLastKnownLocation());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getBatteryLevel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getBatteryLevel());
        }
        final Integer _tmp_1;
        if (value.getBatteryCharging() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getBatteryCharging() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getSignedIn() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getSignedIn() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastUpdateTime());
        }
        if (value.getLastLocationUpdateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLastLocationUpdateTime());
        }
        final Integer _tmp_3;
        if (value.getSystemLocationSharingEnabled() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getSystemLocationSharingEnabled() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getLocationPermissionEnabled() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getLocationPermissionEnabled() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getDataSharingEnabled() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getDataSharingEnabled() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getBatterySaverModeEnabled() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getBatterySaverModeEnabled() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_6);
        }
        if (value.getPlaceName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPlaceName());
        }
        if (value.getPlaceAddress() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPlaceAddress());
        }
        final String _tmp_7 = __movementActivityConverter.enumToString(value.getMovementActivity());
        if (_tmp_7 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_7);
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getSpeed());
        }
        // creationTime is bound unconditionally in slot 19 here too, so an ignored insert and a
        // replacing insert would write the same value.
        stmt.bindLong(19, value.getCreationTime());
        if (value.getLastRequestedAlertTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getLastRequestedAlertTime());
        }
        final Integer _tmp_8;
        if (value.getWifiEnabled() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getWifiEnabled() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_8);
        }
        final Integer _tmp_9;
        if (value.getPhysicalActivityPermissionEnabled() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getPhysicalActivityPermissionEnabled() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_9);
        }
        final Integer _tmp_10;
        if (value.getBatteryOptimizationEnabled() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getBatteryOptimizationEnabled() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_10);
        }
      }

      @Override
      protected String createQuery() {
        // With INSERT OR IGNORE, a clashing row makes SQLite skip this insert without an error and
        // keep the stored row. Room then reports -1 as the row id for that entity instead of
        // throwing, so callers can find skipped rows by that value.
        return "INSERT OR IGNORE INTO `memberState` (`id`,`circleMemberId`,`userId`,`circleId`,`lastKnownLocation`,`batteryLevel`,`batteryCharging`,`signedIn`,`lastUpdateTime`,`lastLocationUpdateTime`,`systemLocationSharingEnabled`,`locationPermissionEnabled`,`dataSharingEnabled`,`batterySaverModeEnabled`,`placeName`,`placeAddress`,`movementActivity`,`speed`,`creationTime`,`lastRequestedAlertTime`,`wifiEnabled`,`physicalActivityPermissionEnabled`,`batteryOptimizationEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Deletion adapter. Its statement has a single placeholder, and bind fills it from getId
    // alone.
    this.__deletionAdapterOfMemberState = new EntityDeletionOrUpdateAdapter<MemberState>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement stmt, final MemberState value) {
        // A null id binds SQL NULL, which the WHERE clause below can never match.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }

      @Override
      protected String createQuery() {
        // Matches on id only. A MemberState with a null id binds NULL, and `id = NULL` is never
        // true in SQL, so that delete removes nothing and handle reports 0 rows.
        return "DELETE FROM `memberState` WHERE `id` = ?";
      }
    };
    // Update adapter. bind fills the SET list in slots 1 to 23 in the same order as the insert
    // column lists, then binds the id again in slot 24 for the WHERE clause.
    this.__updateAdapterOfMemberState = new EntityDeletionOrUpdateAdapter<MemberState>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement stmt, final MemberState value) {
        // The SET list begins with id itself, so the id is written back with the same value it is
        // matched on.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCircleMemberId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCircleMemberId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getCircleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCircleId());
        }
        // The location is converted to text for the SET value in slot 5 and becomes NULL when the
        // converter returns null, which clears a stored location.
        final String _tmp = __coordinatesConverter.fromLatLng(value.getLastKnownLocation());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getBatteryLevel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getBatteryLevel());
        }
        final Integer _tmp_1;
        if (value.getBatteryCharging() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getBatteryCharging() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getSignedIn() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getSignedIn() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        if (value.getLastUpdateTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastUpdateTime());
        }
        if (value.getLastLocationUpdateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLastLocationUpdateTime());
        }
        final Integer _tmp_3;
        if (value.getSystemLocationSharingEnabled() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getSystemLocationSharingEnabled() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getLocationPermissionEnabled() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getLocationPermissionEnabled() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getDataSharingEnabled() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getDataSharingEnabled() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.getBatterySaverModeEnabled() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.getBatterySaverModeEnabled() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_6);
        }
        if (value.getPlaceName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPlaceName());
        }
        if (value.getPlaceAddress() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPlaceAddress());
        }
        final String _tmp_7 = __movementActivityConverter.enumToString(value.getMovementActivity());
        if (_tmp_7 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_7);
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getSpeed());
        }
        // creationTime is set on every update, so the entity's value overwrites the stored one. An
        // entity built with a different creationTime changes the column.
        stmt.bindLong(19, value.getCreationTime());
        if (value.getLastRequestedAlertTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getLastRequestedAlertTime());
        }
        final Integer _tmp_8;
        if (value.getWifiEnabled() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getWifiEnabled() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_8);
        }
        final Integer _tmp_9;
        if (value.getPhysicalActivityPermissionEnabled() == null) {
          _tmp_9 = null;
        } else {
          _tmp_9 = value.getPhysicalActivityPermissionEnabled() ? 1 : 0;
        }
        if (_tmp_9 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_9);
        }
        final Integer _tmp_10;
        if (value.getBatteryOptimizationEnabled() == null) {
          _tmp_10 = null;
        } else {
          _tmp_10 = value.getBatteryOptimizationEnabled() ? 1 : 0;
        }
        if (_tmp_10 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_10);
        }
        // Slot 24 is the WHERE key, the same getId value as slot 1. A row is found only by an id
        // that already exists, so a null or unknown id updates nothing and the update inserts no
        // new row.
        if (value.getId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getId());
        }
      }

      @Override
      protected String createQuery() {
        // With UPDATE OR REPLACE, new values that break a unique constraint held by another row
        // make SQLite delete that other row rather than fail the update. With no matching id, no
        // row changes and the count is 0.
        return "UPDATE OR REPLACE `memberState` SET `id` = ?,`circleMemberId` = ?,`userId` = ?,`circleId` = ?,`lastKnownLocation` = ?,`batteryLevel` = ?,`batteryCharging` = ?,`signedIn` = ?,`lastUpdateTime` = ?,`lastLocationUpdateTime` = ?,`systemLocationSharingEnabled` = ?,`locationPermissionEnabled` = ?,`dataSharingEnabled` = ?,`batterySaverModeEnabled` = ?,`placeName` = ?,`placeAddress` = ?,`movementActivity` = ?,`speed` = ?,`creationTime` = ?,`lastRequestedAlertTime` = ?,`wifiEnabled` = ?,`physicalActivityPermissionEnabled` = ?,`batteryOptimizationEnabled` = ? WHERE `id` = ?";
      }
    };
  }

  // Suspend insert: the Object return and the Continuation parameter are the Java form of a Kotlin
  // suspend function. It runs through CoroutinesRoom.execute with inTransaction true, writes
  // through the replace adapter and resumes the caller with the new row id.
  @Override
  public Object insert(final MemberState memberState, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // An explicit transaction wraps the single write. setTransactionSuccessful is reached only
        // if the insert returns normally, and endTransaction in finally then commits; after an
        // exception it rolls back and the exception reaches the caller.
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity, executes the INSERT OR REPLACE and returns the row
          // id SQLite assigned to the written row.
          final Long _result = __insertionAdapterOfMemberState.insertAndReturnId(memberState);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Single-entity insert that keeps any existing clashing row. It resumes with the new row id, or
  // with -1 when the row was skipped, and commits the same way as insert.
  @Override
  public Object insertIgnore(final MemberState memberState,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfMemberState_1.insertAndReturnId(memberState);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // List form of insertIgnore. All entities are written in one transaction, so after an exception
  // none of them stay stored. The returned ids follow the input order: inserting [a, b, c] where
  // only b clashes gives [idA, -1, idC]. An empty list writes nothing and returns an empty list.
  @Override
  public Object insertIgnore(final List<? extends MemberState> memberStates,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnIdsList binds and executes once per element and collects each row id in
          // turn.
          final List<Long> _result = __insertionAdapterOfMemberState_1.insertAndReturnIdsList(memberStates);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes a list through the replace adapter, so existing rows with the same key are replaced as
  // wholes. It returns one row id per entity in input order, and all writes commit or roll back
  // together.
  @Override
  public Object reinsert(final List<? extends MemberState> memberState,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Same shared replace adapter as insert; only the list form of the call differs.
          final List<Long> _result = __insertionAdapterOfMemberState.insertAndReturnIdsList(memberState);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes one entity by id and resumes with the number of rows the statement removed, which is 0
  // when no row has that id.
  @Override
  public Object delete(final MemberState memberState,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the id, executes the DELETE and returns the affected-row count, which is
          // then committed with the transaction.
          final int _total = __deletionAdapterOfMemberState.handle(memberState);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes each entity of the list by id in one transaction, running the statement once per
  // entity. The total count is dropped and Unit returned, so callers cannot tell how many ids
  // matched; an empty list changes nothing.
  @Override
  public Object delete(final List<? extends MemberState> memberState,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfMemberState.handleMultiple(memberState);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites the row that has the entity's id and resumes with the number of rows changed, 0 when
  // the id is not stored. No row is inserted in that case.
  @Override
  public Object update(final MemberState memberState,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds all 24 slots and returns the affected-row count of the UPDATE.
          final int _total = __updateAdapterOfMemberState.handle(memberState);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Updates a list of entities in one transaction with one statement run per entity. If any of
  // them throws, the whole batch rolls back. It returns Unit, dropping the count.
  @Override
  public Object update(final List<? extends MemberState> memberState,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMemberState.handleMultiple(memberState);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the base class's upsert for the list inside a single Room transaction through
  // withTransaction, so every database call that method makes through this DAO commits or rolls
  // back as one unit.
  @Override
  public Object upsert(final List<? extends MemberState> memberStates,
      final Continuation<? super Unit> $completion) {
    // The lambda hands the transaction's continuation to super.upsert. withTransaction suspends
    // until that call finishes, commits on normal return and rolls back if it throws.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(memberStates, __cont), $completion);
  }

  // Observable list of every memberState row. The query has no ORDER BY, so the order is whatever
  // SQLite returns. The query runs on a background executor while the LiveData is active and runs
  // again whenever the memberState table changes.
  @Override
  public LiveData<List<MemberState>> all() {
    final String _sql = "SELECT * FROM memberState";
    // A statement from Room's shared pool with zero arguments. It is kept for the LiveData's
    // lifetime, because each invalidation runs the same statement again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createLiveData watches only the table names listed here, and false means the query does not
    // run inside a transaction. A change to another table does not refresh this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"memberState"}, false, new Callable<List<MemberState>>() {
      @Override
      public List<MemberState> call() throws Exception {
        // Runs the statement without a cancellation signal. The cursor is closed in finally on
        // normal return and after an exception alike.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query instead of once per row.
          // getColumnIndexOrThrow throws if a name is missing, so a table lacking one of these 23
          // columns shows up as an exception and not as misread data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCircleMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleMemberId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfLastKnownLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownLocation");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
          final int _cursorIndexOfBatteryCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCharging");
          final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "signedIn");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfLastLocationUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTime");
          final int _cursorIndexOfSystemLocationSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLocationSharingEnabled");
          final int _cursorIndexOfLocationPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationPermissionEnabled");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfBatterySaverModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batterySaverModeEnabled");
          final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
          final int _cursorIndexOfPlaceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "placeAddress");
          final int _cursorIndexOfMovementActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "movementActivity");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfLastRequestedAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRequestedAlertTime");
          final int _cursorIndexOfWifiEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiEnabled");
          final int _cursorIndexOfPhysicalActivityPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalActivityPermissionEnabled");
          final int _cursorIndexOfBatteryOptimizationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryOptimizationEnabled");
          // The list is sized from the cursor count up front. An empty table gives an empty list,
          // never null.
          final List<MemberState> _result = new ArrayList<MemberState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MemberState _item;
            final String _tmpId;
            // Each nullable column is tested with isNull before reading, because the numeric
            // getters return primitives that cannot hold null; the same test on text columns keeps
            // the handling uniform.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(_cursorIndexOfCircleMemberId)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(_cursorIndexOfCircleMemberId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLastKnownLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLastKnownLocation);
            }
            final LatLng _tmpLastKnownLocation;
            // fromString receives null for a NULL column and its result goes straight into the
            // entity, so the converter alone decides how a missing location is represented.
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_1;
            // Stored flags are read as Integer and turned into Boolean by testing for non-zero. 1
            // reads as true and 0 as false, any other non-zero value such as 2 also reads as true,
            // and NULL stays null.
            if (_cursor.isNull(_cursorIndexOfBatteryCharging)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBatteryCharging);
            }
            if (_tmp_1 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_1 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSignedIn)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSignedIn);
            }
            if (_tmp_2 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_2 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTime)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(_cursorIndexOfLastLocationUpdateTime);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSystemLocationSharingEnabled)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfSystemLocationSharingEnabled);
            }
            if (_tmp_3 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_3 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLocationPermissionEnabled)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfLocationPermissionEnabled);
            }
            if (_tmp_4 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_4 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDataSharingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            }
            if (_tmp_5 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfBatterySaverModeEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfBatterySaverModeEnabled);
            }
            if (_tmp_6 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_6 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(_cursorIndexOfPlaceName)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(_cursorIndexOfPlaceAddress)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(_cursorIndexOfPlaceAddress);
            }
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfMovementActivity)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfMovementActivity);
            }
            final MovementActivity _tmpMovementActivity;
            // The movementActivity text is mapped back to the enum by the converter, which also
            // receives null for a NULL column.
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7);
            final Float _tmpSpeed;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              // speed is read with getFloat to match the Float field. A value written with
              // bindDouble is narrowed back to float here.
              _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            }
            final long _tmpCreationTime;
            // creationTime is read into a primitive long without an isNull check, which matches
            // the non-null write in slot 19.
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(_cursorIndexOfLastRequestedAlertTime)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(_cursorIndexOfLastRequestedAlertTime);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfWifiEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfWifiEnabled);
            }
            if (_tmp_8 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_8 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfPhysicalActivityPermissionEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfPhysicalActivityPermissionEnabled);
            }
            if (_tmp_9 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_9 != 0;
            }
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfBatteryOptimizationEnabled)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfBatteryOptimizationEnabled);
            }
            if (_tmp_10 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_10 != 0;
            }
            // The arguments follow the MemberState constructor order, which is also the column
            // order of the write adapters. Here the named locals, not cursor positions, keep each
            // value with its field.
            _item = new MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor in finally frees it even when a converter throws partway through a
          // row.
          _cursor.close();
        }
      }

      // The statement goes back to Room's pool only when this callable object is finalized, since
      // the LiveData may run it any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot suspend read of every memberState row. It gives a plain List rather than LiveData and
  // does not refresh on later changes.
  @Override
  public Object allImmediately(final Continuation<? super List<MemberState>> $completion) {
    final String _sql = "SELECT * FROM memberState";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Creates a cancellation signal for this call and gives it to CoroutinesRoom.execute together
    // with the query callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // With inTransaction false, the read runs outside a transaction and resumes the caller with
    // the list.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MemberState>>() {
      @Override
      public List<MemberState> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The name-to-index lookup is the same as in the LiveData reader, and both mapping
          // blocks need the same edits when the table changes.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCircleMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleMemberId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfLastKnownLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownLocation");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
          final int _cursorIndexOfBatteryCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCharging");
          final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "signedIn");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfLastLocationUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTime");
          final int _cursorIndexOfSystemLocationSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLocationSharingEnabled");
          final int _cursorIndexOfLocationPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationPermissionEnabled");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfBatterySaverModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batterySaverModeEnabled");
          final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
          final int _cursorIndexOfPlaceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "placeAddress");
          final int _cursorIndexOfMovementActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "movementActivity");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfLastRequestedAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRequestedAlertTime");
          final int _cursorIndexOfWifiEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiEnabled");
          final int _cursorIndexOfPhysicalActivityPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalActivityPermissionEnabled");
          final int _cursorIndexOfBatteryOptimizationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryOptimizationEnabled");
          // Sized from the row count, and empty when the table has no rows.
          final List<MemberState> _result = new ArrayList<MemberState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MemberState _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(_cursorIndexOfCircleMemberId)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(_cursorIndexOfCircleMemberId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLastKnownLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLastKnownLocation);
            }
            final LatLng _tmpLastKnownLocation;
            // The location conversion matches all(), so both readers give the same LatLng for the
            // same stored text.
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBatteryCharging)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBatteryCharging);
            }
            if (_tmp_1 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_1 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSignedIn)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSignedIn);
            }
            if (_tmp_2 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_2 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTime)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(_cursorIndexOfLastLocationUpdateTime);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSystemLocationSharingEnabled)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfSystemLocationSharingEnabled);
            }
            if (_tmp_3 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_3 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLocationPermissionEnabled)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfLocationPermissionEnabled);
            }
            if (_tmp_4 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_4 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDataSharingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            }
            if (_tmp_5 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfBatterySaverModeEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfBatterySaverModeEnabled);
            }
            if (_tmp_6 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_6 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(_cursorIndexOfPlaceName)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(_cursorIndexOfPlaceAddress)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(_cursorIndexOfPlaceAddress);
            }
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfMovementActivity)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfMovementActivity);
            }
            final MovementActivity _tmpMovementActivity;
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7);
            final Float _tmpSpeed;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            }
            final long _tmpCreationTime;
            // creationTime is a primitive read here as well, with no null branch.
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(_cursorIndexOfLastRequestedAlertTime)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(_cursorIndexOfLastRequestedAlertTime);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfWifiEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfWifiEnabled);
            }
            if (_tmp_8 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_8 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfPhysicalActivityPermissionEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfPhysicalActivityPermissionEnabled);
            }
            if (_tmp_9 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_9 != 0;
            }
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfBatteryOptimizationEnabled)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfBatteryOptimizationEnabled);
            }
            if (_tmp_10 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_10 != 0;
            }
            // The entity is built exactly as in all(), and any change to the mapping must be
            // mirrored there and in the single-row readers.
            _item = new MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs only once, so the pooled statement is released right after the cursor
          // closes, in the same finally block.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one member state by id and resumes with null when no row matches.
  @Override
  public Object get(final String id, final Continuation<? super MemberState> $completion) {
    final String _sql = "SELECT * FROM memberState WHERE id = ?";
    // The pooled statement is acquired with room for one argument, the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and since `id = NULL` never matches, a null argument always yields
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MemberState>() {
      @Override
      public MemberState call() throws Exception {
        // The query runs inside the callable, after the argument was bound on the calling thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCircleMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleMemberId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfLastKnownLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownLocation");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
          final int _cursorIndexOfBatteryCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCharging");
          final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "signedIn");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfLastLocationUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTime");
          final int _cursorIndexOfSystemLocationSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLocationSharingEnabled");
          final int _cursorIndexOfLocationPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationPermissionEnabled");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfBatterySaverModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batterySaverModeEnabled");
          final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
          final int _cursorIndexOfPlaceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "placeAddress");
          final int _cursorIndexOfMovementActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "movementActivity");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfLastRequestedAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRequestedAlertTime");
          final int _cursorIndexOfWifiEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiEnabled");
          final int _cursorIndexOfPhysicalActivityPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalActivityPermissionEnabled");
          final int _cursorIndexOfBatteryOptimizationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryOptimizationEnabled");
          final MemberState _result;
          // moveToFirst returns false for an empty result, which gives null. When rows exist only
          // the first is mapped, and any others are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(_cursorIndexOfCircleMemberId)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(_cursorIndexOfCircleMemberId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLastKnownLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLastKnownLocation);
            }
            final LatLng _tmpLastKnownLocation;
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBatteryCharging)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBatteryCharging);
            }
            if (_tmp_1 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_1 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSignedIn)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSignedIn);
            }
            if (_tmp_2 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_2 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTime)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(_cursorIndexOfLastLocationUpdateTime);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSystemLocationSharingEnabled)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfSystemLocationSharingEnabled);
            }
            if (_tmp_3 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_3 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLocationPermissionEnabled)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfLocationPermissionEnabled);
            }
            if (_tmp_4 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_4 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDataSharingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            }
            if (_tmp_5 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfBatterySaverModeEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfBatterySaverModeEnabled);
            }
            if (_tmp_6 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_6 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(_cursorIndexOfPlaceName)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(_cursorIndexOfPlaceAddress)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(_cursorIndexOfPlaceAddress);
            }
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfMovementActivity)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfMovementActivity);
            }
            final MovementActivity _tmpMovementActivity;
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7);
            final Float _tmpSpeed;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            }
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(_cursorIndexOfLastRequestedAlertTime)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(_cursorIndexOfLastRequestedAlertTime);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfWifiEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfWifiEnabled);
            }
            if (_tmp_8 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_8 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfPhysicalActivityPermissionEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfPhysicalActivityPermissionEnabled);
            }
            if (_tmp_9 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_9 != 0;
            }
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfBatteryOptimizationEnabled)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfBatteryOptimizationEnabled);
            }
            if (_tmp_10 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_10 != 0;
            }
            // The single entity is built with the same argument order as in the list readers.
            _result = new MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Finds the state of one circle member. Nothing in this query limits it to one row, so if
  // several rows shared a circleMemberId, the first row SQLite returns would be used; without
  // ORDER BY, which row comes first is not fixed.
  @Override
  public Object getByCircleMemberId(final String circleMemberId,
      final Continuation<? super MemberState> $completion) {
    final String _sql = "SELECT * FROM memberState WHERE circleMemberId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null circleMemberId binds NULL and so matches no row, giving null.
    if (circleMemberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleMemberId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MemberState>() {
      @Override
      public MemberState call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCircleMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleMemberId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfLastKnownLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownLocation");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
          final int _cursorIndexOfBatteryCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCharging");
          final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "signedIn");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfLastLocationUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTime");
          final int _cursorIndexOfSystemLocationSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLocationSharingEnabled");
          final int _cursorIndexOfLocationPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationPermissionEnabled");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfBatterySaverModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batterySaverModeEnabled");
          final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
          final int _cursorIndexOfPlaceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "placeAddress");
          final int _cursorIndexOfMovementActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "movementActivity");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfLastRequestedAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRequestedAlertTime");
          final int _cursorIndexOfWifiEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiEnabled");
          final int _cursorIndexOfPhysicalActivityPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalActivityPermissionEnabled");
          final int _cursorIndexOfBatteryOptimizationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryOptimizationEnabled");
          final MemberState _result;
          // Only the first row is mapped, and null results when the member has no stored state.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(_cursorIndexOfCircleMemberId)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(_cursorIndexOfCircleMemberId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLastKnownLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLastKnownLocation);
            }
            final LatLng _tmpLastKnownLocation;
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBatteryCharging)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBatteryCharging);
            }
            if (_tmp_1 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_1 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSignedIn)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSignedIn);
            }
            if (_tmp_2 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_2 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTime)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(_cursorIndexOfLastLocationUpdateTime);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSystemLocationSharingEnabled)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfSystemLocationSharingEnabled);
            }
            if (_tmp_3 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_3 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLocationPermissionEnabled)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfLocationPermissionEnabled);
            }
            if (_tmp_4 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_4 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDataSharingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            }
            if (_tmp_5 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfBatterySaverModeEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfBatterySaverModeEnabled);
            }
            if (_tmp_6 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_6 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(_cursorIndexOfPlaceName)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(_cursorIndexOfPlaceAddress)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(_cursorIndexOfPlaceAddress);
            }
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfMovementActivity)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfMovementActivity);
            }
            final MovementActivity _tmpMovementActivity;
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7);
            final Float _tmpSpeed;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            }
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(_cursorIndexOfLastRequestedAlertTime)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(_cursorIndexOfLastRequestedAlertTime);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfWifiEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfWifiEnabled);
            }
            if (_tmp_8 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_8 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfPhysicalActivityPermissionEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfPhysicalActivityPermissionEnabled);
            }
            if (_tmp_9 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_9 != 0;
            }
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfBatteryOptimizationEnabled)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfBatteryOptimizationEnabled);
            }
            if (_tmp_10 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_10 != 0;
            }
            _result = new MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released after use, because this lookup runs once per call.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Finds the state of a user within a circle, binding userId to the first placeholder and
  // circleId to the second. A null for either makes its comparison fail, so the result is null.
  @Override
  public Object getByUserAndCircle(final String userId, final String circleId,
      final Continuation<? super MemberState> $completion) {
    final String _sql = "SELECT * FROM memberState WHERE  userId = ? AND circleId = ?";
    // Acquired with two argument slots for the two placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The index is set to 2 explicitly, so the second argument always lands on the second
    // placeholder whichever branch ran for the first.
    _argIndex = 2;
    if (circleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MemberState>() {
      @Override
      public MemberState call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCircleMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleMemberId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfLastKnownLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownLocation");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
          final int _cursorIndexOfBatteryCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCharging");
          final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "signedIn");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfLastLocationUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTime");
          final int _cursorIndexOfSystemLocationSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLocationSharingEnabled");
          final int _cursorIndexOfLocationPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationPermissionEnabled");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfBatterySaverModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batterySaverModeEnabled");
          final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
          final int _cursorIndexOfPlaceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "placeAddress");
          final int _cursorIndexOfMovementActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "movementActivity");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfLastRequestedAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRequestedAlertTime");
          final int _cursorIndexOfWifiEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiEnabled");
          final int _cursorIndexOfPhysicalActivityPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalActivityPermissionEnabled");
          final int _cursorIndexOfBatteryOptimizationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryOptimizationEnabled");
          final MemberState _result;
          // As in the other single-row lookups, a missing pair gives null and several matching
          // rows give the first one returned.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(_cursorIndexOfCircleMemberId)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(_cursorIndexOfCircleMemberId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLastKnownLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLastKnownLocation);
            }
            final LatLng _tmpLastKnownLocation;
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBatteryCharging)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBatteryCharging);
            }
            if (_tmp_1 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_1 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSignedIn)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSignedIn);
            }
            if (_tmp_2 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_2 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTime)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(_cursorIndexOfLastLocationUpdateTime);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSystemLocationSharingEnabled)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfSystemLocationSharingEnabled);
            }
            if (_tmp_3 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_3 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLocationPermissionEnabled)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfLocationPermissionEnabled);
            }
            if (_tmp_4 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_4 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDataSharingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            }
            if (_tmp_5 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfBatterySaverModeEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfBatterySaverModeEnabled);
            }
            if (_tmp_6 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_6 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(_cursorIndexOfPlaceName)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(_cursorIndexOfPlaceAddress)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(_cursorIndexOfPlaceAddress);
            }
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfMovementActivity)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfMovementActivity);
            }
            final MovementActivity _tmpMovementActivity;
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7);
            final Float _tmpSpeed;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            }
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(_cursorIndexOfLastRequestedAlertTime)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(_cursorIndexOfLastRequestedAlertTime);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfWifiEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfWifiEnabled);
            }
            if (_tmp_8 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_8 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfPhysicalActivityPermissionEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfPhysicalActivityPermissionEnabled);
            }
            if (_tmp_9 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_9 != 0;
            }
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfBatteryOptimizationEnabled)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfBatteryOptimizationEnabled);
            }
            if (_tmp_10 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_10 != 0;
            }
            _result = new MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs the same user-and-circle match as getByUserAndCircle, with the same binding and mapping,
  // so both give the same result for the same arguments.
  @Override
  public Object getBy(final String userId, final String circleId,
      final Continuation<? super MemberState> $completion) {
    final String _sql = "SELECT * FROM memberState WHERE userId = ? AND circleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // circleId goes to the second placeholder, after userId in the first.
    _argIndex = 2;
    if (circleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MemberState>() {
      @Override
      public MemberState call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCircleMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleMemberId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
          final int _cursorIndexOfLastKnownLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownLocation");
          final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryLevel");
          final int _cursorIndexOfBatteryCharging = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCharging");
          final int _cursorIndexOfSignedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "signedIn");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateTime");
          final int _cursorIndexOfLastLocationUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTime");
          final int _cursorIndexOfSystemLocationSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "systemLocationSharingEnabled");
          final int _cursorIndexOfLocationPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "locationPermissionEnabled");
          final int _cursorIndexOfDataSharingEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSharingEnabled");
          final int _cursorIndexOfBatterySaverModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batterySaverModeEnabled");
          final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
          final int _cursorIndexOfPlaceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "placeAddress");
          final int _cursorIndexOfMovementActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "movementActivity");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfLastRequestedAlertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRequestedAlertTime");
          final int _cursorIndexOfWifiEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiEnabled");
          final int _cursorIndexOfPhysicalActivityPermissionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalActivityPermissionEnabled");
          final int _cursorIndexOfBatteryOptimizationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryOptimizationEnabled");
          final MemberState _result;
          // A missing pair gives null, and otherwise the first matching row is mapped.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(_cursorIndexOfCircleMemberId)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(_cursorIndexOfCircleMemberId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLastKnownLocation)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLastKnownLocation);
            }
            final LatLng _tmpLastKnownLocation;
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(_cursorIndexOfBatteryLevel)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(_cursorIndexOfBatteryLevel);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfBatteryCharging)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfBatteryCharging);
            }
            if (_tmp_1 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_1 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSignedIn)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSignedIn);
            }
            if (_tmp_2 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_2 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastUpdateTime)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTime)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(_cursorIndexOfLastLocationUpdateTime);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSystemLocationSharingEnabled)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfSystemLocationSharingEnabled);
            }
            if (_tmp_3 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_3 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfLocationPermissionEnabled)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfLocationPermissionEnabled);
            }
            if (_tmp_4 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_4 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDataSharingEnabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDataSharingEnabled);
            }
            if (_tmp_5 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfBatterySaverModeEnabled)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfBatterySaverModeEnabled);
            }
            if (_tmp_6 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_6 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(_cursorIndexOfPlaceName)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(_cursorIndexOfPlaceAddress)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(_cursorIndexOfPlaceAddress);
            }
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfMovementActivity)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfMovementActivity);
            }
            final MovementActivity _tmpMovementActivity;
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_7);
            final Float _tmpSpeed;
            if (_cursor.isNull(_cursorIndexOfSpeed)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            }
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(_cursorIndexOfLastRequestedAlertTime)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(_cursorIndexOfLastRequestedAlertTime);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(_cursorIndexOfWifiEnabled)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(_cursorIndexOfWifiEnabled);
            }
            if (_tmp_8 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_8 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_9;
            if (_cursor.isNull(_cursorIndexOfPhysicalActivityPermissionEnabled)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getInt(_cursorIndexOfPhysicalActivityPermissionEnabled);
            }
            if (_tmp_9 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_9 != 0;
            }
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfBatteryOptimizationEnabled)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfBatteryOptimizationEnabled);
            }
            if (_tmp_10 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_10 != 0;
            }
            _result = new MemberState(_tmpId,_tmpCircleMemberId,_tmpUserId,_tmpCircleId,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpBatteryOptimizationEnabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Observable list of UserState rows for one circle, one for each circle member that also has a
  // memberState row and a user row. It is sorted by full name without regard to case, so "anna"
  // comes before "Bob".
  @Override
  public LiveData<List<UserState>> getUsersStates(final String circleId) {
    // An implicit inner join of three tables: circleMember rows of the given circle, joined to
    // user by userId and to memberState by circleMemberId. A member lacking either partner row is
    // left out. The aliased column order fixes cursor positions 0 to 26. role, roleReviewed and
    // rewordPoints come from circleMember, and fullName and picture from user.
    final String _sql = "SELECT user.id AS userId, circleMember.id AS circleMemberId, circleMember.circleId AS circleId, user.fullName AS userName, circleMember.role AS role, circleMember.roleReviewed AS roleReviewed, memberState.lastKnownLocation AS lastKnownLocation, memberState.batteryLevel AS batteryLevel, memberState.batteryCharging AS batteryCharging, memberState.signedIn AS signedIn, memberState.lastUpdateTime AS lastUpdateTime, memberState.lastLocationUpdateTime AS lastLocationUpdateTime, memberState.systemLocationSharingEnabled AS systemLocationSharingEnabled, memberState.locationPermissionEnabled AS locationPermissionEnabled, memberState.dataSharingEnabled AS dataSharingEnabled, memberState.batterySaverModeEnabled AS batterySaverModeEnabled, memberState.placeName AS placeName, memberState.placeAddress AS placeAddress, memberState.movementActivity AS movementActivity, memberState.speed AS speed, memberState.creationTime AS creationTime, memberState.lastRequestedAlertTime AS lastRequestedAlertTime, user.picture as picture, memberState.wifiEnabled as wifiEnabled, memberState.physicalActivityPermissionEnabled AS physicalActivityPermissionEnabled, circleMember.rewordPoints As rewordPointsCount, memberState.batteryOptimizationEnabled AS batteryOptimizationEnabled FROM memberState, circleMember, user WHERE circleMember.circleId = ? AND circleMember.userId = user.id AND memberState.circleMemberId = circleMember.id ORDER BY user.fullName COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null circleId binds NULL and matches no member, so the LiveData emits an empty list.
    if (circleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleId);
    }
    // Watches memberState, circleMember and user, so a change to a name, role or member status
    // refreshes the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"memberState","circleMember","user"}, false, new Callable<List<UserState>>() {
      @Override
      public List<UserState> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty list results when the circle has no member with both partner rows.
          final List<UserState> _result = new ArrayList<UserState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserState _item;
            final String _tmpUserId;
            // Columns are read by position and not by name, 0 for userId, 1 for circleMemberId and
            // so on in SELECT order. Reordering or inserting a column in the query shifts every
            // later index, so the SQL and these reads must change together.
            if (_cursor.isNull(0)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(0);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(1)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(1);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(2)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(2);
            }
            final String _tmpUserName;
            if (_cursor.isNull(3)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(3);
            }
            final String _tmp;
            if (_cursor.isNull(4)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(4);
            }
            final Role _tmpRole;
            // The role text from circleMember becomes a Role through the converter, which receives
            // null for a NULL column.
            _tmpRole = __roleConverter.fromString(_tmp);
            final boolean _tmpRoleReviewed;
            final int _tmp_1;
            // roleReviewed is read without an isNull check and tested for non-zero, which gives a
            // plain boolean: 1 reads as true and 0 as false.
            _tmp_1 = _cursor.getInt(5);
            _tmpRoleReviewed = _tmp_1 != 0;
            final String _tmp_2;
            if (_cursor.isNull(6)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(6);
            }
            final LatLng _tmpLastKnownLocation;
            // Position 6 holds the location text, converted exactly as in the single-table
            // readers.
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp_2);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(7)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(7);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_3;
            if (_cursor.isNull(8)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(8);
            }
            if (_tmp_3 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_3 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_4;
            if (_cursor.isNull(9)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(9);
            }
            if (_tmp_4 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_4 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(10)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(10);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(11)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(11);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(12)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(12);
            }
            if (_tmp_5 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(13)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(13);
            }
            if (_tmp_6 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_6 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(14)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(14);
            }
            if (_tmp_7 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_7 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(15)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(15);
            }
            if (_tmp_8 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_8 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(16)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(16);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(17)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(17);
            }
            final String _tmp_9;
            if (_cursor.isNull(18)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(18);
            }
            final MovementActivity _tmpMovementActivity;
            // Position 18 is movementActivity, turned back into the enum.
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_9);
            final Float _tmpSpeed;
            if (_cursor.isNull(19)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(19);
            }
            final long _tmpCreationTime;
            // Position 20, creationTime, is read straight into a primitive long with no null
            // branch.
            _tmpCreationTime = _cursor.getLong(20);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(21)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(21);
            }
            // Position 22 is user.picture, kept as nullable text.
            final String _tmpPicture;
            if (_cursor.isNull(22)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _cursor.getString(22);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(23)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(23);
            }
            if (_tmp_10 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_10 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_11;
            if (_cursor.isNull(24)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(24);
            }
            if (_tmp_11 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_11 != 0;
            }
            final int _tmpRewordPointsCount;
            // Position 25 is circleMember.rewordPoints, aliased rewordPointsCount and read into a
            // primitive int without a null check.
            _tmpRewordPointsCount = _cursor.getInt(25);
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_12;
            if (_cursor.isNull(26)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(26);
            }
            if (_tmp_12 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_12 != 0;
            }
            // UserState takes the 27 values in SELECT order, so the constructor, the query's
            // column list and the positional reads line up one to one.
            _item = new UserState(_tmpUserId,_tmpCircleMemberId,_tmpCircleId,_tmpUserName,_tmpRole,_tmpRoleReviewed,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpPicture,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpRewordPointsCount,_tmpBatteryOptimizationEnabled);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, and the statement stays alive for later invalidations.
          _cursor.close();
        }
      }

      // The pooled statement is released only when this callable is finalized, because the
      // LiveData runs the query again on every change to the three tables.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot suspend form of getUsersStates. It uses the same join, order and mapping, but returns
  // a plain list once and does not follow later changes.
  @Override
  public Object getUsersStatesImmediately(final String circleId,
      final Continuation<? super List<UserState>> $completion) {
    // The SQL matches the LiveData query apart from spacing, so both return the same rows in the
    // same order.
    final String _sql = "SELECT user.id AS userId, circleMember.id AS circleMemberId, circleMember.circleId AS circleId, user.fullName AS userName, circleMember.role AS role, circleMember.roleReviewed AS roleReviewed, memberState.lastKnownLocation AS lastKnownLocation, memberState.batteryLevel AS batteryLevel, memberState.batteryCharging AS batteryCharging, memberState.signedIn AS signedIn, memberState.lastUpdateTime AS lastUpdateTime, memberState.lastLocationUpdateTime AS lastLocationUpdateTime, memberState.systemLocationSharingEnabled AS systemLocationSharingEnabled, memberState.locationPermissionEnabled AS locationPermissionEnabled, memberState.dataSharingEnabled AS dataSharingEnabled, memberState.batterySaverModeEnabled AS batterySaverModeEnabled, memberState.placeName AS placeName,  memberState.placeAddress AS placeAddress, memberState.movementActivity AS movementActivity, memberState.speed AS speed, memberState.creationTime AS creationTime, memberState.lastRequestedAlertTime AS lastRequestedAlertTime, user.picture as picture, memberState.wifiEnabled as wifiEnabled, memberState.physicalActivityPermissionEnabled AS physicalActivityPermissionEnabled, circleMember.rewordPoints As rewordPointsCount, memberState.batteryOptimizationEnabled AS batteryOptimizationEnabled FROM memberState, circleMember, user WHERE circleMember.circleId = ? AND circleMember.userId = user.id AND memberState.circleMemberId = circleMember.id ORDER BY user.fullName COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (circleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UserState>>() {
      @Override
      public List<UserState> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the row count and empty when the circle has no fully joined
          // member.
          final List<UserState> _result = new ArrayList<UserState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserState _item;
            final String _tmpUserId;
            if (_cursor.isNull(0)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(0);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(1)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(1);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(2)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(2);
            }
            final String _tmpUserName;
            if (_cursor.isNull(3)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(3);
            }
            final String _tmp;
            if (_cursor.isNull(4)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(4);
            }
            final Role _tmpRole;
            // The role is converted as in the LiveData form, and a NULL role reaches the converter
            // as null.
            _tmpRole = __roleConverter.fromString(_tmp);
            final boolean _tmpRoleReviewed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(5);
            _tmpRoleReviewed = _tmp_1 != 0;
            final String _tmp_2;
            if (_cursor.isNull(6)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(6);
            }
            final LatLng _tmpLastKnownLocation;
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp_2);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(7)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(7);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_3;
            if (_cursor.isNull(8)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(8);
            }
            if (_tmp_3 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_3 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_4;
            if (_cursor.isNull(9)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(9);
            }
            if (_tmp_4 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_4 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(10)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(10);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(11)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(11);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(12)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(12);
            }
            if (_tmp_5 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(13)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(13);
            }
            if (_tmp_6 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_6 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(14)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(14);
            }
            if (_tmp_7 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_7 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(15)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(15);
            }
            if (_tmp_8 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_8 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(16)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(16);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(17)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(17);
            }
            final String _tmp_9;
            if (_cursor.isNull(18)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(18);
            }
            final MovementActivity _tmpMovementActivity;
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_9);
            final Float _tmpSpeed;
            if (_cursor.isNull(19)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(19);
            }
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(20);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(21)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(21);
            }
            final String _tmpPicture;
            if (_cursor.isNull(22)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _cursor.getString(22);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(23)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(23);
            }
            if (_tmp_10 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_10 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_11;
            if (_cursor.isNull(24)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(24);
            }
            if (_tmp_11 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_11 != 0;
            }
            final int _tmpRewordPointsCount;
            _tmpRewordPointsCount = _cursor.getInt(25);
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_12;
            if (_cursor.isNull(26)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(26);
            }
            if (_tmp_12 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_12 != 0;
            }
            // Built with the same 27 arguments in SELECT order as in getUsersStates.
            _item = new UserState(_tmpUserId,_tmpCircleMemberId,_tmpCircleId,_tmpUserName,_tmpRole,_tmpRoleReviewed,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpPicture,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpRewordPointsCount,_tmpBatteryOptimizationEnabled);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released in finally, since this query runs only once.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Observable single UserState for one user within one circle. The WHERE clause picks the
  // circleMember row by userId and circleId and joins user and memberState as the list queries do.
  // The ORDER BY affects which row comes first only if several rows match.
  @Override
  public LiveData<UserState> getUserState(final String userId, final String circleId) {
    final String _sql = "SELECT user.id AS userId, circleMember.id AS circleMemberId, circleMember.circleId AS circleId, user.fullName AS userName, circleMember.role AS role, circleMember.roleReviewed AS roleReviewed, memberState.lastKnownLocation AS lastKnownLocation, memberState.batteryLevel AS batteryLevel, memberState.batteryCharging AS batteryCharging, memberState.signedIn AS signedIn, memberState.lastUpdateTime AS lastUpdateTime, memberState.lastLocationUpdateTime AS lastLocationUpdateTime, memberState.systemLocationSharingEnabled AS systemLocationSharingEnabled, memberState.locationPermissionEnabled AS locationPermissionEnabled, memberState.dataSharingEnabled AS dataSharingEnabled, memberState.batterySaverModeEnabled AS batterySaverModeEnabled, memberState.placeName AS placeName,  memberState.placeAddress AS placeAddress, memberState.movementActivity AS movementActivity, memberState.speed AS speed, memberState.creationTime AS creationTime, memberState.lastRequestedAlertTime AS lastRequestedAlertTime, user.picture as picture, memberState.wifiEnabled as wifiEnabled, memberState.physicalActivityPermissionEnabled AS physicalActivityPermissionEnabled, circleMember.rewordPoints As rewordPointsCount, memberState.batteryOptimizationEnabled AS batteryOptimizationEnabled FROM memberState, circleMember, user WHERE circleMember.userId = ? AND circleMember.userId = user.id AND circleMember.circleId = ? AND memberState.circleMemberId = circleMember.id ORDER BY user.fullName COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // circleId fills the second placeholder, which sits after the userId test in the WHERE clause.
    _argIndex = 2;
    if (circleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleId);
    }
    // Watches the same three tables as the list query, so a change to any of them re-runs this
    // lookup, even a change for another user.
    return __db.getInvalidationTracker().createLiveData(new String[]{"memberState","circleMember","user"}, false, new Callable<UserState>() {
      @Override
      public UserState call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserState _result;
          // Maps only the first row, if there is one. When nothing matches, the LiveData emits
          // null.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(0)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(0);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(1)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(1);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(2)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(2);
            }
            final String _tmpUserName;
            if (_cursor.isNull(3)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(3);
            }
            final String _tmp;
            if (_cursor.isNull(4)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(4);
            }
            final Role _tmpRole;
            _tmpRole = __roleConverter.fromString(_tmp);
            final boolean _tmpRoleReviewed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(5);
            _tmpRoleReviewed = _tmp_1 != 0;
            final String _tmp_2;
            if (_cursor.isNull(6)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(6);
            }
            final LatLng _tmpLastKnownLocation;
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp_2);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(7)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(7);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_3;
            if (_cursor.isNull(8)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(8);
            }
            if (_tmp_3 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_3 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_4;
            if (_cursor.isNull(9)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(9);
            }
            if (_tmp_4 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_4 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(10)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(10);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(11)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(11);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(12)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(12);
            }
            if (_tmp_5 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(13)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(13);
            }
            if (_tmp_6 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_6 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(14)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(14);
            }
            if (_tmp_7 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_7 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(15)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(15);
            }
            if (_tmp_8 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_8 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(16)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(16);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(17)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(17);
            }
            final String _tmp_9;
            if (_cursor.isNull(18)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(18);
            }
            final MovementActivity _tmpMovementActivity;
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_9);
            final Float _tmpSpeed;
            if (_cursor.isNull(19)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(19);
            }
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(20);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(21)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(21);
            }
            final String _tmpPicture;
            if (_cursor.isNull(22)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _cursor.getString(22);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(23)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(23);
            }
            if (_tmp_10 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_10 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_11;
            if (_cursor.isNull(24)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(24);
            }
            if (_tmp_11 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_11 != 0;
            }
            final int _tmpRewordPointsCount;
            _tmpRewordPointsCount = _cursor.getInt(25);
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_12;
            if (_cursor.isNull(26)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(26);
            }
            if (_tmp_12 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_12 != 0;
            }
            _result = new UserState(_tmpUserId,_tmpCircleMemberId,_tmpCircleId,_tmpUserName,_tmpRole,_tmpRoleReviewed,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpPicture,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpRewordPointsCount,_tmpBatteryOptimizationEnabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released at finalization, as in the other LiveData readers.
        _statement.release();
      }
    });
  }

  // One-shot suspend lookup of a user's state within a circle. It resumes with null when the user
  // has no member row, no user row or no memberState row there.
  @Override
  public Object getUserStateImmediately(final String userId, final String circleId,
      final Continuation<? super UserState> $completion) {
    final String _sql = "SELECT user.id AS userId, circleMember.id AS circleMemberId, circleMember.circleId AS circleId, user.fullName AS userName, circleMember.role AS role, circleMember.roleReviewed AS roleReviewed, memberState.lastKnownLocation AS lastKnownLocation, memberState.batteryLevel AS batteryLevel, memberState.batteryCharging AS batteryCharging, memberState.signedIn AS signedIn, memberState.lastUpdateTime AS lastUpdateTime, memberState.lastLocationUpdateTime AS lastLocationUpdateTime, memberState.systemLocationSharingEnabled AS systemLocationSharingEnabled, memberState.locationPermissionEnabled AS locationPermissionEnabled, memberState.dataSharingEnabled AS dataSharingEnabled, memberState.batterySaverModeEnabled AS batterySaverModeEnabled, memberState.placeName AS placeName,  memberState.placeAddress AS placeAddress, memberState.movementActivity AS movementActivity, memberState.speed AS speed, memberState.creationTime AS creationTime, memberState.lastRequestedAlertTime AS lastRequestedAlertTime, user.picture as picture, memberState.wifiEnabled as wifiEnabled, memberState.physicalActivityPermissionEnabled AS physicalActivityPermissionEnabled, circleMember.rewordPoints As rewordPointsCount, memberState.batteryOptimizationEnabled AS batteryOptimizationEnabled FROM memberState, circleMember, user WHERE circleMember.userId = ? AND circleMember.userId = user.id AND circleMember.circleId = ? AND memberState.circleMemberId = circleMember.id ORDER BY user.fullName COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The index is set to 2 explicitly so circleId binds to the second placeholder.
    _argIndex = 2;
    if (circleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserState>() {
      @Override
      public UserState call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserState _result;
          // A missing user, circle or state yields null, and otherwise the first joined row is
          // mapped.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(0)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(0);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(1)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(1);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(2)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(2);
            }
            final String _tmpUserName;
            if (_cursor.isNull(3)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(3);
            }
            final String _tmp;
            if (_cursor.isNull(4)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(4);
            }
            final Role _tmpRole;
            _tmpRole = __roleConverter.fromString(_tmp);
            final boolean _tmpRoleReviewed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(5);
            _tmpRoleReviewed = _tmp_1 != 0;
            final String _tmp_2;
            if (_cursor.isNull(6)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(6);
            }
            final LatLng _tmpLastKnownLocation;
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp_2);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(7)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(7);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_3;
            if (_cursor.isNull(8)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(8);
            }
            if (_tmp_3 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_3 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_4;
            if (_cursor.isNull(9)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(9);
            }
            if (_tmp_4 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_4 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(10)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(10);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(11)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(11);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(12)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(12);
            }
            if (_tmp_5 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(13)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(13);
            }
            if (_tmp_6 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_6 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(14)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(14);
            }
            if (_tmp_7 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_7 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(15)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(15);
            }
            if (_tmp_8 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_8 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(16)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(16);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(17)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(17);
            }
            final String _tmp_9;
            if (_cursor.isNull(18)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(18);
            }
            final MovementActivity _tmpMovementActivity;
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_9);
            final Float _tmpSpeed;
            if (_cursor.isNull(19)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(19);
            }
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(20);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(21)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(21);
            }
            final String _tmpPicture;
            if (_cursor.isNull(22)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _cursor.getString(22);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(23)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(23);
            }
            if (_tmp_10 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_10 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_11;
            if (_cursor.isNull(24)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(24);
            }
            if (_tmp_11 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_11 != 0;
            }
            final int _tmpRewordPointsCount;
            _tmpRewordPointsCount = _cursor.getInt(25);
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_12;
            if (_cursor.isNull(26)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(26);
            }
            if (_tmp_12 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_12 != 0;
            }
            _result = new UserState(_tmpUserId,_tmpCircleMemberId,_tmpCircleId,_tmpUserName,_tmpRole,_tmpRoleReviewed,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpPicture,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpRewordPointsCount,_tmpBatteryOptimizationEnabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Overload that finds the UserState by circle member id alone. The join still needs matching
  // user and memberState rows, and without them the result is null.
  @Override
  public Object getUserStateImmediately(final String circleMemberId,
      final Continuation<? super UserState> $completion) {
    // The WHERE clause selects on circleMember.id, so only that member's joined rows can return.
    // The ORDER BY matters only if more than one memberState row points at the member.
    final String _sql = "SELECT user.id AS userId, circleMember.id AS circleMemberId, circleMember.circleId AS circleId, user.fullName AS userName, circleMember.role AS role, circleMember.roleReviewed AS roleReviewed, memberState.lastKnownLocation AS lastKnownLocation, memberState.batteryLevel AS batteryLevel, memberState.batteryCharging AS batteryCharging, memberState.signedIn AS signedIn, memberState.lastUpdateTime AS lastUpdateTime, memberState.lastLocationUpdateTime AS lastLocationUpdateTime, memberState.systemLocationSharingEnabled AS systemLocationSharingEnabled, memberState.locationPermissionEnabled AS locationPermissionEnabled, memberState.dataSharingEnabled AS dataSharingEnabled, memberState.batterySaverModeEnabled AS batterySaverModeEnabled, memberState.placeName AS placeName,  memberState.placeAddress AS placeAddress, memberState.movementActivity AS movementActivity, memberState.speed AS speed, memberState.creationTime AS creationTime, memberState.lastRequestedAlertTime AS lastRequestedAlertTime, user.picture as picture, memberState.wifiEnabled as wifiEnabled, memberState.physicalActivityPermissionEnabled AS physicalActivityPermissionEnabled, circleMember.rewordPoints As rewordPointsCount, memberState.batteryOptimizationEnabled AS batteryOptimizationEnabled FROM memberState, circleMember, user WHERE circleMember.id = ? AND circleMember.userId = user.id  AND memberState.circleMemberId = circleMember.id ORDER BY user.fullName COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null circleMemberId binds NULL, matches nothing and gives null.
    if (circleMemberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, circleMemberId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserState>() {
      @Override
      public UserState call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserState _result;
          // Maps the first joined row or returns null when there is none.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(0)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(0);
            }
            final String _tmpCircleMemberId;
            if (_cursor.isNull(1)) {
              _tmpCircleMemberId = null;
            } else {
              _tmpCircleMemberId = _cursor.getString(1);
            }
            final String _tmpCircleId;
            if (_cursor.isNull(2)) {
              _tmpCircleId = null;
            } else {
              _tmpCircleId = _cursor.getString(2);
            }
            final String _tmpUserName;
            if (_cursor.isNull(3)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(3);
            }
            final String _tmp;
            if (_cursor.isNull(4)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(4);
            }
            final Role _tmpRole;
            _tmpRole = __roleConverter.fromString(_tmp);
            final boolean _tmpRoleReviewed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(5);
            _tmpRoleReviewed = _tmp_1 != 0;
            final String _tmp_2;
            if (_cursor.isNull(6)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(6);
            }
            final LatLng _tmpLastKnownLocation;
            _tmpLastKnownLocation = __coordinatesConverter.fromString(_tmp_2);
            final Integer _tmpBatteryLevel;
            if (_cursor.isNull(7)) {
              _tmpBatteryLevel = null;
            } else {
              _tmpBatteryLevel = _cursor.getInt(7);
            }
            final Boolean _tmpBatteryCharging;
            final Integer _tmp_3;
            if (_cursor.isNull(8)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(8);
            }
            if (_tmp_3 == null) {
              _tmpBatteryCharging = null;
            } else {
              _tmpBatteryCharging = _tmp_3 != 0;
            }
            final Boolean _tmpSignedIn;
            final Integer _tmp_4;
            if (_cursor.isNull(9)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(9);
            }
            if (_tmp_4 == null) {
              _tmpSignedIn = null;
            } else {
              _tmpSignedIn = _tmp_4 != 0;
            }
            final Long _tmpLastUpdateTime;
            if (_cursor.isNull(10)) {
              _tmpLastUpdateTime = null;
            } else {
              _tmpLastUpdateTime = _cursor.getLong(10);
            }
            final Long _tmpLastLocationUpdateTime;
            if (_cursor.isNull(11)) {
              _tmpLastLocationUpdateTime = null;
            } else {
              _tmpLastLocationUpdateTime = _cursor.getLong(11);
            }
            final Boolean _tmpSystemLocationSharingEnabled;
            final Integer _tmp_5;
            if (_cursor.isNull(12)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(12);
            }
            if (_tmp_5 == null) {
              _tmpSystemLocationSharingEnabled = null;
            } else {
              _tmpSystemLocationSharingEnabled = _tmp_5 != 0;
            }
            final Boolean _tmpLocationPermissionEnabled;
            final Integer _tmp_6;
            if (_cursor.isNull(13)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(13);
            }
            if (_tmp_6 == null) {
              _tmpLocationPermissionEnabled = null;
            } else {
              _tmpLocationPermissionEnabled = _tmp_6 != 0;
            }
            final Boolean _tmpDataSharingEnabled;
            final Integer _tmp_7;
            if (_cursor.isNull(14)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(14);
            }
            if (_tmp_7 == null) {
              _tmpDataSharingEnabled = null;
            } else {
              _tmpDataSharingEnabled = _tmp_7 != 0;
            }
            final Boolean _tmpBatterySaverModeEnabled;
            final Integer _tmp_8;
            if (_cursor.isNull(15)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getInt(15);
            }
            if (_tmp_8 == null) {
              _tmpBatterySaverModeEnabled = null;
            } else {
              _tmpBatterySaverModeEnabled = _tmp_8 != 0;
            }
            final String _tmpPlaceName;
            if (_cursor.isNull(16)) {
              _tmpPlaceName = null;
            } else {
              _tmpPlaceName = _cursor.getString(16);
            }
            final String _tmpPlaceAddress;
            if (_cursor.isNull(17)) {
              _tmpPlaceAddress = null;
            } else {
              _tmpPlaceAddress = _cursor.getString(17);
            }
            final String _tmp_9;
            if (_cursor.isNull(18)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(18);
            }
            final MovementActivity _tmpMovementActivity;
            _tmpMovementActivity = __movementActivityConverter.fromString(_tmp_9);
            final Float _tmpSpeed;
            if (_cursor.isNull(19)) {
              _tmpSpeed = null;
            } else {
              _tmpSpeed = _cursor.getFloat(19);
            }
            final long _tmpCreationTime;
            _tmpCreationTime = _cursor.getLong(20);
            final Long _tmpLastRequestedAlertTime;
            if (_cursor.isNull(21)) {
              _tmpLastRequestedAlertTime = null;
            } else {
              _tmpLastRequestedAlertTime = _cursor.getLong(21);
            }
            final String _tmpPicture;
            if (_cursor.isNull(22)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _cursor.getString(22);
            }
            final Boolean _tmpWifiEnabled;
            final Integer _tmp_10;
            if (_cursor.isNull(23)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(23);
            }
            if (_tmp_10 == null) {
              _tmpWifiEnabled = null;
            } else {
              _tmpWifiEnabled = _tmp_10 != 0;
            }
            final Boolean _tmpPhysicalActivityPermissionEnabled;
            final Integer _tmp_11;
            if (_cursor.isNull(24)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(24);
            }
            if (_tmp_11 == null) {
              _tmpPhysicalActivityPermissionEnabled = null;
            } else {
              _tmpPhysicalActivityPermissionEnabled = _tmp_11 != 0;
            }
            final int _tmpRewordPointsCount;
            _tmpRewordPointsCount = _cursor.getInt(25);
            final Boolean _tmpBatteryOptimizationEnabled;
            final Integer _tmp_12;
            if (_cursor.isNull(26)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getInt(26);
            }
            if (_tmp_12 == null) {
              _tmpBatteryOptimizationEnabled = null;
            } else {
              _tmpBatteryOptimizationEnabled = _tmp_12 != 0;
            }
            _result = new UserState(_tmpUserId,_tmpCircleMemberId,_tmpCircleId,_tmpUserName,_tmpRole,_tmpRoleReviewed,_tmpLastKnownLocation,_tmpBatteryLevel,_tmpBatteryCharging,_tmpSignedIn,_tmpLastUpdateTime,_tmpLastLocationUpdateTime,_tmpSystemLocationSharingEnabled,_tmpLocationPermissionEnabled,_tmpDataSharingEnabled,_tmpBatterySaverModeEnabled,_tmpPlaceName,_tmpPlaceAddress,_tmpMovementActivity,_tmpSpeed,_tmpCreationTime,_tmpLastRequestedAlertTime,_tmpPicture,_tmpWifiEnabled,_tmpPhysicalActivityPermissionEnabled,_tmpRewordPointsCount,_tmpBatteryOptimizationEnabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists converter classes that must be supplied to the database from outside. The list is empty
  // because the three converters used here are created in this class's own fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
