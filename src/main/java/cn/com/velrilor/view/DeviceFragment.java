/*
 * Shows the devices stored in the database as a list of icon, name, owning profile and online
 * state, and opens a device's detail page on tap. updateView starts an UpdateAsyncTask that reads
 * every profile into an id-to-name map and then reads all devices. Its callback swaps both into
 * the adapter and redraws. Pull to refresh and other reloads go through the same path, and onStop
 * cancels a task still running.
 */
package cn.com.velrilor.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.MappingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists every device stored for the box, online or offline, as the box sync left them in the
 * device table. A row opens that device's information page.
 */
public class DeviceFragment extends BaseFragment {
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    private ContentAdapter contentAdapter;
    private UpdateAsyncTask updateAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_device_manage);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the adapter's list, so the tapped row's MAC address picks the
                // detail page.
                forwardPage(DeviceInformationFragment.newInstance(contentAdapter.itemDeviceList.get(position).getMac()), true);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            // The indicator is turned off right away instead of waiting for the reload.
            srlRefresh.setRefreshing(false);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (updateAsyncTask != null) {
            // Cancelling stops a late result from touching the list after the page stopped.
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    @Override
    protected void updateView() {
        updateAsyncTask = new UpdateAsyncTask((itemDevices, data) -> {
            // data[0] is the task's map of profile id to name; the cast relies on UpdateAsyncTask
            // passing that map first.
            contentAdapter.profileNameMap = (Map<String, String>) data[0];
            // The list is refilled in place, and the click handler reads positions from this same
            // list, so rows and taps stay in step.
            contentAdapter.itemDeviceList.clear();
            contentAdapter.itemDeviceList.addAll(itemDevices);
            contentAdapter.notifyDataSetChanged();
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        rvContent.setEnabled(enabled);
    }

    /**
     * Reads the device table and the profile names off the main thread.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, List<ItemDevice>> {
        /**
         * Filled in the background and handed over with the devices; every reload makes a new
         * task, and so a new map.
         */
        private Map<String, String> profileNameMap = new HashMap<>();
        private AsyncTaskCallBack<List<ItemDevice>> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<List<ItemDevice>> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected List<ItemDevice> doInBackground(Void... voids) {
            LCRoomDatabase roomDatabase = LCApplication.getInstance().getDB();
            // Profiles are read first so the adapter can look up every device's owner by its pid.
            for (ItemProfile itemProfile : roomDatabase.itemProfileDao().getAll()) {
                profileNameMap.put(itemProfile.getId(), itemProfile.getName());
            }
            return roomDatabase.itemDeviceDao().getAll();
        }

        @Override
        protected void onPostExecute(List<ItemDevice> itemDevices) {
            super.onPostExecute(itemDevices);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemDevices, profileNameMap);
            }
        }
    }

    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        /**
         * updateView only ever replaces its contents; rows and the click handler index into it.
         */
        private List<ItemDevice> itemDeviceList = new ArrayList<>();
        /**
         * updateView replaces it as a whole; it starts empty, so before the first load every owner
         * reads as unassigned.
         */
        private Map<String, String> profileNameMap = new HashMap<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_device, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ItemDevice itemDevice = itemDeviceList.get(position);
            holder.ivIcon.setImageResource(MappingUtil.getDeviceIcon(itemDevice.getShowType(), itemDevice.getModel(), itemDevice.getVendor()));
            // A null or empty shown name falls back to the unknown label.
            holder.tvName.setText(TextUtils.isEmpty(itemDevice.getShowName()) ? context.getString(R.string.gen_unknown) : itemDevice.getShowName());
            // An empty or unknown pid has no owner.
            String owner = profileNameMap.get(itemDevice.getPid());
            holder.tvOwner.setText(owner != null ? owner : context.getString(R.string.gen_unassigned));
            // Online is what the home badge counts: every device not marked offline.
            holder.tvTime.setText(itemDevice.isOffline() ? R.string.device_offline : R.string.device_online);
            // The text and its colour follow the same offline flag.
            holder.tvTime.setTextColor(ContextCompat.getColor(context, itemDevice.isOffline() ? R.color.text_unavailable : R.color.text_available));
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
            @BindView(R.id.tv_owner)
            TextView tvOwner;
            @BindView(R.id.tv_time)
            TextView tvTime;

            ViewHolder(View view) {
                super(view);
                // Fills the four fields from the row through its binding class, which fails on a
                // missing view.
                ButterKnife.bind(this, view);
            }
        }
    }
}
