/*
 * Stores and loads ItemProfile rows in a Room database, mapping each object field to a column of
 * the ItemProfile table and back. Writes go through two entity adapters (insert and update) and
 * two shared delete statements, all built once in the constructor and reused by each call. Every
 * write runs inside a transaction on the same RoomDatabase, so a failure rolls back the whole
 * call. Reads run a SELECT, find each column by name, and rebuild ItemProfile objects, turning 0/1
 * integers back into Booleans and stored strings back into lists through LCConverters.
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

import cn.com.velrilor.item.ItemProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ItemProfileDao_Impl implements ItemProfileDao {
  /**
   * Database that every adapter, shared statement, transaction and query in this class works
   * against.
   */
  private final RoomDatabase __db;

  /**
   * Binds an ItemProfile into the INSERT statement below; insert() hands it whole lists.
   */
  private final EntityInsertionAdapter<ItemProfile> __insertionAdapterOfItemProfile;

  /**
   * Binds an ItemProfile into the UPDATE statement below; update() passes it one object at a time.
   */
  private final EntityDeletionOrUpdateAdapter<ItemProfile> __updateAdapterOfItemProfile;

  /**
   * Reusable DELETE-by-id statement; deleteById() must acquire it before binding and release it
   * afterwards so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Reusable DELETE of every row; acquired and released by deleteAll() the same way.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the four statement holders once, so each DAO call reuses them instead of writing its
   * SQL again.
   */
  public ItemProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemProfile = new EntityInsertionAdapter<ItemProfile>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, SQLite skips a row that would break a key or uniqueness constraint
        // instead of raising an error, so inserting a profile whose id already exists leaves the
        // stored row as it was.
        return "INSERT OR IGNORE INTO `ItemProfile` (`id`,`name`,`avatar_meta`,`layout_type`,`internet_disable`,`management_enable`,`blocked_categories`,`blocked_webs`,`allowed_webs`,`blocked_apps`,`allowed_apps`,`bed_time_enable`,`time_limits_enable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers 1 to 13 follow the column order in createQuery(); reordering columns
      // in one place without the other would write values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, ItemProfile value) {
        // Each nullable field is checked first, because a null object value must be bound with
        // bindNull rather than passed to bindString or bindLong.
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
        if (value.getAvatarMeta() == null) {
          stmt.bindNull(3);
        } else {
          // The Integer is unboxed and widened to long; SQLite keeps it as an INTEGER either way.
          stmt.bindLong(3, value.getAvatarMeta());
        }
        if (value.getLayoutType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLayoutType());
        }
        // Booleans are stored as integers: true binds 1, false binds 0 and null binds NULL, so the
        // column has three possible states.
        final Integer _tmp;
        if (value.getInternetDisable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getInternetDisable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Integer _tmp_1;
        if (value.getManagementEnable() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getManagementEnable() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // List fields are turned into one string by LCConverters; if the converter returns null
        // the column gets NULL.
        final String _tmp_2 = LCConverters.fromIntListToString(value.getBlockedCategories());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3 = LCConverters.fromStrListToString(value.getBlockedWebs());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final String _tmp_4 = LCConverters.fromStrListToString(value.getAllowedWebs());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        final String _tmp_5 = LCConverters.fromIntListToString(value.getBlockedApps());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        final String _tmp_6 = LCConverters.fromIntListToString(value.getAllowedApps());
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_6);
        }
        final Integer _tmp_7;
        if (value.getBedtimeEnable() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getBedtimeEnable() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_7);
        }
        final Integer _tmp_8;
        if (value.getTimeLimitsEnable() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getTimeLimitsEnable() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_8);
        }
      }
    };
    this.__updateAdapterOfItemProfile = new EntityDeletionOrUpdateAdapter<ItemProfile>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception; inside
        // update()'s transaction that means no change is kept.
        return "UPDATE OR ABORT `ItemProfile` SET `id` = ?,`name` = ?,`avatar_meta` = ?,`layout_type` = ?,`internet_disable` = ?,`management_enable` = ?,`blocked_categories` = ?,`blocked_webs` = ?,`allowed_webs` = ?,`blocked_apps` = ?,`allowed_apps` = ?,`bed_time_enable` = ?,`time_limits_enable` = ? WHERE `id` = ?";
      }

      // Binds the same 13 values in the same order as the insert adapter, then the id once more
      // for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, ItemProfile value) {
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
        if (value.getAvatarMeta() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getAvatarMeta());
        }
        if (value.getLayoutType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLayoutType());
        }
        final Integer _tmp;
        if (value.getInternetDisable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getInternetDisable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Integer _tmp_1;
        if (value.getManagementEnable() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getManagementEnable() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final String _tmp_2 = LCConverters.fromIntListToString(value.getBlockedCategories());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3 = LCConverters.fromStrListToString(value.getBlockedWebs());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final String _tmp_4 = LCConverters.fromStrListToString(value.getAllowedWebs());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        final String _tmp_5 = LCConverters.fromIntListToString(value.getBlockedApps());
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        final String _tmp_6 = LCConverters.fromIntListToString(value.getAllowedApps());
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_6);
        }
        final Integer _tmp_7;
        if (value.getBedtimeEnable() == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = value.getBedtimeEnable() ? 1 : 0;
        }
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_7);
        }
        final Integer _tmp_8;
        if (value.getTimeLimitsEnable() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getTimeLimitsEnable() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_8);
        }
        // Position 14 is the WHERE id. It reads the same getId() as position 1, so the id column
        // is set to its current value and only the other columns change. An id with no stored row
        // updates nothing, and a null id binds NULL, which never equals any row in SQL.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Single placeholder, filled by deleteById().
        final String _query = "DELETE FROM ItemProfile WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every profile row is removed.
        final String _query = "DELETE FROM ItemProfile";
        return _query;
      }
    };
  }

  /**
   * The whole list goes in under one transaction: if any row throws, rows inserted earlier in the
   * same call are rolled back. Rows skipped by OR IGNORE do not throw and do not cause a rollback.
   */
  @Override
  public void insert(final List<ItemProfile> itemProfileList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the INSERT once per element with the same compiled statement; an empty list
      // runs nothing and commits an empty transaction.
      __insertionAdapterOfItemProfile.insert(itemProfileList);
      // Marks the transaction to commit; it is reached only if the insert returned without
      // throwing.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even after an exception; without the success mark above, ending the transaction rolls
      // it back.
      __db.endTransaction();
    }
  }

  /**
   * Writes every column of the matching row from the given object in one transaction.
   */
  @Override
  public void update(final ItemProfile itemProfile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() returns how many rows changed; that count is dropped, so the caller cannot tell
      // whether a row matched.
      __updateAdapterOfItemProfile.handle(itemProfile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement for this call; it must be handed back by release() in the finally
    // block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and `id = NULL` is never true in SQL, so deleteById(null) deletes
    // nothing.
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
      __db.endTransaction();
      // Released after the transaction ends, on success or failure, so the statement can be reused
      // by the next call.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, execute and release sequence as deleteById(), with no argument to bind.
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
   * Reads every profile row into a new list, in the order SQLite returns them.
   */
  @Override
  public List<ItemProfile> getAll() {
    final String _sql = "SELECT * FROM ItemProfile";
    // Zero bind arguments because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread; false means the cursor is not copied, and null means
    // there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, so the table's physical
      // column order does not matter; a missing column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_meta");
      final int _cursorIndexOfLayoutType = CursorUtil.getColumnIndexOrThrow(_cursor, "layout_type");
      final int _cursorIndexOfInternetDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "internet_disable");
      final int _cursorIndexOfManagementEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "management_enable");
      final int _cursorIndexOfBlockedCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_categories");
      final int _cursorIndexOfBlockedWebs = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_webs");
      final int _cursorIndexOfAllowedWebs = CursorUtil.getColumnIndexOrThrow(_cursor, "allowed_webs");
      final int _cursorIndexOfBlockedApps = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_apps");
      final int _cursorIndexOfAllowedApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allowed_apps");
      final int _cursorIndexOfBedtimeEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "bed_time_enable");
      final int _cursorIndexOfTimeLimitsEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "time_limits_enable");
      // getCount() gives the row count up front, so the list is sized once.
      final List<ItemProfile> _result = new ArrayList<ItemProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemProfile _item;
        final String _tmpId;
        // Each column is checked for NULL before reading, so a NULL text column becomes a Java
        // null instead of a value returned by getString.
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
        final Integer _tmpAvatarMeta;
        if (_cursor.isNull(_cursorIndexOfAvatarMeta)) {
          _tmpAvatarMeta = null;
        } else {
          _tmpAvatarMeta = _cursor.getInt(_cursorIndexOfAvatarMeta);
        }
        final Integer _tmpLayoutType;
        if (_cursor.isNull(_cursorIndexOfLayoutType)) {
          _tmpLayoutType = null;
        } else {
          _tmpLayoutType = _cursor.getInt(_cursorIndexOfLayoutType);
        }
        // Integer columns map back to Boolean: NULL gives null, 0 gives false and any other value
        // gives true, so a stored 2 reads as true.
        final Boolean _tmpInternetDisable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfInternetDisable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfInternetDisable);
        }
        if (_tmp == null) {
          _tmpInternetDisable = null;
        } else {
          _tmpInternetDisable = _tmp != 0;
        }
        final Boolean _tmpManagementEnable;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfManagementEnable)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfManagementEnable);
        }
        if (_tmp_1 == null) {
          _tmpManagementEnable = null;
        } else {
          _tmpManagementEnable = _tmp_1 != 0;
        }
        // Stored strings are turned back into lists by LCConverters; a NULL column passes null to
        // the converter, and what comes back is whatever that converter returns for null.
        final List<Integer> _tmpBlockedCategories;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBlockedCategories)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfBlockedCategories);
        }
        _tmpBlockedCategories = LCConverters.fromStringToIntList(_tmp_2);
        final List<String> _tmpBlockedWebs;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfBlockedWebs)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfBlockedWebs);
        }
        _tmpBlockedWebs = LCConverters.fromStringToStrList(_tmp_3);
        final List<String> _tmpAllowedWebs;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAllowedWebs)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfAllowedWebs);
        }
        _tmpAllowedWebs = LCConverters.fromStringToStrList(_tmp_4);
        final List<Integer> _tmpBlockedApps;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfBlockedApps)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfBlockedApps);
        }
        _tmpBlockedApps = LCConverters.fromStringToIntList(_tmp_5);
        final List<Integer> _tmpAllowedApps;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAllowedApps)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfAllowedApps);
        }
        _tmpAllowedApps = LCConverters.fromStringToIntList(_tmp_6);
        final Boolean _tmpBedtimeEnable;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfBedtimeEnable)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfBedtimeEnable);
        }
        if (_tmp_7 == null) {
          _tmpBedtimeEnable = null;
        } else {
          _tmpBedtimeEnable = _tmp_7 != 0;
        }
        final Boolean _tmpTimeLimitsEnable;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfTimeLimitsEnable)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfTimeLimitsEnable);
        }
        if (_tmp_8 == null) {
          _tmpTimeLimitsEnable = null;
        } else {
          _tmpTimeLimitsEnable = _tmp_8 != 0;
        }
        // Arguments are positional and must stay in the order of ItemProfile's constructor
        // parameters; two swapped fields of the same type would still compile.
        _item = new ItemProfile(_tmpId,_tmpName,_tmpAvatarMeta,_tmpLayoutType,_tmpInternetDisable,_tmpManagementEnable,_tmpBlockedCategories,_tmpBlockedWebs,_tmpAllowedWebs,_tmpBlockedApps,_tmpAllowedApps,_tmpBedtimeEnable,_tmpTimeLimitsEnable);
        _result.add(_item);
      }
      // An empty table gives an empty list, not null.
      return _result;
    } finally {
      // Closing the cursor and releasing the query object run even when a row conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the profile with the given id, or null when no row matches.
   */
  @Override
  public ItemProfile getById(final String id) {
    final String _sql = "SELECT * FROM ItemProfile WHERE id = ?";
    // Sized for the one placeholder in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteById(), a null id binds NULL, matches no row, and leads to a null result.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatarMeta = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_meta");
      final int _cursorIndexOfLayoutType = CursorUtil.getColumnIndexOrThrow(_cursor, "layout_type");
      final int _cursorIndexOfInternetDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "internet_disable");
      final int _cursorIndexOfManagementEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "management_enable");
      final int _cursorIndexOfBlockedCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_categories");
      final int _cursorIndexOfBlockedWebs = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_webs");
      final int _cursorIndexOfAllowedWebs = CursorUtil.getColumnIndexOrThrow(_cursor, "allowed_webs");
      final int _cursorIndexOfBlockedApps = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked_apps");
      final int _cursorIndexOfAllowedApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allowed_apps");
      final int _cursorIndexOfBedtimeEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "bed_time_enable");
      final int _cursorIndexOfTimeLimitsEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "time_limits_enable");
      final ItemProfile _result;
      // Only the first row is read; if several rows had the same id, the rest would be ignored.
      if(_cursor.moveToFirst()) {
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
        final Integer _tmpAvatarMeta;
        if (_cursor.isNull(_cursorIndexOfAvatarMeta)) {
          _tmpAvatarMeta = null;
        } else {
          _tmpAvatarMeta = _cursor.getInt(_cursorIndexOfAvatarMeta);
        }
        final Integer _tmpLayoutType;
        if (_cursor.isNull(_cursorIndexOfLayoutType)) {
          _tmpLayoutType = null;
        } else {
          _tmpLayoutType = _cursor.getInt(_cursorIndexOfLayoutType);
        }
        final Boolean _tmpInternetDisable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfInternetDisable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfInternetDisable);
        }
        if (_tmp == null) {
          _tmpInternetDisable = null;
        } else {
          _tmpInternetDisable = _tmp != 0;
        }
        final Boolean _tmpManagementEnable;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfManagementEnable)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfManagementEnable);
        }
        if (_tmp_1 == null) {
          _tmpManagementEnable = null;
        } else {
          _tmpManagementEnable = _tmp_1 != 0;
        }
        final List<Integer> _tmpBlockedCategories;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBlockedCategories)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfBlockedCategories);
        }
        _tmpBlockedCategories = LCConverters.fromStringToIntList(_tmp_2);
        final List<String> _tmpBlockedWebs;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfBlockedWebs)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfBlockedWebs);
        }
        _tmpBlockedWebs = LCConverters.fromStringToStrList(_tmp_3);
        final List<String> _tmpAllowedWebs;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfAllowedWebs)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfAllowedWebs);
        }
        _tmpAllowedWebs = LCConverters.fromStringToStrList(_tmp_4);
        final List<Integer> _tmpBlockedApps;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfBlockedApps)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfBlockedApps);
        }
        _tmpBlockedApps = LCConverters.fromStringToIntList(_tmp_5);
        final List<Integer> _tmpAllowedApps;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfAllowedApps)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfAllowedApps);
        }
        _tmpAllowedApps = LCConverters.fromStringToIntList(_tmp_6);
        final Boolean _tmpBedtimeEnable;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfBedtimeEnable)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfBedtimeEnable);
        }
        if (_tmp_7 == null) {
          _tmpBedtimeEnable = null;
        } else {
          _tmpBedtimeEnable = _tmp_7 != 0;
        }
        final Boolean _tmpTimeLimitsEnable;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfTimeLimitsEnable)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfTimeLimitsEnable);
        }
        if (_tmp_8 == null) {
          _tmpTimeLimitsEnable = null;
        } else {
          _tmpTimeLimitsEnable = _tmp_8 != 0;
        }
        _result = new ItemProfile(_tmpId,_tmpName,_tmpAvatarMeta,_tmpLayoutType,_tmpInternetDisable,_tmpManagementEnable,_tmpBlockedCategories,_tmpBlockedWebs,_tmpAllowedWebs,_tmpBlockedApps,_tmpAllowedApps,_tmpBedtimeEnable,_tmpTimeLimitsEnable);
      } else {
        // No row found, so the caller gets null and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports an empty list: this class needs no converter instances, because its LCConverters calls
   * are static.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
