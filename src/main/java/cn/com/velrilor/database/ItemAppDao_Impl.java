/*
 * Implements the app operations on SQLite through Room. Writes run a prepared insert adapter or a
 * shared delete statement inside a transaction. Reads bind their arguments into a pooled query,
 * walk the cursor, and turn each row into an ItemApp through one private converter, or read column
 * 0 when only one column is selected. Queries taking arrays build their SQL at call time with one
 * placeholder per element, then bind the elements in that same order, so placeholder count,
 * argument count and binding order must stay in step. Every pooled query and cursor is released in
 * a finally block.
 */
package cn.com.velrilor.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.com.velrilor.item.ItemApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemApp table. An insert replaces the app with the same aid.
 */
@SuppressWarnings("unchecked")
public final class ItemAppDao_Impl implements ItemAppDao {
  /**
   * Database that every statement, query and transaction here runs on; set once in the
   * constructor.
   */
  private final RoomDatabase __db;

  /**
   * Writes each ItemApp as one INSERT OR REPLACE, so an app whose aid is already stored overwrites
   * that row instead of failing.
   */
  private final EntityInsertionAdapter<ItemApp> __insertionAdapterOfItemApp;

  /**
   * Reused delete statement for deleteAll; it is acquired and released around each call rather
   * than rebuilt.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemApp = new EntityInsertionAdapter<ItemApp>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indexes below: aid 1, cid 2, g2id 3, pop 4, qos 5, name
        // 6.
        return "INSERT OR REPLACE INTO `ItemApp` (`aid`,`cid`,`g2id`,`pop`,`qos`,`name`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemApp value) {
        stmt.bindLong(1, value.getAid());
        stmt.bindLong(2, value.getCid());
        stmt.bindLong(3, value.getG2id());
        stmt.bindLong(4, value.getPop());
        stmt.bindLong(5, value.getQos());
        // name is the only nullable column written; null is bound as SQL NULL so all six
        // placeholders stay bound.
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemApp";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ItemApp> itemAppList) {
    // Room's check that this blocking call is not made inside a suspending transaction; it throws
    // if it is.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any row fails, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemApp.insert(itemAppList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, after the transaction ends, so the
    // shared statement goes back for reuse even when the delete throws.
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
   * Returns every app in whatever order SQLite yields, since the query has no ORDER BY; an empty
   * table gives an empty list.
   */
  @Override
  public List<ItemApp> getAll() {
    final String _sql = "SELECT * FROM ItemApp";
    // There are no arguments, so the pooled query is acquired with capacity zero; release in
    // finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemApp> _result = new ArrayList<ItemApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemApp _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemApp(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getExistAids(final int[] aids) {
    // Each array element gets its own placeholder.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Example: aids {3, 3, 7} gives aid IN (?,?,?) with 3, 3, 7 bound; if only aid 3 is stored,
    // the result is [3], listed once, because each stored row matches at most once however often
    // its aid repeats.
    _stringBuilder.append("SELECT aid FROM ItemApp WHERE aid IN (");
    // A null array fails here with NullPointerException; an empty one leaves IN (), which SQLite
    // accepts and matches with no row, so the result is empty.
    final int _inputSizeAids = aids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeAids);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSizeAids;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind indexes are 1-based and advance once per element, matching the placeholders left to
    // right.
    int _argIndex = 1;
    for (int _item : aids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // Only aid is selected, so it is read from column 0; a NULL there would be kept as a null
        // element, not dropped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ItemApp getByAid(final int aid) {
    final String _sql = "SELECT * FROM ItemApp WHERE aid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ItemApp _result;
      // Only the first row is read; when no app has this aid the result is null rather than an
      // exception.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_cnComVelrilorItemItemApp(_cursor);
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
  public List<ItemApp> getByAids(final int[] aids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds the IN list the same way as getExistAids but returns whole rows; results follow
    // SQLite's order, not the order of aids, and aids with no row are simply absent.
    _stringBuilder.append("SELECT * FROM ItemApp WHERE aid IN (");
    final int _inputSizeAids = aids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeAids);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSizeAids;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : aids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemApp> _result = new ArrayList<ItemApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemApp _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemApp(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemApp> getByG2ids(final int[] g2ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Several apps may share a g2id, so one element can yield many rows; an empty array yields an
    // empty list.
    _stringBuilder.append("SELECT * FROM ItemApp WHERE g2id IN (");
    final int _inputSizeG2ids = g2ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeG2ids);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSizeG2ids;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : g2ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemApp> _result = new ArrayList<ItemApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemApp _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemApp(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemApp> getByFilterOutIds(final int[] g2ids, final int[] cids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Both NOT IN lists go into one string, g2ids first, then cids; the two binding loops below
    // must follow that same order.
    _stringBuilder.append("SELECT * FROM ItemApp WHERE g2id NOT IN (");
    // An empty array leaves NOT IN (), which is true for every row, so that condition stops
    // filtering instead of excluding everything.
    final int _inputSizeG2ids = g2ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeG2ids);
    _stringBuilder.append(") AND cid NOT IN (");
    final int _inputSizeCids = cids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeCids);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Example: g2ids {4} and cids {1, 2} give g2id NOT IN (?) AND cid NOT IN (?,?), an argCount of
    // 3, and binds 4, 1, 2 at indexes 1 to 3.
    final int _argCount = 0 + _inputSizeG2ids + _inputSizeCids;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : g2ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // cids continue from where the g2id loop stopped, so _argIndex is not reset between the loops.
    for (int _item : cids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemApp> _result = new ArrayList<ItemApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemApp _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemApp(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemApp> getByQos(final int qos, final int[] cids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ItemApp WHERE qos = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND cid NOT IN (");
    final int _inputSizeCids = cids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeCids);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // qos takes index 1, so the cid list starts at index 2. Example: qos 5 with cids {} gives qos
    // = ? AND cid NOT IN (), argCount 1, and returns every app with qos 5.
    final int _argCount = 1 + _inputSizeCids;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, qos);
    _argIndex ++;
    for (int _item : cids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemApp> _result = new ArrayList<ItemApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemApp _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemApp(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getOtherG2ids(final int[] g2ids, final int[] cids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // DISTINCT lists each g2id once: two qualifying apps that share g2id 9 give a single 9.
    // Filtering and binding follow getByFilterOutIds exactly.
    _stringBuilder.append("SELECT DISTINCT g2id FROM ItemApp WHERE g2id NOT IN (");
    final int _inputSizeG2ids = g2ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeG2ids);
    _stringBuilder.append(") AND cid NOT IN (");
    final int _inputSizeCids = cids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSizeCids);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSizeG2ids + _inputSizeCids;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : g2ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    for (int _item : cids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds one ItemApp from the cursor's current row. Columns are found by name, so their position
   * in SELECT * does not matter, but a missing column makes getColumnIndexOrThrow throw; methods
   * that select only one column read it directly instead.
   */
  private ItemApp __entityCursorConverter_cnComVelrilorItemItemApp(Cursor _cursor) {
    final ItemApp _entity;
    final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
    final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
    final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
    final int _cursorIndexOfPop = CursorUtil.getColumnIndexOrThrow(_cursor, "pop");
    final int _cursorIndexOfQos = CursorUtil.getColumnIndexOrThrow(_cursor, "qos");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _tmpAid;
    // The five integer columns are read straight with getInt; only name is checked with isNull
    // first.
    _tmpAid = _cursor.getInt(_cursorIndexOfAid);
    final int _tmpCid;
    _tmpCid = _cursor.getInt(_cursorIndexOfCid);
    final int _tmpG2id;
    _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
    final int _tmpPop;
    _tmpPop = _cursor.getInt(_cursorIndexOfPop);
    final int _tmpQos;
    _tmpQos = _cursor.getInt(_cursorIndexOfQos);
    final String _tmpName;
    if (_cursor.isNull(_cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = _cursor.getString(_cursorIndexOfName);
    }
    // Every field is passed through the constructor, in the order aid, cid, g2id, pop, qos, name.
    _entity = new ItemApp(_tmpAid,_tmpCid,_tmpG2id,_tmpPop,_tmpQos,_tmpName);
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
