/*
 * Stores and reads ItemGuest records in the ItemGuest table of a Room database. The four string
 * fields id, name, password and security map to columns of the same names. The constructor builds
 * reusable statement holders for insert, update and delete-all, all tied to the one database. Each
 * write method wraps its work in a transaction, so a whole list either commits or rolls back.
 * Reads turn each cursor row back into an ItemGuest through the private row converter.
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

import cn.com.velrilor.item.ItemGuest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemGuest table.
 */
@SuppressWarnings("unchecked")
public final class ItemGuestDao_Impl implements ItemGuestDao {
  /**
   * Database that every statement, query and transaction in this class runs against; the adapters
   * below are bound to it at construction.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemGuest> __insertionAdapterOfItemGuest;

  private final EntityDeletionOrUpdateAdapter<ItemGuest> __updateAdapterOfItemGuest;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemGuestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds fields in the order of the INSERT column list, using 1-based parameters; a null getter
    // result is bound as SQL NULL rather than as a string.
    this.__insertionAdapterOfItemGuest = new EntityInsertionAdapter<ItemGuest>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with a stored one on a unique or primary key
        // replaces it. Inserting two records with the same id leaves only the later one's values.
        return "INSERT OR REPLACE INTO `ItemGuest` (`id`,`name`,`password`,`security`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemGuest value) {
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
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
        if (value.getSecurity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSecurity());
        }
      }
    };
    this.__updateAdapterOfItemGuest = new EntityDeletionOrUpdateAdapter<ItemGuest>(__db) {
      @Override
      public String createQuery() {
        // Parameter 5 feeds the WHERE clause, and the SET list writes the same id back, so rows
        // are matched by id and the id never changes. OR ABORT makes a constraint clash throw,
        // which rolls back the caller's transaction.
        return "UPDATE OR ABORT `ItemGuest` SET `id` = ?,`name` = ?,`password` = ?,`security` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemGuest value) {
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
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
        if (value.getSecurity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSecurity());
        }
        // With a null id the condition id = NULL is never true in SQL, so that record updates no
        // row.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
    // One compiled DELETE kept for reuse; callers must pair acquire with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemGuest";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ItemGuest> itemGuestList) {
    // Room check that this blocking call is not made during a suspending transaction it cannot
    // join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If any element fails, setTransactionSuccessful is skipped and endTransaction rolls back rows
    // already written in this call. An empty list commits nothing.
    try {
      __insertionAdapterOfItemGuest.insert(itemGuestList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<ItemGuest> itemGuestList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per element; an element whose id matches no row changes nothing and
      // raises no error.
      __updateAdapterOfItemGuest.handleMultiple(itemGuestList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ItemGuest> getAll() {
    final String _sql = "SELECT * FROM ItemGuest";
    // Pooled query with zero bind arguments, released in the finally block so it can return to
    // Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false reads the cursor directly without copying it first; null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized to the row count, so an empty table yields an empty list, never null.
      final List<ItemGuest> _result = new ArrayList<ItemGuest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemGuest _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemGuest(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when a row conversion throws, so neither the cursor nor the pooled query is left
      // held.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it is handed back even when the delete throws.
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
   * Columns are found by name, so the column order of SELECT * does not matter; a missing column
   * makes getColumnIndexOrThrow throw. The lookups repeat for every row.
   */
  private ItemGuest __entityCursorConverter_cnComVelrilorItemItemGuest(Cursor _cursor) {
    final ItemGuest _entity;
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
    final int _cursorIndexOfSecurity = CursorUtil.getColumnIndexOrThrow(_cursor, "security");
    final String _tmpId;
    // The isNull check keeps SQL NULL as Java null, giving each field the same null handling it
    // had when bound.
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
    final String _tmpPassword;
    if (_cursor.isNull(_cursorIndexOfPassword)) {
      _tmpPassword = null;
    } else {
      _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
    }
    final String _tmpSecurity;
    if (_cursor.isNull(_cursorIndexOfSecurity)) {
      _tmpSecurity = null;
    } else {
      _tmpSecurity = _cursor.getString(_cursorIndexOfSecurity);
    }
    // Argument order must match the four reads above, since all are strings and a swap would still
    // compile.
    _entity = new ItemGuest(_tmpId,_tmpName,_tmpPassword,_tmpSecurity);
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
