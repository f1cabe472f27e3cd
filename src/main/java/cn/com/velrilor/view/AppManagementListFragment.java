/*
 * The profile id and the mode come from the arguments. updateView starts a background task that
 * reads the profile's app ids from the database and loads and sorts the matching apps. Its
 * callback then replaces the adapter's list. The pull-to-refresh gesture and syncViewData both
 * defer to the parent page's box sync. onStop cancels any running load so that its callback does
 * not touch the views.
 */
package cn.com.velrilor.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemApp;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.MappingUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of AppManagementTabFragment: the profile's blocked or allowed apps. The parent page
 * syncs the box and passes updateView on; the edit button opens AppManagementEditFragment.
 */
public class AppManagementListFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate, and null if none were given.
     */
    private String itemProfileId;
    /**
     * Selects the blocked list when true and the allowed list when false; it defaults to false
     * without arguments.
     */
    private boolean isBlocked;
    private TextView tvNoApp;
    private FloatingActionButton fabEdit;
    private ContentAdapter contentAdapter;
    /**
     * Holds only the latest load, so that onStop can cancel it.
     */
    private UpdateAsyncTask updateAsyncTask;

    /**
     * The values travel as fragment arguments, so they are restored when the system recreates the
     * fragment.
     */
    static AppManagementListFragment newInstance(String itemProfileId, boolean isBlocked) {
        AppManagementListFragment fragment = new AppManagementListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ItemProfileId", itemProfileId);
        bundle.putBoolean("IsBlocked", isBlocked);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemProfileId = bundle.getString("ItemProfileId");
            isBlocked = bundle.getBoolean("IsBlocked");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_management_list, container, false);
        tvNoApp = view.findViewById(R.id.tv_no_app);
        fabEdit = view.findViewById(R.id.fab_edit);
        // The edit page opens with the same profile and mode as this list.
        fabEdit.setOnClickListener(v -> forwardPage(AppManagementEditFragment.newInstance(itemProfileId, isBlocked), true));
        RecyclerView rvContent = view.findViewById(R.id.rv_content);
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        SwipeRefreshLayout srlRefresh = view.findViewById(R.id.srl_refresh);
        // The same colour is given four times, so the spinner does not cycle through colours.
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The parent page owns the box sync, so a pull asks it to refresh both pages.
        srlRefresh.setOnRefreshListener(() -> {
            ((BaseFragment) getParentFragment()).refreshViewData();
            // The spinner stops at once; this page does not wait for the parent's sync to finish.
            srlRefresh.setRefreshing(false);
        });
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (updateAsyncTask != null) {
            // A task cancelled this way does not run onPostExecute, so its callback never reaches
            // views after the page has stopped.
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    /**
     * The parent page fetches stale data and then calls updateView; fresh data is shown at once.
     */
    @Override
    protected void syncViewData() {
        // A box synced less than the threshold ago is shown directly. At exactly the threshold or
        // later, the parent syncs first and calls updateView afterwards.
        if (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) < Constants.THRESHOLD_LAST_UPDATE_MS) {
            updateView();
        }
    }

    @Override
    protected void updateView() {
        // The parent may pass the update on before the pager has made this page's view.
        if (getView() == null) {
            return;
        }
        // Each call starts a new task and keeps only the newest one in updateAsyncTask.
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, isBlocked, new AsyncTaskCallBack<List<ItemApp>>() {
            @Override
            public void callBack(List<ItemApp> itemAppList, Object... objs) {
                // The whole list is replaced and every row redrawn; no per-item diff is done.
                contentAdapter.itemAppList = itemAppList;
                contentAdapter.notifyDataSetChanged();
                // An empty result, including one caused by a missing profile, shows the "no app"
                // text.
                tvNoApp.setVisibility(itemAppList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // Null before onCreateView, so the parent may call this before the view exists.
        if (fabEdit != null) {
            fabEdit.setEnabled(enabled);
        }
    }

    /**
     * Static, so only the callback links it to the fragment.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, List<ItemApp>> {
        private String itemProfileId;
        private boolean isBlocked;
        private AsyncTaskCallBack<List<ItemApp>> asyncTaskCallBack;

        UpdateAsyncTask(String itemProfileId, boolean isBlocked, AsyncTaskCallBack<List<ItemApp>> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.isBlocked = isBlocked;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected List<ItemApp> doInBackground(Void... voids) {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            ItemProfile itemProfile = db.itemProfileDao().getById(itemProfileId);
            if (itemProfile == null) {
                // A profile missing from the table gives an empty list rather than null, so the
                // callback's isEmpty check is safe.
                return new ArrayList<>();
            }
            List<Integer> aidList = isBlocked ? itemProfile.getBlockedApps() : itemProfile.getAllowedApps();
            // The DAO takes an int array, so the Integer list is unboxed one element at a time.
            int[] aids = new int[aidList.size()];
            for (int i = 0; i < aids.length; i++) {
                aids[i] = aidList.get(i);
            }
            List<ItemApp> itemAppList = db.itemAppDao().getByAids(aids);
            // The list is sorted by ItemApp's natural order, and the order the DAO returned is not
            // relied on.
            Collections.sort(itemAppList);
            return itemAppList;
        }

        @Override
        protected void onPostExecute(List<ItemApp> itemAppList) {
            super.onPostExecute(itemAppList);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemAppList);
            }
        }
    }

    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        /**
         * Empty until the first load, so the list shows no rows before then.
         */
        private List<ItemApp> itemAppList = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The edit page's row layout is reused here; the ViewHolder hides its checkbox.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_app_edit, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ItemApp itemApp = itemAppList.get(position);
            try {
                holder.ivIcon.setImageBitmap(ItemApp.getBitmap(itemApp.getAid()));
            } catch (FileNotFoundException e) {
                // Clears the icon when no file exists, so a recycled row does not keep another
                // app's image.
                holder.ivIcon.setImageDrawable(null);
            }
            holder.tvName.setText(itemApp.getShowName());
            // The category label is looked up from the app's g2id.
            holder.tvCategory.setText(MappingUtil.getCategoryName(context, itemApp.getG2id()));
        }

        @Override
        public int getItemCount() {
            return itemAppList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvCategory;

            ViewHolder(View view) {
                super(view);
                ivIcon = view.findViewById(R.id.iv_icon);
                tvName = view.findViewById(R.id.tv_name);
                tvCategory = view.findViewById(R.id.tv_category);
                // The list only shows; choosing is done on the edit page.
                view.findViewById(R.id.cb_choose).setVisibility(View.GONE);
            }
        }
    }
}
