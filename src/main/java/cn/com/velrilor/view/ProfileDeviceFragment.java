/*
 * Shows the devices assigned to one profile, read from the local database off the main thread. The
 * profile id travels in the fragment arguments, is read in onCreate, and is passed both to the
 * load task and to the manage page. updateView shows a progress dialog and starts an
 * UpdateAsyncTask. Its callback refills the adapter's list and shows the empty text when nothing
 * is found. onStop cancels a task that is still running.
 */
package cn.com.velrilor.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.MappingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of one profile. A row opens the device's details; "manage" opens the page that
 * assigns devices to this profile.
 */
public class ProfileDeviceFragment extends BaseFragment {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.tv_no_device)
    TextView tvNoDevice;
    @BindView(R.id.tv_manage)
    TextView tvManage;

    /**
     * Null when the fragment was created without arguments; it is then passed on unchanged to the
     * query and to the manage page.
     */
    private String itemProfileId;
    private ContentAdapter contentAdapter;
    private UpdateAsyncTask updateAsyncTask;

    /**
     * The argument key must match the one read in onCreate.
     */
    static ProfileDeviceFragment newInstance(String itemProfileId) {
        ProfileDeviceFragment fragment = new ProfileDeviceFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemProfileId = getArguments().getString("ItemProfileId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_device, container, false);
        // Fields annotated with BindView stay null until this runs, and onViewCreated relies on
        // them.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.profile_devices);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts empty; its list is filled only by the updateView callback.
        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes itemDeviceList, the same list the adapter draws rows from in
                // order. The device's MAC is what identifies it on the details page.
                forwardPage(DeviceInformationFragment.newInstance(contentAdapter.itemDeviceList.get(position).getMac()), true);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The swipe spinner is stopped as soon as the reload is requested, not when the data
        // arrives.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
    }

    @Override
    protected void updateView() {
        // The dialog is dismissed only from the callback, after the list has been replaced.
        DialogUtil.showProgressDialog(activity);
        // Each call replaces updateAsyncTask, so onStop can cancel only the latest task.
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new AsyncTaskCallBack<List<ItemDevice>>() {
            @Override
            public void callBack(List<ItemDevice> result, Object... obj) {
                // Clearing and adding keeps the same list object that the adapter and the click
                // listener both read.
                contentAdapter.itemDeviceList.clear();
                contentAdapter.itemDeviceList.addAll(result);
                contentAdapter.notifyDataSetChanged();
                // For example, a profile with no devices yet gives an empty result, which shows
                // the no-device text.
                tvNoDevice.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        tvManage.setEnabled(enabled);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (updateAsyncTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so the callback cannot touch views
            // after the fragment has stopped.
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    @OnClick(R.id.tv_manage)
    public void onClick(View view) {
        forwardPage(ProfileDeviceEditFragment.newInstance(itemProfileId), true);
    }

    /**
     * Static, so it holds no implicit reference to the fragment; only the callback passed in
     * reaches back to it.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, List<ItemDevice>> {
        private String itemProfileId;
        private AsyncTaskCallBack<List<ItemDevice>> asyncTaskCallBack;

        UpdateAsyncTask(String itemProfileId, AsyncTaskCallBack<List<ItemDevice>> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected List<ItemDevice> doInBackground(Void... voids) {
            // Runs on a background thread and queries the devices by the profile id given at
            // construction.
            return LCApplication.getInstance().getDB().itemDeviceDao().getByPid(itemProfileId);
        }

        @Override
        protected void onPostExecute(List<ItemDevice> itemDeviceList) {
            super.onPostExecute(itemDeviceList);
            // The callback is null-checked, and the result is passed without extra arguments.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemDeviceList);
            }
        }
    }

    /**
     * Rows use the device row of the assign page, without its check box.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

        /**
         * Final, so the click listener and the adapter always read the same list object.
         */
        private final List<ItemDevice> itemDeviceList = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_device_edit, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ItemDevice itemDevice = itemDeviceList.get(position);
            // The icon is chosen from show type, model and vendor together.
            holder.ivIcon.setImageResource(MappingUtil.getDeviceIcon(itemDevice.getShowType(), itemDevice.getModel(), itemDevice.getVendor()));
            // An empty or null show name falls back to the generic unknown label.
            holder.tvName.setText(TextUtils.isEmpty(itemDevice.getShowName()) ? context.getString(R.string.gen_unknown) : itemDevice.getShowName());
            // The text and the colour both follow isOffline. An offline device therefore shows the
            // offline label in the unavailable colour.
            holder.tvStatus.setText(itemDevice.isOffline() ? R.string.device_offline : R.string.device_online);
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, itemDevice.isOffline() ? R.color.text_unavailable : R.color.text_available));
        }

        @Override
        public int getItemCount() {
            return itemDeviceList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_status)
            TextView tvStatus;
            @BindView(R.id.cb_choose)
            CheckBox cbChoose;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The shared row layout carries a check box for the assign page. It is hidden here
                // because this list only displays and opens devices.
                cbChoose.setVisibility(View.GONE);
            }
        }
    }
}
