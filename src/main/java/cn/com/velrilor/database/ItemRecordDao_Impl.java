/*
 * Maps ItemRecord objects to and from SQLite through Room. The constructor builds one insertion
 * adapter and two reusable DELETE statements. Each query method binds its arguments in placeholder
 * order, runs its SQL, and turns every cursor row into an object through one of two private
 * converters. Every write runs inside a begin, set-successful, end transaction, so a failure rolls
 * back the whole call. Reads always close the cursor and release the query in finally, even when
 * conversion throws. The four bucketed queries differ only in bucket width and in whether they
 * filter on aid or url.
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

import cn.com.velrilor.item.ItemRecord;
import cn.com.velrilor.item.ItemRecordCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the ItemRecord table. Ranges are seconds, start included and end excluded; the
 * hourly and daily forms sum tu, dlkb and ulkb per bucket counted from the range start.
 */
@SuppressWarnings("unchecked")
public final class ItemRecordDao_Impl implements ItemRecordDao {
  /**
   * Every adapter and shared statement below is bound to this database, and every read and
   * transaction goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused on every insert call, where it binds and runs one
   * statement per list element.
   */
  private final EntityInsertionAdapter<ItemRecord> __insertionAdapterOfItemRecord;

  /**
   * Compiled DELETE statements reused across calls; each call acquires one, binds it, runs it and
   * releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ItemRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemRecord = new EntityInsertionAdapter<ItemRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so records that have no id yet leave the key to
        // the table. OR ABORT makes a constraint conflict throw, and inside insert that throw
        // rolls back the whole list.
        return "INSERT OR ABORT INTO `ItemRecord` (`id`,`ts`,`type`,`mac`,`pid`,`aid`,`cid`,`g2id`,`url`,`tu`,`dlkb`,`ulkb`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemRecord value) {
        // Indexes 1 to 12 follow the column list in createQuery; changing the order on one side
        // without the other stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTs());
        // Each nullable string column is checked first and bound with bindNull, because bindString
        // does not accept null.
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMac());
        }
        if (value.getPid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPid());
        }
        stmt.bindLong(6, value.getAid());
        stmt.bindLong(7, value.getCid());
        stmt.bindLong(8, value.getG2id());
        if (value.getUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrl());
        }
        stmt.bindLong(10, value.getTu());
        stmt.bindLong(11, value.getDlkb());
        stmt.bindLong(12, value.getUlkb());
      }
    };
    this.__preparedStmtOfDeleteByTs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemRecord WHERE ts = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ItemRecord";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<ItemRecord> itemRecordList) {
    // Room's guard against making this blocking call from inside a suspending transaction; it runs
    // before the transaction opens.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any row fails, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row. An empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfItemRecord.insert(itemRecordList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ItemRecord> getAll() {
    final String _sql = "SELECT * FROM ItemRecord";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Returns every row in no set order; the result list is presized from the cursor's row count.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemRecord _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemRecord(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when conversion throws, so the
      // query goes back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemRecord> getByAidDaily(final String pid, final long startTs, final long endTs, final int aid) {
    // One summed row per day from startTs; its ts is the start of that day.
    final String _sql = "SELECT MIN(id) AS id, bucket AS ts, type, mac, pid, aid, cid, g2id, url, SUM(tu) AS tu, SUM(dlkb) AS dlkb, SUM(ulkb) AS ulkb FROM (SELECT *, ? + (ts - ?) / 86400 * 86400 AS bucket FROM ItemRecord WHERE pid = ? AND ts >= ? AND ts < ? AND aid = ?) GROUP BY bucket ORDER BY bucket";
    // Placeholders 1 and 2 both take startTs and build the bucket. Integer division floors the
    // offset to whole days: with startTs 1000, a ts of 91000 gives 90000 / 86400 = 1, so the
    // bucket is 1000 + 86400 = 87400. The ts >= startTs filter keeps the offset from going
    // negative.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // MIN(id) is the only min or max aggregate in the query, so SQLite takes the bare columns
    // type, mac, cid, g2id and url from the row with the lowest id in each bucket.
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 3;
    // pid = NULL is never true in SQL, so a null pid gives an empty list, not the rows of every
    // profile.
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 5;
    _statement.bindLong(_argIndex, endTs);
    _argIndex = 6;
    // Binding is by index, so this order (bucket start twice, pid, range start, range end, aid)
    // has to match the SQL text exactly.
    _statement.bindLong(_argIndex, aid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // In each result, ts holds the bucket start rather than an original record time, and id is
      // the lowest id in that bucket. Days with no records produce no row.
      final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemRecord _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemRecord(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemRecord> getByAidHourly(final String pid, final long startTs, final long endTs, final int aid) {
    // One summed row per hour from startTs; its ts is the start of that hour.
    final String _sql = "SELECT MIN(id) AS id, bucket AS ts, type, mac, pid, aid, cid, g2id, url, SUM(tu) AS tu, SUM(dlkb) AS dlkb, SUM(ulkb) AS ulkb FROM (SELECT *, ? + (ts - ?) / 3600 * 3600 AS bucket FROM ItemRecord WHERE pid = ? AND ts >= ? AND ts < ? AND aid = ?) GROUP BY bucket ORDER BY bucket";
    // Bound the same way as the daily form, but buckets are 3600 seconds: with startTs 1000, a ts
    // of 8300 gives 7300 / 3600 = 2, so the bucket is 1000 + 7200 = 8200.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 3;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 5;
    _statement.bindLong(_argIndex, endTs);
    _argIndex = 6;
    // The last placeholder is aid; hours with no matching record are absent from the result rather
    // than returned as zeros.
    _statement.bindLong(_argIndex, aid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemRecord _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemRecord(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemRecord> getByUrlDaily(final String pid, final long startTs, final long endTs, final String url) {
    // Daily form filtered on url instead of aid. Buckets are 86400-second steps from startTs, and
    // the rows come back ordered by bucket.
    final String _sql = "SELECT MIN(id) AS id, bucket AS ts, type, mac, pid, aid, cid, g2id, url, SUM(tu) AS tu, SUM(dlkb) AS dlkb, SUM(ulkb) AS ulkb FROM (SELECT *, ? + (ts - ?) / 86400 * 86400 AS bucket FROM ItemRecord WHERE pid = ? AND ts >= ? AND ts < ? AND url = ?) GROUP BY bucket ORDER BY bucket";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 3;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 5;
    _statement.bindLong(_argIndex, endTs);
    _argIndex = 6;
    // A null url binds NULL, and url = NULL matches no row, so the result is empty.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemRecord _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemRecord(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemRecord> getByUrlHourly(final String pid, final long startTs, final long endTs, final String url) {
    // Hourly url form: one summed row for each 3600-second step from startTs that has records,
    // ordered by bucket.
    final String _sql = "SELECT MIN(id) AS id, bucket AS ts, type, mac, pid, aid, cid, g2id, url, SUM(tu) AS tu, SUM(dlkb) AS dlkb, SUM(ulkb) AS ulkb FROM (SELECT *, ? + (ts - ?) / 3600 * 3600 AS bucket FROM ItemRecord WHERE pid = ? AND ts >= ? AND ts < ? AND url = ?) GROUP BY bucket ORDER BY bucket";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 3;
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, startTs);
    _argIndex = 5;
    _statement.bindLong(_argIndex, endTs);
    _argIndex = 6;
    // As in the daily form, a null url leaves the result empty.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemRecord _item;
        _item = __entityCursorConverter_cnComVelrilorItemItemRecord(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ItemRecordCustom> getByTotal(final String pid, final long startTs, final long endTs) {
    // One total per type, app and URL; the "NET" total of the whole internet comes first.
    final String _sql = "SELECT ItemRecord.type, ItemRecord.aid, ItemRecord.g2id, ItemRecord.url, ItemApp.name, SUM(ItemRecord.tu) AS tu, SUM(ItemRecord.dlkb) + SUM(ItemRecord.ulkb) AS bandwidth FROM ItemRecord LEFT JOIN ItemApp ON ItemApp.aid = ItemRecord.aid WHERE ItemRecord.pid = ? AND ItemRecord.ts >= ? AND ItemRecord.ts < ? GROUP BY ItemRecord.type, ItemRecord.aid, ItemRecord.url ORDER BY ItemRecord.type = 'NET' DESC";
    // The LEFT JOIN keeps records whose aid has no ItemApp row and gives them a null name. Groups
    // are keyed by type, aid and url, so g2id and name come from one row of each group, and
    // bandwidth is the download sum plus the upload sum. ORDER BY type = 'NET' DESC sorts rows
    // where the test is 1 before rows where it is 0; order within each part is not set.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Placeholders are pid, startTs and endTs in that order. A null pid returns no rows.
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
      final List<ItemRecordCustom> _result = new ArrayList<ItemRecordCustom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ItemRecordCustom _item;
        // Uses the second converter because these rows carry name and bandwidth instead of the
        // entity's own columns.
        _item = __entityCursorConverter_cnComVelrilorItemItemRecordCustom(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByTs(final long ts) {
    // Deletes only rows whose ts exactly equals the argument; it does not delete a range.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTs.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, ts);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTs.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Empties the table in one transaction and leaves the table itself in place.
    __db.assertNotSuspendingTransaction();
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
   * Column indexes are looked up by name for every row. The aggregate queries must therefore keep
   * the aliases id, ts, tu, dlkb and ulkb, or getColumnIndexOrThrow throws.
   */
  private ItemRecord __entityCursorConverter_cnComVelrilorItemItemRecord(Cursor _cursor) {
    final ItemRecord _entity;
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
    final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
    final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
    final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
    final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfTu = CursorUtil.getColumnIndexOrThrow(_cursor, "tu");
    final int _cursorIndexOfDlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "dlkb");
    final int _cursorIndexOfUlkb = CursorUtil.getColumnIndexOrThrow(_cursor, "ulkb");
    final int _tmpId;
    // The id is read here but applied only after construction, because the constructor takes every
    // column except id.
    _tmpId = _cursor.getInt(_cursorIndexOfId);
    final long _tmpTs;
    _tmpTs = _cursor.getLong(_cursorIndexOfTs);
    final String _tmpType;
    // The string columns check isNull so that SQL NULL becomes a Java null; the int columns are
    // read directly.
    if (_cursor.isNull(_cursorIndexOfType)) {
      _tmpType = null;
    } else {
      _tmpType = _cursor.getString(_cursorIndexOfType);
    }
    final String _tmpMac;
    if (_cursor.isNull(_cursorIndexOfMac)) {
      _tmpMac = null;
    } else {
      _tmpMac = _cursor.getString(_cursorIndexOfMac);
    }
    final String _tmpPid;
    if (_cursor.isNull(_cursorIndexOfPid)) {
      _tmpPid = null;
    } else {
      _tmpPid = _cursor.getString(_cursorIndexOfPid);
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
    final int _tmpTu;
    _tmpTu = _cursor.getInt(_cursorIndexOfTu);
    final int _tmpDlkb;
    _tmpDlkb = _cursor.getInt(_cursorIndexOfDlkb);
    final int _tmpUlkb;
    _tmpUlkb = _cursor.getInt(_cursorIndexOfUlkb);
    // The argument order must match ItemRecord's constructor: ts, type, mac, pid, aid, cid, g2id,
    // url, tu, dlkb, ulkb.
    _entity = new ItemRecord(_tmpTs,_tmpType,_tmpMac,_tmpPid,_tmpAid,_tmpCid,_tmpG2id,_tmpUrl,_tmpTu,_tmpDlkb,_tmpUlkb);
    _entity.setId(_tmpId);
    return _entity;
  }

  /**
   * Reads the getByTotal row shape: type, aid, g2id, url, the joined app name, tu and the
   * bandwidth alias. Any query fed to this converter must supply all seven columns under these
   * names.
   */
  private ItemRecordCustom __entityCursorConverter_cnComVelrilorItemItemRecordCustom(Cursor _cursor) {
    final ItemRecordCustom _entity;
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfAid = CursorUtil.getColumnIndexOrThrow(_cursor, "aid");
    final int _cursorIndexOfG2id = CursorUtil.getColumnIndexOrThrow(_cursor, "g2id");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfTu = CursorUtil.getColumnIndexOrThrow(_cursor, "tu");
    final int _cursorIndexOfBandwidth = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidth");
    final String _tmpType;
    if (_cursor.isNull(_cursorIndexOfType)) {
      _tmpType = null;
    } else {
      _tmpType = _cursor.getString(_cursorIndexOfType);
    }
    final int _tmpAid;
    _tmpAid = _cursor.getInt(_cursorIndexOfAid);
    final int _tmpG2id;
    _tmpG2id = _cursor.getInt(_cursorIndexOfG2id);
    final String _tmpUrl;
    if (_cursor.isNull(_cursorIndexOfUrl)) {
      _tmpUrl = null;
    } else {
      _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
    }
    final String _tmpName;
    // The name is null for records whose aid had no ItemApp row under the LEFT JOIN.
    if (_cursor.isNull(_cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = _cursor.getString(_cursorIndexOfName);
    }
    final int _tmpTu;
    _tmpTu = _cursor.getInt(_cursorIndexOfTu);
    final int _tmpBandwidth;
    // bandwidth is the sum of the download and upload totals computed in the SQL, not a stored
    // column.
    _tmpBandwidth = _cursor.getInt(_cursorIndexOfBandwidth);
    _entity = new ItemRecordCustom(_tmpType,_tmpAid,_tmpG2id,_tmpUrl,_tmpName,_tmpTu,_tmpBandwidth);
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
