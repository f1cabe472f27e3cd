/*
 * Lets the user choose which apps go in one profile's blocked list or allowed list, shown grouped
 * by category with a name search. updateView starts UpdateAsyncTask, which reads apps and the
 * profile from the Room database off the main thread, orders them and passes the lists back into
 * the fields. initCategoryList then flattens them into ContentAdapter as header rows, app rows and
 * "more" rows. Taps toggle ids in appIdList and compare them with the loaded snapshot to set
 * isChanged, which every row bind mirrors into the apply view. saveChange hands a copy of the
 * selection to SyncAsyncTask, which patches the profile on the server and then in Room; onStop
 * cancels both tasks.
 */
package cn.com.velrilor.view;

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
import android.widget.CheckBox;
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
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemApp;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.MappingUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class AppManagementEditFragment extends BaseFragment
        implements TextWatcher {

    @BindView(R.id.cl_search) ConstraintLayout clSearch;
    @BindView(R.id.et_search) AppCompatEditText etSearch;
    @BindView(R.id.tv_no_result) TextView tvNoResult;
    @BindView(R.id.srl_refresh) SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_content) RecyclerView rvContent;

    // collapse
    @BindView(R.id.ll_collapse) LinearLayout llCollapse;
    @BindView(R.id.view) View view;
    @BindView(R.id.iv_clear) ImageView ivClear;
    @BindView(R.id.tv_collapse) TextView tvCollapse;

    /**
     * Parallel arrays: index i pairs a category id with its header string, so initCategoryList
     * needs both to keep the same length and order.
     */
    private final static int[] g2Ids = {Constants.CATEGORY_SOCIAL, Constants.CATEGORY_GAME, Constants.CATEGORY_SHOPPING,
            Constants.CATEGORY_VIDEO, Constants.CATEGORY_COMICS, Constants.CATEGORY_P2P, Constants.CATEGORY_OTHERS};
    private final static int[] titleStrings = {R.string.app_mgt_category_social_network,
            R.string.app_mgt_category_online_games,
            R.string.app_mgt_category_online_shopping,
            R.string.app_mgt_category_online_video_audio,
            R.string.app_mgt_category_comics_animation,
            R.string.app_mgt_category_file_sharing,
            R.string.gen_others};
    /**
     * Sentinel aids that mark header and "more" rows inside the same list as real apps;
     * getItemViewType and the click handler switch on them, so a real app id equal to either
     * extreme would be drawn and handled as that row kind.
     */
    private final static int APP_ID_TITLE = Integer.MIN_VALUE;
    private final static int APP_ID_MORE = Integer.MAX_VALUE;

    private ContentAdapter contentAdapter;

    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;

    /**
     * Read back from the arguments bundle in onCreate; isEditBlocked picks whether the profile's
     * blocked or allowed ids are edited.
     */
    private String itemProfileId;
    private boolean isEditBlocked;
    /**
     * True while appIdList and oriIdList differ as sets; it gates saving and the back-press prompt
     * and decides the apply view at bind time.
     */
    private boolean isChanged;
    /**
     * appIdList is the live selection changed by taps; oriIdList is the snapshot taken at load,
     * kept as a separate list so toggles never alter the baseline.
     */
    private List<Integer> appIdList;
    private List<Integer> oriIdList;
    /**
     * Category id to its ordered apps; key 0 holds the apps outside the listed categories.
     */
    private SparseArray<List<ItemApp>> totalArray;
    /**
     * blockedList holds the apps already in the profile's edited list; sortedList holds every app
     * of the listed categories in display order and is what the search runs over.
     */
    private List<ItemApp> blockedList;
    private List<ItemApp> sortedList;

    /**
     * Adapter index range of the rows inserted by the one expanded category, or -1 for both when
     * none is expanded.
     */
    private int showStart = -1;
    private int showEnd = -1;

    private View.OnClickListener applyListener;

    /**
     * The bundle keys written here must match the ones onCreate reads.
     */
    public static AppManagementEditFragment newInstance(String itemProfileId,
                                                        boolean isEditBlocked) {
        AppManagementEditFragment fragment = new AppManagementEditFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
        args.putBoolean("IsEditBlocked", isEditBlocked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            itemProfileId = args.getString("ItemProfileId");
            isEditBlocked = args.getBoolean("IsEditBlocked");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_management_edit, container, false);
        ButterKnife.bind(this, view);

        setToolBarView(true, ToolBarView.TYPE.BACK,
                isEditBlocked ? R.string.title_app_management_edit_blocked : R.string.title_app_management_edit_allowed);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is its own TextWatcher: onTextChanged swaps between the search results and
        // the category view.
        etSearch.addTextChangedListener(this);
        ivClear.setOnClickListener(v -> {
            if (etSearch.getText() != null) {
                etSearch.getText().clear();
            }
        });
        // Collapsing rebuilds the whole category list, which also resets the expansion range.
        tvCollapse.setOnClickListener(v -> initCategoryList());
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent,
                new RecyclerViewItemClickListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        ItemApp itemApp = contentAdapter.getItem(position);
                        // The row's aid tells header, "more" and app rows apart; header taps do
                        // nothing.
                        switch (itemApp.getAid()) {
                            case APP_ID_TITLE: // title
                                break;
                            case APP_ID_MORE: // more
                                List<ItemApp> itemAppList = totalArray.get(itemApp.getG2id());
                                // Only one category stays expanded. When the tapped row lies below
                                // the open range, inserting first leaves showStart and showEnd
                                // valid because nothing before them moves; when it lies above,
                                // hiding first leaves position valid because the removed rows come
                                // after it.
                                if (position > showEnd) {
                                    handleShowAll(position, itemAppList);
                                    handleHideAll();
                                } else {
                                    handleHideAll();
                                    handleShowAll(position, itemAppList);
                                }
                                // Tapping below an open range shifts the tapped row up by the rows
                                // that collapsed into one "more" row. Example: open range 10 to 14
                                // and a tap at 30 give a new start of 30 - 4 = 26. With no range
                                // open, both are -1, the difference is 0 and the start is the
                                // position itself.
                                showStart = position > showEnd ? position - (showEnd - showStart) : position;
                                // Last inserted row: a category of 8 apps with a threshold of 3
                                // inserts 5 rows, so a start of 26 gives an end of 30.
                                showEnd = showStart + itemAppList.size() - Constants.THRESHOLD_SHOW_COUNT - 1;
                                // Collapse is only usable once some category is expanded;
                                // initCategoryList dims and disables it again.
                                tvCollapse.setClickable(true);
                                tvCollapse.setAlpha(1f);
                                break;
                            default: // app
                                if (appIdList.contains(itemApp.getAid())) {
                                    // Boxing with Integer.valueOf makes remove drop the matching
                                    // value rather than the element at that index.
                                    appIdList.remove(Integer.valueOf(itemApp.getAid()));
                                } else {
                                    appIdList.add(itemApp.getAid());
                                }
                                // Two-way containsAll compares the lists as sets, so order and
                                // duplicates do not count; toggling an app off and on again
                                // returns isChanged to false.
                                isChanged = !appIdList.containsAll(oriIdList) || !oriIdList.containsAll(appIdList);
                                // Rebinding every row refreshes the checkboxes and, through
                                // onBindViewHolder, the apply view.
                                contentAdapter.notifyItemRangeChanged(0, contentAdapter.getItemCount());
                                break;
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }

                    // Replaces the "more" row at position with the category's apps beyond the
                    // first THRESHOLD_SHOW_COUNT, which initCategoryList already shows.
                    private void handleShowAll(int position, List<ItemApp> itemAppList) {
                        contentAdapter.removeItem(position);
                        contentAdapter.notifyItemRemoved(position);
                        contentAdapter.addItems(position, itemAppList.subList(Constants.THRESHOLD_SHOW_COUNT, itemAppList.size()));
                        contentAdapter.notifyItemRangeInserted(position, itemAppList.size() - Constants.THRESHOLD_SHOW_COUNT);
                    }

                    // Removes the open range and puts a "more" row back in its place. The category
                    // id comes from the row THRESHOLD_SHOW_COUNT + 1 before the range, which is
                    // that category's header, since a category only expands when it shows exactly
                    // the threshold count of apps.
                    private void handleHideAll() {
                        if (showStart != -1 && showEnd != -1) {
                            contentAdapter.clear(showStart, showEnd + 1);
                            contentAdapter.notifyItemRangeRemoved(showStart, showEnd - showStart + 1);
                            int g2id = contentAdapter.getItem(showStart - Constants.THRESHOLD_SHOW_COUNT - 1).getG2id();
                            contentAdapter.addItem(showStart, new ItemApp(APP_ID_MORE, 0, g2id, 0, 0, null));
                            contentAdapter.notifyItemInserted(showStart);
                        }
                    }
                }));
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh is enabled only at the top of the list, so a downward swipe
                // further down scrolls the list rather than refreshing.
                srlRefresh.setEnabled(recyclerView.computeVerticalScrollOffset() == 0);
            }
        });
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            // The spinner is hidden right away instead of waiting for the refresh to finish.
            srlRefresh.setRefreshing(false);
        });

        applyListener = v -> {
            // The apply button sends only when the selection differs from the loaded one.
            if (isChanged) {
                saveChange();
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        if (updateAsyncTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the callbacks
            // never touch this fragment's views after it stops.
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
        // A reload starts from a clean state; the progress dialog stays until the task's callback
        // dismisses it.
        isChanged = false;
        if (etSearch.getText() != null) {
            etSearch.getText().clear();
        }

        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, isEditBlocked, g2Ids, new UpdateCallBack() {
            @Override
            void callBack(List<ItemApp> sortedList,
                          List<ItemApp> blockedList,
                          List<Integer> appIdList,
                          SparseArray<List<ItemApp>> totalArray) {
                // Copies keep the fragment's lists apart from the task's; appIdList and oriIdList
                // in particular must be distinct objects.
                AppManagementEditFragment.this.sortedList = new ArrayList<>(sortedList);
                AppManagementEditFragment.this.blockedList = new ArrayList<>(blockedList);
                AppManagementEditFragment.this.appIdList = new ArrayList<>(appIdList);
                AppManagementEditFragment.this.oriIdList = new ArrayList<>(appIdList);
                AppManagementEditFragment.this.totalArray = totalArray;
                initCategoryList();
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    /**
     * On a failed load the list is emptied and only the no-result text is shown.
     */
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
    protected void setViewEnabled(boolean isEnabled) {
        etSearch.setEnabled(isEnabled);
        clSearch.setEnabled(isEnabled);
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        // Unsaved edits hold the back press behind a save dialog. Positive saves, and saveChange
        // goes back only on success; any other button drops the edits and goes back. Because
        // isChanged is false by then, the re-entered onBackPressed falls through to super.
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... obj) {
                    if ((int) obj[0] == DialogInterface.BUTTON_POSITIVE) {
                        saveChange();
                    } else {
                        isChanged = false;
                        setApplyView(false, null);
                        activity.onBackPressed();
                    }
                }
            });
            // Returning true tells the caller the back press is consumed for now.
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Timber.d("Status: onTextChanged = %d", s.length());
        // Ignored until the first load has filled totalArray, so clearing the field before then
        // has no effect.
        if (totalArray != null && totalArray.size() > 0) {
            int itemCount = contentAdapter.getItemCount();
            contentAdapter.clear();
            contentAdapter.notifyItemRangeRemoved(0, itemCount);
            if (s.length() == 0) {
                // An empty query restores the grouped view with its headers and "more" rows.
                initCategoryList();
            } else {
                ivClear.setVisibility(View.VISIBLE);
                llCollapse.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                for (ItemApp itemApp : sortedList) {
                    // Case-insensitive substring match on the trimmed query; a query of only
                    // spaces trims to empty and matches every app. Results are flat app rows with
                    // no headers or "more" rows.
                    if (itemApp.getShowName().toLowerCase().contains(s.toString().toLowerCase().trim())) {
                        contentAdapter.addItem(itemApp);
                    }
                }
                // The insert notification is skipped when nothing matched, because the list is
                // empty.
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
     * Rebuilds the grouped view: an optional header plus the current list, then for each category
     * a header, up to THRESHOLD_SHOW_COUNT apps and a "more" row if any are left. Example: 5 apps
     * with a threshold of 3 give header, 3 apps and "more"; an empty category gives its header
     * alone. Needs the lists from a finished load.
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
        // The section for the profile's current list appears only when it has apps; its header
        // carries category id 0.
        if (blockedList.size() > 0) {
            contentAdapter.addItem(new ItemApp(APP_ID_TITLE, 0, 0, 0, 0,
                    getString(isEditBlocked ? R.string.app_mgt_category_current_blocked :
                            R.string.app_mgt_category_current_allowed)));
            contentAdapter.addItems(blockedList);
        }
        for (int i = 0; i < g2Ids.length; i++) {
            contentAdapter.addItem(new ItemApp(APP_ID_TITLE, 0, g2Ids[i], 0, 0, getString(titleStrings[i])));
            // Every id in g2Ids has an entry, because UpdateAsyncTask puts one for each.
            contentAdapter.addItems(totalArray.get(g2Ids[i]).subList(0,
                    Math.min(totalArray.get(g2Ids[i]).size(), Constants.THRESHOLD_SHOW_COUNT)));
            if (totalArray.get(g2Ids[i]).size() > Constants.THRESHOLD_SHOW_COUNT) {
                contentAdapter.addItem(new ItemApp(APP_ID_MORE, 0, g2Ids[i], 0, 0, null));
            }
        }
        contentAdapter.notifyDataSetChanged();
    }

    private void saveChange() {
        // Cleared and hidden before the request, so the apply button cannot start a second sync.
        // On failure both come back, so the edits can be applied again or prompted for on back.
        isChanged = false;
        setApplyView(false, null);
        DialogUtil.showProgressDialog(activity);
        // The task copies appIdList, so taps made while it runs do not change what is sent.
        syncAsyncTask = new SyncAsyncTask(itemProfileId, isEditBlocked, appIdList, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objects) {
                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    // On success the screen closes; isChanged is already false, so the back press
                    // is not intercepted again.
                    activity.onBackPressed();
                } else {
                    isChanged = true;
                    setApplyView(true, applyListener);
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        });
        syncAsyncTask.execute();
    }

    /**
     * Holds one flat list of header, app and "more" rows, with the aid picking the view type. Its
     * mutators do not notify; each caller sends the matching notify call afterwards.
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ITEM_VIEW_TYPE_TITLE = 0;
        private static final int ITEM_VIEW_TYPE_APP = 1;
        private static final int ITEM_VIEW_TYPE_TAIL = 2;

        private List<ItemApp> itemAppList = new ArrayList<>();

        void addItem(ItemApp itemApp) {
            itemAppList.add(itemApp);
        }

        void addItem(int location, ItemApp itemApp) {
            itemAppList.add(location, itemApp);
        }

        void addItems(List<ItemApp> itemAppList) {
            this.itemAppList.addAll(itemAppList);
        }

        void addItems(int index, List<ItemApp> itemAppList) {
            this.itemAppList.addAll(index, itemAppList);
        }

        ItemApp getItem(int position) {
            return itemAppList.get(position);
        }

        void removeItem(int position) {
            itemAppList.remove(position);
        }

        void clear() {
            itemAppList.clear();
        }

        /**
         * End index is exclusive; clearing the subList view removes those rows from the backing
         * list.
         */
        void clear(int fromIndex, int toIndex) {
            itemAppList.subList(fromIndex, toIndex).clear();
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title) TextView tvTitle;

            TitleViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon) ImageView ivIcon;
            @BindView(R.id.tv_name) TextView tvName;
            @BindView(R.id.tv_category) TextView tvCategory;
            @BindView(R.id.cb_choose) CheckBox cbChoose;

            AppViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class TailViewHolder extends RecyclerView.ViewHolder {

            TailViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            int aid = itemAppList.get(position).getAid();
            switch (aid) {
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
            // Any unknown view type falls back to the tail row.
            switch (viewType) {
                case ITEM_VIEW_TYPE_TITLE:
                    return new TitleViewHolder(LayoutInflater.from(context)
                            .inflate(R.layout.view_title, parent, false));
                case ITEM_VIEW_TYPE_APP:
                    return new AppViewHolder(LayoutInflater.from(context)
                            .inflate(R.layout.view_app_edit, parent, false));
                case ITEM_VIEW_TYPE_TAIL:
                default:
                    return new TailViewHolder(LayoutInflater.from(context)
                            .inflate(R.layout.view_tail, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return itemAppList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemApp itemApp = itemAppList.get(position);
            switch (holder.getItemViewType()) {
                case ITEM_VIEW_TYPE_TITLE:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    titleViewHolder.tvTitle.setText(itemApp.getShowName());
                    break;
                case ITEM_VIEW_TYPE_APP:
                    AppViewHolder appViewHolder = (AppViewHolder) holder;
                    try {
                        // Icons are looked up by aid; a missing file clears the image so a
                        // recycled row does not keep the icon of another app.
                        Bitmap bitmap = ItemApp.getBitmap(itemApp.getAid());
                        appViewHolder.ivIcon.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        appViewHolder.ivIcon.setImageDrawable(null);
                    }
                    appViewHolder.tvName.setText(itemApp.getShowName());
                    appViewHolder.tvCategory.setText(MappingUtil.getCategoryName(context, itemApp.getG2id()));
                    appViewHolder.cbChoose.setChecked(appIdList.contains(itemApp.getAid()));
                    // The checkbox ignores taps so they reach the item touch listener, which
                    // toggles the id and rebinds.
                    appViewHolder.cbChoose.setClickable(false);
                    break;
                default:
                    break;
            }
            // The apply view follows isChanged on every bind, so any rebind brings it back in line
            // with the current selection.
            if (isChanged) {
                setApplyView(true, applyListener);
            } else {
                setApplyView(false, null);
            }
        }
    }

    private abstract static class UpdateCallBack {
        abstract void callBack(List<ItemApp> sortedList,
                               List<ItemApp> blockedList,
                               List<Integer> appIdList,
                               SparseArray<List<ItemApp>> totalArray);
    }

    /**
     * Runs the database reads on a background thread and passes its four results to the callback
     * on the main thread in onPostExecute.
     */
    private static class UpdateAsyncTask extends AsyncTask<Integer, Void, Void> {

        private String itemProfileId;
        private boolean isEditBlocked;
        private int[] g2Ids;
        private UpdateCallBack updateCallBack;
        private SparseArray<List<ItemApp>> totalArray = new SparseArray<>();
        private List<ItemApp> blockedList = new ArrayList<>();
        private List<Integer> appIdList = new ArrayList<>();
        private List<ItemApp> sortedList = new ArrayList<>();

        UpdateAsyncTask(String itemProfileId,
                        boolean isEditBlocked,
                        int[] g2Ids,
                        UpdateCallBack updateCallBack) {
            this.itemProfileId = itemProfileId;
            this.isEditBlocked = isEditBlocked;
            this.g2Ids = g2Ids;
            this.updateCallBack = updateCallBack;
        }

        @Override
        protected Void doInBackground(Integer... tagIds) {
            LCRoomDatabase roomDB = LCApplication.getInstance().getDB();
            for (int g2id : g2Ids) {
                // Each category is loaded on its own, put in ItemApp's natural order, then has the
                // ids in Constants.POPAPPLIST moved to its front.
                List<ItemApp> itemAppList = roomDB.itemAppDao().getByG2ids(new int[]{g2id});
                Collections.sort(itemAppList);
                resortList(Constants.POPAPPLIST, itemAppList);
                totalArray.put(g2id, itemAppList);
            }

            // Apps outside the listed categories, excluding CATEGORY_FILTER, are sorted and stored
            // under key 0.
            List<ItemApp> list = roomDB.itemAppDao().getByFilterOutIds(g2Ids, Constants.CATEGORY_FILTER);
            Collections.sort(list);
            totalArray.put(0, list);

            // The search list joins the categories in g2Ids order, already re-sorted.
            for (int g2id : g2Ids) {
                sortedList.addAll(totalArray.get(g2id));
            }

            ItemProfile itemProfile = roomDB.itemProfileDao().getById(itemProfileId);
            // Mode decides which of the profile's two id lists is edited.
            List<Integer> aidList = isEditBlocked ? itemProfile.getBlockedApps() :
                    itemProfile.getAllowedApps();
            // The DAO takes an int array, so the boxed ids are unboxed one by one.
            Integer[] aidArray = aidList.toArray(new Integer[0]);
            int[] aids = new int[aidList.size()];
            for (int i = 0; i < aidList.size(); i++) {
                aids[i] = aidArray[i];
            }
            blockedList.clear();
            blockedList.addAll(roomDB.itemAppDao().getByAids(aids));
            Collections.sort(blockedList);
            resortList(Constants.POPAPPLIST, blockedList);

            // The baseline selection is built from the apps the DAO returned for those ids.
            for (ItemApp itemApp : blockedList) {
                appIdList.add(itemApp.getAid());
            }
            return null;
        }

        /**
         * Moves apps whose aid is in idList to the front in idList order and leaves the rest in
         * their current order. Example: aids [5, 7, 9] with idList [9, 5]: 9 moves to index 0,
         * giving [9, 5, 7], then 5 is already at index 1, so the result is [9, 5, 7].
         */
        private void resortList(List<Integer> idList, List<ItemApp> itemAppList) {
            int add = 0;
            for (Integer id : idList) {
                for (int j = 0; j < itemAppList.size(); j++) {
                    if (itemAppList.get(j).getAid() == id) {
                        // Removing at j and inserting at add, which is at most j, leaves the
                        // element after j in place, so the scan skips nothing.
                        itemAppList.add(add, itemAppList.remove(j));
                        add++;
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (updateCallBack != null) {
                updateCallBack.callBack(sortedList, blockedList, appIdList, totalArray);
            }
        }
    }

    /**
     * Copies the selection at construction so the request reflects the moment saveChange ran.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {

        private String itemProfileId;
        private boolean isEditBlocked;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private List<Integer> appIdList;

        SyncAsyncTask(String itemProfileId,
                      boolean isEditBlocked,
                      List<Integer> appIdList,
                      AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.isEditBlocked = isEditBlocked;
            this.appIdList = new ArrayList<>(appIdList);
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            if (!CommonUtil.isNetworkAvailable()) {
                // Without a network it returns an internet error before touching the database.
                return APIResult.errorInternet();
            }
            LCRoomDatabase roomDB = LCApplication.getInstance().getDB();
            ItemProfile currProfile = roomDB.itemProfileDao().getById(itemProfileId);
            // The outgoing profile carries only its id and the two app lists. The edited list
            // takes the selection as is, and the other list keeps its current ids minus any
            // selected, so no app ends up in both. Example: allowed [1, 2, 3] with blocked set to
            // [2, 5] leaves allowed as [1, 3].
            ItemProfile itemProfile = new ItemProfile(itemProfileId);
            List<Integer> change = new ArrayList<>();
            if (isEditBlocked) {
                itemProfile.setBlockedApps(appIdList);
                for (int aid : currProfile.getAllowedApps()) {
                    if (!appIdList.contains(aid)) {
                        change.add(aid);
                    }
                }
                itemProfile.setAllowedApps(change);
            } else {
                itemProfile.setAllowedApps(appIdList);
                for (int aid : currProfile.getBlockedApps()) {
                    if (!appIdList.contains(aid)) {
                        change.add(aid);
                    }
                }
                itemProfile.setBlockedApps(change);
            }
            // A box id from shared preferences is needed; without one an errorBox result is
            // returned and nothing is sent.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                APIResult apiResult = APIService.patchProfile(boxId, itemProfile, null);
                // Room is updated only after the server accepts the patch, so a failed call leaves
                // the local profile unchanged.
                if (apiResult.isSuccess()) {
                    currProfile.setBlockedApps(itemProfile.getBlockedApps());
                    currProfile.setAllowedApps(itemProfile.getAllowedApps());
                    roomDB.itemProfileDao().update(currProfile);
                }
                return apiResult;
            }
            return APIResult.errorBox(boxId);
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
