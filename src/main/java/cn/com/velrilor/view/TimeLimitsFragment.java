/*
 * Lets the user set time limits for one profile, both for whole app categories and for single
 * apps, and sends them to the box. UpdateAsyncTask reads apps and saved limits from the Room
 * database on a background thread. It hands back totalArray, which holds one row list per category
 * headed by a title row, plus the flat sortedList that search uses. initCategoryList shows each
 * category cut to THRESHOLD_SHOW_COUNT rows followed by a "more" row. Tapping a row opens a time
 * picker whose result is checked against catMap. Edits set isChanged, and saveChange sends the
 * non-zero rows through SyncAsyncTask.
 */
package cn.com.velrilor.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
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
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemTimelimitsDao;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemApp;
import cn.com.velrilor.item.ItemAppTimelimit;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemTimelimits;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.MappingUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class TimeLimitsFragment extends BaseFragment implements TextWatcher {
    /**
     * Category titles, kept parallel to g2Ids by index. generateAppTimelimitList reads
     * titleStrings[pos] for g2Ids[pos], and pos 6 (the last entry) also titles the list of
     * leftover apps.
     */
    private static final int[] titleStrings = {R.string.app_mgt_category_social_network, R.string.app_mgt_category_online_games, R.string.app_mgt_category_online_shopping, R.string.app_mgt_category_online_video_audio, R.string.app_mgt_category_comics_animation, R.string.app_mgt_category_file_sharing, R.string.gen_others};
    /**
     * Category ids in display order. The loader, initCategoryList and saveChange all walk them in
     * this order, so the on-screen order of categories follows this array.
     */
    private static final int[] g2Ids = {Constants.CATEGORY_SOCIAL, Constants.CATEGORY_GAME, Constants.CATEGORY_SHOPPING,
            Constants.CATEGORY_VIDEO, Constants.CATEGORY_COMICS, Constants.CATEGORY_P2P, Constants.CATEGORY_OTHERS};
    /**
     * Aid given to category title rows; getItemViewType switches on it to pick the title layout,
     * and SyncAsyncTask sends it as aid 0.
     */
    private static final int APP_ID_TITLE = Integer.MIN_VALUE;
    /**
     * Aid given to synthetic "more" rows; they carry only a g2id, which the click handler uses to
     * look up the full category list in totalArray.
     */
    private static final int APP_ID_MORE = Integer.MAX_VALUE;
    @BindView(R.id.tv_no_result)
    TextView tvNoResult;
    @BindView(R.id.tv_collapse)
    TextView tvCollapse;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.et_search)
    AppCompatEditText etSearch;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.ll_collapse)
    LinearLayout llCollapse;
    @BindView(R.id.cl_search)
    ConstraintLayout clSearch;
    /**
     * Profile whose limits are edited; null when no argument was given, in which case
     * SyncAsyncTask falls back to the temporary profile kept in shared preferences.
     */
    private String itemProfileId;
    /**
     * True while there are unsaved edits; it decides whether Apply is shown when rows bind and
     * whether back press asks to save.
     */
    private boolean isChanged;
    private ContentAdapter contentAdapter;
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    /**
     * All rows of the categories in g2Ids, concatenated in that order. These are the same row
     * objects as in totalArray, so an edit made through a search result also shows in the category
     * view.
     */
    private List<ItemAppTimelimit> sortedList;
    /**
     * Rows to be sent on save; saveChange refills it from totalArray each time.
     */
    private List<ItemAppTimelimit> appIdList;
    /**
     * Full row list per category id, with index 0 always the title row built by
     * generateAppTimelimitList. initCategoryList and catMap rely on that first row.
     */
    private SparseArray<List<ItemAppTimelimit>> totalArray;
    /**
     * Category id to category limit. It is seeded from each title row by initCategoryList and
     * updated when a title row is edited; app edits in that category are checked against it.
     */
    private Map<Integer, Integer> catMap;
    private View.OnClickListener applyListener;
    /**
     * Category ids from getOtherG2ids. Apps in these categories, like apps with g2id 0, take any
     * new time without the category-cap checks.
     */
    private List<Integer> otherG2idSet;
    /**
     * Adapter index of the first expanded extra row of the one open category, or -1 when none is
     * open.
     */
    private int showStart = -1;
    /**
     * Inclusive adapter index of the last expanded extra row. For a category list of size n the
     * range holds n - THRESHOLD_SHOW_COUNT rows.
     */
    private int showEnd = -1;

    /**
     * The profile id travels in the arguments bundle so onCreate can read it back after the
     * fragment is recreated.
     */
    static BaseFragment newInstance(final String itemProfileId) {
        BaseFragment fragment = new TimeLimitsFragment();
        final Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            itemProfileId = args.getString("ItemProfileId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_limits, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_app_time_limits);
        return view;
    }

    /**
     * Wires search, the "Show less" tab, the list and its click handling, and pull-to-refresh.
     * Data arrives later through updateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSearch.addTextChangedListener(this);
        ivClear.setOnClickListener(v -> {
            if (etSearch.getText() != null) {
                etSearch.getText().clear();
            }
        });
        // Click event of tab "Show less"
        tvCollapse.setOnClickListener(v -> {
            // Rebuilding the collapsed list also resets showStart and showEnd and disables this
            // tab again.
            initCategoryList();
        });
        //Init RecyclerView
        contentAdapter = new ContentAdapter();
        appIdList = new ArrayList<>();
        catMap = new HashMap<>();
        otherG2idSet = new ArrayList<>();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            // Common single click event
            @Override
            public void onClick(View view, final int position) {
                // A "more" row expands its category. A title row or an app row opens the time
                // picker instead.
                final ItemAppTimelimit itemApp = contentAdapter.getItem(position);
                if (itemApp.getAid() == APP_ID_MORE) {
                    List<ItemAppTimelimit> itemAppList = totalArray.get(itemApp.getG2id());
                    // The order keeps indexes valid. When the tapped row is below the open block,
                    // inserting first leaves the open block's indexes unchanged. When it is above,
                    // removing the lower block first leaves the tapped position unchanged. With
                    // nothing open, showEnd is -1, so this branch runs and the hide step does
                    // nothing.
                    if (position > showEnd) {
                        handleShowAll(position, itemAppList);
                        handleHideAll();
                    } else {
                        handleHideAll();
                        handleShowAll(position, itemAppList);
                    }
                    // Hiding a block above removes showEnd - showStart + 1 rows and puts one
                    // "more" row back, shifting the new block up by showEnd - showStart. With
                    // THRESHOLD_SHOW_COUNT of 3: opening a 5-row category at position 3 gives a
                    // block of 3..4. Then tapping another "more" row at 9 inserts there, the hide
                    // moves it up by 1, and showStart becomes 9 - (4 - 3) = 8.
                    showStart = position > showEnd ? position - (showEnd - showStart) : position;
                    // For example, with 5 rows and THRESHOLD_SHOW_COUNT of 3, showStart + 5 - 3 -
                    // 1 covers the two inserted rows.
                    showEnd = showStart + itemAppList.size() - Constants.THRESHOLD_SHOW_COUNT - 1;
                    tvCollapse.setClickable(true);
                    tvCollapse.setAlpha(1f);
                } else {
                    // A title row whose g2id is 0 has no limit to set; onBindViewHolder hides its
                    // time for the same case.
                    if (itemApp.getAid() == APP_ID_TITLE && itemApp.getG2id() == 0) {
                        return;
                    }
                    // tu is split into hours and remainder to seed the picker, for example 95
                    // gives 1 and 35.
                    final int appOldTime = itemApp.getTu();
                    if (activity != null) {
                        // Any open dialog is dismissed first, and the picker is posted onto
                        // DialogUtil.handler rather than shown inline.
                        DialogUtil.dismiss();
                        DialogUtil.handler.post(() -> DialogUtil.showTimePickerDialogScroll(activity, appOldTime / 60, appOldTime % 60, new DialogCallBack() {
                            @Override
                            public void callBack(Object... params) {
                                // Set only when lowering a category limit also lowers some app
                                // rows, so the whole list needs rebinding.
                                boolean needNotify = false;
                                // The picker returns hours then minutes, for example 1 and 35 give
                                // 95.
                                int appNewTime = (int) params[0] * 60 + (int) params[1];
                                // App item
                                if (itemApp.getAid() != APP_ID_TITLE) {
                                    final int g2id = itemApp.getG2id();
                                    // Apps with no category, or in one of the other categories,
                                    // have no category limit to respect.
                                    boolean useNewTime = g2id == 0 || (otherG2idSet != null && otherG2idSet.contains(g2id));
                                    if (useNewTime) {
                                        itemApp.setTu(appNewTime);
                                        // view here is the tapped row passed to onClick, not the
                                        // fragment field, so the new time shows on that row at
                                        // once.
                                        final TextView catTextView = view.findViewById(R.id.tv_timeset);
                                        catTextView.setText(convertTime(itemApp.getTu()));
                                    } else if (catMap.get(g2id) == 0) {
                                        DialogUtil.showNotifyDialog(activity, R.string.timelimit_catzero_notice);
                                        appNewTime = appOldTime;
                                    } else if (appNewTime > catMap.get(g2id)) {
                                        DialogUtil.showNotifyDialog(activity, R.string.timelimits_notice);
                                        appNewTime = appOldTime;
                                    } else {
                                        itemApp.setTu(appNewTime);
                                        final TextView catTextView = view.findViewById(R.id.tv_timeset);
                                        catTextView.setText(convertTime(itemApp.getTu()));
                                    }
                                } else {
                                    // Lowering a category clamps every row above the new value,
                                    // for example an app at 60 drops to 45 when the category
                                    // becomes 45. Raising a category leaves app rows unchanged.
                                    if (appOldTime != appNewTime) {
                                        for (ItemAppTimelimit row : totalArray.get(itemApp.getG2id())) {
                                            if (row.getTu() > appNewTime) {
                                                row.setTu(appNewTime);
                                                needNotify = true;
                                            }
                                        }
                                        itemApp.setTu(appNewTime);
                                        if (needNotify) {
                                            contentAdapter.notifyDataSetChanged();
                                        }
                                        // catMap must follow the title row, since later app edits
                                        // in this category are capped by it.
                                        catMap.put(itemApp.getG2id(), appNewTime);
                                        isChanged = true;
                                        final TextView catTextView = view.findViewById(R.id.tv_cattimeset);
                                        catTextView.setText(convertTime(itemApp.getTu()));
                                        catTextView.setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.iv_cattl_set).setVisibility(View.VISIBLE);
                                    }
                                }
                                // Only a real change marks the screen dirty and shows Apply, and
                                // only when hosted by MainActivity.
                                if (activity instanceof MainActivity && appNewTime != appOldTime) {
                                    contentAdapter.notifyItemChanged(position);
                                    isChanged = true;
                                    ((MainActivity) activity).setApplyView(true, false, applyListener);
                                }
                            }

                            // Maps a time to text. Zero or below gives the unset label, under 60
                            // gives minutes, and otherwise hours plus remainder, for example 95
                            // gives 1 and 35.
                            private String convertTime(int tu) {
                                if (tu <= 0) {
                                    return context.getString(R.string.timelimit_length);
                                } else if (tu < 60) {
                                    return context.getString(R.string.timelimit_desc_min, String.valueOf(tu));
                                } else if (tu >= 60) {
                                    return context.getString(R.string.timelimit_desc_hour, String.valueOf((int) Math.floor(tu / 60)),
                                            String.valueOf((int) Math.ceil(tu % 60)));
                                } else {
                                    return "";
                                }
                            }
                        }));
                    }
                }
            }

            // Replaces the "more" row with the rest of the category, from index
            // THRESHOLD_SHOW_COUNT to its end, so n - THRESHOLD_SHOW_COUNT rows are inserted where
            // the "more" row was.
            private void handleShowAll(int position, List<ItemAppTimelimit> itemAppList) {
                contentAdapter.removeItem(position);
                contentAdapter.notifyItemRemoved(position);
                contentAdapter.addItems(position, itemAppList.subList(Constants.THRESHOLD_SHOW_COUNT, itemAppList.size()));
                contentAdapter.notifyItemRangeInserted(position, itemAppList.size() - Constants.THRESHOLD_SHOW_COUNT);
            }

            // Collapses the open block back to its "more" row. clear takes an exclusive end, hence
            // showEnd + 1.
            private void handleHideAll() {
                if (showStart != -1 && showEnd != -1) {
                    // Remove all shown items
                    contentAdapter.clear(showStart, showEnd + 1);
                    contentAdapter.notifyItemRangeRemoved(showStart, showEnd - showStart + 1);
                    // Display "More" item again
                    contentAdapter.addItem(showStart, new ItemAppTimelimit(APP_ID_MORE, contentAdapter.getItem(showStart - Constants.THRESHOLD_SHOW_COUNT).getG2id(), null));
                    contentAdapter.notifyItemInserted(showStart);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh is allowed only while the list is at its top, so dragging down
                // inside a scrolled list scrolls it instead.
                srlRefresh.setEnabled(recyclerView.computeVerticalScrollOffset() == 0);
            }
        });
        //Init Swiperefreshlayout
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Apply does nothing unless there are unsaved edits.
        applyListener = v -> {
            if (isChanged) {
                saveChange(true);
            }
        };
    }

    @SuppressLint("StaticFieldLeak")
    private void saveChange(Boolean enable) {
        // The flag and Apply are cleared before the request starts; the failure path below
        // restores both.
        isChanged = false;
        setApplyView(false, null);
        DialogUtil.showProgressDialog(activity);
        // Only non-zero limits are sent; 0 means unset. Title rows are included and carry the
        // category limits. appIdList is rebuilt from them on each save.
        appIdList.clear();
        for (int i = 0; i < g2Ids.length; i++) {
            for (ItemAppTimelimit row : totalArray.get(g2Ids[i])) {
                if (row.getTu() == 0) {
                    continue;
                }
                appIdList.add(row);
            }
        }
        // The task copies appIdList, and enable becomes the profile's time-limits switch. On
        // success the screen is left through the activity's back handling.
        syncAsyncTask = new SyncAsyncTask(itemProfileId, appIdList, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... objects) {
                DialogUtil.dismiss();
                if (result.isSuccess()) {
                    activity.onBackPressed();
                } else {
                    // The edits are still unsaved, so Apply and the save prompt come back.
                    isChanged = true;
                    setApplyView(true, applyListener);
                    ErrorHandleUtil.handle(activity, result);
                }
            }
        });
        // Exactly one Boolean must be passed; doInBackground returns a parameter error otherwise.
        syncAsyncTask.execute(enable);
    }

    @Override
    public void onStop() {
        // Both tasks are cancelled with interruption; a cancelled AsyncTask skips onPostExecute,
        // so no callback touches the views after the fragment stops.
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
        isChanged = false;
        if (etSearch.getText() != null) {
            etSearch.getText().clear();
        }
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, g2Ids, new UpdateCallBack() {

            @Override
            void callBack(List<ItemAppTimelimit> itemAppTimelimitList, List<ItemAppTimelimit> existedAppIds, SparseArray<List<ItemAppTimelimit>> totalArray) {
                // sortedList is copied, while totalArray is taken as is, so its row lists stay
                // shared with sortedList.
                sortedList = new ArrayList<>(itemAppTimelimitList);
                if (existedAppIds != null && !existedAppIds.isEmpty()) {
                    appIdList = new ArrayList<>(existedAppIds);
                }
                TimeLimitsFragment.this.totalArray = totalArray;
                // The collapsed view is rebuilt only after totalArray is set, since
                // initCategoryList reads every category from it.
                initCategoryList();
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        etSearch.getText().clear();
        contentAdapter.clear();
        contentAdapter.notifyDataSetChanged();
        llCollapse.setVisibility(View.GONE);
        tvNoResult.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    // BUTTON_POSITIVE from the save dialog means save before leaving. Any other value
                    // discards the edits and leaves.
                    boolean needCheck = (int) objects[0] == DialogInterface.BUTTON_POSITIVE;
                    if (needCheck) {
                        saveChange(true);
                    } else {
                        // Clearing isChanged first means a later call to this method takes the
                        // base path instead of prompting again.
                        isChanged = false;
                        setApplyView(false, null);
                        activity.onBackPressed();
                    }
                }
            });
        } else {
            return super.onBackPressed();
        }
        return true;
    }

    /**
     * Carries the loader's results back to the fragment; UpdateAsyncTask calls it from
     * onPostExecute on the main thread.
     */
    abstract private static class UpdateCallBack {
        abstract void callBack(List<ItemAppTimelimit> itemAppTimelimitList, List<ItemAppTimelimit> existedAppIds, SparseArray<List<ItemAppTimelimit>> totalArray);
    }

    @Override
    protected void setViewEnabled(boolean enable) {
        etSearch.setEnabled(enable);
        clSearch.setEnabled(enable);
    }

    @SuppressLint("StaticFieldLeak")
    public class SyncAsyncTask extends AsyncTask<Boolean, Void, APIResult> {

        private String itemProfileId;
        private List<ItemAppTimelimit> appIdList;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, List<ItemAppTimelimit> appIdList, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.appIdList = new ArrayList<>(appIdList);
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Boolean... enables) {
            // Without a network connection nothing is sent or stored.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            List<ItemTimelimits> itemTimelimits = new ArrayList<>();
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            // A box id from shared preferences is required; with none, the result is a box error
            // and nothing else happens.
            if (!TextUtils.isEmpty(boxId)) {
                if (TextUtils.isEmpty(itemProfileId)) {
                    String temp = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
                    // With no id argument, the temporary profile's id is the one sent and stored.
                    ItemProfile itemProfile = new Gson().fromJson(temp, ItemProfile.class);
                    itemProfileId = itemProfile != null ? itemProfile.getId() : null;
                } else {
                    ItemProfile itemProfile = db.itemProfileDao().getById(itemProfileId);
                }
                // The profile sent carries only its id and the time-limits switch taken from the
                // task parameter.
                ItemProfile itemProfile = new ItemProfile(itemProfileId);
                if (enables == null || enables.length != 1) {
                    return APIResult.errorParameter();
                } else {
                    itemProfile.setTimeLimitsEnable(enables[0]);
                }
                for (ItemAppTimelimit row : appIdList) {
                    // On the wire, a category limit is a row with aid 0 and its g2id, and an app
                    // limit has g2id 0. This is the shape generateAppTimelimitList reads back when
                    // it matches aid 0 plus g2id.
                    // The row itself keeps its g2id, which the screen's category checks still use.
                    int appId = row.getAid() != APP_ID_TITLE ? row.getAid() : 0;
                    int g2id = row.getG2id();
                    if (appId != 0) {
                        g2id = 0;
                    }
                    itemTimelimits.add(new ItemTimelimits(appId, g2id, row.getTu(), row.getWktu(), itemProfileId));
                }
                // The local table is changed only after the server accepts. Rows for the profile
                // are deleted before inserting, so limits that were removed do not linger.
                APIResult apiResult = APIService.patchProfileTimelimits(boxId, itemProfile, itemTimelimits);
                ItemTimelimitsDao dao = db.itemTimelimitsDao();
                if (apiResult.isSuccess()) {
                    dao.deleteByPid(itemProfileId);
                    dao.insert(itemTimelimits);
                }
                return apiResult;
            } else {
                return APIResult.errorBox(boxId);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class UpdateAsyncTask extends AsyncTask<Integer, Void, Void> {

        private String itemProfileId;
        private List<ItemAppTimelimit> sortedList = new ArrayList<>();
        private SparseArray<List<ItemAppTimelimit>> totalArray = new SparseArray<>();
        private int[] g2Ids;
        private UpdateCallBack updateCallBack;

        UpdateAsyncTask(String itemProfileId, int[] g2Ids, UpdateCallBack updateCallBack) {
            this.itemProfileId = itemProfileId;
            this.g2Ids = g2Ids;
            this.updateCallBack = updateCallBack;
        }

        @Override
        protected Void doInBackground(Integer... tagIds) {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            if (otherG2idSet != null && otherG2idSet.size() > 0) {
                otherG2idSet.clear();
            }
            // The set of other categories is replaced on each load.
            otherG2idSet = db.itemAppDao().getOtherG2ids(g2Ids, Constants.CATEGORY_FILTER);
            List<ItemTimelimits> existedAppTimelimits = db.itemTimelimitsDao().getByPid(itemProfileId);
            for (int i = 0; i < g2Ids.length; i++) {
                List<ItemApp> itemAppList = db.itemAppDao().getByG2ids(new int[]{g2Ids[i]});
                // Apps are first put in natural order, then resortList lifts the popular ones to
                // the front.
                Collections.sort(itemAppList);
                resortList(Constants.POPAPPLIST, itemAppList);
                List<ItemAppTimelimit> itemAppTimelimitsList = new ArrayList<>();
                generateAppTimelimitList(existedAppTimelimits, itemAppList, itemAppTimelimitsList, i);
                totalArray.put(g2Ids[i], itemAppTimelimitsList);
            }
            // Apps outside every category in g2Ids form one extra list, titled with the last entry
            // of titleStrings and stored under key 0. It is not added to sortedList.
            List<ItemApp> itemAppList = db.itemAppDao().getByFilterOutIds(g2Ids, Constants.CATEGORY_FILTER);
            Collections.sort(itemAppList);
            List<ItemAppTimelimit> itemAppTimelimitsList = new ArrayList<>();
            generateAppTimelimitList(existedAppTimelimits, itemAppList, itemAppTimelimitsList, 6);
            totalArray.put(0, itemAppTimelimitsList);
            // The flat list follows g2Ids order, each category's title first.
            for (int g2id : g2Ids) {
                sortedList.addAll(totalArray.get(g2id));
            }
            return null;
        }

        /**
         * Appends a title row and then one row per app to itemAppTimelimitsList. A saved row with
         * aid 0 and this category's g2id gives the title its limit, and the other saved rows give
         * app limits by aid. If several saved rows share an aid, the last one wins.
         */
        private void generateAppTimelimitList(List<ItemTimelimits> existedItemTimelimitsList, List<ItemApp> itemAppList,
                                              List<ItemAppTimelimit> itemAppTimelimitsList, int pos) {
            Map<Integer, ItemTimelimits> filteredListMap = new HashMap<>(existedItemTimelimitsList.size());
            ItemAppTimelimit titleItem = new ItemAppTimelimit(0, g2Ids[pos], null);
            titleItem.setAid(APP_ID_TITLE);
            titleItem.setName(getString(titleStrings[pos]));
            // A category with no saved limit starts at 0, the unset value.
            titleItem.setTu(0);
            for (ItemTimelimits timelimit : existedItemTimelimitsList) {
                if (timelimit.getG2id() == g2Ids[pos] && timelimit.getAid() == 0) {
                    titleItem.setTu(timelimit.getTu());
                    continue;
                }
                filteredListMap.put(timelimit.getAid(), timelimit);
            }
            itemAppTimelimitsList.add(titleItem);
            for (ItemApp itemApp : itemAppList) {
                ItemAppTimelimit itemAppTimelimits = new ItemAppTimelimit(0, 0, null);
                itemAppTimelimits.setAid(itemApp.getAid());
                itemAppTimelimits.setName(itemApp.getName());
                itemAppTimelimits.setG2id(itemApp.getG2id());
                // Apps without a saved limit keep the value the new row was built with.
                if (filteredListMap.keySet().contains(itemApp.getAid())) {
                    itemAppTimelimits.setTu(filteredListMap.get(itemApp.getAid()).getTu());
                }
                itemAppTimelimitsList.add(itemAppTimelimits);
            }
        }

        /**
         * Moves apps named in popAppList to the front, in popAppList order. For example, popular
         * [7, 3] on [1, 3, 5, 7] gives [7, 1, 3, 5], then [7, 3, 1, 5].
         */
        private void resortList(List<Integer> popAppList, List<ItemApp> itemAppList) {
            int index = 0;
            for (Integer aid : popAppList) {
                for (int j = 0; j < itemAppList.size(); j++) {
                    if (itemAppList.get(j).getAid() == aid) {
                        itemAppList.add(index, itemAppList.remove(j));
                        index++;
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (updateCallBack != null) {
                // The results reach the fragment only if the task was not cancelled.
                updateCallBack.callBack(sortedList, appIdList, totalArray);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Timber.d("Status: onTextChanged = %d", s.length());
        if (totalArray != null && totalArray.size() > 0) {
            int itemCount = contentAdapter.getItemCount();
            contentAdapter.clear();
            contentAdapter.notifyItemRangeRemoved(0, itemCount);
            if (s.length() == 0) {
                initCategoryList();
            } else {
                ivClear.setVisibility(View.VISIBLE);
                llCollapse.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                for (ItemAppTimelimit itemAppTimelimits : sortedList) {
                    // Case-insensitive substring match with the query trimmed, so " edit " matches
                    // "Photo Editor". Title rows are in sortedList too, so category names can
                    // match.
                    if (itemAppTimelimits.getShowName().toLowerCase().contains(s.toString().toLowerCase().trim())) {
                        contentAdapter.addItem(itemAppTimelimits);
                    }
                }
                if (contentAdapter.getItemCount() == 0) {
                    tvNoResult.setVisibility(View.VISIBLE);
                } else {
                    tvNoResult.setVisibility(View.GONE);
                    contentAdapter.notifyItemRangeInserted(0, contentAdapter.getItemCount());
                }
            }
        }
    }

    /**
     * Shows every category collapsed. Each list is cut to THRESHOLD_SHOW_COUNT rows and followed
     * by a "more" row when longer; with a threshold of 3, a 5-row list shows its title, two apps
     * and "more". Any expansion is forgotten, and the "Show less" tab is dimmed and made
     * unclickable.
     */
    private void initCategoryList() {
        showStart = -1;
        showEnd = -1;
        ivClear.setVisibility(View.GONE);
        tvNoResult.setVisibility(View.GONE);
        tvCollapse.setClickable(false);
        tvCollapse.setAlpha(0.3f);
        llCollapse.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        contentAdapter.clear();
        for (int i = 0; i < g2Ids.length; i++) {
            contentAdapter.addItems(totalArray.get(g2Ids[i]).subList(0, Math.min(totalArray.get(g2Ids[i]).size(), Constants.THRESHOLD_SHOW_COUNT)));
            if (totalArray.get(g2Ids[i]).size() > Constants.THRESHOLD_SHOW_COUNT) {
                contentAdapter.addItem(new ItemAppTimelimit(APP_ID_MORE, g2Ids[i], null));
            }
            // Row 0 of each list is its title row, so catMap gets the category limit.
            catMap.put(g2Ids[i], totalArray.get(g2Ids[i]).get(0).getTu());
        }
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Holds the rows on screen, as references into totalArray lists, so edits to a row object show
     * in both. The mutators do not notify, so each caller pairs them with the matching notify
     * call.
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View types chosen by getItemViewType from the row's aid: the title sentinel, the "more"
         * sentinel, or a real app.
         */
        private static final int ITEM_VIEW_TYPE_TITLE = 0;
        private static final int ITEM_VIEW_TYPE_APP = 1;
        private static final int ITEM_VIEW_TYPE_TAIL = 2;

        private List<ItemAppTimelimit> itemAppTimelimitsList;

        /**
         * Add data at the end of list
         *
         * @param itemApp data to be added
         */
        void addItem(ItemAppTimelimit itemApp) {
            itemAppTimelimitsList.add(itemApp);
        }

        /**
         * Add data at specified position
         *
         * @param itemApp data to be added
         */
        void addItem(int position, ItemAppTimelimit itemApp) {
            itemAppTimelimitsList.add(position, itemApp);
        }

        /**
         * Add multiple data items at the end of list
         *
         * @param itemApps data to be added
         */
        void addItems(List<ItemAppTimelimit> itemApps) {
            itemAppTimelimitsList.addAll(itemApps);
        }

        /**
         * Add multiple data items at specified position
         *
         * @param itemApps data to be added
         */
        void addItems(int position, List<ItemAppTimelimit> itemApps) {
            itemAppTimelimitsList.addAll(position, itemApps);
        }

        ItemAppTimelimit getItem(int position) {
            return itemAppTimelimitsList.get(position);
        }

        void removeItem(int position) {
            itemAppTimelimitsList.remove(position);
        }

        /**
         * Clear data in RecyclerView
         */
        void clear() {
            if (!itemAppTimelimitsList.isEmpty()) {
                itemAppTimelimitsList.clear();
            }
        }

        void clear(int fromIndex, int toIndex) {
            // Removes the half-open range [fromIndex, toIndex) through a subList view of the
            // backing list.
            itemAppTimelimitsList.subList(fromIndex, toIndex).clear();
        }

        ContentAdapter() {
            itemAppTimelimitsList = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            int appId = itemAppTimelimitsList.get(position).getAid();
            switch (appId) {
                case APP_ID_TITLE:
                    return ITEM_VIEW_TYPE_TITLE;
                case APP_ID_MORE:
                    return ITEM_VIEW_TYPE_TAIL;
                default:
                    return ITEM_VIEW_TYPE_APP;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case ITEM_VIEW_TYPE_APP:
                    return new AppViewHolder(LayoutInflater.from(context)
                            .inflate(R.layout.view_app_timelimits, parent, false));
                case ITEM_VIEW_TYPE_TAIL:
                    return new TailViewHolder(LayoutInflater.from(context).inflate(R.layout.view_tail, parent, false));
                case ITEM_VIEW_TYPE_TITLE:
                default:
                    return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_title_timelimits, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ItemAppTimelimit itemAppTimelimits = itemAppTimelimitsList.get(position);
            switch (holder.getItemViewType()) {
                case ITEM_VIEW_TYPE_APP:
                    AppViewHolder appViewHolder = (AppViewHolder) holder;
                    try {
                        Bitmap bitmap = ItemApp.getBitmap(itemAppTimelimits.getAid());
                        appViewHolder.ivIcon.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        appViewHolder.ivIcon.setImageDrawable(null);
                    }
                    appViewHolder.tvName.setText(itemAppTimelimits.getShowName());
                    appViewHolder.tvCategory.setText(MappingUtil.getCategoryName(context, itemAppTimelimits.getG2id()));
                    appViewHolder.tvTimeset.setText(convertTime(itemAppTimelimits.getTu()));
                    break;
                case ITEM_VIEW_TYPE_TITLE:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.tvTitle.setText(itemAppTimelimits.getShowName());
                    // A title row with g2id 0 shows the usage text and no time or set icon; all
                    // other title rows show their limit.
                    if (itemAppTimelimits.getG2id() == 0 && itemAppTimelimits.getAid() == APP_ID_TITLE) {
                        titleViewHolder.tvTimeset.setVisibility(View.GONE);
                        titleViewHolder.ivTimeset.setVisibility(View.GONE);
                        titleViewHolder.tvDesc.setText(context.getString(R.string.timelimits_usage_other));
                    } else {
                        titleViewHolder.tvDesc.setText(context.getString(R.string.app_timelimits_lengthdesc));
                        titleViewHolder.tvTimeset.setText(convertTime(itemAppTimelimits.getTu()));
                        titleViewHolder.tvTimeset.setVisibility(View.VISIBLE);
                        titleViewHolder.ivTimeset.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            if (isChanged) {
                setApplyView(true, applyListener);
            } else {
                setApplyView(false, null);
            }
        }

        @Override
        public int getItemCount() {
            return itemAppTimelimitsList.size();
        }

        /**
         * Holder for "more" rows; the inflated layout needs no bound fields.
         */
        class TailViewHolder extends RecyclerView.ViewHolder {
            TailViewHolder(View view) {
                super(view);
            }
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_category)
            TextView tvCategory;
            @BindView(R.id.tv_timeset)
            TextView tvTimeset;
            @BindView(R.id.iv_timelimit_set)
            ImageView ivTimeset;

            AppViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_cattitle)
            TextView tvTitle;
            @BindView(R.id.tv_catdesc)
            TextView tvDesc;
            @BindView(R.id.tv_cattimeset)
            TextView tvTimeset;
            @BindView(R.id.iv_cattl_set)
            ImageView ivTimeset;

            TitleViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Same mapping as the picker callback: zero or below gives the unset label, under 60 gives
         * minutes, and otherwise hours plus remainder.
         */
        private String convertTime(int tu) {
            if (tu <= 0) {
                return context.getString(R.string.timelimit_length);
            } else if (tu < 60) {
                return context.getString(R.string.timelimit_desc_min, String.valueOf(tu));
            } else if (tu >= 60) {
                return context.getString(R.string.timelimit_desc_hour, String.valueOf((int) Math.floor(tu / 60)),
                        String.valueOf((int) Math.ceil(tu % 60)));
            } else {
                return "";
            }
        }
    }
}
