/*
 * Keeps device records keyed by MAC in SQLite through Room. insert and update each handle a whole
 * list in one transaction: insert replaces rows with the same MAC, and update rewrites rows
 * already stored under each MAC. Reads return all devices, one device by MAC, or a profile's
 * devices, each row mapped by a private converter. The fifteen columns keep one fixed order in
 * both adapters, their SQL and the converter, with absent strings, numbers and the Boolean stored
 * as NULL. Deletes reuse shared statements that are released after each call.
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

import cn.com.velrilor.item.ItemDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemDevice table. An insert replaces the device with the same MAC. Values
 * are written through the getters, as Room does.
 */
@SuppressWarnings("unchecked")
public final class ItemDeviceDao_Impl implements ItemDeviceDao {
  /**
   * Database that all statements, queries and transactions here run on; set once in the
   * constructor.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE on mac: inserting a device whose MAC is stored overwrites all fifteen
   * columns, including ones left null in the new object.
   */
  private final EntityInsertionAdapter<ItemDevice> __insertionAdapterOfItemDevice;

  /**
   * UPDATE OR ABORT matched by mac: placeholders 1 to 15 set the columns and 16 selects the row.
   */
  private final EntityDeletionOrUpdateAdapter<ItemDevice> __updateAdapterOfItemDevice;

  /**
   * Reused DELETE for one MAC; its argument is rebound on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMac;

  /**
   * Reused statement that empties the device table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds both adapters and both delete statements once; every later call reuses them.
   */
  public ItemDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemDevice = new EntityInsertionAdapter<ItemDevice>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indexes below, from mac at 1 to pid at 15; a new column
        // must be added to both SQL lists and both bind methods.
        return "INSERT OR REPLACE INTO `ItemDevice` (`mac`,`host_name`,`nick_name`,`os`,`type`,`customized_type`,`vendor`,`model`,`ip`,`iface`,`customized_priority`,`last_active`,`deleted_at`,`internet_disable`,`pid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemDevice value) {
        // Each string getter that returns null binds SQL NULL, so all fifteen placeholders are
        // always bound.
        if (value.getMac() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMac());
        }
        if (value.getHostName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHostName());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickName());
        }
        if (value.getOs() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOs());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getCustomizedType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustomizedType());
        }
        if (value.getVendor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVendor());
        }
        if (value.getModel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getModel());
        }
        if (value.getIp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIp());
        }
        if (value.getIface() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIface());
        }
        // customized_priority, last_active and deleted_at are boxed numbers; null is stored as
        // NULL, not 0.
        if (value.getCustomizedPriority() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCustomizedPriority());
        }
        if (value.getLastActive() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLastActive());
        }
        if (value.getDeletedAt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDeletedAt());
        }
        // internet_disable is stored as an integer: true becomes 1, false 0, and null NULL.
        final Integer _tmp;
        if (value.getInternetDisable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getInternetDisable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        if (value.getPid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPid());
        }
      }
    };
    this.__updateAdapterOfItemDevice = new EntityDeletionOrUpdateAdapter<ItemDevice>(__db) {
      @Override
      public String createQuery() {
        // mac sits in both SET and WHERE, so an update can change every column except which row it
        // targets.
        return "UPDATE OR ABORT `ItemDevice` SET `mac` = ?,`host_name` = ?,`nick_name` = ?,`os` = ?,`type` = ?,`customized_type` = ?,`vendor` = ?,`model` = ?,`ip` = ?,`iface` = ?,`customized_priority` = ?,`last_active` = ?,`deleted_at` = ?,`internet_disable` = ?,`pid` = ? WHERE `mac` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemDevice value) {
        // Binds 1 to 15 mirror the insert adapter one for one; a change to one must be made to the
        // other.
        if (value.getMac() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMac());
        }
        if (value.getHostName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHostName());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickName());
        }
        if (value.getOs() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOs());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getCustomizedType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCustomizedType());
        }
        if (value.getVendor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVendor());
        }
        if (value.getModel() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getModel());
        }
        if (value.getIp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIp());
        }
        if (value.getIface() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIface());
        }
        if (value.getCustomizedPriority() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCustomizedPriority());
        }
        if (value.getLastActive() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLastActive());
        }
        if (value.getDeletedAt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDeletedAt());
        }
        final Integer _tmp;
        if (value.getInternetDisable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getInternetDisable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        if (value.getPid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPid());
        }
        // Placeholder 16 is the WHERE mac, read from the same getter as placeholder 1; a null MAC
        // matches no row.
        if (value.getMac() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMac());
        }
      }
    };
    this.__preparedStmtOfDeleteByMac = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemDevice WHERE mac = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemDevice";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ItemDevice> itemDeviceList) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the list: a failing row skips setTransactionSuccessful, and
    // endTransaction rolls back all rows of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemDevice.insert(itemDeviceList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<ItemDevice> itemDeviceList) {
    // Room's check that this blocking call is not made inside a suspending transaction; it throws
    // if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per device; a device whose MAC is not stored matches
      // no row and is passed over without error, so update never inserts.
      __updateAdapterOfItemDevice.handleMultiple(itemDeviceList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ItemDevice> getAll() {
    // Most recently active first.
    final String _sql = "SELECT * FROM ItemDevice ORDER BY last_active DESC";
    // Devices with a NULL last_active come last, since SQLite orders NULL below every number and
    // DESC reverses that. Example: last_active values 5, NULL, 9 come back as 9, 5, NULL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table yields an empty list, never null.
      final List<ItemDevice> _result = new ArrayList<ItemDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemDevice _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemDevice(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ItemDevice getByMac(final String mac) {
    final String _sql = "SELECT * FROM ItemDevice WHERE mac = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null MAC binds NULL; mac = NULL never matches, so getByMac(null) returns null.
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ItemDevice _result;
      // Only the first row is read; a MAC with no row returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_cnComVelrilorItemItemDevice(_cursor);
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
  public List<ItemDevice> getByPid(final String pid) {
    final String _sql = "SELECT * FROM ItemDevice WHERE pid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pid matches nothing and gives an empty list; without ORDER BY, the devices come in
    // SQLite's order.
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemDevice> _result = new ArrayList<ItemDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemDevice _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemDevice(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByMac(final String mac) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding and released in finally, after the transaction ends, so the shared
    // statement is reusable even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMac.acquire();
    int _argIndex = 1;
    // A null MAC deletes nothing, because mac = NULL is never true.
    if (mac == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mac);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMac.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction and release order as deleteByMac, with no argument to bind.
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
   * Builds one ItemDevice from the current row by column name, so it relies on SELECT * supplying
   * all fifteen columns and throws through getColumnIndexOrThrow if one is missing.
   */
  private ItemDevice __entityCursorConverter_cnComVelrilorItemItemDevice(Cursor _cursor) {
    final ItemDevice _entity;
    final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
    final int _cursorIndexOfHostName = CursorUtil.getColumnIndexOrThrow(_cursor, "host_name");
    final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
    final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfCustomizedType = CursorUtil.getColumnIndexOrThrow(_cursor, "customized_type");
    final int _cursorIndexOfVendor = CursorUtil.getColumnIndexOrThrow(_cursor, "vendor");
    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
    final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
    final int _cursorIndexOfIface = CursorUtil.getColumnIndexOrThrow(_cursor, "iface");
    final int _cursorIndexOfCustomizedPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "customized_priority");
    final int _cursorIndexOfLastActive = CursorUtil.getColumnIndexOrThrow(_cursor, "last_active");
    final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
    final int _cursorIndexOfInternetDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "internet_disable");
    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
    final String _tmpMac;
    // Each string column is checked with isNull, so a stored NULL comes back as null.
    if (_cursor.isNull(_cursorIndexOfMac)) {
      _tmpMac = null;
    } else {
      _tmpMac = _cursor.getString(_cursorIndexOfMac);
    }
    final String _tmpHostName;
    if (_cursor.isNull(_cursorIndexOfHostName)) {
      _tmpHostName = null;
    } else {
      _tmpHostName = _cursor.getString(_cursorIndexOfHostName);
    }
    final String _tmpNickName;
    if (_cursor.isNull(_cursorIndexOfNickName)) {
      _tmpNickName = null;
    } else {
      _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
    }
    final String _tmpOs;
    if (_cursor.isNull(_cursorIndexOfOs)) {
      _tmpOs = null;
    } else {
      _tmpOs = _cursor.getString(_cursorIndexOfOs);
    }
    final String _tmpType;
    if (_cursor.isNull(_cursorIndexOfType)) {
      _tmpType = null;
    } else {
      _tmpType = _cursor.getString(_cursorIndexOfType);
    }
    final String _tmpCustomizedType;
    if (_cursor.isNull(_cursorIndexOfCustomizedType)) {
      _tmpCustomizedType = null;
    } else {
      _tmpCustomizedType = _cursor.getString(_cursorIndexOfCustomizedType);
    }
    final String _tmpVendor;
    if (_cursor.isNull(_cursorIndexOfVendor)) {
      _tmpVendor = null;
    } else {
      _tmpVendor = _cursor.getString(_cursorIndexOfVendor);
    }
    final String _tmpModel;
    if (_cursor.isNull(_cursorIndexOfModel)) {
      _tmpModel = null;
    } else {
      _tmpModel = _cursor.getString(_cursorIndexOfModel);
    }
    final String _tmpIp;
    if (_cursor.isNull(_cursorIndexOfIp)) {
      _tmpIp = null;
    } else {
      _tmpIp = _cursor.getString(_cursorIndexOfIp);
    }
    final String _tmpIface;
    if (_cursor.isNull(_cursorIndexOfIface)) {
      _tmpIface = null;
    } else {
      _tmpIface = _cursor.getString(_cursorIndexOfIface);
    }
    // Nullable numeric columns are checked with isNull before reading, so a stored NULL stays null
    // instead of becoming a number; last_active and deleted_at are read as longs,
    // customized_priority as an int.
    final Integer _tmpCustomizedPriority;
    if (_cursor.isNull(_cursorIndexOfCustomizedPriority)) {
      _tmpCustomizedPriority = null;
    } else {
      _tmpCustomizedPriority = _cursor.getInt(_cursorIndexOfCustomizedPriority);
    }
    final Long _tmpLastActive;
    if (_cursor.isNull(_cursorIndexOfLastActive)) {
      _tmpLastActive = null;
    } else {
      _tmpLastActive = _cursor.getLong(_cursorIndexOfLastActive);
    }
    final Long _tmpDeletedAt;
    if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
      _tmpDeletedAt = null;
    } else {
      _tmpDeletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
    }
    final Boolean _tmpInternetDisable;
    final Integer _tmp;
    if (_cursor.isNull(_cursorIndexOfInternetDisable)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getInt(_cursorIndexOfInternetDisable);
    }
    // Any nonzero stored value reads as true: 1 or 2 give true, 0 gives false, and NULL gives
    // null.
    if (_tmp == null) {
      _tmpInternetDisable = null;
    } else {
      _tmpInternetDisable = _tmp != 0;
    }
    final String _tmpPid;
    if (_cursor.isNull(_cursorIndexOfPid)) {
      _tmpPid = null;
    } else {
      _tmpPid = _cursor.getString(_cursorIndexOfPid);
    }
    // Arguments follow the constructor's parameter order; all fifteen fields are set here and none
    // afterwards.
    _entity = new ItemDevice(_tmpMac,_tmpHostName,_tmpNickName,_tmpOs,_tmpType,_tmpCustomizedType,_tmpVendor,_tmpModel,_tmpIp,_tmpIface,_tmpCustomizedPriority,_tmpLastActive,_tmpDeletedAt,_tmpInternetDisable,_tmpPid);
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
