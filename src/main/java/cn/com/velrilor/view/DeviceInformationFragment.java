/*
 * Shows one network device, chosen by the MAC passed in its arguments, and lets the user rename
 * it, reassign its owner profile, change its type and priority, switch its internet access or
 * forget it. updateView runs UpdateAsyncTask, which reads the device row and all profile names
 * from the Room database and hands them back to fill the header and the labelled rows. Each edit
 * builds a fresh ItemDevice holding only the MAC and the one changed field. SyncAsyncTask sends it
 * with APIService.patchDevice and, on success, copies that field into the local row. The shared
 * asyncTaskCallBack then reloads the view, or leaves the page after a forget, while the choose
 * dialogs share lastPosition with ContentAdapter to track the selected row.
 */
package cn.com.velrilor.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemDeviceDao;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.MappingUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInformationFragment extends BaseFragment {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_owner)
    TextView tvOwner;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Each layout_* view is an included row with its own tv_title and tv_value; the IncludedLayout
     * next to it holds those two views once onCreateView binds it to that row.
     */
    @BindView(R.id.layout_name)
    View vName;
    private IncludedLayout icName = new IncludedLayout();
    @BindView(R.id.layout_owner)
    View vOwner;
    private IncludedLayout icOwner = new IncludedLayout();
    @BindView(R.id.layout_type)
    View vType;
    private IncludedLayout icType = new IncludedLayout();
    @BindView(R.id.layout_priority)
    View vPriority;
    private IncludedLayout icPriority = new IncludedLayout();
    @BindView(R.id.sc_internet)
    SwitchCompat scInternet;
    @BindView(R.id.layout_os)
    View vOs;
    private IncludedLayout icOs = new IncludedLayout();
    @BindView(R.id.layout_brand)
    View vBrand;
    private IncludedLayout icBrand = new IncludedLayout();
    @BindView(R.id.layout_model)
    View vModel;
    private IncludedLayout icModel = new IncludedLayout();
    @BindView(R.id.layout_ip)
    View vIP;
    private IncludedLayout icIP = new IncludedLayout();
    @BindView(R.id.layout_mac)
    View vMac;
    private IncludedLayout icMac = new IncludedLayout();
    @BindView(R.id.b_action)
    TextView bAction;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Key of the device for every database lookup and every patch; read from the arguments in
     * onCreate and left null if no arguments were set.
     */
    private String deviceMac;

    /**
     * Last device row loaded by updateView; it stays null until the first load finishes, and the
     * click handlers read it, so they expect that load to have completed.
     */
    private ItemDevice itemDevice;
    /**
     * Profile id to name, copied from the last load; its keys feed the owner dialog.
     */
    private Map<String, String> profileNameMap;

    /**
     * Held in fields so onStop can cancel whichever task is running.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    /**
     * Priority labels indexed by the stored priority value, so a device's priority must be a valid
     * index into this array.
     */
    private String[] priorityArray;
    private ContentAdapter contentAdapter;
    /**
     * Row selected in the open choose dialog; ContentAdapter reads and writes it, and the dialog
     * callbacks save the row it holds when the positive button is pressed. A value of -1 means no
     * row is selected.
     */
    private int lastPosition;

    /**
     * Shared by every SyncAsyncTask run; it learns which edit finished from the SyncConfig passed
     * as data[0].
     */
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    /**
     * Stores the MAC under "DeviceMac", the key onCreate reads back.
     */
    static DeviceInformationFragment newInstance(String deviceMac) {
        DeviceInformationFragment fragment = new DeviceInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DeviceMac", deviceMac);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceMac = bundle.getString("DeviceMac");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_information, container, false);
        ButterKnife.bind(this, view);
        // All row layouts reuse the ids tv_title and tv_value, so each holder is bound against its
        // own row root rather than the whole page, which gives every holder its own pair of views.
        ButterKnife.bind(icName, vName);
        ButterKnife.bind(icOwner, vOwner);
        ButterKnife.bind(icType, vType);
        ButterKnife.bind(icPriority, vPriority);
        ButterKnife.bind(icOs, vOs);
        ButterKnife.bind(icBrand, vBrand);
        ButterKnife.bind(icModel, vModel);
        ButterKnife.bind(icIP, vIP);
        ButterKnife.bind(icMac, vMac);

        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_device_information);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTime.setVisibility(View.GONE);

        // The rows the user can edit (name, owner, type, priority) get the text_value_write colour
        // and open dialogs through onClick; the read-only rows below keep their default colour.
        icName.tvTitle.setText(R.string.device_name);
        icName.tvValue.setVisibility(View.VISIBLE);
        icName.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        icOwner.tvTitle.setText(R.string.device_owner);
        icOwner.tvValue.setVisibility(View.VISIBLE);
        icOwner.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        icType.tvTitle.setText(R.string.device_type);
        icType.tvValue.setVisibility(View.VISIBLE);
        icType.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        icPriority.tvTitle.setText(R.string.device_priority);
        icPriority.tvValue.setVisibility(View.VISIBLE);
        icPriority.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        scInternet.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed is true only for a user touch, so the setChecked calls in updateView and
            // in the failure branch of the callback change the switch without starting another
            // sync.
            if (buttonView.isPressed()) {
                // Checked means internet allowed, so the patch carries the inverse as
                // internetDisable.
                ItemDevice itemDevice = new ItemDevice(deviceMac);
                itemDevice.setInternetDisable(!isChecked);
                DialogUtil.showProgressDialog(activity);
                // The asyncTaskCallBack field is read when the switch is touched, not when this
                // listener is built, so its assignment later in this method is in place before any
                // touch arrives.
                syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_INTERNET, asyncTaskCallBack);
                syncAsyncTask.execute(itemDevice);
            }
        });

        icOs.tvTitle.setText(R.string.device_os);
        icOs.tvValue.setVisibility(View.VISIBLE);

        icBrand.tvTitle.setText(R.string.device_brand);
        icBrand.tvValue.setVisibility(View.VISIBLE);

        icModel.tvTitle.setText(R.string.device_model);
        icModel.tvValue.setVisibility(View.VISIBLE);

        icIP.tvTitle.setText(R.string.device_ip_address);
        icIP.tvValue.setVisibility(View.VISIBLE);

        icMac.tvTitle.setText(R.string.device_mac_address);
        icMac.tvValue.setVisibility(View.VISIBLE);

        bAction.setOnClickListener(v -> {
            // Offline devices offer forget, which patches deletedAt; online devices open the
            // real-time traffic page instead. The button label set in updateView follows the same
            // isOffline test.
            if (itemDevice.isOffline()) {
                ItemDevice itemDevice = new ItemDevice(deviceMac);
                // deletedAt is in whole seconds; for example, 1500999 ms becomes 1500.
                itemDevice.setDeletedAt(System.currentTimeMillis() / 1000);
                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_FORGET, asyncTaskCallBack);
                syncAsyncTask.execute(itemDevice);
            } else {
                forwardPage(TrafficManagementRealTimeFragment.newInstance(deviceMac), true);
            }
        });

        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... data) {
                // data[0] is the SyncConfig the task was created with, passed from
                // SyncAsyncTask.onPostExecute.
                SyncConfig syncConfig = (SyncConfig) data[0];
                DialogUtil.dismiss();
                if (result.isSuccess()) {
                    // After a forget the local row has been deleted, so the page leaves instead of
                    // reloading a device that is no longer stored.
                    if (syncConfig == SyncConfig.SYNC_FORGET) {
                        activity.onBackPressed();
                    } else {
                        // Reloads from the database, which SyncAsyncTask has already updated with
                        // the changed field.
                        updateView();
                    }
                } else {
                    ErrorHandleUtil.handle(activity, result);
                    if (syncConfig == SyncConfig.SYNC_INTERNET) {
                        // The user's touch flipped the switch before the sync, so on failure it is
                        // flipped back to match the stored state; isPressed is false here, so no
                        // new sync starts.
                        scInternet.setChecked(!scInternet.isChecked());
                    }
                }
            }
        };

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // setRefreshing(false) runs as soon as refreshViewData returns, so the pull indicator does
        // not wait for any background load.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // Pull-to-refresh is enabled only while the scroll view is at its top, so a downward
            // drag further down the page scrolls instead of refreshing.
            srlRefresh.setEnabled(scrollView.getScrollY() == 0);
        });

        // Read here and used later by the updateView callback and the priority dialog.
        priorityArray = getResources().getStringArray(R.array.device_priority);
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel(true) keeps onPostExecute from running, so neither callback touches views or
        // changes screens after the fragment stops. The fields are cleared so the cancelled tasks
        // are not reused.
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
        // The progress dialog is dismissed at the end of the load callback below.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(deviceMac, (result, data) -> {
            // The map is copied, so later owner dialogs work from this load's snapshot.
            profileNameMap = new HashMap<>(result);
            itemDevice = (ItemDevice) data[0];

            String ownerName;
            // An empty pid means no owner; otherwise the name comes from the profile map, which
            // gives null for a pid with no matching profile.
            if (TextUtils.isEmpty(itemDevice.getPid())) {
                ownerName = getString(R.string.gen_unassigned);
            } else {
                ownerName = result.get(itemDevice.getPid());
            }

            ivIcon.setImageResource(MappingUtil.getDeviceIcon(itemDevice.getShowType(),
                    itemDevice.getModel(), itemDevice.getVendor()));
            tvName.setText(itemDevice.getShowName());
            tvOwner.setText(ownerName);

            icName.tvValue.setText(itemDevice.getShowName());
            icOwner.tvValue.setText(ownerName);
            icType.tvValue.setText(MappingUtil.getDeviceTypeName(itemDevice.getShowType()));
            // The stored priority is used directly as the index of its label.
            icPriority.tvValue.setText(priorityArray[itemDevice.getCustomizedPriority()]);
            // A missing OS, brand or model shows the unknown label.
            icOs.tvValue.setText(TextUtils.isEmpty(itemDevice.getOs()) ? getString(R.string.gen_unknown) : itemDevice.getOs());
            icBrand.tvValue.setText(TextUtils.isEmpty(itemDevice.getVendor()) ? getString(R.string.gen_unknown) : itemDevice.getVendor());
            icModel.tvValue.setText(TextUtils.isEmpty(itemDevice.getModel()) ? getString(R.string.gen_unknown) : itemDevice.getModel());
            // The IP is shown as stored. For the MAC below, a 12-character value aabbccddeeff
            // becomes aa:bb:cc:dd:ee:ff: after the replace, and substring(0, 17) drops the final
            // colon, so the stored MAC must have at least 12 characters.
            icIP.tvValue.setText(itemDevice.getIp());
            // Insert a colon after every two characters of the MAC
            icMac.tvValue.setText(itemDevice.getMac().replaceAll("(.{2})", "$1:").substring(0, 17));

            // Offline devices get the forget label, matching the action chosen in the bAction
            // click handler.
            bAction.setText(itemDevice.isOffline() ? R.string.device_forget_this_device : R.string.device_view_realtime_traffic);

            // Set without a user press, so the switch listener sends nothing.
            scInternet.setChecked(!itemDevice.getInternetDisable());
            DialogUtil.dismiss();
        });
        updateAsyncTask.execute();
    }

    /**
     * Covers only the editable controls; the read-only rows are left as they are.
     */
    @Override
    protected void setViewEnabled(boolean enable) {
        vName.setEnabled(enable);
        vOwner.setEnabled(enable);
        vType.setEnabled(enable);
        vPriority.setEnabled(enable);
        scInternet.setEnabled(enable);
        bAction.setEnabled(enable);
    }

    /**
     * Opens a choose or input dialog for the tapped row. Each choose branch sets lastPosition
     * before showing the dialog so the adapter checks the current value, and the positive button
     * sends a one-field ItemDevice through SyncAsyncTask.
     */
    @OnClick({R.id.layout_owner, R.id.layout_type, R.id.layout_priority, R.id.layout_name})
    public void onClick(View view) {
        List<String> idList = new ArrayList<>();
        List<String> deviceTypeList;
        List<Drawable> iconList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        switch (view.getId()) {
            case R.id.layout_owner:
                iconList.clear();
                nameList.clear();
                // Avatars are looked up as p<pid>_avatar.jpg in the profile folder under the app
                // files directory; a missing file falls back to the default profile icon.
                File profileFolder = new File(context.getFilesDir(), "profile");
                // The icon, name and id lists are filled in the same loop, so index i in each
                // refers to the same profile. HashMap iteration has no fixed order, so row order
                // can differ between dialogs.
                for (String pid : profileNameMap.keySet()) {
                    nameList.add(profileNameMap.get(pid));
                    File file = new File(profileFolder, String.format(Locale.getDefault(), "p%s_avatar.jpg", pid));
                    if (file.exists()) {
                        iconList.add(Drawable.createFromPath(file.getAbsolutePath()));
                    } else {
                        iconList.add(ContextCompat.getDrawable(context, R.mipmap.ic_profile_default));
                    }
                    idList.add(pid);
                }
                // The no-owner row is always appended last and tagged with the MAIN_PROFILE_ID
                // marker id.
                iconList.add(ContextCompat.getDrawable(context, R.drawable.ic_empty));
                nameList.add(getString(R.string.no_owner));
                idList.add("MAIN_PROFILE_ID");
                contentAdapter = new ContentAdapter(iconList, nameList, ContentAdapter.ADAPTER_OWNER);
                // An empty pid preselects the "no owner" row. An unknown pid gives -1, so no row
                // is checked, and saving without choosing a row leaves the owner as it is.
                lastPosition = TextUtils.isEmpty(itemDevice.getPid()) ? idList.size() - 1 : idList.indexOf(itemDevice.getPid());
                DialogUtil.showChooseDialog(activity, getString(R.string.title_choose_owner), contentAdapter, new DialogCallBack() {
                    @Override
                    public void callBack(Object... data) {
                        if ((int) data[0] == DialogInterface.BUTTON_POSITIVE && lastPosition >= 0) {
                            ItemDevice itemDevice = new ItemDevice(deviceMac);
                            // The marker id is sent as an empty pid, meaning no owner.
                            itemDevice.setPid(idList.get(lastPosition).equals("MAIN_PROFILE_ID") ? "" : idList.get(lastPosition));
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_OWNER, asyncTaskCallBack);
                            syncAsyncTask.execute(itemDevice);
                        }
                    }
                });
                break;
            case R.id.layout_type:
                // A copy of the configuration set to English gives a context whose device_type
                // array yields the English strings, so the value saved does not depend on the UI
                // language; the displayed names are still localized through getString.
                Configuration configuration = new Configuration(getResources().getConfiguration());
                configuration.setLocale(Locale.ENGLISH);
                Context enContext = context.createConfigurationContext(configuration);

                iconList.clear();
                nameList.clear();
                deviceTypeList = Arrays.asList(enContext.getResources().getStringArray(R.array.device_type));
                for (String deviceType : deviceTypeList) {
                    // The icon and the name both come from the same English string, so both lists
                    // line up with deviceTypeList by index.
                    iconList.add(ContextCompat.getDrawable(context, MappingUtil.getDeviceIcon(deviceType, null, null)));
                    nameList.add(getString(MappingUtil.getDeviceTypeName(deviceType)));
                }
                contentAdapter = new ContentAdapter(iconList, nameList, ContentAdapter.ADAPTER_TYPE);
                // The current type is found by matching its displayed name; lastPosition is -1
                // when no listed name matches.
                lastPosition = nameList.indexOf(getString(MappingUtil.getDeviceTypeName(itemDevice.getShowType())));
                DialogUtil.showChooseDialog(activity, getString(R.string.title_choose_device_type), contentAdapter, new DialogCallBack() {
                    @Override
                    public void callBack(Object... data) {
                        if ((int) data[0] == DialogInterface.BUTTON_POSITIVE) {
                            ItemDevice itemDevice = new ItemDevice(deviceMac);
                            // Saves the English string at the selected index.
                            itemDevice.setCustomizedType(deviceTypeList.get(lastPosition));
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_TYPE, asyncTaskCallBack);
                            syncAsyncTask.execute(itemDevice);
                        }
                    }
                });
                break;
            case R.id.layout_priority:
                iconList.clear();
                nameList.clear();
                // Rows are the priority labels in array order, so a row index equals a priority
                // value.
                nameList.addAll(Arrays.asList(priorityArray));
                contentAdapter = new ContentAdapter(iconList, nameList, ContentAdapter.ADAPTER_PRIORITY);
                // This equals the stored priority unless an earlier label has the same text.
                lastPosition = contentAdapter.nameList.indexOf(priorityArray[itemDevice.getCustomizedPriority()]);
                DialogUtil.showChooseDialog(activity, getString(R.string.title_choose_device_priority), contentAdapter, new DialogCallBack() {
                    @Override
                    public void callBack(Object... data) {
                        if ((int) data[0] == DialogInterface.BUTTON_POSITIVE) {
                            ItemDevice itemDevice = new ItemDevice(deviceMac);
                            // The selected row index is saved directly as the new priority.
                            itemDevice.setCustomizedPriority(lastPosition);
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_PRIORITY, asyncTaskCallBack);
                            syncAsyncTask.execute(itemDevice);
                        }
                    }
                });
                break;
            case R.id.layout_name:
                // The header name is the starting value of the input; an empty header is refused
                // with a toast instead of opening the dialog.
                String name = (String) tvName.getText();
                if (!TextUtils.isEmpty(name)) {
                    DialogUtil.showInputDialog(activity, getString(R.string.title_edit_name), null, new String[]{name}, null, true, new DialogCallBack() {
                        @Override
                        public void callBack(Object... data) {
                            // data[1] holds the text entered in the dialog.
                            if ((int) data[0] == DialogInterface.BUTTON_POSITIVE) {
                                ItemDevice itemDevice = new ItemDevice(deviceMac);
                                itemDevice.setNickName((String) data[1]);
                                DialogUtil.showProgressDialog(activity);
                                syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_NAME, asyncTaskCallBack);
                                syncAsyncTask.execute(itemDevice);
                            } else {
                                // Any other button closes the dialog without sending a patch.
                                DialogUtil.dismiss();
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, R.string.err_value_invalid, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads on a background thread and reports on the main thread: the callback gets the profile
     * map as its result and the device as data[0]. With an empty MAC nothing is read, so it gets
     * an empty map and a null device.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private Map<String, String> profileNameMap = new HashMap<>();
        private ItemDevice itemDevice;
        private String deviceMac;
        private AsyncTaskCallBack<Map<String, String>> asyncTaskCallBack;

        UpdateAsyncTask(String deviceMac, AsyncTaskCallBack<Map<String, String>> asyncTaskCallBack) {
            this.deviceMac = deviceMac;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (!TextUtils.isEmpty(deviceMac)) {
                LCRoomDatabase roomDatabase = LCApplication.getInstance().getDB();
                itemDevice = roomDatabase.itemDeviceDao().getByMac(deviceMac);
                // Collects every profile's id and name, later used for the owner label and the
                // owner dialog.
                for (ItemProfile itemProfile : roomDatabase.itemProfileDao().getAll()) {
                    profileNameMap.put(itemProfile.getId(), itemProfile.getName());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(profileNameMap, itemDevice);
            }
        }
    }

    /**
     * Checks in this order: no network gives errorInternet, anything but exactly one non-null
     * device gives errorParameter, no stored box id gives errorBox. Otherwise it returns the
     * result of patchDevice and changes the local row only when that result succeeds.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemDevice, Void, APIResult> {
        private String deviceMac;
        private SyncConfig syncConfig;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String deviceMac, SyncConfig syncConfig, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.deviceMac = deviceMac;
            this.syncConfig = syncConfig;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(ItemDevice... itemDevices) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            if (itemDevices != null && itemDevices.length == 1 && itemDevices[0] != null) {
                ItemDeviceDao itemDeviceDao = LCApplication.getInstance().getDB().itemDeviceDao();
                // The stored row is read first so that only the one field named by syncConfig is
                // copied into it; its other fields keep their stored values.
                ItemDevice existItemDevice = itemDeviceDao.getByMac(deviceMac);
                ItemDevice itemDevice = itemDevices[0];
                // The box id is read from shared preferences under "PrefBoxId", with null when it
                // is absent.
                String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
                if (!TextUtils.isEmpty(boxId)) {
                    APIResult result = APIService.patchDevice(boxId, itemDevice);
                    if (result.isSuccess()) {
                        // A successful forget removes the local row instead of updating it.
                        if (syncConfig == SyncConfig.SYNC_FORGET) {
                            itemDeviceDao.deleteByMac(deviceMac);
                        } else {
                            if (syncConfig == SyncConfig.SYNC_NAME) {
                                existItemDevice.setNickName(itemDevice.getNickName());
                            } else if (syncConfig == SyncConfig.SYNC_OWNER) {
                                // The marker id is mapped to an empty pid here as well, so the row
                                // stores an empty string for no owner whatever the caller sent.
                                existItemDevice.setPid(itemDevice.getPid().equals("MAIN_PROFILE_ID") ? "" : itemDevice.getPid());
                            } else if (syncConfig == SyncConfig.SYNC_TYPE) {
                                existItemDevice.setCustomizedType(itemDevice.getCustomizedType());
                            } else if (syncConfig == SyncConfig.SYNC_PRIORITY) {
                                existItemDevice.setCustomizedPriority(itemDevice.getCustomizedPriority());
                            } else if (syncConfig == SyncConfig.SYNC_INTERNET) {
                                existItemDevice.setInternetDisable(itemDevice.getInternetDisable());
                            }
                            // The DAO update takes a list, which here holds the single changed
                            // row.
                            List<ItemDevice> updateDevice = new ArrayList<>();
                            updateDevice.add(existItemDevice);
                            itemDeviceDao.update(updateDevice);
                        }
                    }
                    return result;
                } else {
                    return APIResult.errorBox(boxId);
                }
            } else {
                return APIResult.errorParameter();
            }
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack != null) {
                // syncConfig becomes data[0] for the fragment's callback, which uses it to pick
                // the follow-up.
                asyncTaskCallBack.callBack(result, syncConfig);
            }
        }
    }

    /**
     * One value per kind of edit; it selects which field SyncAsyncTask copies and how the fragment
     * reacts to the result.
     */
    private enum SyncConfig {
        SYNC_FORGET, SYNC_NAME, SYNC_OWNER, SYNC_TYPE, SYNC_PRIORITY, SYNC_INTERNET
    }

    /**
     * Holder for one included title and value row, bound to that row in onCreateView.
     */
    static class IncludedLayout {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_value)
        TextView tvValue;
    }

    /**
     * Rows for the choose dialogs. As an inner class it reads and writes the fragment's
     * lastPosition and notifies the fragment's contentAdapter field, which is the adapter of the
     * dialog now open.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        /**
         * Selects how a row draws its icon: a round avatar, a plain icon, or no icon with a
         * description on the first row.
         */
        static final int ADAPTER_OWNER = 0;
        static final int ADAPTER_TYPE = 1;
        static final int ADAPTER_PRIORITY = 2;

        private List<Drawable> iconList;
        private List<String> nameList;
        private int type;

        /**
         * For the owner and type adapters iconList has one entry per name; the priority adapter
         * passes an empty icon list and never reads it.
         */
        ContentAdapter(List<Drawable> iconList, List<String> nameList, int type) {
            this.iconList = iconList;
            this.nameList = nameList;
            this.type = type;
        }

        @Override
        public ContentAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ContentAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_choose, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ContentAdapter.ViewHolder viewHolder, int pos) {
            // The check state and the text colour both come from lastPosition, so rebinding a row
            // is enough to show a change of selection.
            viewHolder.rbChoose.setChecked(pos == lastPosition);
            // The tag carries the row position to the click handler, since a holder can later be
            // rebound to another row.
            viewHolder.rbChoose.setTag(pos);
            viewHolder.rbChoose.setOnClickListener(view -> {
                int newPos = (int) view.getTag();
                // Rebinds the old and new rows; the rebinding happens on the next layout pass,
                // after lastPosition is set. For example, moving from row 2 to row 4 redraws row 2
                // unchecked and row 4 checked.
                contentAdapter.notifyItemChanged(lastPosition);
                contentAdapter.notifyItemChanged(newPos);
                lastPosition = newPos;
            });
            viewHolder.tvName.setText(nameList.get(pos));
            viewHolder.tvName.setTextColor(getResources().getColor(pos == lastPosition ? R.color.text_title : R.color.text_primary));
            switch (type) {
                case ADAPTER_OWNER:
                    viewHolder.ivIcon.setVisibility(View.GONE);
                    viewHolder.ivRound.setVisibility(View.VISIBLE);
                    viewHolder.ivRound.setImageDrawable(iconList.get(pos));
                    break;
                case ADAPTER_TYPE:
                    viewHolder.ivIcon.setVisibility(View.VISIBLE);
                    viewHolder.ivIcon.setImageDrawable(iconList.get(pos));
                    viewHolder.ivRound.setVisibility(View.GONE);
                    break;
                case ADAPTER_PRIORITY:
                    viewHolder.rlIcon.setVisibility(View.GONE);
                    // Only the first priority row shows the description text.
                    if (pos == 0) {
                        viewHolder.tvDesc.setVisibility(View.VISIBLE);
                        viewHolder.tvDesc.setText(R.string.device_priority_desc);
                    } else {
                        viewHolder.tvDesc.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * The row count follows the names, and for owners it includes the added no-owner row.
         */
        @Override
        public int getItemCount() {
            return nameList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.rb_choose)
            RadioButton rbChoose;
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.iv_round)
            ImageView ivRound;
            @BindView(R.id.rl_icon)
            RelativeLayout rlIcon;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.tv_name)
            TextView tvName;

            ViewHolder(View view) {
                super(view);
                // Binds this row's views from the inflated view_choose layout.
                ButterKnife.bind(this, view);
            }
        }
    }
}
