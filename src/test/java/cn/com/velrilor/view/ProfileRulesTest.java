package cn.com.velrilor.view;

import static cn.com.velrilor.StandInRule.online;
import static cn.com.velrilor.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.StandInRule;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemBedtime;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemTimelimits;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The rule pages of a profile, opened from Alice's settings (seed: categories 0 and 1, Chat Room
 * blocked, casino.example blocked and school.example allowed, bedtimes Mon-Fri 21:00-07:00 and
 * Sat/Sun 22:00-08:00, Video Stream limited to 90 min), and the create-a-profile flow.
 */
// Tall enough for every row of the app lists to be laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set by open() and null until then, which is why tearDown checks it before destroying.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Must be reassigned after controller.recreate(), because the old instance is destroyed and
     * every helper reads views through this field.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        // Pausing, stopping and destroying in that order ends the activity, so its pages are not
        // left running into the next test.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Categories 0 and 1 start checked. Tapping row 2 and applying must store [0, 1, 2], with the
     * new category last.
     */
    @Test
    public void contentFilterSavesBlockedCategories() {
        openRule(R.id.layout_content_filter, ContentFilterFragment.class);
        RecyclerView rv = view(R.id.rv_blocked);
        // The ten rows appear before the profile's choice is bound, so the wait also needs row 0
        // checked before reading the boxes.
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && checked(rv, 0));
        assertTrue(checked(rv, 1));
        assertFalse(checked(rv, 2));
        // findViewHolderForAdapterPosition only finds rows that are laid out; the h2000dp
        // configuration keeps all ten rows on screen.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        apply(ProfileTabFragment.class);
        assertEquals(Arrays.asList(0, 1, 2), alice().getBlockedCategories());
    }

    @Test
    public void appsMoveBetweenBlockedAndAllowed() {
        RecyclerView rv = openBlockedAppsEdit();
        ((EditText) view(R.id.et_search)).setText("arena");
        // The search filter is applied through the main looper, so idle() lets the list redraw
        // before the count; exactly one app matches "arena".
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        ((EditText) view(R.id.et_search)).setText("");
        // Clearing the search restores the full list before row() looks for Video Stream by its
        // text.
        idle();
        // The tap goes through the RecyclerView's touch handling, as a user's tap would, rather
        // than through performClick on the row.
        tapRow(rv, row(rv, R.id.tv_name, "Video Stream"));
        apply(AppManagementTabFragment.class);
        // 103 (Chat Room) stays first and the newly blocked 101 is appended after it.
        assertEquals(Arrays.asList(103, 101), alice().getBlockedApps());

        // Allowing a blocked app takes it off the blocked list; back with a change offers to save.
        RecyclerView allowed = listPage(false).getView().findViewById(R.id.rv_content);
        // The allowed page starts empty, which it shows through tv_no_app; its adapter can still
        // be null while its view already exists.
        waitFor(() -> allowed.getAdapter() != null && listPage(false).getView().findViewById(R.id.tv_no_app).getVisibility() == View.VISIBLE);
        listPage(false).getView().findViewById(R.id.fab_edit).performClick();
        waitPage(AppManagementEditFragment.class);
        RecyclerView edit = view(R.id.rv_content);
        waitFor(() -> row(edit, R.id.tv_name, "Chat Room") >= 0);
        tapRow(edit, row(edit, R.id.tv_name, "Chat Room"));
        // Back with an unsaved change raises a save prompt, and positive() saves through it
        // instead of through b_apply.
        activity.onBackPressed();
        positive();
        waitPage(AppManagementTabFragment.class);
        // Allowing 103 takes it off the blocked list and makes it the only allowed app.
        assertEquals(Arrays.asList(101), alice().getBlockedApps());
        assertEquals(Arrays.asList(103), alice().getAllowedApps());
    }

    /**
     * With the server offline, apply fails and a snackbar shows. b_apply stays visible, and once
     * back online the back prompt still offers the edit and saves it.
     */
    @Test
    public void appEditsThatFailToSaveOfflineStayOfferedAndPrompted() {
        RecyclerView rv = openBlockedAppsEdit();
        tapRow(rv, row(rv, R.id.tv_name, "Video Stream"));
        online(false);
        activity.findViewById(R.id.b_apply).performClick();
        snackbar();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b_apply).getVisibility());
        // Online again, the unsaved edit must still trigger the prompt on back, and confirming it
        // sends the same change.
        online(true);
        activity.onBackPressed();
        positive();
        waitPage(AppManagementTabFragment.class);
        assertEquals(Arrays.asList(103, 101), alice().getBlockedApps());
    }

    @Test
    public void appListsRestoredWithTheActivityFollowUpdates() {
        // Recreated (a configuration change) under the edit page; back shows the restored lists.
        openBlockedAppsEdit();
        // recreate destroys and rebuilds the activity with its saved fragment state, which makes
        // the previous activity reference stale.
        controller.recreate();
        activity = controller.get();
        // Empties p1's blocked apps on the server directly, off the main thread, so only a sync
        // can bring the change into the app.
        StandInRule.offMain(() -> {
            ItemProfile unblocked = new ItemProfile("p1");
            unblocked.setBlockedApps(new ArrayList<>());
            assertTrue(APIService.patchProfile(StandInRule.BOX_ID, unblocked, null).isSuccess());
        });
        // With no last box-update mark, the next box sync is not skipped as recent.
        SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
        activity.onBackPressed();
        waitPage(AppManagementTabFragment.class);
        // The blocked page shown is the one restored; the box sync's update reaches it.
        waitFor(() -> listPage(true).getView().findViewById(R.id.tv_no_app).getVisibility() == View.VISIBLE);
    }

    @Test
    public void websitesAreAddedMovedAndRemoved() {
        openRule(R.id.layout_websites, ExceptionalWebsitesTabFragment.class);
        waitFor(() -> listPage(true).getView() != null);
        RecyclerView rv = listPage(true).getView().findViewById(R.id.rv_content);
        // casino.example, the seeded blocked site, is row 0 once the page has loaded.
        waitFor(() -> row(rv, R.id.tv_name, "casino.example") == 0);

        // Blocking the allowed site moves it over.
        listPage(true).getView().findViewById(R.id.fab_add).performClick();
        ((EditText) dialog().findViewById(R.id.et_input)).setText(" School.example ");
        // The input has spaces and a capital letter, yet it is stored as school.example. It
        // therefore matches the allowed site, and blocking moves that site rather than adding a
        // second entry.
        positive();
        // The add is saved asynchronously, so the test waits on the table and not on the view.
        waitFor(() -> alice().getBlockedWebs().size() == 2);
        assertEquals(Arrays.asList("casino.example", "school.example"), alice().getBlockedWebs());
        assertTrue(alice().getAllowedWebs().isEmpty());
        // The page can be rebuilt after the save, so listPage is looked up again instead of
        // reusing rv.
        waitFor(() -> listPage(true).getView() != null && row(listPage(true).getView().findViewById(R.id.rv_content), R.id.tv_name, "school.example") == 1);

        RecyclerView list = listPage(true).getView().findViewById(R.id.rv_content);
        // Removes row 0, casino.example, which leaves school.example as the only blocked site.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove).performClick();
        waitFor(() -> alice().getBlockedWebs().size() == 1);
        assertEquals(Arrays.asList("school.example"), alice().getBlockedWebs());
    }

    @Test
    public void bedtimeIsAddedAndRemoved() {
        openBedtime();
        RecyclerView rv = view(R.id.rv_content);
        // Row 0 is the seeded weekday night; the weekend night is row 1.
        assertEquals("21:00 – 07:00", rowText(rv, 0, R.id.tv_time));

        // The offered weekday night is the one Alice already has.
        click(R.id.fab_add);
        // The dialog's default entry equals the existing weekday night, so confirming it unchanged
        // is refused with the overlap toast.
        positive();
        assertEquals(activity.getString(R.string.err_bedtime_overlap), ShadowToast.getTextOfLatestToast());

        click(R.id.fab_add);
        Dialog bedtime = dialog();
        // 12:00–13:00 on the default days meets no existing night, so it becomes a third row.
        pickTime(bedtime, R.id.tv_from_value, 12, 0);
        pickTime(bedtime, R.id.tv_to_value, 13, 0);
        bedtime.findViewById(android.R.id.button1).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // The list updates before the table does, so the table count is awaited separately.
        waitFor(() -> db(db -> db.itemBedtimeDao().getByPid("p1").size()) == 3);
        assertEquals("12:00 – 13:00", rowText(rv, 2, R.id.tv_time));

        // A range that holds the new one whole overlaps it too.
        int toasts = ShadowToast.shownToastCount();
        // 11:00–14:00 contains 12:00–13:00 whole. It must produce exactly one new toast, the
        // overlap error, and no fourth row.
        click(R.id.fab_add);
        bedtime = dialog();
        pickTime(bedtime, R.id.tv_from_value, 11, 0);
        pickTime(bedtime, R.id.tv_to_value, 14, 0);
        bedtime.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.err_bedtime_overlap), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rv.getAdapter().getItemCount());

        // The row disappears from the list at once, while the table count is awaited.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());
        // the row goes at once; the table follows once the portal has the rest
        waitFor(() -> db(db -> db.itemBedtimeDao().getByPid("p1").size()) == 2);
        List<ItemBedtime> left = db(db -> db.itemBedtimeDao().getByPid("p1"));
        // After the weekday night is removed, the first stored row is the weekend night, whose
        // days are 0 and 6.
        assertEquals(Arrays.asList(0, 6), left.get(0).getDays());
    }

    /**
     * The switch is shown for a profile that already exists, and one click must store bedtime as
     * disabled for p1.
     */
    @Test
    public void bedtimeSwitchTurnsAnExistingProfilesBedtimeOff() {
        openBedtime();
        View bedtimeSwitch = activity.findViewById(R.id.sc_switch);
        assertEquals(View.VISIBLE, bedtimeSwitch.getVisibility());
        bedtimeSwitch.performClick();
        waitFor(() -> !alice().getBedtimeEnable());
    }

    @Test
    public void bedtimeRulesSplitNightsAtMidnightAndRefuseEqualTimes() {
        openBedtime();
        RecyclerView rv = view(R.id.rv_content);

        // Saturday night runs to 08:00 on Sunday: Sunday 07:30 overlaps, Sunday 08:00 only touches.
        click(R.id.fab_add);
        Dialog bedtime = dialog();
        // With only day 0 chosen, the new entry can only meet nights that reach into Sunday.
        sundayOnly(bedtime);
        // Sunday 07:30–08:30 starts before the Saturday night ends at 08:00, so it is refused.
        pickTime(bedtime, R.id.tv_from_value, 7, 30);
        pickTime(bedtime, R.id.tv_to_value, 8, 30);
        bedtime.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(activity.getString(R.string.err_bedtime_overlap), ShadowToast.getTextOfLatestToast());

        click(R.id.fab_add);
        bedtime = dialog();
        sundayOnly(bedtime);
        // Sunday 08:00–09:00 starts exactly where that night ends. Touching ends do not count as
        // an overlap, so a third row appears.
        pickTime(bedtime, R.id.tv_from_value, 8, 0);
        pickTime(bedtime, R.id.tv_to_value, 9, 0);
        bedtime.findViewById(android.R.id.button1).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);

        // A row edited in place is not checked against itself.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_content).performClick();
        // Confirming an unchanged existing row would clash with itself if it were compared; the
        // count staying at 3 shows that it is left out of the check.
        positive();
        idle();
        // Waits for the edit dialog to close after the save before the table is read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, (int) db(db -> db.itemBedtimeDao().getByPid("p1").size()));

        // Dragging the end thumb of the dial onto the start (12:00, the bottom) is refused.
        click(R.id.fab_add);
        bedtime = dialog();
        pickTime(bedtime, R.id.tv_from_value, 12, 0);
        // A width above zero means the dial has been laid out, so the computed touch coordinates
        // land on it.
        CircleSeekbarView dial = bedtime.findViewById(R.id.cs_bedtime);
        assertTrue(dial.getWidth() > 0);
        // The touches sit on a circle at 80% of the dial's half size around its centre; a 400 by
        // 400 dial gives r = 160.
        float r = Math.min(dial.getWidth(), dial.getHeight()) / 2f * 0.8f;
        float cx = dial.getWidth() / 2f;
        float cy = dial.getHeight() / 2f;
        // 07:00 lies at 105 degrees clockwise from the top.
        double end = Math.toRadians(7 * 15 - 90);
        // Presses on the 07:00 thumb, moves it to just right of the bottom point, which is 12:00
        // on this dial, and releases it at the bottom.
        touch(dial, MotionEvent.ACTION_DOWN, cx + r * (float) Math.cos(end), cy + r * (float) Math.sin(end));
        touch(dial, MotionEvent.ACTION_MOVE, cx + 1, cy + r);
        touch(dial, MotionEvent.ACTION_UP, cx, cy + r);
        // The end now reads 12:00, the same as the start.
        assertEquals("12:00", ((TextView) bedtime.findViewById(R.id.tv_to_value)).getText().toString());
        bedtime.findViewById(android.R.id.button1).performClick();
        idle();
        // Equal start and end times get the invalid-bedtime toast, not the overlap one, and no row
        // is added.
        assertEquals(activity.getString(R.string.err_bedtime_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void timeLimitsClampAppsToTheirCategory() {
        RecyclerView rv = openTimeLimits();
        int video = row(rv, R.id.tv_name, "Video Stream");
        // 90 minutes is shown as "1 hr 30 min".
        assertEquals("1 hr 30 min", rowText(rv, video, R.id.tv_timeset));

        // A category at zero takes no app limit.
        tapRow(rv, row(rv, R.id.tv_name, "Arena Game"));
        // With a null dialog, pickTime waits for the picker that the row tap opened; hour 0 and
        // minute 30 mean a 30-minute limit.
        pickTime(null, 0, 0, 30);
        // Arena Game's category is at zero, so any app limit is refused with a notice.
        assertNotice(R.string.timelimit_catzero_notice);

        // Lowering the category to one hour clamps Video Stream.
        tapRow(rv, row(rv, R.id.tv_cattitle, activity.getString(R.string.app_mgt_category_social_network)));
        // Sets the social network category to one hour, and Video Stream's 90 minutes is cut down
        // to 60.
        pickTime(null, 0, 1, 0);
        waitFor(() -> "1 hr 0 min".equals(rowText(rv, video, R.id.tv_timeset)));

        // An app above its category is refused.
        tapRow(rv, video);
        // Two hours is above the category's one hour, so it is refused and the row keeps 1 hr 0
        // min.
        pickTime(null, 0, 2, 0);
        assertNotice(R.string.timelimits_notice);
        assertEquals("1 hr 0 min", rowText(rv, video, R.id.tv_timeset));

        activity.findViewById(R.id.b_apply).performClick();
        waitPage(ProfileTabFragment.class);
        List<String> rows = new ArrayList<>();
        for (ItemTimelimits limit : db(db -> db.itemTimelimitsDao().getByPid("p1"))) {
            // Each row is written as aid/g2id/tu: a category row has aid 0, and an app row has
            // g2id 0.
            rows.add(limit.getAid() + "/" + limit.getG2id() + "/" + limit.getTu());
        }
        // The category 240 and app 101 both hold 60 minutes after the clamp.
        assertEquals(Arrays.asList("0/240/60", "101/0/60"), rows);
    }

    @Test
    public void timeLimitsThatFailToSaveOfflineAreOfferedAgainAndSentOnce() {
        RecyclerView rv = openTimeLimits();
        tapRow(rv, row(rv, R.id.tv_cattitle, activity.getString(R.string.app_mgt_category_social_network)));
        // Raises the category to two hours, which leaves Video Stream's 90 minutes below it and
        // unchanged.
        pickTime(null, 0, 2, 0);
        online(false);
        activity.findViewById(R.id.b_apply).performClick();
        snackbar();
        // Apply is offered again, and the retry sends each limit once.
        online(true);
        // A retry after the failure must leave exactly one entry per limit on the server.
        apply(ProfileTabFragment.class);
        List<String> sent = new ArrayList<>();
        StandInRule.offMain(() -> {
            // Reads everything the server holds for the box and keeps p1's time_limits as
            // aid/g2id/tu strings.
            String box = APIService.getBoxRelatedAll(StandInRule.BOX_ID).getResString();
            for (JsonElement profile : JsonParser.parseString(box).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("profiles")) {
                if (!"p1".equals(profile.getAsJsonObject().get("id").getAsString())) continue;
                for (JsonElement limit : profile.getAsJsonObject().getAsJsonArray("time_limits")) {
                    sent.add(limit.getAsJsonObject().get("aid") + "/" + limit.getAsJsonObject().get("g2id") + "/" + limit.getAsJsonObject().get("tu"));
                }
            }
        });
        // Only two entries are expected, the category at 120 and the app at 90. A copy left by the
        // failed attempt would make a third.
        assertEquals(Arrays.asList("0/240/120", "101/0/90"), sent);
    }

    @Test
    public void timeLimitsSearchTypedBeforeTheListLoadsIsIgnored() {
        openAlice();
        // The page's load is held back until the search has been typed.
        List<Runnable> held = new ArrayList<>();
        // Every task sent through AsyncTask's executor is collected in held instead of run, so the
        // page's load waits while the search is typed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tapRule(R.id.layout_timelimits, TimeLimitsFragment.class);
        ((EditText) view(R.id.et_search)).setText("video");
        // Restores the normal executor, then runs the held tasks on the real thread pool.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        RecyclerView rv = view(R.id.rv_content);
        // The load still completes and fills the list after the early search.
        waitFor(() -> row(rv, R.id.tv_name, "Video Stream") >= 0);
    }

    @Test
    public void createProfileRunsThroughEveryStep() {
        open();
        click(R.id.tv_add);
        waitPage(ProfileUserInfoFragment.class);
        // Loaded once it offers "Next": the names a new profile must not repeat come with it.
        waitFor(() -> activity.getString(R.string.caption_next_button).equals(((TextView) view(R.id.tv_post)).getText().toString()));
        ((EditText) view(R.id.et_name)).setText("Carol");
        // With a name entered, tv_post moves on to device assignment.
        click(R.id.tv_post);
        waitPage(ProfileDeviceEditFragment.class);
        RecyclerView devices = view(R.id.rv_content);
        waitFor(() -> row(devices, R.id.tv_name, "Plug device") >= 0);
        // Chooses the Plug device row for the new profile.
        tapRow(devices, row(devices, R.id.tv_name, "Plug device"));
        click(R.id.tv_post);
        waitPage(ContentFilterFragment.class);
        RecyclerView categories = view(R.id.rv_blocked);
        // The ten rows are there at once; the profile's choice is in when its name shows.
        waitFor(() -> categories.getAdapter().getItemCount() == 10 && ((TextView) view(R.id.tv_desc)).getText().toString().contains("Carol"));
        // Blocks category 3; the stored list being exactly [3] shows that the new profile started
        // with nothing blocked.
        categories.findViewHolderForAdapterPosition(3).itemView.performClick();
        click(R.id.tv_post);
        waitPage(BedtimeFragment.class);
        RecyclerView bedtimes = view(R.id.rv_content);
        // The new profile is offered two bedtime rows, and they are kept as they are.
        waitFor(() -> bedtimes.getAdapter().getItemCount() == 2);
        click(R.id.tv_post);

        waitPage(ProfileFragment.class);
        RecyclerView profiles = view(R.id.rv_content);
        waitFor(() -> row(profiles, R.id.tv_name, "Carol") >= 0);
        List<ItemProfile> all = db(db -> db.itemProfileDao().getAll());
        // Takes the last row that getAll returns as the profile just created.
        ItemProfile carol = all.get(all.size() - 1);
        assertEquals("Carol", carol.getName());
        assertEquals(Arrays.asList(3), carol.getBlockedCategories());
        assertTrue(carol.getBedtimeEnable());
        assertNotNull(carol.getTimeLimitsEnable());
        assertEquals(2, (int) db(db -> db.itemBedtimeDao().getByPid(carol.getId()).size()));
        // The chosen device now carries the new profile's id.
        assertEquals(carol.getId(), db(db -> db.itemDeviceDao().getByMac("0a0000000104").getPid()));

        // Its settings page shows it.
        tapRow(profiles, row(profiles, R.id.tv_name, "Carol"));
        waitPage(ProfileTabFragment.class);
        waitFor(() -> "Carol".equals(((TextView) current().getView().findViewById(R.id.tv_name)).getText().toString()));
    }

    // ------------------------------------------------------------------ driving the app

    private void open() {
        // Signs in before the activity is built, so MainActivity starts signed in.
        standIn.signIn();
        // Robolectric's setup() runs create, start, resume and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The device badge becoming visible is the sign that home has finished its first load.
        waitFor(() -> activity.findViewById(R.id.tv_badge_device).getVisibility() == View.VISIBLE);
        // b_parental is the home tile that leads to the profile list.
        activity.findViewById(R.id.b_parental).performClick();
        waitPage(ProfileFragment.class);
    }

    /**
     * openAlice, then tapRule; returns the rule page once it is current and resumed.
     */
    private <T extends Fragment> T openRule(int row, Class<T> page) {
        openAlice();
        return tapRule(row, page);
    }

    private void openAlice() {
        open();
        RecyclerView profiles = view(R.id.rv_content);
        // p1 must be row 0 before position 0 is tapped.
        waitFor(() -> row(profiles, R.id.tv_name, "Alice") == 0);
        tapRow(profiles, 0);
        waitPage(ProfileTabFragment.class);
        // The tabs showing the profile's name means its data has loaded.
        waitFor(() -> "Alice".equals(((TextView) current().getView().findViewById(R.id.tv_name)).getText().toString()));
    }

    private <T extends Fragment> T tapRule(int row, Class<T> page) {
        View layout = current().getView().findViewById(row);
        // The bedtime and time-limit rows open from their title; the others from the whole row.
        (layout.hasOnClickListeners() ? layout : layout.findViewById(R.id.rl_title)).performClick();
        // Lets the fragment transaction commit before waitPage checks it.
        idle();
        return waitPage(page);
    }

    private void openBedtime() {
        openRule(R.id.layout_bedtime, BedtimeFragment.class);
        RecyclerView rv = view(R.id.rv_content);
        // The two rows are the seeded weekday and weekend nights.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }

    private RecyclerView openTimeLimits() {
        openRule(R.id.layout_timelimits, TimeLimitsFragment.class);
        RecyclerView rv = view(R.id.rv_content);
        waitFor(() -> row(rv, R.id.tv_name, "Video Stream") >= 0);
        return rv;
    }

    /** The blocked-apps edit page, loaded, opened from Alice's app management. */
    private RecyclerView openBlockedAppsEdit() {
        openRule(R.id.layout_app_management, AppManagementTabFragment.class);
        RecyclerView blocked = listPage(true).getView().findViewById(R.id.rv_content);
        // Chat Room is the only blocked app, so seeing it as row 0 means the blocked page has
        // loaded before edit is opened.
        waitFor(() -> row(blocked, R.id.tv_name, "Chat Room") == 0);
        listPage(true).getView().findViewById(R.id.fab_edit).performClick();
        waitPage(AppManagementEditFragment.class);
        RecyclerView rv = view(R.id.rv_content);
        waitFor(() -> row(rv, R.id.tv_name, "Video Stream") >= 0);
        return rv;
    }

    /** Waits for the error bar a failed request shows. */
    private void snackbar() {
        // Material's snackbar text view exists only while a snackbar is showing.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
    }

    /**
     * The tabs of app management and websites hold two child pages told apart by their IsBlocked
     * argument; an AssertionError is thrown when none matches.
     */
    private Fragment listPage(boolean blocked) {
        for (Fragment page : current().getChildFragmentManager().getFragments()) {
            if (page.getArguments().getBoolean("IsBlocked") == blocked) return page;
        }
        throw new AssertionError("no page");
    }

    /**
     * b_apply being visible shows there is a change to save; after the click, the given page must
     * come back and resume.
     */
    private <T extends Fragment> void apply(Class<T> back) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b_apply).getVisibility());
        activity.findViewById(R.id.b_apply).performClick();
        waitPage(back);
    }

    private static ItemProfile alice() {
        // Reads p1's row through db(), off the main thread.
        return db(db -> db.itemProfileDao().getById("p1"));
    }

    /** Room refuses the main thread. */
    private static <T> T db(Function<LCRoomDatabase, T> query) {
        try {
            // Each query gets a new single-thread executor, and get() blocks until the query ends,
            // passing on any failure inside an ExecutionException.
            return Executors.newSingleThreadExecutor().submit(() -> query.apply(LCApplication.getInstance().getDB())).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Fragment current() {
        // fl_content holds the page currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private <T extends Fragment> T waitPage(Class<T> page) {
        // The page must be resumed, not just added, so its view and listeners exist.
        waitFor(() -> page.isInstance(current()) && current().isResumed());
        return page.cast(current());
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(int id) {
        // Unchecked cast, so the type the caller expects decides the view class.
        return (V) current().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the paused main looper, including posted UI work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(RecyclerView rv, int position) {
        return ((CheckBox) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_choose)).isChecked();
    }

    /**
     * Idles first so the row is laid out, then sends a down and an up at its centre in the
     * RecyclerView's coordinates.
     */
    private static void tapRow(RecyclerView rv, int position) {
        idle();
        View child = rv.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        touch(rv, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Idling after every event lets the work that listeners post run before the next event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The adapter position of the row whose view id shows text, or -1. */
    private static int row(RecyclerView rv, int id, String text) {
        // Only attached children are scanned, so a row that is in the adapter but not laid out
        // gives -1.
        idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView view = rv.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return rv.getChildAdapterPosition(rv.getChildAt(i));
            }
        }
        return -1;
    }

    private static Dialog dialog() {
        // ShadowDialog keeps the latest dialog even after it is dismissed; requiring isShowing
        // skips one that has already closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void positive() {
        // button1 is the positive button of platform alert dialogs.
        dialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** Opens the time picker from the bedtime dialog's field (or the one already opening). */
    private static void pickTime(Dialog bedtime, int field, int hour, int minute) {
        // With null, the caller's own tap has already opened the picker.
        if (bedtime != null) {
            bedtime.findViewById(field).performClick();
        }
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the time on the picker directly; the positive button then hands it to the page's
        // listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Leaves only Sunday chosen (a new entry starts with Monday to Friday). */
    private static void sundayOnly(Dialog bedtime) {
        // Children 0 to 6 are day toggles from Sunday on. Clicking 0 turns Sunday on, and clicking
        // 1 to 5 turns Monday to Friday off.
        LinearLayout days = bedtime.findViewById(R.id.ll_weekday);
        days.getChildAt(0).performClick();
        for (int day = 1; day <= 5; day++) {
            days.getChildAt(day).performClick();
        }
    }

    private void assertNotice(int message) {
        // Dismissing the notice makes sure the next dialog() call does not find this one still
        // showing.
        Dialog notice = dialog();
        assertEquals(activity.getString(message), ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.dismiss();
        idle();
    }
}
