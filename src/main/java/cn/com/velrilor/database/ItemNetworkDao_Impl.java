/*
 * Stores and reads ItemNetwork records in the ItemNetwork table of a Room database, using the id,
 * name and apList columns. The list field apList has no column type of its own. It is turned into
 * one string by LCConverters when bound and turned back when read, so both directions must agree.
 * Writes and deletes run in transactions over statement holders built once in the constructor.
 * Reads by id or of the whole table share one private converter from cursor row to ItemNetwork.
 */
package cn.com.velrilor.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.com.velrilor.item.ItemNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemNetwork table. apList is stored through LCConverters.
 */
@SuppressWarnings("unchecked")
public final class ItemNetworkDao_Impl implements ItemNetworkDao {
  /**
   * Database shared by both adapters, both delete statements and every transaction in this class.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemNetwork> __insertionAdapterOfItemNetwork;

  private final EntityDeletionOrUpdateAdapter<ItemNetwork> __updateAdapterOfItemNetwork;

  /**
   * Holds the one-parameter DELETE by id, reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemNetworkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemNetwork = new EntityInsertionAdapter<ItemNetwork>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with a stored one on a unique or primary key
        // replaces it, so inserting an existing id overwrites its name and apList.
        return "INSERT OR REPLACE INTO `ItemNetwork` (`id`,`name`,`apList`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemNetwork value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // The list is converted before binding; whatever string LCConverters returns is stored as
        // is, and a null result becomes SQL NULL.
        final String _tmp = LCConverters.fromStrListToString(value.getApList());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__updateAdapterOfItemNetwork = new EntityDeletionOrUpdateAdapter<ItemNetwork>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: in SET it writes the same value back, and in WHERE as parameter 4
        // it picks the row, so updates match by id and never change it. OR ABORT makes a
        // constraint clash throw.
        return "UPDATE OR ABORT `ItemNetwork` SET `id` = ?,`name` = ?,`apList` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemNetwork value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        final String _tmp = LCConverters.fromStrListToString(value.getApList());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // With a null id the condition id = NULL is never true in SQL, so that record updates no
        // row.
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemNetwork WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemNetwork";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ItemNetwork> itemNetworkList) {
    // Room check that this blocking call is not made during a suspending transaction it cannot
    // join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // A failure on any element skips setTransactionSuccessful, so endTransaction rolls back the
    // whole batch.
    try {
      __insertionAdapterOfItemNetwork.insert(itemNetworkList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<ItemNetwork> itemNetworkList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per element; an id with no stored row is passed over without error.
      __updateAdapterOfItemNetwork.handleMultiple(itemNetworkList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ItemNetwork> getAll() {
    final String _sql = "SELECT * FROM ItemNetwork";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false reads the cursor directly without copying; null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<ItemNetwork> _result = new ArrayList<ItemNetwork>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemNetwork _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemNetwork(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ItemNetwork getById(final String id) {
    final String _sql = "SELECT * FROM ItemNetwork WHERE id = ?";
    // Pooled query sized for one bind argument, released in finally so it returns to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and since id = NULL matches nothing, getById(null) returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ItemNetwork _result;
      // Only the first matching row is read. With no match the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_cnComVelrilorItemItemNetwork(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final String id) {
    // Same guard as the other blocking calls here.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // Binding happens before the transaction starts. A null id matches no row, so deleteById(null)
    // removes nothing.
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The statement is released after the transaction ends, even on failure, so the next caller
      // gets it unbound and free.
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it in finally, so it is handed back even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Finds columns by name, so SELECT * column order does not matter; a missing column makes
   * getColumnIndexOrThrow throw.
   */
  private ItemNetwork __entityCursorConverter_cnComVelrilorItemItemNetwork(Cursor _cursor) {
    final ItemNetwork _entity;
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfApList = CursorUtil.getColumnIndexOrThrow(_cursor, "apList");
    final String _tmpId;
    if (_cursor.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = _cursor.getString(_cursorIndexOfId);
    }
    final String _tmpName;
    if (_cursor.isNull(_cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = _cursor.getString(_cursorIndexOfName);
    }
    final List<String> _tmpApList;
    final String _tmp;
    // A NULL apList column is passed to the converter as null rather than skipped, so LCConverters
    // decides what list a NULL becomes.
    if (_cursor.isNull(_cursorIndexOfApList)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getString(_cursorIndexOfApList);
    }
    _tmpApList = LCConverters.fromStringToStrList(_tmp);
    // Argument order must match the reads above; id and name are both strings, so swapping them
    // would still compile.
    _entity = new ItemNetwork(_tmpId,_tmpName,_tmpApList);
    return _entity;
  }

  /**
   * Returns no converter classes. LCConverters is reached through static calls above, not as a
   * supplied instance.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
