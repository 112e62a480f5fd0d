/*
 * Stores Subscription rows in the subscription table, reads them by id, user, circle, product
 * type, reason and provider, and offers LiveData views of them. Each write picks one of the
 * adapters built in the constructor and hands its call to DaoQueries.write with the continuation.
 * Each read binds its arguments into a DaoQueries query and maps rows with
 * __entityCursorConverter. The four converter fields serve both __bind and the row converter, so
 * enum and date fields go through the same instances in both directions. The query methods take
 * product type, duration and reason as plain strings, so callers pass them in the stored form.
 */
package net.obvolio.familyquest.app.data.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.obvolio.familyquest.app.data.database.entity.Subscription;
import net.obvolio.familyquest.app.data.database.typeconverter.DateConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.SubscriptionDurationConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.SubscriptionReasonConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.SubscriptionTypeConverter;

/**
 * Room DAO for the subscription table (subscriptions in the interface's queries, whose
 * purchaseReason and subscriptionDuration are the reason and productDuration columns). Product type
 * and duration are stored by name, the reason in its normalized form, as the converters write them.
 */
@SuppressWarnings("unchecked")
public final class SubscriptionDao_Impl extends SubscriptionDao {
  /**
   * Eleven placeholders, which __bind fills at indexes 1 to 11 in this column order.
   */
  private static final String COLUMNS = "(`id`,`userId`,`circleId`,`purchaseToken`,`productType`,`productDuration`,`productUid`,`reason`,`expirationDate`,`purchaseProvider`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

  /**
   * The WHERE id is the twelfth placeholder, bound by __bindUpdate after the eleven SET values.
   */
  private static final String SET_WHERE_ID = "`subscription` SET `id` = ?,`userId` = ?,`circleId` = ?,`purchaseToken` = ?,`productType` = ?,`productDuration` = ?,`productUid` = ?,`reason` = ?,`expirationDate` = ?,`purchaseProvider` = ?,`isActive` = ? WHERE `id` = ?";

  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<Subscription> __insertionAdapterOfSubscription;

  private final EntityInsertionAdapter<Subscription> __insertionAdapterOfSubscription_1;

  private final EntityInsertionAdapter<Subscription> __insertionAdapterOfSubscription_2;

  /**
   * Matches by id alone, because the delete lambda binds only parameter 1.
   */
  private final EntityDeletionOrUpdateAdapter<Subscription> __deletionAdapterOfSubscription;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<Subscription> __updateAdapterOfSubscription;

  private final EntityDeletionOrUpdateAdapter<Subscription> __updateAdapterOfSubscription_1;

  /**
   * Each converter is created once per DAO and reused for every bind and every row read.
   */
  private final SubscriptionTypeConverter __subscriptionTypeConverter = new SubscriptionTypeConverter();

  private final SubscriptionDurationConverter __subscriptionDurationConverter = new SubscriptionDurationConverter();

  private final SubscriptionReasonConverter __subscriptionReasonConverter = new SubscriptionReasonConverter();

  private final DateConverter __dateConverter = new DateConverter();

  public SubscriptionDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscription = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `subscription` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfSubscription_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `subscription` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfSubscription_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `subscription` " + COLUMNS, this::__bind);
    this.__deletionAdapterOfSubscription = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `subscription` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    this.__updateAdapterOfSubscription = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    this.__updateAdapterOfSubscription_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  /**
   * Product type, duration and reason go through their converters, and the expiration date goes
   * through DateConverter, before binding. The other columns are bound as the entity holds them.
   */
  private void __bind(final SupportSQLiteStatement stmt, final Subscription value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, value.getUserId());
    DaoQueries.bind(stmt, 3, value.getCircleId());
    DaoQueries.bind(stmt, 4, value.getPurchaseToken());
    DaoQueries.bind(stmt, 5, __subscriptionTypeConverter.fromSubscriptionType(value.getProductType()));
    DaoQueries.bind(stmt, 6, __subscriptionDurationConverter.fromSubscriptionDuration(value.getProductDuration()));
    DaoQueries.bind(stmt, 7, value.getProductUid());
    DaoQueries.bind(stmt, 8, __subscriptionReasonConverter.fromSubscriptionReason(value.getReason()));
    // Stores whatever fromDate returns. The reader turns this back with fromTimestamp applied to a
    // nullable long, so a NULL column stays null on the way in.
    DaoQueries.bind(stmt, 9, __dateConverter.fromDate(value.getExpirationDate()));
    DaoQueries.bind(stmt, 10, value.getPurchaseProvider());
    DaoQueries.bind(stmt, 11, value.isActive());
  }

  /**
   * Binds the same eleven values as __bind, then the id again at index 12 for the WHERE clause.
   */
  private void __bindUpdate(final SupportSQLiteStatement stmt, final Subscription value) {
    __bind(stmt, value);
    DaoQueries.bind(stmt, 12, value.getId());
  }

  /**
   * Fills the constructor in its own order: the four id and token strings, then the converted type
   * and duration, productUid read as an integer, the converted reason, the expiration date from a
   * nullable long, the provider and the isActive flag.
   */
  private Subscription __entityCursorConverter(final Cursor _cursor) {
    return new Subscription(DaoQueries.string(_cursor, "id"), DaoQueries.string(_cursor, "userId"),
        DaoQueries.string(_cursor, "circleId"), DaoQueries.string(_cursor, "purchaseToken"),
        __subscriptionTypeConverter.fromString(DaoQueries.string(_cursor, "productType")),
        __subscriptionDurationConverter.fromString(DaoQueries.string(_cursor, "productDuration")),
        DaoQueries.integer(_cursor, "productUid"),
        __subscriptionReasonConverter.fromString(DaoQueries.string(_cursor, "reason")),
        __dateConverter.fromTimestamp(DaoQueries.longOrNull(_cursor, "expirationDate")),
        DaoQueries.string(_cursor, "purchaseProvider"), DaoQueries.bool(_cursor, "isActive"));
  }

  /**
   * REPLACE removes a row with the same id before inserting, and one row id is returned per
   * element.
   */
  @Override
  public Object reinsert(final List<? extends Subscription> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfSubscription.insertAndReturnIdsList(elements), $completion);
  }

  /**
   * A row whose id clashes is skipped, and -1 comes back in place of a row id.
   */
  @Override
  public Object insertIgnore(final Subscription element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfSubscription_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends Subscription> elements, final Continuation<? super List<Long>> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfSubscription_1.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insert(final Subscription element, final Continuation<? super Long> $completion) {
    return DaoQueries.write(__db, () -> __insertionAdapterOfSubscription_2.insertAndReturnId(element), $completion);
  }

  /**
   * Returns 1 if a row with the element's id was changed, and 0 otherwise.
   */
  @Override
  public Object update(final Subscription element, final Continuation<? super Integer> $completion) {
    return DaoQueries.write(__db, () -> __updateAdapterOfSubscription.handle(element), $completion);
  }

  @Override
  public Object update(final List<? extends Subscription> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __updateAdapterOfSubscription_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final Subscription element, final Continuation<? super Integer> $completion) {
    return DaoQueries.write(__db, () -> __deletionAdapterOfSubscription.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends Subscription> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfSubscription.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * The table list handed to each LiveData query below, together with its SQL.
   */
  private static final String[] TABLES = {"subscription"};

  /**
   * Returns a LiveData at once instead of suspending as getImmediately does.
   */
  @Override
  public LiveData<Subscription> get(final String id) {
    return DaoQueries.liveOne(__db, TABLES, DaoQueries.acquire("SELECT * FROM subscription WHERE id = ?", id), this::__entityCursorConverter);
  }

  @Override
  public Object getImmediately(final String id, final Continuation<? super Subscription> $completion) {
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM subscription WHERE id = ?", id), this::__entityCursorConverter, $completion);
  }

  @Override
  public Object allImmediately(final Continuation<? super List<Subscription>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM subscription"), this::__entityCursorConverter,
        $completion);
  }

  @Override
  public Object getByCircleIdImmediately(final String circleId, final Continuation<? super List<Subscription>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM subscription WHERE circleId = ?", circleId), this::__entityCursorConverter,
        $completion);
  }

  @Override
  public LiveData<List<Subscription>> getByCircleId(final String circleId) {
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM subscription WHERE circleId = ?", circleId),
        this::__entityCursorConverter);
  }

  /**
   * userId is bound first and circleId second, in the order the SQL names them, although the
   * method name puts circle first.
   */
  @Override
  public Object getByCircleIdAndUserIdImmediately(final String userId, final String circleId,
      final Continuation<? super List<Subscription>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM subscription WHERE userId = ? AND circleId = ?", userId, circleId),
        this::__entityCursorConverter, $completion);
  }

  /**
   * productType and subscriptionDuration are compared with the stored text, so they must match
   * what the type and duration converters write, such as the enum name the class note describes.
   */
  @Override
  public Object getByUserIdAndProductTypeAndDurationImmediately(final String userId, final String productType,
      final String subscriptionDuration, final Continuation<? super List<Subscription>> $completion) {
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM subscription WHERE userId = ? AND productType = ? AND productDuration = ?", userId, productType,
            subscriptionDuration),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getByUserIdAndProductTypeImmediately(final String userId, final String productType,
      final Continuation<? super List<Subscription>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM subscription WHERE userId = ? AND productType = ?", userId, productType),
        this::__entityCursorConverter, $completion);
  }

  /**
   * reason is compared as stored, which is the normalized form the reason converter writes.
   */
  @Override
  public Object getByCircleProductDetails(final String circleId, final String productType, final String reason,
      final Continuation<? super List<Subscription>> $completion) {
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM subscription WHERE circleId = ? AND productType = ? AND reason = ?", circleId, productType, reason),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getByUserProductDetails(final String userId, final String productType, final String reason,
      final Continuation<? super List<Subscription>> $completion) {
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM subscription WHERE userId = ? AND productType = ? AND reason = ?", userId, productType, reason),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<List<Subscription>> all() {
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM subscription"),
        this::__entityCursorConverter);
  }

  /**
   * Runs a single unconditional DELETE through DaoQueries.execute inside the write call. No row
   * count is kept, so the method returns Unit.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      DaoQueries.execute(__db, "DELETE FROM subscription");
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * This four-argument form also narrows by reason; the three-argument form below matches any
   * reason.
   */
  @Override
  public Object getBy(final String userId, final String circleId, final String productType, final String reason,
      final Continuation<? super List<Subscription>> $completion) {
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM subscription WHERE userId = ? AND circleId = ? AND productType = ? AND reason = ?", userId, circleId,
            productType, reason),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getBy(final String userId, final String circleId, final String productType,
      final Continuation<? super List<Subscription>> $completion) {
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM subscription WHERE userId = ? AND circleId = ? AND productType = ?", userId, circleId, productType),
        this::__entityCursorConverter, $completion);
  }

  /**
   * Filters on exactly the four bound columns; which products match depends only on the
   * productType the caller passes.
   */
  @Override
  public Object getPremiumSubscriptionByUserAndCircleAndProvider(final String userId, final String circleId,
      final String productType, final String purchaseProvider, final Continuation<? super List<Subscription>> $completion) {
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM subscription WHERE userId = ? AND circleId = ? AND productType = ? AND purchaseProvider = ?", userId,
            circleId, productType, purchaseProvider),
        this::__entityCursorConverter, $completion);
  }

  /**
   * Empty, because the four converters are plain fields created above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
