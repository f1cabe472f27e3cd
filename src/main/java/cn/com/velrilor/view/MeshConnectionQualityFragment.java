/*
 * Draws up to three mesh portals and the links between them, coloured by link quality.
 * syncViewData resets the page to a checking state, animates a progress bar to 90, and starts
 * UpdateAsyncTask to fetch the mesh topology for the stored box id. The task's callback completes
 * the bar and either calls updateView or reports the error with a retry. updateView puts the root
 * node first and fills each portal card. It then works out each satellite's upstream node and
 * shows the matching line, with a label from getQuality and a colour from getQualityColor. The
 * task field is shared with onStop, which cancels it.
 */
package cn.com.velrilor.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemMesh;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.daasuu.ahp.AnimateHorizontalProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Mesh connection quality: the portals of the mesh (root first) and the quality of each link
 * between a satellite and its upstream node
 */
public class MeshConnectionQualityFragment extends BaseFragment {

    @BindView(R.id.b_cancel)
    Button bCancel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.iv_line_12)
    ImageView ivLine12;
    @BindView(R.id.iv_line_13)
    ImageView ivLine13;
    @BindView(R.id.iv_line_23)
    ImageView ivLine23;
    @BindView(R.id.tv_line_12)
    TextView tvLine12;
    @BindView(R.id.tv_line_23)
    TextView tvLine23;
    @BindView(R.id.tv_line_13)
    TextView tvLine13;
    @BindView(R.id.progress)
    AnimateHorizontalProgressBar progress;
    @BindView(R.id.layout_portal1)
    View vPortal1;
    @BindView(R.id.layout_portal2)
    View vPortal2;
    @BindView(R.id.layout_portal3)
    View vPortal3;

    /**
     * A wireless link at or above this RSSI (dBm) is good, at or above RSSI_FAIR fair, below it
     * weak
     */
    static final int RSSI_GOOD = -65;
    static final int RSSI_FAIR = -75;

    /**
     * The satellite count from the arguments, 0 when none were given. It only decides whether the
     * third portal shows before data arrives.
     */
    private int satellites;
    private UpdateAsyncTask updateAsyncTask;

    static MeshConnectionQualityFragment newInstance(int satellites) {
        MeshConnectionQualityFragment fragment = new MeshConnectionQualityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Satellites", satellites);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            satellites = bundle.getInt("Satellites");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mesh_connection_quality, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.mesh_connection_quality);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
    }

    @Override
    protected void syncViewData() {
        setViewAlpha(1f);
        setViewEnabled(true);
        // The third portal and its lines show only with two satellites
        vPortal3.setVisibility(satellites >= 2 ? View.VISIBLE : View.GONE);
        // All links start hidden; updateView shows only those with a satellite behind them.
        for (View view : new View[]{ivLine12, tvLine12, ivLine13, tvLine13, ivLine23, tvLine23}) {
            view.setVisibility(View.GONE);
        }
        tvTitle.setText(R.string.mesh_quality_checking);
        tvDesc.setText(null);
        progress.setMaxWithAnim(100);
        // 90 is an interim value while the request runs; the callback moves the bar to 100 on both
        // success and failure.
        progress.setProgressWithAnim(90);
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... objects) {
                progress.setProgressWithAnim(100);
                if (result.isSuccess()) {
                    updateView();
                } else {
                    tvTitle.setText(R.string.mesh_connection_quality);
                    ErrorHandleUtil.handle(activity, result, v -> syncViewData());
                    updateFail();
                }
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateView() {
        // Empty when onStop has already cleared the task.
        List<ItemMesh> itemMeshList = updateAsyncTask != null ? updateAsyncTask.itemMeshList : new ArrayList<>();
        // Root first, then the satellites in the order given: index 0, 1, 2 are portal 1, 2, 3
        List<ItemMesh> nodes = new ArrayList<>();
        for (ItemMesh itemMesh : itemMeshList) {
            // Example: [S1, R, S2] becomes [S1], then [R, S1], then [R, S1, S2]. If several nodes
            // claim to be root, the last of them ends up first.
            nodes.add(itemMesh.isRoot() ? 0 : nodes.size(), itemMesh);
        }
        // The portal cards below cover indices 0 to 2 only.
        nodes = nodes.subList(0, Math.min(nodes.size(), Constants.THRESHOLD_MESH_COUNT));
        View[] portals = {vPortal1, vPortal2, vPortal3};
        boolean isWeak = false;
        for (int i = 0; i < portals.length; i++) {
            // This replaces the satellites-based visibility set in syncViewData with the real node
            // count.
            portals[i].setVisibility(i < nodes.size() ? View.VISIBLE : View.GONE);
            if (i < nodes.size()) {
                ItemMesh itemMesh = nodes.get(i);
                TextView tvName = portals[i].findViewById(R.id.tv_name);
                tvName.setText(getString(i == 0 ? R.string.mesh_quality_root : R.string.mesh_quality_satellite, itemMesh.getAbbr()));
                // An offline portal is drawn at half opacity.
                portals[i].setAlpha(itemMesh.isOnline() ? 1f : 0.5f);
            }
        }
        for (int i = 1; i < nodes.size(); i++) {
            ItemMesh itemMesh = nodes.get(i);
            // The upstream is portal 1 unless it is the other satellite
            int upstream = 0;
            // Only the other satellites are searched. A match on the root, an unknown upstream and
            // a null upstream MAC all leave 0, meaning the root. If several match, the later index
            // wins.
            for (int j = 1; j < nodes.size(); j++) {
                if (j != i && nodes.get(j).getMac().equalsIgnoreCase(itemMesh.getUpstreamMac())) {
                    upstream = j;
                }
            }
            ImageView ivLine = upstream == 0 ? (i == 1 ? ivLine12 : ivLine13) : ivLine23;
            TextView tvLine = upstream == 0 ? (i == 1 ? tvLine12 : tvLine13) : tvLine23;
            int quality = getQuality(itemMesh);
            // One weak or offline link is enough to show the weak description.
            isWeak |= quality == R.string.mesh_quality_weak || quality == R.string.mesh_quality_offline;
            ivLine.setVisibility(View.VISIBLE);
            ivLine.setBackgroundResource(getQualityColor(quality));
            tvLine.setVisibility(View.VISIBLE);
            tvLine.setText(quality);
            tvLine.setTextColor(getResources().getColor(getQualityColor(quality)));
        }
        tvTitle.setText(R.string.mesh_connection_quality);
        tvDesc.setText(isWeak ? R.string.mesh_quality_desc_weak : R.string.mesh_quality_desc_good);
    }

    /**
     * The quality of a satellite's link to its upstream node, as a string resource
     */
    static int getQuality(ItemMesh itemMesh) {
        // Offline is checked first, so an offline wired link still reports offline; a wired link
        // that is online ignores RSSI.
        if (!itemMesh.isOnline()) {
            return R.string.mesh_quality_offline;
        }
        if ("ethernet".equalsIgnoreCase(itemMesh.getMediumType())) {
            return R.string.mesh_quality_wired;
        }
        int rssi;
        try {
            // Example: " -70" trims to -70, which is below -65 but at least -75, so it is fair.
            // -65 is good and -80 is weak.
            rssi = Integer.parseInt(itemMesh.getRssi().trim());
        } catch (Exception e) {
            // A missing or non-numeric RSSI counts as weak; a null from getRssi throws on trim and
            // ends up here too.
            return R.string.mesh_quality_weak;
        }
        return rssi >= RSSI_GOOD ? R.string.mesh_quality_good : (rssi >= RSSI_FAIR ? R.string.mesh_quality_fair : R.string.mesh_quality_weak);
    }

    private static int getQualityColor(int quality) {
        if (quality == R.string.mesh_quality_offline) {
            return R.color.background_disable;
        }
        if (quality == R.string.mesh_quality_weak) {
            return R.color.text_unavailable;
        }
        // Good and wired share the available colour; only fair, weak and offline get their own.
        return quality == R.string.mesh_quality_fair ? R.color.mesh_quality_fair : R.color.text_available;
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    @OnClick(R.id.b_cancel)
    public void onClick() {
        // Cancel leaves the page the same way as the back key.
        activity.onBackPressed();
    }

    /**
     * Get the mesh topology of the box, which also replaces the mesh table
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private List<ItemMesh> itemMeshList = new ArrayList<>();

        UpdateAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }
            APIResult result = APIService.getMeshTopology(boxId);
            if (result.isSuccess()) {
                itemMeshList = APIParser.parseGetMeshTopology(result.getSKSResult());
                // A successful call that yields no nodes is reported as a parsing error with the
                // raw data, so an empty topology never counts as success.
                if (itemMeshList.isEmpty()) {
                    return APIResult.errorParsing(result.getSKSResult().getData());
                }
            }
            // A failed call passes its own result through, with the list left empty.
            return result;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }
}
