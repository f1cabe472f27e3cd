/*
 * Shows usage detail for one app or website within a profile: either a list and a bar chart of
 * time or bandwidth per hour or day, or a list of blocked-access alerts, plus a switch that allows
 * or blocks the item. syncViewData runs UpdateBoxAsyncTask, then UpdateUsageAsyncTask, then
 * updateView; each of the two tasks is skipped while its saved timestamp is recent. updateView's
 * UpdateAsyncTask reads the profile and the period's rows from the local database, and its
 * callback fills the adapter, the switch, the totals and the chart. A switch tap edits the four
 * list fields in place, and SyncAsyncTask sends them to the server and saves them locally; its
 * callback undoes the edit if that fails. onStop cancels every task the fragment keeps a reference
 * to.
 */
package cn.com.velrilor.view;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemAlertDao;
import cn.com.velrilor.database.ItemProfileDao;
import cn.com.velrilor.database.ItemRecordDao;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAlert;
import cn.com.velrilor.item.ItemApp;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemRecord;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.service.UpdateBoxAsyncTask;
import cn.com.velrilor.service.UpdateUsageAsyncTask;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.MappingUtil;
import cn.com.velrilor.util.SharedPrefUtil;
import cn.com.velrilor.util.SnackbarUtil;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Holds the arguments, working copies of the profile's lists and the running tasks. The type
 * string picks between app handling, where items match by appId, and website handling, where items
 * match by url, all through the class.
 */
public class ProfileUsageAnalyticsDetailFragment extends BaseFragment {

  @BindView(R.id.iv_icon)
  ImageView ivIcon;
  @BindView(R.id.tv_search)
  TextView tvSearch;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.sc_access)
  SwitchCompat scAccess;
  @BindView(R.id.tv_analytics)
  TextView tvAnalytics;
  @BindView(R.id.tv_period)
  TextView tvPeriod;
  @BindView(R.id.tv_volume)
  TextView tvVolume;
  @BindView(R.id.rv_content)
  RecyclerView rvContent;
  @BindView(R.id.bar_chart)
  BarChart barChart;
  @BindView(R.id.srl_refresh)
  SwipeRefreshLayout srlRefresh;
  @BindView(R.id.scroll_view)
  ScrollView scrollView;
  @BindView(R.id.layout_category)
  View vCategory;
  /**
   * Holds the two views of the included category row; onCreateView binds it against that row's
   * root view.
   */
  private IncludedLayout icCategory = new IncludedLayout();

  /**
   * The fields down to url come from the arguments bundle in onCreate and do not change
   * afterwards. type must be non-null, since onViewCreated calls equals on it straight away.
   */
  private String itemProfileId;
  private int analytics;
  private int period;
  private String type;
  private int appId;
  private int g2Id;
  private String name;
  private String url;
  /**
   * 0 shows the list and 1 shows the bar chart; tapping tvAnalytics toggles it.
   */
  private int chartType;
  /**
   * These references are kept so that onStop can cancel the tasks.
   */
  private UpdateBoxAsyncTask updateBoxAsyncTask;
  private UpdateUsageAsyncTask updateUsageAsyncTask;
  private UpdateAsyncTask updateAsyncTask;
  private ContentAdapter contentAdapter;
  private SyncAsyncTask syncAsyncTask;
  /**
   * Working copies of the profile's lists, rebuilt in each updateView callback and null until the
   * first one arrives. The switch handler edits them in place and passes these same list objects
   * to SyncAsyncTask.
   */
  private List<Integer> blockedAppList;
  private List<String> blockedWebList;
  private List<Integer> allowedAppList;
  private List<String> allowedWebList;
  private List<Integer> blockedCategoryList;

  /**
   * Packs the arguments under the keys that onCreate reads back, so the key strings in both
   * methods must match.
   */
  public static ProfileUsageAnalyticsDetailFragment newInstance(String itemProfileId,
      int analytics, int period, String type, int appId, int g2Id, String name, String url) {
    ProfileUsageAnalyticsDetailFragment fragment = new ProfileUsageAnalyticsDetailFragment();
    Bundle args = new Bundle();
    args.putString("ItemProfileId", itemProfileId);
    args.putInt("Analytics", analytics);
    args.putInt("Period", period);
    args.putString("Type", type);
    args.putInt("AppId", appId);
    args.putInt("G2Id", g2Id);
    args.putString("Name", name);
    args.putString("Url", url);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no arguments every field keeps its default value, so type stays null.
    if (getArguments() != null) {
      itemProfileId = getArguments().getString("ItemProfileId");
      analytics = getArguments().getInt("Analytics");
      period = getArguments().getInt("Period");
      type = getArguments().getString("Type");
      appId = getArguments().getInt("AppId");
      g2Id = getArguments().getInt("G2Id");
      name = getArguments().getString("Name");
      url = getArguments().getString("Url");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_profile_usage_analytics_detail, container, false);
    ButterKnife.bind(this, view);
    // The second bind uses the included layout's root as its source, so IncludedLayout's tv_title
    // and tv_value are looked up inside that row only.
    ButterKnife.bind(icCategory, vCategory);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // App types show the stored bitmap for appId and the name. Website and alert-filter types show
    // a generic website icon and the url. A missing bitmap file leaves the icon empty.
    if (type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)) {
      try {
        ivIcon.setImageBitmap(ItemApp.getBitmap(appId));
      } catch (FileNotFoundException ignored) {
        ivIcon.setImageDrawable(null);
      }
      tvName.setText(name);
    } else if (type.equals(Constants.TYPE_RECORD_WEB) || type.equals(Constants.TYPE_ALERT_WCF)
        || type.equals(Constants.TYPE_ALERT_KF)) {
      ivIcon.setImageResource(R.drawable.ic_website);
      tvName.setText(url);
    }

    // Opens the in-app web view on a search results page for this item.
    tvSearch.setOnClickListener(v -> {
      String searchUrl = "https://www.baidu.com/s?wd=";
      // App types search by name, all others by url, encoded as one query value.
      searchUrl = searchUrl + Uri.encode(type.equals(Constants.TYPE_RECORD_APP)
          || type.equals(Constants.TYPE_ALERT_AVC) ? name : url);
      forwardPage(WebViewFragment.newInstance(searchUrl), false);
    });

    // Checked means allowed. A tap moves the item from one list to the other. SyncAsyncTask then
    // pushes the lists, and the callback undoes the move if the push fails.
    scAccess.setOnCheckedChangeListener((buttonView, isChecked) -> {
      // isPressed is true for a user touch, so the programmatic setChecked calls in updateView and
      // in the failure path below do not start another sync.
      if (buttonView.isPressed()) {
        // Whether the tap takes the item off the opposite list, so a failed sync puts it back
        // only where it was.
        final boolean listed = type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)
            ? (isChecked ? blockedAppList : allowedAppList).contains(appId)
            : (isChecked ? blockedWebList : allowedWebList).contains(url);
        // Allowing adds the item to the allowed list and removes it from the blocked one; blocking
        // does the reverse. List.add appends even if the item is already present, and remove drops
        // only the first match.
        if (isChecked) {
          if (type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)) {
            allowedAppList.add(appId);
            blockedAppList.remove((Integer) appId);
          } else if (type.equals(Constants.TYPE_RECORD_WEB) || type.equals(Constants.TYPE_ALERT_WCF)
              || type.equals(Constants.TYPE_ALERT_KF)) {
            allowedWebList.add(url);
            blockedWebList.remove(url);
          }
        } else {
          if (type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)) {
            blockedAppList.add(appId);
            allowedAppList.remove((Integer) appId);
          } else if (type.equals(Constants.TYPE_RECORD_WEB) || type.equals(Constants.TYPE_ALERT_WCF)
              || type.equals(Constants.TYPE_ALERT_KF)) {
            blockedWebList.add(url);
            allowedWebList.remove(url);
          }
        }
        Timber.d("Result:\nBlocked app = %s\nAllowed app = %s\nBlocked web = %s\nAllowed web = %s\n",
            Arrays.toString(blockedAppList.toArray()), Arrays.toString(allowedAppList.toArray()),
            Arrays.toString(blockedWebList.toArray()), Arrays.toString(allowedWebList.toArray()));
        // The progress dialog stays up until DialogUtil.dismiss runs in the callback.
        DialogUtil.showProgressDialog(activity);
        // The task receives the same list objects, not copies, so it sends whatever they hold when
        // it runs in the background.
        syncAsyncTask = new SyncAsyncTask(itemProfileId, type, blockedAppList, blockedWebList, allowedAppList,
            allowedWebList, new AsyncTaskCallBack<APIResult>() {
          @Override
          public void callBack(APIResult result, Object... data) {
            DialogUtil.dismiss();
            if (!result.isSuccess()) {
              ErrorHandleUtil.handle(activity, result);
              // On failure the switch is flipped back, and each list gets the opposite change.
              // This puts the app or URL back into the list it was in before the tap, if any, so
              // the switch and the lists agree again.
              boolean isChecked = !scAccess.isChecked();
              // This call is programmatic, so isPressed is false and the listener above ignores
              // it.
              scAccess.setChecked(isChecked);
              if (isChecked) {
                if (type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)) {
                  if (listed) {
                    allowedAppList.add(appId);
                  }
                  blockedAppList.remove((Integer) appId);
                } else if (type.equals(Constants.TYPE_RECORD_WEB) || type.equals(Constants.TYPE_ALERT_WCF)
                    || type.equals(Constants.TYPE_ALERT_KF)) {
                  if (listed) {
                    allowedWebList.add(url);
                  }
                  blockedWebList.remove(url);
                }
              } else {
                if (type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)) {
                  if (listed) {
                    blockedAppList.add(appId);
                  }
                  allowedAppList.remove((Integer) appId);
                } else if (type.equals(Constants.TYPE_RECORD_WEB) || type.equals(Constants.TYPE_ALERT_WCF)
                    || type.equals(Constants.TYPE_ALERT_KF)) {
                  if (listed) {
                    blockedWebList.add(url);
                  }
                  allowedWebList.remove(url);
                }
              }
            }
          }
        });
        syncAsyncTask.execute();
      }
    });

    // The category row shows the name for g2Id, the same id that isAppBlock and isWebsiteBlock
    // look up among the blocked categories.
    icCategory.tvTitle.setText(R.string.usage_analytics_category);
    icCategory.tvValue.setVisibility(View.VISIBLE);
    icCategory.tvValue.setText(MappingUtil.getCategoryName(context, g2Id));

    // chartType starts at 0, so the first tap hides the list's scroll view and shows the chart,
    // and the next tap switches back.
    tvAnalytics.setOnClickListener(v -> {
      if (chartType == 0) {
        chartType = 1;
        scrollView.setVisibility(View.GONE);
        barChart.setVisibility(View.VISIBLE);
      } else {
        chartType = 0;
        scrollView.setVisibility(View.VISIBLE);
        barChart.setVisibility(View.GONE);
      }
    });
    // The analytics mode sets the toolbar title and the label. Alert mode has no chart, so its
    // toggle icon and click listener are removed.
    if (analytics == Constants.ANALYTICS_TIME_USAGE) {
      setToolBarView(true, ToolBarView.TYPE.BACK, R.string.usage_analytics_time_usage_details);
      tvAnalytics.setText(R.string.usage_analytics_time_usage_details);
    } else if (analytics == Constants.ANALYTICS_BANDWIDTH) {
      setToolBarView(true, ToolBarView.TYPE.BACK, R.string.usage_analytics_bandwidth_usage_details);
      tvAnalytics.setText(R.string.usage_analytics_bandwidth_usage_details);
    } else if (analytics == Constants.ANALYTICS_ALERT) {
      setToolBarView(true, ToolBarView.TYPE.BACK, R.string.usage_analytics_blocked_improper_access_details);
      tvAnalytics.setText(R.string.usage_analytics_blocked_improper_access_attempts);
      tvAnalytics.setCompoundDrawables(null, null, null, null);
      tvAnalytics.setOnClickListener(null);
    }

    // Nested scrolling is turned off so that the surrounding scrollView does the scrolling for the
    // list.
    contentAdapter = new ContentAdapter();
    rvContent.setAdapter(contentAdapter);
    rvContent.setHasFixedSize(true);
    rvContent.setLayoutManager(new LinearLayoutManager(context));
    rvContent.setNestedScrollingEnabled(false);
    rvContent.setItemAnimator(new DefaultItemAnimator());
    rvContent.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
    // A row click only logs its position, and a long click does nothing.
    rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
      @Override
      public void onClick(View view, int position) {
        Timber.d("Status: onClick = %d", position);
      }

      @Override
      public void onLongClick(View view, int position) {

      }
    }));

    //Config bar chart
    barChart.setDrawGridBackground(false);
    barChart.setDrawBorders(false);
    barChart.getDescription().setEnabled(false);

    barChart.setTouchEnabled(true);
    barChart.setDragEnabled(true);
    barChart.setScaleEnabled(true);
    barChart.setPinchZoom(true);
    // Shows a toast with the time span of a tapped bar; a bar of height zero shows nothing.
    barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
      @Override
      public void onValueSelected(Entry e, Highlight h) {
        if (e.getY() > 0) {
          int x, y;
          // For the hourly periods x is the hour, so x = 9 gives "09 - 10" and x = 23 gives "23 -
          // 24".
          if (period == Constants.PERIOD_TODAY
              || period == Constants.PERIOD_YESTERDAY) {
            x = (int) e.getX();
            y = x + 1;
            Toast.makeText(activity, String.format(Locale.getDefault(), "%02d - %02d", x, y), Toast.LENGTH_SHORT).show();
          } else if (period == Constants.PERIOD_LAST_WEEK
              || period == Constants.PERIOD_LAST_MONTH) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(CommonUtil.getStartTimeInPeriod(period));
            calendar.add(Calendar.DAY_OF_MONTH, (int) e.getX());
            Toast.makeText(activity, CommonUtil.getDateDisplayAbbr(calendar.getTimeInMillis()), Toast.LENGTH_SHORT).show();
          }
        }
      }

      @Override
      public void onNothingSelected() {
      }
    });

    // The legend and the right axis are off. The left axis starts at zero and labels values in the
    // same unit as the bars.
    Legend legend = barChart.getLegend();
    legend.setEnabled(false);
    barChart.getAxisRight().setEnabled(false);

    XAxis xAxis = barChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    // The x labels come from an LCXAxisValueFormatter built for this period.
    xAxis.setValueFormatter(new LCXAxisValueFormatter(period));

    YAxis leftAxis = barChart.getAxisLeft();
    leftAxis.setValueFormatter(new LCYAxisValueFormatter(analytics == Constants.ANALYTICS_TIME_USAGE ? LCValueFormatter.FORMAT.TIME : LCValueFormatter.FORMAT.BANDWIDTH));
    leftAxis.setAxisMinimum(0f);
    YAxis rightAxis = barChart.getAxisRight();
    rightAxis.setEnabled(false);

    // Pull-to-refresh forces a full resync through refreshViewData. setRefreshing(false) runs at
    // once, so the spinner stops while the progress dialog covers the work.
    srlRefresh.setEnabled(true);
    srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
        android.R.color.holo_blue_light,
        android.R.color.holo_blue_light,
        android.R.color.holo_blue_light);
    srlRefresh.setOnRefreshListener(() -> {
      refreshViewData();
      srlRefresh.setRefreshing(false);
    });
    // Refresh is enabled only while the scroll view is at its top, so pulling down inside a
    // scrolled list scrolls it instead of refreshing.
    scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> srlRefresh
        .setEnabled(scrollView.getScrollY() == 0));
  }

  /**
   * Each running task is cancelled and its reference dropped, so its callback cannot touch the
   * views after the fragment stops. A cancelled AsyncTask runs onCancelled instead of
   * onPostExecute.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (updateAsyncTask != null) {
      updateAsyncTask.cancel(true);
      updateAsyncTask = null;
    }
    if (syncAsyncTask != null) {
      syncAsyncTask.cancel(true);
      syncAsyncTask = null;
    }
    if (updateBoxAsyncTask != null) {
      updateBoxAsyncTask.cancel(true);
      updateBoxAsyncTask = null;
    }
    if (updateUsageAsyncTask != null) {
      updateUsageAsyncTask.cancel(true);
      updateUsageAsyncTask = null;
    }
  }

  /**
   * Clears the chart's data and drops the reference when the fragment is destroyed.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (barChart != null) {
      barChart.clear();
      barChart = null;
    }
  }

  /**
   * Starts a normal sync: it shows the progress dialog and then runs the box step. Each end of the
   * chain below dismisses the dialog, and updateView then shows its own.
   */
  @Override
  protected void syncViewData() {
    DialogUtil.showProgressDialog(activity);
    syncViewData(SYNC_TYPE.SYNC_BOX);
  }

  /**
   * Runs the steps in order: SYNC_BOX, then SYNC_USAGE, then updateView. A step runs its task only
   * when its shared-preference timestamp is at least THRESHOLD_LAST_UPDATE_MS old, and a
   * successful run saves the current time. A box failure ends the chain in updateFail and never
   * reaches the usage step.
   */
  private void syncViewData(SYNC_TYPE syncType) {
    switch (syncType) {
      case SYNC_BOX:
        // A missing timestamp reads as 0, so the difference is the whole current time and the box
        // step runs.
        long lastUpdateBox = SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L);
        long current = System.currentTimeMillis();
        // The threshold is 5 minutes. A box refresh within that time is skipped and the chain goes
        // straight on to usage.
        boolean isNeedUpdateBox = (current - lastUpdateBox >= Constants.THRESHOLD_LAST_UPDATE_MS);
        if (isNeedUpdateBox) {
          updateBoxAsyncTask = new UpdateBoxAsyncTask(new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... data) {
              if (result.isSuccess()) {
                SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
                syncViewData(SYNC_TYPE.SYNC_USAGE);
              } else {
                DialogUtil.dismiss();
                ErrorHandleUtil.handle(activity, result);
                updateFail();
              }
            }
          });
          updateBoxAsyncTask.execute();
        } else {
          syncViewData(SYNC_TYPE.SYNC_USAGE);
        }
        break;
      // Same check for usage. Both a successful run and a skip lead to updateView, which reads
      // only the local database.
      case SYNC_USAGE:
        long lastUpdateUsage = SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L);
        boolean isNeedUpdateUsage = (System.currentTimeMillis() - lastUpdateUsage >= Constants.THRESHOLD_LAST_UPDATE_MS);
        if (isNeedUpdateUsage) {
          updateUsageAsyncTask = new UpdateUsageAsyncTask(new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... data) {
              DialogUtil.dismiss();
              if (result.isSuccess()) {
                SharedPrefUtil.putSharedPref("PrefLastUpdateUsage", System.currentTimeMillis());
                updateView();
              } else {
                ErrorHandleUtil.handle(activity, result);
                updateFail();
              }
            }
          });
          updateUsageAsyncTask.execute();
        } else {
          DialogUtil.dismiss();
          updateView();
        }
        break;
    }
  }

  /**
   * Manual refresh. It dismisses any snackbar and resets alpha and the enabled controls. With a
   * network it deletes both timestamps, so neither step is skipped. Without a network the error
   * handler gets a retry action that calls this method again.
   */
  @Override
  protected void refreshViewData() {
    SnackbarUtil.dismiss();
    setViewAlpha(1.0f);
    setViewEnabled(true);
    if (CommonUtil.isNetworkAvailable()) {
      DialogUtil.showProgressDialog(activity);
      SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
      SharedPrefUtil.removeSharedPref("PrefLastUpdateUsage");
      syncViewData(SYNC_TYPE.SYNC_BOX);
    } else {
      ErrorHandleUtil.handle(activity, APIResult.errorInternet(), (View v) -> refreshViewData());
    }
  }

  /**
   * UpdateAsyncTask reads the profile and this item's records or alerts for the period on a
   * background thread. The callback then fills every view on the main thread.
   */
  @Override
  protected void updateView() {
    DialogUtil.showProgressDialog(activity);
    updateAsyncTask = new UpdateAsyncTask(itemProfileId, analytics, period, type, appId, url, new AsyncTaskCallBack<ItemProfile>() {
      @Override
      public void callBack(ItemProfile result, Object... data) {
        // Fresh copies of the profile's lists. From here on the switch handler works on these
        // copies, not on the profile object.
        blockedCategoryList = new ArrayList<>(result.getBlockedCategories());
        blockedAppList = new ArrayList<>(result.getBlockedApps());
        blockedWebList = new ArrayList<>(result.getBlockedWebs());
        allowedAppList = new ArrayList<>(result.getAllowedApps());
        allowedWebList = new ArrayList<>(result.getAllowedWebs());

        // data holds the task's record list followed by its alert list. The instanceof checks keep
        // only elements of the matching type, and at most one of the two lists is filled in any
        // analytics mode.
        List<ItemRecord> itemRecordList = new ArrayList<>();
        if (data[0] instanceof List<?>) {
          for (Object object : (List<?>) data[0]) {
            if (object instanceof ItemRecord) {
              itemRecordList.add((ItemRecord) object);
            }
          }
        }
        List<ItemAlert> itemAlertList = new ArrayList<>();
        if (data[1] instanceof List<?>) {
          for (Object object : (List<?>) data[1]) {
            if (object instanceof ItemAlert) {
              itemAlertList.add((ItemAlert) object);
            }
          }
        }
        // The adapter appends, so it is cleared first. getItemCount reads the adapter's own lists.
        contentAdapter.clear();
        contentAdapter.addRecords(itemRecordList);
        contentAdapter.addLogs(itemAlertList);
        contentAdapter.notifyDataSetChanged();
        // Totals over all records: time units are summed, and download plus upload kilobytes are
        // summed. For example, 300 + 724 gives 1024, which unitFormatBandwidth shows in its MB
        // form.
        int timeUsage = 0;
        int bandwidthUsage = 0;
        for (ItemRecord itemRecord : itemRecordList) {
          timeUsage += itemRecord.getTu();
          bandwidthUsage += itemRecord.getDlkb() + itemRecord.getUlkb();
        }

        // Checked means allowed, so the switch shows the negation of the block check.
        if (type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)) {
          scAccess.setChecked(!isAppBlock(appId, g2Id));
        } else if (type.equals(Constants.TYPE_RECORD_WEB) || type.equals(Constants.TYPE_ALERT_WCF)
            || type.equals(Constants.TYPE_ALERT_KF)) {
          scAccess.setChecked(!isWebsiteBlock(url, g2Id));
        }

        // Builds the period label. Today and yesterday add the date as (MM/dd); yesterday's date
        // is found by stepping back 24 hours from now.
        SimpleDateFormat sdf = new SimpleDateFormat("(MM/dd)", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String today = sdf.format(calendar.getTime());
        if (period == Constants.PERIOD_TODAY) {
          tvPeriod.setText(String.format(Locale.getDefault(), "%1$s %2$s",
              getString(R.string.time_period_today).toUpperCase(), today));
        } else if (period == Constants.PERIOD_YESTERDAY) {
          calendar.setTimeInMillis(calendar.getTimeInMillis() - (24 * 3600 * 1000));
          String yesterday = sdf.format(calendar.getTime());
          tvPeriod.setText(String.format(Locale.getDefault(), "%1$s %2$s",
              getString(R.string.time_period_yesterday).toUpperCase(), yesterday));
        } else if (period == Constants.PERIOD_LAST_WEEK) {
          tvPeriod.setText(getString(R.string.time_period_last7days).toUpperCase());
        } else if (period == Constants.PERIOD_LAST_MONTH) {
          tvPeriod.setText(getString(R.string.time_period_last30days).toUpperCase());
        }

        // The alert count is the size of the adapter's alert list, filled just above.
        if (analytics == Constants.ANALYTICS_TIME_USAGE) {
          tvVolume.setText(unitFormatTime(timeUsage));
        } else if (analytics == Constants.ANALYTICS_BANDWIDTH) {
          tvVolume.setText(unitFormatBandwidth(bandwidthUsage));
        } else if (analytics == Constants.ANALYTICS_ALERT) {
          tvVolume.setText(String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_times),
              contentAdapter.itemAlertList.size()));
        }

        // The chart is drawn only for time and bandwidth; alert mode has no chart.
        if (analytics == Constants.ANALYTICS_TIME_USAGE || analytics == Constants.ANALYTICS_BANDWIDTH) {
          drawChart(itemRecordList);
        }
        DialogUtil.dismiss();
      }
    });
    updateAsyncTask.execute();
  }

  /**
   * After a failed sync the header shows a placeholder name and icon, the today label, an empty
   * total and an empty list.
   */
  @Override
  protected void updateFail() {
    super.updateFail();

    SimpleDateFormat sdf = new SimpleDateFormat("(MM/dd)", Locale.getDefault());
    Calendar calendar = Calendar.getInstance();
    String today = sdf.format(calendar.getTime());

    tvName.setText("?");
    ivIcon.setImageResource(R.mipmap.ic_profile_default);
    tvPeriod.setText(String.format(Locale.getDefault(), "%1$s %2$s",
        getString(R.string.time_period_today).toUpperCase(), today));
    tvVolume.setText(null);
    contentAdapter.clear();
    contentAdapter.notifyDataSetChanged();
  }

  /**
   * Only these three controls follow the enabled state.
   */
  @Override
  protected void setViewEnabled(boolean isEnable) {
    scAccess.setEnabled(isEnable);
    tvAnalytics.setEnabled(isEnable);
    tvSearch.setEnabled(isEnable);
  }

  /**
   * Buckets the records into 24 hourly bars for today or yesterday, or into 7 or 30 daily bars. A
   * bucket with no record stays 0, because SparseIntArray.get returns 0 for an absent key.
   */
  private void drawChart(List<ItemRecord> itemRecordList) {
    List<BarEntry> entries = new ArrayList<>();
    // The bucket width in seconds is one day by default and one hour for the hourly periods.
    // countData stays 0 for any other period, which gives a chart with no bars.
    int seconds = 24 * 3600;
    int countData = 0;
    if (period == Constants.PERIOD_TODAY || period == Constants.PERIOD_YESTERDAY) {
      countData = 24;
      seconds = 3600;
    } else if (period == Constants.PERIOD_LAST_WEEK) {
      countData = 7;
    } else if (period == Constants.PERIOD_LAST_MONTH) {
      countData = 30;
    }

    int max = 0;
    SparseIntArray sparseIntArray = new SparseIntArray();
    for (ItemRecord itemRecord : itemRecordList) {
      // Record timestamps are in seconds and the period start is in milliseconds, so the start is
      // divided by 1000 first. For example, a record 5 h 10 min after an hourly period's start
      // gives 18600 / 3600 = 5. If two records fall in one bucket, the later put replaces the
      // earlier one instead of adding to it.
      int x = (int) ((itemRecord.getTs() - CommonUtil.getStartTimeInPeriod(period) / 1000) / seconds);
      if (analytics == Constants.ANALYTICS_TIME_USAGE) {
        sparseIntArray.put(x, itemRecord.getTu());
      } else {
        sparseIntArray.put(x, itemRecord.getDlkb() + itemRecord.getUlkb());
      }
    }
    // Only keys 0 to countData - 1 become bars, so records outside that range are never read. max
    // tracks the tallest bar for the label count.
    for (int i = 0; i < countData; i++) {
      entries.add(new BarEntry(i, sparseIntArray.get(i)));

      max = Math.max(sparseIntArray.get(i), max);
    }

    BarDataSet set = new BarDataSet(entries, getString(analytics == Constants.ANALYTICS_TIME_USAGE
        ? R.string.usage_analytics_time_usage : R.string.usage_analytics_bandwidth_usage));
    set.setDrawIcons(false);
    set.setColor(ContextCompat.getColor(context, R.color.background_chart));

    BarData barData = new BarData(set);
    barData.setValueTextColor(ContextCompat.getColor(context, R.color.text_available));
    barData.setValueFormatter(new LCValueFormatter(analytics == Constants.ANALYTICS_TIME_USAGE ? LCValueFormatter.FORMAT.TIME : LCValueFormatter.FORMAT.BANDWIDTH));
    barData.setValueTextSize(9f);
    barData.setDrawValues(true);

    // The label count equals max for small values, with a minimum of 2 and a maximum of 6: a max
    // of 0 or 1 gives 2, 4 gives 4, and 500 gives 6.
    barChart.getAxisLeft().setLabelCount(max <= 6 ? Math.max(max, 2) : 6);
    barChart.setData(barData);
    barChart.invalidate();
  }

  /**
   * An allowed app is never blocked. Otherwise it is blocked when it is listed itself or when its
   * category g2Id is blocked.
   */
  private boolean isAppBlock(int appId, int g2Id) {
    return !allowedAppList.contains(appId)
        && (blockedAppList.contains(appId) || blockedCategoryList.contains(g2Id));
  }

  /**
   * Website rules match as case-insensitive substrings of host. An allowed match beats a blocked
   * match, which beats the category. For example, host "Video.Site" with "video" in the allowed
   * list and "site" in the blocked list is not blocked.
   */
  private boolean isWebsiteBlock(String host, int g2Id) {
    for (String allow : allowedWebList) {
      if (host.toLowerCase().contains(allow.toLowerCase())) {
        return false;
      }
    }
    for (String block : blockedWebList) {
      if (host.toLowerCase().contains(block.toLowerCase())) {
        return true;
      }
    }
    return blockedCategoryList.contains(g2Id);
  }

  /**
   * Treats the value as minutes. Under 60 it shows minutes; under 1440 it shows hours and minutes
   * (135 gives 2 and 15); otherwise it shows days, hours and minutes (1500 gives 1, 1 and 0).
   */
  private String unitFormatTime(int time) {
    if (time < 60) {
      return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_min), time);
    } else if (time < 1440) {
      return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_hour), time / 60, time % 60);
    } else {
      return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_day),
          time / 1440, (time % 1440) / 60, (time % 1440) % 60);
    }
  }

  /**
   * Treats the value as kilobytes. Under 1024 it shows KB. Under 1048576 it shows MB: 2048 KB is
   * 2.0 in the decimal format, while 20480 KB is 20 in the integer format. A value of exactly 10
   * still uses the decimal format, because the test is > 10. Larger values follow the same rule in
   * GB.
   */
  private String unitFormatBandwidth(int bandwidth) {
    if (bandwidth < 1024) {
      return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_kb), bandwidth);
    } else if (bandwidth < 1048576) {
      double value = ((double) bandwidth) / 1024;
      if (value > 10) {
        return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_mb_int), (int) value);
      } else {
        return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_mb_double), value);
      }
    } else {
      double value = ((double) bandwidth) / 1048576;
      if (value > 10) {
        return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_gb_int), (int) value);
      } else {
        return String.format(Locale.getDefault(), getString(R.string.usage_analytics_unit_gb_double), value);
      }
    }
  }

  static class IncludedLayout {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_value)
    TextView tvValue;
  }

  /**
   * Loads the profile row and one item's rows for the chosen period on a background thread, then
   * hands both to the callback on the main thread. The class is static and its inputs are copied
   * in, so it holds no reference to the fragment.
   */
  private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

    private String itemProfileId;
    private int analytics;
    private int period;
    private String type;
    private int appId;
    private String url;
    private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;
    private List<ItemRecord> itemRecordList = new ArrayList<>();
    private List<ItemAlert> itemAlertList = new ArrayList<>();
    private ItemProfile itemProfile;

    UpdateAsyncTask(String itemProfileId, int analytics, int period, String type, int appId, String url, AsyncTaskCallBack<ItemProfile> asyncTaskCallBack) {
      this.itemProfileId = itemProfileId;
      this.analytics = analytics;
      this.period = period;
      this.type = type;
      this.appId = appId;
      this.url = url;
      this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected Void doInBackground(Void... voids) {
      LCRoomDatabase lcRoomDatabase = LCApplication.getInstance().getDB();
      ItemAlertDao alertDao = lcRoomDatabase.itemAlertDao();
      ItemRecordDao recordDao = lcRoomDatabase.itemRecordDao();
      itemProfile = lcRoomDatabase.itemProfileDao().getById(itemProfileId);

      // Bounds are epoch seconds. end is now and today is this midnight; yesterday, lastWeek and
      // lastMonth are 1, 6 and 29 days before it, so the week and month windows cover 7 and 30
      // days counting today. Milliseconds are not zeroed, but they drop out in the division by
      // 1000.
      long end;
      long today;
      long yesterday;
      long lastWeek;
      long lastMonth;
      Calendar calendar = Calendar.getInstance();
      end = calendar.getTimeInMillis() / 1000;
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      today = calendar.getTimeInMillis() / 1000;

      // Each offset starts again from today's midnight. In the first days of the year, day - n
      // falls to zero or below, and the calendar's default lenient mode rolls back into the
      // previous year.
      int day = calendar.get(Calendar.DAY_OF_YEAR);
      calendar.setTimeInMillis(today * 1000);
      calendar.set(Calendar.DAY_OF_YEAR, day - 1);
      yesterday = calendar.getTimeInMillis() / 1000;

      calendar.setTimeInMillis(today * 1000);
      calendar.set(Calendar.DAY_OF_YEAR, day - 6);
      lastWeek = calendar.getTimeInMillis() / 1000;

      calendar.setTimeInMillis(today * 1000);
      calendar.set(Calendar.DAY_OF_YEAR, day - 29);
      lastMonth = calendar.getTimeInMillis() / 1000;
      Timber.d("Result: Today = %d, Yesterday = %d, LastWeek = %d, LastMonth = %d, End = %d", today, yesterday, lastWeek, lastMonth, end);

      // Today and the last week or month end now, while yesterday ends at today's midnight. Hourly
      // queries serve the two single-day periods and daily queries the longer ones. Alert mode
      // fills only itemAlertList; the other modes fill only itemRecordList.
      switch (period) {
        case Constants.PERIOD_TODAY:
          if (analytics == Constants.ANALYTICS_TIME_USAGE || analytics == Constants.ANALYTICS_BANDWIDTH) {
            itemRecordList.addAll(type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)
                ? recordDao.getByAidHourly(itemProfileId, today, end, appId)
                : recordDao.getByUrlHourly(itemProfileId, today, end, url));
          } else if (analytics == Constants.ANALYTICS_ALERT) {
            itemAlertList.addAll(type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)
                ? alertDao.getByAid(itemProfileId, today, end, appId)
                : alertDao.getByUrl(itemProfileId, today, end, url));
          }
          break;
        case Constants.PERIOD_YESTERDAY:
          if (analytics == Constants.ANALYTICS_TIME_USAGE || analytics == Constants.ANALYTICS_BANDWIDTH) {
            itemRecordList.addAll(type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)
                ? recordDao.getByAidHourly(itemProfileId, yesterday, today, appId)
                : recordDao.getByUrlHourly(itemProfileId, yesterday, today, url));
          } else if (analytics == Constants.ANALYTICS_ALERT) {
            itemAlertList.addAll(type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)
                ? alertDao.getByAid(itemProfileId, yesterday, today, appId)
                : alertDao.getByUrl(itemProfileId, yesterday, today, url));
          }
          break;
        case Constants.PERIOD_LAST_WEEK:
          if (analytics == Constants.ANALYTICS_TIME_USAGE || analytics == Constants.ANALYTICS_BANDWIDTH) {
            itemRecordList.addAll(type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)
                ? recordDao.getByAidDaily(itemProfileId, lastWeek, end, appId)
                : recordDao.getByUrlDaily(itemProfileId, lastWeek, end, url));
          } else if (analytics == Constants.ANALYTICS_ALERT) {
            itemAlertList.addAll(type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)
                ? alertDao.getByAid(itemProfileId, lastWeek, end, appId)
                : alertDao.getByUrl(itemProfileId, lastWeek, end, url));
          }
          break;
        case Constants.PERIOD_LAST_MONTH:
          if (analytics == Constants.ANALYTICS_TIME_USAGE || analytics == Constants.ANALYTICS_BANDWIDTH) {
            itemRecordList.addAll(type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)
                ? recordDao.getByAidDaily(itemProfileId, lastMonth, end, appId)
                : recordDao.getByUrlDaily(itemProfileId, lastMonth, end, url));
          } else if (analytics == Constants.ANALYTICS_ALERT) {
            itemAlertList.addAll(type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)
                ? alertDao.getByAid(itemProfileId, lastMonth, end, appId)
                : alertDao.getByUrl(itemProfileId, lastMonth, end, url));
          }
          break;
      }
      return null;
    }

    /**
     * The profile goes as the result and the two lists as data[0] and data[1], in the order that
     * updateView's callback reads them.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      if (asyncTaskCallBack != null) {
        asyncTaskCallBack.callBack(itemProfile, itemRecordList, itemAlertList);
      }
    }
  }

  /**
   * Shows either records or alerts, depending on the fragment's analytics field, which also
   * decides getItemCount. As an inner class it reads analytics, period and the format helpers from
   * the fragment.
   */
  class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

    private List<ItemRecord> itemRecordList = new ArrayList<>();
    private List<ItemAlert> itemAlertList = new ArrayList<>();

    ContentAdapter() {
    }

    /**
     * Appends without clearing; updateView calls clear first.
     */
    void addRecords(List<ItemRecord> itemRecordList) {
      this.itemRecordList.addAll(itemRecordList);
    }

    void addLogs(List<ItemAlert> itemAlertList) {
      this.itemAlertList.addAll(itemAlertList);
    }

    void clear() {
      itemRecordList.clear();
      itemAlertList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_title, parent, false));
    }

    /**
     * Record rows in the hourly periods show the hour span "HH - HH" with the total, so a record
     * at 14:00 gives "14 - 15". Record rows in the daily periods show MM/dd. Alert rows show the
     * time, plus the date for the longer periods, and hide the description.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      String title = null;
      Calendar calendar = Calendar.getInstance();
      if (analytics == Constants.ANALYTICS_TIME_USAGE || analytics == Constants.ANALYTICS_BANDWIDTH) {
        ItemRecord itemRecord = itemRecordList.get(position);
        // Timestamps are in seconds and are turned into milliseconds here.
        calendar.setTimeInMillis(itemRecord.getTs() * 1000L);
        if (period == Constants.PERIOD_TODAY || period == Constants.PERIOD_YESTERDAY) {
          SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
          String start = sdf.format(calendar.getTime());
          calendar.setTimeInMillis(calendar.getTimeInMillis() + (3600 * 1000));
          String end = sdf.format(calendar.getTime());
          title = String.format(Locale.getDefault(), "%1$s - %2$s", start, end);
          holder.tvTitle.setText(String.format(Locale.getDefault(), "%s - %s", start, end));
          holder.tvDesc.setText(analytics == Constants.ANALYTICS_TIME_USAGE ? unitFormatTime(itemRecord.getTu())
              : unitFormatBandwidth(itemRecord.getDlkb() + itemRecord.getUlkb()));
        } else if (period == Constants.PERIOD_LAST_WEEK
            || period == Constants.PERIOD_LAST_MONTH) {
          SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
          title = sdf.format(calendar.getTime());
        }
        holder.tvTitle.setText(title);
        holder.tvDesc.setText(analytics == Constants.ANALYTICS_TIME_USAGE ? unitFormatTime(itemRecord.getTu())
            : unitFormatBandwidth(itemRecord.getDlkb() + itemRecord.getUlkb()));
      } else if (analytics == Constants.ANALYTICS_ALERT) {
        ItemAlert alert = itemAlertList.get(position);
        calendar.setTimeInMillis(alert.getTs() * 1000L);
        if (period == Constants.PERIOD_TODAY || period == Constants.PERIOD_YESTERDAY) {
          SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
          title = sdf.format(calendar.getTime());
        } else if (period == Constants.PERIOD_LAST_WEEK
            || period == Constants.PERIOD_LAST_MONTH) {
          SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
          title = sdf.format(calendar.getTime());
        }
        holder.tvTitle.setText(title);
        holder.tvDesc.setVisibility(View.GONE);
      }
    }

    /**
     * The count uses the same mode choice as onBindViewHolder, so positions index the list being
     * shown.
     */
    @Override
    public int getItemCount() {
      return (analytics == Constants.ANALYTICS_TIME_USAGE || analytics == Constants.ANALYTICS_BANDWIDTH) ? itemRecordList.size() : itemAlertList.size();
    }

    /**
     * Sets a 14 sp plain font on both texts of the shared view_title layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

      @BindView(R.id.tv_title)
      TextView tvTitle;
      @BindView(R.id.tv_desc)
      TextView tvDesc;

      ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setTypeface(Typeface.DEFAULT);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvDesc.setTypeface(Typeface.DEFAULT);
      }
    }
  }

  /**
   * Sends the edited lists for one profile to the server and, on success, stores them in the local
   * profile row, all off the main thread. The switch handler uses the returned APIResult to keep
   * or undo the change.
   */
  private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {

    private List<Integer> blockedAppList;
    private List<String> blockedWebList;
    private List<Integer> allowedAppList;
    private List<String> allowedWebList;
    private String itemProfileId, type;
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    SyncAsyncTask(String itemProfileId, String type, List<Integer> blockedAppList, List<String> blockedWebList,
        List<Integer> allowedAppList, List<String> allowedWebList, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
      this.itemProfileId = itemProfileId;
      this.type = type;
      this.blockedAppList = blockedAppList;
      this.blockedWebList = blockedWebList;
      this.allowedAppList = allowedAppList;
      this.allowedWebList = allowedWebList;
      this.asyncTaskCallBack = asyncTaskCallBack;
    }

    /**
     * Without a network it returns the internet error at once and touches neither the database nor
     * the server.
     */
    @Override
    protected APIResult doInBackground(Void... voids) {
      if (!CommonUtil.isNetworkAvailable()) {
        return APIResult.errorInternet();
      } else {
        ItemProfileDao itemProfileDao = LCApplication.getInstance().getDB().itemProfileDao();
        ItemProfile itemProfile = itemProfileDao.getById(itemProfileId);

        // The patch body carries only the profile id and the two lists for the item's type, app or
        // web.
        ItemProfile data = new ItemProfile(itemProfileId);
        if (type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)) {
          data.setBlockedApps(blockedAppList);
          data.setAllowedApps(allowedAppList);
        } else if (type.equals(Constants.TYPE_RECORD_WEB) || type.equals(Constants.TYPE_ALERT_WCF)
            || type.equals(Constants.TYPE_ALERT_KF)) {
          data.setBlockedWebs(blockedWebList);
          data.setAllowedWebs(allowedWebList);
        }

        // With no stored box id the task returns the box error and sends nothing.
        String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
        APIResult result;
        if (TextUtils.isEmpty(boxId)) {
          result = APIResult.errorBox(boxId);
        } else {
          result = APIService.patchProfile(boxId, data, null);
          // The local row is written only after the server accepts the patch. On failure it keeps
          // its old lists, which matches the undo in the switch handler.
          if (result.isSuccess()) {
            if (type.equals(Constants.TYPE_RECORD_APP) || type.equals(Constants.TYPE_ALERT_AVC)) {
              itemProfile.setBlockedApps(blockedAppList);
              itemProfile.setAllowedApps(allowedAppList);
            } else if (type.equals(Constants.TYPE_RECORD_WEB) || type.equals(Constants.TYPE_ALERT_WCF)
                || type.equals(Constants.TYPE_ALERT_KF)) {
              itemProfile.setBlockedWebs(blockedWebList);
              itemProfile.setAllowedWebs(allowedWebList);
            }
            itemProfileDao.update(itemProfile);
          }
        }

        return result;
      }
    }

    @Override
    protected void onPostExecute(APIResult result) {
      super.onPostExecute(result);
      if (asyncTaskCallBack != null) {
        asyncTaskCallBack.callBack(result);
      }
    }
  }
}
