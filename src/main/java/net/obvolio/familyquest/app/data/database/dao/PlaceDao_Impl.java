/*
 * Maps Place objects to rows of the place table and back, in the same way as the chat message DAO.
 * Six adapters built in the constructor from SQL and the __bind or __bindUpdate binders carry
 * every write to DaoQueries.write. Reads build a query with DaoQueries.acquire and convert each
 * row with __entityCursorConverter. Coordinates and icon code cross the database boundary as text
 * through two shared converters. LiveData methods pass TABLES with their query, and the
 * Continuation methods are Kotlin suspend functions seen from Java.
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

import net.obvolio.familyquest.app.data.database.entity.Place;
import net.obvolio.familyquest.app.data.database.typeconverter.CoordinatesConverter;
import net.obvolio.familyquest.app.data.database.typeconverter.PlaceIconConverter;

/**
 * Room DAO for the place table (places in the interface's queries). A place's location is its
 * coordinates column, stored as CoordinatesConverter text.
 */
@SuppressWarnings("unchecked")
public final class PlaceDao_Impl extends PlaceDao {
  /**
   * Seven placeholders, filled by __bind from id at 1 to iconCode at 7.
   */
  private static final String COLUMNS = "(`id`,`name`,`circleId`,`coordinates`,`address`,`radius`,`iconCode`) VALUES (?,?,?,?,?,?,?)";

  /**
   * Eight placeholders: __bind supplies the seven SET values, and __bindUpdate binds the id again
   * at 8 for WHERE.
   */
  private static final String SET_WHERE_ID = "`place` SET `id` = ?,`name` = ?,`circleId` = ?,`coordinates` = ?,`address` = ?,`radius` = ?,`iconCode` = ? WHERE `id` = ?";

  private final RoomDatabase __db;

  // REPLACE for reinsert, IGNORE for insertIgnore, ABORT for insert, as ParentDao declares them.
  private final EntityInsertionAdapter<Place> __insertionAdapterOfPlace;

  private final EntityInsertionAdapter<Place> __insertionAdapterOfPlace_1;

  private final EntityInsertionAdapter<Place> __insertionAdapterOfPlace_2;

  /**
   * Deletes by id alone; the element's other fields play no part.
   */
  private final EntityDeletionOrUpdateAdapter<Place> __deletionAdapterOfPlace;

  // IGNORE for update(element), REPLACE for update(elements).
  private final EntityDeletionOrUpdateAdapter<Place> __updateAdapterOfPlace;

  private final EntityDeletionOrUpdateAdapter<Place> __updateAdapterOfPlace_1;

  /**
   * Coordinates are written with fromLatLng and read back with fromString;
   * getPlacesByCircleAndLocationAndName compares against this stored text.
   */
  private final CoordinatesConverter __coordinatesConverter = new CoordinatesConverter();

  /**
   * Icon codes are written with fromRole and read back with fromString.
   */
  private final PlaceIconConverter __placeIconConverter = new PlaceIconConverter();

  public PlaceDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // All three insertion adapters share COLUMNS and __bind; only the conflict clause differs.
    this.__insertionAdapterOfPlace = DaoQueries.insertion(__db, "INSERT OR REPLACE INTO `place` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfPlace_1 = DaoQueries.insertion(__db, "INSERT OR IGNORE INTO `place` " + COLUMNS, this::__bind);
    this.__insertionAdapterOfPlace_2 = DaoQueries.insertion(__db, "INSERT OR ABORT INTO `place` " + COLUMNS, this::__bind);
    this.__deletionAdapterOfPlace = DaoQueries.deletionOrUpdate(__db, "DELETE FROM `place` WHERE `id` = ?",
        (stmt, value) -> DaoQueries.bind(stmt, 1, value.getId()));
    this.__updateAdapterOfPlace = DaoQueries.deletionOrUpdate(__db, "UPDATE OR IGNORE " + SET_WHERE_ID, this::__bindUpdate);
    this.__updateAdapterOfPlace_1 = DaoQueries.deletionOrUpdate(__db, "UPDATE OR REPLACE " + SET_WHERE_ID, this::__bindUpdate);
  }

  /**
   * Positions follow COLUMNS, and coordinates and iconCode are converted to text before binding.
   */
  private void __bind(final SupportSQLiteStatement stmt, final Place value) {
    DaoQueries.bind(stmt, 1, value.getId());
    DaoQueries.bind(stmt, 2, value.getName());
    DaoQueries.bind(stmt, 3, value.getCircleId());
    DaoQueries.bind(stmt, 4, __coordinatesConverter.fromLatLng(value.getCoordinates()));
    DaoQueries.bind(stmt, 5, value.getAddress());
    DaoQueries.bind(stmt, 6, value.getRadius());
    DaoQueries.bind(stmt, 7, __placeIconConverter.fromRole(value.getIconCode()));
  }

  /**
   * Adds the id at position 8 for the WHERE clause after __bind fills positions 1 to 7.
   */
  private void __bindUpdate(final SupportSQLiteStatement stmt, final Place value) {
    __bind(stmt, value);
    DaoQueries.bind(stmt, 8, value.getId());
  }

  /**
   * Reads by column name and builds the Place in constructor order id, name, circleId,
   * coordinates, address, radius, iconCode, with radius read as an integer.
   */
  private Place __entityCursorConverter(final Cursor _cursor) {
    return new Place(DaoQueries.string(_cursor, "id"), DaoQueries.string(_cursor, "name"),
        DaoQueries.string(_cursor, "circleId"),
        __coordinatesConverter.fromString(DaoQueries.string(_cursor, "coordinates")),
        DaoQueries.string(_cursor, "address"), DaoQueries.integer(_cursor, "radius"),
        __placeIconConverter.fromString(DaoQueries.string(_cursor, "iconCode")));
  }

  @Override
  public Object reinsert(final List<? extends Place> elements, final Continuation<? super List<Long>> $completion) {
    // REPLACE: a conflicting stored place is replaced, and one row id per element comes back in
    // list order.
    return DaoQueries.write(__db, () -> __insertionAdapterOfPlace.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insertIgnore(final Place element, final Continuation<? super Long> $completion) {
    // On a conflict the stored place stays and the call returns -1.
    return DaoQueries.write(__db, () -> __insertionAdapterOfPlace_1.insertAndReturnId(element), $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends Place> elements, final Continuation<? super List<Long>> $completion) {
    // Each conflicting element gives -1 at its position in the result.
    return DaoQueries.write(__db, () -> __insertionAdapterOfPlace_1.insertAndReturnIdsList(elements), $completion);
  }

  @Override
  public Object insert(final Place element, final Continuation<? super Long> $completion) {
    // ABORT: a conflict throws instead of returning an id.
    return DaoQueries.write(__db, () -> __insertionAdapterOfPlace_2.insertAndReturnId(element), $completion);
  }

  @Override
  public Object update(final Place element, final Continuation<? super Integer> $completion) {
    // Number of rows changed: 0 when no place has this id, or when IGNORE skipped a conflicting
    // change.
    return DaoQueries.write(__db, () -> __updateAdapterOfPlace.handle(element), $completion);
  }

  @Override
  public Object update(final List<? extends Place> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      // The count from handleMultiple is dropped so that the method can return Unit.
      __updateAdapterOfPlace_1.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object delete(final Place element, final Continuation<? super Integer> $completion) {
    // Rows deleted, 0 when none had the element's id.
    return DaoQueries.write(__db, () -> __deletionAdapterOfPlace.handle(element), $completion);
  }

  @Override
  public Object delete(final List<? extends Place> elements, final Continuation<? super Unit> $completion) {
    return DaoQueries.write(__db, () -> {
      __deletionAdapterOfPlace.handleMultiple(elements);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Table names passed to every LiveData query here.
   */
  private static final String[] TABLES = {"place"};

  @Override
  public LiveData<List<Place>> all() {
    // Same SQL as allImmediately, delivered as LiveData.
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM place"), this::__entityCursorConverter);
  }

  @Override
  public Object allImmediately(final Continuation<? super List<Place>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM place"), this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<Place> get(final String id) {
    // Live form of getImmediately, with the same SQL.
    return DaoQueries.liveOne(__db, TABLES, DaoQueries.acquire("SELECT * FROM place WHERE id = ?", id),
        this::__entityCursorConverter);
  }

  @Override
  public Object getImmediately(final String id, final Continuation<? super Place> $completion) {
    return DaoQueries.one(__db, DaoQueries.acquire("SELECT * FROM place WHERE id = ?", id),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public Object getPlacesByIdsImmediately(final List<String> placeIds, final Continuation<? super List<Place>> $completion) {
    // The IN list is sized from placeIds.size(), and the ids are bound in list order through
    // toArray().
    return DaoQueries.list(__db,
        DaoQueries.acquire(DaoQueries.placeholders("SELECT * FROM place WHERE id IN (%s)", placeIds.size()), placeIds.toArray()),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<List<Place>> getPlacesInCircle(final String circleId) {
    // Live form of the query; getPlacesInCircleImmediately runs the same SQL once.
    return DaoQueries.liveList(__db, TABLES, DaoQueries.acquire("SELECT * FROM place WHERE circleId = ?", circleId),
        this::__entityCursorConverter);
  }

  @Override
  public Object getPlacesInCircleImmediately(final String circleId, final Continuation<? super List<Place>> $completion) {
    return DaoQueries.list(__db, DaoQueries.acquire("SELECT * FROM place WHERE circleId = ?", circleId),
        this::__entityCursorConverter, $completion);
  }

  @Override
  public LiveData<Integer> countInCircle(final String circleId) {
    // COUNT(*) yields exactly one row even for a circle with no places, so the result row holds 0
    // rather than being absent.
    return DaoQueries.liveOne(__db, TABLES, DaoQueries.acquire("SELECT COUNT(*) FROM place WHERE circleId = ?", circleId),
        DaoQueries::firstInt);
  }

  /**
   * location is compared with the coordinates text; a null location matches no row.
   */
  @Override
  public Object getPlacesByCircleAndLocationAndName(final String circleId, final String location, final String name,
      final Continuation<? super List<Place>> $completion) {
    // All three columns must match exactly. Parameters bind circleId, location and name, in that
    // order.
    return DaoQueries.list(__db,
        DaoQueries.acquire("SELECT * FROM place WHERE circleId = ? AND coordinates = ? AND name = ?", circleId, location, name),
        this::__entityCursorConverter, $completion);
  }

  /**
   * No converters come from outside, because both are created as fields here.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
