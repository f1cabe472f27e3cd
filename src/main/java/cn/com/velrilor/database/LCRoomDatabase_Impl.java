/*
 * Fills in the abstract LCRoomDatabase with a twelve-table SQLite schema run through Room.
 * createOpenHelper builds the callback that creates, drops, opens and validates those tables, and
 * each DAO accessor lazily builds one DAO bound to this database. On first open createAllTables
 * runs and then onCreate; on every open onOpen stores the connection and starts invalidation
 * tracking before user callbacks run. After a version change, Room either migrates and then checks
 * every live table in onValidateSchema, or, with no migration path and destructive migration
 * allowed, calls dropAllTables and recreates everything. The twelve table names repeated in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables
 * must stay in step.
 */
package cn.com.velrilor.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Suppresses unchecked and deprecation warnings for the raw Room API calls below. The class is
 * final, so no other code can override the schema callbacks or DAO accessors.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LCRoomDatabase_Impl extends LCRoomDatabase {
  // Each DAO field starts null and is set at most once by its accessor under the lock on this
  // object. volatile makes a fully built DAO visible to threads that read the field without taking
  // that lock.
  private volatile ItemAlertDao _itemAlertDao;

  private volatile ItemAppDao _itemAppDao;

  private volatile ItemAvatarDao _itemAvatarDao;

  private volatile ItemBedtimeDao _itemBedtimeDao;

  private volatile ItemTimelimitsDao _itemTimelimitsDao;

  private volatile ItemDeviceDao _itemDeviceDao;

  private volatile ItemGuestDao _itemGuestDao;

  private volatile ItemMeshDao _itemMeshDao;

  private volatile ItemNetworkDao _itemNetworkDao;

  private volatile ItemProfileDao _itemProfileDao;

  private volatile ItemRecordDao _itemRecordDao;

  private volatile ItemVPNDao _itemVPNDao;

  // Called by Room during database setup. It wraps the schema delegate in a RoomOpenHelper, so
  // version checks, creation and validation all pass through the callbacks defined here, then
  // hands that callback to the configured factory.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 passed to the delegate is the schema version. The two hash strings passed after the
    // delegate are the identity hash of this schema and a legacy hash. RoomOpenHelper compares
    // them with the hash stored in room_master_table to detect a schema that changed without a
    // version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Runs only when the database file is first created, or after dropAllTables during
      // destructive migration. IF NOT EXISTS keeps each statement harmless if a table is already
      // there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // An AUTOINCREMENT id means SQLite assigns a rising key whenever an insert leaves id
        // unset. The NOT NULL INTEGER columns must match the notNull flags checked in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemAlert` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ts` INTEGER NOT NULL, `type` TEXT, `aid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `g2id` INTEGER NOT NULL, `url` TEXT, `attempts` INTEGER NOT NULL, `pid` TEXT)");
        // aid is a plain INTEGER primary key without AUTOINCREMENT, so callers supply it.
        // Inserting a second row with the same aid conflicts with the existing row instead of
        // adding a new one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemApp` (`aid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `g2id` INTEGER NOT NULL, `pop` INTEGER NOT NULL, `qos` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`aid`))");
        // A TEXT primary key, so each id string appears at most once. last_update cannot be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemAvatar` (`id` TEXT NOT NULL, `last_update` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // from and to are SQL keywords, so the backtick quoting on every column name is what lets
        // these two be used as column names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemBedtime` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `days` TEXT, `from` INTEGER NOT NULL, `to` INTEGER NOT NULL, `pid` TEXT)");
        // The composite key (aid, g2id, pid) allows one row per combination. pid is NOT NULL here
        // because SQLite lets a non-INTEGER primary key column hold NULL unless it is declared NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemTimelimits` (`aid` INTEGER NOT NULL, `g2id` INTEGER NOT NULL, `tu` INTEGER NOT NULL, `wktu` TEXT, `pid` TEXT NOT NULL, PRIMARY KEY(`aid`, `g2id`, `pid`))");
        // Rows are keyed by mac. Every column except mac may be null, including the INTEGER
        // columns, so the matching entity fields must accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemDevice` (`mac` TEXT NOT NULL, `host_name` TEXT, `nick_name` TEXT, `os` TEXT, `type` TEXT, `customized_type` TEXT, `vendor` TEXT, `model` TEXT, `ip` TEXT, `iface` TEXT, `customized_priority` INTEGER, `last_active` INTEGER, `deleted_at` INTEGER, `internet_disable` INTEGER, `pid` TEXT, PRIMARY KEY(`mac`))");
        // One row per id string. All other columns are optional TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemGuest` (`id` TEXT NOT NULL, `name` TEXT, `password` TEXT, `security` TEXT, PRIMARY KEY(`id`))");
        // Keyed by mac like ItemDevice, but kept as its own table with no foreign key between the
        // two.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemMesh` (`mac` TEXT NOT NULL, `state` TEXT, `ip` TEXT, `upstreamMac` TEXT, `mediumType` TEXT, `rssi` TEXT, PRIMARY KEY(`mac`))");
        // Keyed by a TEXT id. apList is held as a single TEXT column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemNetwork` (`id` TEXT NOT NULL, `name` TEXT, `apList` TEXT, PRIMARY KEY(`id`))");
        // Thirteen columns keyed by id. The flags and lists are nullable INTEGER and TEXT, so an
        // unset value stays null instead of defaulting to zero or an empty string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemProfile` (`id` TEXT NOT NULL, `name` TEXT, `avatar_meta` INTEGER, `layout_type` INTEGER, `internet_disable` INTEGER, `management_enable` INTEGER, `blocked_categories` TEXT, `blocked_webs` TEXT, `allowed_webs` TEXT, `blocked_apps` TEXT, `allowed_apps` TEXT, `bed_time_enable` INTEGER, `time_limits_enable` INTEGER, PRIMARY KEY(`id`))");
        // Shares the auto-assigned id layout of ItemAlert and adds mac, tu, dlkb and ulkb. The
        // numeric columns are NOT NULL, so inserts must always supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ts` INTEGER NOT NULL, `type` TEXT, `mac` TEXT, `pid` TEXT, `aid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `g2id` INTEGER NOT NULL, `url` TEXT, `tu` INTEGER NOT NULL, `dlkb` INTEGER NOT NULL, `ulkb` INTEGER NOT NULL)");
        // enable is the only NOT NULL column besides the auto-assigned id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemVPN` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `oldname` TEXT, `username` TEXT, `password` TEXT, `server` TEXT, `proto` TEXT, `enable` INTEGER NOT NULL)");
        // room_master_table holds one bookkeeping row that RoomOpenHelper reads on open to check
        // the schema identity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single row on its fixed id instead of adding a second
        // one. The hash written here must equal the first hash passed to RoomOpenHelper, or the
        // next open reports an identity mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '929ac274c7cb328357c8d1bed06d5b9d')");
      }

      // Used only on destructive migration. It drops every entity table but leaves
      // room_master_table, which createAllTables then overwrites. Callbacks are told only after
      // all drops have run.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ItemAlert`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemApp`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemAvatar`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemBedtime`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemTimelimits`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemDevice`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemGuest`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemMesh`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemNetwork`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemProfile`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemVPN`");
        // mCallbacks is null when the builder registered no callbacks, so the loop is skipped
        // entirely.
        if (mCallbacks != null) {
          // The size is read once before the loop, and each callback gets the same connection in
          // registration order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Lets registered callbacks react to the loss of all data before the tables are
            // created again.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables has built the schema, so registered callbacks can seed rows
      // into existing tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Same null guard as in dropAllTables: with no registered callbacks nothing runs.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each callback receives the same freshly created database.
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including right after creation or migration.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned first so that the tracker set up next, and any callback that
        // reaches the database, sees the open connection.
        mDatabase = _db;
        // Sets up the invalidation tracker on this connection before callbacks run, so writes made
        // inside onOpen callbacks are already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks run last, after the connection and the tracker are both in place.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migration steps. DBUtil.dropFtsSyncTriggers removes Room's FTS content-sync
      // triggers so migrations can alter tables freely.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: this schema declares no FTS tables or views, so nothing needs rebuilding after
      // migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the live schema against the expected one, table by table in a fixed order. It stops
      // at the first mismatch and returns false with an Expected/Found message, so only one bad
      // table is reported at a time. It returns true only when all twelve match.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's initial capacity equals the nine columns declared for ItemAlert in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsItemAlert = new HashMap<String, TableInfo.Column>(9);
        // The arguments are name, SQL type, notNull, primary-key position, default value and
        // origin. Position 1 marks id as the first and only key column, while 0 means a column is
        // not part of the key.
        _columnsItemAlert.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true because ts is declared NOT NULL. If a migration leaves it nullable,
        // equals fails for this table.
        _columnsItemAlert.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // type is nullable TEXT, matching its plain TEXT declaration.
        _columnsItemAlert.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("g2id", new TableInfo.Column("g2id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAlert.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // pid is nullable here, while ItemTimelimits requires it. Each table is compared
        // separately, so this difference is allowed.
        _columnsItemAlert.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: this table expects no foreign keys or declared indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemAlert = new HashSet<TableInfo.Index>(0);
        // Holds the expected shape that is compared with the table as it exists on disk.
        final TableInfo _infoItemAlert = new TableInfo("ItemAlert", _columnsItemAlert, _foreignKeysItemAlert, _indicesItemAlert);
        // TableInfo.read builds a TableInfo for ItemAlert by querying the live database.
        final TableInfo _existingItemAlert = TableInfo.read(_db, "ItemAlert");
        // A mismatch in any column's type, nullability or key position makes equals false. For
        // example, a table without attempts leaves the found map at eight entries against the nine
        // expected.
        if (!_infoItemAlert.equals(_existingItemAlert)) {
          // The message names the table and, in parentheses, its entity class, then prints both
          // shapes so the difference can be read off directly.
          return new RoomOpenHelper.ValidationResult(false, "ItemAlert(cn.com.velrilor.item.ItemAlert).\n"
                  + " Expected:\n" + _infoItemAlert + "\n"
                  + " Found:\n" + _existingItemAlert);
        }
        // Six columns. aid carries key position 1 and has no AUTOINCREMENT, matching its CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsItemApp = new HashMap<String, TableInfo.Column>(6);
        _columnsItemApp.put("aid", new TableInfo.Column("aid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemApp.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemApp.put("g2id", new TableInfo.Column("g2id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // pop and qos are NOT NULL integers, so their notNull flag is true.
        _columnsItemApp.put("pop", new TableInfo.Column("pop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemApp.put("qos", new TableInfo.Column("qos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemApp.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemApp = new TableInfo("ItemApp", _columnsItemApp, _foreignKeysItemApp, _indicesItemApp);
        // Reads the live ItemApp table for comparison.
        final TableInfo _existingItemApp = TableInfo.read(_db, "ItemApp");
        // Returns on the first difference, so ItemAvatar and later tables are checked only after
        // ItemApp matches.
        if (!_infoItemApp.equals(_existingItemApp)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemApp(cn.com.velrilor.item.ItemApp).\n"
                  + " Expected:\n" + _infoItemApp + "\n"
                  + " Found:\n" + _existingItemApp);
        }
        // Two columns: a TEXT key id and a required last_update integer.
        final HashMap<String, TableInfo.Column> _columnsItemAvatar = new HashMap<String, TableInfo.Column>(2);
        _columnsItemAvatar.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemAvatar.put("last_update", new TableInfo.Column("last_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemAvatar = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemAvatar = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemAvatar = new TableInfo("ItemAvatar", _columnsItemAvatar, _foreignKeysItemAvatar, _indicesItemAvatar);
        final TableInfo _existingItemAvatar = TableInfo.read(_db, "ItemAvatar");
        // Any mismatch in ItemAvatar ends validation here.
        if (!_infoItemAvatar.equals(_existingItemAvatar)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemAvatar(cn.com.velrilor.item.ItemAvatar).\n"
                  + " Expected:\n" + _infoItemAvatar + "\n"
                  + " Found:\n" + _existingItemAvatar);
        }
        // Five columns. The expected names from and to are written without quotes, since quoting
        // matters only inside SQL text.
        final HashMap<String, TableInfo.Column> _columnsItemBedtime = new HashMap<String, TableInfo.Column>(5);
        _columnsItemBedtime.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemBedtime.put("days", new TableInfo.Column("days", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // from and to are NOT NULL integers in the table, so notNull is true for both.
        _columnsItemBedtime.put("from", new TableInfo.Column("from", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemBedtime.put("to", new TableInfo.Column("to", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemBedtime.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemBedtime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemBedtime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemBedtime = new TableInfo("ItemBedtime", _columnsItemBedtime, _foreignKeysItemBedtime, _indicesItemBedtime);
        final TableInfo _existingItemBedtime = TableInfo.read(_db, "ItemBedtime");
        // A mismatch in ItemBedtime ends validation here.
        if (!_infoItemBedtime.equals(_existingItemBedtime)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemBedtime(cn.com.velrilor.item.ItemBedtime).\n"
                  + " Expected:\n" + _infoItemBedtime + "\n"
                  + " Found:\n" + _existingItemBedtime);
        }
        // Five columns, three of them in the composite key.
        final HashMap<String, TableInfo.Column> _columnsItemTimelimits = new HashMap<String, TableInfo.Column>(5);
        // Key positions 1, 2 and 3 for aid, g2id and pid follow the order in PRIMARY KEY(aid,
        // g2id, pid). If that order changed, for example to (pid, aid, g2id), the positions read
        // from disk would differ and validation would fail.
        _columnsItemTimelimits.put("aid", new TableInfo.Column("aid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemTimelimits.put("g2id", new TableInfo.Column("g2id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // tu is not part of the key, so its position is 0.
        _columnsItemTimelimits.put("tu", new TableInfo.Column("tu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemTimelimits.put("wktu", new TableInfo.Column("wktu", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // pid is the third key column and NOT NULL, matching its declaration.
        _columnsItemTimelimits.put("pid", new TableInfo.Column("pid", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemTimelimits = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemTimelimits = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemTimelimits = new TableInfo("ItemTimelimits", _columnsItemTimelimits, _foreignKeysItemTimelimits, _indicesItemTimelimits);
        final TableInfo _existingItemTimelimits = TableInfo.read(_db, "ItemTimelimits");
        // A mismatch in ItemTimelimits ends validation here.
        if (!_infoItemTimelimits.equals(_existingItemTimelimits)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemTimelimits(cn.com.velrilor.item.ItemTimelimits).\n"
                  + " Expected:\n" + _infoItemTimelimits + "\n"
                  + " Found:\n" + _existingItemTimelimits);
        }
        // Fifteen columns. Only mac, the key, is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsItemDevice = new HashMap<String, TableInfo.Column>(15);
        // mac alone is the key, at position 1.
        _columnsItemDevice.put("mac", new TableInfo.Column("mac", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("host_name", new TableInfo.Column("host_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("os", new TableInfo.Column("os", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("customized_type", new TableInfo.Column("customized_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("vendor", new TableInfo.Column("vendor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("iface", new TableInfo.Column("iface", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // customized_priority is INTEGER but nullable, unlike the NOT NULL integers of other
        // tables.
        _columnsItemDevice.put("customized_priority", new TableInfo.Column("customized_priority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("last_active", new TableInfo.Column("last_active", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemDevice.put("internet_disable", new TableInfo.Column("internet_disable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // pid is the last nullable column.
        _columnsItemDevice.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemDevice = new TableInfo("ItemDevice", _columnsItemDevice, _foreignKeysItemDevice, _indicesItemDevice);
        final TableInfo _existingItemDevice = TableInfo.read(_db, "ItemDevice");
        // A mismatch in ItemDevice ends validation here.
        if (!_infoItemDevice.equals(_existingItemDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemDevice(cn.com.velrilor.item.ItemDevice).\n"
                  + " Expected:\n" + _infoItemDevice + "\n"
                  + " Found:\n" + _existingItemDevice);
        }
        // Four TEXT columns keyed by id.
        final HashMap<String, TableInfo.Column> _columnsItemGuest = new HashMap<String, TableInfo.Column>(4);
        _columnsItemGuest.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemGuest.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemGuest.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemGuest.put("security", new TableInfo.Column("security", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemGuest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemGuest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemGuest = new TableInfo("ItemGuest", _columnsItemGuest, _foreignKeysItemGuest, _indicesItemGuest);
        final TableInfo _existingItemGuest = TableInfo.read(_db, "ItemGuest");
        // A mismatch in ItemGuest ends validation here.
        if (!_infoItemGuest.equals(_existingItemGuest)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemGuest(cn.com.velrilor.item.ItemGuest).\n"
                  + " Expected:\n" + _infoItemGuest + "\n"
                  + " Found:\n" + _existingItemGuest);
        }
        // Six columns keyed by mac. upstreamMac and mediumType keep their camel-case names in SQL.
        final HashMap<String, TableInfo.Column> _columnsItemMesh = new HashMap<String, TableInfo.Column>(6);
        _columnsItemMesh.put("mac", new TableInfo.Column("mac", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemMesh.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemMesh.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemMesh.put("upstreamMac", new TableInfo.Column("upstreamMac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemMesh.put("mediumType", new TableInfo.Column("mediumType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // rssi is stored as TEXT, not INTEGER, so the expected type is TEXT.
        _columnsItemMesh.put("rssi", new TableInfo.Column("rssi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemMesh = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemMesh = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemMesh = new TableInfo("ItemMesh", _columnsItemMesh, _foreignKeysItemMesh, _indicesItemMesh);
        final TableInfo _existingItemMesh = TableInfo.read(_db, "ItemMesh");
        // A mismatch in ItemMesh ends validation here.
        if (!_infoItemMesh.equals(_existingItemMesh)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemMesh(cn.com.velrilor.item.ItemMesh).\n"
                  + " Expected:\n" + _infoItemMesh + "\n"
                  + " Found:\n" + _existingItemMesh);
        }
        // Three columns keyed by id.
        final HashMap<String, TableInfo.Column> _columnsItemNetwork = new HashMap<String, TableInfo.Column>(3);
        _columnsItemNetwork.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemNetwork.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemNetwork.put("apList", new TableInfo.Column("apList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemNetwork = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemNetwork = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemNetwork = new TableInfo("ItemNetwork", _columnsItemNetwork, _foreignKeysItemNetwork, _indicesItemNetwork);
        final TableInfo _existingItemNetwork = TableInfo.read(_db, "ItemNetwork");
        // A mismatch in ItemNetwork ends validation here.
        if (!_infoItemNetwork.equals(_existingItemNetwork)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemNetwork(cn.com.velrilor.item.ItemNetwork).\n"
                  + " Expected:\n" + _infoItemNetwork + "\n"
                  + " Found:\n" + _existingItemNetwork);
        }
        // Thirteen columns. Every column except the id key is nullable.
        final HashMap<String, TableInfo.Column> _columnsItemProfile = new HashMap<String, TableInfo.Column>(13);
        _columnsItemProfile.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // avatar_meta and the other INTEGER flags below are nullable, so notNull is false.
        _columnsItemProfile.put("avatar_meta", new TableInfo.Column("avatar_meta", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("layout_type", new TableInfo.Column("layout_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("internet_disable", new TableInfo.Column("internet_disable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("management_enable", new TableInfo.Column("management_enable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("blocked_categories", new TableInfo.Column("blocked_categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("blocked_webs", new TableInfo.Column("blocked_webs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("allowed_webs", new TableInfo.Column("allowed_webs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("blocked_apps", new TableInfo.Column("blocked_apps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("allowed_apps", new TableInfo.Column("allowed_apps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("bed_time_enable", new TableInfo.Column("bed_time_enable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemProfile.put("time_limits_enable", new TableInfo.Column("time_limits_enable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemProfile = new TableInfo("ItemProfile", _columnsItemProfile, _foreignKeysItemProfile, _indicesItemProfile);
        final TableInfo _existingItemProfile = TableInfo.read(_db, "ItemProfile");
        // A mismatch in ItemProfile ends validation here.
        if (!_infoItemProfile.equals(_existingItemProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemProfile(cn.com.velrilor.item.ItemProfile).\n"
                  + " Expected:\n" + _infoItemProfile + "\n"
                  + " Found:\n" + _existingItemProfile);
        }
        // Twelve columns with an auto-assigned id key, the widest of the record-style tables.
        final HashMap<String, TableInfo.Column> _columnsItemRecord = new HashMap<String, TableInfo.Column>(12);
        _columnsItemRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("g2id", new TableInfo.Column("g2id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // tu, dlkb and ulkb are NOT NULL integers, matching their CREATE declarations.
        _columnsItemRecord.put("tu", new TableInfo.Column("tu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("dlkb", new TableInfo.Column("dlkb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemRecord.put("ulkb", new TableInfo.Column("ulkb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemRecord = new TableInfo("ItemRecord", _columnsItemRecord, _foreignKeysItemRecord, _indicesItemRecord);
        final TableInfo _existingItemRecord = TableInfo.read(_db, "ItemRecord");
        // A mismatch in ItemRecord ends validation here.
        if (!_infoItemRecord.equals(_existingItemRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemRecord(cn.com.velrilor.item.ItemRecord).\n"
                  + " Expected:\n" + _infoItemRecord + "\n"
                  + " Found:\n" + _existingItemRecord);
        }
        // Eight columns with an auto-assigned id key.
        final HashMap<String, TableInfo.Column> _columnsItemVPN = new HashMap<String, TableInfo.Column>(8);
        _columnsItemVPN.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("oldname", new TableInfo.Column("oldname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("server", new TableInfo.Column("server", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemVPN.put("proto", new TableInfo.Column("proto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // enable is the only required column after id.
        _columnsItemVPN.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemVPN = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemVPN = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemVPN = new TableInfo("ItemVPN", _columnsItemVPN, _foreignKeysItemVPN, _indicesItemVPN);
        final TableInfo _existingItemVPN = TableInfo.read(_db, "ItemVPN");
        // ItemVPN is the last table checked.
        if (!_infoItemVPN.equals(_existingItemVPN)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemVPN(cn.com.velrilor.item.ItemVPN).\n"
                  + " Expected:\n" + _infoItemVPN + "\n"
                  + " Found:\n" + _existingItemVPN);
        }
        // Reached only when all twelve tables matched. The null message signals success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "929ac274c7cb328357c8d1bed06d5b9d", "e16a84328692a44195bac1d53922deca");
    // The builder gets the context, the database name and the callback above. A null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the helper that actually opens the SQLite file, so the same
    // callback works with any SupportSQLiteOpenHelper implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that records which tables change so observers can be told to re-query.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because this schema has no FTS tables with shadow tables to map back to their content
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because no views are declared, so no view-to-table dependencies exist.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists all twelve tables to observe. A table added to the schema but missing here would
    // change without notifying its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ItemAlert","ItemApp","ItemAvatar","ItemBedtime","ItemTimelimits","ItemDevice","ItemGuest","ItemMesh","ItemNetwork","ItemProfile","ItemRecord","ItemVPN");
  }

  // Deletes every row of all twelve tables while keeping the tables, then compacts the file.
  @Override
  public void clearAllTables() {
    // Fails on the main thread, because the deletes and the VACUUM below can block for a long
    // time.
    super.assertNotMainThread();
    // Opens a writable connection, which may run creation or migration first if the database was
    // not yet open.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Starts the transaction through the database object, so all twelve deletes either commit
      // together or roll back together.
      super.beginTransaction();
      // No table declares foreign keys, so the order of these deletes cannot break a constraint.
      _db.execSQL("DELETE FROM `ItemAlert`");
      _db.execSQL("DELETE FROM `ItemApp`");
      _db.execSQL("DELETE FROM `ItemAvatar`");
      _db.execSQL("DELETE FROM `ItemBedtime`");
      _db.execSQL("DELETE FROM `ItemTimelimits`");
      _db.execSQL("DELETE FROM `ItemDevice`");
      _db.execSQL("DELETE FROM `ItemGuest`");
      _db.execSQL("DELETE FROM `ItemMesh`");
      _db.execSQL("DELETE FROM `ItemNetwork`");
      _db.execSQL("DELETE FROM `ItemProfile`");
      _db.execSQL("DELETE FROM `ItemRecord`");
      _db.execSQL("DELETE FROM `ItemVPN`");
      // Marks the transaction to commit. If any delete threw, this is skipped and endTransaction
      // rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing only when it was marked successful.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file before VACUUM. The
      // returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had an outer transaction open, the
      // rows are still deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells Room which type converter classes each DAO needs, so missing converters show up when the
  // database is built.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are the DAO interfaces and values are the converter lists their implementations report.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ItemAlertDao.class, ItemAlertDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemAppDao.class, ItemAppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemAvatarDao.class, ItemAvatarDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemBedtimeDao.class, ItemBedtimeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemTimelimitsDao.class, ItemTimelimitsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemDeviceDao.class, ItemDeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemGuestDao.class, ItemGuestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemMeshDao.class, ItemMeshDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemNetworkDao.class, ItemNetworkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemProfileDao.class, ItemProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemRecordDao.class, ItemRecordDao_Impl.getRequiredConverters());
    // All twelve DAOs are registered, in the same order as their tables.
    _typeConvertersMap.put(ItemVPNDao.class, ItemVPNDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked locking: a non-null field returns without taking a lock. Otherwise the field is
  // checked again under the lock, so two racing threads still get one shared instance.
  @Override
  public ItemAlertDao itemAlertDao() {
    // Fast path after the first call: the volatile read sees the fully built DAO.
    if (_itemAlertDao != null) {
      return _itemAlertDao;
    } else {
      // Locks on this database object, the same lock every other accessor uses, so first-time DAO
      // creation is serialized across all of them.
      synchronized(this) {
        // Re-checks inside the lock, since another thread may have set the field between the first
        // check and acquiring the lock.
        if(_itemAlertDao == null) {
          // The DAO is given this database so its queries use the same connection and invalidation
          // tracker.
          _itemAlertDao = new ItemAlertDao_Impl(this);
        }
        // Returns from inside the lock, whether this call or an earlier one built the DAO.
        return _itemAlertDao;
      }
    }
  }

  // Same lazy single-instance pattern for the ItemApp DAO. Repeated calls return one object.
  @Override
  public ItemAppDao itemAppDao() {
    if (_itemAppDao != null) {
      return _itemAppDao;
    } else {
      synchronized(this) {
        if(_itemAppDao == null) {
          _itemAppDao = new ItemAppDao_Impl(this);
        }
        return _itemAppDao;
      }
    }
  }

  // Same lazy pattern. The first caller builds the ItemAvatar DAO and later callers reuse it.
  @Override
  public ItemAvatarDao itemAvatarDao() {
    if (_itemAvatarDao != null) {
      return _itemAvatarDao;
    } else {
      synchronized(this) {
        if(_itemAvatarDao == null) {
          _itemAvatarDao = new ItemAvatarDao_Impl(this);
        }
        return _itemAvatarDao;
      }
    }
  }

  // Same lazy pattern for the ItemBedtime DAO, guarded by the shared lock on this object.
  @Override
  public ItemBedtimeDao itemBedtimeDao() {
    if (_itemBedtimeDao != null) {
      return _itemBedtimeDao;
    } else {
      synchronized(this) {
        if(_itemBedtimeDao == null) {
          _itemBedtimeDao = new ItemBedtimeDao_Impl(this);
        }
        return _itemBedtimeDao;
      }
    }
  }

  // Same lazy pattern for the ItemTimelimits DAO.
  @Override
  public ItemTimelimitsDao itemTimelimitsDao() {
    if (_itemTimelimitsDao != null) {
      return _itemTimelimitsDao;
    } else {
      synchronized(this) {
        if(_itemTimelimitsDao == null) {
          _itemTimelimitsDao = new ItemTimelimitsDao_Impl(this);
        }
        return _itemTimelimitsDao;
      }
    }
  }

  // Same lazy pattern for the ItemDevice DAO.
  @Override
  public ItemDeviceDao itemDeviceDao() {
    if (_itemDeviceDao != null) {
      return _itemDeviceDao;
    } else {
      synchronized(this) {
        if(_itemDeviceDao == null) {
          _itemDeviceDao = new ItemDeviceDao_Impl(this);
        }
        return _itemDeviceDao;
      }
    }
  }

  // Same lazy pattern for the ItemGuest DAO.
  @Override
  public ItemGuestDao itemGuestDao() {
    if (_itemGuestDao != null) {
      return _itemGuestDao;
    } else {
      synchronized(this) {
        if(_itemGuestDao == null) {
          _itemGuestDao = new ItemGuestDao_Impl(this);
        }
        return _itemGuestDao;
      }
    }
  }

  // Same lazy pattern for the ItemMesh DAO.
  @Override
  public ItemMeshDao itemMeshDao() {
    if (_itemMeshDao != null) {
      return _itemMeshDao;
    } else {
      synchronized(this) {
        if(_itemMeshDao == null) {
          _itemMeshDao = new ItemMeshDao_Impl(this);
        }
        return _itemMeshDao;
      }
    }
  }

  // Same lazy pattern for the ItemNetwork DAO.
  @Override
  public ItemNetworkDao itemNetworkDao() {
    if (_itemNetworkDao != null) {
      return _itemNetworkDao;
    } else {
      synchronized(this) {
        if(_itemNetworkDao == null) {
          _itemNetworkDao = new ItemNetworkDao_Impl(this);
        }
        return _itemNetworkDao;
      }
    }
  }

  // Same lazy pattern for the ItemProfile DAO.
  @Override
  public ItemProfileDao itemProfileDao() {
    if (_itemProfileDao != null) {
      return _itemProfileDao;
    } else {
      synchronized(this) {
        if(_itemProfileDao == null) {
          _itemProfileDao = new ItemProfileDao_Impl(this);
        }
        return _itemProfileDao;
      }
    }
  }

  // Same lazy pattern for the ItemRecord DAO.
  @Override
  public ItemRecordDao itemRecordDao() {
    if (_itemRecordDao != null) {
      return _itemRecordDao;
    } else {
      synchronized(this) {
        if(_itemRecordDao == null) {
          _itemRecordDao = new ItemRecordDao_Impl(this);
        }
        return _itemRecordDao;
      }
    }
  }

  // Same lazy pattern for the ItemVPN DAO, the last of the twelve accessors.
  @Override
  public ItemVPNDao itemVPNDao() {
    if (_itemVPNDao != null) {
      return _itemVPNDao;
    } else {
      synchronized(this) {
        if(_itemVPNDao == null) {
          _itemVPNDao = new ItemVPNDao_Impl(this);
        }
        return _itemVPNDao;
      }
    }
  }
}
