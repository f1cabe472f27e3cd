/*
 * Shows the router's WAN type and a list of VPN entries, with pull-to-refresh and taps that open
 * VPNSettingsFragment to edit a row or add a new one. syncViewData starts an UpdateAsyncTask that
 * first reads the WAN type. The task then refreshes VPN data from the cloud only when the stored
 * PrefLastUpdateVPN time is old enough, and always loads the list from the local itemVPNDao table.
 * The callback writes the WAN text in every case, then either calls updateView, which copies the
 * task's list into ContentAdapter, or reports the error with a retry. The task reference is shared
 * by syncViewData, updateView and onStop, which cancels it.
 */
package cn.com.velrilor.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import cn.com.velrilor.item.ItemVPN;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Internet page: the router's WAN type and the VPN list, with the way to add or edit a VPN. It
 * does not need the portal online, since the WAN type comes from the router's local web.
 */
public class InternetFragment extends BaseFragment {

    @BindView(R.id.tv_wan_value)
    TextView tvWanValue;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.rl_has_vpn)
    RelativeLayout rlHasVpn;
    @BindView(R.id.tv_vpn)
    TextView tvVpn;
    @BindView(R.id.tv_no_vpn)
    TextView tvNoVpn;
    @BindView(R.id.rl_add)
    RelativeLayout rlAdd;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    private ContentAdapter contentAdapter;
    private UpdateAsyncTask updateAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_internet, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_internet);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        // The list sits inside a ScrollView, so it scrolls with the page instead of on its own.
        rvContent.setNestedScrollingEnabled(false);
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) { // Edit or delete the VPN
                // position indexes the adapter's current list, the one updateView last assigned.
                forwardPage(VPNSettingsFragment.newInstance(contentAdapter.itemVPNList.get(position)), true);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        srlRefresh.setEnabled(true);
        // Giving the same colour four times makes the spinner a single colour.
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            // Without the mark the VPN list is fetched again
            SharedPrefUtil.removeSharedPref("PrefLastUpdateVPN");
            syncViewData();
            // The swipe spinner stops at once; the progress dialog opened by syncViewData shows
            // the wait instead.
            srlRefresh.setRefreshing(false);
        });
        // Refresh is allowed only at the top of the scroll, so dragging down inside the page
        // scrolls it instead of reloading.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    public void onStop() {
        super.onStop();

        if (updateAsyncTask != null) {
            // A cancelled task skips onPostExecute, so no view work follows a stop.
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    @Override
    protected void syncViewData() {
        setViewAlpha(1f);
        setViewEnabled(true);
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... objects) {
                DialogUtil.dismiss();
                // objects[0] is the proto passed by the task. It is null when the network is
                // missing or the WAN read failed, and then "-" is shown. The WAN text is set even
                // on an error result, because the WAN read happens before the VPN steps can fail.
                String proto = (String) objects[0];
                tvWanValue.setText(TextUtils.isEmpty(proto) ? "-" : proto.toUpperCase(Locale.ROOT));
                if (result.isSuccess()) {
                    updateView();
                } else {
                    ErrorHandleUtil.handle(activity, result, v -> syncViewData());
                    updateFail();
                }
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateView() {
        // If onStop has already cleared the task, an empty list is shown.
        List<ItemVPN> itemVPNList = updateAsyncTask != null ? updateAsyncTask.itemVPNList : new ArrayList<>();
        contentAdapter.itemVPNList = itemVPNList;
        contentAdapter.notifyDataSetChanged();
        // Exactly one of the VPN list block and the no-VPN text is visible.
        rlHasVpn.setVisibility(itemVPNList.isEmpty() ? View.GONE : View.VISIBLE);
        tvNoVpn.setVisibility(itemVPNList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        rvContent.setEnabled(enabled);
        rlAdd.setEnabled(enabled);
    }

    @OnClick(R.id.rl_add)
    public void onClick() { // Add a VPN
        forwardPage(VPNSettingsFragment.newInstance(null), true);
    }

    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        /**
         * updateView replaces this list as a whole rather than changing it.
         */
        private List<ItemVPN> itemVPNList = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_vpn, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ItemVPN itemVPN = itemVPNList.get(position);
            holder.tvName.setText(itemVPN.getName());
            holder.tvDesc.setText(itemVPN.getServer());
            holder.tvStatus.setText(itemVPN.isEnable() ? R.string.vpn_enabled : R.string.vpn_disabled);
        }

        @Override
        public int getItemCount() {
            return itemVPNList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvDesc;
            TextView tvStatus;

            ViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tv_name);
                tvDesc = view.findViewById(R.id.tv_desc);
                tvStatus = view.findViewById(R.id.tv_status);
            }
        }
    }

    /**
     * Reads the WAN type from the router, and the VPN list from the cloud once its mark is 5
     * minutes old (from the local table otherwise)
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        /**
         * Stays null unless the WAN read succeeds; a failed WAN read does not stop the VPN steps.
         */
        private String proto;
        private List<ItemVPN> itemVPNList = new ArrayList<>();

        UpdateAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            APIResult wanResult = APIService.getWanSettings();
            if (wanResult.isSuccess()) {
                proto = APIParser.parseGetWanSettings(wanResult);
            }
            // Without a box id the VPN steps cannot run, but the WAN type read above is still
            // delivered.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }
            // The stored time defaults to 0, so the first run always queries the cloud. Because
            // the test is >=, a gap exactly equal to the threshold also queries. The refresh
            // listener removes this key to force a query.
            if ((System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateVPN", 0L)) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
                APIResult result = APIService.queryVPN(boxId);
                if (!result.isSuccess()) {
                    return result;
                }
                // A parse failure returns before the time is stored, so the next sync queries the
                // cloud again.
                if (APIParser.parseQueryVPN(result.getSKSResult()) == null) {
                    return APIResult.errorParsing(result.getSKSResult().getData());
                }
                SharedPrefUtil.putSharedPref("PrefLastUpdateVPN", System.currentTimeMillis());
            }
            // The list always comes from the local table, even right after a cloud query. A cloud
            // failure returns before reaching this line, so no list is delivered.
            itemVPNList = LCApplication.getInstance().getDB().itemVPNDao().getAll();
            return APIResult.success();
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            if (asyncTaskCallBack != null) {
                // proto travels as the first extra argument, which syncViewData's callback reads
                // as objects[0].
                asyncTaskCallBack.callBack(apiResult, proto);
            }
        }
    }
}
