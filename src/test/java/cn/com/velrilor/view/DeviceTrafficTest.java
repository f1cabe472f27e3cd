/*
 * Drives MainActivity under Robolectric from its home tiles into the device list, device details,
 * traffic summary, real-time, priority and app-priority pages. It checks what they show and what
 * they write to the Room device table and the cached ItemBox QoS. Every test enters through
 * openFromHome, which signs in, builds the activity and waits for the device badge before tapping
 * a tile. Later helpers always look views up in whichever fragment currently fills fl_content.
 * Page loads run on AsyncTask and post results to the main looper, so every check goes through
 * waitFor, which alternates looper frames with short real sleeps. The activity controller is the
 * only state shared between a test and tearDown.
 */
package cn.com.velrilor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.StandInRule;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemQos;
import cn.com.velrilor.item.ItemQosAppPriority;
import cn.com.velrilor.util.SharedPrefUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device pages and the traffic-management pages, driven from the home tiles against the
 * stand-in (seed: bob-laptop 0a0000000103 owned by Bob, online, priority 2; a plug offline).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTrafficTest {
    /**
     * MAC of the seeded laptop, in the form the device table is looked up by; the details page
     * shows it colon-separated, as the first test asserts.
     */
    private static final String BOB = "0a0000000103";

    /**
     * Supplies signIn and BOX_ID; several tests remove PrefBoxId to make the app's requests fail,
     * and one puts BOX_ID back.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set only by openFromHome, so a test that fails before launching leaves it null and tearDown
     * skips it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        // Pages of earlier test classes may leave AsyncTasks running; these pages queue behind them.
        CountDownLatch free = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order, so this countDown runs
        // only after every earlier task is done; setUp fails if that takes over 90 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(free::countDown);
        assertTrue("AsyncTask queue busy", free.await(90, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        // Stopping the pages cancels their polling tasks, which would hold AsyncTask's queue.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void deviceListMarksOnlineDevicesAndOpensDetails() {
        DeviceFragment page = openFromHome(R.id.iv_device, DeviceFragment.class);
        RecyclerView rv = view(R.id.rv_content);
        // Four rows: three online devices and the offline plug, matching the Online and Offline
        // counts below.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals(3, count(rv, R.id.tv_time, "Online"));
        assertEquals(1, count(rv, R.id.tv_time, "Offline"));

        // The row is looked up because the list order comes from the adapter; a -1 result would
        // make tapRow fail on a null child.
        tapRow(rv, row(rv, R.id.tv_name, "bob-laptop"));
        waitPage(DeviceInformationFragment.class);
        waitFor(() -> "bob-laptop".equals(text(R.id.tv_name)));
        assertEquals("Bob", text(R.id.tv_owner));
        assertEquals("0a:00:00:00:01:03", text(R.id.layout_mac, R.id.tv_value));
    }

    @Test
    public void deviceDetailsPatchEachField() {
        openDetails("bob-laptop");

        click(R.id.layout_name);
        EditText input = dialog().findViewById(R.id.et_input);
        assertEquals("bob-laptop", input.getText().toString());
        input.setText("Bob PC");
        positive();
        waitFor(() -> "Bob PC".equals(text(R.id.tv_name)));

        // The owner dialog ends with "no owner", which is stored as an empty pid.
        click(R.id.layout_owner);
        // -1 picks the last row of the owner dialog, the no-owner entry.
        choose(-1);
        waitFor(() -> activity.getString(R.string.gen_unassigned).equals(text(R.id.tv_owner)));
        assertEquals("", device(BOB).getPid());

        click(R.id.layout_type);
        // Row 7 of the type dialog is the one that stores customizedType Tablet, as the assertion
        // below shows.
        choose(7);
        waitFor(() -> activity.getString(R.string.device_type_tablet).equals(text(R.id.layout_type, R.id.tv_value)));
        assertEquals("Tablet", device(BOB).getCustomizedType());

        click(R.id.layout_priority);
        // Row 4 of the device priority dialog stores 4, which the page shows as Low.
        choose(4);
        waitFor(() -> "Low".equals(text(R.id.layout_priority, R.id.tv_value)));
        assertEquals(4, (int) device(BOB).getCustomizedPriority());

        // press rather than click, because the switch listener acts only while the switch reports
        // pressed; the wait then polls the table until the patch lands.
        press(R.id.sc_internet);
        waitFor(() -> device(BOB).getInternetDisable());

        // An online device's action opens its real-time traffic.
        click(R.id.b_action);
        // The page change and its name label arrive separately, so each is awaited.
        waitPage(TrafficManagementRealTimeFragment.class);
        waitFor(() -> "Bob PC".equals(text(R.id.tv_name)));
    }

    @Test
    public void ownerDialogSavedWithoutAChoiceKeepsAnOwnerWhoseProfileIsGone() {
        openFromHome(R.id.iv_device, DeviceFragment.class);
        RecyclerView rv = view(R.id.rv_content);
        waitFor(() -> row(rv, R.id.tv_name, "bob-laptop") >= 0);
        // The profile is deleted on a worker thread after the list loads, so the details page then
        // holds a device whose pid matches no stored profile.
        db(() -> {
            LCApplication.getInstance().getDB().itemProfileDao().deleteById("p2"); // Bob's profile
            return null;
        });
        tapRow(rv, row(rv, R.id.tv_name, "bob-laptop"));
        waitPage(DeviceInformationFragment.class);
        waitFor(() -> "bob-laptop".equals(text(R.id.tv_name)));
        click(R.id.layout_owner);
        // No row is picked before saving, so the assertion checks that the stored pid is kept
        // rather than cleared.
        positive();
        assertEquals("p2", device(BOB).getPid());
    }

    @Test
    public void offlineDeviceIsForgotten() {
        // For the offline plug the action button offers forget instead of real-time traffic.
        openDetails("Plug device");
        assertEquals(activity.getString(R.string.device_forget_this_device), text(R.id.b_action));
        click(R.id.b_action);
        waitPage(DeviceFragment.class);
        // Forgetting both returns to the list and deletes the row, after which the list shrinks
        // from four rows to three.
        assertNull(device("0a0000000104"));
        RecyclerView rv = view(R.id.rv_content);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
    }

    @Test
    public void trafficPagePollsAndSwitchesQos() {
        openFromHome(R.id.b_qos, TrafficManagementFragment.class);
        // Every flow of every device is summed: 5200 + 40 + 900 + 12000 + 30 + 700 kbps down.
        waitFor(() -> "18.9".equals(text(R.id.tv_download)));
        // Totals are shown as kbps divided by 1000 to one decimal: the 18870 kbps summed above
        // becomes 18.9.
        assertEquals("3.7", text(R.id.tv_upload));
        // The download limit is shown as whole Mbps.
        assertEquals("100000 Mbps", text(R.id.layout_download, R.id.tv_value));
        CompoundButton enable = view(R.id.sc_enable);
        assertTrue(enable.isChecked());

        press(R.id.sc_gaming);
        // Gaming mode disables the priority row, so both the cached flag and the row state are
        // awaited.
        waitFor(() -> ItemBox.getInstance().getQos().isQosGamingMode() && !view(R.id.layout_priority).isEnabled());

        // Without a box the patch fails, and the switch goes back; the cached box keeps QoS on.
        SharedPrefUtil.removeSharedPref("PrefBoxId");
        // With no box id the disable request fails, so the switch is expected back in the checked
        // state.
        press(R.id.sc_enable);
        waitFor(enable::isChecked);
        assertTrue(ItemBox.getInstance().getQos().isQosEnable());
    }

    @Test
    public void bandwidthInputIsClampedToOneAnd2097150() {
        openFromHome(R.id.b_qos, TrafficManagementFragment.class);
        // Waits for the loaded limit so the dialog is opened over real values.
        waitFor(() -> "100000 Mbps".equals(text(R.id.layout_download, R.id.tv_value)));

        // 0 is below the allowed range and must be stored and shown as 1.
        click(R.id.layout_download);
        ((EditText) dialog().findViewById(R.id.et_input)).setText("0");
        positive();
        waitFor(() -> ItemBox.getInstance().getQos().getQosDownloadSpeed() == 1);
        waitFor(() -> "1 Mbps".equals(text(R.id.layout_download, R.id.tv_value)));

        // A value above the upper bound is stored and shown as the bound, 2097150.
        click(R.id.layout_upload);
        ((EditText) dialog().findViewById(R.id.et_input)).setText("99999999");
        positive();
        waitFor(() -> ItemBox.getInstance().getQos().getQosUploadSpeed() == 2097150);
        waitFor(() -> "2097150 Mbps".equals(text(R.id.layout_upload, R.id.tv_value)));
    }

    @Test
    public void realTimeMergesGeneralTrafficAndSwitchesDevice() {
        openFromHome(R.id.b_qos, TrafficManagementFragment.class);
        click(R.id.tv_details);
        waitPage(TrafficManagementRealTimeFragment.class);
        RecyclerView rv = view(R.id.rv_content);
        // Five rows, the first being the merged general row.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // The unknown app (aid 0) goes to the general row first; the flow idle for 120 s is left
        // out of the list and of the totals.
        assertEquals(activity.getString(R.string.network_traffic_real_time_general_traffic), rowText(rv, 0, R.id.tv_name));
        assertEquals("40 Kbps", rowText(rv, 0, R.id.tv_status));
        // With the idle flow left out, the real-time total reads 18.2 instead of the summary
        // page's 18.9.
        assertEquals("18.2", text(R.id.tv_download));

        click(R.id.tv_switch);
        // tv_switch replaces the list view with the bar chart.
        assertEquals(View.VISIBLE, view(R.id.bar_chart).getVisibility());

        click(R.id.rl_choose);
        // dialogRow finds the laptop among the dialog's attached rows; choose then selects it and
        // saves.
        choose(dialogRow("bob-laptop"));
        waitFor(() -> "bob-laptop".equals(text(R.id.tv_name)));
        // The owner is looked up by the device's String profile id.
        assertEquals("Bob", text(R.id.tv_owner));
        // Choosing one device narrows the page to its flows: three rows and 12.9 down.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && "12.9".equals(text(R.id.tv_download)));
    }

    @Test
    public void realTimeRowsCloseTheirIconFiles() throws IOException {
        // One-byte icon files for aids 0 and 101 to 104, so every row has a file to open when
        // bound.
        icons(0, 101, 102, 103, 104);
        openFromHome(R.id.b_qos, TrafficManagementFragment.class);
        click(R.id.tv_details);
        waitPage(TrafficManagementRealTimeFragment.class);
        RecyclerView rv = view(R.id.rv_content);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // Twenty rebinds of five rows would open 100 files if every bind leaked one; the bound of
        // 10 leaves room for unrelated descriptors.
        assertTrue(filesLeftOpenByRebinding(rv) < 10);
    }

    @Test
    public void priorityRowsPatchCategoryAndDevice() {
        RecyclerView rv = openPriorities();
        tapRow(rv, 3);  // "normal", priority 3
        choose(0);      // Highest
        // Choosing Highest stores 1 for the normal category in the cached QoS.
        waitFor(() -> ItemBox.getInstance().getQos().getQosPriority().getNormal() == 1);
        waitFor(() -> "Highest".equals(rowText(rv, 3, R.id.tv_value)));

        tapRow(rv, row(rv, R.id.tv_name, "bob-laptop"));
        choose(4);
        waitFor(() -> device(BOB).getCustomizedPriority() == 4);
        // The row is looked up again because the rebinding can move the laptop's row.
        waitFor(() -> "Low".equals(rowText(rv, row(rv, R.id.tv_name, "bob-laptop"), R.id.tv_time)));
    }

    @Test
    public void priorityResetsRestoreCategoriesEmptyAppsAndZeroDevices() {
        RecyclerView rv = openPriorities();
        // Row 2 is the streaming category; choose(3) stores 4 for it.
        tapRow(rv, 2);
        choose(3);
        waitFor(() -> ItemBox.getInstance().getQos().getQosPriority().getStreaming() == 4);

        // Row 0 is a reset entry that asks for confirmation; tapRowForDialog taps until that
        // dialog shows.
        tapRowForDialog(rv, 0);
        positive();
        waitFor(() -> ItemBox.getInstance().getQos().getQosPriority().getStreaming() == 2);
        ItemQos qos = ItemBox.getInstance().getQos();
        // After the category reset the five values read 1,2,3,4,4 in game, streaming, normal,
        // file, p2p order.
        assertEquals("1,2,3,4,4", qos.getQosPriority().getGame() + "," + qos.getQosPriority().getStreaming() + ","
                + qos.getQosPriority().getNormal() + "," + qos.getQosPriority().getFile() + "," + qos.getQosPriority().getP2p());

        // Row 6 resets the app overrides, leaving the app priority list empty.
        tapRowForDialog(rv, 6);
        positive();
        waitFor(() -> ItemBox.getInstance().getQos().getQosAppPriority().isEmpty());

        // Row 8 resets device priorities; each poll rereads the whole device table on a worker
        // thread and requires every value to be 0.
        tapRowForDialog(rv, 8);
        positive();
        waitFor(() -> {
            for (ItemDevice device : db(() -> LCApplication.getInstance().getDB().itemDeviceDao().getAll())) {
                if (device.getCustomizedPriority() != 0) return false;
            }
            return true;
        });
    }

    @Test
    public void priorityRowsTakeTapsAgainAfterAFailedLoad() {
        RecyclerView rv = openPriorities();
        TrafficManagementPriorityFragment page = (TrafficManagementPriorityFragment) current();
        SharedPrefUtil.removeSharedPref("PrefBoxId");
        // Without a box id the reload fails and the page shows 9 rows instead of the 12 of a full
        // load.
        page.refreshViewData();
        waitFor(() -> rv.getAdapter().getItemCount() == 9);
        tapRow(rv, 3);
        // In the failed state the tap must not leave a dialog showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        SharedPrefUtil.putSharedPref("PrefBoxId", StandInRule.BOX_ID);
        // With the box id back, a reload restores the full list and the same tap opens the dialog
        // again.
        page.refreshViewData();
        waitFor(() -> rv.getAdapter().getItemCount() > 9);
        tapRow(rv, 3);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void appPrioritiesSearchOverrideAndApply() {
        RecyclerView rv = openAppPriorities();

        ((EditText) view(R.id.et_search)).setText("video");
        // idle lets the search filter run before the rows are counted.
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        // Arena Game (category 1) is listed within category 2, and found once.
        ((EditText) view(R.id.et_search)).setText("arena");
        idle();
        // Arena Game is found once, though it is listed under a category other than its own.
        assertEquals(1, rv.getAdapter().getItemCount());
        ((EditText) view(R.id.et_search)).setText("");
        idle();

        // Arena Game has an override; "auto" (row 0) removes it.
        int arena = row(rv, R.id.tv_name, "Arena Game");
        // tv_manual is visible on a row that has a saved override.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(arena).itemView.findViewById(R.id.tv_manual).getVisibility());
        tapRow(rv, arena);
        choose(0);
        tapRow(rv, row(rv, R.id.tv_name, "Video Stream"));
        choose(4);
        // b_apply is in the activity rather than the page's view, hence the activity form of
        // click.
        click(activity, R.id.b_apply);
        waitPage(TrafficManagementPriorityFragment.class);
        // The single saved override is aid 101 at priority 4: the Arena override is gone and the
        // Video Stream edit is kept.
        List<ItemQosAppPriority> apps = ItemBox.getInstance().getQos().getQosAppPriority();
        assertEquals(1, apps.size());
        assertEquals(101, apps.get(0).getAid());
        assertEquals(4, apps.get(0).getPriority());
    }

    @Test
    public void appPriorityEditStaysUnsavedWhenItsSaveFails() {
        RecyclerView rv = openAppPriorities();
        tapRow(rv, row(rv, R.id.tv_name, "Video Stream"));
        choose(4);
        // Without a box the save fails: the page stays, and so does the unsaved edit's button.
        SharedPrefUtil.removeSharedPref("PrefBoxId");
        click(activity, R.id.b_apply);
        // After the failed save the apply button is awaited visible again.
        waitFor(() -> activity.findViewById(R.id.b_apply).getVisibility() == View.VISIBLE);
        assertTrue(current() instanceof TrafficManagementAppPriorityFragment);
    }

    @Test
    public void appPriorityRowsCloseTheirIconFiles() throws IOException {
        icons(101, 102, 103, 104);
        // Four app icons, checked against the same bound of 10 extra descriptors as the real-time
        // rows.
        assertTrue(filesLeftOpenByRebinding(openAppPriorities()) < 10);
    }

    @Test
    public void speedTestOpensFromTrafficPage() {
        openFromHome(R.id.b_qos, TrafficManagementFragment.class);
        click(R.id.tv_speedtest);
        // The test checks only that the page is reached and resumed.
        waitPage(SpeedtestFragment.class);
    }

    // ------------------------------------------------------------------ driving the app

    private <T extends Fragment> T openFromHome(int tile, Class<T> page) {
        // Signing in before the activity is built means the home starts with an account.
        standIn.signIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waiting for the device badge makes sure the home has loaded before a tile is tapped.
        waitFor(() -> activity.findViewById(R.id.tv_badge_device).getVisibility() == View.VISIBLE);
        activity.findViewById(tile).performClick();
        return waitPage(page);
    }

    private void openDetails(String name) {
        openFromHome(R.id.iv_device, DeviceFragment.class);
        RecyclerView rv = view(R.id.rv_content);
        // The row must be among the attached children, since row scans only those.
        waitFor(() -> row(rv, R.id.tv_name, name) >= 0);
        tapRow(rv, row(rv, R.id.tv_name, name));
        waitPage(DeviceInformationFragment.class);
        waitFor(() -> name.equals(text(R.id.tv_name)));
    }

    private RecyclerView openPriorities() {
        openFromHome(R.id.b_qos, TrafficManagementFragment.class);
        click(R.id.layout_priority);
        waitPage(TrafficManagementPriorityFragment.class);
        RecyclerView rv = view(R.id.rv_content);
        // A successful load gives twelve rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        return rv;
    }

    private RecyclerView openAppPriorities() {
        // Row 7 of the priority list opens the app priority page.
        tapRow(openPriorities(), 7);
        waitPage(TrafficManagementAppPriorityFragment.class);
        RecyclerView rv = view(R.id.rv_content);
        // Waits for a known app row, which the callers then tap or search for.
        waitFor(() -> row(rv, R.id.tv_name, "Video Stream") >= 0);
        return rv;
    }

    /** Cached app icons, as the pages read them: files/app/0101.png for aid 101. */
    private static void icons(int... aids) throws IOException {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app");
        folder.mkdirs();
        for (int aid : aids) {
            // %04d pads to four digits, so aid 0 becomes 0000.png and aid 101 becomes 0101.png.
            Files.write(new File(folder, String.format("%04d.png", aid)).toPath(), new byte[]{1});
        }
    }

    /** How many more files this process holds open after the rows are bound 20 times over. */
    private static int filesLeftOpenByRebinding(RecyclerView rv) {
        // Counts this process's open file descriptors through the Linux /proc filesystem.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            // notifyDataSetChanged rebinds the visible rows, and idle runs the frame in which the
            // binding happens.
            rv.getAdapter().notifyDataSetChanged();
            idle();
        }
        return new File("/proc/self/fd").list().length - before;
    }

    /** Room refuses the main thread. */
    private static <T> T db(Callable<T> query) {
        try {
            // get blocks until the query finishes and wraps any failure, which is rethrown here as
            // IllegalStateException.
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ItemDevice device(String mac) {
        // Returns null once the device is deleted, which offlineDeviceIsForgotten relies on.
        return db(() -> LCApplication.getInstance().getDB().itemDeviceDao().getByMac(mac));
    }

    private Fragment current() {
        // fl_content holds the current page, so every view helper searches that fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private <T extends Fragment> T waitPage(Class<T> page) {
        // Requires isResumed as well as the type, so a page still being added is not used.
        waitFor(() -> page.isInstance(current()) && current().isResumed());
        return page.cast(current());
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(int id) {
        // Unchecked cast: a wrong view type fails at the caller's assignment, not here.
        return (V) current().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String text(int row, int id) {
        // Finds a labelled row layout first, then the value inside it, since many rows share
        // tv_value.
        return ((TextView) view(row).findViewById(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A tap as the user's finger gives it: the switch listeners act on pressed switches only. */
    private void press(int id) {
        View view = view(id);
        view.setPressed(true);
        // performClick toggles the switch while it reports pressed.
        view.performClick();
        view.setPressed(false);
        idle();
    }

    /** Runs the main looper, a frame at a time so that views get laid out. */
    private static void idle() {
        // Advancing 20 ms of looper time runs the tasks that are due and gives views a frame to
        // lay out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until done holds; AsyncTasks post their results there. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Deadline of 20 seconds of real time, checked before each frame so a condition that
            // never holds fails the test.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The real sleep gives AsyncTask threads time to finish and post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more frame after success, so views changed by the last post are laid out.
        idle();
    }

    private static void tapRow(RecyclerView rv, int position) {
        idle();
        // findViewByPosition returns null for a row that is not laid out, which would fail here.
        View child = rv.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN then UP 10 ms later at the row's centre is handled by the row as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps a row until its dialog shows: the page may still be laying out its refreshed rows. */
    private static void tapRowForDialog(RecyclerView rv, int position) {
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            tapRow(rv, position);
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dialog counts only if it differs from the one latest before the first tap.
            return latest != null && latest != before && latest.isShowing();
        });
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The adapter position of the row whose view id shows text, or -1. */
    private static int row(RecyclerView rv, int id, String text) {
        idle();
        // Only attached children are scanned, so rows scrolled out of view return -1.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView view = rv.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return rv.getChildAdapterPosition(rv.getChildAt(i));
            }
        }
        return -1;
    }

    private static int count(RecyclerView rv, int id, String text) {
        idle();
        int count = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Every child must contain the id view, or the cast throws.
            if (text.equals(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString())) count++;
        }
        return count;
    }

    private static Dialog dialog() {
        // ShadowDialog keeps the most recent dialog, so this waits until one exists and is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void positive() {
        // button1 is the positive button of an AlertDialog.
        dialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    private static int dialogRow(String name) {
        return row(dialog().findViewById(R.id.rv_content), R.id.tv_name, name);
    }

    /** Picks a row of the open choose dialog (negative: from the end) and saves. */
    private static void choose(int position) {
        RecyclerView rv = dialog().findViewById(R.id.rv_content);
        waitFor(() -> rv.getChildCount() > 0);
        // With 5 rows, -1 gives position 4, the last row.
        int at = position < 0 ? rv.getAdapter().getItemCount() + position : position;
        // Scrolling first binds the target row so its view holder exists.
        rv.scrollToPosition(at);
        idle();
        rv.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.rb_choose).performClick();
        positive();
    }
}
