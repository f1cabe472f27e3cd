/*
 * Exercises MainActivity's home, drawer, settings, back handling and network switching under
 * Robolectric, opening it the way SplashActivity launches it for a signed-in user. launch signs in
 * when needed, marks the policy agreed, runs SplashActivity until it starts its next activity,
 * builds MainActivity from that intent and waits until both the device and guest badges are
 * filled. Tests then act on activity views, the drawer and the fragment in fl_content. They check
 * preferences, the account binding, Room tables read through bg on a worker thread, and the
 * requests the rule's server recorded. The last-update marks in SharedPrefUtil outlive a test, so
 * launch clears them first.
 */
package cn.com.velrilor.view;

import static cn.com.velrilor.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.StandInRule;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAlert;
import cn.com.velrilor.item.ItemRecord;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.slf4j.LoggerFactory;

import timber.log.Timber;

/**
 * The main screen's jobs, each from MainActivity as SplashActivity starts it for the signed-in
 * demo user, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Supplies sign-in, the server whose state tests change and whose received feedback they read,
     * and the BOX_ID and NETWORK_ID constants.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Left null by tests that fail before building the activity; tearDown then returns at once.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void tearDown() {
        // Stopping the home cancels its loading tasks, whose answers would land in the next test.
        if (controller == null) return;
        // Tests that stop or finish the activity themselves leave it below STARTED, so pause and
        // stop go only to one still running; destroy always follows.
        if (main.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) controller.pause().stop();
        controller.destroy();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeShowsThePortalGuestsAndOnlineDevicesAndOpensTheTiles() throws Exception {
        launch();
        // The online count comes from the table, so the badge check follows whatever devices the
        // data holds.
        long online = bg(() -> db().itemDeviceDao().getAll().stream().filter(d -> !d.isOffline()).count());
        assertEquals(String.valueOf(online), text(R.id.tv_badge_device));
        assertEquals("1", text(R.id.tv_badge_guest));
        assertEquals("Home", text(R.id.tv_title));
        assertEquals(View.VISIBLE, view(R.id.iv_portal2).getVisibility());
        // While a second portal icon shows, the add icon stays hidden.
        assertEquals(View.GONE, view(R.id.iv_portal_add).getVisibility());

        click(R.id.iv_device);
        assertTrue(top() instanceof DeviceFragment);
        // Returns from the device page to home before the next tile is tapped.
        back();
        click(R.id.b_parental);
        assertTrue(top() instanceof ProfileFragment);
    }

    @Test
    public void theNeighborSignsInToAnOnlineHome() {
        // Signs in as a second account before launch, so launch keeps it instead of signing in the
        // default user.
        standIn.signIn("neighbor", "neighbor1");
        launch();
        assertEquals("Next door", text(R.id.tv_title));
        assertEquals(main.getString(R.string.text_portal_status_online_zero_guest), text(R.id.tv_internet));
        assertEquals("0", text(R.id.tv_badge_device));
    }

    @Test
    public void homeWithNoStoredNetworkStillShowsThePortal() {
        standIn.signIn();
        // Removed after sign-in, so the account exists but no network id is stored.
        SharedPrefUtil.removeSharedPref("PrefNetworkId");
        // opened without a network, so the home has none to show
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> text(R.id.tv_badge_guest).length() > 0);
        assertEquals("1", text(R.id.tv_badge_guest));
        // Without a network the second portal icon stays hidden while the guest badge still fills.
        assertEquals(View.GONE, view(R.id.iv_portal2).getVisibility());
    }

    @Test
    public void aPortalGoneOfflineShowsTheOfflineTextAndItsTilesDoNothing() {
        launch();
        // The server now reports the box offline; clearing the marks makes the resume refetch at
        // once rather than waiting out the five-minute mark.
        standIn.server().setPortalStatus(StandInRule.BOX_ID, "offline");
        SharedPrefUtil.removeLastUpdate();
        controller.pause().resume();
        // The resource string carries markup; stripping the tags gives the plain text the view
        // shows.
        String offline = main.getString(R.string.text_portal_status_offline).replaceAll("<[^>]*>", "");
        waitFor(() -> text(R.id.tv_internet).equals(offline));
        assertFalse(view(R.id.iv_portal2).isEnabled());
        click(R.id.iv_device);
        click(R.id.b_parental);
        // Both tiles are ignored while the portal is offline.
        assertTrue(top() instanceof HomeFragment);
        click(R.id.tv_internet);
        // Tapping the offline status opens the setup-failure page instead.
        assertTrue(top() instanceof IndicatorSetupFailFragment);
    }

    @Test
    public void signOutRemovesTheAccountAndReturnsToSplash() {
        launch();
        drawer(R.id.b_sign_out);
        // Sign-out finishes the activity, so the checks wait for that first.
        waitFor(main::isFinishing);
        assertNull(AccountUtil.getActiveAccount());
        assertNull(SharedPrefUtil.getSharedPref("PrefBoxId", null));
        // The next activity started is the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpOpensTheGuideInHelpMode() {
        launch();
        click(R.id.iv_help);
        assertTrue(top() instanceof HelpFragment);
        click(R.id.tv_guide);
        assertTrue(top() instanceof GuideTabFragment);
        // The guide is opened with FromHelp set to true.
        assertTrue(top().getArguments().getBoolean("FromHelp"));
    }

    @Test
    public void faqShowsTheAssetPageWhoseScriptGoesBack() throws Exception {
        launch();
        drawer(R.id.tv_faq);
        WebView page = top().getView().findViewById(R.id.wv_page);
        // The page is loaded from the app's assets.
        assertEquals("file:///android_asset/faq.html", shadowOf(page).getLastLoadedUrl());
        String html = new String(main.getAssets().open("faq.html").readAllBytes(), StandardCharsets.UTF_8);
        // The asset's script must call back() on the same JSInterface bridge that the test invokes
        // below.
        assertTrue(html.contains("JSInterface.back()"));

        // Reporting 100 percent progress makes the WebView visible.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, page.getVisibility());
        Object js = shadowOf(page).getJavascriptInterface("JSInterface");
        // the page's script calls back on the WebView's thread; the back itself runs on the main thread
        List<Thread> backs = new CopyOnWriteArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Records the thread of each log message mentioning onBackPressed, which shows
                // where the back ran.
                if (message.contains("onBackPressed")) backs.add(Thread.currentThread());
            }
        };
        Timber.plant(tree);
        // Calls back from a thread other than the main one, as the WebView's script would;
        // reflection is used because the bridge's type is not referenced here.
        Thread script = new Thread(() -> {
            try {
                js.getClass().getMethod("back").invoke(js);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        script.start();
        script.join();
        // join and then idle: the back posted to the main looper runs only here.
        idle();
        Timber.uproot(tree);
        // Exactly one back ran, and it ran on the main thread.
        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), backs);
        assertTrue(top() instanceof HomeFragment);
    }

    @Test
    public void aboutShowsTheVersionOpensPolicyAndLicenceAndCopiesTheLog() throws Exception {
        launch();
        // Reconfigures logging before writing the line, so the line lands in this app's log file.
        logToThisApp();
        Timber.i("about test line");
        drawer(R.id.tv_about);
        assertEquals("Version 1.0.6 (27)", text(R.id.tv_version));

        // A long press on the logo copies the log into the documents folder; the copy must hold
        // the line logged above.
        assertTrue(view(R.id.iv_xportal).performLongClick());
        File copy = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "lionic-xportal.txt");
        assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("about test line"));

        click(R.id.tv_license);
        assertTrue(top() instanceof LicenseFragment);
        assertEquals(main.getString(R.string.license_text), text(R.id.tv_license));
        back();
        click(R.id.tv_policy);
        assertTrue(top() instanceof PolicyFragment);
    }

    @Test
    public void feedbackSendsAProblemWithTheLog() {
        launch();
        logToThisApp();
        Timber.w("feedback test line");
        drawer(R.id.tv_feedback);
        // Before any choice the send button is not clickable.
        assertFalse(view(R.id.b_send).isClickable());
        click(R.id.rb_problem);
        // Choosing a problem shows the log option.
        assertEquals(View.VISIBLE, view(R.id.cl_log).getVisibility());
        click(R.id.rb_everyday);
        ((EditText) view(R.id.et_input)).setText("Wi-Fi drops at night");
        ((EditText) view(R.id.et_contact)).setText("demo@example.com");
        // c_log attaches the log, which the server records as a positive count under log.
        click(R.id.c_log);
        click(R.id.b_send);

        // Sending returns to home and shows a toast.
        waitFor(() -> top() instanceof HomeFragment);
        assertEquals(main.getString(R.string.app_feedback_sent), ShadowToast.getTextOfLatestToast());
        JsonObject sent = standIn.server().feedbacks().get(0);
        // The server keeps the request body as JSON; the whole body is printed if the type
        // differs.
        assertEquals(sent.toString(), 2, sent.get("type").getAsInt());
        assertEquals(2, sent.get("frequency").getAsInt());
        assertEquals("demo@example.com", sent.get("contact").getAsString());
        // The text field carries the typed input after a Feedback= prefix.
        assertTrue(sent.get("text").getAsString().contains("Feedback=Wi-Fi drops at night"));
        assertTrue(sent.get("log").getAsInt() > 0);
    }

    @Test
    public void settingsRestartsRemovesTheMeshNodeAndDeletesTheNetwork() {
        launch();
        click(R.id.iv_settings);
        // Restart is enabled and the mesh section shown only after the settings have loaded.
        waitFor(() -> view(R.id.b_restart).isEnabled() && view(R.id.cl_mesh).getVisibility() == View.VISIBLE);
        assertEquals("Remove 0002", text(R.id.b_node1));

        click(R.id.b_restart);
        // Each action asks for confirmation first; confirm presses that dialog's positive button.
        confirm();
        // message() returns empty while the progress dialog is the latest, so the wait lasts until
        // the result dialog replaces it.
        waitFor(() -> message().equals(main.getString(R.string.dialog_restart_network_successfully)));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(R.id.b_node1);
        confirm();
        // Removing the only extra node hides the mesh section.
        waitFor(() -> view(R.id.cl_mesh).getVisibility() == View.GONE);

        click(R.id.b_remove);
        confirm();
        // Deleting the network finishes the activity and clears the stored network id.
        waitFor(main::isFinishing);
        assertNull(SharedPrefUtil.getSharedPref("PrefNetworkId", null));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNetworkDeleteThatEndsAfterTheUserLeftStillBindsTheNextNetwork() {
        standIn.signIn();
        // A second box is bound before launch, so the account has another network to move to after
        // the delete.
        assertTrue(APIService.bindPortal("02:00:00:00:00:03").isSuccess());
        launch();
        click(R.id.iv_settings);
        waitFor(() -> view(R.id.b_restart).isEnabled());
        click(R.id.b_remove);
        synchronized (standIn.server()) { // holds the stand-in's answer: the user leaves while the delete is under way
            confirm();
            controller.pause().stop();
        }
        // Although the activity is stopped mid-request, the delete's completion still binds the
        // other box and stores its network.
        waitFor(() -> "02:00:00:00:00:03".equals(SharedPrefUtil.getSharedPref("PrefBoxId", null)));
        assertEquals(SharedPrefUtil.getSharedPref("PrefNetworkId", null), AccountUtil.getBindingNetworkId(AccountUtil.getActiveAccount()));
        // The new network id matches the account binding and differs from the deleted network's.
        assertFalse(StandInRule.NETWORK_ID.equals(SharedPrefUtil.getSharedPref("PrefNetworkId", null)));
    }

    @Test
    public void meshGuideOpensFromTheAddIconWithOneAp() {
        standIn.signIn();
        // Removing the extra node leaves one access point, which makes the add icon visible.
        assertTrue(APIService.deleteMeshNode(StandInRule.NETWORK_ID, "02:00:00:00:00:02").isSuccess());
        launch();
        waitFor(() -> view(R.id.iv_portal_add).getVisibility() == View.VISIBLE);
        click(R.id.iv_portal_add);
        assertTrue(top() instanceof MeshGuideFragment);
        click(R.id.b_back);
        assertTrue(top() instanceof HomeFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        launch();
        back();
        assertEquals(main.getString(R.string.gen_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After two seconds of looper time the first press no longer counts, so the next back only
        // shows the toast again and the third, inside the window, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        back();
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void eachStageRefetchesOnlyWhenItsMarkIsFiveMinutesOldAndPullClearsThem() {
        launch();
        // fresh is one minute old and stale five minutes old, on either side of the refetch limit.
        long fresh = System.currentTimeMillis() - 60000L;
        long stale = System.currentTimeMillis() - 300000L;
        marks(fresh, fresh, fresh);
        controller.pause().resume();
        // Gives any refetch time to start; all three marks staying unchanged shows none ran.
        idleFor(500);
        assertEquals(fresh, SharedPrefUtil.getSharedPref("PrefLastUpdateNetwork", 0L));
        assertEquals(fresh, SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L));
        assertEquals(fresh, SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L));

        marks(fresh, stale, fresh);
        controller.pause().resume();
        // Only the stale portal mark is renewed; network and box keep their marks.
        waitFor(() -> SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L) > stale);
        idleFor(500);
        assertEquals(fresh, SharedPrefUtil.getSharedPref("PrefLastUpdateNetwork", 0L));
        assertEquals(fresh, SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) view(R.id.srl_refresh);
        try {
            // The private listener is read by reflection so onRefresh can be called without a
            // swipe gesture.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A pull refetches network and box even though their marks are fresh.
        waitFor(() -> SharedPrefUtil.getSharedPref("PrefLastUpdateNetwork", 0L) > fresh
                && SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) > fresh);
    }

    @Test
    public void switchingNetworkResetsTheCachesRebindsAndRefreshesButTheCurrentOneDoesNothing() throws Exception {
        standIn.signIn();
        assertTrue(APIService.bindPortal("02:00:00:00:00:03").isSuccess());
        launch();
        bg(() -> {
            // One alert and one record for profile p1, to show which caches a network switch
            // clears.
            db().itemAlertDao().insert(Collections.singletonList(new ItemAlert(1L, "APP", 1, 1, 1, "", 1, "p1")));
            db().itemRecordDao().insert(Collections.singletonList(new ItemRecord(1L, "APP", "m", "p1", 1, 1, 1, "", 1, 1, 1)));
            return null;
        });
        long fresh = System.currentTimeMillis() - 60000L;
        marks(fresh, fresh, fresh);
        // The VPN mark is another cache that only a real switch resets.
        SharedPrefUtil.putSharedPref("PrefLastUpdateVPN", fresh);

        // Tapping the current network changes nothing: the marks and rows are kept.
        tapNetworkRow(StandInRule.BOX_ID);
        idleFor(500);
        assertEquals(fresh, SharedPrefUtil.getSharedPref("PrefLastUpdateVPN", 0L));
        assertEquals(1, (int) bg(() -> db().itemAlertDao().getByAid("p1", 0, 2, 1).size()));

        tapNetworkRow("02:00:00:00:00:03");
        // Switching to the other box rebinds it and refetches the portal.
        waitFor(() -> "02:00:00:00:00:03".equals(SharedPrefUtil.getSharedPref("PrefBoxId", null))
                && SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L) > fresh);
        assertEquals(0L, SharedPrefUtil.getSharedPref("PrefLastUpdateVPN", 0L));
        // The switch empties the alert and record tables, so their sizes sum to 0.
        assertEquals(0, (int) bg(() -> db().itemAlertDao().getByAid("p1", 0, 2, 1).size() + db().itemRecordDao().getAll().size()));
        String nid = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
        assertEquals(nid, AccountUtil.getBindingNetworkId(AccountUtil.getActiveAccount()));
        assertEquals("02:00:00:00:00:03", AccountUtil.getBindingBoxId(AccountUtil.getActiveAccount()));
        waitFor(() -> view(R.id.iv_portal_add).getVisibility() == View.VISIBLE);
        // The title shows the new network's stored name.
        assertEquals(bg(() -> db().itemNetworkDao().getById(nid).getName()), text(R.id.tv_title));
    }

    @Test
    public void anUnreachableCloudShowsTheOfflineTextAndLocksTheTiles() {
        launch();
        // Points the app at a local port where the test expects no server, then clears the marks
        // so the resume refetches.
        System.setProperty("velrilor.server.url", "http://127.0.0.1:1");
        SharedPrefUtil.removeLastUpdate();
        controller.pause().resume();
        // The internet icon is disabled once the home finds the server unreachable.
        waitFor(() -> !view(R.id.iv_internet).isEnabled());
        assertEquals(main.getString(R.string.text_portal_status_offline).replaceAll("<[^>]*>", ""), text(R.id.tv_internet));
        click(R.id.iv_guest);
        click(R.id.b_qos);
        // Neither tile leaves home while offline.
        assertTrue(top() instanceof HomeFragment);
        click(R.id.tv_internet);
        assertTrue(top() instanceof IndicatorSetupFailFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the app as a signed-in user: SplashActivity starts MainActivity, whose home syncs. */
    private void launch() {
        // SharedPrefUtil keeps the preferences of the first test's app: drop earlier marks
        SharedPrefUtil.removeLastUpdate();
        // A test that signed in another account keeps it.
        if (AccountUtil.getActiveAccount() == null) standIn.signIn();
        SharedPrefUtil.putSharedPref("PrefAgreePolicy", true);
        MainActivityTest.Splash splash = new Splash();
        // The assignment inside the lambda keeps the intent SplashActivity started.
        waitFor(() -> (splash.next = shadowOf(splash.activity).getNextStartedActivity()) != null);
        // Building from that intent gives MainActivity the same extras a real launch would.
        controller = Robolectric.buildActivity(MainActivity.class, splash.next).setup();
        main = controller.get();
        // the device badge (box stage) and the guest badge (portal stage) are filled by separate threads
        waitFor(() -> view(R.id.tv_badge_device).getVisibility() == View.VISIBLE && text(R.id.tv_badge_guest).length() > 0);
    }

    private static class Splash {
        /**
         * The field initialiser builds SplashActivity as soon as Splash is constructed.
         */
        final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
    }

    /** Points the file log at this test's app files (logback is set up once per JVM). */
    private static void logToThisApp() {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset drops the appenders set up for an earlier test's files, and autoConfig reads the
        // configuration again for the current app.
        context.reset();
        try {
            new ContextInitializer(context).autoConfig();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void tapNetworkRow(String masterAp) throws Exception {
        ((DrawerLayout) view(R.id.dl_content)).openDrawer(GravityCompat.START, false);
        // The drawer is opened without animation just before this, so its list can be used at
        // once.
        RecyclerView list = (RecyclerView) view(R.id.rv_network);
        waitFor(() -> list.getAdapter().getItemCount() > 0);   // the network stage's thread fills the drawer
        String name = bg(() -> {
            for (cn.com.velrilor.item.ItemNetwork n : db().itemNetworkDao().getAll()) {
                if (n.getMasterAP().equals(masterAp)) return n.getName();
            }
            return null;
        });
        // Measured and laid out by hand at 600 by 1200 so the rows have positions to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are plain TextViews; a name missing from the list leaves row null and fails
            // below.
            if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) row = list.getChildAt(i);
        }
        float y = row.getTop() + row.getHeight() / 2f;
        // a user's taps lie further apart than a double tap, which the row listener ignores
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        long t = SystemClock.uptimeMillis();
        // x of 10 lies inside the row; DOWN and UP 50 ms apart form a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        idle();
    }

    /**
     * Order is network, portal, box, one mark per loading stage.
     */
    private void marks(long network, long portal, long box) {
        SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", network);
        SharedPrefUtil.putSharedPref("PrefLastUpdatePortal", portal);
        SharedPrefUtil.putSharedPref("PrefLastUpdateBox", box);
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void drawer(int id) {
        ((DrawerLayout) view(R.id.dl_content)).openDrawer(GravityCompat.START, false);
        click(id);
    }

    private void back() {
        main.onBackPressed();
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) { // the progress dialog is still up
            return "";
        }
        TextView message = dialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static void confirm() {
        idle();
        // idle first, so the confirmation dialog is showing before its button is pressed.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // Runs only tasks already due, without advancing looper time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Waits millis of real time through StandInRule.waitFor, giving background threads time to
        // act.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static LCRoomDatabase db() {
        return LCApplication.getInstance().getDB();
    }

    /** Room refuses the main thread: the test reads and writes tables from a worker thread. */
    private static <V> V bg(Callable<V> job) throws Exception {
        // Slot 0 holds the result and slot 1 any throwable; join makes both visible to this
        // thread.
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
        // A failure inside the job surfaces as an AssertionError in the test.
        if (out[1] != null) throw new AssertionError(out[1]);
        @SuppressWarnings("unchecked") V v = (V) out[0];
        return v;
    }
}
