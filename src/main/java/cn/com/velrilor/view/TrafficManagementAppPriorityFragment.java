/*
 * Shows the apps known to the box grouped by traffic category and lets the user give each app its
 * own priority or leave it on its category's default. A background task reads the cached box and
 * the local app database, then hands category priorities, per-app priorities, per-category app
 * lists and one search list to the fragment on the main thread. The list shows a title row, the
 * first few apps and a tail row for each category; tapping a tail row expands that category, and
 * at most one category is expanded at a time. Tapping an app opens a choice dialog whose answer
 * edits the per-app table, which is compared with a snapshot to decide whether the apply button
 * shows. Saving sends the full per-app list to the box and leaves the screen only when the box
 * accepts it.
 */
package cn.com.velrilor.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import cn.com.velrilor.database.ItemAppDao;
import cn.com.velrilor.item.ItemApp;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemQos;
import cn.com.velrilor.item.ItemQosAppPriority;
import cn.com.velrilor.item.ItemQosPriority;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class TrafficManagementAppPriorityFragment extends BaseFragment implements TextWatcher {
    /**
     * Sentinel app ids for synthetic rows: a row with the first is a category title and a row with
     * the second is the tail row that expands a category. getItemViewType and the click handler
     * switch on these ids, so real app ids must not take either value. Both kinds of row carry
     * their category in the qos field.
     */
    private static final int APP_ID_TITLE = Integer.MIN_VALUE;
    private static final int APP_ID_TAIL = Integer.MAX_VALUE;

    @BindView(R.id.et_search)
    AppCompatEditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.ll_collapse)
    LinearLayout llCollapse;
    @BindView(R.id.tv_no_result)
    TextView tvNoResult;
    @BindView(R.id.tv_collapse)
    TextView tvCollapse;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.cl_search)
    ConstraintLayout clSearch;

    /**
     * Indexed by category number; title rows and app rows look up their category label here.
     */
    private String[] catNameArray;
    /**
     * Indexed by priority value; the dialog lists every entry, and app and title rows show the
     * entry for their effective priority.
     */
    private String[] priNameArray;

    /**
     * True while the per-app table differs from the snapshot taken at load; it drives the apply
     * button and the save prompt on back.
     */
    private boolean isChanged;
    /**
     * Default priority of each category, keyed by category number. Both streaming categories share
     * one value.
     */
    private SparseIntArray catPriorityArray = new SparseIntArray();
    /**
     * Manual priority per app id. An app with no entry follows its category: SparseIntArray.get
     * gives 0 for a missing key, and 0 is treated as no override everywhere here.
     */
    private SparseIntArray appPriorityArray = new SparseIntArray();
    /**
     * Copy of the per-app table as loaded, kept unchanged so edits can be compared against it.
     */
    private SparseIntArray oriPriorityArray = new SparseIntArray();
    /**
     * Each category's full app list sorted by display name, keyed by category number; the
     * streaming category also holds the live streaming apps.
     */
    private SparseArray<List<ItemApp>> totalArray = new SparseArray<>();
    /**
     * Every app in category order, used only as the source for the search filter.
     */
    private List<ItemApp> sortedList = new ArrayList<>();
    /**
     * Adapter positions of the first and last extra app in the one expanded block, both inclusive;
     * -1 when nothing is expanded.
     */
    private int showStart = -1;
    private int showEnd = -1;

    private ContentAdapter contentAdapter;
    private DialogAdapter dialogAdapter;

    /**
     * Dialog row currently chosen, shared by the click handler and DialogAdapter. Row index equals
     * the priority value stored, and row 0 means follow the category.
     */
    private int lastPosition;

    private View.OnClickListener applyListener;

    /**
     * Kept so onStop can cancel them. Once cancelled, an AsyncTask runs onCancelled rather than
     * onPostExecute, so the callbacks do not run.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_management_priority_app, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_app_priority);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Search
        etSearch.addTextChangedListener(this);
        // Clearing the text fires onTextChanged with an empty value, which rebuilds the category
        // list.
        ivClear.setOnClickListener(v -> {
            if (etSearch.getText() != null) {
                etSearch.getText().clear();
            }
        });
        // Rebuilding the list from totalArray drops the expanded block and puts every tail row
        // back.
        tvCollapse.setOnClickListener(v -> initCategoryList());

        // Content
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Positions index the adapter's own list, so in search mode they refer to the
                // filtered rows.
                final ItemApp itemApp = contentAdapter.itemAppList.get(position);
                switch (itemApp.getAid()) {
                    case APP_ID_TITLE:
                        break;
                    case APP_ID_TAIL:
                        // The tail row's qos holds its category, so this gives the full list for
                        // the category being expanded.
                        List<ItemApp> itemAppList = totalArray.get(itemApp.getQos());

                        // The change nearer the end of the list goes first so the other range's
                        // positions stay valid. When the tapped tail lies below the open block,
                        // expanding it first leaves showStart..showEnd untouched; when it lies
                        // above, collapsing first only moves rows after the tail.
                        if (position > showEnd) {
                            handleShowAll(position, itemAppList);
                            handleHideAll();
                        } else {
                            handleHideAll();
                            handleShowAll(position, itemAppList);
                        }

                        // With a threshold of 3, a 10-app category whose tail is at 4 expands to
                        // 4..10. Tapping a tail at 15 then inserts its apps at 15, and collapsing
                        // 4..10 removes 7 rows and adds 1 tail, so the new block starts at 15 -
                        // (10 - 4) = 9. A tail above the open block keeps its own position.
                        showStart = position > showEnd ? position - (showEnd - showStart) : position;
                        // The block holds every app past the first THRESHOLD_SHOW_COUNT, so its
                        // last position is start + size - threshold - 1; for 10 apps and a
                        // threshold of 3 starting at 4, that is 10.
                        showEnd = showStart + itemAppList.size() - Constants.THRESHOLD_SHOW_COUNT - 1;
                        // Collapse becomes usable only once a block is open; initCategoryList dims
                        // and disables it again.
                        tvCollapse.setClickable(true);
                        tvCollapse.setAlpha(1.0F);
                        break;
                    default:
                        // Passed to the dialog so row 0 can name the priority the app gets when it
                        // follows its category.
                        int defaultPriority = catPriorityArray.get(itemApp.getQos());
                        dialogAdapter = new DialogAdapter(defaultPriority);
                        dialogAdapter.priorityList.clear();
                        dialogAdapter.priorityList.addAll(Arrays.asList(priNameArray));
                        // Preselects the app's current manual priority, or row 0 when it has none.
                        lastPosition = appPriorityArray.get(itemApp.getAid());
                        DialogUtil.showChooseDialog(activity, itemApp.getShowName(), dialogAdapter, new DialogCallBack() {
                            @Override
                            public void callBack(Object... objects) {
                                if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                                    // Row 0 removes the override rather than storing 0, so the
                                    // table never holds zeros and matches the snapshot when an app
                                    // is returned to its default.
                                    if (lastPosition == 0) {
                                        int index = appPriorityArray.indexOfKey(itemApp.getAid());
                                        if (index >= 0) {
                                            appPriorityArray.removeAt(index);
                                        }
                                    } else {
                                        appPriorityArray.put(itemApp.getAid(), lastPosition);
                                    }
                                    // SparseIntArray keeps its keys in ascending order, so two
                                    // tables with the same entries line up index by index. Setting
                                    // an app back to its loaded value therefore clears the flag
                                    // again.
                                    isChanged = false;
                                    if (appPriorityArray.size() == oriPriorityArray.size()) {
                                        for (int index = 0; index < appPriorityArray.size(); index++) {
                                            if (appPriorityArray.keyAt(index) != oriPriorityArray.keyAt(index)) {
                                                isChanged = true;
                                                break;
                                            } else if (appPriorityArray.valueAt(index) != oriPriorityArray.valueAt(index)) {
                                                isChanged = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        isChanged = true;
                                    }
                                    // The rebind also refreshes the apply button, since
                                    // onBindViewHolder sets it from isChanged.
                                    contentAdapter.notifyItemChanged(position);
                                }
                            }
                        });
                        break;
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }

            // Collapses the open block, if any, and puts its tail row back in its place. showStart
            // - THRESHOLD_SHOW_COUNT - 1 is the category's title row, because the block follows
            // the title and the first apps, so the new tail takes the title's category.
            private void handleHideAll() {
                if (showStart != -1 && showEnd != -1) {
                    contentAdapter.itemAppList.subList(showStart, showEnd + 1).clear();
                    contentAdapter.notifyItemRangeRemoved(showStart, showEnd - showStart + 1);

                    contentAdapter.itemAppList.add(
                            showStart,
                            new ItemApp(
                                    APP_ID_TAIL, 0, 0, 0,
                                    contentAdapter.itemAppList.get(showStart - Constants.THRESHOLD_SHOW_COUNT - 1).getQos(),
                                    null
                            ));
                    contentAdapter.notifyItemInserted(showStart);
                }
            }

            // Replaces the tapped tail row with every app past the first THRESHOLD_SHOW_COUNT of
            // its category. The removal and insertion are notified separately so the adapter
            // animates both.
            private void handleShowAll(int position, List<ItemApp> itemAppList) {
                contentAdapter.itemAppList.remove(position);
                contentAdapter.notifyItemRemoved(position);
                contentAdapter.itemAppList.addAll(position, itemAppList.subList(Constants.THRESHOLD_SHOW_COUNT, itemAppList.size()));
                contentAdapter.notifyItemRangeInserted(position, itemAppList.size() - Constants.THRESHOLD_SHOW_COUNT);
            }

        }));

        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull to refresh only starts when the list is scrolled to its top, so a downward
                // drag inside the list scrolls instead.
                srlRefresh.setEnabled(recyclerView.computeVerticalScrollOffset() == 0);
            }
        });

        // SwipeRefresh
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            // The spinner is stopped as soon as the refresh call returns.
            srlRefresh.setRefreshing(false);
        });

        applyListener = v -> {
            if (isChanged) {
                saveChange();
            }
        };

        // Index is the category number; the two streaming categories share one label.
        catNameArray = new String[]{
                getString(R.string.network_traffic_priority_settings_game),
                getString(R.string.network_traffic_priority_settings_streaming),
                getString(R.string.network_traffic_priority_settings_streaming),
                getString(R.string.network_traffic_priority_settings_normal),
                getString(R.string.network_traffic_priority_settings_file),
                getString(R.string.network_traffic_priority_settings_p2p),
        };
        priNameArray = getResources().getStringArray(R.array.device_priority);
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
        // Clearing the search runs before the load so the list is in category mode when the new
        // data arrives.
        isChanged = false;
        if (etSearch.getText() != null) {
            etSearch.getText().clear();
        }
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new UpdateCallBack() {
            @Override
            void callBack(SparseIntArray catPriorityArray, SparseIntArray appPriorityArray, SparseArray<List<ItemApp>> totalArray, List<ItemApp> sortedList) {
                DialogUtil.dismiss();
                // The task's results replace the fragment's collections outright, and the snapshot
                // is cloned so later edits to the per-app table do not reach it.
                TrafficManagementAppPriorityFragment.this.catPriorityArray = catPriorityArray;
                TrafficManagementAppPriorityFragment.this.appPriorityArray = appPriorityArray;
                TrafficManagementAppPriorityFragment.this.oriPriorityArray = appPriorityArray.clone();
                TrafficManagementAppPriorityFragment.this.totalArray = totalArray;
                TrafficManagementAppPriorityFragment.this.sortedList = sortedList;
                initCategoryList();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        // Clearing the text runs onTextChanged before the list is emptied here, so any rows it
        // rebuilds from older data are removed again.
        etSearch.getText().clear();
        contentAdapter.itemAppList.clear();
        contentAdapter.notifyDataSetChanged();
        llCollapse.setVisibility(View.GONE);
        tvNoResult.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        etSearch.setEnabled(enabled);
        clSearch.setEnabled(enabled);
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        // With unsaved edits, the back press is consumed and the dialog decides: save, which
        // leaves only after the box accepts, or discard, which clears the flag first so the next
        // back press goes straight through.
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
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
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Timber.d("Status: onTextChanged = %d", s.length());
        // Nothing is loaded before the first update finishes, so typing then changes nothing.
        if (totalArray.size() > 0) {
            int itemCount = contentAdapter.getItemCount();
            contentAdapter.itemAppList.clear();
            // The old row count is read before clearing so the removal notice covers every row
            // that was shown.
            contentAdapter.notifyItemRangeRemoved(0, itemCount);

            if (s.length() == 0) {
                initCategoryList();
            } else {
                ivClear.setVisibility(View.VISIBLE);
                llCollapse.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);

                for (ItemApp itemApp : sortedList) {
                    // Matching is case-insensitive and ignores spaces around the query; a query of
                    // only spaces trims to empty and so matches every app.
                    if (itemApp.getShowName().toLowerCase().contains(s.toString().toLowerCase().trim())) {
                        contentAdapter.itemAppList.add(itemApp);
                    }
                }

                // New rows are announced only when something matched; otherwise the no-result text
                // shows over an empty list.
                if (contentAdapter.getItemCount() == 0) {
                    tvNoResult.setVisibility(View.VISIBLE);
                } else {
                    tvNoResult.setVisibility(View.GONE);
                    contentAdapter.notifyItemRangeInserted(0, contentAdapter.getItemCount());
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Rebuilds the category view: for each category with apps, a title row, up to
     * THRESHOLD_SHOW_COUNT apps and a tail row only if more remain. It also resets the expanded
     * block and the search controls.
     */
    private void initCategoryList() {
        showStart = -1;
        showEnd = -1;
        ivClear.setVisibility(View.GONE);
        tvNoResult.setVisibility(View.GONE);
        tvCollapse.setClickable(false);
        tvCollapse.setAlpha(0.3F);
        llCollapse.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);

        contentAdapter.itemAppList.clear();
        for (int i = 0; i <= 5; i++) {
            if (i != Constants.QOS_LIVE_STREAMING) { // Category 1 is listed together with category 2.
                List<ItemApp> itemAppList = totalArray.get(i);
                if (itemAppList != null) {
                    contentAdapter.itemAppList.add(new ItemApp(APP_ID_TITLE, 0, 0, 0, i, null));
                    // Math.min keeps subList inside the list when a category has fewer apps than
                    // the threshold.
                    contentAdapter.itemAppList.addAll(itemAppList.subList(0, Math.min(itemAppList.size(), Constants.THRESHOLD_SHOW_COUNT)));
                    if (itemAppList.size() > Constants.THRESHOLD_SHOW_COUNT) {
                        contentAdapter.itemAppList.add(new ItemApp(APP_ID_TAIL, 0, 0, 0, i, null));
                    }
                }
            }
        }
        contentAdapter.notifyDataSetChanged();
    }

    private void saveChange() {
        // The flag and apply button are cleared before sending so a second tap cannot start
        // another save; the failure branch sets both back.
        isChanged = false;
        setApplyView(false, null);

        DialogUtil.showProgressDialog(activity);

        List<ItemQosAppPriority> itemQosAppPriorityList = new ArrayList<>();
        // Keys come out in ascending app id order. Apps following their category have no entry and
        // are left out of the list sent.
        for (int i = 0; i < appPriorityArray.size(); i++) {
            int key = appPriorityArray.keyAt(i);
            itemQosAppPriorityList.add(new ItemQosAppPriority(key, appPriorityArray.get(key)));
        }

        syncAsyncTask = new SyncAsyncTask(new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objects) {
                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    // Leaves the screen only after the box accepts the change. On failure the
                    // error is shown and the screen stays, with the edits still unsaved.
                    activity.onBackPressed();
                } else {
                    // The edits are still in appPriorityArray, so making the button usable again
                    // lets the same change be retried.
                    isChanged = true;
                    setApplyView(true, applyListener);
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        });
        syncAsyncTask.execute(itemQosAppPriorityList.toArray(new ItemQosAppPriority[0]));
    }

    /**
     * Lists the priority names for one app's choice dialog. The selection lives in the fragment's
     * lastPosition, so the click handler can read the choice once the dialog closes.
     */
    class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {
        private List<String> priorityList = new ArrayList<>();
        private int defaultPriority;

        DialogAdapter(int defaultPriority) {
            this.defaultPriority = defaultPriority;
        }

        @NonNull
        @Override
        public DialogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DialogAdapter.ViewHolder holder, int position) {
            // The tag carries the row index so the click listener does not depend on the holder's
            // position at click time.
            holder.rbChoose.setChecked(position == lastPosition);
            holder.rbChoose.setTag(position);
            holder.rbChoose.setOnClickListener(v -> {
                ((RadioButton) v).setChecked(true);
                int newLastPosition = (int) v.getTag();

                // Both the old and the new row are rebound so only one radio button and one
                // highlighted name remain.
                dialogAdapter.notifyItemChanged(lastPosition);
                dialogAdapter.notifyItemChanged(newLastPosition);
                lastPosition = newLastPosition;
            });
            holder.tvName.setText(priorityList.get(position));
            holder.tvName.setTextColor(getResources().getColor(position == lastPosition ? R.color.text_title : R.color.text_primary));

            // Row 0 is the follow-category choice; its name shows the category default, for
            // example the name at index 2 of the priority array when the category's default is 2.
            if (position == 0) {
                holder.tvName.setText(String.format(Locale.getDefault(), getString(R.string.network_traffic_priority_settings_app_auto), priNameArray[defaultPriority]));
                holder.tvDesc.setVisibility(View.VISIBLE);
            } else {
                holder.tvDesc.setVisibility(View.GONE);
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

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Rows in this dialog have no icon, and each description holds the same text,
                // shown only on row 0.
                rlIcon.setVisibility(View.GONE);
                tvDesc.setText(R.string.network_traffic_priority_settings_app_auto_desc);
            }
        }
    }

    /**
     * Renders the mixed list of title, app and tail rows built by initCategoryList, the expand
     * handlers or the search filter.
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int ITEM_VIEW_TYPE_TITLE = 0;
        static final int ITEM_VIEW_TYPE_APP = 1;
        static final int ITEM_VIEW_TYPE_TAIL = 2;

        private List<ItemApp> itemAppList = new ArrayList<>();

        /**
         * The row kind follows from the id, so title and tail rows need no extra flag.
         */
        @Override
        public int getItemViewType(int position) {
            switch (itemAppList.get(position).getAid()) {
                case APP_ID_TITLE:
                    return ITEM_VIEW_TYPE_TITLE;
                case APP_ID_TAIL:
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
                    return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.view_app, parent, false));
                case ITEM_VIEW_TYPE_TAIL:
                    return new TailViewHolder(LayoutInflater.from(context).inflate(R.layout.view_tail, parent, false));
                default:
                    return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_title, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemApp itemApp = itemAppList.get(position);

            switch (holder.getItemViewType()) {
                case ITEM_VIEW_TYPE_APP:
                    AppViewHolder appViewHolder = (AppViewHolder) holder;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        File fileFolder = new File(context.getFilesDir(), "app");
                        // The icon file name is the app id zero-padded to four digits, e.g. id 7
                        // gives "0007.png". With no file, the icon is cleared so a recycled holder
                        // does not keep another app's image. The stream is closed once decoded.
                        File fileImage = new File(fileFolder, String.format(Locale.US, "%04d.png", itemApp.getAid()));
                        Bitmap bitmap = CommonUtil.decodeBitmap(fileImage, options);
                        appViewHolder.ivIcon.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        appViewHolder.ivIcon.setImageDrawable(null);
                    }
                    // A value above 0 is a manual override; otherwise the app's category default
                    // is shown.
                    int priority = appPriorityArray.get(itemApp.getAid());
                    appViewHolder.tvName.setText(itemApp.getShowName());
                    appViewHolder.tvCategory.setText(catNameArray[itemApp.getQos()]);
                    // An app from the live streaming category keeps its own category, so its label
                    // and default come from that category even though it is listed under
                    // streaming.
                    appViewHolder.tvPriority.setText(priority > 0 ? priNameArray[priority] : priNameArray[catPriorityArray.get(itemApp.getQos())]);
                    appViewHolder.tvManual.setVisibility(priority > 0 ? View.VISIBLE : View.GONE);
                    break;
                case ITEM_VIEW_TYPE_TAIL:
                    break;
                default:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.tvTitle.setText(catNameArray[itemApp.getQos()]);
                    titleViewHolder.tvDesc.setText(priNameArray[catPriorityArray.get(itemApp.getQos())]);
                    break;
            }

            // Every bind sets the apply button from isChanged, so any rebind keeps the button in
            // step with the edits.
            if (isChanged) {
                setApplyView(true, applyListener);
            } else {
                setApplyView(false, null);
            }
        }

        @Override
        public int getItemCount() {
            return itemAppList.size();
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_desc)
            TextView tvDesc;

            TitleViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Title rows show the category name in the title color and its default priority in
                // the value color.
                tvTitle.setTextColor(getResources().getColor(R.color.text_title));
                tvDesc.setTextColor(getResources().getColor(R.color.text_value_write));
            }
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_category)
            TextView tvCategory;
            @BindView(R.id.tv_priority)
            TextView tvPriority;
            @BindView(R.id.tv_manual)
            TextView tvManual;

            AppViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * The tail row needs no bound data; its category is read from the item, not the view.
         */
        class TailViewHolder extends RecyclerView.ViewHolder {
            TailViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Being static, the task keeps no reference to the fragment and returns its results only
     * through the callback, which runs on the main thread. Its collections start empty, so a
     * missing box or QoS setting yields empty results rather than an error.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private UpdateCallBack updateCallBack;
        private SparseIntArray catPriorityArray = new SparseIntArray();
        private SparseIntArray appPriorityArray = new SparseIntArray();
        private SparseArray<List<ItemApp>> totalArray = new SparseArray<>();
        private List<ItemApp> sortedList = new ArrayList<>();

        UpdateAsyncTask(UpdateCallBack callBack) {
            updateCallBack = callBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ItemBox itemBox = ItemBox.getInstance();
            if (itemBox != null) {
                if (itemBox.getQos() != null && itemBox.getQos().getQosPriority() != null) {
                    ItemQosPriority itemQosPriority = itemBox.getQos().getQosPriority();
                    // Live streaming and video or music streaming share the single streaming
                    // priority from the box.
                    catPriorityArray.put(Constants.QOS_ONLINE_GAME, itemQosPriority.getGame());
                    catPriorityArray.put(Constants.QOS_LIVE_STREAMING, itemQosPriority.getStreaming());
                    catPriorityArray.put(Constants.QOS_VIDEO_MUSIC_STREAMING, itemQosPriority.getStreaming());
                    catPriorityArray.put(Constants.QOS_NORMAL, itemQosPriority.getNormal());
                    catPriorityArray.put(Constants.QOS_FILE_TRANSFER, itemQosPriority.getFile());
                    catPriorityArray.put(Constants.QOS_P2P_FILE_SHARING, itemQosPriority.getP2p());

                    // Each per-app entry from the box is copied in; a later entry with the same
                    // app id overwrites an earlier one.
                    appPriorityArray.clear();
                    List<ItemQosAppPriority> itemQosAppPriorityList = itemBox.getQos().getQosAppPriority();
                    if (itemQosAppPriorityList != null) {
                        for (ItemQosAppPriority itemQosAppPriority : itemQosAppPriorityList) {
                            appPriorityArray.put(itemQosAppPriority.getAid(), itemQosAppPriority.getPriority());
                        }
                    }

                    ItemAppDao itemAppDao = LCApplication.getInstance().getDB().itemAppDao();
                    for (int i = 0; i <= 5; i++) {
                        // Loads every category from 0 to 5 through the same filter, so each key
                        // below is present when this branch runs.
                        List<ItemApp> list = itemAppDao.getByQos(i, Constants.CATEGORY_FILTER);
                        totalArray.put(i, list);
                    }

                    // Category 1 apps are shown within category 2.
                    totalArray.get(Constants.QOS_VIDEO_MUSIC_STREAMING).addAll(0, totalArray.get(Constants.QOS_LIVE_STREAMING));
                    // Each category is sorted by display name. sortedList concatenates them in
                    // category order, leaving out category 1, whose apps category 2 already
                    // holds, and is what the search filters.
                    for (int i = 0; i <= 5; i++) {
                        List<ItemApp> list = totalArray.get(i);
                        // String.compareTo orders by UTF-16 code units, so uppercase names sort
                        // before lowercase ones.
                        Collections.sort(list, (o1, o2) -> o1.getShowName().compareTo(o2.getShowName()));
                        if (i != Constants.QOS_LIVE_STREAMING) {
                            sortedList.addAll(list);
                        }
                    }
                }
            } else {
                Timber.e("Failed: ItemBox is null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (updateCallBack != null) {
                updateCallBack.callBack(catPriorityArray, appPriorityArray, totalArray, sortedList);
            }
        }
    }

    /**
     * Sends the full per-app list to the box as part of a patched copy of its QoS settings and
     * updates the cached box only on success.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemQosAppPriority, Void, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> callBack) {
            asyncTaskCallBack = callBack;
        }

        @Override
        protected APIResult doInBackground(ItemQosAppPriority... itemQosAppPriorities) {
            // Without a network the box is not contacted and an internet error is returned.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            // The box id comes from shared preferences; with no id or no cached box, a box error
            // carrying that id is returned.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                ItemBox itemBox = ItemBox.getInstance();
                if (itemBox != null) {
                    ItemQos itemQos = itemBox.getQos().clone();
                    // The whole app priority list is replaced, not merged, in a copy: the cached
                    // box is updated only after the box accepts the patch.
                    itemQos.setQosAppPriority(Arrays.asList(itemQosAppPriorities));
                    APIResult apiResult = APIService.patchQos(boxId, itemQos);
                    if (apiResult.isSuccess()) {
                        // The cache takes the patched copy only after success, so a failed patch
                        // leaves the cached settings as they were.
                        itemBox.setQos(itemQos);
                        ItemBox.setInstance(itemBox);
                    }
                    return apiResult;
                } else {
                    return APIResult.errorBox(boxId);
                }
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

    /**
     * Delivers the loaded collections from UpdateAsyncTask to the fragment; the fragment then
     * rebuilds its list from them.
     */
    private static abstract class UpdateCallBack {
        abstract void callBack(SparseIntArray catPriorityArray, SparseIntArray appPriorityArray, SparseArray<List<ItemApp>> totalArray, List<ItemApp> sortedList);
    }
}
