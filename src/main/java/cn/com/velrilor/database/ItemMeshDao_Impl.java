/*
 * Stores and reads ItemMesh records in the ItemMesh table of a Room database, with one string
 * column each for mac, state, ip, upstreamMac, mediumType and rssi. Writes go through an
 * insert-or-replace statement and a shared delete-all statement, each run inside a transaction so
 * a batch lands whole or not at all. There is no update path, so a stored record is changed by
 * inserting it again. Reads rebuild each row into an ItemMesh through the private converter.
 */
package cn.com.velrilor.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.com.velrilor.item.ItemMesh;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemMesh table.
 */
@SuppressWarnings("unchecked")
public final class ItemMeshDao_Impl implements ItemMeshDao {
  /**
   * Database shared by the adapter, the delete statement and every transaction in this class.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemMesh> __insertionAdapterOfItemMesh;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemMeshDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemMesh = new EntityInsertionAdapter<ItemMesh>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with a stored one on a unique or primary key
        // replaces it, so re-inserting a record acts as an overwrite.
        return "INSERT OR REPLACE INTO `ItemMesh` (`mac`,`state`,`ip`,`upstreamMac`,`mediumType`,`rssi`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemMesh value) {
        // Parameters are 1-based and follow the column list above; for example getRssi() fills
        // parameter 6. Any null getter result is bound as SQL NULL.
        if (value.getMac() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMac());
        }
        if (value.getState() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getState());
        }
        if (value.getIp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIp());
        }
        if (value.getUpstreamMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUpstreamMac());
        }
        if (value.getMediumType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediumType());
        }
        if (value.getRssi() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRssi());
        }
      }
    };
    // One compiled DELETE kept for reuse; acquire and release must be paired.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemMesh";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ItemMesh> itemMeshList) {
    // Room check that this blocking call is not made during a suspending transaction it cannot
    // join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // A failure on any element skips setTransactionSuccessful, so endTransaction rolls back the
    // whole batch. An empty list commits nothing.
    try {
      __insertionAdapterOfItemMesh.insert(itemMeshList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ItemMesh> getAll() {
    final String _sql = "SELECT * FROM ItemMesh";
    // Pooled query with no bind arguments, released in finally so it can return to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false reads the cursor directly without copying it first; null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized to the row count, so an empty table gives an empty list rather than null.
      final List<ItemMesh> _result = new ArrayList<ItemMesh>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemMesh _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemMesh(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a row conversion throws, so the cursor and pooled query are always let go.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in finally, so the
    // statement is handed back even when the delete fails.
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
   * Finds each of the six columns by name, so SELECT * column order does not matter; a missing
   * column makes getColumnIndexOrThrow throw. Lookups repeat for every row.
   */
  private ItemMesh __entityCursorConverter_cnComVelrilorItemItemMesh(Cursor _cursor) {
    final ItemMesh _entity;
    final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
    final int _cursorIndexOfUpstreamMac = CursorUtil.getColumnIndexOrThrow(_cursor, "upstreamMac");
    final int _cursorIndexOfMediumType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumType");
    final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
    final String _tmpMac;
    // The isNull checks keep SQL NULL as Java null for every field.
    if (_cursor.isNull(_cursorIndexOfMac)) {
      _tmpMac = null;
    } else {
      _tmpMac = _cursor.getString(_cursorIndexOfMac);
    }
    final String _tmpState;
    if (_cursor.isNull(_cursorIndexOfState)) {
      _tmpState = null;
    } else {
      _tmpState = _cursor.getString(_cursorIndexOfState);
    }
    final String _tmpIp;
    if (_cursor.isNull(_cursorIndexOfIp)) {
      _tmpIp = null;
    } else {
      _tmpIp = _cursor.getString(_cursorIndexOfIp);
    }
    final String _tmpUpstreamMac;
    if (_cursor.isNull(_cursorIndexOfUpstreamMac)) {
      _tmpUpstreamMac = null;
    } else {
      _tmpUpstreamMac = _cursor.getString(_cursorIndexOfUpstreamMac);
    }
    final String _tmpMediumType;
    if (_cursor.isNull(_cursorIndexOfMediumType)) {
      _tmpMediumType = null;
    } else {
      _tmpMediumType = _cursor.getString(_cursorIndexOfMediumType);
    }
    final String _tmpRssi;
    if (_cursor.isNull(_cursorIndexOfRssi)) {
      _tmpRssi = null;
    } else {
      _tmpRssi = _cursor.getString(_cursorIndexOfRssi);
    }
    // Argument order must match the six reads above, since all are strings and a swap would still
    // compile.
    _entity = new ItemMesh(_tmpMac,_tmpState,_tmpIp,_tmpUpstreamMac,_tmpMediumType,_tmpRssi);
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
