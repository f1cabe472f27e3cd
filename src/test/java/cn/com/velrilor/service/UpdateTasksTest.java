/*
 * Runs the four sync tasks (network, portal, box and usage) end to end under StandInRule. It
 * checks what each task leaves in the Room tables, the ItemPortal and ItemBox singletons, and the
 * shared preferences. Each test starts a task with a callback from callBack, waits in await until
 * that callback has stored a successful APIResult, then reads the results inside
 * StandInRule.offMain. The fields result and data are the hand-off from the task's callback to the
 * test thread. The usage test runs its task twice to show that a second sync adds nothing.
 */
package cn.com.velrilor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.StandInRule;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAvatar;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.util.SharedPrefUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The four sync tasks fill the tables and singletons from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTasksTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private LCRoomDatabase db;
    /**
     * AtomicReference makes the callback's writes visible to the test thread that polls them.
     */
    private final AtomicReference<APIResult> result = new AtomicReference<>();
    private final AtomicReference<Object[]> data = new AtomicReference<>();

    @Before
    public void setUp() {
        standIn.signIn();
        db = LCApplication.getInstance().getDB();
        // The network table is emptied before each test, so the network counts below see only what
        // this test's task wrote.
        StandInRule.offMain(() -> db.itemNetworkDao().deleteAll());
    }

    /**
     * result is cleared before the new callback is handed out, so await waits for this task and
     * not an earlier one. The callback sets data before result, so once result is seen, data is
     * already in place.
     */
    private AsyncTaskCallBack<APIResult> callBack() {
        result.set(null);
        return (apiResult, objects) -> {
            data.set(objects);
            result.set(apiResult);
        };
    }

    /**
     * Polls until a result arrives, then fails with the result's text unless it reports success.
     */
    private void await() {
        StandInRule.waitFor(() -> result.get() != null);
        assertTrue(result.get().toString(), result.get().isSuccess());
    }

    @Test
    public void updateNetwork() {
        new UpdateNetworkAsyncTask(callBack()).execute();
        await();
        StandInRule.offMain(() -> {
            // data[0] is the list the task passed to its callback, and it holds one network.
            List<?> networks = (List<?>) data.get()[0];
            assertEquals(1, networks.size());
            ItemNetwork network = db.itemNetworkDao().getById("n1");
            // the network shows the master AP's 5G SSID
            assertEquals("Home", network.getName());
            assertEquals("02:00:00:00:00:01", network.getMasterAP());
            // The network keeps both of its AP entries.
            assertEquals(2, network.getItemAPList().size());
        });
    }

    @Test
    public void updatePortalWithNetworks() {
        // The true argument goes with the WithNetworks case: after it, the network table holds one
        // row.
        new UpdatePortalAsyncTask(true, callBack()).execute();
        await();
        StandInRule.offMain(() -> {
            ItemPortal portal = ItemPortal.getInstance();
            assertTrue(portal.isOnline());
            assertTrue(portal.isLightEnable());
            assertEquals(36, portal.getItemWireless("5G").getChannel());
            assertEquals("Home-Guest", db.itemGuestDao().getAll().get(0).getName());
            assertEquals(1, db.itemNetworkDao().getAll().size());
        });
    }

    @Test
    public void updateBox() {
        new UpdateBoxAsyncTask(callBack()).execute();
        await();
        StandInRule.offMain(() -> {
            ItemBox box = ItemBox.getInstance();
            assertEquals("Living room", box.getName());
            assertEquals(100000, box.getQos().getQosDownloadSpeed());
            assertEquals(4, db.itemAppDao().getAll().size());
            assertEquals(2, db.itemProfileDao().getAll().size());
            // p1 reads back with only app 103 blocked.
            assertEquals(Collections.singletonList(103), db.itemProfileDao().getById("p1").getBlockedApps());
            assertEquals(2, db.itemBedtimeDao().getByPid("p1").size());
            assertEquals(1, db.itemTimelimitsDao().getByPid("p1").size());
            assertEquals(4, db.itemDeviceDao().getAll().size());
            ItemAvatar avatar = db.itemAvatarDao().getById("p1");
            assertEquals(1700000000L, avatar.getLastUpdate());
            // The avatar's lastUpdate is stored, and its image is written to a non-empty
            // profile/pp1_avatar.jpg under the files directory.
            assertTrue(new File(LCApplication.getInstance().getFilesDir(), "profile/pp1_avatar.jpg").length() > 0);
        });
    }

    @Test
    public void updateUsageTwiceAddsOnlyWhatIsNew() {
        new UpdateUsageAsyncTask(callBack()).execute();
        await();
        // The mark is in seconds and must lie within 1000 seconds of the current time.
        long mark = SharedPrefUtil.getSharedPref("PrefLastUpdateRecord", 0L);
        assertTrue(mark > System.currentTimeMillis() / 1000 - 1000);
        StandInRule.offMain(() -> {
            // 18 records (9 apps or sites, each with its NET total) over four pages, and the 4
            // current ones
            assertEquals(22, db.itemRecordDao().getAll().size());
            assertEquals(2, db.itemAlertDao().getByAid("p1", 0, Long.MAX_VALUE, 103).size());
            assertEquals(1, db.itemAlertDao().getByUrl("p1", 0, Long.MAX_VALUE, "casino.example").size());
        });

        // The second run keeps the same mark and record count, and no alert is added twice.
        new UpdateUsageAsyncTask(callBack()).execute();
        await();
        assertEquals(mark, SharedPrefUtil.getSharedPref("PrefLastUpdateRecord", 0L));
        StandInRule.offMain(() -> {
            assertEquals(22, db.itemRecordDao().getAll().size());
            assertEquals(2, db.itemAlertDao().getByAid("p1", 0, Long.MAX_VALUE, 103).size());
        });
    }
}
