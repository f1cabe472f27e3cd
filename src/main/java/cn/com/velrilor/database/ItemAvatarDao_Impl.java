/*
 * Stores avatar records, each an id plus a last_update time, in SQLite through Room. insert writes
 * a list in one transaction and replaces any row with the same id; update rewrites one row found
 * by its id; getById reads a row back through the private converter. Every pooled query and cursor
 * is released in a finally block.
 */
package cn.com.velrilor.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.com.velrilor.item.ItemAvatar;

import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemAvatar table, keyed by profile id.
 */
@SuppressWarnings("unchecked")
public final class ItemAvatarDao_Impl implements ItemAvatarDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE on id: inserting an id that is already stored overwrites its last_update
   * instead of failing.
   */
  private final EntityInsertionAdapter<ItemAvatar> __insertionAdapterOfItemAvatar;

  /**
   * The WHERE id is bound from the same getter as the SET id, so an update changes last_update but
   * cannot move a row to another id.
   */
  private final EntityDeletionOrUpdateAdapter<ItemAvatar> __updateAdapterOfItemAvatar;

  public ItemAvatarDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemAvatar = new EntityInsertionAdapter<ItemAvatar>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ItemAvatar` (`id`,`last_update`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemAvatar value) {
        // A null id is bound as SQL NULL, so both placeholders are always bound.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getLastUpdate());
      }
    };
    this.__updateAdapterOfItemAvatar = new EntityDeletionOrUpdateAdapter<ItemAvatar>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ItemAvatar` SET `id` = ?,`last_update` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemAvatar value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getLastUpdate());
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final List<ItemAvatar> itemAvatarList) {
    __db.assertNotSuspendingTransaction();
    // The list is all-or-nothing: a failing row skips setTransactionSuccessful, and endTransaction
    // rolls back the whole call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemAvatar.insert(itemAvatarList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ItemAvatar getById(final String id) {
    final String _sql = "SELECT * FROM ItemAvatar WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so getById(null) returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ItemAvatar _result;
      // Only the first row is read; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_cnComVelrilorItemItemAvatar(_cursor);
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
  public void update(final ItemAvatar itemAvatar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE once; if no row has this id, nothing changes and no error is
      // raised, so update never inserts.
      __updateAdapterOfItemAvatar.handle(itemAvatar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Maps the current row by column name; a NULL id stays null, and last_update is read as a long.
   */
  private ItemAvatar __entityCursorConverter_cnComVelrilorItemItemAvatar(Cursor _cursor) {
    final ItemAvatar _entity;
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
    final String _tmpId;
    if (_cursor.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = _cursor.getString(_cursorIndexOfId);
    }
    final long _tmpLastUpdate;
    _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
    _entity = new ItemAvatar(_tmpId,_tmpLastUpdate);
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
