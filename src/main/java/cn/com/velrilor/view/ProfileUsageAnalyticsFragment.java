/*
 * Shows one profile's usage analytics for a chosen period as three ranked lists: time usage,
 * bandwidth and alert counts. updateView starts UpdateAsyncTask, which reads the profile and the
 * period's records from the Room database off the main thread. The task takes out the
 * internet-wide totals and sorts each list highest first. Its callback copies the results into the
 * fragment's fields and calls initCategoryList, which fills the three ContentAdapters with a
 * shortened list for each section and the full list for at most one. Tapping a row opens
 * ProfileUsageAnalyticsDetailFragment, and rows are marked when the profile's allow and block
 * lists would block that app or site.
 */
package cn.com.velrilor.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAlertCustom;
import cn.com.velrilor.item.ItemApp;
import cn.com.velrilor.item.ItemAvatar;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemRecordCustom;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.MappingUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Implements View.OnClickListener only for the three show buttons, whose tags carry the section to
 * expand.
 */
public class ProfileUsageAnalyticsFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.scroll_view) ScrollView scrollView;
    @BindView(R.id.srl_refresh) SwipeRefreshLayout srlRefresh;
    @BindView(R.id.iv_icon) RoundedImageView ivIcon;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.ll_collapse) LinearLayout llCollapse;
    @BindView(R.id.cl_time_usage) ConstraintLayout clTimeUsage;
    @BindView(R.id.rv_time_usage) RecyclerView rvTimeUsage;
    @BindView(R.id.tv_show_time_usage) TextView tvShowTimeUsage;
    @BindView(R.id.cl_bandwidth) ConstraintLayout clBandwidth;
    @BindView(R.id.rv_bandwidth) RecyclerView rvBandwidth;
    @BindView(R.id.tv_show_bandwidth) TextView tvShowBandwidth;
    @BindView(R.id.cl_alert) ConstraintLayout clAlert;
    @BindView(R.id.rv_alert) RecyclerView rvAlert;
    @BindView(R.id.tv_show_alert) TextView tvShowAlert;
    @BindView(R.id.tv_period) TextView tvPeriod;
    @BindView(R.id.tv_desc_time_usage) TextView tvDescTimeUsage;
    @BindView(R.id.tv_desc_bandwidth) TextView tvDescBandwidth;
    @BindView(R.id.tv_collapse) TextView tvCollapse;
    @BindView(R.id.tv_no_usage_analytics) TextView tvNoUsageAnalytics;

    /**
     * There is one adapter per section. Each is created with its ANALYTICS_* constant, which
     * decides the item type its contentList holds and how its rows are bound.
     */
    private ContentAdapter adapterTimeUsage;
    private ContentAdapter adapterBandwidth;
    private ContentAdapter adapterAlert;

    // 0 = today, 1 = yesterday, 2 = last 7 days, 3 = last 30 days
    private int period;
    /**
     * Kept so onStop can recycle the avatar bitmap that the last load decoded. It is null when no
     * bitmap was decoded and after recycling.
     */
    private Bitmap bitmap;
    /**
     * Read from the arguments in onCreate and passed to every database query and detail page. It
     * stays null if the fragment was created without arguments.
     */
    private String itemProfileId;
    /**
     * Copied from the loaded profile on each successful load and read by isAppBlock and
     * isWebsiteBlock when rows are bound. They are empty until the first load.
     */
    private List<Integer> blockedCategoryList = new ArrayList<>();
    private List<Integer> blockedAppList = new ArrayList<>();
    private List<String> blockedWebList = new ArrayList<>();
    private List<Integer> allowedAppList = new ArrayList<>();
    private List<String> allowedWebList = new ArrayList<>();
    /**
     * Full sorted results of the last load. initCategoryList slices these into the adapters, so
     * expanding or collapsing a section needs no new query.
     */
    private List<ItemRecordCustom> timeUsageTotalList = new ArrayList<>();
    private List<ItemRecordCustom> bandwidthTotalList = new ArrayList<>();
    private List<ItemAlertCustom> alertTotalList = new ArrayList<>();

    /**
     * The most recent load, kept so onStop can cancel it.
     */
    private UpdateAsyncTask updateAsyncTask;

    /**
     * Stores the id under the key that onCreate reads back, so both keys must stay the same.
     */
    public static ProfileUsageAnalyticsFragment newInstance(String itemProfileId) {
        ProfileUsageAnalyticsFragment fragment = new ProfileUsageAnalyticsFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemProfileId = getArguments().getString("ItemProfileId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_usage_analytics, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The period field outlives the view, so a recreated view shows the last chosen period.
        // Any value other than the first three falls through to the 30-day label.
        tvPeriod.setText(period == Constants.PERIOD_TODAY ? R.string.time_period_today :
                period == Constants.PERIOD_YESTERDAY ? R.string.time_period_yesterday :
                        period == Constants.PERIOD_LAST_WEEK ? R.string.time_period_last7days :
                                R.string.time_period_last30days);
        tvPeriod.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
            popupMenu.inflate(R.menu.menu_period);
            // Each branch sets the period and its label together. updateView then reloads for
            // whichever item was chosen, including one the switch does not handle.
            popupMenu.setOnMenuItemClickListener(item -> {
                switch(item.getItemId()) {
                    case R.id.action_month:
                        period = Constants.PERIOD_LAST_MONTH;
                        tvPeriod.setText(R.string.time_period_last30days);
                        break;
                    case R.id.action_today:
                        period = Constants.PERIOD_TODAY;
                        tvPeriod.setText(R.string.time_period_today);
                        break;
                    case R.id.action_week:
                        period = Constants.PERIOD_LAST_WEEK;
                        tvPeriod.setText(R.string.time_period_last7days);
                        break;
                    case R.id.action_yesterday:
                        period = Constants.PERIOD_YESTERDAY;
                        tvPeriod.setText(R.string.time_period_yesterday);
                        break;
                    default:
                        break;
                }
                updateView();
                return false;
            });
            popupMenu.show();
        });

        // Collapsing goes back to the shortened view of every section. initCategoryList keeps this
        // button unclickable while nothing is expanded.
        tvCollapse.setOnClickListener(v -> initCategoryList(-1));

        // The adapters are created here because initCategoryList fills them, and it can run from
        // the load callback or from the collapse and show buttons.
        adapterTimeUsage = new ContentAdapter(Constants.ANALYTICS_TIME_USAGE);
        adapterBandwidth = new ContentAdapter(Constants.ANALYTICS_BANDWIDTH);
        adapterAlert = new ContentAdapter(Constants.ANALYTICS_ALERT);

        rvTimeUsage.setAdapter(adapterTimeUsage);
        rvTimeUsage.setHasFixedSize(true);
        rvTimeUsage.setLayoutManager(new LinearLayoutManager(context));
        rvTimeUsage.setNestedScrollingEnabled(false);
        rvTimeUsage.setItemAnimator(new DefaultItemAnimator());
        rvTimeUsage.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // The position indexes contentList, which holds exactly the rows on screen, shortened or
        // full, so the tapped item matches its row. The cast holds because this adapter is only
        // filled from the ItemRecordCustom time list.
        rvTimeUsage.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvTimeUsage, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                ItemRecordCustom itemRecordCustom = (ItemRecordCustom) adapterTimeUsage.contentList.get(position);
                forwardPage(ProfileUsageAnalyticsDetailFragment.newInstance(itemProfileId,
                        Constants.ANALYTICS_TIME_USAGE,
                        period,
                        itemRecordCustom.getType(),
                        itemRecordCustom.getAid(),
                        itemRecordCustom.getG2id(),
                        itemRecordCustom.getShowName(),
                        itemRecordCustom.getUrl()), true);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The tag carries the section constant that onClick unboxes and passes to initCategoryList
        // to expand this section.
        tvShowTimeUsage.setTag(Constants.ANALYTICS_TIME_USAGE);
        tvShowTimeUsage.setOnClickListener(ProfileUsageAnalyticsFragment.this);

        rvBandwidth.setAdapter(adapterBandwidth);
        rvBandwidth.setHasFixedSize(true);
        rvBandwidth.setLayoutManager(new LinearLayoutManager(context));
        rvBandwidth.setNestedScrollingEnabled(false);
        rvBandwidth.setItemAnimator(new DefaultItemAnimator());
        rvBandwidth.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // Same as the time usage list, but the detail page opens for bandwidth.
        rvBandwidth.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvBandwidth, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                ItemRecordCustom itemRecordCustom = (ItemRecordCustom) adapterBandwidth.contentList.get(position);
                forwardPage(ProfileUsageAnalyticsDetailFragment.newInstance(itemProfileId,
                        Constants.ANALYTICS_BANDWIDTH,
                        period,
                        itemRecordCustom.getType(),
                        itemRecordCustom.getAid(),
                        itemRecordCustom.getG2id(),
                        itemRecordCustom.getShowName(),
                        itemRecordCustom.getUrl()), true);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        tvShowBandwidth.setTag(Constants.ANALYTICS_BANDWIDTH);
        tvShowBandwidth.setOnClickListener(ProfileUsageAnalyticsFragment.this);

        rvAlert.setAdapter(adapterAlert);
        rvAlert.setHasFixedSize(true);
        rvAlert.setLayoutManager(new LinearLayoutManager(context));
        rvAlert.setNestedScrollingEnabled(false);
        rvAlert.setItemAnimator(new DefaultItemAnimator());
        rvAlert.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // Alert rows hold ItemAlertCustom, so this cast differs from the other two lists. The
        // detail page gets the alert's type, ids, name and URL.
        rvAlert.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvAlert, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                ItemAlertCustom itemAlertCustom = (ItemAlertCustom) adapterAlert.contentList.get(position);
                forwardPage(ProfileUsageAnalyticsDetailFragment.newInstance(itemProfileId,
                        Constants.ANALYTICS_ALERT,
                        period,
                        itemAlertCustom.getType(),
                        itemAlertCustom.getAid(),
                        itemAlertCustom.getG2id(),
                        itemAlertCustom.getShowName(),
                        itemAlertCustom.getUrl()), true);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        tvShowAlert.setTag(Constants.ANALYTICS_ALERT);
        tvShowAlert.setOnClickListener(ProfileUsageAnalyticsFragment.this);

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light);
        // Refreshing is handed to the parent, which must be a ProfileTabFragment for the cast to
        // succeed. The spinner is stopped at once, not when new data arrives.
        srlRefresh.setOnRefreshListener(() -> {
            ProfileTabFragment parentFragment = (ProfileTabFragment) getParentFragment();
            if (parentFragment != null) {
                parentFragment.refreshViewData();
            }
            srlRefresh.setRefreshing(false);
        });

        // Pull-to-refresh is only enabled while the scroll view is at the top
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() ->
                srlRefresh.setEnabled(scrollView.getScrollY() == 0));

    }

    @Override
    protected void syncViewData() {
        // The threshold is five minutes. The view is reloaded only if both the box and the usage data
        // were updated within that window. A missing timestamp defaults to 0 and counts as stale.
        boolean boxRefreshed = (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox",
                0L)) < Constants.THRESHOLD_LAST_UPDATE_MS;
        boolean usageRefreshed = (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateUsage",
                0L)) < Constants.THRESHOLD_LAST_UPDATE_MS;
        if (boxRefreshed && usageRefreshed) {
            updateView();
        }
    }

    /**
     * Runs on the main thread. It shows the progress dialog and starts a new UpdateAsyncTask for
     * the current period. The task's callback arrives through onPostExecute, also on the main
     * thread, and fills the views.
     */
    @Override
    protected void updateView() {

        tvPeriod.setEnabled(true);

        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new UpdateCallBack() {
            @Override
            void callBack(ItemProfile itemProfile, List<ItemRecordCustom> timeTotalList, List<ItemRecordCustom> bandwidthTotalList, List<ItemAlertCustom> accessTotalList, int internetTimeUsage, int internetBandwidth) {
                // A profile no longer in the database, e.g. deleted, shows the failure view.
                if (itemProfile == null) {
                    DialogUtil.dismiss();
                    updateFail();
                    return;
                }
                // Copies keep the fragment's lists apart from the task's lists and the profile's
                // lists. The block lists must be set before initCategoryList binds rows, because
                // binding calls isAppBlock and isWebsiteBlock.
                blockedCategoryList = new ArrayList<>(itemProfile.getBlockedCategories());
                blockedAppList = new ArrayList<>(itemProfile.getBlockedApps());
                blockedWebList = new ArrayList<>(itemProfile.getBlockedWebs());
                allowedAppList = new ArrayList<>(itemProfile.getAllowedApps());
                allowedWebList = new ArrayList<>(itemProfile.getAllowedWebs());
                timeUsageTotalList = new ArrayList<>(timeTotalList);
                // The callback parameter shadows the field of the same name, so the field is
                // reached through the outer instance.
                ProfileUsageAnalyticsFragment.this.bandwidthTotalList = new ArrayList<>(bandwidthTotalList);
                alertTotalList = new ArrayList<>(accessTotalList);

                // Every reload starts with all sections shortened, which also collapses any
                // section the user had expanded.
                initCategoryList(-1);

                // The decoded avatar is kept in the field so onStop can recycle it. A missing
                // avatar file falls back to the default image.
                try {
                    bitmap = ItemAvatar.getBitmap(itemProfile.getId());
                    ivIcon.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    ivIcon.setImageResource(R.mipmap.ic_profile_default);
                }
                tvName.setText(itemProfile.getName());
                // These totals come from the NET rows the task removed from the lists. When no NET
                // row came first in a list, its total stays 0.
                tvDescTimeUsage.setText(unitFormatTime(internetTimeUsage));
                tvDescBandwidth.setText(unitFormatBandwidth(internetBandwidth));
                // The profile name fills the placeholder of the no-usage message and is then made
                // bold inside it.
                String noUsageAnalytics = String.format(Locale.getDefault(), getString(R.string.no_usage_analytics), itemProfile.getName());
                tvNoUsageAnalytics.setText(CommonUtil.getBoldOfKeyword(noUsageAnalytics, itemProfile.getName()));

                // The progress dialog shown at the start of updateView is dismissed here, after
                // the views are filled, or above when the profile is missing.
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute(period);

    }

    /**
     * With no profile available, this hides every section and the collapse row. It shows the
     * no-usage message with "?" in place of the name.
     */
    @Override
    protected void updateFail()
    {
        super.updateFail();

        tvName.setText("?");
        ivIcon.setImageResource(R.mipmap.ic_profile_default);

        llCollapse.setVisibility(View.GONE);

        clTimeUsage.setVisibility(View.GONE);
        rvTimeUsage.setVisibility(View.GONE);
        tvShowTimeUsage.setVisibility(View.GONE);

        clBandwidth.setVisibility(View.GONE);
        rvBandwidth.setVisibility(View.GONE);
        tvShowBandwidth.setVisibility(View.GONE);

        clAlert.setVisibility(View.GONE);
        rvAlert.setVisibility(View.GONE);
        tvShowAlert.setVisibility(View.GONE);

        tvNoUsageAnalytics.setVisibility(View.VISIBLE);

        String noUsageAnalytics = String.format(Locale.getDefault(), getString(R.string.no_usage_analytics), "?");
        tvNoUsageAnalytics.setText(CommonUtil.getBoldOfKeyword(noUsageAnalytics, "?"));
    }

    /**
     * Only the period selector follows the enabled state; the lists and buttons stay active.
     */
    @Override
    protected void setViewEnabled(boolean enabled)
    {
        tvPeriod.setEnabled(enabled);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping recycles the avatar bitmap, after taking it off the view, which the next load
        // fills again. It also cancels a running load, so its callback never fills views after
        // the fragment has stopped.
        if (bitmap != null && !bitmap.isRecycled()) {
            ivIcon.setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    /**
     * The task knows only this callback type. The anonymous subclass in updateView is what reaches
     * the fragment's fields and views.
     */
    private static abstract class UpdateCallBack {
        abstract void callBack(ItemProfile itemProfile,
                               List<ItemRecordCustom> timeTotalList,
                               List<ItemRecordCustom> bandwidthTotalList,
                               List<ItemAlertCustom> accessTotalList,
                               int internetTimeUsage,
                               int internetBandwidth);
    }

    /**
     * Takes the period as its single parameter. doInBackground writes every result to the task's
     * own fields and onPostExecute reads them, so each instance serves exactly one load.
     */
    private static class UpdateAsyncTask extends AsyncTask<Integer, Void, Void> {

        private final String itemProfileId;
        private final List<ItemRecordCustom> timeTotalList = new ArrayList<>();
        private final List<ItemRecordCustom> bandwidthTotalList = new ArrayList<>();
        private final List<ItemAlertCustom> accessTotalList = new ArrayList<>();
        private final UpdateCallBack updateCallBack;
        /**
         * These stay 0 unless the first row of the matching list is a NET record.
         */
        private int internetTimeUsage;
        private int internetBandwidth;
        /**
         * The callback treats a null profile as a failed load.
         */
        private ItemProfile itemProfile;

        UpdateAsyncTask(String itemProfileId, UpdateCallBack updateCallBack) {
            this.itemProfileId = itemProfileId;
            this.updateCallBack = updateCallBack;
        }

        @Override
        protected Void doInBackground(Integer... periods) {

            // This runs on a worker thread, so the database reads do not block the UI.
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            itemProfile = db.itemProfileDao().getById(itemProfileId);
            // Midnight today is built by zeroing the hour, minute and second. Dividing by 1000
            // turns it into seconds and drops the leftover milliseconds, and each later boundary
            // starts again from that exact midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            int dayIndex = calendar.get(Calendar.DAY_OF_YEAR);
            long today = calendar.getTimeInMillis() / 1000L;
            calendar.setTimeInMillis(today * 1000L);
            // Day-of-year arithmetic relies on Calendar's default lenient mode. dayIndex + 1 past
            // the last day of the year moves into the next year, and a zero or negative index
            // moves back. For example, on day 10, dayIndex - 29 = -19 lands on December 12 of the
            // previous year.
            calendar.set(Calendar.DAY_OF_YEAR, dayIndex + 1);
            long tomorrow = calendar.getTimeInMillis() / 1000L;
            calendar.setTimeInMillis(today * 1000L);
            calendar.set(Calendar.DAY_OF_YEAR, dayIndex - 1);
            long yesterday = calendar.getTimeInMillis() / 1000L;
            calendar.setTimeInMillis(today * 1000L);
            // From dayIndex - 6 up to tomorrow spans seven days including today; from dayIndex -
            // 29 it spans thirty.
            calendar.set(Calendar.DAY_OF_YEAR, dayIndex - 6);
            long lastWeek = calendar.getTimeInMillis() / 1000L;
            calendar.setTimeInMillis(today * 1000L);
            calendar.set(Calendar.DAY_OF_YEAR, dayIndex - 29);
            long lastMonth = calendar.getTimeInMillis() / 1000L;
            Timber.d("Result: Today = %d, Yesterday = %d, LastWeek = %d, LastMonth = %d, End = %d",
                    today, yesterday, lastWeek, lastMonth, tomorrow);
            // Each period uses one start and end in seconds for all its queries. Yesterday ends at
            // today's midnight, while the other periods end at tomorrow's midnight so that today
            // counts. An unhandled period leaves every list empty.
            switch (periods[0]) {
                case Constants.PERIOD_TODAY:
                    // Time usage and bandwidth come from the same query into separate lists,
                    // because each is split and sorted by a different value below.
                    timeTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId,
                            today,
                            tomorrow));
                    bandwidthTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId,
                            today,
                            tomorrow));
                    // Alerts combine two queries, counts per app id and counts per URL, into one
                    // list that is sorted as a whole below.
                    accessTotalList.addAll(db.itemAlertDao().getByAidCount(itemProfileId,
                            today,
                            tomorrow));
                    accessTotalList.addAll(db.itemAlertDao().getByUrlCount(itemProfileId,
                            today,
                            tomorrow));
                    break;
                case Constants.PERIOD_YESTERDAY:
                    timeTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId,
                            yesterday,
                            today));
                    bandwidthTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId,
                            yesterday,
                            today));
                    accessTotalList.addAll(db.itemAlertDao().getByAidCount(itemProfileId,
                            yesterday,
                            today));
                    accessTotalList.addAll(db.itemAlertDao().getByUrlCount(itemProfileId,
                            yesterday,
                            today));
                    break;
                case Constants.PERIOD_LAST_WEEK:
                    timeTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId,
                            lastWeek,
                            tomorrow));
                    bandwidthTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId,
                            lastWeek,
                            tomorrow));
                    accessTotalList.addAll(db.itemAlertDao().getByAidCount(itemProfileId,
                            lastWeek,
                            tomorrow));
                    accessTotalList.addAll(db.itemAlertDao().getByUrlCount(itemProfileId,
                            lastWeek,
                            tomorrow));
                    break;
                case Constants.PERIOD_LAST_MONTH:
                    timeTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId,
                            lastMonth,
                            tomorrow));
                    bandwidthTotalList.addAll(db.itemRecordDao().getByTotal(itemProfileId,
                            lastMonth,
                            tomorrow));
                    accessTotalList.addAll(db.itemAlertDao().getByAidCount(itemProfileId,
                            lastMonth,
                            tomorrow));
                    accessTotalList.addAll(db.itemAlertDao().getByUrlCount(itemProfileId,
                            lastMonth,
                            tomorrow));
                    break;
                default:
                    break;
            }

            // The first "NET" record holds the total for the whole internet usage
            if (timeTotalList.size() > 0) {
                ItemRecordCustom item = timeTotalList.get(0);
                if (item.getType().equals(Constants.TYPE_RECORD_NET)) {
                    internetTimeUsage = item.getTu();
                    timeTotalList.remove(0);
                }
            }
            // Sorts by time usage, highest first. Collections.sort is stable, so equal values keep
            // the order the query returned.
            Collections.sort(timeTotalList, (o1, o2) -> {
                if (o1.getTu() == o2.getTu()) {
                    return 0;
                }
                return o1.getTu() > o2.getTu() ? -1 : 1;
            });

            // The same extraction as for time usage, taking the total in kilobytes.
            if (bandwidthTotalList.size() > 0) {
                ItemRecordCustom item = bandwidthTotalList.get(0);
                if (item.getType().equals(Constants.TYPE_RECORD_NET)) {
                    internetBandwidth = item.getBandwidthKBytes();
                    bandwidthTotalList.remove(0);
                }
            }
            Collections.sort(bandwidthTotalList, (o1, o2) -> {
                if (o1.getBandwidthKBytes() == o2.getBandwidthKBytes()) {
                    return 0;
                }
                return o1.getBandwidthKBytes() > o2.getBandwidthKBytes() ? -1 : 1;
            });

            // Alerts have no total row. The app and URL entries are sorted together by count,
            // highest first.
            Collections.sort(accessTotalList, (o1, o2) -> {
                if (o1.getCountTotal() == o2.getCountTotal()) {
                    return 0;
                }
                return o1.getCountTotal() > o2.getCountTotal() ? -1 : 1;
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread and is not called once the task is cancelled,
            // so the callback can touch views.
            if (updateCallBack != null) {
                updateCallBack.callBack(itemProfile,
                        timeTotalList,
                        bandwidthTotalList,
                        accessTotalList,
                        internetTimeUsage,
                        internetBandwidth);
            }
        }
    }

    /**
     * Only the show buttons use this listener. Each tag was set to an int section constant in
     * onViewCreated.
     */
    @Override
    public void onClick(View view) {
        initCategoryList((int) view.getTag());
    }

    /**
     * viewId is -1 to collapse every section, or one Constants.ANALYTICS_* to show that section
     * in full. Only one section is ever expanded, because every other branch cuts its list to four
     * rows.
     */
    private void initCategoryList(int viewId) {
        // The collapse button is dimmed and unclickable while nothing is expanded. It is full and
        // clickable once one section is expanded.
        tvCollapse.setClickable(viewId != -1);
        tvCollapse.setAlpha(viewId == -1 ? 0.3f : 1.0f);
        // The collapse row appears when any list is longer than THRESHOLD_SHOW_COUNT, even while
        // no section is expanded.
        llCollapse.setVisibility(timeUsageTotalList.size() > Constants.THRESHOLD_SHOW_COUNT
                || bandwidthTotalList.size() > Constants.THRESHOLD_SHOW_COUNT
                || alertTotalList.size() > Constants.THRESHOLD_SHOW_COUNT ? View.VISIBLE : View.GONE);
        // The adapters are cleared and refilled on every call, so their lists mirror the latest
        // totals.
        adapterTimeUsage.contentList.clear();
        adapterBandwidth.contentList.clear();
        adapterAlert.contentList.clear();
        if (viewId == Constants.ANALYTICS_TIME_USAGE) {
            tvShowTimeUsage.setVisibility(View.GONE);
            adapterTimeUsage.contentList.addAll(timeUsageTotalList);
        } else {
            // Example: if THRESHOLD_SHOW_COUNT were 5 and the list had twelve rows, the adapter
            // would get the first five, the highest after sorting, and the show button would be
            // visible. With five rows or fewer, all rows are shown and the button is hidden.
            tvShowTimeUsage.setVisibility(timeUsageTotalList.size() > Constants.THRESHOLD_SHOW_COUNT ? View.VISIBLE : View.GONE);
            adapterTimeUsage.contentList.addAll(timeUsageTotalList.subList(0, Math.min(timeUsageTotalList.size(), Constants.THRESHOLD_SHOW_COUNT)));
        }
        if (viewId == Constants.ANALYTICS_BANDWIDTH) {
            tvShowBandwidth.setVisibility(View.GONE);
            adapterBandwidth.contentList.addAll(bandwidthTotalList);
        } else {
            tvShowBandwidth.setVisibility(bandwidthTotalList.size() > Constants.THRESHOLD_SHOW_COUNT ? View.VISIBLE : View.GONE);
            adapterBandwidth.contentList.addAll(bandwidthTotalList.subList(0, Math.min(bandwidthTotalList.size(), Constants.THRESHOLD_SHOW_COUNT)));
        }
        if (viewId == Constants.ANALYTICS_ALERT) {
            tvShowAlert.setVisibility(View.GONE);
            adapterAlert.contentList.addAll(alertTotalList);
        } else {
            tvShowAlert.setVisibility(alertTotalList.size() > Constants.THRESHOLD_SHOW_COUNT ? View.VISIBLE : View.GONE);
            adapterAlert.contentList.addAll(alertTotalList.subList(0, Math.min(alertTotalList.size(), Constants.THRESHOLD_SHOW_COUNT)));
        }
        // A section's header and list hide together when it has no rows. The no-usage message
        // appears only when all three sections are empty.
        clTimeUsage.setVisibility(adapterTimeUsage.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        rvTimeUsage.setVisibility(clTimeUsage.getVisibility());
        clBandwidth.setVisibility(adapterBandwidth.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        rvBandwidth.setVisibility(clBandwidth.getVisibility());
        clAlert.setVisibility(adapterAlert.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        rvAlert.setVisibility(clAlert.getVisibility());
        tvNoUsageAnalytics.setVisibility(
                adapterTimeUsage.getItemCount() + adapterBandwidth.getItemCount() + adapterAlert.getItemCount() == 0 ?
                        View.VISIBLE :
                        View.GONE);
        // Whole-list notifications are used because each list's contents are replaced all at once.
        adapterTimeUsage.notifyDataSetChanged();
        adapterBandwidth.notifyDataSetChanged();
        adapterAlert.notifyDataSetChanged();
    }

    /**
     * Allowed apps win over everything, so an app in allowedAppList is never marked. Otherwise the
     * app is marked if its id is blocked or its category g2id is blocked.
     */
    private boolean isAppBlock(int aid, int g2id) {
        return !allowedAppList.contains(aid) && (blockedAppList.contains(aid) || blockedCategoryList.contains(g2id));
    }

    /**
     * Matching is by case-insensitive substring, so an entry matches any URL that contains it.
     * Allowed entries are checked first and win, then blocked entries. A URL matching neither
     * falls back to whether its category is blocked.
     */
    private boolean isWebsiteBlock(String url, int g2id) {
        for (String allowedWeb : allowedWebList) {
            if (url.toLowerCase().contains(allowedWeb.toLowerCase())) {
                return false;
            }
        }
        for (String blockedWeb : blockedWebList) {
            if (url.toLowerCase().contains(blockedWeb.toLowerCase())) {
                return true;
            }
        }

        return blockedCategoryList.contains(g2id);
    }

    /**
     * Splits the value using 60 and 1440 as divisors. Below 60 it shows one number; below 1440 it
     * shows value / 60 and value % 60; above that it shows days, hours and the remainder. Example:
     * 1500 gives 1500 / 1440 = 1, then 60 / 60 = 1 and 0, while 135 gives 2 and 15.
     */
    private String unitFormatTime(int timeUsage) {
        if (timeUsage < 60) {
            return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_min), timeUsage);
        } else if (timeUsage < 1440) {
            return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_hour), timeUsage / 60, timeUsage % 60);
        } else {
            return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_day), timeUsage / 1440, timeUsage % 1440 / 60, timeUsage % 1440 % 60);
        }
    }

    /**
     * Input is kilobytes, and below 1024 it is shown as is. Below 1024 * 1024 it is divided by
     * 1024, and above 10 the integer format truncates the fraction. So 20480 shows 20 and 16000
     * (15.6) shows 15, while 5000 (about 4.88) and exactly 10240 (10.0, not above 10) use the
     * decimal format. Gigabytes follow the same rule with 1024 * 1024 as the divisor.
     */
    private String unitFormatBandwidth(int bandwidth) {
        if (bandwidth < 1024) {
            return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_kb), bandwidth);
        } else if (bandwidth < 1024 * 1024) {
            double mb = (double) bandwidth / 1024.0;
            if (mb > 10.0) {
                return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_mb_int), (int) mb);
            }
            return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_mb_double), mb);
        } else {
            double gb = (double) bandwidth / (1024.0 * 1024.0);
            if (gb > 10.0) {
                return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_gb_int), (int) gb);
            }
            return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_gb_double), gb);
        }
    }

    /**
     * An inner, not static, class because binding uses the fragment's context, format helpers and
     * block checks. The analytics value is fixed per adapter and decides how each item in
     * contentList is cast.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

        private final int analytics;
        /**
         * Filled only by initCategoryList and read by the row click listeners and by binding.
         */
        private final List<Object> contentList = new ArrayList<>();

        ContentAdapter(int analytics) {
            this.analytics = analytics;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_usage_analytics, parent, false));
        }

        @Override
        public int getItemCount() {
            return contentList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each case reduces its item to the same fields so the binding below is shared. App
            // and AVC rows display the app name; every other type displays its URL.
            String type;
            int aid;
            String showName;
            int g2id;
            String total;
            switch (analytics) {
                case Constants.ANALYTICS_TIME_USAGE:
                    ItemRecordCustom timeUsage = (ItemRecordCustom) contentList.get(position);
                    type = timeUsage.getType();
                    aid = timeUsage.getAid();
                    showName = type.equals(Constants.TYPE_RECORD_APP) ? timeUsage.getShowName() : timeUsage.getUrl();
                    g2id = timeUsage.getG2id();
                    total = unitFormatTime(timeUsage.getTu());
                    break;
                case Constants.ANALYTICS_BANDWIDTH:
                    ItemRecordCustom bandwidth = (ItemRecordCustom) contentList.get(position);
                    type = bandwidth.getType();
                    aid = bandwidth.getAid();
                    showName = type.equals(Constants.TYPE_RECORD_APP) ? bandwidth.getShowName() : bandwidth.getUrl();
                    g2id = bandwidth.getG2id();
                    total = unitFormatBandwidth(bandwidth.getBandwidthKBytes());
                    break;
                case Constants.ANALYTICS_ALERT:
                // Any analytics value other than the two record kinds is bound as an alert.
                default:
                    ItemAlertCustom alert = (ItemAlertCustom) contentList.get(position);
                    type = alert.getType();
                    aid = alert.getAid();
                    showName = type.equals(Constants.TYPE_ALERT_AVC) ? alert.getShowName() : alert.getUrl();
                    g2id = alert.getG2id();
                    total = String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_times), alert.getCountTotal());
                    break;
            }

            // App-like rows load the app icon by id, clear it if the file is missing, and use
            // isAppBlock. Website rows use a fixed icon and pass the URL held in showName to
            // isWebsiteBlock.
            if (type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)) {
                try {
                    holder.ivIcon.setImageBitmap(ItemApp.getBitmap(aid));
                } catch (FileNotFoundException e) {
                    holder.ivIcon.setImageDrawable(null);
                }
                holder.tvName.setText(showName);
                holder.tvCategory.setText(MappingUtil.getCategoryName(context, g2id));
                holder.tvTotal.setText(total);
                holder.ivForbidden.setVisibility(isAppBlock(aid, g2id) ? View.VISIBLE : View.GONE);
            } else if (type.equals(Constants.TYPE_RECORD_WEB) || type.equals(Constants.TYPE_ALERT_WCF) || type.equals(Constants.TYPE_ALERT_KF)) {
                holder.ivIcon.setImageResource(R.drawable.ic_website);
                holder.tvName.setText(showName);
                holder.tvCategory.setText(MappingUtil.getCategoryName(context, g2id));
                holder.tvTotal.setText(total);
                holder.ivForbidden.setVisibility(isWebsiteBlock(showName, g2id) ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * ButterKnife binds these fields from view_usage_analytics. The ids repeat the fragment's
         * iv_icon and tv_name but are looked up inside the row view.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon) ImageView ivIcon;
            @BindView(R.id.tv_name) TextView tvName;
            @BindView(R.id.iv_forbidden) ImageView ivForbidden;
            @BindView(R.id.tv_category) TextView tvCategory;
            @BindView(R.id.tv_total) TextView tvTotal;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
