/*
 * Room database implementation with one table, HistorySearches, at schema version 1.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and validates that
 * table and passes lifecycle events on to any registered callbacks. createInvalidationTracker
 * watches the same table for changes. clearAllTables empties the table and compacts the file, and
 * reservationDao lazily builds one shared ReservationDao_Impl.
 */
package group.flowbird.mpp.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import group.flowbird.mpp.db.dao.reservation.ReservationDao;
import group.flowbird.mpp.db.dao.reservation.ReservationDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class FlowbirdDB_Impl extends FlowbirdDB {
  private volatile ReservationDao _reservationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version Room compares with the file to choose between create,
    // migrate or plain open. The two hash strings after the delegate are the identity and legacy
    // hashes that Room checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistorySearches` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to RoomOpenHelper, or
        // Room refuses to open the database.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26dcbf3e60a1ca52054b563065e65502')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `HistorySearches`");
        // Once the table is dropped, each registered callback is told that a destructive migration
        // happened.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker is set up before callbacks run, so
        // callback code already has both in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers before migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of HistorySearches: two non-null columns, no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsHistorySearches = new HashMap<String, TableInfo.Column>(2);
        // Primary key position 1 marks id as the key; query has 0, so it is not part of it.
        _columnsHistorySearches.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistorySearches.put("query", new TableInfo.Column("query", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistorySearches = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistorySearches = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistorySearches = new TableInfo("HistorySearches", _columnsHistorySearches, _foreignKeysHistorySearches, _indicesHistorySearches);
        final TableInfo _existingHistorySearches = TableInfo.read(_db, "HistorySearches");
        // Any difference, such as an extra column or a nullable query column, makes Room reject
        // the database with this expected-versus-found message.
        if (! _infoHistorySearches.equals(_existingHistorySearches)) {
          return new RoomOpenHelper.ValidationResult(false, "HistorySearches(group.flowbird.mpp.db.entities.HistorySearches).\n"
                  + " Expected:\n" + _infoHistorySearches + "\n"
                  + " Found:\n" + _existingHistorySearches);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "26dcbf3e60a1ca52054b563065e65502", "5432ce8f04e2503f7abf13e19c3eba1a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The open helper factory from the configuration picks the SQLite implementation, and only the
    // name and callback are set here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only HistorySearches is observed; there are no shadow or view tables to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HistorySearches");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `HistorySearches`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether or not the delete succeeded, and a full WAL
      // checkpoint moves logged pages into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ReservationDao reservationDao() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built DAO, and
    // the re-check under the lock stops concurrent first callers from creating two.
    if (_reservationDao != null) {
      return _reservationDao;
    } else {
      synchronized(this) {
        if(_reservationDao == null) {
          _reservationDao = new ReservationDao_Impl(this);
        }
        return _reservationDao;
      }
    }
  }
}
