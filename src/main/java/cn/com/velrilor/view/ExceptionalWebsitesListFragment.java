/*
 * Reads the profile row in the background and shows either its blocked or its allowed list, chosen
 * by the IsBlocked argument. Adding through the floating button or removing through a row's icon
 * starts SyncAsyncTask, which rebuilds both lists, sends them to the box and writes them to the
 * local profile row only on success. syncCallBack then redraws both tab pages through the parent,
 * or only this page. The list is always redrawn from the database, never from what the user typed,
 * and running tasks are cancelled in onStop.
 */
package cn.com.velrilor.view;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemProfileDao;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One page of ExceptionalWebsitesTabFragment: the profile's blocked or allowed websites, with add
 * and remove. A site added to one list leaves the other.
 */
public class ExceptionalWebsitesListFragment extends BaseFragment {

    /**
     * Both come from the arguments set by newInstance and are read again in onCreate, so they
     * survive fragment recreation.
     */
    private String itemProfileId;
    private boolean isBlocked;
    private TextView tvNoWebsite;
    private FloatingActionButton fabAdd;
    private ContentAdapter contentAdapter;
    /**
     * Held so onStop can cancel them; a new call replaces the reference without cancelling the
     * earlier task.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    /**
     * Built once in onCreate and shared by every sync, so each result goes through the same
     * dismiss-and-refresh path.
     */
    private AsyncTaskCallBack<APIResult> syncCallBack;

    /**
     * Use this factory rather than the constructor: onCreate reads the arguments bundle, and the
     * bundle is restored with the fragment.
     */
    static ExceptionalWebsitesListFragment newInstance(String itemProfileId, boolean isBlocked) {
        ExceptionalWebsitesListFragment fragment = new ExceptionalWebsitesListFragment();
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
        syncCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objs) {
                // The progress dialog shown by sync is closed first, whatever the outcome.
                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    // Both pages change when a site moves from one list to the other.
                    if (getParentFragment() instanceof ExceptionalWebsitesTabFragment) {
                        ((ExceptionalWebsitesTabFragment) getParentFragment()).forceUpdateAllPage(isBlocked);
                    } else {
                        // Outside the tab parent, only this page reloads from the database.
                        updateView();
                    }
                } else {
                    // Failures such as no network or no box id go to ErrorHandleUtil; in those
                    // cases the local profile row was left unchanged.
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exceptional_websites_list, container, false);
        tvNoWebsite = view.findViewById(R.id.tv_no_website);
        fabAdd = view.findViewById(R.id.fab_add);
        fabAdd.setOnClickListener(v -> DialogUtil.showInputDialog(activity,
                getString(isBlocked ? R.string.title_exceptional_websites_blocked : R.string.title_exceptional_websites_allowed),
                new String[]{getString(R.string.exceptional_websites_hint)}, null, null, false, new DialogCallBack() {
                    @Override
                    public void callBack(Object... objs) {
                        // objs[0] is the pressed button and objs[1] the text of the single input
                        // field; any button but the positive one is ignored.
                        if ((int) objs[0] != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        // Trimmed and lower-cased with Locale.ROOT, so " Example.COM " becomes
                        // "example.com" whatever the device locale.
                        String website = ((String) objs[1]).trim().toLowerCase(Locale.ROOT);
                        // An empty entry or one with an inner space is refused with a toast; a
                        // site already on this page is ignored silently and no request is sent.
                        if (website.isEmpty() || website.contains(" ")) {
                            Toast.makeText(context, R.string.err_value_invalid, Toast.LENGTH_LONG).show();
                        } else if (!contentAdapter.websiteList.contains(website)) {
                            // A site that sits on the other list is still sent, and SyncAsyncTask
                            // moves it onto this one.
                            sync(website, true);
                        }
                    }
                }));
        RecyclerView rvContent = view.findViewById(R.id.rv_content);
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        SwipeRefreshLayout srlRefresh = view.findViewById(R.id.srl_refresh);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // Refresh goes through the parent, so getParentFragment must be a BaseFragment or the cast
        // fails; the spinner stops at once rather than when data arrives.
        srlRefresh.setOnRefreshListener(() -> {
            ((BaseFragment) getParentFragment()).refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled task never reaches onPostExecute, so its callback cannot touch views after
        // the page stops.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    /**
     * The parent page fetches stale data and then calls updateView; fresh data is shown at once.
     */
    @Override
    protected void syncViewData() {
        // Only data younger than THRESHOLD_LAST_UPDATE_MS, measured from PrefLastUpdateBox, is
        // shown straight away; with no stored time the default 0 makes the age huge, so the page
        // waits for the parent.
        if (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) < Constants.THRESHOLD_LAST_UPDATE_MS) {
            updateView();
        }
    }

    @Override
    protected void updateView() {
        // A null view means onCreateView has not run or the view is gone, and the callback would
        // have no adapter to fill.
        if (getView() == null) {
            return;
        }
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new AsyncTaskCallBack<ItemProfile>() {
            @Override
            public void callBack(ItemProfile itemProfile, Object... objs) {
                // A missing profile row shows as an empty list; the chosen list is copied, so the
                // adapter never holds the profile's own list object.
                contentAdapter.websiteList = itemProfile == null ? new ArrayList<>()
                        : new ArrayList<>(isBlocked ? itemProfile.getBlockedWebs() : itemProfile.getAllowedWebs());
                contentAdapter.notifyDataSetChanged();
                tvNoWebsite.setVisibility(contentAdapter.websiteList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // fabAdd is null until onCreateView has run.
        if (fabAdd != null) {
            fabAdd.setEnabled(enabled);
        }
    }

    private void sync(String website, boolean isAdd) {
        // The dialog stays up until syncCallBack dismisses it.
        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(itemProfileId, isBlocked, website, isAdd, syncCallBack);
        syncAsyncTask.execute();
    }

    private static class UpdateAsyncTask extends AsyncTask<Void, Void, ItemProfile> {
        private String itemProfileId;
        private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;

        UpdateAsyncTask(String itemProfileId, AsyncTaskCallBack<ItemProfile> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected ItemProfile doInBackground(Void... voids) {
            // Reads on a background thread; onPostExecute hands the row, possibly null, back on
            // the main thread.
            return LCApplication.getInstance().getDB().itemProfileDao().getById(itemProfileId);
        }

        @Override
        protected void onPostExecute(ItemProfile itemProfile) {
            super.onPostExecute(itemProfile);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemProfile);
            }
        }
    }

    /**
     * Sends both website lists with one site added or removed, and mirrors them into the profile
     * row once the box took them.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {
        private String itemProfileId;
        private boolean isBlocked;
        private String website;
        private boolean isAdd;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, boolean isBlocked, String website, boolean isAdd, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.isBlocked = isBlocked;
            this.website = website;
            this.isAdd = isAdd;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // Checks run in order, no network and then no stored box id, each returning an error
            // result before the database is read.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }
            ItemProfileDao itemProfileDao = LCApplication.getInstance().getDB().itemProfileDao();
            ItemProfile currProfile = itemProfileDao.getById(itemProfileId);
            // Works on copies of the stored lists, so the database row changes only after the box
            // accepts the request.
            List<String> list = new ArrayList<>(isBlocked ? currProfile.getBlockedWebs() : currProfile.getAllowedWebs());
            List<String> otherList = new ArrayList<>(isBlocked ? currProfile.getAllowedWebs() : currProfile.getBlockedWebs());
            // Removing first keeps the site at most once. Example: blocked [a, b] and adding a
            // gives [b, a], and a also leaves the allowed list; removing b from [a, b] gives [a]
            // and leaves the other list unchanged.
            list.remove(website);
            if (isAdd) {
                list.add(website);
                otherList.remove(website);
            }
            // Both lists are always sent, including the unchanged one, so the request carries the
            // full state of both.
            ItemProfile itemProfile = new ItemProfile(itemProfileId);
            itemProfile.setBlockedWebs(isBlocked ? list : otherList);
            itemProfile.setAllowedWebs(isBlocked ? otherList : list);
            APIResult apiResult = APIService.patchProfile(boxId, itemProfile, null);
            if (apiResult.isSuccess()) {
                // The stored row takes exactly the lists that were sent, so the database matches
                // what the box accepted.
                currProfile.setBlockedWebs(itemProfile.getBlockedWebs());
                currProfile.setAllowedWebs(itemProfile.getAllowedWebs());
                itemProfileDao.update(currProfile);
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

    /**
     * Inner rather than static, because rows call the fragment's sync and inflate with its
     * context.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        private List<String> websiteList = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_exceptional_website, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String website = websiteList.get(position);
            holder.tvName.setText(website);
            // The listener is reset on every bind, so a recycled row removes the site it shows
            // now, not the one it showed before.
            holder.ivRemove.setOnClickListener(v -> sync(website, false));
        }

        @Override
        public int getItemCount() {
            return websiteList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            View ivRemove;

            ViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tv_name);
                ivRemove = view.findViewById(R.id.iv_remove);
            }
        }
    }
}
