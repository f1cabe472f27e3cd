/*
 * Shows a checklist of content categories for a profile and keeps the checked ones in blockedList,
 * where a category's id is its row position. updateView loads the profile and its photo in
 * UpdateAsyncTask and seeds both blockedList and the oriList snapshot. Row taps then edit
 * blockedList and, for an existing profile, compare it with oriList to show or hide Apply. Apply
 * runs saveChange, which sends a copy of the list through SyncAsyncTask and leaves the page on
 * success. In the create flow the list goes into the temporary profile JSON instead, with no
 * network call, and onStop cancels any task still running.
 */
package cn.com.velrilor.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import cn.com.velrilor.item.ItemAvatar;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The content categories (R.array.category_name, index = category id) with the blocked ones
 * checked. An existing profile saves its choice with Apply; the create flow keeps it in the
 * temporary profile and goes on to the bedtime page.
 */
public class ContentFilterFragment extends BaseFragment {

    @BindView(R.id.iv_profile)
    RoundedImageView ivProfile;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.rv_blocked)
    RecyclerView rvBlocked;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_pre)
    TextView tvPre;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.cl_action)
    ConstraintLayout clAction;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    private String itemProfileId;
    private boolean isForCreate;
    /**
     * Category ids, which are indexes into R.array.category_name, currently checked; row taps
     * toggle this list in place.
     */
    private List<Integer> blockedList = new ArrayList<>();
    /**
     * The ids as last loaded, used only to decide whether Apply is offered.
     */
    private List<Integer> oriList = new ArrayList<>();
    private ContentAdapter contentAdapter;
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    /**
     * Built once the view exists and handed to setApplyView whenever Apply is shown, so a failed
     * save can offer the same action again.
     */
    private View.OnClickListener applyListener;

    /**
     * Pass null to open the create flow, or an existing profile id to edit its filter.
     */
    static ContentFilterFragment newInstance(String itemProfileId) {
        ContentFilterFragment fragment = new ContentFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemProfileId = bundle.getString("ItemProfileId");
        }
        // Both a missing and an empty id select the create flow, the same test UpdateAsyncTask
        // uses to pick its data source.
        isForCreate = TextUtils.isEmpty(itemProfileId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_filter, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, isForCreate ? R.string.title_profile_create_content_filter : R.string.profile_smart_content_filter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentAdapter = new ContentAdapter();
        rvBlocked.setAdapter(contentAdapter);
        rvBlocked.setLayoutManager(new LinearLayoutManager(context));
        // The list lays out all its rows inside the ScrollView and scrolls with it rather than on
        // its own.
        rvBlocked.setNestedScrollingEnabled(false);
        // The back and next buttons belong only to the create flow; an existing profile saves
        // through Apply.
        clAction.setVisibility(isForCreate ? View.VISIBLE : View.GONE);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull to refresh is allowed only at the top of the scroll view, so dragging down inside
        // scrolled content scrolls instead of reloading.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
        applyListener = v -> saveChange();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling keeps a late result from reaching the views of a stopped page; after cancel,
        // AsyncTask runs onCancelled rather than onPostExecute.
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
                // The dialog is dismissed first, whatever the result.
                DialogUtil.dismiss();
                // A null profile ends in updateFail without touching the list.
                if (itemProfile == null) {
                    updateFail();
                    return;
                }
                // The copies keep taps from changing the loaded profile object and keep oriList
                // apart from the list being edited.
                blockedList = new ArrayList<>(itemProfile.getBlockedCategories());
                oriList = new ArrayList<>(blockedList);
                // Freshly loaded data equals the snapshot, so Apply is hidden.
                setApplyView(false, null);
                contentAdapter.notifyDataSetChanged();
                // objs[0] is the task's photo, or null when none could be read, in which case the
                // default picture is shown.
                if (objs[0] instanceof Bitmap) {
                    ivProfile.setImageBitmap((Bitmap) objs[0]);
                } else {
                    ivProfile.setImageResource(R.mipmap.ic_profile_default);
                }
                tvDesc.setText(CommonUtil.getBoldOfKeyword(getString(R.string.content_filter_desc, itemProfile.getName()), itemProfile.getName()));
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        rvBlocked.setEnabled(enabled);
        tvPost.setEnabled(enabled);
    }

    @OnClick({R.id.tv_pre, R.id.tv_post})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pre:
                // Restores the title of the device step before going back to it.
                setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_device);
                activity.onBackPressed();
                break;
            case R.id.tv_post:
                // The choice travels on in the temporary profile; nothing is sent yet.
                ItemProfile itemProfile = new Gson().fromJson(SharedPrefUtil.getSharedPref("PrefTempProfileItem", null), ItemProfile.class);
                // A copy, so later taps on this page no longer change what was stored.
                itemProfile.setBlockedCategories(new ArrayList<>(blockedList));
                SharedPrefUtil.putSharedPref("PrefTempProfileItem", new Gson().toJson(itemProfile));
                forwardPage(BedtimeFragment.newInstance(null), false);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isForCreate) {
            setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_device);
        } else {
            // Hides Apply before leaving so it does not stay shown for the page underneath.
            setApplyView(false, null);
        }
        return super.onBackPressed();
    }

    private void saveChange() {
        // Hiding Apply while the request runs stops a second tap from sending it again.
        setApplyView(false, null);
        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(itemProfileId, blockedList, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objs) {
                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    // Success leaves the page; the task has already updated the local row.
                    activity.onBackPressed();
                } else {
                    // On failure the user's choice is kept and Apply is offered again.
                    setApplyView(true, applyListener);
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        });
        syncAsyncTask.execute();
    }

    /**
     * Reads the profile (the temporary one in the create flow) and its photo.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, ItemProfile> {
        private String itemProfileId;
        private Bitmap bitmap;
        private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;

        UpdateAsyncTask(String itemProfileId, AsyncTaskCallBack<ItemProfile> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected ItemProfile doInBackground(Void... voids) {
            boolean isForCreate = TextUtils.isEmpty(itemProfileId);
            try {
                // The create flow reads the photo taken earlier from the temporary file, while an
                // existing profile uses its stored avatar. A missing file leaves no photo rather
                // than failing the load.
                bitmap = isForCreate ? CommonUtil.decodeBitmap(CommonUtil.getPhotoTempFile(), null)
                        : ItemAvatar.getBitmap(itemProfileId);
            } catch (FileNotFoundException e) {
                bitmap = null;
            }
            // The create flow reads the profile from the temporary JSON preference; an existing
            // profile reads its database row.
            return isForCreate ? new Gson().fromJson(SharedPrefUtil.getSharedPref("PrefTempProfileItem", null), ItemProfile.class)
                    : LCApplication.getInstance().getDB().itemProfileDao().getById(itemProfileId);
        }

        @Override
        protected void onPostExecute(ItemProfile itemProfile) {
            super.onPostExecute(itemProfile);
            if (asyncTaskCallBack != null) {
                // The photo rides along as the first extra value of the callback.
                asyncTaskCallBack.callBack(itemProfile, bitmap);
            }
        }
    }

    /**
     * Sends the blocked categories and mirrors them into the profile row once the box took them.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {
        private String itemProfileId;
        private List<Integer> blockedList;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, List<Integer> blockedList, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            // Copied at construction, so taps made while the request runs do not change what is
            // sent.
            this.blockedList = new ArrayList<>(blockedList);
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // Checks run in order, network and then a stored box id; either failure returns its
            // error without sending anything.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }
            // The profile that is sent holds only the id and the blocked categories.
            ItemProfile itemProfile = new ItemProfile(itemProfileId);
            itemProfile.setBlockedCategories(blockedList);
            APIResult apiResult = APIService.patchProfile(boxId, itemProfile, null);
            // The database row changes only after the box accepted the list, so a failed request
            // leaves the stored categories as they were.
            if (apiResult.isSuccess()) {
                ItemProfile currProfile = LCApplication.getInstance().getDB().itemProfileDao().getById(itemProfileId);
                currProfile.setBlockedCategories(blockedList);
                LCApplication.getInstance().getDB().itemProfileDao().update(currProfile);
            }
            return apiResult;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }

    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        /**
         * Read once when the adapter is created; the array's length fixes the number of rows.
         */
        private String[] categoryNames = context.getResources().getStringArray(R.array.category_name);

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_content_filter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.tvName.setText(categoryNames[position]);
            // position doubles as the category id, so the same index links the name and the
            // checkbox.
            holder.cbChoose.setChecked(blockedList.contains(position));
            holder.itemView.setOnClickListener(v -> {
                if (blockedList.contains(position)) {
                    // Passing an Integer removes that value; remove(position) with an int would
                    // drop the element at that index instead.
                    blockedList.remove(Integer.valueOf(position));
                } else {
                    blockedList.add(position);
                }
                holder.cbChoose.setChecked(blockedList.contains(position));
                // Apply is offered for an existing profile while the choice differs from the
                // stored one.
                if (!isForCreate) {
                    // Compares as sets, so order does not matter: with oriList [2, 5], unchecking
                    // 2 gives [5], and checking it again gives [5, 2], which counts as unchanged
                    // and hides Apply.
                    boolean isChanged = !blockedList.containsAll(oriList) || !oriList.containsAll(blockedList);
                    setApplyView(isChanged, isChanged ? applyListener : null);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryNames.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            CheckBox cbChoose;

            ViewHolder(View view) {
                super(view);
                // The row views are found directly by id rather than through a binding.
                tvName = view.findViewById(R.id.tv_name);
                cbChoose = view.findViewById(R.id.cb_choose);
            }
        }
    }
}
