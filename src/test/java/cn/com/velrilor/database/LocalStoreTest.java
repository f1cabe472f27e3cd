/*
 * Exercises the app's Room DAOs against the real SQLite file that LCApplication opens under
 * Robolectric. Each test writes rows, reads them back, updates them and deletes them, and the
 * grouped usage queries are checked against sums worked out by hand. Every DAO call is wrapped in
 * bg, which runs it on a fresh thread and waits for it, so each test reads as one straight
 * sequence of steps. All tests share the single database returned by
 * LCApplication.getInstance().getDB(). The migration test rewrites that file back to schema 5 and
 * reopens it through onCreate. The last test fills the tables through APIParser rather than
 * through the DAOs.
 */
package cn.com.velrilor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.item.ItemAlert;
import cn.com.velrilor.item.ItemAlertCustom;
import cn.com.velrilor.item.ItemApp;
import cn.com.velrilor.item.ItemAvatar;
import cn.com.velrilor.item.ItemBedtime;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemGuest;
import cn.com.velrilor.item.ItemMesh;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemRecord;
import cn.com.velrilor.item.ItemRecordCustom;
import cn.com.velrilor.item.ItemTimelimits;
import cn.com.velrilor.item.ItemVPN;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.SharedPrefUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local store through LCApplication's real Room database (SQLite under Robolectric). Room
 * refuses the main thread, so each step runs on a worker thread as the app's tasks do.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    /**
     * Base timestamp for the usage rows. Offsets of +3600 and +86400 push a row into the next hour
     * or day bucket, and negative or large offsets push it outside the query window.
     */
    private static final long T = 1_700_000_000L;

    /**
     * Runs job on a new thread and blocks in join until it ends, so Room's main-thread check is
     * never hit and the steps keep their order. Slot 0 takes the return value and slot 1 anything
     * thrown, and join makes both writes visible here. An Exception is rethrown unchanged. An
     * Error, such as a failed assert inside the job, is wrapped in a new AssertionError, so the
     * test still fails.
     */
    private static <V> V bg(Callable<V> job) throws Exception {
        Object[] out = new Object[2];
        Thread thread = new Thread(() -> {
            try {
                out[0] = job.call();
            } catch (Throwable e) {
                out[1] = e;
            }
        });
        thread.start();
        thread.join();
        if (out[1] instanceof Exception) throw (Exception) out[1];
        if (out[1] != null) throw new AssertionError(out[1]);
        @SuppressWarnings("unchecked") V v = (V) out[0];
        return v;
    }

    /**
     * Every call returns the application's one database, so DAOs taken in separate steps see the
     * same file, also after the migration test reopens it.
     */
    private static LCRoomDatabase db() {
        return LCApplication.getInstance().getDB();
    }

    @Test
    public void profilesOpenAtVersion6AndReadBackWithEmptyListsForNull() throws Exception {
        ItemProfileDao dao = db().itemProfileDao();
        ItemProfile full = new ItemProfile("p1", "Kid", 2, 1, false, true, Arrays.asList(240, 280),
                Arrays.asList("a.example"), Collections.emptyList(), Arrays.asList(7), null, true, null);
        ItemProfile bare = new ItemProfile("p2");
        List<ItemProfile> all = bg(() -> {
            dao.insert(Arrays.asList(full, bare));
            // update matches on id "p1", so the stored name becomes "Kid 2"; the repeat insert
            // just below must leave it that way.
            full.setName("Kid 2");
            dao.update(full);
            // OR IGNORE: the same id inserted again keeps the stored row
            dao.insert(Collections.singletonList(new ItemProfile("p1")));
            return dao.getAll();
        });
        // The open helper reports schema version 6, the same version the migration test upgrades
        // into.
        assertEquals(6, (int) bg(() -> db().getOpenHelper().getReadableDatabase().getVersion()));
        assertEquals(2, all.size());
        ItemProfile p1 = bg(() -> dao.getById("p1"));
        assertEquals("Kid 2", p1.getName());
        assertEquals(Arrays.asList(240, 280), p1.getBlockedCategories());
        assertEquals(Arrays.asList("a.example"), p1.getBlockedWebs());
        assertEquals(Arrays.asList(7), p1.getBlockedApps());
        assertTrue(p1.getAllowedApps().isEmpty());
        assertTrue(p1.getBedtimeEnable());
        // A Boolean flag passed as null stays null, while null lists are read back as empty lists.
        assertNull(p1.getTimeLimitsEnable());
        ItemProfile p2 = bg(() -> dao.getById("p2"));
        assertNull(p2.getName());
        assertTrue(p2.getBlockedWebs().isEmpty() && p2.getAllowedWebs().isEmpty() && p2.getBlockedCategories().isEmpty());
        // getById returns null for a deleted id rather than throwing.
        assertNull(bg(() -> {
            dao.deleteById("p2");
            return dao.getById("p2");
        }));
        assertTrue(bg(() -> {
            dao.deleteAll();
            return dao.getAll();
        }).isEmpty());
    }

    @Test
    public void usageQueriesSumPerBucketAndPutTheNetTotalFirst() throws Exception {
        ItemRecordDao records = db().itemRecordDao();
        ItemAlertDao alerts = db().itemAlertDao();
        bg(() -> {
            // The app row for aid 7 supplies "Chat", taken from the name JSON's DEFAULT key, which
            // the totals and alert counts join in as the show name.
            db().itemAppDao().insert(Collections.singletonList(new ItemApp(7, 1, 240, 5, 2, "{\"DEFAULT\":\"Chat\"}")));
            records.insert(Arrays.asList(
                    new ItemRecord(T + 100, "APP", "m1", "p1", 7, 1, 240, null, 10, 100, 10),
                    new ItemRecord(T + 200, "APP", "m2", "p1", 7, 1, 240, null, 5, 50, 5),
                    new ItemRecord(T + 3700, "APP", "m1", "p1", 7, 1, 240, null, 7, 70, 7),
                    new ItemRecord(T + 90000, "APP", "m1", "p1", 7, 1, 240, null, 1, 1, 1),
                    new ItemRecord(T - 10, "APP", "m1", "p1", 7, 1, 240, null, 99, 99, 99),
                    new ItemRecord(T + 300, "APP", "m3", "p2", 7, 1, 240, null, 99, 99, 99),
                    new ItemRecord(T + 400, "WEB", "m1", "p1", 0, 0, 153, "b.example", 3, 30, 3),
                    new ItemRecord(T + 100, "NET", "m1", "p1", 0, 0, 0, null, 20, 200, 20),
                    new ItemRecord(T + 3700, "NET", "m1", "p1", 0, 0, 0, null, 8, 80, 8)));
            alerts.insert(Arrays.asList(
                    new ItemAlert(T + 10, "AVC", 7, 1, 240, null, 1, "p1"),
                    new ItemAlert(T + 20, "AVC", 7, 1, 240, null, 2, "p1"),
                    new ItemAlert(T + 30, "WCF", 0, 0, 153, "b.example", 1, "p1"),
                    new ItemAlert(T + 40, "AVC", 7, 1, 240, null, 1, "p2")));
            return null;
        });

        // Hourly for p1 and aid 7: T+100 and T+200 share the first bucket, giving tu 10+5=15 and
        // bandwidth 100+10+50+5=165. T+3700 alone makes the second bucket, with 7.
        List<ItemRecord> hourly = bg(() -> records.getByAidHourly("p1", T, T + 86400, 7));
        assertEquals(2, hourly.size());
        // T is 800 seconds past a whole multiple of 3600, so a first bucket starting exactly at T
        // shows buckets are counted from the start argument.
        assertEquals(T, hourly.get(0).getTs());
        assertEquals(15, hourly.get(0).getTu());
        assertEquals(165, hourly.get(0).getDlkb() + hourly.get(0).getUlkb());
        assertEquals(T + 3600, hourly.get(1).getTs());
        assertEquals(7, hourly.get(1).getTu());
        // Daily over two days: the three first-day rows sum to 10+5+7=22. T+90000 is past T+86400,
        // so it opens the second bucket at T+86400.
        List<ItemRecord> daily = bg(() -> records.getByAidDaily("p1", T, T + 2 * 86400, 7));
        assertEquals(2, daily.size());
        assertEquals(22, daily.get(0).getTu());
        assertEquals(T + 86400, daily.get(1).getTs());
        assertEquals(3, (int) bg(() -> records.getByUrlHourly("p1", T, T + 86400, "b.example")).get(0).getTu());

        // NET sorts first, with tu 20+8=28 and bandwidth 200+20+80+8=308. APP (22, the same rows
        // as the daily sum) and WEB (30+3=33) may come in either order, which the loop allows for.
        List<ItemRecordCustom> totals = bg(() -> records.getByTotal("p1", T, T + 86400));
        assertEquals("NET", totals.get(0).getType());
        assertEquals(28, totals.get(0).getTu());
        assertEquals(308, totals.get(0).getBandwidthKBytes());
        assertEquals(3, totals.size());
        for (ItemRecordCustom total : totals.subList(1, 3)) {
            if (total.getType().equals("APP")) {
                assertEquals(22, total.getTu());
                assertEquals("Chat", total.getShowName());
            } else {
                assertEquals("b.example", total.getUrl());
                assertEquals(33, total.getBandwidthKBytes());
            }
        }

        // The two p1 AVC alerts for aid 7 give a count of 2, not the 1+2=3 their next-to-last
        // fields would sum to. The p2 alert is left out.
        List<ItemAlertCustom> byAid = bg(() -> alerts.getByAidCount("p1", T, T + 86400));
        assertEquals(1, byAid.size());
        assertEquals(2, byAid.get(0).getCountTotal());
        assertEquals("Chat", byAid.get(0).getShowName());
        List<ItemAlertCustom> byUrl = bg(() -> alerts.getByUrlCount("p1", T, T + 86400));
        assertEquals(1, byUrl.size());
        assertEquals("b.example", byUrl.get(0).getUrl());
        assertEquals(2, bg(() -> alerts.getByAid("p1", T, T + 86400, 7)).size());
        assertEquals(1, bg(() -> alerts.getByUrl("p1", T, T + 86400, "b.example")).size());
        // A window starting at T+25 is past both aid-7 alerts, at T+10 and T+20, so nothing
        // matches.
        assertEquals(0, bg(() -> alerts.getByAid("p1", T + 25, T + 86400, 7)).size());

        // deleteByTs removes every row with exactly that ts, here the APP row and the NET row at
        // T+100, which leaves 9-2=7.
        assertEquals(7, bg(() -> {
            records.deleteByTs(T + 100);
            return records.getAll();
        }).size());
        bg(() -> {
            records.deleteAll();
            alerts.deleteAll();
            return null;
        });
        assertTrue(bg(() -> records.getAll()).isEmpty());
        // The widest window, 0 to Long.MAX_VALUE, shows that deleteAll emptied the alert table.
        assertTrue(bg(() -> alerts.getByUrlCount("p1", 0, Long.MAX_VALUE)).isEmpty());
    }

    @Test
    public void appQueriesFilterByInLists() throws Exception {
        ItemAppDao dao = db().itemAppDao();
        bg(() -> {
            dao.insert(Arrays.asList(new ItemApp(1, 100, 240, 9, 0, "a"), new ItemApp(2, 100, 280, 8, 1, "b"),
                    new ItemApp(3, 37000, 300, 7, 1, "c"), new ItemApp(4, 200, 300, 6, 1, "d"),
                    new ItemApp(5, 200, 310, 5, 1, "e")));
            return null;
        });
        // Only ids present in the table come back, and an empty id array gives an empty list.
        assertEquals(Arrays.asList(1, 4), bg(() -> dao.getExistAids(new int[]{1, 4, 99})));
        assertTrue(bg(() -> dao.getExistAids(new int[0])).isEmpty());
        assertEquals("b", bg(() -> dao.getByAid(2)).getName());
        assertNull(bg(() -> dao.getByAid(99)));
        assertEquals(2, bg(() -> dao.getByAids(new int[]{2, 3})).size());
        // The expected lists are built with the one-argument constructor, so these comparisons
        // rely on ItemApp.equals treating them as equal to the stored rows.
        assertEquals(Arrays.asList(new ItemApp(1), new ItemApp(2)), bg(() -> dao.getByG2ids(new int[]{240, 280})));
        // apps outside the listed g2ids and outside the filtered categories (cid 37000 ...)
        assertEquals(Arrays.asList(new ItemApp(4), new ItemApp(5)),
                bg(() -> dao.getByFilterOutIds(new int[]{240, 280, 0}, Constants.CATEGORY_FILTER)));
        // Apps 4 and 5 give g2ids 300 and 310. App 3 also has g2id 300 but is filtered by its cid,
        // and 300 appears only once.
        assertEquals(Arrays.asList(300, 310),
                bg(() -> dao.getOtherG2ids(new int[]{240, 280, 0}, Constants.CATEGORY_FILTER)));
        // Apps 2, 3, 4 and 5 have 1 as their fifth argument, and the category filter then drops
        // app 3.
        assertEquals(Arrays.asList(new ItemApp(2), new ItemApp(4), new ItemApp(5)),
                bg(() -> dao.getByQos(1, Constants.CATEGORY_FILTER)));
        assertTrue(bg(() -> {
            dao.deleteAll();
            return dao.getAll();
        }).isEmpty());
    }

    @Test
    public void profileSchedulesAndAvatarsReadBack() throws Exception {
        ItemBedtimeDao bedtimes = db().itemBedtimeDao();
        ItemTimelimitsDao limits = db().itemTimelimitsDao();
        ItemAvatarDao avatars = db().itemAvatarDao();
        bg(() -> {
            // Bedtime times are minutes from midnight: 21*60+30=1290 runs to 7*60=420 on the next
            // morning.
            bedtimes.insert(Arrays.asList(new ItemBedtime(Arrays.asList(0, 6), 21 * 60 + 30, 7 * 60, "p1"),
                    new ItemBedtime(Arrays.asList(1), 22 * 60, 8 * 60, "p2")));
            limits.insert(Arrays.asList(new ItemTimelimits(0, 240, 60, Arrays.asList(1, 2, 3, 4, 5, 6, 7), "p1"),
                    new ItemTimelimits(7, 240, 30, null, "p1"), new ItemTimelimits(0, 240, 10, null, "p2")));
            // same aid, g2id and pid: replaces
            limits.insert(Collections.singletonList(new ItemTimelimits(7, 240, 45, null, "p1")));
            avatars.insert(Collections.singletonList(new ItemAvatar("p1", 5L)));
            return null;
        });
        List<ItemBedtime> p1Bedtimes = bg(() -> bedtimes.getByPid("p1"));
        assertEquals(1, p1Bedtimes.size());
        assertEquals(Arrays.asList(0, 6), p1Bedtimes.get(0).getDays());
        // The hour and minute are 1290/60=21 and 1290%60=30.
        assertEquals(21, p1Bedtimes.get(0).getFromHour());
        assertEquals(30, p1Bedtimes.get(0).getFromMinute());
        // The id is generated on insert, so it is above zero although none was given.
        assertTrue(p1Bedtimes.get(0).getId() > 0);
        // Deleting p1's schedules leaves only p2's single row.
        assertEquals(1, bg(() -> {
            bedtimes.deleteByPid("p1");
            return bedtimes.getAll();
        }).size());

        // p1 keeps its aid-0 and aid-7 rows. The repeated aid-7 insert replaced the first one, so
        // tu reads 45.
        assertEquals(2, bg(() -> limits.getByPid("p1")).size());
        assertEquals(45, bg(() -> limits.getByAid(7)).getTu());
        // wktu stored as null reads back as an empty list, while the aid-0 row keeps all seven
        // entries.
        assertTrue(bg(() -> limits.getByAid(7)).getWktu().isEmpty());
        assertEquals(7, bg(() -> limits.getByG2id(240)).getWktu().size());
        bg(() -> {
            limits.update(new ItemTimelimits(7, 240, 50, Arrays.asList(1), "p1"));
            // deleteByAidAndG2id(0, 240) removes the aid-0 rows of both p1 and p2, so only the
            // aid-7 row with the updated tu 50 remains.
            limits.deleteByAidAndG2id(0, 240);
            return null;
        });
        assertEquals(50, bg(() -> limits.getAll()).get(0).getTu());
        assertEquals(1, bg(() -> limits.getAll()).size());
        assertTrue(bg(() -> {
            limits.deleteByPid("p1");
            return limits.getAll();
        }).isEmpty());

        bg(() -> {
            avatars.update(new ItemAvatar("p1", 9L));
            return null;
        });
        // update on the same pid replaces lastUpdate 5 with 9.
        assertEquals(9L, bg(() -> avatars.getById("p1")).getLastUpdate());
    }

    @Test
    public void portalTablesReadBack() throws Exception {
        ItemDeviceDao devices = db().itemDeviceDao();
        ItemDevice old = new ItemDevice("aa:01", "host", null, "Linux", "computer", null, "Acme", null, "10.0.0.2", "eth",
                null, 100L, null, false, "p1");
        ItemDevice recent = new ItemDevice("aa:02", null, "Tab", null, "tablet", null, null, null, null, "wifi",
                2, 200L, null, null, "p2");
        bg(() -> {
            devices.insert(Arrays.asList(old, recent));
            // old is moved to p2 and written back, so getByPid("p2") later finds both devices.
            old.setPid("p2");
            devices.update(Collections.singletonList(old));
            return null;
        });
        List<ItemDevice> all = bg(() -> devices.getAll());
        // getAll lists aa:02 first; it was built with 200L, where aa:01 has 100L.
        assertEquals("aa:02", all.get(0).getMac());
        assertEquals("Tab", all.get(0).getShowName());
        // The internet-disable flag passed as null stays null.
        assertNull(all.get(0).getInternetDisable());
        assertEquals("Acme", bg(() -> devices.getByMac("aa:01")).getVendor());
        assertEquals(2, bg(() -> devices.getByPid("p2")).size());
        assertEquals(1, bg(() -> {
            devices.deleteByMac("aa:01");
            return devices.getAll();
        }).size());

        ItemNetworkDao networks = db().itemNetworkDao();
        // Each access point is stored as a JSON string, and getMasterAP returns the mac found in
        // this entry.
        String ap = "{\"id\":\"1\",\"mac\":\"AA:BB:CC:DD:EE:FF\",\"name\":\"n\",\"meshMode\":\"controller\"}";
        bg(() -> {
            networks.insert(Collections.singletonList(new ItemNetwork("n1", "Home", Collections.singletonList(ap))));
            // update matches on "n1" and replaces the name, so the network reads back as "Home 2".
            networks.update(Collections.singletonList(new ItemNetwork("n1", "Home 2", Collections.singletonList(ap))));
            return null;
        });
        ItemNetwork network = bg(() -> networks.getById("n1"));
        assertEquals("Home 2", network.getName());
        assertEquals("AA:BB:CC:DD:EE:FF", network.getMasterAP());

        ItemGuestDao guests = db().itemGuestDao();
        ItemMeshDao meshes = db().itemMeshDao();
        ItemVPNDao vpns = db().itemVPNDao();
        bg(() -> {
            guests.insert(Collections.singletonList(new ItemGuest("g1", "Guest", "secret12", "wpa2")));
            guests.update(Collections.singletonList(new ItemGuest("g1", "Guest 2", "secret12", "wpa2")));
            meshes.insert(Collections.singletonList(new ItemMesh("aa:03", "connected", "10.0.0.3", "aa:04", "wifi", "-50")));
            vpns.insert(Collections.singletonList(new ItemVPN("Office", "me", "pw", "10.1.1.1", "pptp", true)));
            return null;
        });
        assertEquals("Guest 2", bg(() -> guests.getAll()).get(0).getName());
        // The mesh node built with status "connected" reports online.
        assertTrue(bg(() -> meshes.getAll()).get(0).isOnline());
        ItemVPN vpn = bg(() -> vpns.getAll()).get(0);
        assertTrue(vpn.getId() > 0);
        assertEquals("me", vpn.getUserName());
        // vpn was read back with its generated id, so the update finds that row and stores enable
        // as false.
        vpn.setEnable(false);
        bg(() -> {
            vpns.update(Collections.singletonList(vpn));
            return null;
        });
        assertFalse(bg(() -> vpns.getAll()).get(0).isEnable());
        bg(() -> {
            // The vpn is deleted by the id read back; the other tables are emptied whole.
            vpns.deleteById(vpn.getId());
            guests.deleteAll();
            meshes.deleteAll();
            networks.deleteById("n1");
            devices.deleteAll();
            return null;
        });
        assertTrue(bg(() -> vpns.getAll()).isEmpty() && bg(() -> guests.getAll()).isEmpty()
                && bg(() -> meshes.getAll()).isEmpty() && bg(() -> networks.getAll()).isEmpty()
                && bg(() -> devices.getAll()).isEmpty());
    }

    @Test
    public void version5FileIsUpgradedByMigration5To6() throws Exception {
        // A schema-6 profile row is saved and the database is closed, so the file can be opened
        // directly below.
        bg(() -> {
            db().itemProfileDao().insert(Collections.singletonList(new ItemProfile("p1", "Kid", null, null, null, null,
                    null, null, null, null, null, true, null)));
            db().close();
            return null;
        });
        // turn the file back into schema 5: no ItemTimelimits, no ItemProfile.time_limits_enable
        SQLiteDatabase file = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("LCRoomDatabase").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        file.execSQL("DROP TABLE ItemTimelimits");
        file.execSQL("ALTER TABLE ItemProfile DROP COLUMN time_limits_enable");
        // Version 5 makes the next open treat the file as old and run the 5-to-6 migration.
        file.setVersion(5);
        file.close();
        // A nonzero marker, so the assertion at the end can show it was reset.
        SharedPrefUtil.putSharedPref("PrefLastUpdateBox", 42L);

        LCApplication.getInstance().onCreate();
        // After onCreate runs again, the old row is still readable through the DAO.
        ItemProfile kid = bg(() -> db().itemProfileDao().getById("p1"));
        assertEquals("Kid", kid.getName());
        // The re-added column is null for the row that existed before the migration.
        assertNull(kid.getTimeLimitsEnable());
        assertEquals(6, (int) bg(() -> db().getOpenHelper().getReadableDatabase().getVersion()));
        assertEquals(1, bg(() -> {
            // The recreated ItemTimelimits table accepts rows again.
            db().itemTimelimitsDao().insert(Collections.singletonList(new ItemTimelimits(0, 240, 5, null, "p1")));
            return db().itemTimelimitsDao().getAll();
        }).size());
        // After the upgrade, PrefLastUpdateBox reads 0 instead of 42.
        assertEquals(0L, SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L));
    }

    @Test
    public void boxBodyFillsProfileScheduleAndDeviceTables() throws Exception {
        // p1 blocks apps 7 and 99, has two bedtime entries (the second without days) and two time
        // limits. p2 has only a name, and one device is listed.
        String body = "{\"data\":{\"name\":\"box\",\"version\":\"1.2\",\"qos\":{\"qos_enable\":true,\"qos_download_speed\":100},"
                + "\"profiles\":[{\"id\":\"p1\",\"name\":\"Kid\",\"internet_disable\":false,\"blocked_apps\":[7,99],"
                + "\"bed_time_enable\":true,\"bed_time\":[{\"days\":[0,6],\"from\":1290,\"to\":420},{\"from\":1,\"to\":2}],"
                + "\"time_limits\":[{\"aid\":0,\"g2id\":240,\"tu\":60,\"wktu\":[1,2]},{\"aid\":7,\"g2id\":240,\"tu\":30}]},"
                + "{\"id\":\"p2\",\"name\":\"Guest\"}],"
                + "\"devices\":[{\"mac\":\"aa:01\",\"host_name\":\"pc\",\"last_active\":100,\"pid\":\"p1\"}]}}";
        bg(() -> {
            // Only aid 7 is in the app table. An unrelated device row is stored first so the
            // result shows how the device table ends up.
            db().itemAppDao().insert(Collections.singletonList(new ItemApp(7, 1, 240, 5, 2, "chat")));
            db().itemDeviceDao().insert(Collections.singletonList(new ItemDevice("old:mac")));
            return null;
        });
        // The parser writes to the database, so it also runs through bg; the returned box takes
        // its name from data.name.
        assertEquals("box", bg(() -> APIParser.parseGetBoxRelatedAll(new APIResult(200, body, null))).getName());

        ItemProfile kid = bg(() -> db().itemProfileDao().getById("p1"));
        // blocked app ids are kept only where the app table holds them
        assertEquals(Collections.singletonList(7), kid.getBlockedApps());
        assertTrue(kid.getBedtimeEnable());
        assertTrue(bg(() -> db().itemProfileDao().getById("p2")).getBlockedApps().isEmpty());
        List<ItemBedtime> bedtimes = bg(() -> db().itemBedtimeDao().getByPid("p1"));
        // Only the entry with days is stored; the one from 1 to 2 without days is not.
        assertEquals(1, bedtimes.size());
        assertEquals(Arrays.asList(0, 6), bedtimes.get(0).getDays());
        assertEquals(1290, bedtimes.get(0).getFrom());
        List<ItemTimelimits> limits = bg(() -> db().itemTimelimitsDao().getByPid("p1"));
        assertEquals(2, limits.size());
        assertNotNull(bg(() -> db().itemTimelimitsDao().getByAid(7)));
        List<ItemDevice> devices = bg(() -> db().itemDeviceDao().getAll());
        // old:mac is gone and only aa:01 remains, showing host_name "pc" as its name.
        assertEquals(1, devices.size());
        assertEquals("pc", devices.get(0).getShowName());
        assertEquals("aa:01", devices.get(0).getMac());
    }
}
