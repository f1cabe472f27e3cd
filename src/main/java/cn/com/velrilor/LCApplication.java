/*
 * Keeps the process's application object and its one Room database in static fields that onCreate
 * fills. onCreate records the instance first, then plants the release and file logging trees,
 * installs the chained crash handler, and builds the database last, so logging already works while
 * the database is set up. Other code reaches the database through getInstance().getDB(), which
 * only works once onCreate has run.
 */
package cn.com.velrilor;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.util.SharedPrefUtil;

import timber.log.Timber;

public
class LCApplication
        extends Application {
    private static LCApplication lcApplication;
    private static LCRoomDatabase lcRoomDatabase;

    public static LCApplication getInstance() {
        return lcApplication;
    }

    public LCRoomDatabase getDB() {
        return lcRoomDatabase;
    }

    public Context getContext() {
        return lcApplication.getApplicationContext();
    }

    /**
     * Room runs this only when it finds an existing database at version 5 to be upgraded to 6; it
     * adds the ItemTimelimits table keyed on aid, g2id and pid together, and a nullable
     * time_limits_enable column on ItemProfile.
     */
    static final Migration MIGRATION_5_6 = new Migration(5,6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `ItemTimelimits` (`aid` INTEGER NOT NULL, `g2id` INTEGER NOT NULL, `tu` INTEGER NOT NULL, `wktu` TEXT, `pid` TEXT NOT NULL, PRIMARY KEY(`aid`,`g2id`,`pid`))");
            database.execSQL("ALTER TABLE `ItemProfile` ADD COLUMN time_limits_enable INTEGER");
            SharedPrefUtil.removeLastUpdate();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lcApplication = this;
        Timber.plant(new LCReleaseTree(),new LCFileTree());
        // This handler logs, then passes the exception on to the previous default handler.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Timber.e(e);
            if (defaultHandler != null) defaultHandler.uncaughtException(thread, e);
        });
        lcRoomDatabase = Room.databaseBuilder(getApplicationContext(),
                LCRoomDatabase.class,
                "LCRoomDatabase"
        ).addMigrations(MIGRATION_5_6).build();
    }
}
