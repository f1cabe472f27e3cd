package cn.com.velrilor.view;

import static cn.com.velrilor.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.StandInRule;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAlert;
import cn.com.velrilor.item.ItemBedtime;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemRecord;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile pages, each reached from the home tile b_parental of the signed-in demo user,
 * against the stand-in server (seed: Alice p1 with two devices and usage, Bob p2 without avatar).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set by openList and null before it, hence the check in tearDown.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void tearDown() {
        // Stopping the pages cancels their loading tasks, which would finish in the next test.
        if (controller != null) controller.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void profileListOpensAProfileAndAddStartsTheCreateFlow() {
        // The list shows p1 then p2 in table order, and tapping row 1 opens the tabs.
        ProfileFragment list = openList();
        assertEquals("Alice", rowText(list.rvContent, 0, R.id.tv_name));
        assertEquals("Bob", rowText(list.rvContent, 1, R.id.tv_name));
        tapRow(list.rvContent, 1);
        assertTrue(top() instanceof ProfileTabFragment);
        back();

        // A leftover photo temp file is written first; starting the create flow must delete it.
        File temp = CommonUtil.getPhotoTempFile();
        write(temp, 1);
        click(R.id.tv_add);
        assertFalse(temp.exists());
        assertTrue(top() instanceof ProfileUserInfoFragment);
        assertEquals(main.getString(R.string.title_profile_create_photo), text(R.id.tv_title));

        // the create flow ends by popping back to the list, which reads the table again
        ItemProfile carol = new ItemProfile("p3");
        carol.setName("Carol");
        // Inserts p3 straight into the table, then pops the whole create flow. The list must read
        // the table again and show three rows with p3 last.
        exec(() -> db().itemProfileDao().insert(Collections.singletonList(carol)));
        // POP_BACK_STACK_INCLUSIVE also pops the named ProfileUserInfoFragment entry itself.
        main.getSupportFragmentManager().popBackStack(ProfileUserInfoFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        idle();
        waitFor(() -> ((ProfileFragment) top()).rvContent.getAdapter().getItemCount() == 3);
        assertEquals("Carol", rowText(((ProfileFragment) top()).rvContent, 2, R.id.tv_name));
    }

    @Test
    public void profileTabsSyncUsageOnceInFiveMinutesAndPullClearsBothMarks() {
        ProfileFragment list = openList();
        // The box mark set by home's sync. The tabs must leave it unchanged, since it is recent.
        long box = SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L);
        tapRow(list.rvContent, 0);
        ProfileTabFragment tabs = (ProfileTabFragment) top();
        // Opening the tabs runs the usage sync, which sets PrefLastUpdateUsage.
        waitFor(() -> SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L) > 0L);
        ProfileUsageAnalyticsFragment usage = child(tabs, ProfileUsageAnalyticsFragment.class);
        waitFor(() -> "Alice".equals(child(tabs, ProfileSettingsFragment.class).tvName.getText().toString())
                && "Alice".equals(usage.tvName.getText().toString()));
        // the box was synced by home less than 5 minutes ago: only usage ran
        assertEquals(box, (long) SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L));
        // The usage sync fills the records table.
        assertTrue(bg(() -> db().itemRecordDao().getAll().size()) > 0);

        assertEquals(2, tabs.tlTab.getTabCount());
        tabs.tlTab.getTabAt(1).select();
        idle();
        assertEquals(1, tabs.vpContent.getCurrentItem());
        long usageMark = SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L);
        // Lets the clock move on, so marks saved by the refresh compare strictly greater than the
        // ones read above.
        SystemClock.sleep(5);
        // A pull refreshes both box and usage even inside the five-minute window, so both marks
        // must rise.
        pull(usage.srlRefresh);
        waitFor(() -> SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) > box
                && SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L) > usageMark);
    }

    @Test
    public void profileSettingsShowTheProfileOpenItsPagesAndPatchItsSwitches() {
        ProfileSettingsFragment settings = openSettings(0);
        assertEquals("Alice", text(R.id.tv_title));
        assertEquals("2 devices", rowDesc(settings.vDevices));
        // The allowed count is every category name minus the two that are blocked; with ten names
        // the row reads "2 blocked, 8 allowed".
        int categories = main.getResources().getStringArray(R.array.category_name).length;
        assertEquals("2 blocked, " + (categories - 2) + " allowed", rowDesc(settings.vContentFilter));
        assertEquals("1 blocked", rowDesc(settings.vWebsites));
        assertEquals("1 blocked, 0 allowed", rowDesc(settings.vAppManagement));
        assertEquals(main.getString(R.string.app_mgt_category_social_network) + " daily limit: Unlimited", rowDesc(settings.vTimeLimits));
        assertTrue(settings.scRule.isChecked() && settings.scInternet.isChecked());

        int[] rows = {R.id.iv_edit, R.id.layout_devices, R.id.layout_content_filter, R.id.layout_websites,
                R.id.layout_app_management, R.id.layout_bedtime, R.id.layout_timelimits};
        Class<?>[] pages = {ProfileUserInfoFragment.class, ProfileDeviceFragment.class, ContentFilterFragment.class,
                ExceptionalWebsitesTabFragment.class, AppManagementTabFragment.class, BedtimeFragment.class, TimeLimitsFragment.class};
        // rows[i] must open pages[i]. The first five take the click on the row itself; bedtime and
        // time limits take it only on their rl_title.
        for (int i = 0; i < rows.length; i++) {
            View row = settings.getView().findViewById(rows[i]);
            (i < 5 ? row : row.findViewById(R.id.rl_title)).performClick();
            idle();
            assertEquals(pages[i], top().getClass());
            back();
            // After back, waits until the settings view is rebuilt and filled again before trying
            // the next row.
            waitFor(() -> settings.getView() != null && "Alice".equals(settings.tvName.getText().toString()));
        }

        press(settings.scRule);
        // Turning rules off greys the rule rows out at once, before the patch finishes.
        assertFalse(settings.vContentFilter.isEnabled());
        // Each switch is stored on p1 asynchronously, so the table is polled.
        waitFor(() -> !profile("p1").getManagementEnable());
        press(settings.scInternet);
        waitFor(() -> profile("p1").getInternetDisable());
        press(settings.vBedtime.findViewById(R.id.sc_value));
        waitFor(() -> !profile("p1").getBedtimeEnable());
        press(settings.vTimeLimits.findViewById(R.id.sc_value));
        waitFor(() -> !profile("p1").getTimeLimitsEnable());
    }

    @Test
    public void userInfoRenamesAndUploadsTheCroppedPhoto() {
        ProfileUserInfoFragment info = openUserInfo(1);   // Bob, who has no avatar yet
        // A 1000-byte crop, which the page accepts and which enables tv_post.
        pickAndCrop(1000);
        assertTrue(info.tvPost.isEnabled());
        info.etName.setText("Robert");
        click(R.id.tv_post);
        waitFor(() -> top() instanceof ProfileTabFragment);
        assertEquals("Robert", profile("p2").getName());
        // The file name is "p" plus the profile id, so p2 gives pp2_avatar.jpg.
        File avatar = new File(main.getFilesDir(), "profile/pp2_avatar.jpg");   // p<id>_avatar.jpg
        // The saved avatar keeps the crop's bytes, 1000 of them.
        assertEquals(1000, avatar.length());
        assertTrue(bg(() -> db().itemAvatarDao().getById("p2")).getLastUpdate() > 0);
    }

    @Test
    public void profileDevicesListTheProfilesDevicesAndLeadOn() {
        ProfileDeviceFragment devices = openDevices();
        assertEquals(main.getString(R.string.profile_devices), text(R.id.tv_title));
        // Row 0 opens that device's information page.
        tapRow(devices.rvContent, 0);
        assertTrue(top() instanceof DeviceInformationFragment);
        back();
        click(R.id.tv_manage);
        assertTrue(top() instanceof ProfileDeviceEditFragment);
        assertEquals(main.getString(R.string.title_device_manage), text(R.id.tv_title));
        waitFor(() -> ((ProfileDeviceEditFragment) top()).rvContent.getAdapter().getItemCount() == 7);   // its load ends in this test
    }

    @Test
    public void assignDevicesPatchesTheDifferenceByApplyOrBySavePrompt() {
        openDevices();
        ProfileDeviceEditFragment edit = openDeviceEdit();
        // rows: owned-by title, 2 of Alice's, unmanaged title, the plug, Bob's title, his laptop
        assertEquals(7, edit.rvContent.getAdapter().getItemCount());
        // Chooses row 4, the plug, and unchooses row 1, one of p1's devices, so apply patches only
        // the difference.
        tapRow(edit.rvContent, 4);
        tapRow(edit.rvContent, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.b_apply).getVisibility());
        click(R.id.b_apply);
        waitFor(() -> top() instanceof ProfileDeviceFragment);
        // 0a0000000104 now belongs to p1, while p1 still counts two devices: one added and one
        // removed.
        assertEquals("p1", device("0a0000000104").getPid());
        assertEquals(2, (int) bg(() -> db().itemDeviceDao().getByPid("p1").size()));

        edit = openDeviceEdit();
        // Choosing p2's laptop and going back without apply raises the save prompt, and confirm()
        // saves through it.
        tapRow(edit.rvContent, 6);   // Bob's laptop
        back();
        confirm();
        waitFor(() -> top() instanceof ProfileDeviceFragment);
        assertEquals("p1", device("0a0000000103").getPid());
    }

    @Test
    public void usageAnalyticsListsThePeriodAndOpensARow() {
        ProfileUsageAnalyticsFragment usage = openUsage();
        choosePeriod(usage, R.id.action_week);
        assertEquals(main.getString(R.string.time_period_last7days), usage.tvPeriod.getText().toString());
        // the NET totals of Alice's five apps and sites: 77 + 20 + 12 + 10 + 5 minutes, 1935100 KB
        waitFor(() -> "2h 4m".equals(usage.tvDescTimeUsage.getText().toString()));
        // 1935100 KB / 1024 / 1024 = 1.845…, shown as 1.85 GB.
        assertEquals("1.85 GB", usage.tvDescBandwidth.getText().toString());
        // Only the top four rows are listed until tv_show_time_usage expands the list to all five.
        assertEquals(4, usage.rvTimeUsage.getAdapter().getItemCount());
        assertEquals("Video Stream", rowText(usage.rvTimeUsage, 0, R.id.tv_name));
        usage.tvShowTimeUsage.performClick();
        idle();
        assertEquals(5, usage.rvTimeUsage.getAdapter().getItemCount());
        assertEquals("Chat Room", rowText(usage.rvTimeUsage, 4, R.id.tv_name));
        tapRow(usage.rvTimeUsage, 0);
        assertTrue(top() instanceof ProfileUsageAnalyticsDetailFragment);
        waitFor(() -> ((ProfileUsageAnalyticsDetailFragment) top()).tvVolume.getText().length() > 0);   // its load ends in this test
    }

    @Test
    public void usageDetailShowsTotalListChartAndSearch() {
        ProfileUsageAnalyticsFragment usage = openUsage();
        choosePeriod(usage, R.id.action_week);
        waitFor(() -> usage.rvTimeUsage.getAdapter().getItemCount() == 4);
        tapRow(usage.rvTimeUsage, 0);
        ProfileUsageAnalyticsDetailFragment detail = (ProfileUsageAnalyticsDetailFragment) top();
        waitFor(() -> detail.tvVolume.getText().length() > 0);
        // The detail lists one row per day of the period.
        assertTrue(detail.rvContent.getAdapter().getItemCount() >= 2);   // one row a day
        assertEquals("Video Stream", detail.tvName.getText().toString());
        assertEquals("1h 17m", detail.tvVolume.getText().toString());
        // The detail shows the period label in upper case.
        assertEquals(main.getString(R.string.time_period_last7days).toUpperCase(), detail.tvPeriod.getText().toString());

        detail.tvAnalytics.performClick();
        // tvAnalytics swaps the day list for the bar chart.
        assertEquals(View.VISIBLE, detail.barChart.getVisibility());
        assertEquals(View.GONE, detail.scrollView.getVisibility());
        tapBars(detail.barChart);
        // A bar tap toasts its day as two digits, a slash and two digits.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("\\d\\d/\\d\\d"));

        detail.tvSearch.performClick();
        idle();
        // tvSearch opens a page whose Url argument searches for the app name, with the space
        // encoded as %20.
        assertEquals("https://www.baidu.com/s?wd=Video%20Stream", top().getArguments().getString("Url"));
    }

    /**
     * NATIVE graphics draws into real bitmaps, so drawing the avatars after a restart runs real
     * drawing code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarsAreDrawnAgainWhenTheUserLeavesTheAppAndReturns() {
        ProfileTabFragment tabs = openTabs(0);   // Alice has an avatar
        ProfileSettingsFragment settings = child(tabs, ProfileSettingsFragment.class);
        // The icons on both tabs must be drawn again after leaving and coming back.
        returnToApp(settings.ivIcon, child(tabs, ProfileUsageAnalyticsFragment.class).ivIcon);

        settings.ivEdit.performClick();
        idle();
        ProfileUserInfoFragment info = (ProfileUserInfoFragment) top();
        waitFor(() -> "Alice".equals(info.etName.getText().toString()));
        returnToApp(info.ivPhoto);
        back();

        settings.vDevices.performClick();
        idle();
        // p1's two devices are listed before the device edit page is opened from here.
        waitFor(() -> ((ProfileDeviceFragment) top()).rvContent.getAdapter().getItemCount() == 2);
        returnToApp(openDeviceEdit().ivProfile);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void userInfoOpensThePickerWhenThePermissionRequestIsInterrupted() {
        ProfileUserInfoFragment info = openUserInfo(0);
        // Android delivers empty arrays when a permission request is interrupted; the page must
        // still start the gallery pick.
        info.onRequestPermissionsResult(100, new String[0], new int[0]);   // the camera request, no answer
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void usageAnalyticsPeriodRangesNetTotalsTopFourAndBlockedRows() {
        ProfileUsageAnalyticsFragment usage = openUsage();
        // Empties records and alerts, so "today" has no usage at all.
        exec(() -> {
            db().itemRecordDao().deleteAll();
            db().itemAlertDao().deleteAll();
        });
        choosePeriod(usage, R.id.action_today);
        waitFor(() -> usage.tvNoUsageAnalytics.getVisibility() == View.VISIBLE);
        CharSequence none = usage.tvNoUsageAnalytics.getText();
        assertEquals("No usage analytics for Alice in this period.", none.toString());
        // The first StyleSpan must be bold and cover exactly the profile's name.
        StyleSpan bold = ((Spanned) none).getSpans(0, none.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("Alice", none.subSequence(((Spanned) none).getSpanStart(bold), ((Spanned) none).getSpanEnd(bold)).toString());

        List<ItemRecord> records = new ArrayList<>();
        // One NET record of 50 minutes and 2048 KB gives today's totals: 50m and 2.00 MB.
        records.add(record(day(0) + 60, "NET", 0, null, 50, 2048));
        String[] sites = {"a.example", "b.example", "casino.example", "school.example"};
        for (int i = 0; i < sites.length; i++) {
            // Four sites with 10 to 13 minutes each, ranked by time with the longest first.
            records.add(record(day(0) + 60, "WEB", 0, sites[i], 10 + i, 100));
        }
        // Chat Room's 1 minute ranks fifth, so it shows only after the list is expanded.
        records.add(record(day(0) + 120, "APP", 103, null, 1, 100));   // Chat Room, blocked
        records.add(record(day(-1) + 60, "APP", 102, null, 7, 100));   // yesterday
        // One second before yesterday's midnight falls on the day before yesterday: inside the
        // week but not in yesterday.
        records.add(record(day(-1) - 1, "WEB", 0, "old.example", 3, 100));
        // day(-6) is the first day of the last seven and day(-7) the day before it, so
        // month.example counts for the month only.
        records.add(record(day(-6) + 60, "WEB", 0, "week.example", 3, 100));   // 7th day back
        records.add(record(day(-7) + 60, "WEB", 0, "month.example", 3, 100));
        // day(-29) is the first day of the last thirty, while day(-30) falls outside every period.
        records.add(record(day(-29) + 60, "WEB", 0, "edge.example", 3, 100));
        records.add(record(day(-30) + 60, "WEB", 0, "gone.example", 3, 100));
        exec(() -> db().itemRecordDao().insert(records));

        choosePeriod(usage, R.id.action_today);
        waitFor(() -> usage.rvTimeUsage.getAdapter().getItemCount() == 4);
        assertEquals("50m", usage.tvDescTimeUsage.getText().toString());
        assertEquals("2.00 MB", usage.tvDescBandwidth.getText().toString());
        // Today's top four by minutes are school 13, casino 12, b 11 and a 10.
        assertEquals(Arrays.asList("school.example", "casino.example", "b.example", "a.example"), names(usage.rvTimeUsage));
        assertEquals(View.VISIBLE, usage.tvShowTimeUsage.getVisibility());
        // Only casino.example, which p1 blocks, shows the iv_forbidden mark.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE, View.GONE), forbidden(usage.rvTimeUsage));
        usage.tvShowTimeUsage.performClick();
        idle();
        assertEquals(5, usage.rvTimeUsage.getAdapter().getItemCount());
        // The fifth row, Chat Room, is marked as blocked too.
        assertEquals(View.VISIBLE, forbidden(usage.rvTimeUsage).get(4).intValue());
        usage.tvCollapse.performClick();
        idle();
        assertEquals(4, usage.rvTimeUsage.getAdapter().getItemCount());

        choosePeriod(usage, R.id.action_yesterday);
        // Yesterday holds only the app 102 record, listed as Arena Game.
        waitFor(() -> names(usage.rvTimeUsage).equals(Collections.singletonList("Arena Game")));
        choosePeriod(usage, R.id.action_week);
        waitFor(() -> usage.tvShowTimeUsage.getVisibility() == View.VISIBLE);
        usage.tvShowTimeUsage.performClick();
        idle();
        // The week has today's five rows plus yesterday's app, old.example and week.example, which
        // makes 8.
        assertEquals(8, usage.rvTimeUsage.getAdapter().getItemCount());
        assertTrue(names(usage.rvTimeUsage).containsAll(Arrays.asList("week.example", "old.example")));
        assertFalse(names(usage.rvTimeUsage).contains("month.example"));
        choosePeriod(usage, R.id.action_month);
        waitFor(() -> usage.tvShowTimeUsage.getVisibility() == View.VISIBLE);
        usage.tvShowTimeUsage.performClick();
        idle();
        // The month adds month.example and edge.example, which makes 10; gone.example is left out.
        assertEquals(10, usage.rvTimeUsage.getAdapter().getItemCount());
        assertTrue(names(usage.rvTimeUsage).containsAll(Arrays.asList("month.example", "edge.example")));
        assertFalse(names(usage.rvTimeUsage).contains("gone.example"));
    }

    @Test
    public void usageDetailAccessSwitchMovesTheAppOrSiteBetweenListsAndRevertsOnFailure() {
        openList();
        // Chat Room (aid 103, g2id 260) is blocked, so its access switch starts off.
        ProfileUsageAnalyticsDetailFragment app = openDetail("APP", 103, 260, "Chat Room", null);
        assertFalse(app.scAccess.isChecked());
        // Each press moves 103 to the other list and empties the list it came from.
        press(app.scAccess);
        waitFor(() -> profile("p1").getAllowedApps().equals(Collections.singletonList(103)) && profile("p1").getBlockedApps().isEmpty());
        press(app.scAccess);
        waitFor(() -> profile("p1").getBlockedApps().equals(Collections.singletonList(103)) && profile("p1").getAllowedApps().isEmpty());
        back();

        // school.example is allowed, so its switch starts on.
        ProfileUsageAnalyticsDetailFragment web = openDetail("WEB", 0, 0, null, "school.example");
        assertTrue(web.scAccess.isChecked());
        // Without PrefBoxId the patch fails; the switch must turn back on and the table must keep
        // the site allowed.
        SharedPrefUtil.removeSharedPref("PrefBoxId");
        press(web.scAccess);
        waitFor(() -> web.scAccess.isChecked());
        assertEquals(Collections.singletonList("school.example"), profile("p1").getAllowedWebs());
        SharedPrefUtil.putSharedPref("PrefBoxId", StandInRule.BOX_ID);
        press(web.scAccess);
        // With the box id restored, blocking appends the site after casino.example and empties the
        // allowed list.
        waitFor(() -> profile("p1").getBlockedWebs().equals(Arrays.asList("casino.example", "school.example")));
        assertTrue(profile("p1").getAllowedWebs().isEmpty());
    }

    @Test
    public void settingsOfAProfileWithNoBedtimeNameTodayInTheBedtimeRow() {
        ProfileSettingsFragment settings = openSettings(1);   // Bob has no bedtime
        // Calendar.DAY_OF_WEEK is 1 for Sunday, so subtracting one indexes R.array.weeks starting
        // from Sunday.
        String today = main.getResources().getStringArray(R.array.weeks)[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        assertEquals("No bedtime, " + today.toUpperCase(), rowDesc(settings.vBedtime));
    }

    @Test
    public void settingsShowTheBedtimeThatBeganLastNightAsRunning() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 02:xx, inside a 23:00-06:00 night that began yesterday
        int offset = Math.floorMod(14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24) - 12;
        // Formats a zone id such as GMT-07:00; the finally block restores the zone that was in
        // use.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset)));
        try {
            ProfileSettingsFragment settings = openSettings(0);
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            // (today + 6) % 7 is yesterday, so Sunday (0) gives 6.
            int yesterday = (today + 6) % 7;
            // today before yesterday, as a Sunday reads a Sat/Sun night: {0, 6}
            exec(() -> {
                db().itemBedtimeDao().deleteByPid("p1");
                // Start and end are minutes after midnight: 1380 is 23:00 and 360 is 06:00.
                db().itemBedtimeDao().insert(Collections.singletonList(new ItemBedtime(Arrays.asList(today, yesterday), 1380, 360, "p1")));
            });
            // The table was changed behind the page, so updateView reads it again.
            settings.updateView();
            waitFor(() -> rowDesc(settings.vBedtime).startsWith("23:00 - 06:00"));
            String day = main.getResources().getStringArray(R.array.weeks)[yesterday].toUpperCase();
            assertEquals("23:00 - 06:00, " + day, rowDesc(settings.vBedtime));
            // A night that began yesterday and is still running counts as bedtime for the internet
            // status.
            assertEquals(main.getString(R.string.profile_internet_access_status_bedtime), settings.tvInternet.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void usageAnalyticsOfAProfileDeletedMeanwhileShowTheFailureView() {
        ProfileUsageAnalyticsFragment usage = openUsage();
        // Deletes p1 while the page is open. The next period load finds no profile, shows "?" as
        // the name and shows the empty view.
        exec(() -> db().itemProfileDao().deleteById("p1"));
        choosePeriod(usage, R.id.action_week);
        waitFor(() -> "?".equals(usage.tvName.getText().toString()));
        assertEquals(View.VISIBLE, usage.tvNoUsageAnalytics.getVisibility());
    }

    @Test
    public void settingsSwitchGoesBackWhenThePatchFails() {
        ProfileSettingsFragment settings = openSettings(0);
        // Without PrefBoxId the internet patch fails, so the switch turns back on and the table
        // keeps internet enabled.
        SharedPrefUtil.removeSharedPref("PrefBoxId");
        press(settings.scInternet);
        waitFor(() -> settings.scInternet.isChecked());
        assertFalse(profile("p1").getInternetDisable());
    }

    @Test
    public void userInfoRefusesEmptyOrTakenNamesAndOversizedPhotos() {
        ProfileUserInfoFragment info = openUserInfo(0);
        // An empty name is refused with a toast.
        info.etName.setText("");
        click(R.id.tv_post);
        assertEquals(main.getString(R.string.err_name_invalid), ShadowToast.getTextOfLatestToast());
        info.etName.setText("Bob");
        click(R.id.tv_post);
        // A name that another profile already uses is refused.
        assertEquals(main.getString(R.string.err_name_duplicated), ShadowToast.getTextOfLatestToast());
        // A 100001-byte crop is refused with a toast and leaves tv_post disabled.
        pickAndCrop(100001);
        assertFalse(info.tvPost.isEnabled());
        assertEquals(main.getString(R.string.err_picture_size), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the app as the signed-in demo user and the profile list from the home tile. */
    private ProfileFragment openList() {
        standIn.signIn();
        // With the policy already agreed, the splash goes straight on to start the next activity.
        SharedPrefUtil.putSharedPref("PrefAgreePolicy", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // MainActivity is built from the splash's own intent, so it gets whatever the splash
        // passed on.
        controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main = controller.get();
        waitFor(() -> main.findViewById(R.id.tv_badge_device).getVisibility() == View.VISIBLE);
        click(R.id.b_parental);
        waitFor(() -> top() instanceof ProfileFragment);
        ProfileFragment list = (ProfileFragment) top();
        // p1 and p2 must both be listed before the list is returned.
        waitFor(() -> list.rvContent.getAdapter().getItemCount() == 2);
        return list;
    }

    private ProfileTabFragment openTabs(int row) {
        tapRow(openList().rvContent, row);
        ProfileTabFragment tabs = (ProfileTabFragment) top();
        // Only rows 0 and 1 exist, p1 and p2, so the row decides the expected name.
        String name = row == 0 ? "Alice" : "Bob";
        waitFor(() -> name.equals(child(tabs, ProfileSettingsFragment.class).tvName.getText().toString())
                && name.equals(child(tabs, ProfileUsageAnalyticsFragment.class).tvName.getText().toString()));
        return tabs;
    }

    private ProfileSettingsFragment openSettings(int row) {
        return child(openTabs(row), ProfileSettingsFragment.class);
    }

    private ProfileUsageAnalyticsFragment openUsage() {
        ProfileTabFragment tabs = openTabs(0);
        // Tab 1 holds the usage page.
        tabs.tlTab.getTabAt(1).select();
        idle();
        return child(tabs, ProfileUsageAnalyticsFragment.class);
    }

    private ProfileUserInfoFragment openUserInfo(int row) {
        openSettings(row).ivEdit.performClick();
        idle();
        ProfileUserInfoFragment info = (ProfileUserInfoFragment) top();
        String name = row == 0 ? "Alice" : "Bob";
        waitFor(() -> name.equals(info.etName.getText().toString()));
        return info;
    }

    private ProfileDeviceFragment openDevices() {
        openSettings(0).vDevices.performClick();
        idle();
        ProfileDeviceFragment devices = (ProfileDeviceFragment) top();
        waitFor(() -> devices.rvContent.getAdapter().getItemCount() == 2);
        return devices;
    }

    private ProfileDeviceEditFragment openDeviceEdit() {
        // tv_manage opens the device edit page, whose seven rows must load before it is returned.
        click(R.id.tv_manage);
        ProfileDeviceEditFragment edit = (ProfileDeviceEditFragment) top();
        waitFor(() -> edit.rvContent.getAdapter().getItemCount() == 7);
        return edit;
    }

    /**
     * forwardPage on the current page pushes the detail for p1 and the given app or site directly,
     * without going through a usage row.
     */
    private ProfileUsageAnalyticsDetailFragment openDetail(String type, int aid, int g2id, String name, String url) {
        ((BaseFragment) top()).forwardPage(ProfileUsageAnalyticsDetailFragment.newInstance("p1", 0, 2, type, aid, g2id, name, url), true);
        idle();
        ProfileUsageAnalyticsDetailFragment detail = (ProfileUsageAnalyticsDetailFragment) top();
        waitFor(() -> detail.tvPeriod.getText().length() > 0);
        return detail;
    }

    /** Picks an image in the gallery (the camera permission granted) and crops it to a file of the given size. */
    private void pickAndCrop(int size) {
        // FileProvider keeps its roots in a static cache, which would point into an earlier test's files
        try {
            // Clearing sCache by reflection makes FileProvider read its roots again for this
            // test's files directory.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // With the camera already granted, the photo click goes straight on to the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers a cropper for the crop intent on the picked image, so the page finds an
        // activity to crop with.
        ResolveInfo cropper = new ResolveInfo();
        cropper.activityInfo = new ActivityInfo();
        cropper.activityInfo.packageName = "com.example.crop";
        cropper.activityInfo.name = "com.example.crop.Crop";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setDataAndType(picked, "image/*"), cropper);
        click(R.id.iv_photo);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Answers the gallery pick with the picked image's uri, which leads the page to request a
        // crop.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // The crop request asks for a 300-pixel output width.
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        // The page reads the crop from the photo temp file, so the file's size is set before the
        // crop result arrives.
        write(CommonUtil.getPhotoTempFile(), size);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Leaves the app and comes back: the pictures are drawn once started and again once reloaded. */
    private void returnToApp(ImageView... pictures) {
        // Pausing and stopping, then restarting and resuming, is the user leaving and coming back.
        controller.pause().stop();
        controller.restart();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The first draw happens while the pictures may still be reloading; the second happens
        // once every picture has a drawable again.
        for (ImageView picture : pictures) picture.draw(canvas);
        controller.resume();
        waitFor(() -> Arrays.stream(pictures).allMatch(picture -> picture.getDrawable() != null));
        for (ImageView picture : pictures) picture.draw(canvas);
    }

    /** Chooses a period in the tv_period popup. */
    private static void choosePeriod(ProfileUsageAnalyticsFragment usage, int itemId) {
        usage.tvPeriod.performClick();
        idle();
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The popup lists the periods in this order, so the matching index is the list position
        // clicked.
        int[] order = {R.id.action_today, R.id.action_yesterday, R.id.action_week, R.id.action_month};
        for (int i = 0; i < order.length; i++) {
            if (order[i] == itemId) list.performItemClick(null, i, i);
        }
        idle();
    }

    /**
     * Depth-first search for the first ListView in the popup's view tree; returns null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Taps across the chart until a bar answers with a toast. */
    private static void tapBars(View chart) {
        // Lays the chart out at 800 by 600 by hand, then taps every 5 px along y = 500 until a
        // toast appears or the width is covered.
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 600);
        // Clears earlier toasts, so a null latest toast means no bar has answered yet.
        ShadowToast.reset();
        for (int x = 0; x < 800 && ShadowToast.getTextOfLatestToast() == null; x += 5) {
            long t = SystemClock.uptimeMillis();
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 500, 0));
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 500, 0));
        }
        idle();
    }

    private static void tapRow(RecyclerView rv, int position) {
        // The row must be laid out, which row() forces, before its centre is computed.
        View row = row(rv, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static View row(RecyclerView rv, int position) {
        idle();
        // lay the window out now, as the next frame would
        View root = rv.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        View row = rv.getLayoutManager().findViewByPosition(position);
        // Fails with the position when the row is not laid out, instead of throwing a
        // NullPointerException later.
        assertNotNull("row " + position, row);
        return row;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // Every adapter row is read by position, so every row has to fit on screen.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) names.add(rowText(rv, i, R.id.tv_name));
        return names;
    }

    private static List<Integer> forbidden(RecyclerView rv) {
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) marks.add(row(rv, i).findViewById(R.id.iv_forbidden).getVisibility());
        return marks;
    }

    private static String rowDesc(View row) {
        return ((TextView) row.findViewById(R.id.tv_desc)).getText().toString();
    }

    /**
     * Finds a child page of the tabs by type, and throws naming the type when none is there.
     */
    private static <T extends Fragment> T child(ProfileTabFragment tabs, Class<T> type) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Starts the pull-to-refresh listener as a pull does. */
    private static void pull(SwipeRefreshLayout srl) {
        try {
            // SwipeRefreshLayout keeps its listener in a private field; calling onRefresh skips
            // the gesture but runs the same handler.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** A user's tap on a switch: the listeners act only while it is pressed. */
    private static void press(View view) {
        SwitchCompat button = (SwitchCompat) view;
        button.setPressed(true);
        button.performClick();
        // Released again after the click, so later programmatic changes do not count as a user's.
        button.setPressed(false);
        idle();
    }

    private static void confirm() {
        // Lets the prompt show before its positive button is clicked.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Local midnight, days from today, in seconds. */
    private static long day(int days) {
        // Zeroes today's time in the default zone, then shifts by whole days; day(-1) is
        // yesterday's midnight in epoch seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis() / 1000L;
    }

    private static ItemRecord record(long ts, String type, int aid, String url, int tu, int kb) {
        // Every record is for the same device and p1. g2id is 260 for app 103, 200 for 102 and 300
        // otherwise; tu is minutes and kb is kilobytes.
        return new ItemRecord(ts, type, "0a0000000101", "p1", aid, 0, aid == 103 ? 260 : aid == 102 ? 200 : 300, url, tu, kb, 0);
    }

    private static ItemProfile profile(String id) {
        return bg(() -> db().itemProfileDao().getById(id));
    }

    private static ItemDevice device(String mac) {
        return bg(() -> db().itemDeviceDao().getByMac(mac));
    }

    private static void write(File file, int size) {
        try {
            // Writes zero bytes of the given length, since only the size matters.
            Files.write(file.toPath(), new byte[size]);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private void back() {
        main.onBackPressed();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LCRoomDatabase db() {
        return LCApplication.getInstance().getDB();
    }

    private interface Job<V> {
        V call() throws Exception;
    }

    /**
     * Like Runnable, but allowed to throw, for use with exec.
     */
    private interface Step {
        void run() throws Exception;
    }

    private static void exec(Step step) {
        // Runs the step on a worker thread through bg and discards the null result.
        bg(() -> {
            step.run();
            return null;
        });
    }

    /** Room refuses the main thread: tables are read and written from a worker thread. */
    private static <V> V bg(Job<V> job) {
        // out[0] holds the result and out[1] any throwable; both are written by the worker and
        // read only after join.
        Object[] out = new Object[2];
        Thread thread = new Thread(() -> {
            try {
                out[0] = job.call();
            } catch (Throwable e) {
                out[1] = e;
            }
        });
        thread.start();
        try {
            // join waits for the worker and makes its writes to out visible to this thread.
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Any failure on the worker, including a failed assertion, is thrown again here as an
        // AssertionError.
        if (out[1] != null) throw new AssertionError(out[1]);
        @SuppressWarnings("unchecked") V v = (V) out[0];
        return v;
    }
}
