/*
 * Lets the user choose which devices belong to a profile, either while a new profile is being
 * created (no profile id argument) or when editing an existing one. updateView runs
 * UpdateAsyncTask, which loads the profile and every device off the main thread and groups the
 * devices by owning profile id. Its callback flattens those groups into section-title rows and
 * device rows for ContentAdapter. Row taps toggle devices in checkedDeviceList. In edit mode, that
 * list is compared with a cloned baseline to show or hide the apply action, and saveChange sends
 * the difference through SyncAsyncTask. In create mode, the post button stores the selection in
 * shared preferences and moves on to the next page.
 */
package cn.com.velrilor.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import cn.com.velrilor.item.ItemAvatar;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.MappingUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileDeviceEditFragment extends BaseFragment {
    @BindView(R.id.cl_action)
    ConstraintLayout clAction;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.ll_profile)
    LinearLayout llProfile;
    @BindView(R.id.iv_profile)
    RoundedImageView ivProfile;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_no_device)
    TextView tvNoDevice;
    @BindView(R.id.rl_has_device)
    RelativeLayout rlHasDevice;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.tv_pre)
    TextView tvPre;
    @BindView(R.id.tv_post)
    TextView tvPost;

    /**
     * Sentinel mac for section-title rows mixed into the adapter's device list; the adapter and
     * the click listener both test for it, and a title's text is read back through getShowName.
     */
    private static final String MAC_TITLE = "TITLE";
    private static final String ARG_ITEM_PROFILE_ID = "ItemProfileId";
    /**
     * Shared-preference keys: the device list is written here for the next creation step, the temp
     * profile is read in create mode, and the box id is needed before any server call.
     */
    private static final String PREF_TEMP_DEVICE_ITEM_LIST = "PrefTempDeviceItemList";
    private static final String PREF_TEMP_PROFILE_ITEM = "PrefTempProfileItem";
    private static final String PREF_BOX_ID = "PrefBoxId";

    /**
     * True when the fragment has no profile id argument (null or empty), which selects create mode
     * for title, buttons and saving.
     */
    private boolean isForCreate;
    private String itemProfileId;
    /**
     * Devices assigned to the profile when it was loaded; SyncAsyncTask diffs the checked
     * selection against this list.
     */
    private List<ItemDevice> ownedDeviceList;
    /**
     * Current selection, toggled by row taps; ContentAdapter reads it to set each checkbox.
     */
    private List<ItemDevice> checkedDeviceList;
    /**
     * Baseline for change detection, holding clones so that pid changes made to the shared device
     * objects on save do not alter it.
     */
    private List<ItemDevice> originalDeviceList;

    /**
     * Only maintained in edit mode; it drives the apply action and the save prompt on back.
     */
    private boolean isChanged;
    private SyncAsyncTask syncAsyncTask;

    private Bitmap bitmap;
    private UpdateAsyncTask updateAsyncTask;
    private ContentAdapter contentAdapter;

    private View.OnClickListener applyListener;

    public ProfileDeviceEditFragment() {
    }

    /**
     * Passing null or an empty id opens the fragment in create mode.
     */
    static ProfileDeviceEditFragment newInstance(String itemProfileId) {
        ProfileDeviceEditFragment fragment = new ProfileDeviceEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_PROFILE_ID, itemProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            itemProfileId = arguments.getString(ARG_ITEM_PROFILE_ID);
        }

        isForCreate = TextUtils.isEmpty(itemProfileId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_device_edit, container, false);

        ButterKnife.bind(this, view);

        setToolBarView(true, ToolBarView.TYPE.BACK, isForCreate ? R.string.title_profile_create_device : R.string.title_device_manage);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pre/post navigation bar exists only for the creation flow; edit mode saves through
        // the toolbar apply action instead.
        clAction.setVisibility(isForCreate ? View.VISIBLE : View.GONE);

        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions index straight into the adapter's list, so title rows and rows with an
                // empty mac are ignored here.
                String deviceMac = contentAdapter.itemDeviceList.get(position).getMac();
                if (!TextUtils.isEmpty(deviceMac) && !deviceMac.equals(MAC_TITLE)) {
                    ItemDevice device = contentAdapter.itemDeviceList.get(position);
                    // contains and remove use ItemDevice's equals, so a device is matched by value
                    // rather than by the row object.
                    if (checkedDeviceList.contains(device)) {
                        checkedDeviceList.remove(device);
                    } else {
                        checkedDeviceList.add(device);
                    }
                    // Only the tapped row is rebound, which is enough because each checkbox state
                    // is read from checkedDeviceList at bind time.
                    contentAdapter.notifyItemChanged(position);
                    if (!isForCreate) {
                        // Compared as sets, since unchecking and then rechecking the same device
                        // moves it to the end. For example, [A, B] against a baseline of [A, B]
                        // becomes [B, A] after toggling A twice, which is no change.
                        isChanged = checkedDeviceList.size() != originalDeviceList.size() || !checkedDeviceList.containsAll(originalDeviceList);
                        // Example: baseline [A], A unchecked gives sizes 0 and 1, so apply
                        // appears; re-checking A restores [A] and hides it again.
                        if (isChanged) {
                            setApplyView(true, applyListener);
                        } else {
                            setApplyView(false, null);
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Guards again, because the listener stays attached to the toolbar until setApplyView
        // removes it.
        applyListener = v -> {
            if (!isForCreate && isChanged) {
                saveChange();
            }
        };

        srlRefresh.setEnabled(true);
        // Configure the refreshing colors
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            // The spinner is stopped right away; updateView shows its own progress dialog while
            // loading.
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is allowed only at the very top of the scroll view, so scrolling the
        // content upward does not start a refresh.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    protected void updateView() {
        // The dialog is dismissed at the end of the callback; a cancelled task never reaches the
        // callback.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new UpdateCallBack() {
            @Override
            void callBack(ItemProfile itemProfile, Map<String, List<ItemDevice>> profileDeviceMap, Map<String, String> profileNameMap, List<ItemDevice> ownedDeviceList, List<ItemDevice> checkedDeviceList, int totalSize) {
                // Copies are kept so the fragment's lists are separate from the task's lists,
                // though both refer to the same device objects.
                ProfileDeviceEditFragment.this.ownedDeviceList = new ArrayList<>(ownedDeviceList);
                ProfileDeviceEditFragment.this.checkedDeviceList = new ArrayList<>(checkedDeviceList);
                originalDeviceList = new ArrayList<>();
                for (ItemDevice device : checkedDeviceList) {
                    try {
                        // If a clone fails, that device is left out of the baseline, so the set
                        // comparison will report a change.
                        originalDeviceList.add((ItemDevice) device.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }

                // The list is rebuilt in a fixed order: this profile's section, then unmanaged
                // devices, then every other profile in HashMap key order. Example: pids P, empty
                // and Q with profile P give [title P, P devices, title unmanaged, unmanaged
                // devices, title Q, Q devices].
                contentAdapter.itemDeviceList.clear();

                // In create mode itemProfileId is null and no key is null, so this section is
                // skipped and no device starts checked.
                if (profileDeviceMap.containsKey(itemProfileId)) {
                    contentAdapter.itemDeviceList.add(new ItemDevice(MAC_TITLE, String.format(Locale.getDefault(), getString(R.string.profile_devices_edit_owen), itemProfile.getName())));
                    contentAdapter.itemDeviceList.addAll(profileDeviceMap.get(itemProfileId));
                }

                if (profileDeviceMap.containsKey(Constants.MAIN_PROFILE_ID)) {
                    contentAdapter.itemDeviceList.add(new ItemDevice(MAC_TITLE, getString(R.string.profile_devices_edit_unmanaged)));
                    contentAdapter.itemDeviceList.addAll(profileDeviceMap.get(Constants.MAIN_PROFILE_ID));
                }

                for (String pid : profileDeviceMap.keySet()) {
                    if (!pid.equals(itemProfileId) && !pid.equals(Constants.MAIN_PROFILE_ID)) {
                        contentAdapter.itemDeviceList.add(new ItemDevice(MAC_TITLE, String.format(Locale.getDefault(), getString(R.string.profile_devices_edit_owen), profileNameMap.get(pid))));
                        contentAdapter.itemDeviceList.addAll(profileDeviceMap.get(pid));
                    }
                }
                contentAdapter.notifyDataSetChanged();

                try {
                    // Create mode shows the photo picked in the previous step, decoded at full
                    // size; edit mode loads the stored avatar for the profile id.
                    if (isForCreate) {
                        File temp = CommonUtil.getPhotoTempFile();
                        if (!temp.exists()) {
                            throw new FileNotFoundException();
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        bitmap = CommonUtil.decodeBitmap(temp, options);
                    } else {
                        bitmap = ItemAvatar.getBitmap(itemProfile.getId());
                    }
                    ivProfile.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    // A missing photo file falls back to the default avatar instead of failing the
                    // load.
                    ivProfile.setImageResource(R.mipmap.ic_profile_default);
                }

                tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.profile_devices_edit_owner), itemProfile.getName()));
                // totalSize counts the devices of every profile, so the list stays visible
                // whenever any device exists, even if none belongs to this profile.
                tvNoDevice.setVisibility(totalSize > 0 ? View.GONE : View.VISIBLE);
                llProfile.setVisibility(totalSize > 0 ? View.VISIBLE : View.GONE);
                rlHasDevice.setVisibility(totalSize > 0 ? View.VISIBLE : View.GONE);

                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();

        ivProfile.setImageResource(R.mipmap.ic_profile_default);
        tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.profile_devices_edit_owner), "?"));
        tvNoDevice.setVisibility(View.VISIBLE);
        llProfile.setVisibility(View.GONE);
        rlHasDevice.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The bitmap is recycled here, so updateView() must decode it again after a restart. The
        // view drops it first, so it never draws the recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            ivProfile.setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }

        // cancel(true) stops onPostExecute from running, so no callback touches this fragment's
        // views after it stops.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }

        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @OnClick({R.id.tv_pre, R.id.tv_post})
    public void onClick(View view) {
        switch (view.getId()) {
            // Returns to the photo step, first restoring the title that step uses.
            case R.id.tv_pre:
                // 设置标题栏
                setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_photo);
                // 返回
                activity.onBackPressed();
                break;

            case R.id.tv_post:
                // The selection is passed to the next creation step as JSON in shared preferences
                // and is not saved to the server here.
                SharedPrefUtil.putSharedPref(PREF_TEMP_DEVICE_ITEM_LIST, new Gson().toJson(checkedDeviceList));
                forwardPage(ContentFilterFragment.newInstance(null), false);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while the save dialog decides what happens next.
        if (!isForCreate && isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    // Positive saves, and saveChange goes back on success. Any other button
                    // discards the edits; isChanged must be cleared before calling
                    // activity.onBackPressed, which re-enters this method, or the dialog would
                    // open again.
                    if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                        saveChange();
                    } else {
                        isChanged = false;
                        setApplyView(false, null);
                        activity.onBackPressed();
                    }
                }
            });

            return true;
        }

        if (isForCreate) {
            // 设置标题栏
            setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_photo);
        }

        return super.onBackPressed();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {

    }

    /**
     * Hands the task's results to the fragment from onPostExecute, on the main thread.
     */
    private static abstract class UpdateCallBack {
        abstract void callBack(ItemProfile itemProfile, Map<String, List<ItemDevice>> profileDeviceMap, Map<String, String> profileNameMap, List<ItemDevice> ownedDeviceList, List<ItemDevice> checkedDeviceList, int totalSize);
    }

    /**
     * Static, so it holds no implicit fragment reference; the fragment is reached only through the
     * callback.
     */
    @SuppressLint("StaticFieldLeak")
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

        private String itemProfileId;
        private ItemProfile itemProfile;
        private Map<String, List<ItemDevice>> profileDeviceMap = new HashMap<>();
        private Map<String, String> profileNameMap = new HashMap<>();
        private UpdateCallBack updateCallBack;
        private int totalSize;
        private List<ItemDevice> ownedDeviceList = new ArrayList<>();
        private List<ItemDevice> checkedDeviceList = new ArrayList<>();

        UpdateAsyncTask(String itemProfileId, UpdateCallBack updateCallBack) {
            this.itemProfileId = itemProfileId;
            this.updateCallBack = updateCallBack;
        }

        @Override
        protected Void doInBackground(Void... params) {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            // A profile that is still being created has no database row, so it is read from the
            // JSON stored in shared preferences.
            if (TextUtils.isEmpty(itemProfileId)) {
                String tempProfileItem = SharedPrefUtil.getSharedPref(PREF_TEMP_PROFILE_ITEM, null);
                itemProfile = new Gson().fromJson(tempProfileItem, ItemProfile.class);
            } else {
                itemProfile = db.itemProfileDao().getById(itemProfileId);
            }

            List<ItemDevice> itemDeviceList = db.itemDeviceDao().getAll();
            // Sorted by last activity, newest first, with ties broken by ItemDevice's natural
            // order. Example: lastActive 50, 90, 90 gives the two 90s first, ordered by compareTo,
            // then 50. Grouping below keeps this order inside each section.
            Collections.sort(itemDeviceList, (o1, o2) -> {
                if (o1.getLastActive() > o2.getLastActive()) {
                    return -1;
                } else if (o1.getLastActive() < o2.getLastActive()) {
                    return 1;
                } else {
                    return o1.compareTo(o2);
                }
            });
            for (ItemDevice device : itemDeviceList) {
                // A null or empty pid counts as unmanaged and is grouped under MAIN_PROFILE_ID, so
                // no key in the map is ever null.
                String pid = !TextUtils.isEmpty(device.getPid()) ? device.getPid() : Constants.MAIN_PROFILE_ID;
                List<ItemDevice> list = profileDeviceMap.get(pid);
                // The first device for a pid creates its list; later puts store the same list
                // again.
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(device);
                profileDeviceMap.put(pid, list);
            }
            totalSize = itemDeviceList.size();

            // Names of all profiles, used for the section titles of other profiles.
            List<ItemProfile> itemProfileList = db.itemProfileDao().getAll();
            for (ItemProfile profile : itemProfileList) {
                profileNameMap.put(profile.getId(), profile.getName());
            }

            // Owned and checked start identical; toggling rows afterward changes only the
            // fragment's copy of the checked list.
            if (profileDeviceMap.containsKey(itemProfileId)) {
                ownedDeviceList.addAll(profileDeviceMap.get(itemProfileId));
                checkedDeviceList.addAll(profileDeviceMap.get(itemProfileId));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (updateCallBack != null) {
                updateCallBack.callBack(itemProfile, profileDeviceMap, profileNameMap, ownedDeviceList, checkedDeviceList, totalSize);
            }
        }
    }

    /**
     * Inner class, so it reads the fragment's checkedDeviceList and context. itemDeviceList is
     * filled by the update callback and indexed directly by the row click listener.
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ITEM_VIEW_TYPE_TITLE = 0;
        private static final int ITEM_VIEW_TYPE_DEVICE = 1;

        private List<ItemDevice> itemDeviceList;

        ContentAdapter() {
            itemDeviceList = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case ITEM_VIEW_TYPE_DEVICE:
                    return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.view_device_edit, parent, false));
                case ITEM_VIEW_TYPE_TITLE:
                // Any view type other than device falls back to a title row.
                default:
                    return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_title, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemDevice itemDevice = itemDeviceList.get(position);
            switch (holder.getItemViewType()) {
                case ITEM_VIEW_TYPE_DEVICE:
                    DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                    deviceViewHolder.ivIcon.setImageResource(MappingUtil.getDeviceIcon(itemDevice.getShowType(), itemDevice.getModel(), itemDevice.getVendor()));
                    deviceViewHolder.tvName.setText(TextUtils.isEmpty(itemDevice.getShowName()) ? context.getString(R.string.gen_unknown) : itemDevice.getShowName());
                    deviceViewHolder.tvStatus.setText(itemDevice.isOffline() ? R.string.device_offline : R.string.device_online);
                    deviceViewHolder.tvStatus.setTextColor(ContextCompat.getColor(context, itemDevice.isOffline() ? R.color.text_unavailable : R.color.text_available));
                    // The box is a display only: it is not clickable, so taps reach the row
                    // listener that updates checkedDeviceList.
                    deviceViewHolder.cbChoose.setChecked(checkedDeviceList.contains(itemDevice));
                    deviceViewHolder.cbChoose.setClickable(false);
                    break;

                case ITEM_VIEW_TYPE_TITLE:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.tvTitle.setText(itemDevice.getShowName());
                    break;

                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return itemDeviceList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Title rows are identified only by the sentinel mac, matching the check in the click
            // listener.
            String mac = itemDeviceList.get(position).getMac();
            return mac.equals(MAC_TITLE) ? ITEM_VIEW_TYPE_TITLE : ITEM_VIEW_TYPE_DEVICE;
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_status)
            TextView tvStatus;
            @BindView(R.id.cb_choose)
            CheckBox cbChoose;

            DeviceViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.cl_title)
            View clTitle;

            TitleViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);

                clTitle.setBackgroundColor(getResources().getColor(R.color.background_block));
            }
        }
    }

    /**
     * The lists are copied, but the device objects are shared with the fragment, so the setPid
     * calls after a successful patch also change the fragment's devices.
     */
    @SuppressLint("StaticFieldLeak")
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {

        private String itemProfileId;
        private List<ItemDevice> ownedDeviceList;
        private List<ItemDevice> checkedDeviceList;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, List<ItemDevice> ownedDeviceList, List<ItemDevice> checkedDeviceList, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.ownedDeviceList = new ArrayList<>(ownedDeviceList);
            this.checkedDeviceList = new ArrayList<>(checkedDeviceList);

            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... params) {
            // Without a network, the task returns an error result and makes no request or database
            // change.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }

            // The patch holds only the differences: newly checked devices get this profile id, and
            // unchecked owned devices get an empty pid, which makes them unmanaged. Example: owned
            // [A, B], checked [B, C] sends C with the id and A with an empty pid; B is not sent.
            List<ItemDevice> deviceList = new ArrayList<>();
            for (ItemDevice device : checkedDeviceList) {
                if (!ownedDeviceList.contains(device)) {
                    ItemDevice itemDevice = new ItemDevice(device.getMac());
                    itemDevice.setPid(itemProfileId);
                    deviceList.add(itemDevice);
                }
            }

            for (ItemDevice device : ownedDeviceList) {
                if (!checkedDeviceList.contains(device)) {
                    ItemDevice itemDevice = new ItemDevice(device.getMac());
                    itemDevice.setPid("");
                    deviceList.add(itemDevice);
                }
            }

            // With no stored box id, nothing is sent and an errorBox result is returned.
            String boxId = SharedPrefUtil.getSharedPref(PREF_BOX_ID, null);
            if (!TextUtils.isEmpty(boxId)) {
                APIResult result = APIService.patchDevices(boxId, deviceList);

                // The local database changes only after the server accepts the patch, so a failed
                // request leaves both sides as they were.
                if (result.isSuccess()) {
                    ItemDeviceDao itemDeviceDao = LCApplication.getInstance().getDB().itemDeviceDao();
                    for (ItemDevice device : checkedDeviceList) {
                        if (!ownedDeviceList.contains(device)) {
                            device.setPid(itemProfileId);
                        }
                    }
                    // The checked devices all now carry this profile id, including ones that
                    // already had it.
                    itemDeviceDao.update(checkedDeviceList);
                    for (ItemDevice device : ownedDeviceList) {
                        if (!checkedDeviceList.contains(device)) {
                            device.setPid("");
                        }
                    }
                    // Only the owned devices that were unchecked are cleared; those still checked
                    // keep the id written above.
                    itemDeviceDao.update(ownedDeviceList);
                }

                return result;
            }

            return APIResult.errorBox(boxId);
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            if (this.asyncTaskCallBack != null) {
                this.asyncTaskCallBack.callBack(apiResult);
            }
        }
    }

    /**
     * The apply action is hidden before the request so it cannot start a second save while this
     * one runs.
     */
    private void saveChange() {
        isChanged = false;
        setApplyView(false, null);

        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(itemProfileId, ownedDeviceList, checkedDeviceList, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objects) {
                DialogUtil.dismiss();

                if (apiResult.isSuccess()) {
                    // activity.onBackPressed re-enters this fragment's onBackPressed with
                    // isChanged false, so the fragment closes without asking to save.
                    activity.onBackPressed();
                } else {
                    ErrorHandleUtil.handle(activity, apiResult);
                    // The edits are still unsaved, so apply and the save prompt come back.
                    isChanged = true;
                    setApplyView(true, applyListener);
                }
            }
        });
        syncAsyncTask.execute();
    }
}
