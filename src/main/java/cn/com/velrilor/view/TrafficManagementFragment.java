/*
 * Shows live traffic rates for the box on a two-line chart and lets the user change its QoS
 * settings: the on/off switch, gaming mode, and the download and upload bandwidth caps. While the
 * page is resumed, UpdateAsyncTask polls the traffic API every five seconds, sums the per-entry
 * rates and passes them, together with the cached QoS settings, to an UpdateCallBack that
 * refreshes the readouts, switch states, row dimming and chart. Each user change stops polling,
 * shows a progress dialog and runs SyncAsyncTask with a patched ItemQos. Its result goes through
 * asyncTaskCallBack, which reverts a switch on failure and then restarts polling. The fields
 * updateAsyncTask and syncAsyncTask hold the running tasks so stopUpdate and onStop can cancel
 * them.
 */
package cn.com.velrilor.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemQos;
import cn.com.velrilor.item.ItemTraffic;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.Locale;

import timber.log.Timber;

public class TrafficManagementFragment extends BaseFragment {
    @BindView(R.id.tv_speedtest)
    TextView tvSpeedtest;
    @BindView(R.id.line_chart)
    LineChart lineChart;
    @BindView(R.id.tv_details)
    TextView tvDetails;
    @BindView(R.id.sc_enable)
    SwitchCompat scEnable;
    @BindView(R.id.sc_gaming)
    SwitchCompat scGaming;
    @BindView(R.id.layout_priority)
    View vPriority;
    @BindView(R.id.layout_download)
    View vDownload;
    @BindView(R.id.layout_upload)
    View vUpload;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_download_unit)
    TextView tvDownloadUnit;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.tv_upload_unit)
    TextView tvUploadUnit;
    /**
     * Each included row is reached through its own holder, because all three rows reuse the same
     * child ids for their title and value.
     */
    private IncludedLayout icPriority = new IncludedLayout();
    private IncludedLayout icDownload = new IncludedLayout();
    private IncludedLayout icUpload = new IncludedLayout();
    /**
     * Shared by all four sync paths, including the no-box fallbacks that call it directly. It is
     * assigned at the end of onViewCreated, and the handlers registered earlier only use it later,
     * when the user acts.
     */
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
    /**
     * Kept so stopUpdate and onStop can cancel the running tasks. A finished AsyncTask cannot be
     * executed again, so each start builds a new one.
     */
    private SyncAsyncTask syncAsyncTask;
    private UpdateAsyncTask updateAsyncTask;
    /**
     * Largest download or upload rate seen since the fragment was created. It only grows, and
     * drawChart uses it to set the Y axis label count.
     */
    private int maxValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_management, container, false);
        ButterKnife.bind(this, view);

        // Binding each holder to its row view limits the tv_title and tv_value lookup to that row.
        ButterKnife.bind(icPriority, vPriority);
        ButterKnife.bind(icDownload, vDownload);
        ButterKnife.bind(icUpload, vUpload);

        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_traffic);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty LineData is set up front so drawChart finds data and can add the two sets on
        // the first poll.
        LineData lineData = new LineData();
        lineChart.setData(lineData);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                String message;
                // The Y value is cut to int first. Values under 1000 show as whole kbps and larger
                // ones as Mbps with one decimal. A point at 850 shows 850 with the kbps string,
                // and one at 2345 shows 2.3 with the Mbps string.
                if ((int) e.getY() < 1000) {
                    message = String.format(Locale.getDefault(), "%d %s", (int) e.getY(), getString(R.string.network_traffic_unit_kbps));
                } else {
                    message = String.format(Locale.getDefault(), "%.1f %s", (int) e.getY() / 1000.0, getString(R.string.network_traffic_unit_mbps));
                }

                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {
            }
        });
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(false);
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);
        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setValueFormatter(new LCYAxisValueFormatter(LCValueFormatter.FORMAT.BANDWIDTH));
        // Rates are never negative, so the axis starts at zero instead of scaling below the lowest
        // point.
        yAxisLeft.setAxisMinimum(0);

        // Each navigation handler stops polling before leaving so the five-second loop does not
        // keep running behind the next page. onResume starts it again on return.
        tvDetails.setOnClickListener(v -> {
            stopUpdate();

            forwardPage(TrafficManagementRealTimeFragment.newInstance("ALL"), true);
        });

        tvSpeedtest.setOnClickListener(v -> {
            stopUpdate();

            forwardPage(new SpeedtestFragment(), true);
        });

        scEnable.setOnCheckedChangeListener((compoundButton, isEnable) -> {
            // isPressed separates user taps from the setChecked calls made by the polling and sync
            // callbacks, so those calls do not start another sync.
            if (compoundButton.isPressed()) {
                // Polling stops first so a poll tick cannot reset the switch to the old cached
                // value while the patch is in flight. The sync callback restarts it.
                stopUpdate();

                DialogUtil.showProgressDialog(activity);

                ItemBox itemBox = ItemBox.getInstance();

                if (itemBox != null) {
                    // A copy: the cached box keeps its settings unless the box accepts the patch.
                    ItemQos itemQos = itemBox.getQos().clone();
                    itemQos.setQosEnable(isEnable);

                    syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_ENABLE, asyncTaskCallBack);
                    syncAsyncTask.execute(itemQos);
                } else {
                    Timber.e("Failed: ItemBox is null");
                    // As a failed sync: dismisses the dialog, reverts the switch, polls again.
                    asyncTaskCallBack.callBack(APIResult.errorBox(SharedPrefUtil.getSharedPref("PrefBoxId", null)), SyncConfig.SYNC_ENABLE, 0, 0);
                }
            }
        });

        scGaming.setOnCheckedChangeListener((compoundButton, isGaming) -> {
            // Same flow as the enable switch, but only the gaming flag in the patched ItemQos
            // changes.
            if (compoundButton.isPressed()) {
                stopUpdate();

                DialogUtil.showProgressDialog(activity);

                ItemBox itemBox = ItemBox.getInstance();

                if (itemBox != null) {
                    ItemQos itemQos = itemBox.getQos().clone();
                    itemQos.setQosGamingMode(isGaming);

                    syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_GAMING, asyncTaskCallBack);
                    syncAsyncTask.execute(itemQos);
                } else {
                    Timber.e("Failed: ItemBox is null");
                    asyncTaskCallBack.callBack(APIResult.errorBox(SharedPrefUtil.getSharedPref("PrefBoxId", null)), SyncConfig.SYNC_GAMING, 0, 0);
                }
            }
        });

        // Only the two bandwidth rows make their value text visible. The priority row shows a
        // title and opens its own page.
        icPriority.tvTitle.setText(R.string.network_traffic_priority_settings);
        vPriority.setOnClickListener(v -> {
            stopUpdate();

            forwardPage(new TrafficManagementPriorityFragment(), true);
        });

        icDownload.tvTitle.setText(R.string.network_traffic_download_bandwidth);
        icDownload.tvValue.setVisibility(View.VISIBLE);
        icDownload.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));
        icUpload.tvTitle.setText(R.string.network_traffic_upload_bandwidth);
        icUpload.tvValue.setVisibility(View.VISIBLE);
        icUpload.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        // Receives every sync result. objects holds the SyncConfig, then the download and upload
        // speeds of the sent ItemQos, which are 0 and 0 when nothing was sent. It dismisses the
        // progress dialog first and restarts polling at the end on every path, so live updates
        // resume whether the patch worked or not.
        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            public void callBack(APIResult apiResult, Object... objects) {
                SyncConfig syncConfig = (SyncConfig) objects[0];
                int downloadValue = (int) objects[1];
                int uploadValue = (int) objects[2];

                DialogUtil.dismiss();

                // On success the switches already show the user's choice, so only the bandwidth
                // rows need new text. For example, an accepted download cap of 50 shows as 50 with
                // the Mbps string.
                if (apiResult.isSuccess()) {
                    if (syncConfig == SyncConfig.SYNC_DOWNLOAD) {
                        icDownload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", downloadValue, getString(R.string.network_traffic_unit_mbps)));
                    } else if (syncConfig == SyncConfig.SYNC_UPLOAD) {
                        icUpload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", uploadValue, getString(R.string.network_traffic_unit_mbps)));
                    }
                } else {
                    ErrorHandleUtil.handle(activity, apiResult);

                    // On failure the switch the user flipped is toggled back. Its listener ignores
                    // this change because the switch is not pressed. The rows are then dimmed or
                    // restored to match the reverted state.
                    if (syncConfig == SyncConfig.SYNC_ENABLE) {
                        scEnable.setChecked(!scEnable.isChecked());

                        if (scEnable.isChecked()) {
                            scGaming.setEnabled(true);
                            scGaming.setTextColor(getResources().getColor(R.color.text_primary));
                            icDownload.tvTitle.setAlpha(1);
                            icDownload.tvValue.setAlpha(1);
                            vDownload.setEnabled(true);
                            icUpload.tvTitle.setAlpha(1);
                            icUpload.tvValue.setAlpha(1);
                            vUpload.setEnabled(true);
                        } else {
                            scGaming.setEnabled(false);
                            scGaming.setTextColor(Color.parseColor("#80555555"));
                            icPriority.tvTitle.setAlpha(0.5f);
                            vPriority.setEnabled(false);
                            icDownload.tvTitle.setAlpha(0.5f);
                            icDownload.tvValue.setAlpha(0.5f);
                            vDownload.setEnabled(false);
                            icUpload.tvTitle.setAlpha(0.5f);
                            icUpload.tvValue.setAlpha(0.5f);
                            vUpload.setEnabled(false);
                        }

                    } else if (syncConfig == SyncConfig.SYNC_GAMING) {
                        // Gaming mode on disables the priority row, so reverting the switch also
                        // flips that row's state.
                        scGaming.setChecked(!scGaming.isChecked());

                        if (scGaming.isChecked()) {
                            vPriority.setEnabled(false);
                            icPriority.tvTitle.setAlpha(0.5f);
                        } else {
                            vPriority.setEnabled(true);
                            icPriority.tvTitle.setAlpha(1);
                        }
                    }
                }

                startUpdate();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Polling runs only between onResume and onStop.
        startUpdate();
    }

    @Override
    protected void updateView() {
        // Restores full opacity and enables every control. The poll callback calls this first and
        // then disables the rows that the current settings rule out.
        setViewAlpha(1);
        setViewEnabled(true);
    }

    @Override
    protected void updateFail() {
        // After the base handling, the rate readouts fall back to 0 kbps and both bandwidth rows
        // to 0 Mbps, so old numbers do not stay on screen once polling ends in error.
        super.updateFail();

        tvDownload.setText("0");
        tvDownloadUnit.setText(R.string.network_traffic_unit_kbps);
        tvUpload.setText("0");
        tvUploadUnit.setText(R.string.network_traffic_unit_kbps);

        icDownload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", 0, getString(R.string.network_traffic_unit_mbps)));
        icUpload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", 0, getString(R.string.network_traffic_unit_mbps)));
    }

    @Override
    protected void syncViewData() {
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // Covers every interactive control on the page. The per-setting dimming in the callbacks
        // is applied on top of this.
        tvDetails.setEnabled(enabled);
        tvSpeedtest.setEnabled(enabled);

        scEnable.setEnabled(enabled);
        scGaming.setEnabled(enabled);

        vPriority.setEnabled(enabled);
        vDownload.setEnabled(enabled);
        vUpload.setEnabled(enabled);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling with interruption wakes the poll loop from its sleep. An AsyncTask cancelled
        // before it finishes calls onCancelled instead of onPostExecute, so neither task reports
        // back into the views of a stopped fragment.
        stopUpdate();

        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the chart's data and drops the reference when the fragment is destroyed.
        if (lineChart != null) {
            lineChart.clear();
            lineChart = null;
        }
    }

    /**
     * Both bandwidth rows share this handler. The row id picks the title and the current value,
     * and later the speed field and SyncConfig that are used.
     */
    @OnClick({R.id.layout_download, R.id.layout_upload})
    public void onClick(final View v) {
        String title;
        String value;

        if (v.getId() == R.id.layout_download) {
            title = getString(R.string.network_traffic_download_bandwidth);
            // The row text has the form number, space, unit, so the first token is the current
            // cap. For example, 20 Mbps gives 20, which becomes the dialog's prefilled value.
            value = icDownload.tvValue.getText().toString().split(" ")[0];
        } else {
            title = getString(R.string.network_traffic_upload_bandwidth);
            value = icUpload.tvValue.getText().toString().split(" ")[0];
        }

        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(value)) {
            DialogUtil.showInputDialog(activity, title, null, new String[]{value}, new String[]{getString(R.string.network_traffic_unit_mbps)}, true, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    // objects[0] is the dialog button and objects[1] the entered text. Any button
                    // other than positive just closes the dialog.
                    int action = (int) objects[0];

                    if (action == DialogInterface.BUTTON_POSITIVE) {
                        String value = (String) objects[1];

                        // The cap starts at 2097150, so text that fails to parse ends at the
                        // maximum, while blank text becomes 0 and is raised to 1 below. Blank or
                        // -3 gives 1, 40 stays 40, and 5000000 or unparsable text gives 2097150.
                        int newValue = 2097150;
                        try {
                            if (TextUtils.isEmpty(value)) {
                                newValue = 0;
                            } else {
                                newValue = Integer.parseInt(value);
                            }
                        } catch (NumberFormatException e) {
                        }

                        // 最小带宽1Mbps
                        if (newValue < 1) {
                            newValue = 1;
                        }

                        // Caps the value at the same upper bound used for unparsable input.
                        newValue = Math.min(newValue, 2097150);

                        // Same order as the switches: stop polling, show progress, then patch a
                        // clone of the cached QoS settings.
                        stopUpdate();

                        DialogUtil.showProgressDialog(activity);

                        ItemBox itemBox = ItemBox.getInstance();

                        if (itemBox != null) {
                            ItemQos itemQos = itemBox.getQos().clone();

                            if (v.getId() == R.id.layout_download) {
                                itemQos.setQosDownloadSpeed(newValue);
                                syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_DOWNLOAD, asyncTaskCallBack);
                                syncAsyncTask.execute(itemQos);
                            } else {
                                itemQos.setQosUploadSpeed(newValue);
                                syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_UPLOAD, asyncTaskCallBack);
                                syncAsyncTask.execute(itemQos);
                            }
                        } else {
                            Timber.e("Failed: ItemBox is null");
                            asyncTaskCallBack.callBack(APIResult.errorBox(SharedPrefUtil.getSharedPref("PrefBoxId", null)), SyncConfig.SYNC_DOWNLOAD, 0, 0);
                        }
                    } else {
                        DialogUtil.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Appends one point per poll to each line. Set 0 is download and set 1 is upload, and both are
     * created on first use. The X value is the set's current entry count, so points land at 0, 1,
     * 2 and so on.
     */
    private void drawChart(int downloadValue, int uploadValue) {
        LineData lineData = lineChart.getData();

        if (lineData == null) {
            return;
        }

        ILineDataSet downloadDataSet = lineData.getDataSetByIndex(0);

        if (downloadDataSet == null) {
            downloadDataSet = createLineDataSet("Download", 0);
            lineData.addDataSet(downloadDataSet);
        }

        ILineDataSet uploadDataSet = lineData.getDataSetByIndex(1);

        if (uploadDataSet == null) {
            uploadDataSet = createLineDataSet("Upload", 1);
            lineData.addDataSet(uploadDataSet);
        }

        // maxValue never shrinks, so the label count follows the highest rate seen: 0 or 1 gives 2
        // labels, 4 gives 4, and anything above 6 gives 6.
        maxValue = Math.max(Math.max(downloadValue, uploadValue), maxValue);

        lineData.addEntry(new Entry(downloadDataSet.getEntryCount(), downloadValue), 0);
        lineData.addEntry(new Entry(uploadDataSet.getEntryCount(), uploadValue), 1);
        lineData.notifyDataChanged();

        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setLabelCount(maxValue > 6 ? 6 : Math.max(maxValue, 2));

        lineChart.notifyDataSetChanged();
        // Shows at most ten points at a time and scrolls to the newest end, so the chart acts as a
        // moving window while older points stay in the data.
        lineChart.setVisibleXRangeMaximum(10);
        lineChart.moveViewToX(lineData.getEntryCount());
    }

    /**
     * The index picks the same template color for both line and points, slot 0 for download and
     * slot 1 for upload. Values are not drawn on the points, since the selection toast shows them
     * instead.
     */
    private ILineDataSet createLineDataSet(String label, int index) {
        LineDataSet set = new LineDataSet(null, label);
        set.setLineWidth(2.5f);
        set.setCircleRadius(4f);
        set.setColor(ColorTemplate.VORDIPLOM_COLORS[index]);
        set.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[index]);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setFillAlpha(65);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setDrawValues(false);

        return set;
    }

    /**
     * stopUpdate nulls updateAsyncTask, so the null check always passes and each call runs a fresh
     * task. This matters because an AsyncTask can be executed only once.
     */
    private void startUpdate() {
        stopUpdate();

        if (updateAsyncTask == null) {
            updateAsyncTask = new UpdateAsyncTask(new UpdateCallBack() {
                @Override
                void callBack(int downloadValue, int uploadValue, boolean isEnable, boolean isGaming, int downloadBandwidth, int uploadBandwidth) {
                    // updateView enables everything, so the settings-based disabling below must
                    // come after it or it would be undone.
                    updateView();

                    // Rates under 1000 kbps show as whole numbers with the kbps unit, and larger
                    // ones as Mbps with one decimal: 999 shows 999, while 1500 shows 1.5.
                    if (downloadValue < 1000) {
                        tvDownloadUnit.setText(R.string.network_traffic_unit_kbps);
                        tvDownload.setText(String.valueOf(downloadValue));
                    } else {
                        tvDownloadUnit.setText(R.string.network_traffic_unit_mbps);
                        tvDownload.setText(String.format(Locale.getDefault(), "%.1f", downloadValue / 1000.0));
                    }

                    if (uploadValue < 1000) {
                        tvUploadUnit.setText(R.string.network_traffic_unit_kbps);
                        tvUpload.setText(String.valueOf(uploadValue));
                    } else {
                        tvUploadUnit.setText(R.string.network_traffic_unit_mbps);
                        tvUpload.setText(String.format(Locale.getDefault(), "%.1f", uploadValue / 1000.0));
                    }

                    // These setChecked calls do not start a sync because the listeners only act on
                    // pressed switches.
                    scEnable.setChecked(isEnable);
                    scGaming.setChecked(isGaming);

                    icDownload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", downloadBandwidth, getString(R.string.network_traffic_unit_mbps)));
                    icUpload.tvValue.setText(String.format(Locale.getDefault(), "%d %s", uploadBandwidth, getString(R.string.network_traffic_unit_mbps)));

                    // With QoS off, the gaming switch and all three rows are dimmed and disabled.
                    // With QoS on, the bandwidth rows are usable and the priority row depends on
                    // gaming mode.
                    if (isEnable) {
                        scGaming.setEnabled(true);
                        scGaming.setTextColor(getResources().getColor(R.color.text_primary));
                        icDownload.tvTitle.setAlpha(1);
                        icDownload.tvValue.setAlpha(1);
                        vDownload.setEnabled(true);
                        icUpload.tvTitle.setAlpha(1);
                        icUpload.tvValue.setAlpha(1);
                        vUpload.setEnabled(true);

                        if (isGaming) {
                            vPriority.setEnabled(false);
                            icPriority.tvTitle.setAlpha(0.5f);
                        } else {
                            vPriority.setEnabled(true);
                            icPriority.tvTitle.setAlpha(1);
                        }
                    } else {
                        scGaming.setEnabled(false);
                        scGaming.setTextColor(Color.parseColor("#80555555"));

                        vPriority.setEnabled(false);
                        icPriority.tvTitle.setAlpha(0.5f);

                        icDownload.tvTitle.setAlpha(0.5f);
                        icDownload.tvValue.setAlpha(0.5f);
                        vDownload.setEnabled(false);
                        icUpload.tvTitle.setAlpha(0.5f);
                        icUpload.tvValue.setAlpha(0.5f);
                        vUpload.setEnabled(false);
                    }

                    // The chart is fed only from this path, so the first tick adds a point at zero
                    // to each line.
                    drawChart(downloadValue, uploadValue);
                }

                @Override
                void callBack(APIResult apiResult) {
                    if (!apiResult.isSuccess()) {
                        // A no-internet result gets a handler with a retry action that restarts
                        // polling. Every other failure shows the error and zeroes the display.
                        if (apiResult.getResCode() == APIResult.ERROR_INTERNET) {
                            ErrorHandleUtil.handle(activity, apiResult, v -> {
                                startUpdate();
                            });
                        } else {
                            ErrorHandleUtil.handle(activity, apiResult);

                            updateFail();
                        }
                    }
                }
            });
        }

        updateAsyncTask.execute();
    }

    /**
     * Cancels with interruption so a sleeping loop wakes early, and drops the reference so
     * startUpdate builds a new task.
     */
    private void stopUpdate() {
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    /**
     * Tells the shared sync callback which setting was sent, so it knows which switch to revert or
     * which bandwidth row to update.
     */
    private enum SyncConfig {
        SYNC_ENABLE,
        SYNC_GAMING,
        SYNC_DOWNLOAD,
        SYNC_UPLOAD
    }

    static class IncludedLayout {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_value)
        TextView tvValue;
    }

    /**
     * Polling task. Each progress tick carries six Integers in this order: download kbps, upload
     * kbps, enabled flag, gaming flag, download cap and upload cap. The two flags are sent as 1 or
     * 0 because the progress type is Integer.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Integer, APIResult> {
        private UpdateCallBack updateCallBack;

        UpdateAsyncTask(UpdateCallBack updateCallBack) {
            this.updateCallBack = updateCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);

            if (!TextUtils.isEmpty(boxId)) {
                ItemBox itemBox = ItemBox.getInstance();

                if (itemBox != null) {
                    // Settings are read once from the cached box and repeated in every tick, so a
                    // later sync only shows after polling restarts, which the sync callback does.
                    int isEnable = 0;
                    int isGaming = 0;
                    int downloadBandwidth = 0;
                    int uploadBandwidth = 0;

                    ItemQos itemQos = itemBox.getQos();

                    if (itemQos != null) {
                        isEnable = itemQos.isQosEnable() ? 1 : 0;
                        isGaming = itemQos.isQosGamingMode() ? 1 : 0;
                        downloadBandwidth = itemQos.getQosDownloadSpeed();
                        uploadBandwidth = itemQos.getQosUploadSpeed();
                    }

                    // This early tick lets the switches and rows show the cached settings before
                    // the first network call returns.
                    publishProgress(0, 0, isEnable, isGaming, downloadBandwidth, uploadBandwidth);

                    // Counts consecutive failed calls, and any success resets it. Three failures
                    // in a row end polling with the last error, while fail, fail, success, fail
                    // keeps going.
                    int failCount = 0;

                    while (!isCancelled()) {
                        if (CommonUtil.isNetworkAvailable()) {
                            APIResult apiResult = APIService.getTraffics(boxId, "ALL");

                            if (apiResult.isSuccess()) {
                                failCount = 0;

                                int downloadValue = 0;
                                int uploadValue = 0;

                                // Sums the rates of all returned entries. Download kbps goes into
                                // downloadValue and upload kbps into uploadValue, which become chart
                                // set 0 and set 1.
                                for (ItemTraffic itemTraffic : APIParser.parseGetTrafficsResult(apiResult)) {
                                    downloadValue += itemTraffic.getDlkbps();
                                    uploadValue += itemTraffic.getUlkbps();
                                }

                                publishProgress(downloadValue, uploadValue, isEnable, isGaming, downloadBandwidth, uploadBandwidth);
                            } else {
                                failCount++;

                                if (failCount >= 3) {
                                    return apiResult;
                                }
                            }
                        } else {
                            // Losing the network ends the loop at once with the no-internet error,
                            // which the fragment answers with a retry action.
                            return APIResult.errorInternet();
                        }

                        try {
                            // Five-second pause between polls. cancel(true) interrupts it, the
                            // catch only logs, and the loop condition then sees the cancel.
                            Thread.sleep(1000 * 5);
                        } catch (InterruptedException e) {
                            Timber.e("Failed: Stop by interrupt");
                        }
                    }

                    // Reached only after cancellation. AsyncTask does not pass a cancelled task's
                    // result to onPostExecute.
                    return APIResult.errorReverse("AsyncTask is canceled");
                } else {
                    return APIResult.errorBox(boxId);
                }
            } else {
                return APIResult.errorBox(boxId);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (updateCallBack != null) {
                // Unpacks the six values in the order they were published and turns the two flags
                // back into booleans.
                updateCallBack.callBack(values[0], values[1], values[2] == 1, values[3] == 1, values[4], values[5]);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            if (updateCallBack != null) {
                updateCallBack.callBack(apiResult);
            }
        }
    }

    /**
     * Sends one patched ItemQos to the box. Only when the call succeeds does it store that ItemQos
     * in the cached ItemBox, so later reads and clones see the new settings.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemQos, Void, APIResult> {
        private SyncConfig syncConfig;
        private ItemQos itemQos;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(SyncConfig syncConfig, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.syncConfig = syncConfig;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(ItemQos... itemQos) {
            if (CommonUtil.isNetworkAvailable()) {
                // Requires exactly one non-null ItemQos. Anything else is reported as a parameter
                // error without a network call.
                if (itemQos != null && itemQos.length == 1 && itemQos[0] != null) {
                    String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);

                    if (!TextUtils.isEmpty(boxId)) {
                        ItemBox itemBox = ItemBox.getInstance();

                        if (itemBox != null) {
                            this.itemQos = itemQos[0];

                            APIResult apiResult = APIService.patchQos(boxId, itemQos[0]);

                            if (apiResult.isSuccess()) {
                                itemBox.setQos(itemQos[0]);
                                ItemBox.setInstance(itemBox);
                            }

                            return apiResult;
                        } else {
                            return APIResult.errorBox(boxId);
                        }
                    } else {
                        return APIResult.errorBox(boxId);
                    }
                } else {
                    return APIResult.errorParameter();
                }
            } else {
                return APIResult.errorInternet();
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            if (asyncTaskCallBack != null) {
                // itemQos is only set once the request was actually sent
                asyncTaskCallBack.callBack(apiResult, syncConfig,
                        itemQos != null ? itemQos.getQosDownloadSpeed() : 0,
                        itemQos != null ? itemQos.getQosUploadSpeed() : 0);
            }
        }
    }

    /**
     * Two overloads: the six-value one runs for each progress tick, and the APIResult one runs
     * once with the task's final result.
     */
    private static abstract class UpdateCallBack {
        abstract void callBack(APIResult apiResult);

        abstract void callBack(int downloadValue, int uploadValue, boolean isEnable, boolean isGaming, int downloadBandwidth, int uploadBandwidth);
    }
}
