/*
 * Stores and reads ItemVPN rows through Room. The constructor builds one insert adapter, one
 * update adapter and two shared delete statements on the given database. Each write method runs
 * inside its own transaction, so a failure part way leaves the table as it was. getAll maps each
 * cursor row with the private converter. The eight columns are bound by index in the same order in
 * insert and update, so a column change must be made in both query strings, both bind methods and
 * the converter together.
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

import cn.com.velrilor.item.ItemVPN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemVPN table. An id of 0 is generated on insert.
 */
@SuppressWarnings("unchecked")
public final class ItemVPNDao_Impl implements ItemVPNDao {
  /**
   * The one database that all adapters and statements were built on; every method checks its
   * transaction state and opens its transactions here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemVPN> __insertionAdapterOfItemVPN;

  private final EntityDeletionOrUpdateAdapter<ItemVPN> __updateAdapterOfItemVPN;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemVPNDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemVPN = new EntityInsertionAdapter<ItemVPN>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL so SQLite picks the row id; any other id is kept,
        // and OR REPLACE then overwrites an existing row with that id instead of failing.
        return "INSERT OR REPLACE INTO `ItemVPN` (`id`,`name`,`oldname`,`username`,`password`,`server`,`proto`,`enable`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemVPN value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getOldName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOldName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassword());
        }
        if (value.getServer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServer());
        }
        if (value.getProto() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProto());
        }
        // enable is kept as an integer: true is bound as 1 and false as 0, and the converter reads
        // any non-zero value back as true.
        final int _tmp = value.isEnable() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__updateAdapterOfItemVPN = new EntityDeletionOrUpdateAdapter<ItemVPN>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint conflict; an item whose id matches no row
        // updates nothing and raises no error.
        return "UPDATE OR ABORT `ItemVPN` SET `id` = ?,`name` = ?,`oldname` = ?,`username` = ?,`password` = ?,`server` = ?,`proto` = ?,`enable` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemVPN value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getOldName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOldName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPassword());
        }
        if (value.getServer() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServer());
        }
        if (value.getProto() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProto());
        }
        final int _tmp = value.isEnable() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // The ninth argument is the WHERE id, bound with the same id as the first, so an update
        // never moves a row to another id.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemVPN WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemVPN";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ItemVPN> itemVPNList) {
    // Fails fast if the calling thread is inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: if any row throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back the rows already inserted.
      __insertionAdapterOfItemVPN.insert(itemVPNList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<ItemVPN> itemVPNList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per item; as with insert, one failure rolls back every
      // update of the list.
      __updateAdapterOfItemVPN.handleMultiple(itemVPNList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ItemVPN> getAll() {
    final String _sql = "SELECT * FROM ItemVPN";
    // The query has no bind arguments, hence a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is sized by the row count; an empty table gives an empty list, never null.
      final List<ItemVPN> _result = new ArrayList<ItemVPN>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemVPN _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemVPN(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a row fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and reused; it must be released after use so a later
    // call can take it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is the only argument; deleting an id that has no row changes nothing.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction has ended, so the statement is not handed out while it
      // is still in use.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement and one transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  private ItemVPN __entityCursorConverter_cnComVelrilorItemItemVPN(Cursor _cursor) {
    final ItemVPN _entity;
    // Column indexes are looked up by name for every row; a missing column throws instead of
    // reading the wrong data.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfOldname = CursorUtil.getColumnIndexOrThrow(_cursor, "oldname");
    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
    final int _cursorIndexOfServer = CursorUtil.getColumnIndexOrThrow(_cursor, "server");
    final int _cursorIndexOfProto = CursorUtil.getColumnIndexOrThrow(_cursor, "proto");
    final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
    final int _tmpId;
    _tmpId = _cursor.getInt(_cursorIndexOfId);
    final String _tmpName;
    if (_cursor.isNull(_cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = _cursor.getString(_cursorIndexOfName);
    }
    final String _tmpOldname;
    if (_cursor.isNull(_cursorIndexOfOldname)) {
      _tmpOldname = null;
    } else {
      _tmpOldname = _cursor.getString(_cursorIndexOfOldname);
    }
    final String _tmpUsername;
    if (_cursor.isNull(_cursorIndexOfUsername)) {
      _tmpUsername = null;
    } else {
      _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
    }
    final String _tmpPassword;
    if (_cursor.isNull(_cursorIndexOfPassword)) {
      _tmpPassword = null;
    } else {
      _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
    }
    final String _tmpServer;
    if (_cursor.isNull(_cursorIndexOfServer)) {
      _tmpServer = null;
    } else {
      _tmpServer = _cursor.getString(_cursorIndexOfServer);
    }
    final String _tmpProto;
    if (_cursor.isNull(_cursorIndexOfProto)) {
      _tmpProto = null;
    } else {
      _tmpProto = _cursor.getString(_cursorIndexOfProto);
    }
    final boolean _tmpEnable;
    final int _tmp;
    _tmp = _cursor.getInt(_cursorIndexOfEnable);
    _tmpEnable = _tmp != 0;
    // The constructor takes neither id nor old name, so both are set afterwards; its argument
    // order (name, username, password, server, proto, enable) differs from the column order.
    _entity = new ItemVPN(_tmpName,_tmpUsername,_tmpPassword,_tmpServer,_tmpProto,_tmpEnable);
    _entity.setId(_tmpId);
    _entity.setOldName(_tmpOldname);
    return _entity;
  }

  /**
   * Returns no converter classes. LCConverters is reached through static calls above, not as a
   * supplied instance.
   */
  public static List<Class<?>> getRequiredConverters() {
    // Returns an immutable empty list.
    return Collections.emptyList();
  }
}
