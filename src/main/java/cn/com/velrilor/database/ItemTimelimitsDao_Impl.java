/*
 * Maps ItemTimelimits objects to and from SQLite through Room. The constructor prepares an insert
 * adapter, an update adapter keyed on aid, g2id and pid, and five reusable DELETE statements. On
 * the way in, LCConverters turns the wktu list into a string; on the way out, it turns the string
 * back into a list. Each write wraps its statement in a transaction that rolls back on failure.
 * Each read binds its argument, walks the cursor through one private converter, and closes the
 * cursor and releases the query in finally.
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

import cn.com.velrilor.item.ItemTimelimits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemTimelimits table. An insert replaces the row with the same aid, g2id
 * and pid. wktu is stored through LCConverters.
 */
@SuppressWarnings("unchecked")
public final class ItemTimelimitsDao_Impl implements ItemTimelimitsDao {
  /**
   * All adapters and shared statements use this database, and every transaction is opened on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemTimelimits> __insertionAdapterOfItemTimelimits;

  /**
   * Binds each object twice: its new values go into the SET list, and its own aid, g2id and pid go
   * into the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<ItemTimelimits> __updateAdapterOfItemTimelimits;

  /**
   * Each DELETE is compiled once; every use acquires it, binds it, runs it and releases it so the
   * next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByG2id;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAidAndG2id;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemTimelimitsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemTimelimits = new EntityInsertionAdapter<ItemTimelimits>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a key conflict makes SQLite delete the old row and insert the new one,
        // so inserting again overwrites the row instead of throwing.
        return "INSERT OR REPLACE INTO `ItemTimelimits` (`aid`,`g2id`,`tu`,`wktu`,`pid`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemTimelimits value) {
        stmt.bindLong(1, value.getAid());
        stmt.bindLong(2, value.getG2id());
        stmt.bindLong(3, value.getTu());
        // wktu is stored as whatever string LCConverters returns; if that result is null, the
        // column binds NULL.
        final String _tmp = LCConverters.fromIntListToString(value.getWktu());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getPid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPid());
        }
      }
    };
    this.__updateAdapterOfItemTimelimits = new EntityDeletionOrUpdateAdapter<ItemTimelimits>(__db) {
      @Override
      public String createQuery() {
        // The WHERE keys come from the same object as the new values, so this update cannot move a
        // row to different key values. If no row has those keys, nothing changes and no error is
        // raised.
        return "UPDATE OR ABORT `ItemTimelimits` SET `aid` = ?,`g2id` = ?,`tu` = ?,`wktu` = ?,`pid` = ? WHERE `aid` = ? AND `g2id` = ? AND `pid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemTimelimits value) {
        stmt.bindLong(1, value.getAid());
        stmt.bindLong(2, value.getG2id());
        stmt.bindLong(3, value.getTu());
        final String _tmp = LCConverters.fromIntListToString(value.getWktu());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getPid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPid());
        }
        // Placeholders 6 to 8 are the WHERE keys. A null pid binds NULL there, and pid = NULL
        // matches nothing, so no row is updated.
        stmt.bindLong(6, value.getAid());
        stmt.bindLong(7, value.getG2id());
        if (value.getPid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPid());
        }
      }
    };
    this.__preparedStmtOfDeleteByPid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemTimelimits WHERE pid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByG2id = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemTimelimits WHERE g2id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemTimelimits WHERE aid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAidAndG2id = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemTimelimits WHERE aid = ? AND g2id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemTimelimits";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ItemTimelimits> itemTimelimitsList) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction; any failing row rolls back all of them, and an empty
    // list changes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemTimelimits.insert(itemTimelimitsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ItemTimelimits itemTimelimits) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the update for this one object, and the count of changed rows it returns is
      // discarded.
      __updateAdapterOfItemTimelimits.handle(itemTimelimits);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ItemTimelimits getByAid(final int aid) {
    final String _sql = "SELECT * FROM ItemTimelimits WHERE aid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ItemTimelimits _result;
      // aid can appear in several rows, one for each g2id and pid, but only the first row the
      // cursor returns is converted, in no set order. The result is null when no row matches.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_cnComVelrilorItemItemTimelimits(_cursor);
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
  public List<ItemTimelimits> getByPid(final String pid) {
    final String _sql = "SELECT * FROM ItemTimelimits WHERE pid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pid binds NULL, and pid = NULL never matches, so the list comes back empty.
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemTimelimits> _result = new ArrayList<ItemTimelimits>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemTimelimits _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemTimelimits(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ItemTimelimits getByG2id(final int g2id) {
    final String _sql = "SELECT * FROM ItemTimelimits WHERE g2id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, g2id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ItemTimelimits _result;
      // Like getByAid: only the first matching row is converted, with no ordering to choose among
      // several rows, and the result is null when none match.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_cnComVelrilorItemItemTimelimits(_cursor);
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
  public List<ItemTimelimits> getAll() {
    final String _sql = "SELECT * FROM ItemTimelimits";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns every row in no set order, in a list presized from the cursor count.
      final List<ItemTimelimits> _result = new ArrayList<ItemTimelimits>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemTimelimits _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemTimelimits(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByPid(final String pid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPid.acquire();
    int _argIndex = 1;
    // A null pid deletes nothing, since pid = NULL is never true.
    if (pid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPid.release(_stmt);
    }
  }

  @Override
  public void deleteByG2id(final int g2id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByG2id.acquire();
    int _argIndex = 1;
    // Removes every row with this g2id, whatever its aid or pid.
    _stmt.bindLong(_argIndex, g2id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByG2id.release(_stmt);
    }
  }

  @Override
  public void deleteByAid(final int aid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAid.acquire();
    int _argIndex = 1;
    // Removes every row for this aid, whatever its g2id or pid.
    _stmt.bindLong(_argIndex, aid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAid.release(_stmt);
    }
  }

  @Override
  public void deleteByAidAndG2id(final int aid, final int g2id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAidAndG2id.acquire();
    int _argIndex = 1;
    // aid binds first and g2id second, matching the SQL text; the pair is removed under every pid.
    _stmt.bindLong(_argIndex, aid);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, g2id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAidAndG2id.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Clears the table in one transaction. The statement is released after endTransaction even if
    // the delete throws.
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

  private ItemTimelimits __entityCursorConverter_cnComVelrilorItemItemTimelimits(Cursor _cursor) {
    final ItemTimelimits _entity;
    // Indexes are looked up by name on every row; SELECT * supplies all five columns that are read
    // here.
    final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
    final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
    final int _cursorIndexOfTu = CursorUtil.getColumnIndexOrThrow(_cursor, "tu");
    final int _cursorIndexOfWktu = CursorUtil.getColumnIndexOrThrow(_cursor, "wktu");
    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
    final int _tmpAid;
    _tmpAid = _cursor.getInt(_cursorIndexOfAid);
    final int _tmpG2id;
    _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
    final int _tmpTu;
    _tmpTu = _cursor.getInt(_cursorIndexOfTu);
    final List<Integer> _tmpWktu;
    final String _tmp;
    // A NULL wktu column passes null to fromStringToIntList, and LCConverters alone decides what
    // list results.
    if (_cursor.isNull(_cursorIndexOfWktu)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getString(_cursorIndexOfWktu);
    }
    _tmpWktu = LCConverters.fromStringToIntList(_tmp);
    final String _tmpPid;
    if (_cursor.isNull(_cursorIndexOfPid)) {
      _tmpPid = null;
    } else {
      _tmpPid = _cursor.getString(_cursorIndexOfPid);
    }
    // The argument order must match the ItemTimelimits constructor: aid, g2id, tu, wktu, pid.
    _entity = new ItemTimelimits(_tmpAid,_tmpG2id,_tmpTu,_tmpWktu,_tmpPid);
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
