/*
 * Stores SystemTrayNotification rows in the notification table, keyed by the pair of id and time,
 * and queries or clears them by id, state, message type, user, circle and time. Entity writes go
 * through Room insertion and deletion-or-update adapters, while fixed-text deletes reuse
 * SharedSQLiteStatement fields through acquire and release. Each write runs through
 * CoroutinesRoom.execute on the transaction path and opens its own begin, mark-successful and end
 * sequence. Reads build a RoomSQLiteQuery, bind enums through the shared converters with a null
 * branch, and hand the query to __queryList or __queryOne. Those helpers map rows with
 * __entityCursorConverter_SystemTrayNotification and then release the query.
 */
package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.SystemTrayNotification;
import net.obvolio.familyquest.app.data.database.typeconverter.FCMMessageTypeConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.NotificationPayloadConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.NotificationStateConverter;
import net.obvolio.familyquest.app.data.model.MessageType;
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState;

/**
 * Room DAO for the notification table, which the interface's queries call
 * system_tray_notifications; their eventType is the messageType column. Message types and
 * states are bound in their stored form, through the same converters that write them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SystemTrayNotificationDao_Impl extends SystemTrayNotificationDao {
  // Every adapter, shared statement and query in this class runs against this database.
  private final RoomDatabase __db;

  // The conflict strategies are ParentDao's: REPLACE for reinsert, IGNORE for insertIgnore (a
  // clash gives -1, which upsert reads) and ABORT for insert.
  private final EntityInsertionAdapter<SystemTrayNotification> __insertionAdapterOfSystemTrayNotification;

  private final EntityInsertionAdapter<SystemTrayNotification> __insertionAdapterOfSystemTrayNotification_1;

  private final EntityInsertionAdapter<SystemTrayNotification> __insertionAdapterOfSystemTrayNotification_2;

  // Matches both key columns, so a delete needs the element's id and time to equal those of the
  // stored row.
  private final EntityDeletionOrUpdateAdapter<SystemTrayNotification> __deletionAdapterOfSystemTrayNotification;

  // UPDATE OR IGNORE for one element, UPDATE OR REPLACE for a list, as ParentDao declares.
  private final EntityDeletionOrUpdateAdapter<SystemTrayNotification> __updateAdapterOfSystemTrayNotification;

  private final EntityDeletionOrUpdateAdapter<SystemTrayNotification> __updateAdapterOfSystemTrayNotification_1;

  // Turns a MessageType into the messageType column text and back, and also binds message-type
  // query parameters.
  private final FCMMessageTypeConverter __fCMMessageTypeConverter = new FCMMessageTypeConverter();

  // Turns the payload map into the payload column text and back; when it returns null, the column
  // is stored as SQL NULL.
  private final NotificationPayloadConverter __notificationPayloadConverter = new NotificationPayloadConverter();

  // Used both for the state column and for every state query parameter, so queries compare against
  // text produced the same way writes store it.
  private final NotificationStateConverter __notificationStateConverter = new NotificationStateConverter();

  // Each of these holds one fixed SQL text compiled for reuse. A method acquires it, binds it,
  // runs it and releases it in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNotification;

  private final SharedSQLiteStatement __preparedStmtOfClearNotifications;

  private final SharedSQLiteStatement __preparedStmtOfClearNotificationsOlderThan;

  // Builds every adapter and shared statement once, up front; the methods below only use them.
  public SystemTrayNotificationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSystemTrayNotification = new EntityInsertionAdapter<SystemTrayNotification>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `notification` (`id`,`triggeringUserId`,`circleId`,`messageType`,`time`,`payload`,`state`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SystemTrayNotification entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfSystemTrayNotification_1 = new EntityInsertionAdapter<SystemTrayNotification>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `notification` (`id`,`triggeringUserId`,`circleId`,`messageType`,`time`,`payload`,`state`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SystemTrayNotification entity) {
        __bind(statement, entity);
      }
    };
    this.__insertionAdapterOfSystemTrayNotification_2 = new EntityInsertionAdapter<SystemTrayNotification>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `notification` (`id`,`triggeringUserId`,`circleId`,`messageType`,`time`,`payload`,`state`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SystemTrayNotification entity) {
        __bind(statement, entity);
      }
    };
    this.__deletionAdapterOfSystemTrayNotification = new EntityDeletionOrUpdateAdapter<SystemTrayNotification>(__db) {
      @Override
      protected String createQuery() {
        // Matches both key columns, id first and time second, which is the order __bindKey uses.
        return "DELETE FROM `notification` WHERE `id` = ? AND `time` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SystemTrayNotification entity) {
        // An offset of 0 puts id at parameter 1 and time at parameter 2.
        __bindKey(statement, entity, 0);
      }
    };
    this.__updateAdapterOfSystemTrayNotification = new EntityDeletionOrUpdateAdapter<SystemTrayNotification>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR IGNORE `notification` SET `id` = ?,`triggeringUserId` = ?,`circleId` = ?,`messageType` = ?,`time` = ?,`payload` = ?,`state` = ? WHERE `id` = ? AND `time` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SystemTrayNotification entity) {
        // __bind fills the seven SET values at 1 to 7, and __bindKey with offset 7 then fills the
        // WHERE id at 8 and time at 9. For id 5 and time 1000, the statement becomes SET id = 5
        // ... time = 1000 WHERE id = 5 AND time = 1000.
        __bind(statement, entity);
        __bindKey(statement, entity, 7);
      }
    };
    this.__updateAdapterOfSystemTrayNotification_1 = new EntityDeletionOrUpdateAdapter<SystemTrayNotification>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `notification` SET `id` = ?,`triggeringUserId` = ?,`circleId` = ?,`messageType` = ?,`time` = ?,`payload` = ?,`state` = ? WHERE `id` = ? AND `time` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SystemTrayNotification entity) {
        // Binds exactly as the IGNORE adapter does; only the conflict strategy in the SQL differs.
        __bind(statement, entity);
        __bindKey(statement, entity, 7);
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM notification";
      }
    };
    this.__preparedStmtOfDeleteNotification = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // state is the first placeholder and id the second, the reverse of the Java parameter
        // order in deleteNotification.
        return "DELETE FROM notification WHERE state = ? AND id = ?";
      }
    };
    this.__preparedStmtOfClearNotifications = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // BETWEEN includes both ends; clearNotifications binds the two state values.
        return "DELETE FROM notification WHERE id BETWEEN ? AND ? AND state IN (?, ?)";
      }
    };
    this.__preparedStmtOfClearNotificationsOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strictly older: a row whose time equals the bound value stays.
        return "DELETE FROM notification WHERE time < ?";
      }
    };
  }

  @Override
  public Object insert(final SystemTrayNotification element, final Continuation<? super Long> $completion) {
    // The flag true sends the callable through Room's transaction path. Inside it, the row is kept
    // only if setTransactionSuccessful runs before endTransaction, so an exception from the insert
    // rolls it back.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Under ABORT, a row whose id and time pair already exists makes this call throw a
          // constraint error.
          final Long _result = __insertionAdapterOfSystemTrayNotification_2.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object reinsert(final List<? extends SystemTrayNotification> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // REPLACE deletes any row with the same id and time first. The list holds one row id per
          // element, in order.
          final List<Long> _result = __insertionAdapterOfSystemTrayNotification.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final SystemTrayNotification element, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfSystemTrayNotification_1.insertAndReturnId(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends SystemTrayNotification> elements, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // One result per element, and any clashing element gets -1 in its slot.
          final List<Long> _result = __insertionAdapterOfSystemTrayNotification_1.insertAndReturnIdsList(elements);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final SystemTrayNotification element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed. It is 0 when no row has both the element's
          // id and time, or when IGNORE skips a conflict.
          final Integer _result = __updateAdapterOfSystemTrayNotification.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends SystemTrayNotification> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Updates the elements one by one. With REPLACE, if the new values clash with another
          // row's key, that other row is deleted so this one can take the values; the whole list
          // commits or rolls back together.
          __updateAdapterOfSystemTrayNotification_1.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final SystemTrayNotification element, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns 1 when a row with the same id and time was removed, and 0 otherwise.
          final Integer _result = __deletionAdapterOfSystemTrayNotification.handle(element);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends SystemTrayNotification> elements, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each element is deleted by its own key, and the whole list commits or rolls back as
          // one transaction.
          __deletionAdapterOfSystemTrayNotification.handleMultiple(elements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final List<? extends SystemTrayNotification> elements, final Continuation<? super Unit> $completion) {
    // The inherited insertIgnore-then-update runs as one transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.upsert(elements, __cont), $completion);
  }

  @Override
  public Object getBy(final int id, final long time, final Continuation<? super SystemTrayNotification> $completion) {
    // Both key columns are given, so at most one row can match, and __queryOne gives null when
    // none does.
    final String _sql = "SELECT * FROM notification WHERE id = ? AND time = ?";
    // The second argument is the number of placeholders and must match the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, id);
    _statement.bindLong(2, time);
    return __queryOne(_statement, $completion);
  }

  @Override
  public Object getNotificationsByIds(final List<String> ids, final Continuation<? super List<SystemTrayNotification>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notification WHERE id IN (");
    // One placeholder per id: three ids give IN (?,?,?) and a query acquired with 3 arguments. An
    // empty list gives IN (), which SQLite accepts and which matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + ids.size());
    int _argIndex = 1;
    for (String _item : ids) {
      // Arguments are numbered from 1, in list order.
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getNotificationsByStates(final List<? extends SystemTrayNotificationState> states, final Continuation<? super List<SystemTrayNotification>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notification WHERE state IN (");
    StringUtil.appendPlaceholders(_stringBuilder, states.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + states.size());
    int _argIndex = 1;
    for (SystemTrayNotificationState _item : states) {
      final String _tmp_0 = __notificationStateConverter.fromState(_item);
      // A state that the converter maps to null is bound as NULL, which an IN test never matches.
      if (_tmp_0 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_0);
      }
      _argIndex++;
    }
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getNotificationsBy(final SystemTrayNotificationState state, final Continuation<? super List<SystemTrayNotification>> $completion) {
    final String _sql = "SELECT * FROM notification WHERE state = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // State is the single argument, bound in converted form or as NULL.
    final String _tmp_0 = __notificationStateConverter.fromState(state);
    if (_tmp_0 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp_0);
    }
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getNotificationsBy(final List<? extends MessageType> eventTypes, final SystemTrayNotificationState state, final Continuation<? super List<SystemTrayNotification>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notification WHERE messageType IN (");
    StringUtil.appendPlaceholders(_stringBuilder, eventTypes.size());
    // The state placeholder follows the list. With two message types, the state lands at parameter
    // 3 and the query has 3 arguments.
    _stringBuilder.append(") AND state = ?");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1 + eventTypes.size());
    int _argIndex = 1;
    for (MessageType _item : eventTypes) {
      final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(_item);
      if (_tmp_0 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_0);
      }
      _argIndex++;
    }
    final String _tmp_1 = __notificationStateConverter.fromState(state);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex++;
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getNotificationsBy(final List<? extends MessageType> eventTypes, final List<? extends SystemTrayNotificationState> states, final Continuation<? super List<SystemTrayNotification>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notification WHERE messageType IN (");
    StringUtil.appendPlaceholders(_stringBuilder, eventTypes.size());
    _stringBuilder.append(") AND state IN (");
    StringUtil.appendPlaceholders(_stringBuilder, states.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Message types take parameters 1 to n and states take n+1 to n+m; _argIndex carries on from
    // the first loop into the second.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + eventTypes.size() + states.size());
    int _argIndex = 1;
    for (MessageType _item : eventTypes) {
      final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(_item);
      if (_tmp_0 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_0);
      }
      _argIndex++;
    }
    for (SystemTrayNotificationState _item : states) {
      final String _tmp_1 = __notificationStateConverter.fromState(_item);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    return __queryList(_statement, $completion);
  }

  @Override
  public Object getLastNotificationBy(final MessageType eventType, final SystemTrayNotificationState state, final Continuation<? super SystemTrayNotification> $completion) {
    // ORDER BY time DESC LIMIT 1 picks the newest matching row.
    final String _sql = "SELECT * FROM notification WHERE messageType = ? AND state = ? ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(eventType);
    if (_tmp_0 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp_0);
    }
    final String _tmp_1 = __notificationStateConverter.fromState(state);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmp_1);
    }
    return __queryOne(_statement, $completion);
  }

  @Override
  public Object getLastNotificationFromMember(final String triggeringUserId, final String circleId, final List<? extends MessageType> eventType, final List<? extends SystemTrayNotificationState> states, final Continuation<? super SystemTrayNotification> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notification WHERE messageType IN (");
    StringUtil.appendPlaceholders(_stringBuilder, eventType.size());
    _stringBuilder.append(") AND state IN (");
    StringUtil.appendPlaceholders(_stringBuilder, states.size());
    _stringBuilder.append(") AND triggeringUserId = ? AND circleId = ? ORDER BY time DESC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // The two fixed parameters come after both lists. With two types and one state,
    // triggeringUserId is bound at 4 and circleId at 5, and the query has 5 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2 + eventType.size() + states.size());
    int _argIndex = 1;
    for (MessageType _item : eventType) {
      final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(_item);
      if (_tmp_0 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_0);
      }
      _argIndex++;
    }
    for (SystemTrayNotificationState _item : states) {
      final String _tmp_1 = __notificationStateConverter.fromState(_item);
      if (_tmp_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_1);
      }
      _argIndex++;
    }
    // triggeringUserId and circleId are bound with bindString and have no null branch, unlike the
    // converted values.
    _statement.bindString(_argIndex, triggeringUserId);
    _argIndex++;
    _statement.bindString(_argIndex, circleId);
    _argIndex++;
    return __queryOne(_statement, $completion);
  }

  @Override
  public Object getLastNotificationBy(final String circleId, final MessageType eventType, final SystemTrayNotificationState state, final Continuation<? super SystemTrayNotification> $completion) {
    final String _sql = "SELECT * FROM notification WHERE messageType = ? AND state = ? AND circleId = ? ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(eventType);
    if (_tmp_0 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp_0);
    }
    final String _tmp_1 = __notificationStateConverter.fromState(state);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmp_1);
    }
    _statement.bindString(3, circleId);
    return __queryOne(_statement, $completion);
  }

  @Override
  public Object getLastNotificationFromUser(final String triggeringUserId, final MessageType eventType, final SystemTrayNotificationState state, final Continuation<? super SystemTrayNotification> $completion) {
    // Picks the newest row with this type, this state and this triggering user.
    final String _sql = "SELECT * FROM notification WHERE messageType = ? AND state = ? AND triggeringUserId = ? ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(eventType);
    if (_tmp_0 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp_0);
    }
    final String _tmp_1 = __notificationStateConverter.fromState(state);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmp_1);
    }
    _statement.bindString(3, triggeringUserId);
    return __queryOne(_statement, $completion);
  }

  @Override
  public Object getLastNotificationFromUser(final String triggeringUserId, final List<? extends MessageType> eventType, final SystemTrayNotificationState state, final Continuation<? super SystemTrayNotification> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notification WHERE messageType IN (");
    StringUtil.appendPlaceholders(_stringBuilder, eventType.size());
    // After the type list come state and then triggeringUserId. With one type, state is at 2, the
    // user at 3, and the count is 3.
    _stringBuilder.append(") AND state = ? AND triggeringUserId = ? ORDER BY time DESC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2 + eventType.size());
    int _argIndex = 1;
    for (MessageType _item : eventType) {
      final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(_item);
      if (_tmp_0 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp_0);
      }
      _argIndex++;
    }
    final String _tmp_1 = __notificationStateConverter.fromState(state);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex++;
    _statement.bindString(_argIndex, triggeringUserId);
    _argIndex++;
    return __queryOne(_statement, $completion);
  }

  @Override
  public Object getBy(final String triggeringUserId, final MessageType eventType, final long startTime, final long endTime, final String payload, final Continuation<? super SystemTrayNotification> $completion) {
    // BETWEEN keeps both startTime and endTime. payload is compared with =, so a null payload,
    // bound as NULL, matches no row; the overload below covers that case with IS NULL.
    final String _sql = "SELECT * FROM notification WHERE messageType = ? AND triggeringUserId = ? AND time BETWEEN ? AND ? AND payload = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(eventType);
    if (_tmp_0 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp_0);
    }
    _statement.bindString(2, triggeringUserId);
    _statement.bindLong(3, startTime);
    _statement.bindLong(4, endTime);
    if (payload == null) {
      _statement.bindNull(5);
    } else {
      _statement.bindString(5, payload);
    }
    return __queryOne(_statement, $completion);
  }

  @Override
  public Object getBy(final String triggeringUserId, final MessageType eventType, final long startTime, final long endTime, final Continuation<? super SystemTrayNotification> $completion) {
    // Same match as the overload above, but only for rows whose payload column is NULL, so there
    // are four arguments.
    final String _sql = "SELECT * FROM notification WHERE messageType = ? AND triggeringUserId = ? AND time BETWEEN ? AND ? AND payload IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(eventType);
    if (_tmp_0 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp_0);
    }
    _statement.bindString(2, triggeringUserId);
    _statement.bindLong(3, startTime);
    _statement.bindLong(4, endTime);
    return __queryOne(_statement, $completion);
  }

  @Override
  public Object all(final Continuation<? super List<SystemTrayNotification>> $completion) {
    // No placeholders, so the query is acquired with 0 arguments.
    final String _sql = "SELECT * FROM notification";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryList(_statement, $completion);
  }

  @Override
  public Object deleteTable(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Removes every row in one statement. The shared statement is acquired outside the
        // transaction and released in the outer finally, so it is returned even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteTable.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteNotification(final int id, final SystemTrayNotificationState state, final Continuation<? super Unit> $completion) {
    // Removes only a row that has this id and is in the given state; a row with the same id in
    // another state stays.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotification.acquire();
        // Parameters are bound before the transaction opens, with state at 1 and id at 2, as the
        // SQL text orders them.
        final String _tmp_0 = __notificationStateConverter.fromState(state);
        if (_tmp_0 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp_0);
        }
        _stmt.bindLong(2, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteNotification.release(_stmt);
        }
      }
    }, $completion);
  }

  // The state texts of the interface's query, bound as they stand there.
  @Override
  public Object clearNotifications(final int startingId, final int lastId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearNotifications.acquire();
        // startingId 10 and lastId 20 remove ids 10 to 20 inclusive whose state is one of the two
        // bound texts. If startingId is greater than lastId, BETWEEN matches nothing.
        _stmt.bindLong(1, startingId);
        _stmt.bindLong(2, lastId);
        _stmt.bindString(3, "CLEARED");
        _stmt.bindString(4, "PUSHED");
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearNotifications.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearNotificationsWithEvent(final List<? extends MessageType> eventTypes, final Continuation<? super Unit> $completion) {
    // The SQL is built before the callable runs, since its placeholder count depends on
    // eventTypes.size(); an empty list gives IN () and deletes nothing.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM notification WHERE messageType IN (");
    StringUtil.appendPlaceholders(_stringBuilder, eventTypes.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Compiled anew on each call instead of shared, because the text changes with the list
        // length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (MessageType _item : eventTypes) {
          final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(_item);
          if (_tmp_0 == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _tmp_0);
          }
          _argIndex++;
        }
        // Binding finishes before beginTransaction, and only the execution sits inside the
        // transaction.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearNotificationsWithState(final List<? extends SystemTrayNotificationState> states, final Continuation<? super Unit> $completion) {
    // Same shape as clearNotificationsWithEvent, but over the state column.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM notification WHERE state IN (");
    StringUtil.appendPlaceholders(_stringBuilder, states.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (SystemTrayNotificationState _item : states) {
          final String _tmp_0 = __notificationStateConverter.fromState(_item);
          if (_tmp_0 == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _tmp_0);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearNotifications(final List<? extends MessageType> eventTypes, final SystemTrayNotificationState state, final Continuation<? super Unit> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM notification WHERE messageType IN (");
    StringUtil.appendPlaceholders(_stringBuilder, eventTypes.size());
    // The state placeholder comes after the list, and _argIndex reaches it once the loop ends.
    _stringBuilder.append(") AND state = ?");
    final String _sql = _stringBuilder.toString();
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (MessageType _item : eventTypes) {
          final String _tmp_0 = __fCMMessageTypeConverter.fromMessageType(_item);
          if (_tmp_0 == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _tmp_0);
          }
          _argIndex++;
        }
        // A state that converts to null is bound as NULL, so state = NULL matches no row and
        // nothing is deleted.
        final String _tmp_1 = __notificationStateConverter.fromState(state);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp_1);
        }
        _argIndex++;
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearNotificationsOlderThan(final long time, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearNotificationsOlderThan.acquire();
        // Only notifications whose time is below this value are removed.
        _stmt.bindLong(1, time);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearNotificationsOlderThan.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * on the query executor and maps every row.
  private Object __queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<SystemTrayNotification>> $completion) {
    // The signal is handed to CoroutinesRoom.execute together with the callable, and the flag
    // false runs the read outside a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SystemTrayNotification>>() {
      @Override
      public List<SystemTrayNotification> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the cursor's row count, so the list does not grow while rows are added.
          final List<SystemTrayNotification> _result = new ArrayList<SystemTrayNotification>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_SystemTrayNotification(_cursor));
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released even when mapping throws. A released
          // RoomSQLiteQuery goes back to Room's pool, so each query method builds a fresh one per
          // call.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs a one-shot SELECT * and maps the first row, or gives null when there is none.
  private Object __queryOne(final RoomSQLiteQuery _statement,
      final Continuation<? super SystemTrayNotification> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SystemTrayNotification>() {
      @Override
      public SystemTrayNotification call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // moveToFirst returns false on an empty result, and only the first row is read even if
          // more matched.
          return _cursor.moveToFirst() ? __entityCursorConverter_SystemTrayNotification(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Binds every column, in the order of the INSERT and UPDATE column lists above.
  private void __bind(final SupportSQLiteStatement statement, final SystemTrayNotification entity) {
    statement.bindLong(1, entity.getId());
    // triggeringUserId has no null branch, unlike circleId, payload and the converted fields.
    statement.bindString(2, entity.getTriggeringUserId());
    if (entity.getCircleId() == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.getCircleId());
    }
    // The converted text is bound, or NULL when the converter returns null.
    final String _tmp_3 = __fCMMessageTypeConverter.fromMessageType(entity.getMessageType());
    if (_tmp_3 == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, _tmp_3);
    }
    statement.bindLong(5, entity.getTime());
    // The payload map is stored as the text the payload converter produces.
    final String _tmp_5 = __notificationPayloadConverter.fromMap(entity.getPayload());
    if (_tmp_5 == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, _tmp_5);
    }
    final String _tmp_6 = __notificationStateConverter.fromState(entity.getState());
    if (_tmp_6 == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, _tmp_6);
    }
  }

  // Binds the primary key (id, time) after the first _offset parameters.
  private void __bindKey(final SupportSQLiteStatement statement, final SystemTrayNotification entity, final int _offset) {
    statement.bindLong(_offset + 1, entity.getId());
    statement.bindLong(_offset + 2, entity.getTime());
  }

  // Columns are looked up by name, so the column order of SELECT * does not matter.
  private SystemTrayNotification __entityCursorConverter_SystemTrayNotification(final Cursor _cursor) {
    // Indexes are looked up for each row, and a missing column throws instead of reading the wrong
    // one.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTriggeringUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeringUserId");
    final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "circleId");
    final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    // id is read as an int and time as a long, the types the key is bound with.
    final int _tmpId = _cursor.getInt(_cursorIndexOfId);
    final String _tmpTriggeringUserId = _cursor.getString(_cursorIndexOfTriggeringUserId);
    final String _tmpCircleId;
    if (_cursor.isNull(_cursorIndexOfCircleId)) {
      _tmpCircleId = null;
    } else {
      _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId);
    }
    final String _tmpMessageType_1;
    if (_cursor.isNull(_cursorIndexOfMessageType)) {
      _tmpMessageType_1 = null;
    } else {
      _tmpMessageType_1 = _cursor.getString(_cursorIndexOfMessageType);
    }
    // A NULL column reaches the converter as null, and whatever the converter returns for null
    // becomes the field.
    final MessageType _tmpMessageType = __fCMMessageTypeConverter.fromString(_tmpMessageType_1);
    final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
    final String _tmpPayload_1;
    if (_cursor.isNull(_cursorIndexOfPayload)) {
      _tmpPayload_1 = null;
    } else {
      _tmpPayload_1 = _cursor.getString(_cursorIndexOfPayload);
    }
    final Map<String, Object> _tmpPayload = __notificationPayloadConverter.fromString(_tmpPayload_1);
    final String _tmpState_1;
    if (_cursor.isNull(_cursorIndexOfState)) {
      _tmpState_1 = null;
    } else {
      _tmpState_1 = _cursor.getString(_cursorIndexOfState);
    }
    final SystemTrayNotificationState _tmpState = __notificationStateConverter.fromString(_tmpState_1);
    // The arguments follow the entity constructor's order, which matches the column order of the
    // table's SQL above.
    final SystemTrayNotification _entity = new SystemTrayNotification(_tmpId,_tmpTriggeringUserId,_tmpCircleId,_tmpMessageType,_tmpTime,_tmpPayload,_tmpState);
    return _entity;
  }

  // Every converter used here is created as a field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
