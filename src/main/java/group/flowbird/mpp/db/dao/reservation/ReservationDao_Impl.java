/*
 * Keeps the saved search queries of the HistorySearches table and reads them back. The constructor
 * builds one insert, delete or update adapter, or one reusable shared statement, for each write.
 * Each write method later runs its statement between beginTransaction and endTransaction. A change
 * is committed only when setTransactionSuccessful was reached, so a thrown SQLite error rolls the
 * change back and reaches the subscriber as onError. getAllQueries reads every row into a list,
 * and deleteFirst drops the row with the lowest id, which lets callers trim the oldest entry while
 * ids keep growing.
 */
package group.flowbird.mpp.db.dao.reservation;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import group.flowbird.mpp.db.entities.HistorySearches;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation over the HistorySearches table. Every method returns a cold
 * Completable or Single: the statement runs on the subscribing thread when subscribed.
 */
public final class ReservationDao_Impl implements ReservationDao {
  /**
   * Database that every statement, cursor and transaction below runs against.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert and insertAll; INSERT OR ABORT makes a row whose id is already taken fail the
   * statement, so the Completable errors and the transaction is not committed.
   */
  private final EntityInsertionAdapter<HistorySearches> __insertionAdapterOfHistorySearches;

  /**
   * Deletes by primary key only, so the query text of the object passed in plays no part in which
   * row goes.
   */
  private final EntityDeletionOrUpdateAdapter<HistorySearches> __deletionAdapterOfHistorySearches;

  /**
   * Matches the row by id and rewrites both columns; an object whose id matches no row changes
   * nothing and raises no error.
   */
  private final EntityDeletionOrUpdateAdapter<HistorySearches> __updateAdapterOfHistorySearches;

  /**
   * Shared statements are compiled once and reused, so each acquire must be followed by a release,
   * as done in the finally blocks below.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFirst;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Nothing touches the database here; each createQuery is only used once an adapter or statement
   * is first used.
   */
  public ReservationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistorySearches = new EntityInsertionAdapter<HistorySearches>(__db) {
      @Override
      public String createQuery() {
        // id 0 is bound as null, so SQLite assigns the next autoincrement id.
        return "INSERT OR ABORT INTO `HistorySearches` (`id`,`query`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistorySearches value) {
        // A HistorySearches whose id is not 0 is stored under that id, for example id 7 becomes
        // row 7, and a second insert of id 7 aborts.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getQuery());
      }
    };
    this.__deletionAdapterOfHistorySearches = new EntityDeletionOrUpdateAdapter<HistorySearches>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `HistorySearches` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistorySearches value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfHistorySearches = new EntityDeletionOrUpdateAdapter<HistorySearches>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `HistorySearches` SET `id` = ?,`query` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistorySearches value) {
        // The id is bound twice: as the new value of the SET clause and, at index 3, as the WHERE
        // key.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getQuery());
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row holding exactly this text, so repeated saves of one query all go at
        // once.
        return "DELETE FROM HistorySearches WHERE query = ?";
      }
    };
    this.__preparedStmtOfDeleteFirst = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // On ids 3, 5 and 9 this removes row 3; on an empty table MIN gives NULL, no id equals it,
        // and nothing is deleted.
        return "DELETE FROM HistorySearches WHERE id = (SELECT MIN(id) FROM HistorySearches)";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM HistorySearches";
      }
    };
  }

  @Override
  public Completable insert(final HistorySearches obj) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Everything between here and endTransaction is one unit: without
        // setTransactionSuccessful, endTransaction discards the insert.
        __db.beginTransaction();
        try {
          __insertionAdapterOfHistorySearches.insert(obj);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertAll(final HistorySearches... obj) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All objects are inserted in one transaction, so if one aborts none of them are kept;
          // an empty array inserts nothing and still completes.
          __insertionAdapterOfHistorySearches.insert(obj);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final HistorySearches obj) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfHistorySearches.handle(obj);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final HistorySearches obj) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfHistorySearches.handle(obj);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final String query) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired and bound before the transaction and released only after
        // endTransaction, so no other caller reuses it while it runs.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindString(1, query);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteFirst() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFirst.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteFirst.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<HistorySearches>> getAllQueries() {
    // The query object is built when getAllQueries is called, not on subscription; each
    // subscription runs the SELECT again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM HistorySearches", 0);
    return Single.fromCallable(new Callable<List<HistorySearches>>() {
      @Override
      public List<HistorySearches> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
          // The list is sized to the row count up front; an empty table gives an empty list, not
          // an error.
          final List<HistorySearches> _result = new ArrayList<HistorySearches>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new HistorySearches(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfQuery)));
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup throws.
          _cursor.close();
        }
      }
    });
  }
}
