/*
 * Lists the stored guest networks and opens GuestNetworkAddFragment, either with a tapped entry to
 * edit it or with null from the add row to create one. updateView loads all guest rows on a
 * background task and swaps them into the adapter. setSyncType selects the portal sync in
 * BaseFragment, and the page always shows what the database holds when updateView runs.
 */
package cn.com.velrilor.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.item.ItemGuest;
import cn.com.velrilor.service.AsyncTaskCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Guest networks of the portal, read from the guest table that the portal sync fills
 */
public class GuestNetworkFragment extends BaseFragment {

    /**
     * These fields are set by ButterKnife.bind in onCreateView, so they are null before that call.
     */
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.rl_has_guest)
    RelativeLayout rlHasGuest;
    @BindView(R.id.tv_no_guest)
    TextView tvNoGuest;
    @BindView(R.id.rl_add)
    RelativeLayout rlAdd;

    private ContentAdapter contentAdapter;
    private UpdateAsyncTask updateAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_network, container, false);
        // Binding must come before onViewCreated, which uses rvContent and srlRefresh.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.guest_network);
        setSyncType(SYNC_TYPE.SYNC_PORTAL);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        // A touch listener stands in for per-row click listeners; position indexes the adapter's
        // current list, so that list must match what is drawn.
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) { // Edit the guest network
                // The tapped ItemGuest object itself is passed on, taken from the list last set by
                // updateView.
                forwardPage(GuestNetworkAddFragment.newInstance(contentAdapter.itemGuestList.get(position)), true);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // Pull-to-refresh asks BaseFragment to refresh and hides the spinner at once; new rows
        // appear when updateView later fills the adapter.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // A cancelled task never reaches onPostExecute, so the callback cannot touch views of a
        // stopped page.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    @Override
    protected void updateView() {
        // Each call starts a new task; the field keeps only the latest, which is the one onStop
        // cancels.
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<List<ItemGuest>>() {
            @Override
            public void callBack(List<ItemGuest> itemGuestList, Object... objects) {
                // The database list is used directly, without a copy; an empty list hides the list
                // block and shows the no-guest text, and any rows do the reverse.
                contentAdapter.itemGuestList = itemGuestList;
                contentAdapter.notifyDataSetChanged();
                rlHasGuest.setVisibility(itemGuestList.isEmpty() ? View.GONE : View.VISIBLE);
                tvNoGuest.setVisibility(itemGuestList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // The list and the add row are switched together.
        rvContent.setEnabled(enabled);
        rlAdd.setEnabled(enabled);
    }

    @OnClick(R.id.rl_add)
    public void onClick() { // Add a guest network
        forwardPage(GuestNetworkAddFragment.newInstance(null), true);
    }

    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        /**
         * Starts empty, so getItemCount is 0 before the first load.
         */
        private List<ItemGuest> itemGuestList = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_guest_network, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tvName.setText(itemGuestList.get(position).getName());
            holder.tvDesc.setText(itemGuestList.get(position).getSecurity());
        }

        @Override
        public int getItemCount() {
            return itemGuestList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvDesc;

            ViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tv_name);
                tvDesc = view.findViewById(R.id.tv_desc);
            }
        }
    }

    /**
     * Get guest network list from db
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, List<ItemGuest>> {
        private AsyncTaskCallBack<List<ItemGuest>> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<List<ItemGuest>> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected List<ItemGuest> doInBackground(Void... voids) {
            // Reads every guest row on a background thread; onPostExecute delivers the list on the
            // main thread.
            return LCApplication.getInstance().getDB().itemGuestDao().getAll();
        }

        @Override
        protected void onPostExecute(List<ItemGuest> itemGuestList) {
            super.onPostExecute(itemGuestList);

            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemGuestList);
            }
        }
    }
}
