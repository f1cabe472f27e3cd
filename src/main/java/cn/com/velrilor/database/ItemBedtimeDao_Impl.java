/*
 * Keeps bedtime rules, each with a days list, from and to values and a profile id, in SQLite
 * through Room. insert adds a list in one transaction and lets SQLite choose the id whenever the
 * entity's id is 0; days crosses to and from a string through LCConverters. Reads return every
 * rule or one profile's rules through the private converter, and the two deletes reuse shared
 * statements that are released after each call.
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

import cn.com.velrilor.item.ItemBedtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemBedtime table. insert appends: the id is generated. days is stored
 * through LCConverters.
 */
@SuppressWarnings("unchecked")
public final class ItemBedtimeDao_Impl implements ItemBedtimeDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR ABORT: a nonzero id that is already stored makes the insert fail rather than
   * overwrite.
   */
  private final EntityInsertionAdapter<ItemBedtime> __insertionAdapterOfItemBedtime;

  /**
   * Reused DELETE for one pid; the argument is rebound on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemBedtimeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemBedtime = new EntityInsertionAdapter<ItemBedtime>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new id. Example: id 0 is
        // stored under a fresh id, while id 5 is stored as 5 and aborts if 5 is taken.
        return "INSERT OR ABORT INTO `ItemBedtime` (`id`,`days`,`from`,`to`,`pid`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemBedtime value) {
        stmt.bindLong(1, value.getId());
        // days is turned into a string first; a null result is stored as NULL.
        final String _tmp = LCConverters.fromIntListToString(value.getDays());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getFrom());
        stmt.bindLong(4, value.getTo());
        if (value.getPid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPid());
        }
      }
    };
    this.__preparedStmtOfDeleteByPid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemBedtime WHERE pid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemBedtime";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ItemBedtime> itemBedtimeList) {
    __db.assertNotSuspendingTransaction();
    // One clashing id fails the whole list: setTransactionSuccessful is skipped and endTransaction
    // rolls back the rows already inserted in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemBedtime.insert(itemBedtimeList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ItemBedtime> getAll() {
    final String _sql = "SELECT * FROM ItemBedtime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Rules come back in SQLite's order, since the query has no ORDER BY; an empty table gives
      // an empty list.
      final List<ItemBedtime> _result = new ArrayList<ItemBedtime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemBedtime _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemBedtime(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemBedtime> getByPid(final String pid) {
    final String _sql = "SELECT * FROM ItemBedtime WHERE pid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pid binds NULL, and pid = NULL never matches, so getByPid(null) returns an empty
    // list.
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemBedtime> _result = new ArrayList<ItemBedtime>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemBedtime _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemBedtime(_cursor);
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
    // Acquired before binding and released in finally, after the transaction ends, so the shared
    // statement is reusable even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPid.acquire();
    int _argIndex = 1;
    // As in getByPid, a null pid matches no row, so nothing is deleted.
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Removes the rules of every profile, with the same acquire, transaction and release order as
    // deleteByPid.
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

  private ItemBedtime __entityCursorConverter_cnComVelrilorItemItemBedtime(Cursor _cursor) {
    final ItemBedtime _entity;
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
    // from and to are looked up by plain name here, even though the INSERT backquotes them.
    final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
    final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
    final int _tmpId;
    _tmpId = _cursor.getInt(_cursorIndexOfId);
    final List<Integer> _tmpDays;
    final String _tmp;
    // A NULL days column passes null to LCConverters, and whatever it returns becomes the entity's
    // days.
    if (_cursor.isNull(_cursorIndexOfDays)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getString(_cursorIndexOfDays);
    }
    _tmpDays = LCConverters.fromStringToIntList(_tmp);
    final int _tmpFrom;
    _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
    final int _tmpTo;
    _tmpTo = _cursor.getInt(_cursorIndexOfTo);
    final String _tmpPid;
    if (_cursor.isNull(_cursorIndexOfPid)) {
      _tmpPid = null;
    } else {
      _tmpPid = _cursor.getString(_cursorIndexOfPid);
    }
    // The constructor takes no id, so the stored id is applied with setId afterwards; dropping
    // that call would leave read rules without their stored id.
    _entity = new ItemBedtime(_tmpDays,_tmpFrom,_tmpTo,_tmpPid);
    _entity.setId(_tmpId);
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
