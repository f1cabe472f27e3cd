/*
 * Shows live traffic per app for one chosen device, or for all devices, as a list and as a stacked
 * bar chart that refreshes every five seconds. onResume calls startUpdate, which builds an
 * UpdateAsyncTask for the current mac. The task loops in the background: it refreshes the device
 * list now and then, fetches traffic, and passes speeds through publishProgress. On the UI thread,
 * UpdateCallBack fills both adapters, updates the speed labels and calls drawChart. The fragment's
 * speed fields, lastPosition and origList are shared state read by the adapters and the chart.
 * onStop or opening the chooser cancels the task, and the chooser's buttons start it again.
 */
package cn.com.velrilor.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemApp;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemTraffic;
import cn.com.velrilor.item.ItemTrafficCustom;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.MappingUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Fields bound by ButterKnife are only usable after onCreateView has run bind, so view setup waits
 * until onViewCreated.
 */
public class TrafficManagementRealTimeFragment extends BaseFragment {

    @BindView(R.id.bar_chart)
    BarChart barChart;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_owner)
    TextView tvOwner;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_download_unit)
    TextView tvDownloadUnit;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.tv_upload_unit)
    TextView tvUploadUnit;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;
    @BindView(R.id.rl_chart)
    RelativeLayout rlChart;
    @BindView(R.id.rl_choose)
    RelativeLayout rlChoose;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    // 图表配色（Arrays.copyOfRange取前几位颜色）
    private int[] COLORS = { ColorTemplate.rgb("#3498DB"), ColorTemplate.rgb("#BF55EC"),
            ColorTemplate.rgb("#32C5D2"), ColorTemplate.rgb("#E87E04"),
            ColorTemplate.rgb("#C8D046"), ColorTemplate.rgb("#E26A6A"),
            ColorTemplate.rgb("#2ECC71"), ColorTemplate.rgb("#F1C40F"),
            ColorTemplate.rgb("#FF0C3C"), ColorTemplate.rgb("#E2CABA") };
    /**
     * Holds the progress percentage last shown for each aid, which becomes the start of the next
     * animation for that aid. Entries are only overwritten and never removed, so an app that
     * disappears and later returns animates from its old value.
     */
    private SparseIntArray wasProgressArray = new SparseIntArray();  // <Aid, Progress>

    /**
     * Holds at most one task and is null while polling is stopped. stopUpdate cancels the task and
     * clears this field.
     */
    private UpdateAsyncTask updateAsyncTask;
    private ContentAdapter contentAdapter;
    private DialogAdapter dialogAdapter;
    /**
     * Index into dialogAdapter's list, read by the dialog rows for their checked state and by the
     * positive button. It is written both before the dialog opens and by each radio click.
     */
    private int lastPosition;  // 标记为上次选择结果，后续比较调整使用
    /**
     * Largest total seen so far. It only grows and is not reset when a new device is picked, so
     * the Y-axis label count never shrinks during the fragment's life.
     */
    private int maxValue;  // 用于调整Y轴label数量
    /**
     * Comes from the box's QoS setting; ContentAdapter multiplies it by 1000 so it can be compared
     * with the kbps speed sums.
     */
    private int downloadSpeedLimit;
    /**
     * Sum of the kbps rates from the latest successful tick; downloadSpeed is this sum for
     * download.
     */
    private int downloadSpeed;
    /**
     * uploadSpeed is the matching kbps sum for upload; the two sums together are the denominator
     * fallback for the list's progress bars.
     */
    private int uploadSpeed;
    /**
     * "ALL" matches the mac of the aggregate entry that the task always places first in the device
     * list; onCreate replaces it with the "DeviceMac" argument when arguments exist.
     */
    private String mac = "ALL";
    /**
     * Only the switch changes this value; data keeps flowing to both the list and the chart
     * whichever one is visible.
     */
    private int chartType = 0;  // 默认为0（表格），点击Switch时切换为1（长条图）
    /**
     * Every item seen since the last device change, in first-seen order. Each item's index here
     * fixes its stack slot, label and colour in the chart.
     */
    private List<ItemTrafficCustom> origList = new ArrayList<>();

    /**
     * The mac is stored under "DeviceMac" in the arguments Bundle, which onCreate reads back; this
     * also works when Android recreates the fragment from its saved arguments.
     */
    static TrafficManagementRealTimeFragment newInstance(String mac) {
        TrafficManagementRealTimeFragment fragment = new TrafficManagementRealTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DeviceMac", mac);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment is built with the plain constructor,
        // mac keeps its "ALL" default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mac = bundle.getString("DeviceMac");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_management_realtime, container, false);
        // Binding must follow inflation, because the @BindView fields are looked up in this
        // inflated view.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_real_time_traffic);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chart is configured once here; later ticks only change its data and axis label
        // count.
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        // 取消图表描述文字
        barChart.getDescription().setEnabled(false);
        // 允许滑动、缩放
        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);
        barChart.setPinchZoom(true);
        // 禁用X、右侧Y轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setEnabled(false);
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        // 设置左侧Y轴最小为0，避免出现负数
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setValueFormatter(new LCYAxisValueFormatter(LCValueFormatter.FORMAT.BANDWIDTH));
        leftAxis.setAxisMinimum(0f);
        // 多个项目时图例文字换行显示
        Legend legend = barChart.getLegend();
        legend.setWordWrapEnabled(true);

        // Hidden at start because the default selection is the aggregate entry, which has no
        // owner.
        tvOwner.setVisibility(View.GONE);
        // Toggles between the list container (rlChart) and the bar chart. chartType records which
        // one is showing, and the code expects the list to be visible at start.
        tvSwitch.setOnClickListener(v -> {
            if (chartType == 0) {
                chartType = 1;
                rlChart.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
            } else {
                chartType = 0;
                rlChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
            }
        });
        rlChoose.setOnClickListener(v -> {
            // Stop the running task while choosing
            stopUpdate();

            // Finds the row for the current mac so the dialog opens with it checked. If several
            // rows match, the last one wins; if none match, lastPosition keeps its previous value.
            for (int i = 0; i < dialogAdapter.getItemCount(); i++) {
                if (mac.equals(dialogAdapter.itemDialogDeviceList.get(i).getMac())) {
                    lastPosition = i;
                }
            }

            // dialog_choose is inflated into a throwaway LinearLayout only to provide layout
            // params. A new RecyclerView is made each time the chooser opens, but it always shares
            // the same dialogAdapter.
            RecyclerView recyclerView = LayoutInflater.from(context).inflate(R.layout.dialog_choose, new LinearLayout(context))
                    .findViewById(R.id.rv_content);
            recyclerView.setAdapter(dialogAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));  // divider line
            // A tap anywhere on a row is forwarded to that row's radio button, so the selection
            // logic in DialogAdapter runs the same way as a direct tap on the button.
            recyclerView.addOnItemTouchListener(
                    new RecyclerViewItemClickListener(context, recyclerView, new RecyclerViewItemClickListener.ClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            ((RadioButton)view.findViewById(R.id.rb_choose)).callOnClick();
                        }

                        @Override
                        public void onLongClick(View view, int position) {
                        }
                    }));
            // objects[0] carries the pressed button id. Only the positive button applies the row
            // at lastPosition; any other outcome just resumes polling with the unchanged mac.
            DialogUtil.showChooseDialog(activity, getString(R.string.network_traffic_real_time_choose_title), dialogAdapter, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    int choice = (int)objects[0];
                    if (choice == DialogInterface.BUTTON_POSITIVE) {
                        ItemDialogDevice itemDialogDevice = dialogAdapter.itemDialogDeviceList.get(lastPosition);
                        ivIcon.setImageDrawable(itemDialogDevice.getIcon());
                        mac = itemDialogDevice.getMac();
                        tvName.setText(itemDialogDevice.getName());
                        if (itemDialogDevice.isAll()) {
                            tvOwner.setVisibility(View.GONE);
                        } else {
                            tvOwner.setVisibility(View.VISIBLE);
                            tvOwner.setText(itemDialogDevice.getOwner());
                        }
                        // Clearing both the chart and origList makes the next drawChart build a
                        // new dataset, so stack slots and colours start again for the newly chosen
                        // device.
                        barChart.clear();
                        origList.clear();
                        startUpdate();
                    } else {
                        startUpdate();
                    }
                }
            });
        });
        // The click listeners above only touch these adapters when tapped, and both adapters exist
        // by then.
        dialogAdapter = new DialogAdapter();
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        // setHasFixedSize is safe to use here because the list's size does not change the
        // RecyclerView's own size.
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));  // divider line
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling runs from resume until stop. startUpdate first cancels any earlier task, so
        // resuming twice never leaves two tasks running.
        startUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // barChart is null after this, so nothing may touch the chart once the fragment is
        // destroyed.
        if (barChart != null) {
            barChart.clear();
            barChart = null;
        }
    }

    @Override
    protected void updateView() {
        setViewAlpha(1.0f);
        setViewEnabled(true);
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        tvDownload.setText("0");
        tvDownloadUnit.setText(R.string.network_traffic_unit_kbps);
        tvUpload.setText("0");
        tvUploadUnit.setText(R.string.network_traffic_unit_kbps);
    }

    @Override
    protected void setViewEnabled(boolean enable) {
        rlChoose.setEnabled(enable);
        tvSwitch.setEnabled(enable);
    }

    @Override
    protected void syncViewData() {
        // Auto update data on interval in updateAsyncTask
    }

    /**
     * Example: origList is [General, A, C] and newList is [General, A, B]. addList becomes [B]
     * (compared with equals), and origList becomes [General, A, C, B]. leastItemSize is min(4, 10)
     * = 4. data gets the totals for General, A and B, while C stays 0. Items past the tenth colour
     * are left out of the chart.
     */
    private void drawChart(List<ItemTrafficCustom> newList) {
        // Add new items
        List<ItemTrafficCustom> addList = new ArrayList<>(newList);
        addList.removeAll(origList);
        origList.addAll(addList);
        int leastItemSize = Math.min(origList.size(), COLORS.length);
        String[] labels = new String[leastItemSize];  // Stack labels
        float[] data = new float[leastItemSize];
        for (int i = 0; i < leastItemSize; i++) {
            labels[i] = origList.get(i).getName();
            if (newList.contains(origList.get(i))) {
                data[i] = newList.get(newList.indexOf(origList.get(i))).getTotal();
                // Totals are kbps ints, so the float is truncated back to int before it is
                // compared.
                maxValue = Math.max((int)data[i], maxValue);
            }
        }

        BarData barData = barChart.getData();
        // A bar is appended only when a dataset already exists and no new item appeared this tick.
        // Otherwise the dataset is rebuilt with a single bar at x = 0, so earlier bars are dropped
        // whenever the stack gets a new item.
        if (barData != null && barData.getDataSetCount() != 0 && addList.size() <= 0) {
            // Not original
            BarDataSet barDataSet = (BarDataSet) barData.getDataSetByIndex(0);
            List<BarEntry> values = barDataSet.getValues();
            // The next x value is the current entry count, so bars sit at 0, 1, 2 and so on in
            // tick order.
            values.add(new BarEntry(values.size(), data));
            barDataSet.setValues(values);
            barData.notifyDataChanged();
        } else {
            // Original
            List<BarEntry> values = new ArrayList<>();
            values.add(new BarEntry(0, data));

            BarDataSet barDataSet = new BarDataSet(values, "");
            barDataSet.setDrawIcons(false);
            // Colours are assigned by stack slot, which is why origList's order must stay stable
            // between ticks.
            barDataSet.setColors(Arrays.copyOfRange(COLORS, 0, leastItemSize));
            barDataSet.setStackLabels(labels);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);

            barData = new BarData(dataSets);
            barData.setDrawValues(false);
            barChart.setData(barData);
        }

        YAxis yAxis = barChart.getAxisLeft();
        // Example: maxValue 4 gives 4 labels, maxValue 1 gives 2, and maxValue 50 gives 6.
        yAxis.setLabelCount(maxValue <= 6 ? Math.max(maxValue, 2) : 6);
        barChart.notifyDataSetChanged();
        barChart.setFitBars(true);
        // At most ten bars are visible at once, and the view scrolls so the newest bar stays in
        // sight.
        barChart.setVisibleXRangeMaximum(10f);
        barChart.moveViewToX(barData.getEntryCount());
    }

    /**
     * stopUpdate always leaves updateAsyncTask null, so the null check always passes and a fresh
     * task is built with the current mac. A fresh task is needed because an AsyncTask can be
     * executed only once.
     */
    private void startUpdate() {
        // Execute AsyncTask
        stopUpdate();
        if (updateAsyncTask == null) {
            updateAsyncTask = new UpdateAsyncTask(mac, new UpdateCallBack() {
                @Override
                void callBack() {
                    // This hook is called from doInBackground on the worker thread, hence
                    // runOnUiThread. It disables the chooser during each fetch, and clicks are
                    // allowed again after the next successful tick.
                    activity.runOnUiThread(() -> rlChoose.setClickable(false));
                }

                @Override
                void callBack(APIResult result) {
                    if (!result.isSuccess()) {
                        // A no-internet result is handed a retry action that restarts polling.
                        // Other failures show the error and reset both speeds to 0 kbps.
                        if (result.getResCode() == APIResult.ERROR_INTERNET) {
                            ErrorHandleUtil.handle(activity, result, v -> startUpdate());
                        } else {
                            ErrorHandleUtil.handle(activity, result);
                            updateFail();
                        }
                    }
                }

                @Override
                void callBack(List<ItemDialogDevice> itemDialogDevices, List<ItemTrafficCustom> itemTrafficCustoms, int downloadSpeedLimit, int downloadSpeed, int uploadSpeed) {
                    // Reflect in UI
                    updateView();

                    // Reflect icon and name
                    for (ItemDialogDevice itemDialogDevice : itemDialogDevices) {
                        // Refreshes the header from the latest device list; if the current mac is
                        // missing, for example because the device went offline, the header keeps
                        // its previous icon and name.
                        if (itemDialogDevice.getMac().equals(mac)) {
                            ivIcon.setImageDrawable(itemDialogDevice.getIcon());
                            tvName.setText(itemDialogDevice.getName());
                        }
                    }

                    // Update choose data
                    dialogAdapter.itemDialogDeviceList.clear();
                    dialogAdapter.itemDialogDeviceList.addAll(itemDialogDevices);
                    dialogAdapter.notifyDataSetChanged();

                    // Update real-time traffic
                    contentAdapter.itemTrafficCustomList.clear();
                    contentAdapter.itemTrafficCustomList.addAll(itemTrafficCustoms);
                    contentAdapter.notifyDataSetChanged();

                    // Variables usages
                    TrafficManagementRealTimeFragment.this.downloadSpeedLimit = downloadSpeedLimit;
                    TrafficManagementRealTimeFragment.this.downloadSpeed = downloadSpeed;
                    TrafficManagementRealTimeFragment.this.uploadSpeed = uploadSpeed;

                    // Example: 850 shows "850" with the kbps unit, and 2400 shows "2.4" with the
                    // Mbps unit, using the default locale's decimal separator.
                    if (downloadSpeed < 1000) {
                        tvDownloadUnit.setText(R.string.network_traffic_unit_kbps);
                        tvDownload.setText(String.valueOf(downloadSpeed));
                    } else {
                        tvDownloadUnit.setText(R.string.network_traffic_unit_mbps);
                        tvDownload.setText(String.format(Locale.getDefault(), "%.1f", downloadSpeed / 1000.0));
                    }
                    if (uploadSpeed < 1000) {
                        tvUploadUnit.setText(R.string.network_traffic_unit_kbps);
                        tvUpload.setText(String.valueOf(uploadSpeed));
                    } else {
                        tvUploadUnit.setText(R.string.network_traffic_unit_mbps);
                        tvUpload.setText(String.format(Locale.getDefault(), "%.1f", uploadSpeed / 1000.0));
                    }

                    rlChoose.setClickable(true);

                    // Draw chart
                    drawChart(itemTrafficCustoms);
                }
            });
        }
        updateAsyncTask.execute();
    }

    private void stopUpdate() {
        if (updateAsyncTask != null) {
            // cancel(true) interrupts the worker's five-second sleep; the loop then sees
            // isCancelled and ends.
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    /**
     * Rows for the latest tick only; the list is cleared and refilled on each successful update.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

        private List<ItemTrafficCustom> itemTrafficCustomList = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.view_traffic, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ItemTrafficCustom itemTrafficCustom = itemTrafficCustomList.get(position);
            int total = itemTrafficCustom.getTotal();
            String status;
            // Totals below 1000 are passed as an int to the kbps format string; otherwise total /
            // 1000.0 is passed to the Mbps format, so 1500 gives 1.5.
            if (total < 1000) {
                status = String.format(Locale.getDefault(), getString(R.string.network_traffic_real_time_unit_kbps), total);
            } else {
                status = String.format(Locale.getDefault(), getString(R.string.network_traffic_real_time_unit_mbps), total / 1000.0);
            }
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 1;  // Scale: 1:1
                File directory = new File(context.getFilesDir(), "app");
                // Icons are cached per aid as a four-digit, zero-padded name, for example aid 7
                // gives "0007.png". A missing file falls back to ic_website. The stream is closed
                // once decoded.
                File file = new File(directory, String.format(Locale.US, "%04d.png", itemTrafficCustom.getAid()));
                // A missing icon file surfaces as FileNotFoundException, which the catch below
                // handles.
                Bitmap bitmap = CommonUtil.decodeBitmap(file, option);
                holder.ivIcon.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                holder.ivIcon.setImageResource(R.drawable.ic_website);
            }
            holder.tvName.setText(itemTrafficCustom.getName());
            holder.tvStatus.setText(status);
            // An aid not seen before starts its animation from 0.
            int wasProgress = wasProgressArray.indexOfKey(itemTrafficCustom.getAid()) < 0 ? 0 : wasProgressArray.get(itemTrafficCustom.getAid());
            // Example: a limit of 10 gives 10000, the speeds sum to 3000 and the total is 1500, so
            // 1500 / 10000 * 100 = 15. With a limit of 0, the divisor is 3000 and the result is
            // 50. A zero speed sum yields 0 before any division, and the int cast truncates.
            int nowProgress = (downloadSpeed + uploadSpeed) == 0 ? 0 : (int)((double)itemTrafficCustom.getTotal() / Math.max(downloadSpeedLimit * 1000, downloadSpeed + uploadSpeed) * 100);
            // The bar animates from the last shown value to the new one over 500 ms, and that new
            // value is stored as the next starting point.
            ObjectAnimator animator = ObjectAnimator.ofInt(holder.pbValue, "progress", wasProgress, nowProgress);
            animator.setDuration(500);
            animator.start();
            wasProgressArray.put(itemTrafficCustom.getAid(), nowProgress);
        }

        @Override
        public int getItemCount() {
            return itemTrafficCustomList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_status)
            TextView tvStatus;
            @BindView(R.id.pb_value)
            ProgressBar pbValue;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Single-choice list for the chooser dialog. The selection is kept in the fragment's
     * lastPosition, not in the items, and it only takes effect when the positive button is
     * pressed.
     */
    class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {

        private List<ItemDialogDevice> itemDialogDeviceList = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.view_choose, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.rbChoose.setChecked(position == lastPosition);
            // The tag carries the bound position so the shared click listener knows which row was
            // tapped.
            holder.rbChoose.setTag(position);
            holder.rbChoose.setOnClickListener(v -> {
                ((RadioButton) v).setChecked(true);
                int viewPosition = (int) v.getTag();
                // Both the old and the new rows are rebound, so the old radio button unchecks and
                // both title colours switch.
                dialogAdapter.notifyItemChanged(lastPosition);
                dialogAdapter.notifyItemChanged(viewPosition);
                lastPosition = viewPosition;
            });
            ItemDialogDevice itemDialogDevice = itemDialogDeviceList.get(position);
            holder.tvName.setText(itemDialogDevice.getName());
            // The selected row uses the text_title colour and every other row uses text_primary.
            holder.tvName.setTextColor(getResources().getColor(position == lastPosition ? R.color.text_title : R.color.text_primary));
            holder.ivIcon.setImageDrawable(itemDialogDevice.getIcon());
            // The aggregate row hides its description because its owner is null.
            holder.tvDesc.setVisibility(itemDialogDevice.isAll() ? View.GONE : View.VISIBLE);
            holder.tvDesc.setText(itemDialogDevice.getOwner());
        }

        @Override
        public int getItemCount() {
            return itemDialogDeviceList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.rb_choose)
            RadioButton rbChoose;
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_desc)
            TextView tvDesc;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The description size is fixed at 14sp for every row.
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
    }

    /**
     * One row of the chooser. isAll marks the aggregate row, whose mac is "ALL" and whose owner is
     * null; device rows carry a profile name or the unassigned label as owner.
     */
    static class ItemDialogDevice {
        private boolean isAll;
        private Drawable icon;
        private String mac;
        private String name;
        private String owner;

        ItemDialogDevice(boolean isAll, Drawable icon, String mac, String name, String owner) {
            this.isAll = isAll;
            this.icon = icon;
            this.mac = mac;
            this.name = name;
            this.owner = owner;
        }

        public boolean isAll() {
            return isAll;
        }

        Drawable getIcon() {
            return icon;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        String getOwner() {
            return owner;
        }

        @Override
        public String toString() {
            return "ItemDialogDevice{" +
                    "isAll=" + isAll +
                    ", icon=" + icon +
                    ", mac='" + mac + '\'' +
                    ", name='" + name + '\'' +
                    ", owner='" + owner + '\'' +
                    '}';
        }
    }

    /**
     * Polls until cancelled or until an error ends it. The two lists are owned by this task and
     * reach the callback by reference on every progress update.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Integer, APIResult> {
        private List<ItemDialogDevice> itemDialogDeviceList = new ArrayList<>();
        private List<ItemTrafficCustom> itemTrafficCustomList = new ArrayList<>();
        private UpdateCallBack updateCallBack;
        private String mac;

        UpdateAsyncTask(String mac, UpdateCallBack updateCallBack) {
            this.mac = mac;
            this.updateCallBack = updateCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            APIResult result;
            Context context = LCApplication.getInstance().getContext();

            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }
            ItemBox itemBox = ItemBox.getInstance();
            if (itemBox == null) {
                return APIResult.errorBox(boxId);
            }
            LCRoomDatabase lcRoomDatabase = LCApplication.getInstance().getDB();
            // The speed limit is read once per task, so a QoS change shows up only after the task
            // is restarted.
            int downloadSpeedLimit = itemBox.getQos().getQosDownloadSpeed();
            // Maps profile id to profile name so each device row can show its owner.
            Map<String, String> profileMap = new HashMap<>();
            List<ItemProfile> listProfiles = lcRoomDatabase.itemProfileDao().getAll();
            for (ItemProfile itemProfile : listProfiles) {
                profileMap.put(itemProfile.getId(), itemProfile.getName());
            }
            // The category filter is boxed into a list so contains can be checked against each
            // app's cid.
            List<Integer> categoryFilter = new ArrayList<>();
            for (int category : Constants.CATEGORY_FILTER) {
                categoryFilter.add(category);
            }

            // apiFailTimes counts consecutive traffic failures; the third one in a row ends the
            // task, and any success resets it. interval counts completed sleeps.
            int apiFailTimes = 0;
            int interval = 0;
            while (!isCancelled()) {
                // The connection is checked on every loop, and losing it ends the task with the
                // no-internet result, which offers a retry.
                if (!CommonUtil.isNetworkAvailable()) {
                    return APIResult.errorInternet();
                }

                if (updateCallBack != null) {
                    updateCallBack.callBack();
                }

                // interval is 0 on the first loop, so the device list is filled before the first
                // traffic fetch. With 5 s sleeps, a refresh comes about every five minutes plus
                // fetch time. A failed device fetch ends the task at once, unlike traffic
                // failures.
                if (interval % 60 == 0) {
                    // Refresh devices only every 60 loops to save APIs
                    itemDialogDeviceList.clear();

                    // First data is ALL device
                    itemDialogDeviceList.add(new ItemDialogDevice(true, ContextCompat.getDrawable(context, R.drawable.ic_router), "ALL", context.getString(R.string.network_traffic_real_time_choose_all), null));

                    // Get the devices
                    result = APIService.getDevices(boxId);
                    if (!result.isSuccess()) {
                        return result;
                    }
                    APIParser.parseGetDevicesResult(result);
                    // Device rows are read from itemDeviceDao after the result has been parsed.
                    List<ItemDevice> itemDeviceList = lcRoomDatabase.itemDeviceDao().getAll();
                    for (ItemDevice itemDevice : itemDeviceList) {
                        if (itemDevice.isOffline()) {
                            continue;  // 离线者不显示
                        }
                        Drawable icon = ContextCompat.getDrawable(context, MappingUtil.getDeviceIcon(itemDevice.getShowType(), itemDevice.getModel(), itemDevice.getVendor()));
                        String name = itemDevice.getShowName();
                        // Devices whose pid has no profile get the unassigned label.
                        String owner = profileMap.containsKey(itemDevice.getPid()) ? profileMap.get(itemDevice.getPid()) : context.getString(R.string.gen_unassigned);
                        itemDialogDeviceList.add(new ItemDialogDevice(false, icon, itemDevice.getMac(), name, owner));
                    }
                }

                // The list is cleared before each fetch; a failed fetch publishes nothing, so the
                // UI keeps its last data.
                itemTrafficCustomList.clear();
                result = APIService.getTraffics(boxId, mac);
                if (!result.isSuccess()) {
                    if (++apiFailTimes >= 3) {
                        return result;
                    }
                } else {
                    List<ItemTraffic> itemTrafficList = APIParser.parseGetTrafficsResult(result);
                    List<ItemTrafficCustom> list = new ArrayList<>();
                    int othersDLKbps = 0;
                    int othersULKbps = 0;
                    int downloadSpeed = 0;
                    int uploadSpeed = 0;
                    for (ItemTraffic itemTraffic : itemTrafficList) {
                        if (itemTraffic.getIdle() <= 60) {
                            // 60秒内流量为有效流量
                            downloadSpeed += itemTraffic.getDlkbps();
                            uploadSpeed += itemTraffic.getUlkbps();
                            ItemApp itemApp = lcRoomDatabase.itemAppDao().getByAid(itemTraffic.getAid());
                            // aid 0 and filtered categories are merged into the others bucket, but
                            // their rates still count toward the total speeds.
                            if (itemTraffic.getAid() == 0 || categoryFilter.contains(itemApp.getCid())) {
                                // Add to others
                                othersDLKbps += itemTraffic.getDlkbps();
                                othersULKbps += itemTraffic.getUlkbps();
                            } else {
                                // Add to normal
                                list.add(new ItemTrafficCustom(itemTraffic, itemApp.getShowName()));
                            }
                        }
                    }
                    // 需要在List的最前面加入一笔数据：General traffic
                    itemTrafficCustomList.add(new ItemTrafficCustom(new ItemTraffic(0, othersDLKbps, othersULKbps, 0), context.getString(R.string.network_traffic_real_time_general_traffic)));
                    itemTrafficCustomList.addAll(list);
                    // Only the three ints pass through publishProgress; the lists reach the UI
                    // through this task's fields.
                    publishProgress(downloadSpeedLimit, downloadSpeed, uploadSpeed);
                    apiFailTimes = 0;
                }

                // An interrupt from cancel(true) lands in the catch, skips the interval increment,
                // and the loop condition then ends polling.
                try {
                    Thread.sleep(5000L);
                    interval++;
                } catch (InterruptedException ignore) {
                    Timber.e("Failed: Stop by interrupt");
                }
            }
            // Reached only after cancellation, and onPostExecute is not called for a cancelled
            // task.
            return APIResult.errorReverse("AsyncTask is canceled");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (updateCallBack != null) {
                updateCallBack.callBack(itemDialogDeviceList, itemTrafficCustomList, values[0], values[1], values[2]);
            }
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            if (updateCallBack != null) {
                updateCallBack.callBack(result);
            }
        }
    }

    /**
     * Three hooks: callBack() from the worker thread before each fetch, callBack(result) when the
     * task ends without cancellation, and the list variant on each successful tick.
     */
    private static abstract class UpdateCallBack {
        abstract void callBack();

        abstract void callBack(APIResult result);

        abstract void callBack(List<ItemDialogDevice> itemDialogDevices, List<ItemTrafficCustom> itemTrafficCustoms, int downloadSpeedLimit, int downloadSpeed, int uploadSpeed);
    }
}
