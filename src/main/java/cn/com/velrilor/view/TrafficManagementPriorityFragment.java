/*
 * Shows and edits a box's network traffic priorities as one list with three sections: content
 * categories, an entry that opens the per-application page, and the online devices.
 * UpdateAsyncTask builds the rows off the main thread from the cached ItemBox QoS settings and the
 * local device table, and ContentAdapter renders them by row type. Tapping a category or device
 * row opens a choice dialog backed by DialogAdapter, which keeps the picked index in the shared
 * lastPosition field. Confirming runs SyncAsyncTask, which patches the box through APIService,
 * updates the cached box or the device table, and reports to asyncTaskCallBack. The visible row is
 * changed only after that report succeeds. Tapping a section title resets that section when it
 * differs from its defaults.
 */
package cn.com.velrilor.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import cn.com.velrilor.database.ItemDeviceDao;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemQos;
import cn.com.velrilor.item.ItemQosAppPriority;
import cn.com.velrilor.item.ItemQosPriority;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.MappingUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class TrafficManagementPriorityFragment extends BaseFragment {
    /**
     * Title rows carry one of these three values in their priority field, so the click handler and
     * the title binding can tell which section a title heads. These values are not indexes into
     * priorityArray.
     */
    private static final int TITLE_APPLICATION = 1;
    private static final int TITLE_DEVICE = 2;
    private static final int TITLE_CATEGORY = 0;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    /**
     * Holds the single list behind every row; its order (category title, five categories,
     * application title, application entry, device title, devices) is assumed by index-based code
     * below.
     */
    private ContentAdapter contentAdapter;
    /**
     * Replaced each time a choice dialog opens; the radio-button click handler inside
     * DialogAdapter refers back to this field.
     */
    private DialogAdapter dialogAdapter;
    /**
     * Added in onViewCreated, removed by updateFail and re-added after a successful load, so rows
     * only react to taps while real data is shown.
     */
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
    /**
     * The task fields are kept so onStop can cancel them; a cancelled AsyncTask skips
     * onPostExecute, so no callback reaches a stopped fragment.
     */
    private SyncAsyncTask syncAsyncTask;
    private UpdateAsyncTask updateAsyncTask;
    /**
     * Display labels indexed by priority value: a category or device row's priority is used
     * directly as an index here, so it must lie between 0 and length - 1.
     */
    private String[] priorityArray;
    /**
     * Index of the checked choice within the open dialog's list. DialogAdapter overwrites it on
     * each radio click, and the positive-button handlers read it at confirm time to learn the
     * user's pick.
     */
    private int lastPosition;
    /**
     * The category section in its default state (title plus five categories). Comparing the live
     * first six rows with this list decides whether the category reset is offered and its hint
     * shown, and a category reset sends it as the new values.
     */
    private List<ItemPriority> categoryDefaultList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds the annotated views; the toolbar gets a back button and
        // the settings title.
        View view = inflater.inflate(R.layout.fragment_traffic_management_priority, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.network_traffic_priority_settings);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One touch listener handles every row; it branches on the row's adapter type and, for
        // titles, on the title kind held in the priority field.
        recyclerViewItemClickListener = new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position is the adapter index of the tapped row and is carried through the sync
                // task back to the result callback to find the row again.
                ItemPriority itemPriority = contentAdapter.itemPriorityList.get(position);
                switch (itemPriority.getAdapterType()) {
                    case ContentAdapter.ITEM_VIEW_TYPE_APPLICATION:
                        // The application entry only navigates; its priorities are edited on
                        // another page.
                        forwardPage(new TrafficManagementAppPriorityFragment(), true);
                        break;
                    case ContentAdapter.ITEM_VIEW_TYPE_DEVICE:
                        // Device rows choose from the full label list, including index 0, so an
                        // index in this dialog equals the stored priority.
                        dialogAdapter = new DialogAdapter(Arrays.asList(priorityArray));
                        // Preselects the device's current label. With the full list, a device
                        // priority of 2 finds its label at index 2, so lastPosition becomes 2.
                        lastPosition = dialogAdapter.priorityList.indexOf(priorityArray[itemPriority.getPriority()]);
                        DialogUtil.showChooseDialog(activity, getString(R.string.title_choose_device_priority), dialogAdapter, new DialogCallBack() {
                            @Override
                            public void callBack(Object... objects) {
                                int which = (int) objects[0];
                                // Only the positive button starts a sync; any other button
                                // leaves the settings unchanged.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    DialogUtil.showProgressDialog(activity);
                                    // The whole row array goes to the task so it can read the
                                    // device MAC at position; lastPosition is the chosen priority
                                    // because the device dialog shows every label.
                                    syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_DEVICE, asyncTaskCallBack, position, lastPosition);
                                    syncAsyncTask.execute(contentAdapter.itemPriorityList.toArray(new ItemPriority[0]));
                                }
                            }
                        });
                        break;
                    case ContentAdapter.ITEM_VIEW_TYPE_CATEGORY:
                        // Categories cannot take label 0, so the dialog shows labels 1 onward and
                        // its indexes are one lower than the priority values.
                        dialogAdapter = new DialogAdapter(Arrays.asList(priorityArray).subList(1, priorityArray.length));
                        // Maps the current priority to a dialog index: a category at priority 3
                        // finds priorityArray[3] at sublist index 2, so lastPosition becomes 2.
                        lastPosition = dialogAdapter.priorityList.indexOf(priorityArray[itemPriority.getPriority()]);
                        DialogUtil.showChooseDialog(activity, itemPriority.getName(), dialogAdapter, new DialogCallBack() {
                            @Override
                            public void callBack(Object... objects) {
                                int which = (int) objects[0];
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    DialogUtil.showProgressDialog(activity);
                                    // Builds a copy of the six category rows with only the tapped
                                    // row changed, so the adapter list stays untouched until the
                                    // patch succeeds; names are left null because the task reads
                                    // only priorities.
                                    List<ItemPriority> itemPriorities = new ArrayList<>();
                                    for (int i = 0; i < categoryDefaultList.size(); i++) {
                                        // Adds one to turn the dialog index back into a priority:
                                        // picking the first entry (index 0) for the tapped row
                                        // stores priority 1, while every other row keeps its
                                        // current value.
                                        itemPriorities.add(new ItemPriority(contentAdapter.itemPriorityList.get(i).getAdapterType(), null, i == position ? lastPosition + 1 : contentAdapter.itemPriorityList.get(i).getPriority()));
                                    }
                                    // The callback receives the new priority and applies it to the
                                    // tapped row on success.
                                    syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_CATEGORY, asyncTaskCallBack, position, lastPosition + 1);
                                    syncAsyncTask.execute(itemPriorities.toArray(new ItemPriority[0]));
                                }
                            }
                        });
                        break;
                    case ContentAdapter.ITEM_VIEW_TYPE_TITLE:
                        switch (itemPriority.getPriority()) {
                            case TITLE_CATEGORY:
                                // Comparison uses ItemPriority.equals (type, name and priority). A
                                // result of -1 means the section already matches its defaults and
                                // no reset is offered.
                                int defaultPosition = contentAdapter.itemPriorityList.subList(0, categoryDefaultList.size()).equals(categoryDefaultList) ? -1 : position;
                                if (defaultPosition != -1) {
                                    DialogUtil.showResetDialog(activity, new DialogCallBack() {
                                        @Override
                                        public void callBack(Object... objects) {
                                            DialogUtil.showProgressDialog(activity);
                                            // A priority of -1 tells nothing by itself here; the
                                            // callback sees a title row at position and restores
                                            // every category default instead of setting one value.
                                            syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_CATEGORY, asyncTaskCallBack, position, -1);
                                            // Sends the default list, so the task patches game,
                                            // streaming, normal, file and p2p with 1, 2, 3, 4 and
                                            // 4.
                                            syncAsyncTask.execute(categoryDefaultList.toArray(new ItemPriority[0]));
                                        }
                                    });
                                }
                                break;
                            case TITLE_APPLICATION:
                                ItemBox itemBox = ItemBox.getInstance();
                                // The reset is offered only when the cached QoS holds at least one
                                // per-application priority; the same test drives the title's reset
                                // hint in onBindViewHolder.
                                if (itemBox != null && itemBox.getQos() != null) {
                                    List<ItemQosAppPriority> itemQosAppPriorities = itemBox.getQos().getQosAppPriority();
                                    if (itemQosAppPriorities != null && itemQosAppPriorities.size() > 0) {
                                        DialogUtil.showResetDialog(activity, new DialogCallBack() {
                                            @Override
                                            public void callBack(Object... objects) {
                                                DialogUtil.showProgressDialog(activity);
                                                // The task clears the app priority list only when
                                                // the row at position is a title, which holds for
                                                // this call.
                                                syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_APPLICATION, asyncTaskCallBack, position, -1);
                                                syncAsyncTask.execute(contentAdapter.itemPriorityList.toArray(new ItemPriority[0]));
                                            }
                                        });
                                    }
                                }
                                break;
                            case TITLE_DEVICE:
                                // A device section counts as changed when any device row has a
                                // non-zero priority, matching the hint test in onBindViewHolder.
                                boolean isReset = false;
                                for (ItemPriority priority : contentAdapter.itemPriorityList) {
                                    if (priority.getAdapterType() == ContentAdapter.ITEM_VIEW_TYPE_DEVICE && priority.getPriority() != 0) {
                                        isReset = true;
                                        break;
                                    }
                                }
                                if (isReset) {
                                    DialogUtil.showResetDialog(activity, new DialogCallBack() {
                                        @Override
                                        public void callBack(Object... objects) {
                                            DialogUtil.showProgressDialog(activity);
                                            // The title row at position makes the task reset every
                                            // stored device, not just the listed ones.
                                            syncAsyncTask = new SyncAsyncTask(SyncConfig.SYNC_DEVICE, asyncTaskCallBack, position, -1);
                                            syncAsyncTask.execute(contentAdapter.itemPriorityList.toArray(new ItemPriority[0]));
                                        }
                                    });
                                }
                        }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
        // The adapter starts empty; rows appear when updateView's task delivers them or updateFail
        // fills in the static defaults.
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is turned off because the list sits inside a ScrollView, which does the
        // scrolling.
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvContent.addOnItemTouchListener(recyclerViewItemClickListener);
        // Receives every SyncAsyncTask result; objects carry the sync kind, the tapped row
        // position and the priority passed in, in that order.
        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... objects) {
                SyncConfig syncConfig = (SyncConfig) objects[0];
                int position = (int) objects[1];
                int priority = (int) objects[2];
                // The progress dialog is closed before either branch, so it goes away on failure
                // too.
                DialogUtil.dismiss();
                if (result.isSuccess()) {
                    // Only the local row data is changed here; the task has already updated the
                    // cached box or device table on success.
                    ItemPriority itemPriority = contentAdapter.itemPriorityList.get(position);
                    switch (syncConfig) {
                        case SYNC_CATEGORY:
                            // A title row at position means a category reset, so the five category
                            // rows get the same priorities as categoryDefaultList.
                            if (itemPriority.getAdapterType() == ContentAdapter.ITEM_VIEW_TYPE_TITLE) {
                                contentAdapter.itemPriorityList.get(1).setPriority(1);
                                contentAdapter.itemPriorityList.get(2).setPriority(2);
                                contentAdapter.itemPriorityList.get(3).setPriority(3);
                                contentAdapter.itemPriorityList.get(4).setPriority(4);
                                contentAdapter.itemPriorityList.get(5).setPriority(4);
                            } else {
                                itemPriority.setPriority(priority);
                            }
                            break;
                        case SYNC_DEVICE:
                            if (itemPriority.getAdapterType() == ContentAdapter.ITEM_VIEW_TYPE_TITLE) {
                                // Device rows are the last section, so clearing every row after
                                // the device title sets exactly the device rows back to priority
                                // 0.
                                for (int i = position + 1; i < contentAdapter.getItemCount(); i++) {
                                    contentAdapter.itemPriorityList.get(i).setPriority(0);
                                }
                            } else {
                                itemPriority.setPriority(priority);
                            }
                            break;
                    }
                    // SYNC_APPLICATION has no case of its own; the full rebind alone makes the
                    // application title re-read the now empty app list and hide its hint.
                    contentAdapter.notifyDataSetChanged();
                } else {
                    // Failure leaves the list as it was and passes the result to the shared error
                    // handler.
                    ErrorHandleUtil.handle(activity, result);
                }
            }
        };
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // refreshViewData comes from the base class; the spinner is hidden right away rather than
        // when the reload ends.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is enabled only while the scroll view is at the very top, so a downward
        // drag mid-page scrolls instead of refreshing.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            srlRefresh.setEnabled(scrollView.getScrollY() == 0);
        });
        priorityArray = getResources().getStringArray(R.array.device_priority);
        // Built here rather than in onCreateView because it needs string resources; the click
        // handler and adapter read it afterwards.
        categoryDefaultList = new ArrayList<>();
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, getString(R.string.network_traffic_priority_settings_subtitle), 0));
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, getString(R.string.network_traffic_priority_settings_game), 1));
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, getString(R.string.network_traffic_priority_settings_streaming), 2));
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, getString(R.string.network_traffic_priority_settings_normal), 3));
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, getString(R.string.network_traffic_priority_settings_file), 4));
        // File and p2p both default to priority 4, so two categories may share a level.
        categoryDefaultList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, getString(R.string.network_traffic_priority_settings_p2p), 4));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both tasks are cancelled and dropped so their callbacks cannot touch views after the
        // fragment stops.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    protected void updateView() {
        // The progress dialog stays up until the task's callback dismisses it after the rows are
        // swapped in.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<List<ItemPriority>>() {
            @Override
            public void callBack(List<ItemPriority> itemPriorities, Object... objects) {
                // The loaded list replaces the rows wholesale; if the box or its QoS priorities
                // were missing the task delivers an empty list and the page shows nothing.
                contentAdapter.itemPriorityList.clear();
                contentAdapter.itemPriorityList.addAll(itemPriorities);
                contentAdapter.notifyDataSetChanged();
                // updateFail took the row listener away; a successful load gives it back, once.
                rvContent.removeOnItemTouchListener(recyclerViewItemClickListener);
                rvContent.addOnItemTouchListener(recyclerViewItemClickListener);
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        // Fills in the static rows without any device rows and with default category values, then
        // removes the touch listener so none of them react to taps.
        contentAdapter.itemPriorityList.clear();
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.network_traffic_priority_settings_subtitle), 0));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_game), 1));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_streaming), 2));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_normal), 3));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_file), 4));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_p2p), 4));
        // The title's priority field 1 marks it as the application title, not a level.
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.title_app_priority), 1));
        // -1 is a filler for the application entry, whose priority is never shown or used as an
        // index.
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_APPLICATION, context.getString(R.string.network_traffic_priority_settings_app), -1));
        contentAdapter.itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.network_traffic_priority_device), 2));
        contentAdapter.notifyDataSetChanged();
        rvContent.removeOnItemTouchListener(recyclerViewItemClickListener);
    }

    @Override
    protected void setViewEnabled(boolean enable) {
    }

    /**
     * Chooses which part of the QoS settings a SyncAsyncTask patches and how the callback applies
     * the result.
     */
    enum SyncConfig {
        SYNC_CATEGORY, SYNC_APPLICATION, SYNC_DEVICE
    }

    /**
     * One list row. adapterType picks the view holder; priority is a label index for categories
     * and devices but a title kind for title rows; the device fields are filled only for device
     * rows.
     */
    static class ItemPriority {
        private int adapterType;
        private String name;
        private int priority;
        private String deviceMac;
        private String deviceType;
        private String deviceModel;
        private String deviceVendor;
        private long lastActive;

        ItemPriority(int adapterType, String name, int priority) {
            // Rows built this way have no device details and a lastActive of 0.
            this(adapterType, name, priority, null, null, null, null, 0);
        }

        ItemPriority(int adapterType, String name, int priority, String deviceMac, String deviceType, String deviceModel, String deviceVendor, long lastActive) {
            this.adapterType = adapterType;
            this.name = name;
            this.priority = priority;
            this.deviceMac = deviceMac;
            this.deviceType = deviceType;
            this.deviceModel = deviceModel;
            this.deviceVendor = deviceVendor;
            this.lastActive = lastActive;
        }

        int getAdapterType() {
            return adapterType;
        }

        String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }

        int getPriority() {
            return priority;
        }

        void setPriority(int priority) {
            this.priority = priority;
        }

        String getDeviceMac() {
            return deviceMac;
        }

        String getDeviceType() {
            return deviceType;
        }

        String getDeviceModel() {
            return deviceModel;
        }

        String getDeviceVendor() {
            return deviceVendor;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ItemPriority) {
                ItemPriority itemPriority = (ItemPriority) obj;
                return itemPriority.getAdapterType() == adapterType && itemPriority.name.equals(name) && itemPriority.getPriority() == priority;
            }
            // Any other object falls back to identity comparison.
            return super.equals(obj);
        }

        @Override
        public String toString() {
            return "ItemPriority{" +
                    "adapterType=" + adapterType +
                    ", name='" + name + '\'' +
                    ", priority=" + priority +
                    ", deviceMac='" + deviceMac + '\'' +
                    ", deviceType='" + deviceType + '\'' +
                    ", deviceModel='" + deviceModel + '\'' +
                    ", deviceVendor='" + deviceVendor + '\'' +
                    ", lastActive=" + lastActive +
                    '}';
        }
    }

    /**
     * Runs one priority change or reset against the box off the main thread and hands the result,
     * with the sync kind, position and priority it was built with, to the callback on the main
     * thread.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemPriority, Void, APIResult> {
        private SyncConfig syncConfig;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private int position;
        private int priority;

        SyncAsyncTask(SyncConfig syncConfig, AsyncTaskCallBack<APIResult> asyncTaskCallBack, int position, int priority) {
            this.syncConfig = syncConfig;
            this.asyncTaskCallBack = asyncTaskCallBack;
            this.position = position;
            this.priority = priority;
        }

        @Override
        protected APIResult doInBackground(ItemPriority... itemPriorities) {
            // The network check comes first, so with no connection nothing is read or patched.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            APIResult result = null;
            // A missing or empty stored box id ends the task with a box error instead of a
            // request.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                ItemBox itemBox = ItemBox.getInstance();
                if (itemBox != null) {
                    // The QoS object is edited in place and only stored back into the cached
                    // ItemBox after the patch succeeds.
                    ItemQos itemQos = itemBox.getQos();
                    List<ItemDevice> devices;
                    switch (syncConfig) {
                        case SYNC_CATEGORY:
                            ItemQosPriority itemQosPriority = new ItemQosPriority();
                            // Reads array slots 1 to 5, so the caller must pass rows laid out like
                            // categoryDefaultList, with the title at slot 0.
                            itemQosPriority.setGame(itemPriorities[1].getPriority());
                            itemQosPriority.setStreaming(itemPriorities[2].getPriority());
                            itemQosPriority.setNormal(itemPriorities[3].getPriority());
                            itemQosPriority.setFile(itemPriorities[4].getPriority());
                            itemQosPriority.setP2p(itemPriorities[5].getPriority());
                            itemQos.setQosPriority(itemQosPriority);
                            result = APIService.patchQos(boxId, itemQos);
                            if (result.isSuccess()) {
                                itemBox.setQos(itemQos);
                                ItemBox.setInstance(itemBox);
                            }
                            break;
                        case SYNC_APPLICATION:
                            // Only a title row at position triggers the clear; the result then
                            // holds the patch outcome.
                            if (itemPriorities[position].getAdapterType() == ContentAdapter.ITEM_VIEW_TYPE_TITLE) {
                                // An empty list replaces every per-application priority, which is
                                // what the reset means.
                                itemQos.setQosAppPriority(new ArrayList<>());
                                result = APIService.patchQos(boxId, itemQos);
                                if (result.isSuccess()) {
                                    itemBox.setQos(itemQos);
                                    ItemBox.setInstance(itemBox);
                                }
                            }
                            break;
                        case SYNC_DEVICE:
                            ItemDeviceDao itemDeviceDao = LCApplication.getInstance().getDB().itemDeviceDao();
                            if (itemPriorities[position].getAdapterType() == ContentAdapter.ITEM_VIEW_TYPE_TITLE) {
                                // Each patch entry carries only a MAC and priority 0; this walks
                                // every device in the local table, offline ones included, not just
                                // the rows shown.
                                List<ItemDevice> items = new ArrayList<>();
                                for (ItemDevice device : itemDeviceDao.getAll()) {
                                    ItemDevice itemDevice = new ItemDevice(device.getMac());
                                    itemDevice.setCustomizedPriority(0);
                                    items.add(itemDevice);
                                }
                                result = APIService.patchDevices(boxId, items);
                                if (result.isSuccess()) {
                                    // Once the box accepts the reset, the stored devices get
                                    // priority 0 too, so a reload shows the reset.
                                    items.clear();
                                    for (ItemDevice device : itemDeviceDao.getAll()) {
                                        device.setCustomizedPriority(0);
                                        items.add(device);
                                    }
                                    itemDeviceDao.update(items);
                                }
                            } else {
                                // The device is identified by the MAC held in the tapped row;
                                // priority is the label index chosen in the dialog.
                                String mac = itemPriorities[position].getDeviceMac();
                                ItemDevice itemDevice = new ItemDevice(mac);
                                itemDevice.setCustomizedPriority(priority);
                                result = APIService.patchDevice(boxId, itemDevice);
                                if (result.isSuccess()) {
                                    devices = new ArrayList<>();
                                    // On success the local row for that MAC is read, changed and
                                    // written back so later loads see the new value.
                                    ItemDevice device = itemDeviceDao.getByMac(mac);
                                    device.setCustomizedPriority(priority);
                                    devices.add(device);
                                    itemDeviceDao.update(devices);
                                }
                            }
                            break;
                    }
                } else {
                    result = APIResult.errorBox(boxId);
                }
            } else {
                result = APIResult.errorBox(boxId);
            }
            return result;
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(result, syncConfig, position, priority);
            }
        }
    }

    /**
     * Builds the full row list in the background from the cached box and the device table, then
     * hands it to the callback on the main thread.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private List<ItemPriority> itemPriorityList;
        private AsyncTaskCallBack<List<ItemPriority>> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<List<ItemPriority>> asyncTaskCallBack) {
            itemPriorityList = new ArrayList<>();
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Context context = LCApplication.getInstance().getContext();
            ItemBox itemBox = ItemBox.getInstance();
            if (itemBox != null) {
                // Without QoS priorities no rows are added at all, so the callback gets an empty
                // list.
                if (itemBox.getQos() != null && itemBox.getQos().getQosPriority() != null) {
                    ItemQosPriority itemQosPriority = itemBox.getQos().getQosPriority();
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.network_traffic_priority_settings_subtitle), 0));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_game), itemQosPriority.getGame()));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_streaming), itemQosPriority.getStreaming()));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_normal), itemQosPriority.getNormal()));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_file), itemQosPriority.getFile()));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_CATEGORY, context.getString(R.string.network_traffic_priority_settings_p2p), itemQosPriority.getP2p()));
                    // Title rows store their title kind (1 here) in the priority field.
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.title_app_priority), 1));
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_APPLICATION, context.getString(R.string.network_traffic_priority_settings_app), -1));
                    List<ItemDevice> devices = LCApplication.getInstance().getDB().itemDeviceDao().getAll();
                    List<ItemPriority> priorityList = new ArrayList<>();
                    for (ItemDevice device : devices) {
                        // Offline devices are left out of the list and so cannot be edited here.
                        if (device.isOffline()) {
                            continue;
                        }
                        // The device's stored customized priority becomes the row priority and
                        // later indexes priorityArray when bound.
                        priorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_DEVICE, device.getShowName(), device.getCustomizedPriority(),
                                device.getMac(), device.getShowType(), device.getModel(), device.getVendor(), device.getLastActive()));
                    }
                    // Devices are ordered by display name only.
                    Collections.sort(priorityList, (o1, o2) -> o1.getName().compareTo(o2.getName()));
                    // The device title and device rows go last, which the reset code in the result
                    // callback depends on.
                    itemPriorityList.add(new ItemPriority(ContentAdapter.ITEM_VIEW_TYPE_TITLE, context.getString(R.string.network_traffic_priority_device), 2));
                    itemPriorityList.addAll(priorityList);
                }
            } else {
                // Only logged; the callback still runs and clears the rows.
                Timber.e("Failed: ItemBox is null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemPriorityList);
            }
        }
    }

    /**
     * Draws the shared row list; getItemViewType returns each row's adapterType, so one row type
     * maps to one holder.
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int ITEM_VIEW_TYPE_TITLE = 0;
        static final int ITEM_VIEW_TYPE_CATEGORY = 1;
        static final int ITEM_VIEW_TYPE_APPLICATION = 2;
        static final int ITEM_VIEW_TYPE_DEVICE = 3;
        private List<ItemPriority> itemPriorityList;

        ContentAdapter() {
            itemPriorityList = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            return itemPriorityList.get(position).getAdapterType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Categories and the application entry share one layout; any other type, including
            // titles, gets the title layout.
            switch (viewType) {
                case ITEM_VIEW_TYPE_CATEGORY:
                    return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.view_option, parent, false));
                case ITEM_VIEW_TYPE_APPLICATION:
                    return new ApplicationViewHolder(LayoutInflater.from(context).inflate(R.layout.view_option, parent, false));
                case ITEM_VIEW_TYPE_DEVICE:
                    return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.view_device, parent, false));
                default:
                    return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_title, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ItemPriority itemPriority = itemPriorityList.get(position);
            switch (viewHolder.getItemViewType()) {
                case ITEM_VIEW_TYPE_TITLE:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                    titleViewHolder.tvTitle.setText(itemPriority.getName());
                    // Each title shows its reset hint only when its section differs from the
                    // defaults, using the same tests the click handler uses to offer the reset.
                    switch (itemPriority.getPriority()) {
                        case TITLE_CATEGORY:
                            // Needs at least six rows; the category title is only bound after a
                            // full list is present.
                            List<ItemPriority> itemPriorities = itemPriorityList.subList(0, categoryDefaultList.size());
                            titleViewHolder.tvDesc.setVisibility(itemPriorities.equals(categoryDefaultList) ? View.GONE : View.VISIBLE);
                            break;
                        case TITLE_APPLICATION:
                            ItemBox itemBox = ItemBox.getInstance();
                            // With no box or QoS cached, the hint visibility is left as the
                            // recycled view had it.
                            if (itemBox != null && itemBox.getQos() != null) {
                                List<ItemQosAppPriority> itemQosAppPriorities = itemBox.getQos().getQosAppPriority();
                                titleViewHolder.tvDesc.setVisibility(itemQosAppPriorities == null || itemQosAppPriorities.size() == 0 ? View.GONE : View.VISIBLE);
                            }
                            break;
                        case TITLE_DEVICE:
                            // Hidden first, then shown as soon as one device has a non-zero
                            // priority.
                            titleViewHolder.tvDesc.setVisibility(View.GONE);
                            for (ItemPriority priority : itemPriorityList) {
                                if (priority.getAdapterType() == ITEM_VIEW_TYPE_DEVICE && priority.getPriority() != 0) {
                                    titleViewHolder.tvDesc.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                    }
                    break;
                case ITEM_VIEW_TYPE_CATEGORY:
                    CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
                    categoryViewHolder.tvTitle.setText(itemPriority.getName());
                    // The priority is a direct index into the labels, so 1 shows the second label.
                    categoryViewHolder.tvValue.setText(priorityArray[itemPriority.getPriority()]);
                    break;
                case ITEM_VIEW_TYPE_APPLICATION:
                    ApplicationViewHolder applicationViewHolder = (ApplicationViewHolder) viewHolder;
                    applicationViewHolder.tvTitle.setText(itemPriority.getName());
                    break;
                case ITEM_VIEW_TYPE_DEVICE:
                    DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;
                    // The icon resource is chosen from the row's type, model and vendor.
                    int deviceResId = MappingUtil.getDeviceIcon(itemPriority.getDeviceType(), itemPriority.getDeviceModel(), itemPriority.getDeviceVendor());
                    deviceViewHolder.ivIcon.setImageResource(deviceResId);
                    // Devices with an empty name show the generic unknown label.
                    deviceViewHolder.tvName.setText(TextUtils.isEmpty(itemPriority.getName()) ? context.getString(R.string.gen_unknown) : itemPriority.getName());
                    deviceViewHolder.tvOwner.setText(MappingUtil.getDeviceTypeName(itemPriority.getDeviceType()));
                    // The priority label is shown in the time view of the device layout.
                    deviceViewHolder.tvTime.setText(priorityArray[itemPriority.getPriority()]);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return itemPriorityList.size();
        }

        /**
         * Title layout; its description line is the orange reset hint whose visibility
         * onBindViewHolder sets.
         */
        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_desc)
            TextView tvDesc;

            TitleViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                tvTitle.setTextColor(getResources().getColor(R.color.text_title));
                tvDesc.setTextColor(Color.parseColor("#FFA800"));
                // The hint text is loaded once per holder and shown in upper case.
                tvDesc.setText(getString(R.string.network_traffic_priority_settings_reset_brief).toUpperCase());
            }
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_value)
            TextView tvValue;

            CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The shared option layout hides the value view by default, so categories turn it
                // on to show their priority label.
                tvValue.setVisibility(View.VISIBLE);
                tvValue.setTextColor(getResources().getColor(R.color.text_value_write));
            }
        }

        class ApplicationViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;

            /**
             * The application entry shows only its title; the value view stays as the layout sets
             * it.
             */
            ApplicationViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_owner)
            TextView tvOwner;
            @BindView(R.id.tv_time)
            TextView tvTime;

            DeviceViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The priority label in the time view gets the same color as category values.
                tvTime.setTextColor(getResources().getColor(R.color.text_value_write));
            }
        }
    }

    /**
     * Lists the priority labels in a choice dialog and tracks the checked one through the
     * fragment's lastPosition field.
     */
    class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {
        private List<String> priorityList;

        DialogAdapter(List<String> priorityList) {
            this.priorityList = priorityList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            // The checked state is derived from lastPosition on every bind, so recycled rows never
            // keep a stale check.
            viewHolder.rbChoose.setChecked(position == lastPosition);
            viewHolder.rbChoose.setTag(position);
            // A tap rebinds the old and new rows so the previous radio button unchecks and both
            // name colors update, then records the new index for the confirm handler.
            viewHolder.rbChoose.setOnClickListener(view -> {
                RadioButton radioButton = (RadioButton) view;
                radioButton.setChecked(true);
                // The tag holds the bound position, so the listener reads the row it was last
                // bound to.
                int current = (int) view.getTag();
                dialogAdapter.notifyItemChanged(lastPosition);
                dialogAdapter.notifyItemChanged(current);
                lastPosition = current;
            });
            viewHolder.tvName.setText(priorityList.get(position));
            viewHolder.tvName.setTextColor(getResources().getColor(position == lastPosition ? R.color.text_title : R.color.text_primary));
            // A list as long as priorityArray means the device dialog, which alone shows the extra
            // description under the first choice.
            if (priorityList.size() == priorityArray.length && position == 0) {
                viewHolder.tvDesc.setVisibility(View.VISIBLE);
                viewHolder.tvDesc.setText(R.string.device_priority_desc);
            } else {
                viewHolder.tvDesc.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return priorityList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.rb_choose)
            RadioButton rbChoose;
            @BindView(R.id.rl_icon)
            RelativeLayout rlIcon;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The icon area of the choice layout is never used here.
                rlIcon.setVisibility(View.GONE);
            }
        }
    }
}
