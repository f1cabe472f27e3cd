/*
 * Drives MainActivity under Robolectric through the router settings pages: Internet and VPN, Wi-Fi
 * bands and security, firmware, guest networks, speed test and mesh quality. Each test checks what
 * a page shows and what the StandInRule server holds afterwards. Every test starts signed in on a
 * home screen whose portal data has loaded, and opens a page by clicking its tile. It then
 * alternates UI actions with waitFor, which pumps the main looper while background requests finish
 * on their own threads. Server state is read back through APIService on another thread via
 * offMain, or from raw JSON when a parser would also rewrite the app's tables.
 */
package cn.com.velrilor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.velrilor.R;
import cn.com.velrilor.StandInRule;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemAP;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemGuest;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.item.ItemVPN;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The router-settings pages, each opened from its home tile or Wi-Fi row against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterSettingsTest {
    /**
     * A fresh rule for each test; its BOX_ID is the box every APIService call below targets, and
     * server() lets a test change the portal's reported status.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Kept so closeHome and the offline-polling test can drive the activity's lifecycle
     * themselves.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openHome() {
        // Signing in comes before the activity is built, so MainActivity starts on the home screen
        // rather than the sign-in flow.
        standIn.signIn();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A positive PrefLastUpdatePortal is taken as the sign that the home data has been fetched
        // and stored; the tiles are only clicked after that, within 20 s.
        waitFor(() -> SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L) > 0, 20000);
    }

    @After
    public void closeHome() {
        // Destroying runs lifecycle callbacks that can post more main-thread work, which the idle
        // below drains before the next test.
        controller.pause().stop().destroy();
        DialogUtil.dismiss(); // its dialog field outlives the test
        idle();
    }

    @Test
    public void internetShowsWanTypeAndVpnsAndOpensTheVpnPage() {
        Fragment page = openInternet();
        // DHCP and the single row both come from the seeded WAN and the one seeded VPN, "Office",
        // so the empty-list hint is hidden.
        assertEquals("DHCP", text(page, R.id.tv_wan_value));
        RecyclerView rv = page.getView().findViewById(R.id.rv_content);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, page.getView().findViewById(R.id.tv_no_vpn).getVisibility());

        // The row tap opens the editor filled from that VPN. Going back and pressing add must then
        // show an empty name, proving the editor does not carry over the previous VPN.
        tapRow(rv, 0);
        Fragment edit = top(VPNSettingsFragment.class);
        assertEquals("Office", text(edit, R.id.met_name));
        activity.onBackPressed();
        idle();
        click(top(InternetFragment.class), R.id.rl_add);
        assertEquals("", text(top(VPNSettingsFragment.class), R.id.met_name));
    }

    @Test
    public void vpnAddIsCheckedSentAndListed() {
        Fragment list = openInternet();
        click(list, R.id.rl_add);
        Fragment page = top(VPNSettingsFragment.class);
        setText(page, R.id.met_name, "home vpn");
        setText(page, R.id.met_user, "bob");
        setText(page, R.id.met_password, "secret");
        // 256 is out of range for an IPv4 octet, so this server fails the page's address check.
        setText(page, R.id.met_server, "10.0.0.256");
        // The name "home vpn" holds a space, so the first apply stops at the name. The second,
        // with "home_vpn", clears that error and reaches the server check, which shows the name is
        // checked before the server.
        click(page, R.id.b_apply);
        assertNotNull(error(page, R.id.met_name)); // letters, digits and _ only
        setText(page, R.id.met_name, "home_vpn");
        click(page, R.id.b_apply);
        assertNull(error(page, R.id.met_name));
        assertNotNull(error(page, R.id.met_server)); // not an IPv4 address
        setText(page, R.id.met_server, "10.0.0.1");
        click(page, R.id.b_apply);

        // the router has it at once; the page goes back after its 25 s countdown
        waitFor(() -> vpnNames().contains("home_vpn"), 10000);
        // the progress dialog counts those seconds down after the loading word
        String[] message = {""};
        // The one-element array lets the lambda keep the last message it read for the assertion.
        // The wait ends once the text ends in a digit, i.e. once the countdown has started.
        waitFor(() -> (message[0] = String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())).matches(".*\\d"), 10000);
        // For example "Loading…25": the loading word followed directly by the seconds left.
        assertTrue(message[0], message[0].matches("Loading…\\d+"));
        // 40 s covers the 25 s countdown with margin before the page returns to the list.
        RecyclerView rv = top(InternetFragment.class, 40000).getView().findViewById(R.id.rv_content);
        // Two rows: the seeded Office plus home_vpn, reloaded after the return.
        waitFor(() -> rv.getAdapter().getItemCount() == 2, 20000);
    }

    @Test
    public void vpnDeleteFromTheToolbarRemovesItOnTheRouter() {
        Fragment list = openInternet();
        tapRow(list.getView().findViewById(R.id.rv_content), 0);
        top(VPNSettingsFragment.class);
        // The delete icon sits in the activity's toolbar, not in the fragment's view, so it is
        // looked up on the activity.
        activity.findViewById(R.id.iv_delete).performClick();
        idle();
        waitFor(() -> !vpnNames().contains("Office"), 10000);
        top(InternetFragment.class, 40000); // back after the page's countdown, its task done
    }

    @Test
    public void vpnEditOfAVpnTheRouterLostClearsTheListMark() {
        Fragment list = openInternet();
        // Opening the Internet page has set the VPN list mark, which the end of this test expects
        // to be cleared.
        assertTrue(SharedPrefUtil.getSharedPref("PrefLastUpdateVPN", 0L) > 0);
        tapRow(list.getView().findViewById(R.id.rv_content), 0);
        Fragment page = top(VPNSettingsFragment.class);
        // someone else deletes it meanwhile
        ItemVPN office = new ItemVPN("Office", "alice", "vpnpass1", "192.0.2.10", "pptp", false);
        assertTrue(APIService.deleteVPN(StandInRule.BOX_ID, office).isSuccess());
        setText(page, R.id.met_password, "vpnpass2"); // the seeded server passes the IPv4 check
        click(page, R.id.b_apply);
        // The page's edit fails because the router no longer has Office; the check is that this
        // failure zeroes PrefLastUpdateVPN.
        waitFor(() -> SharedPrefUtil.getSharedPref("PrefLastUpdateVPN", 0L) == 0L, 10000);
    }

    @Test
    public void wifiApplyPostsNameAndChosenSecurityThenWaitsForThePortal() {
        Fragment page = openWifi();
        View security = page.getView().findViewById(R.id.layout_security_24g);
        // The seeded 2.4G security mode, shown before anything is chosen.
        assertEquals("WPA2-WPA1-PSK-MIXED", ((TextView) security.findViewById(R.id.tv_value)).getText().toString());
        // the dialog rows keep the order of R.array.security_mode, which is the order sent
        RecyclerView rows = securityRows(page);
        String[] modes = activity.getResources().getStringArray(R.array.security_mode);
        // The dialog rows are checked one by one against the resource array, so a reordered
        // adapter would fail here.
        assertEquals(5, rows.getAdapter().getItemCount());
        for (int i = 0; i < modes.length; i++) {
            assertEquals(modes[i], ((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        // Row 4 is the last mode, which the router later reports back as WPA3-PSK.
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rb_choose).performClick();
        // The security dialog is a framework android.app.AlertDialog, unlike the androidx one the
        // firmware page uses, so the cast names the class in full.
        Button save = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getColor(R.color.colorAccent), save.getCurrentTextColor()); // readable on the white dialog
        save.performClick();
        idle();
        // Each band row is an included layout, so its edit field is found inside that row's view
        // rather than on the page.
        setText(page.getView().findViewById(R.id.layout_ssid_24g), R.id.et_value, "Home-2");
        // The apply button lives in the activity's toolbar.
        activity.findViewById(R.id.b_apply).performClick();

        // saved, then the page waits 10 s and polls the status until the portal is online
        waitFor(() -> ItemPortal.getInstance().getItemWireless("2.4G").getName().equals("Home-2")
                && !SharedPrefUtil.getSharedPref("PrefPortalItem", "").isEmpty(), 10000);
        // Read back from the router itself, so the assertions check what was sent rather than the
        // app's own copy.
        ItemPortal saved = APIParser.parseGetPortalSettings(APIService.getPortalSettings(StandInRule.BOX_ID).getSKSResult(), new ItemPortal());
        assertEquals("Home-2", saved.getItemWireless("2.4G").getName());
        assertEquals("WPA3-PSK", saved.getItemWireless("2.4G").getSecurity());
        assertEquals("Home-2", saved.getItemWireless("5G").getName()); // bands not separated
        // The apply button is hidden while the page waits and polls. The wait allows 30 s, more
        // than the 10 s delay plus polling before the portal reads as online.
        waitFor(() -> activity.findViewById(R.id.b_apply).getVisibility() != View.VISIBLE, 30000);
    }

    @Test
    public void wifiChecksRefuseShortNamesPasswordsAndGuestNames() {
        Fragment page = openWifi();
        View ssid = page.getView().findViewById(R.id.layout_ssid_24g);
        View pwd = page.getView().findViewById(R.id.layout_pwd_24g);
        // A one-character SSID fails the length check before anything is posted.
        setText(ssid, R.id.et_value, "H");
        activity.findViewById(R.id.b_apply).performClick();
        assertEquals(activity.getString(R.string.invalid_bands_ssid_message), snackbar());
        // "Home-Guest" is the seeded guest network's name, which the main SSID may not share.
        setText(ssid, R.id.et_value, "Home-Guest");
        activity.findViewById(R.id.b_apply).performClick();
        assertEquals(activity.getString(R.string.ssid_must_be_different_with_guest_network), snackbar());
        setText(ssid, R.id.et_value, "Home");
        // Seven characters is one short of the eight the password check accepts.
        setText(pwd, R.id.et_value, "1234567");
        activity.findViewById(R.id.b_apply).performClick();
        assertEquals(activity.getString(R.string.invalid_bands_password_message), snackbar());
        ItemPortal saved = APIParser.parseGetPortalSettings(APIService.getPortalSettings(StandInRule.BOX_ID).getSKSResult(), new ItemPortal());
        assertEquals("Home", saved.getItemWireless("2.4G").getName()); // nothing was sent
    }

    @Test
    public void wifiSecurityChoiceCancelledIsNotSaved() {
        Fragment page = openWifi();
        // Choosing a mode and then cancelling; the later save must still send the mode loaded from
        // the router.
        securityRows(page).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rb_choose).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        setText(page.getView().findViewById(R.id.layout_ssid_24g), R.id.et_value, "Home-2");
        activity.findViewById(R.id.b_apply).performClick();
        // The name change shows the save went through, so the security read below reflects that
        // same save.
        waitFor(() -> ItemPortal.getInstance().getItemWireless("2.4G").getName().equals("Home-2"), 10000);
        ItemPortal saved = APIParser.parseGetPortalSettings(APIService.getPortalSettings(StandInRule.BOX_ID).getSKSResult(), new ItemPortal());
        assertEquals("WPA2-WPA1-PSK-MIXED", saved.getItemWireless("2.4G").getSecurity());
    }

    @Test
    public void wifiSaveLeftWhileThePortalStaysOfflineStopsPolling() throws InterruptedException {
        Fragment page = openWifi();
        setText(page.getView().findViewById(R.id.layout_ssid_24g), R.id.et_value, "Home-2");
        activity.findViewById(R.id.b_apply).performClick();
        waitFor(() -> ItemPortal.getInstance().getItemWireless("2.4G").getName().equals("Home-2"), 10000);
        // Marked offline after the save, so the page's status poll never sees the portal come
        // back.
        standIn.server().setPortalStatus(StandInRule.BOX_ID, "offline");
        // Leaves the page while it is still polling.
        controller.pause().stop();
        // the save's task ends, so the AsyncTask queue it shares with later tasks is free
        CountDownLatch free = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this latch is counted down only
        // after every task queued before it has ended. Awaiting it for 15 s checks that the save's
        // polling task stopped once the page did, rather than looping on.
        AsyncTask.SERIAL_EXECUTOR.execute(free::countDown);
        assertTrue("AsyncTask queue busy", free.await(15, TimeUnit.SECONDS));
        // Returns the activity to resumed, the state closeHome expects to pause and stop.
        controller.restart().resume();
    }

    @Test
    public void firmwareSavesAutoUpgradeAndStartsAnUpgradeNow() {
        // The firmware page is reached from a row on the Wi-Fi page, not from a home tile.
        click(openWifi(), R.id.layout_firmware);
        Fragment page = top(FirmwareFragment.class);
        // The seeded firmware version of the box.
        assertEquals("1.2.0", text(page, R.id.tv_version_value));
        // Toggles auto upgrade; it takes effect only through the toolbar's apply.
        click(page, R.id.sc_upgrade);
        activity.findViewById(R.id.b_apply).performClick();
        waitFor(() -> ItemPortal.getInstance().isAutoUpgradeEnable(), 10000);
        ItemPortal saved = APIParser.parseGetPortalSettings(APIService.getPortalSettings(StandInRule.BOX_ID).getSKSResult(), new ItemPortal());
        assertTrue(saved.isAutoUpgradeEnable());

        // The upgrade button shows an androidx list dialog, waited for because it can appear only
        // after a request returns.
        click(page, R.id.b_upgrade);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0); // update now
        // the countdown shows its progress until the master AP reports the new version
        String ongoing = activity.getString(R.string.dialog_upgrade_ongoing_desc, 0).split("0%")[0];
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith(ongoing), 10000);
        // An immediate upgrade sets every AP of the network to the router's image version, 1.3.0,
        // so the master now reports it.
        assertEquals("1.3.0", masterVersion());
    }

    @Test
    public void guestListOpensTheAddAndEditPages() {
        tapRow(openGuests().getView().findViewById(R.id.rv_content), 0);
        // The one seeded guest network is called Home-Guest.
        assertEquals("Home-Guest", text(top(GuestNetworkAddFragment.class), R.id.et_name));
        activity.onBackPressed();
        idle();
        click(top(GuestNetworkFragment.class), R.id.rl_add);
        assertEquals("", text(top(GuestNetworkAddFragment.class), R.id.et_name));
    }

    @Test
    public void guestAddIsCheckedSentAndListed() {
        click(openGuests(), R.id.rl_add);
        Fragment page = top(GuestNetworkAddFragment.class);
        setText(page, R.id.et_name, "Home"); // the main Wi-Fi's name
        setText(page, R.id.et_pwd, "guest5678");
        activity.findViewById(R.id.b_apply).performClick();
        assertEquals(activity.getString(R.string.ssid_must_be_different_with_guest_network), snackbar());
        setText(page, R.id.et_name, "Visitors");
        // After a good name, a seven-character password is refused with the guest page's own
        // message.
        setText(page, R.id.et_pwd, "1234567");
        activity.findViewById(R.id.b_apply).performClick();
        assertEquals(activity.getString(R.string.invalid_password_message), snackbar());
        setText(page, R.id.et_pwd, "guest5678");
        activity.findViewById(R.id.b_apply).performClick();

        // 40 s covers the page's countdown before it returns to the list, which then has the
        // seeded guest plus Visitors.
        RecyclerView rv = top(GuestNetworkFragment.class, 40000).getView().findViewById(R.id.rv_content);
        waitFor(() -> rv.getAdapter().getItemCount() == 2, 10000);
    }

    @Test
    public void guestAddOnABoxWithOnlyA24gRadioIsSent() {
        click(openGuests(), R.id.rl_add);
        Fragment page = top(GuestNetworkAddFragment.class);
        // Dropping the 5G entry from the shared portal object after the page opened makes the box
        // look 2.4G-only to the send; the check is that it still reaches the router.
        ItemPortal.getInstance().getItemWirelessList().removeIf(wireless -> "5G".equals(wireless.getBand()));
        setText(page, R.id.et_name, "Visitors");
        setText(page, R.id.et_pwd, "guest5678");
        activity.findViewById(R.id.b_apply).performClick();
        waitFor(() -> guestNames().contains("Visitors"), 10000);
    }

    @Test
    public void guestOfAnotherSecurityOpensWithNothingToSave() {
        // set elsewhere to a mode the page's switch shows as off
        assertTrue(APIService.postGuestNetwork(StandInRule.BOX_ID, new ItemGuest("g1", "Home-Guest", "guest1234", "WPA2-PSK"), false).isSuccess());
        // Cleared so the guest page does not rely on the portal data stored when the home screen
        // loaded.
        SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
        RecyclerView rv = openGuests().getView().findViewById(R.id.rv_content);
        // The bound child row is read instead of the adapter count, because the row's description
        // must already show the new mode.
        waitFor(() -> rv.getChildCount() == 1 && "WPA2-PSK".equals(((TextView) rv.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString()), 10000);
        tapRow(rv, 0);
        Fragment page = top(GuestNetworkAddFragment.class);
        assertEquals("Home-Guest", text(page, R.id.et_name));
        // WPA2-PSK is a mode the security switch shows as off.
        assertFalse(((android.widget.CompoundButton) page.getView().findViewById(R.id.sc_security)).isChecked());
        // Nothing has been changed yet, so the toolbar offers no apply.
        assertTrue(activity.findViewById(R.id.b_apply).getVisibility() != View.VISIBLE);
    }

    @Test
    public void speedTestRunsIperfAndAppliesTheResultToQos() {
        // download then upload against Debian's iperf3 on loopback, then the offer to apply them
        Fragment page = runSpeedTest();
        // The start button is enabled again once both runs are over.
        assertTrue(page.getView().findViewById(R.id.b_start).isEnabled());
        // loopback carries Gbit/s, which read in Mbit/s are over a thousand
        assertTrue(Float.parseFloat(text(page, R.id.tv_download_value)) > 1000);
        assertTrue(Float.parseFloat(text(page, R.id.tv_upload_value)) > 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 100000 is the QoS download speed held before the result is applied; any other value
        // means the apply has landed.
        waitFor(() -> ItemBox.getInstance().getQos().getQosDownloadSpeed() != 100000, 10000);
        // The box parser also fills a table, so it runs through offMain.
        ItemBox box = offMain(() -> APIParser.parseGetBoxRelatedAll(APIService.getBoxRelatedAll(StandInRule.BOX_ID)));
        assertEquals(ItemBox.getInstance().getQos().getQosDownloadSpeed(), box.getQos().getQosDownloadSpeed());
        assertTrue(box.getQos().getQosDownloadSpeed() > 1000);
        assertTrue(box.getQos().getQosUploadSpeed() > 1000);
    }

    @Test
    public void speedTestReadsKbitAndGbitRatesAsMbit() throws Exception {
        // an iperf3 whose rate lines come in Gbits/sec (download) and Kbits/sec (upload)
        File iperf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "iperf3");
        Files.write(iperf.toPath(), ("#!/bin/sh\ncase \"$*\" in\n"
                + "*-R*) echo '[  5]   0.00-1.00   sec   298 MBytes  2.50 Gbits/sec' ;;\n"
                + "*) echo '[  5]   0.00-1.00   sec   183 KBytes  1500 Kbits/sec' ;;\nesac\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(iperf.setExecutable(true));
        runSpeedTest();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ItemBox.getInstance().getQos().getQosDownloadSpeed() != 100000, 10000);
        // 2.50 Gbit/s × 1000 = 2500 Mbit/s.
        assertEquals(2500, ItemBox.getInstance().getQos().getQosDownloadSpeed());
        // 1500 Kbit/s ÷ 1000 = 1.5, and a half rounds up, giving 2.
        assertEquals(2, ItemBox.getInstance().getQos().getQosUploadSpeed()); // 1.5 Mbit/s, rounded
    }

    @Test
    public void meshQualityShowsEachPortalAndItsLink() {
        Fragment wifi = openWifi();
        // The mesh row shows only for a box with mesh nodes, which the seed has.
        assertEquals(View.VISIBLE, wifi.getView().findViewById(R.id.layout_mesh_quality).getVisibility());
        click(wifi, R.id.layout_mesh_quality);
        Fragment page = top(MeshConnectionQualityFragment.class);
        // The link line between portals 1 and 2 becomes visible only after the mesh data arrives.
        waitFor(() -> page.getView().findViewById(R.id.tv_line_12).getVisibility() == View.VISIBLE, 10000);
        // The root and satellite labels are built from the ids 0001 and 0002 through the page's
        // format strings.
        assertEquals(activity.getString(R.string.mesh_quality_root, "0001"),
                ((TextView) page.getView().findViewById(R.id.layout_portal1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(activity.getString(R.string.mesh_quality_satellite, "0002"),
                ((TextView) page.getView().findViewById(R.id.layout_portal2).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(activity.getString(R.string.mesh_quality_good), text(page, R.id.tv_line_12)); // rssi -58
        // With two portals, the third portal block and its link line stay hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.layout_portal3).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.tv_line_23).getVisibility());
        // Cancel goes back to the Wi-Fi page it was opened from.
        click(page, R.id.b_cancel);
        top(PortalSettingFragment.class);
    }

    // ---- helpers

    /**
     * Opens the speed test from the Wi-Fi page, as on the home Wi-Fi, and starts it; returns the
     * page once it offers to apply the result.
     */
    private Fragment runSpeedTest() {
        // Android needs fine location before it reports the Wi-Fi SSID, which joinWifi sets to the
        // home network's name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        joinWifi("Home");
        Fragment wifi = openWifi();
        // Checks the row really is the speed test before clicking it.
        assertEquals(activity.getString(R.string.header_speed_test),
                ((TextView) wifi.getView().findViewById(R.id.layout_speedtest).findViewById(R.id.tv_title)).getText().toString());
        click(wifi, R.id.layout_speedtest);
        Fragment page = top(SpeedtestFragment.class, 10000);
        click(page, R.id.b_start);
        // 30 s covers the download run, the upload run and the apply offer that follows them.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .equals(activity.getString(R.string.network_traffic_speed_test_apply_desc)), 30000);
        return page;
    }

    /** Opens the 2.4G security dialog of the Wi-Fi page and lays out its rows. */
    private static RecyclerView securityRows(Fragment wifi) {
        // Opening the dialog posts its rows; click idles the looper so they are bound.
        click(wifi, R.id.layout_security_24g);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv_content);
        // A dialog's RecyclerView is not laid out by itself here. Without an explicit measure and
        // a 1000 by 2000 layout, findViewHolderForAdapterPosition can return null for rows it
        // never placed.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    private static void idle() {
        // Runs every main-looper task that is due now, including callbacks posted by background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds, for at most timeoutMs.
     */
    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        // Uses wall-clock time, since the awaited work runs on real threads and not on the
        // looper's clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            // Checked before each idle, so the condition is tried at least once even with a zero
            // timeout. A 10000 ms timeout allows about 500 passes of 20 ms sleeps.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            SystemClock.sleep(20);
        }
        // One more idle drains what the final, satisfying step posted.
        idle();
    }

    private Fragment open(int tileId, Class<? extends Fragment> page) {
        // Tiles are on the activity's home layout, so they are found through the activity.
        activity.findViewById(tileId).performClick();
        return top(page, 10000);
    }

    /** The Internet page once its WAN type and VPN list are in. */
    private Fragment openInternet() {
        Fragment page = open(R.id.iv_internet, InternetFragment.class);
        // An empty WAN text means the page is still loading.
        waitFor(() -> text(page, R.id.tv_wan_value).length() > 0, 20000);
        return page;
    }

    /** The guest list once the seeded guest network is in. */
    private Fragment openGuests() {
        Fragment page = open(R.id.iv_guest, GuestNetworkFragment.class);
        RecyclerView rv = page.getView().findViewById(R.id.rv_content);
        // Exactly one row: the seeded guest network.
        waitFor(() -> rv.getAdapter().getItemCount() == 1, 10000);
        return page;
    }

    /** The Wi-Fi page once its bands are in, as the user sees it when its progress dialog closes. */
    private Fragment openWifi() {
        Fragment page = open(R.id.iv_portal, PortalSettingFragment.class);
        // The 2.4G SSID field stays empty until the settings arrive and the progress dialog
        // closes.
        waitFor(() -> ((TextView) page.getView().findViewById(R.id.layout_ssid_24g).findViewById(R.id.et_value)).length() > 0, 20000);
        return page;
    }

    private <T extends Fragment> T top(Class<T> page) {
        return top(page, 5000);
    }

    private <T extends Fragment> T top(Class<T> page, long timeoutMs) {
        // Pages replace each other in fl_content; this polls until the fragment shown there is of
        // the wanted class.
        waitFor(() -> page.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content)), timeoutMs);
        return page.cast(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content));
    }

    private static void click(Fragment page, int id) {
        // The click is followed by an idle so work the handler posts is run before the caller
        // checks anything.
        page.getView().findViewById(id).performClick();
        idle();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static CharSequence error(Fragment page, int id) {
        // Null when the field shows no error.
        return ((TextView) page.getView().findViewById(id)).getError();
    }

    private static void setText(Fragment page, int id, String value) {
        setText(page.getView(), id, value);
    }

    private static void setText(View parent, int id, String value) {
        ((TextView) parent.findViewById(id)).setText(value);
        idle();
    }

    private String snackbar() {
        idle();
        // Snackbar text uses the Material library's id. Null means no snackbar is showing; idling
        // first lets a pending one appear.
        TextView tv = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return tv == null ? null : tv.getText().toString();
    }

    private static void tapRow(RecyclerView rv, int position) {
        // The row must already be laid out, or findViewByPosition returns null.
        View row = rv.getLayoutManager().findViewByPosition(position);
        // The tap lands in the row's centre; a row at left 0 and 1000 wide gives x = 500.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later are dispatched through the list itself, so handlers that
        // read touches on the RecyclerView see a tap, which performClick on the row would not give
        // them.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        // An active, connected Wi-Fi network, so connectivity checks report Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid); // reported quoted, as a device does
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    /**
     * Parsers that also fill a table must not run on the main thread (Room refuses it)
     */
    private static <T> T offMain(Callable<T> call) {
        try {
            // Blocks until the call ends. Any failure comes back as an ExecutionException and is
            // rethrown as IllegalStateException, so callers need no throws clause.
            return Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The router's VPN names, read from the answer alone: APIParser would rewrite the page's table. */
    private static List<String> vpnNames() {
        return names(offMain(() -> APIService.queryVPN(StandInRule.BOX_ID).getSKSResult().getData()), "vpnsetting");
    }

    /** The router's guest network names, read as the VPN names are. */
    private static List<String> guestNames() {
        return names(offMain(() -> APIService.getGuestNetwork(StandInRule.BOX_ID).getSKSResult().getData()), "guestnetwork");
    }

    private static List<String> names(String data, String list) {
        List<String> names = new ArrayList<>();
        // The data is a JSON object holding one array under the given key;
        // {"vpnsetting":[{"name":"Office"}]} gives ["Office"]. An item without "name" throws.
        for (JsonElement item : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray(list)) {
            names.add(item.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    private static String masterVersion() {
        for (ItemNetwork itemNetwork : offMain(() -> APIParser.parseGetNetwork(APIService.getNetwork().getSKSResult()))) {
            for (ItemAP itemAP : itemNetwork.getItemAPList()) {
                // Only the network's master AP whose MAC is BOX_ID counts; null when no network
                // has one.
                if (itemAP.isMaster() && itemAP.getMac().equals(StandInRule.BOX_ID)) {
                    return itemAP.getVersion();
                }
            }
        }
        return null;
    }
}
