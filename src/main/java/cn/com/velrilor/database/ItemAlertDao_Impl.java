/*
 * Runs each ItemAlertDao method as SQL on the Room database. insert binds every ItemAlert field
 * inside one transaction. The list queries bind pid and the range, then map each cursor row to an
 * ItemAlert. The count queries group rows and map them to ItemAlertCustom, which adds a name and a
 * total. Each read acquires its statement, runs it and releases it with its cursor in a finally.
 * The delete statement is built once and shared across calls.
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

import cn.com.velrilor.item.ItemAlert;
import cn.com.velrilor.item.ItemAlertCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemAlert table. Ranges are seconds, start included and end excluded. insert
 * appends: the id is generated.
 */
@SuppressWarnings("unchecked")
public final class ItemAlertDao_Impl implements ItemAlertDao {
  /**
   * Every method calls assertNotSuspendingTransaction on it before any query or write.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by every insert call, so its SQL and bindings are prepared a single
   * time.
   */
  private final EntityInsertionAdapter<ItemAlert> __insertionAdapterOfItemAlert;

  /**
   * Acquired and released on each deleteAll call instead of being compiled anew.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemAlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemAlert = new EntityInsertionAdapter<ItemAlert>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next rowid. A nonzero id is
        // kept as given, and under OR ABORT a clash with an existing id throws a constraint error.
        return "INSERT OR ABORT INTO `ItemAlert` (`id`,`ts`,`type`,`aid`,`cid`,`g2id`,`url`,`attempts`,`pid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemAlert value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTs());
        // Nullable strings are bound as NULL explicitly, while the int and long fields are always
        // bound as numbers.
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        stmt.bindLong(4, value.getAid());
        stmt.bindLong(5, value.getCid());
        stmt.bindLong(6, value.getG2id());
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
        stmt.bindLong(8, value.getAttempts());
        if (value.getPid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemAlert";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ItemAlert> itemAlertList) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. A row that throws, such as one with a duplicate id,
    // ends the transaction without success, and none of the list is stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemAlert.insert(itemAlertList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ItemAlert> getByAid(final String pid, final long startTs, final long endTs, final int aid) {
    // Newest first, as the log lists them.
    final String _sql = "SELECT * FROM ItemAlert WHERE pid = ? AND ts >= ? AND ts < ? AND aid = ? ORDER BY ts DESC";
    // Four placeholders, bound below in order: pid, startTs, endTs, aid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null pid binds NULL, and "pid = NULL" is never true in SQL, so the result is an empty
    // list.
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 2;
    // For example, startTs 100 and endTs 200 select rows with ts from 100 through 199.
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTs);
    _argIndex = 4;
    _statement.bindLong(_argIndex, aid);
    __db.assertNotSuspendingTransaction();
    // Passing false reads rows straight from the database cursor instead of copying them first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemAlert> _result = new ArrayList<ItemAlert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemAlert _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemAlert(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to Room's pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemAlert> getByUrl(final String pid, final long startTs, final long endTs, final String url) {
    final String _sql = "SELECT * FROM ItemAlert WHERE pid = ? AND ts >= ? AND ts < ? AND url = ? ORDER BY ts DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTs);
    _argIndex = 4;
    // A null url matches no row, for the same reason as a null pid.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemAlert> _result = new ArrayList<ItemAlert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemAlert _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemAlert(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemAlertCustom> getByAidCount(final String pid, final long startTs, final long endTs) {
    // App alerts ("AVC"), one row per app, named from the app table.
    final String _sql = "SELECT MAX(ItemAlert.ts) AS ts, ItemAlert.type, ItemAlert.aid, ItemAlert.cid, ItemAlert.g2id, ItemAlert.url, ItemAlert.attempts, ItemAlert.pid, ItemApp.name, COUNT(*) AS count_total FROM ItemAlert LEFT JOIN ItemApp ON ItemApp.aid = ItemAlert.aid WHERE ItemAlert.pid = ? AND ItemAlert.ts >= ? AND ItemAlert.ts < ? AND ItemAlert.type = 'AVC' GROUP BY ItemAlert.aid";
    // LEFT JOIN keeps alerts whose aid has no ItemApp row, with name NULL. Grouped with MAX(ts),
    // SQLite takes the other plain columns from the newest row. For example, alerts of aid 5 at ts
    // 10, 20 and 30 give one row with ts 30 and count_total 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTs);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemAlertCustom> _result = new ArrayList<ItemAlertCustom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemAlertCustom _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemAlertCustom(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemAlertCustom> getByUrlCount(final String pid, final long startTs, final long endTs) {
    // Web alerts (every type but "AVC"), one row per URL.
    final String _sql = "SELECT MAX(ts) AS ts, type, aid, cid, g2id, url, attempts, pid, NULL AS name, COUNT(*) AS count_total FROM ItemAlert WHERE pid = ? AND ts >= ? AND ts < ? AND type <> 'AVC' GROUP BY url";
    // type <> 'AVC' also drops rows whose type is NULL, and alerts with a NULL url fall into one
    // group. NULL AS name supplies the name column that the ItemAlertCustom converter requires.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTs);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemAlertCustom> _result = new ArrayList<ItemAlertCustom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemAlertCustom _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemAlertCustom(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and handed back in the finally,
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row of every profile in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Column indexes are looked up by name, so this works with SELECT * whatever the column order; a
   * missing column throws. Nullable strings are checked with isNull before they are read.
   */
  private ItemAlert __entityCursorConverter_cnComVelrilorItemItemAlert(Cursor _cursor) {
    final ItemAlert _entity;
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
    final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
    final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
    final int _tmpId;
    _tmpId = _cursor.getInt(_cursorIndexOfId);
    final long _tmpTs;
    _tmpTs = _cursor.getLong(_cursorIndexOfTs);
    final String _tmpType;
    if (_cursor.isNull(_cursorIndexOfType)) {
      _tmpType = null;
    } else {
      _tmpType = _cursor.getString(_cursorIndexOfType);
    }
    final int _tmpAid;
    _tmpAid = _cursor.getInt(_cursorIndexOfAid);
    final int _tmpCid;
    _tmpCid = _cursor.getInt(_cursorIndexOfCid);
    final int _tmpG2id;
    _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
    final String _tmpUrl;
    if (_cursor.isNull(_cursorIndexOfUrl)) {
      _tmpUrl = null;
    } else {
      _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
    }
    final int _tmpAttempts;
    _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
    final String _tmpPid;
    if (_cursor.isNull(_cursorIndexOfPid)) {
      _tmpPid = null;
    } else {
      _tmpPid = _cursor.getString(_cursorIndexOfPid);
    }
    // The constructor takes no id, so the stored id is set afterwards.
    _entity = new ItemAlert(_tmpTs,_tmpType,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpAttempts,_tmpPid);
    _entity.setId(_tmpId);
    return _entity;
  }

  /**
   * Needs the name and count_total columns on top of the alert columns; both count queries supply
   * them.
   */
  private ItemAlertCustom __entityCursorConverter_cnComVelrilorItemItemAlertCustom(Cursor _cursor) {
    final ItemAlertCustom _entity;
    final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
    final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
    final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfCountTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "count_total");
    final long _tmpTs;
    _tmpTs = _cursor.getLong(_cursorIndexOfTs);
    final String _tmpType;
    if (_cursor.isNull(_cursorIndexOfType)) {
      _tmpType = null;
    } else {
      _tmpType = _cursor.getString(_cursorIndexOfType);
    }
    final int _tmpAid;
    _tmpAid = _cursor.getInt(_cursorIndexOfAid);
    final int _tmpCid;
    _tmpCid = _cursor.getInt(_cursorIndexOfCid);
    final int _tmpG2id;
    _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
    final String _tmpUrl;
    if (_cursor.isNull(_cursorIndexOfUrl)) {
      _tmpUrl = null;
    } else {
      _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
    }
    final int _tmpAttempts;
    _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
    final String _tmpPid;
    if (_cursor.isNull(_cursorIndexOfPid)) {
      _tmpPid = null;
    } else {
      _tmpPid = _cursor.getString(_cursorIndexOfPid);
    }
    final String _tmpName;
    if (_cursor.isNull(_cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = _cursor.getString(_cursorIndexOfName);
    }
    final int _tmpCountTotal;
    _tmpCountTotal = _cursor.getInt(_cursorIndexOfCountTotal);
    // The result carries no row id, since each row stands for a whole group of alerts.
    _entity = new ItemAlertCustom(_tmpTs,_tmpType,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpAttempts,_tmpPid,_tmpName,_tmpCountTotal);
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
