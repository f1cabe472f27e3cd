/*
 * Shows and edits the bedtime schedules of one profile, either an existing profile whose id
 * arrives as an argument or a profile still being created, whose data sits as JSON in shared
 * preferences. UpdateAsyncTask loads the profile and its bedtimes, or builds two default entries
 * in create mode, and hands them to ContentAdapter, whose list is the single working copy that the
 * dialog callback, the remove icon and the sync task all read and change. In create mode edits
 * stay in memory until the "post" button runs SyncAsyncTask with SYNC_CREATE, which posts the
 * profile, stores it, uploads the avatar and reassigns devices. For an existing profile every edit
 * or switch change runs SyncAsyncTask at once, and a successful result reloads the list through
 * updateView.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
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
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemBedtimeDao;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAvatar;
import cn.com.velrilor.item.ItemBedtime;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class BedtimeFragment extends BaseFragment {

    /**
     * Argument key for the profile id; a missing or empty value puts the fragment in create mode.
     */
    private static final String KEY_ITEM_PROFILE_ID = "ItemProfileId";

    /**
     * Selects which server operation SyncAsyncTask performs; it is handed back to the callback as
     * objs[0], so the callback can tell a finished creation from any other sync.
     */
    private enum SyncConfig {
        SYNC_ENABLE,
        SYNC_UPDATE,
        SYNC_REMOVE,
        SYNC_CREATE
    }

    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_no_bedtime)
    TextView tvNoBedtime;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.fab_add)
    FloatingActionButton fabAdd;
    // Action Bar
    @BindView(R.id.cl_action)
    ConstraintLayout clAction;
    @BindView(R.id.tv_pre)
    TextView tvPre;
    @BindView(R.id.tv_post)
    TextView tvPost;
    // Scroll View
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    // ItemProfile ID
    private String itemProfileId;
    // Is this profile for create
    private boolean isForCreate;
    /**
     * Shared by every SyncAsyncTask run and built in onViewCreated; switchClick reads this field
     * when clicked, not when the lambda is made, so assigning it later in onViewCreated is fine.
     */
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
    /**
     * Kept in fields so onStop can cancel whichever task is still running.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    /**
     * Used only in create mode: it holds the switch state until SYNC_CREATE sends it as the task's
     * single Boolean parameter.
     */
    private boolean isEnable;
    private DialogCallBack dialogCallBack;
    private ContentAdapter contentAdapter;

    /**
     * Pass null or an empty id to open the page for a profile that is being created.
     */
    static BedtimeFragment newInstance(String id) {
        BedtimeFragment fragment = new BedtimeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ITEM_PROFILE_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public BedtimeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            itemProfileId = args.getString(KEY_ITEM_PROFILE_ID);
        }
        // Create mode is derived, not passed: both a null and an empty id count as "no profile
        // yet".
        isForCreate = TextUtils.isEmpty(itemProfileId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bed_time, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, isForCreate ? R.string.title_profile_create_bed_time : R.string.title_bedtime);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Description
        tvDesc.setText(R.string.bed_time_desc_enable);
        // Bed Time List
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, LinearLayout.VERTICAL));

        // An alpha of 0.5 on rvContent is the disabled marker; the adapter's click and remove
        // handlers compare against exactly 0.5F, so both values must change together. In edit mode
        // the new state is sent as the one Boolean that SYNC_ENABLE requires.
        View.OnClickListener switchClick = v -> {
            SwitchCompat scSwitch = (SwitchCompat) v;
            boolean isChecked = scSwitch.isChecked();
            if (isChecked) {
                tvDesc.setText(R.string.bed_time_desc_enable);
                rvContent.setAlpha(1F);
                fabAdd.setEnabled(true);
                fabAdd.setAlpha(1F);
            } else {
                tvDesc.setText(R.string.bed_time_desc_disable);
                rvContent.setAlpha(0.5F);
                fabAdd.setEnabled(false);
                fabAdd.setAlpha(0.5F);
            }
            if (isForCreate) {
                isEnable = isChecked;
            } else {
                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_ENABLE, contentAdapter.itemBedtimeList, asyncTaskCallBack);
                syncAsyncTask.execute(isChecked);
            }
        };
        // A new profile starts with bedtime enabled. The toolbar switch shows checked in both
        // modes; an existing profile's bedtime page opens from its settings only while bedtime is
        // on.
        if (isForCreate) {
            isEnable = true;
        }
        setSwitchView(true, switchClick);

        // Dismisses the progress dialog, then on success either leaves the creation flow (popping
        // up to and including ProfileUserInfoFragment) or reloads from the database; failures go
        // to ErrorHandleUtil.
        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objs) {
                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    // SyncAsyncTask.onPostExecute always passes its SyncConfig as the first extra
                    // argument.
                    SyncConfig syncConfig = (SyncConfig) objs[0];
                    if (syncConfig == SyncConfig.SYNC_CREATE) {
                        setSwitchView(false, null);
                        popBackStack(ProfileUserInfoFragment.class.getName(), true);
                    } else {
                        updateView();
                    }
                } else {
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        };

        // Receives the bedtime dialog's result as [button, bedtime, position]; position -1 means a
        // new entry, which is what the add button passes. Positive adds or replaces, neutral
        // deletes but only an existing entry. The adapter list is changed first and that same list
        // is what the sync sends.
        dialogCallBack = new DialogCallBack() {
            @Override
            public void callBack(Object... objs) {
                int buttonWhich = (int) objs[0];
                ItemBedtime bedtime = (ItemBedtime) objs[1];
                int position = (int) objs[2];
                if (buttonWhich == DialogInterface.BUTTON_POSITIVE) {
                    // In create mode this sets a null pid; SYNC_CREATE later copies every entry
                    // with the server-issued id.
                    bedtime.setPid(itemProfileId);
                    Timber.d("Result: Set time = %s", bedtime.toString());
                    if (position == -1) {
                        contentAdapter.itemBedtimeList.add(bedtime);
                    } else {
                        contentAdapter.itemBedtimeList.set(position, bedtime);
                    }
                    StringBuilder sb = new StringBuilder("Status: Bedtime is =\n");
                    for (int i = 0; i < contentAdapter.getItemCount(); i++){
                        sb.append(contentAdapter.itemBedtimeList.get(i));
                        sb.append("\n");
                    }
                    Timber.d("%s", sb.toString());
                    if (isForCreate) {
                        contentAdapter.notifyDataSetChanged();

                        // The temp profile is read only for its name, which is bolded in the
                        // empty-list text.
                        String itemProfileStr = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
                        ItemProfile itemProfile = new Gson().fromJson(itemProfileStr, ItemProfile.class);

                        // The list area and the empty text are mutually exclusive: size 0 shows
                        // only the text, any entry shows only the list.
                        scrollView.setVisibility(contentAdapter.itemBedtimeList.size() > 0 ? View.VISIBLE : View.GONE);
                        tvNoBedtime.setVisibility(contentAdapter.itemBedtimeList.size() > 0 ? View.GONE : View.VISIBLE);
                        tvNoBedtime.setText(CommonUtil.getBoldOfKeyword(getString(R.string.no_bedtime, itemProfile.getName()), itemProfile.getName()));
                    } else {
                        // For an existing profile the whole list is sent; on success the callback
                        // reloads it through updateView.
                        DialogUtil.showProgressDialog(activity);
                        syncAsyncTask = new SyncAsyncTask(itemProfileId,
                                SyncConfig.SYNC_UPDATE, contentAdapter.itemBedtimeList, asyncTaskCallBack);
                        syncAsyncTask.execute();
                    }
                } else if (buttonWhich == DialogInterface.BUTTON_NEUTRAL && position != -1) {
                    // The neutral button also arrives for new entries, which is why position -1 is
                    // excluded above.
                    contentAdapter.itemBedtimeList.remove(position);
                    StringBuilder sb = new StringBuilder("Status: Bedtime is =\n");
                    for (int i = 0; i < contentAdapter.getItemCount(); i++){
                        sb.append(contentAdapter.itemBedtimeList.get(i));
                        sb.append("\n");
                    }
                    Timber.d("%s", sb.toString());
                    if (isForCreate) {
                        contentAdapter.notifyDataSetChanged();
                    } else {
                        DialogUtil.showProgressDialog(activity);
                        syncAsyncTask = new SyncAsyncTask(itemProfileId,
                                SyncConfig.SYNC_REMOVE, contentAdapter.itemBedtimeList, asyncTaskCallBack);
                        syncAsyncTask.execute();
                    }
                }
            }
        };

        // The previous/next bar is only part of the creation flow.
        clAction.setVisibility(isForCreate ? View.VISIBLE : View.GONE);

        // Swipe Refresh Layout
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The refresh indicator is stopped right after refreshViewData returns rather than when
        // any loading finishes.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is enabled only while the scroll view is at its top, so pulling down
        // inside scrolled content scrolls it instead of refreshing.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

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
    }

    @Override
    protected void updateView() {
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new AsyncTaskCallBack<ItemProfile>() {
            @Override
            public void callBack(ItemProfile itemProfile, Object... objs) {
                List<ItemBedtime> itemBedtimeList = new ArrayList<>();
                // objs[0] carries the task's list; only ItemBedtime elements are kept, so anything
                // else yields an empty list.
                if (objs[0] instanceof List<?>) {
                    for (Object object : (List<?>) objs[0]) {
                        if (object instanceof ItemBedtime) {
                            itemBedtimeList.add((ItemBedtime) object);
                        }
                    }
                }
                contentAdapter.itemBedtimeList = itemBedtimeList;
                contentAdapter.notifyDataSetChanged();
                scrollView.setVisibility(itemBedtimeList.size() > 0 ? View.VISIBLE : View.GONE);
                tvNoBedtime.setVisibility(itemBedtimeList.size() > 0 ? View.GONE : View.VISIBLE);
                tvNoBedtime.setText(CommonUtil.getBoldOfKeyword(getString(R.string.no_bedtime, itemProfile.getName()), itemProfile.getName()));
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        scrollView.setVisibility(View.GONE);
        tvNoBedtime.setText(CommonUtil.getBoldOfKeyword(getString(R.string.no_bedtime, "?"), "?"));
        tvNoBedtime.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {
        fabAdd.setEnabled(isEnabled);
    }

    @OnClick({R.id.fab_add, R.id.tv_pre, R.id.tv_post})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add:
                DialogUtil.showBedtimeDialog(activity, -1, contentAdapter.itemBedtimeList, dialogCallBack);
                break;
            case R.id.tv_pre:
                setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_content_filter);
                activity.onBackPressed();
                break;
            case R.id.tv_post:
                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_CREATE, contentAdapter.itemBedtimeList, asyncTaskCallBack);
                syncAsyncTask.execute(isEnable);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isForCreate) {
            setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_content_filter);
        }
        setSwitchView(false, null);
        return super.onBackPressed();
    }

    /**
     * Reads profile and bedtimes off the main thread and returns them through the callback in
     * onPostExecute.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private String itemProfileId;
        private ItemProfile itemProfile;
        private List<ItemBedtime> itemBedtimeList = new ArrayList<>();
        private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;

        UpdateAsyncTask(String itemProfileId, AsyncTaskCallBack<ItemProfile> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            // Create mode has nothing in the database, so defaults are built. Days are 0 for
            // Sunday to 6 for Saturday, matching ViewHolder.weeks; times are minutes from
            // midnight, so 21 * 60 = 1260 is 21:00 and 7 * 60 = 420 is 07:00 the next morning.
            if (TextUtils.isEmpty(itemProfileId)) {
                String itemProfileStr = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
                itemProfile = new Gson().fromJson(itemProfileStr, ItemProfile.class);
                // Default bedtimes: weekdays 21:00-07:00, weekend 22:00-08:00
                List<Integer> weekdays = Arrays.asList(1, 2, 3, 4, 5);
                itemBedtimeList.add(new ItemBedtime(weekdays, 21 * 60, 7 * 60, null));
                List<Integer> weekend = Arrays.asList(0, 6);
                itemBedtimeList.add(new ItemBedtime(weekend, 22 * 60, 8 * 60, null));
            } else {
                // An existing profile's bedtimes come from the local database rather than the
                // server.
                itemProfile = LCApplication.getInstance().getDB().itemProfileDao().getById(itemProfileId);
                itemBedtimeList = db.itemBedtimeDao().getByPid(itemProfileId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            if (asyncTaskCallBack != null) {
                // The list goes in as the first extra argument, which updateView's callback reads
                // as objs[0].
                asyncTaskCallBack.callBack(itemProfile, itemBedtimeList);
            }
        }
    }

    /**
     * Performs one SyncConfig operation against the server and, after each successful call,
     * mirrors the change in the local database.
     */
    private static class SyncAsyncTask extends AsyncTask<Boolean, Void, APIResult> {
        private String itemProfileId;
        private SyncConfig syncConfig;
        private List<ItemBedtime> itemBedtimeList;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, SyncConfig syncConfig, List<ItemBedtime> itemBedtimeList, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.syncConfig = syncConfig;
            this.itemBedtimeList = itemBedtimeList;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Boolean... booleans) {
            // Network and box id are checked first, so these failures return before any database
            // work.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }
            APIResult apiResult = null;
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            ItemProfile itemProfile;
            if (TextUtils.isEmpty(itemProfileId)) {
                String itemProfileStr = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
                itemProfile = new Gson().fromJson(itemProfileStr, ItemProfile.class);
            } else {
                itemProfile = db.itemProfileDao().getById(itemProfileId);
            }
            // The patch body is built from the id alone, plus the bedtime flag for SYNC_ENABLE or
            // the bedtime list for updates and removals.
            ItemProfile newItemProfile = new ItemProfile(itemProfileId);
            if (syncConfig == SyncConfig.SYNC_ENABLE) {
                // Exactly one Boolean is required; execute() with no arguments gives an empty
                // array and returns errorParameter.
                if (booleans != null && booleans.length == 1) {
                    newItemProfile.setBedtimeEnable(booleans[0]);
                    apiResult = APIService.patchProfile(boxId, newItemProfile, null);
                    if (apiResult.isSuccess()) {
                        // Update ItemProfile data for bedtime_enable
                        itemProfile.setBedtimeEnable(booleans[0]);
                        db.itemProfileDao().update(itemProfile);
                    }
                } else {
                    return APIResult.errorParameter();
                }

            } else {
                ItemBedtimeDao itemBedtimeDao = db.itemBedtimeDao();
                if (syncConfig == SyncConfig.SYNC_UPDATE || syncConfig == SyncConfig.SYNC_REMOVE) {
                    apiResult = APIService.patchProfile(boxId, newItemProfile, itemBedtimeList);
                    if (apiResult.isSuccess()) {
                        // The local rows for this profile are replaced as a whole: all are
                        // deleted, then the full list is inserted, so the sent list becomes the
                        // stored state.
                        itemBedtimeDao.deleteByPid(itemProfileId);
                        itemBedtimeDao.insert(itemBedtimeList);
                    }
                } else if (syncConfig == SyncConfig.SYNC_CREATE) {
                    // Creation needs the enable flag as its single parameter, like SYNC_ENABLE.
                    if (booleans != null && booleans.length == 1) {
                        itemProfile.setBedtimeEnable(booleans[0]);
                        // The full temp profile, with the flag set, is posted together with the
                        // bedtimes.
                        apiResult = APIService.postProfile(boxId, itemProfile, itemBedtimeList);
                        if (apiResult.isSuccess()) {
                            // Get ItemProfile ID after create it
                            String profileId = APIParser.parsePostProfile(apiResult);
                            if (!TextUtils.isEmpty(profileId)) {
                                // Insert ItemProfile data
                                itemProfile.setId(profileId);
                                List<ItemProfile> itemProfileList = new ArrayList<>();
                                itemProfileList.add(itemProfile);
                                db.itemProfileDao().insert(itemProfileList);
                                // Insert ItemBedtime data
                                List<ItemBedtime> newItemBedtimeList = new ArrayList<>();
                                for (ItemBedtime temp : itemBedtimeList) {
                                    // Entries edited in create mode hold a null pid, so copies are
                                    // stored with the new id.
                                    newItemBedtimeList.add(new ItemBedtime(temp.getDays(), temp.getFrom(), temp.getTo(), profileId));
                                }
                                itemBedtimeDao.insert(newItemBedtimeList);
                                // PUT Avatar
                                File file = CommonUtil.getPhotoTempFile();
                                String avatarBase64 = CommonUtil.getBase64FromFile(file);
                                if (!TextUtils.isEmpty(avatarBase64)) {
                                    // apiResult is overwritten here; this step is skipped when the
                                    // temp photo gives an empty Base64 string.
                                    apiResult = APIService.putAvatar(boxId, profileId, avatarBase64);
                                    if (apiResult.isSuccess()) {
                                        int avatarMeta = APIParser.parsePutAvatar(apiResult);
                                        // Only a positive avatarMeta is stored.
                                        if (avatarMeta > 0) {
                                            // Insert ItemAvatar data
                                            ItemAvatar itemAvatar = new ItemAvatar(profileId, avatarMeta);
                                            List<ItemAvatar> itemAvatarList = new ArrayList<>();
                                            itemAvatarList.add(itemAvatar);
                                            db.itemAvatarDao().insert(itemAvatarList);
                                            // Copy the temp photo into the profile directory
                                            File profileDir = new File(LCApplication.getInstance().getContext().getFilesDir(), "profile");
                                            if (!profileDir.exists()) {
                                                boolean isMkdirSuccess = profileDir.mkdir();
                                                Timber.d("Result: Create profile directory = %b", isMkdirSuccess);
                                            }
                                            // For example, profile id "12" gives the file name
                                            // p12_avatar.jpg.
                                            File localFile = new File(profileDir, String.format(Locale.getDefault(), "p%s_avatar.jpg", profileId));
                                            try {
                                                // A missing file is only logged; the result of the
                                                // task does not change.
                                                CommonUtil.copyFile(new FileInputStream(file), new FileOutputStream(localFile));
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                // PATCH Device
                                String deviceStr = SharedPrefUtil.getSharedPref("PrefTempDeviceItemList", null);
                                Type type = new TypeToken<ArrayList<ItemDevice>>(){}.getType();
                                List<ItemDevice> itemDeviceList = new Gson().fromJson(deviceStr, type);
                                for (ItemDevice tempItemDevice : itemDeviceList) {
                                    tempItemDevice.setPid(profileId);
                                }
                                if (itemDeviceList.size() > 0) {
                                    apiResult = APIService.patchDevices(boxId, itemDeviceList);
                                }
                                // apiResult here is from the last call that ran: the device patch,
                                // the avatar upload, or the profile post, so local devices update
                                // only if that last call succeeded.
                                if (apiResult.isSuccess()) {
                                    // Update ItemDevice data
                                    db.itemDeviceDao().update(itemDeviceList);
                                }
                            } else {
                                return APIResult.errorParsing(apiResult.getResString());
                            }
                        }
                    } else {
                        return APIResult.errorParameter();
                    }
                }
            }
            // For SYNC_CREATE this is the last server result obtained, not necessarily the post's.
            return apiResult;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                // The config is passed so the callback can branch on it.
                asyncTaskCallBack.callBack(apiResult, syncConfig);
            }
        }
    }

    /**
     * Inner rather than static so its handlers can reach the fragment's views, callbacks and mode.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

        /**
         * The same list object is passed to the dialog and to SyncAsyncTask, so their changes and
         * the adapter share one copy.
         */
        private List<ItemBedtime> itemBedtimeList;

        ContentAdapter() {
            itemBedtimeList = new ArrayList<>();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_bedtime, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return itemBedtimeList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            ItemBedtime itemBedtime = itemBedtimeList.get(position);
            // Time
            String fromTime = String.format(Locale.getDefault(), getString(R.string.bed_time_time), itemBedtime.getFromHour(), itemBedtime.getFromMinute());
            String toTime = String.format(Locale.getDefault(), getString(R.string.bed_time_time), itemBedtime.getToHour(), itemBedtime.getToMinute());
            viewHolder.tvTime.setText(String.format(Locale.getDefault(), getString(R.string.bed_time_display), fromTime, toTime));
            viewHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            // Weeks
            String[] weeks = context.getResources().getStringArray(R.array.weeks_abbr);
            for (int i = 0; i < viewHolder.weeks.length; i++) {
                TextView tv = viewHolder.weeks[i];
                tv.setText(weeks[i]);
                if (itemBedtime.getDays().contains(i)) {
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundResource(R.drawable.ic_circle_select);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.text_value_write));
                    tv.setBackgroundResource(R.drawable.ic_circle_unselect);
                }
            }
            // Click
            viewHolder.clContent.setOnClickListener(v -> {
                // Ignored while the switch has dimmed the list.
                if (rvContent.getAlpha() == 0.5F) {
                    return;
                }
                // position is the one captured at bind time; notifyDataSetChanged after each
                // change rebinds it.
                DialogUtil.showBedtimeDialog(activity, position, itemBedtimeList, dialogCallBack);
            });
            // Remove
            viewHolder.ivRemove.setOnClickListener(v -> {
                if (rvContent.getAlpha() == 0.5F) {
                    return;
                }
                // Removal skips the dialog but follows the same local-or-sync path as the dialog's
                // neutral button.
                itemBedtimeList.remove(position);
                StringBuilder sb = new StringBuilder("Status: Bedtime is =\n");
                for (int i = 0; i < getItemCount(); i++){
                    sb.append(itemBedtimeList.get(i));
                    sb.append("\n");
                }
                Timber.d("%s", sb.toString());
                if (isForCreate) {
                    contentAdapter.notifyDataSetChanged();

                    String itemProfileStr = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
                    ItemProfile itemProfile = new Gson().fromJson(itemProfileStr, ItemProfile.class);

                    scrollView.setVisibility(itemBedtimeList.size() > 0 ? View.VISIBLE : View.GONE);
                    tvNoBedtime.setVisibility(itemBedtimeList.size() > 0 ? View.GONE : View.VISIBLE);
                    tvNoBedtime.setText(CommonUtil.getBoldOfKeyword(getString(R.string.no_bedtime, itemProfile.getName()), itemProfile.getName()));
                } else {
                    DialogUtil.showProgressDialog(activity);
                    syncAsyncTask = new SyncAsyncTask(itemProfileId,
                            SyncConfig.SYNC_REMOVE, contentAdapter.itemBedtimeList, asyncTaskCallBack);
                    syncAsyncTask.execute();
                }

            });
        }

        /**
         * The order of weeks, Sunday to Saturday, is what maps a day index to its circle.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView[] weeks;
            @BindView(R.id.cl_content)
            View clContent;
            @BindView(R.id.tv_time)
            TextView tvTime;
            @BindView(R.id.tv_sunday)
            TextView tvSunday;
            @BindView(R.id.tv_monday)
            TextView tvMonday;
            @BindView(R.id.tv_tuesday)
            TextView tvTuesday;
            @BindView(R.id.tv_wednesday)
            TextView tvWednesday;
            @BindView(R.id.tv_thursday)
            TextView tvThursday;
            @BindView(R.id.tv_friday)
            TextView tvFriday;
            @BindView(R.id.tv_saturday)
            TextView tvSaturday;
            @BindView(R.id.iv_remove)
            ImageView ivRemove;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                weeks = new TextView[] {tvSunday, tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday};
            }
        }
    }

}
