/*
 * Shows the network settings screen, where the user can restart the current network, delete it, or
 * remove up to two mesh nodes, each after a confirm dialog. updateView reads the stored network's
 * AP list from the local database on a background task, then fills the node buttons with the
 * non-master APs. It enables restart only when ItemPortal reports online. Each action runs on
 * SyncAsyncTask, which reads the network id from the "PrefNetworkId" preference, calls APIService
 * and updates the local database on success. It then hands the result to a main-thread callback
 * that changes the bindings, refreshes the screen or reports an error. onStop shares the two task
 * fields and cancels them.
 */
package cn.com.velrilor.view;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemNetworkDao;
import cn.com.velrilor.item.ItemAP;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsFragment extends BaseFragment {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.b_restart)
    TextView bRestart;

    @BindView(R.id.b_remove)
    Button bRemove;

    @BindView(R.id.b_node1)
    Button bNode1;

    @BindView(R.id.b_node2)
    Button bNode2;

    @BindView(R.id.ll_node2)
    LinearLayout llNode2;

    @BindView(R.id.cl_mesh)
    ConstraintLayout clMesh;

    /**
     * The running AP-list load; updateView replaces it each time it is called, and onStop cancels
     * it and clears the field.
     */
    private UpdateAsyncTask updateAsyncTask;
    /**
     * The last started action task. Each new action overwrites it, and onStop reads its action so
     * that a running delete is not cancelled.
     */
    private SyncAsyncTask syncAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);

        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_network_settings);
        setSyncType(SYNC_TYPE.SYNC_PORTAL);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restart starts disabled and grey until updateView sees an online portal, so a tap before
        // the data is ready does nothing.
        bRestart.setEnabled(false);
        bRestart.setTextColor(ContextCompat.getColor(context, R.color.text_desc));
        srlRefresh.setEnabled(true);
        // The same colour is given for all four slots, so the spinner shows a single colour.
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The spinner is hidden as soon as refreshViewData returns rather than when new data
        // arrives, so it shows only briefly during the gesture.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is allowed only while the scroll view is at its top (scrollY == 0);
        // otherwise a downward swipe inside scrolled content would start a refresh instead of
        // scrolling up.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));

    }

    @Override
    public void onStop() {
        super.onStop();

        // With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the
        // callbacks never touch views after the fragment has stopped. Clearing the field lets a
        // later action create a fresh task. A network delete is left to finish: its callback moves
        // the stored network and box ids off the deleted network.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }

        if (syncAsyncTask != null && syncAsyncTask.action != ACTION.REMOVE) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }

    }

    @Override
    protected void updateView() {
        // The progress dialog stays up until the load callback dismisses it.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<List<ItemAP>>() {

            @Override
            public void callBack(List<ItemAP> itemList, Object... objects) {
                DialogUtil.dismiss();
                // Only non-master APs can be removed. For example, APs [master, A, B, C] give
                // nodeList [A, B, C]; A fills the first button and B the second, and C gets no
                // button.
                List<ItemAP> nodeList = new ArrayList<>();
                for (ItemAP itemAP : itemList) {
                    if (itemAP.isMaster()) {
                        continue;
                    }

                    nodeList.add(itemAP);
                }

                // With no removable nodes, the whole mesh section is hidden.
                clMesh.setVisibility(nodeList.size() > 0 ? View.VISIBLE : View.GONE);
                if (nodeList.size() > 0) {
                    bNode1.setText(String.format("%s %s", getString(R.string.caption_remove_node), nodeList.get(0).getAbbr()));
                    // The tag carries the ItemAP to removeNode, which reads its abbreviation for
                    // the dialog and its MAC for the delete call.
                    bNode1.setTag(nodeList.get(0));
                }

                // The second node row appears only when there are at least two non-master APs.
                llNode2.setVisibility(nodeList.size() > 1 ? View.VISIBLE : View.GONE);
                if (nodeList.size() > 1) {
                    bNode2.setText(String.format("%s %s", getString(R.string.caption_remove_node), nodeList.get(1).getAbbr()));
                    bNode2.setTag(nodeList.get(1));
                }

            }
        });
        // The restart state below is set right away, before the AP list arrives.
        updateAsyncTask.execute();

        ItemPortal itemPortal = ItemPortal.getInstance();

        // ItemPortal.getInstance() may return null; that case is treated the same as offline.
        bRestart.setEnabled(itemPortal != null && itemPortal.isOnline());
        bRestart.setTextColor(ContextCompat.getColor(context, itemPortal != null && itemPortal.isOnline() ? R.color.text_primary : R.color.text_desc));
    }

    @Override
    protected void updateFail() {
        // This greys restart and hides the mesh section; the delete button keeps its state.
        bRestart.setTextColor(ContextCompat.getColor(context, R.color.text_desc));
        clMesh.setVisibility(View.GONE);
        setViewEnabled(false);
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // Only restart is toggled; the delete and node buttons are not affected by this method.
        bRestart.setEnabled(enabled);
    }

    @OnClick(R.id.b_restart)
    void restart() {
        DialogUtil.showConfirmDialog(activity, getString(R.string.caption_restart_network),
                getString(R.string.dialog_confirm_restart_network), getString(R.string.caption_okay_button),
                null, getString(R.string.caption_cancel_button), new DialogCallBack() {
                    @Override
                    public void callBack(Object... objects) {
                        // objects[0] is the pressed button. Only the positive button starts the
                        // task; cancel does nothing.
                        if ((int) objects[0] == AlertDialog.BUTTON_POSITIVE) {
                            DialogUtil.showProgressDialog(activity);
                            // Storing the task lets onStop cancel it if the fragment stops first.
                            syncAsyncTask = new SyncAsyncTask(ACTION.RESTART, new AsyncTaskCallBack<APIResult>() {

                                @Override
                                public void callBack(APIResult apiResult, Object... objects) {
                                    DialogUtil.dismiss();
                                    if (apiResult.isSuccess()) {
                                        DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_title_information),
                                                getString(R.string.dialog_restart_network_successfully), getString(R.string.caption_okay_button),
                                                null, null, null);
                                    } else {
                                        ErrorHandleUtil.handle(activity, apiResult);
                                    }
                                }
                            });
                            syncAsyncTask.execute();
                        }
                    }
                });
    }

    @OnClick(R.id.b_remove)
    public void remove() {
        DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_title_delete_network),
                getString(R.string.dialog_confirm_delete_network), getString(R.string.caption_yes_button),
                null, getString(R.string.caption_cancel_button), new DialogCallBack() {
                    @Override
                    public void callBack(Object... objects) {
                        if ((int) objects[0] == AlertDialog.BUTTON_POSITIVE) {
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(ACTION.REMOVE, new AsyncTaskCallBack<APIResult>() {

                                @Override
                                public void callBack(APIResult apiResult, Object... objects) {
                                    DialogUtil.dismiss();
                                    if (apiResult.isSuccess()) {
                                        Account account = AccountUtil.getActiveAccount();
                                        // objects always has length 1 here. objects[0] is the
                                        // first network left in the local database after the
                                        // delete, or null if none is left. If that network has at
                                        // least one AP, the binding switches to it, its
                                        // last-update markers are cleared, and the screen goes
                                        // back if it is still shown. Otherwise all bindings are
                                        // dropped and the app restarts at the splash screen,
                                        // clearing the back stack above it.
                                        if (objects.length == 1 && objects[0] != null && objects[0] instanceof ItemNetwork && ((ItemNetwork)objects[0]).getApList() != null && ((ItemNetwork)objects[0]).getApList().size() > 0) {
                                            ItemNetwork network = (ItemNetwork)objects[0];
                                            String networkId = network.getId();

                                            // The id is stored both on the account and in
                                            // "PrefNetworkId", which SyncAsyncTask and
                                            // UpdateAsyncTask read.
                                            AccountUtil.setBindingNetworkId(account, networkId);
                                            SharedPrefUtil.putSharedPref("PrefNetworkId", networkId);

                                            // The new box id is the remaining network's master AP.
                                            String boxId = network.getMasterAP();

                                            AccountUtil.setBindingBoxId(account, boxId);
                                            SharedPrefUtil.putSharedPref("PrefBoxId", boxId);

                                            SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
                                            SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");

                                            // The delete is not cancelled in onStop, so this
                                            // callback can run after the fragment has stopped;
                                            // going back is done only while it is resumed.
                                            if (isResumed()) activity.onBackPressed();
                                        } else {
                                            AccountUtil.deleteBindingNetworkId(account);
                                            SharedPrefUtil.removeSharedPref("PrefNetworkId");

                                            AccountUtil.deleteBindingBoxId(account);
                                            SharedPrefUtil.removeSharedPref("PrefBoxId");

                                            Intent intent = new Intent(activity, SplashActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }
                                    } else {
                                        ErrorHandleUtil.handle(activity, apiResult);
                                    }
                                }
                            });
                            syncAsyncTask.execute();
                        }
                    }
                });
    }

    @OnClick({R.id.b_node1, R.id.b_node2})
    void removeNode(View view) {
        ItemAP itemAP = (ItemAP) view.getTag();
        // The node label has the form "<node caption> (<abbr>)" and is inserted into the dialog
        // text.
        String nodeLabel = String.format("%s (%s)", getString(R.string.mesh_quality_node), itemAP.getAbbr());
        DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_title_remove_mesh_node),
                String.format(getString(R.string.dialog_content_remove_mesh_node), nodeLabel),
                getString(R.string.caption_yes_button), null, getString(R.string.caption_cancel_button), new DialogCallBack() {
                    @Override
                    public void callBack(Object... objects) {
                        if ((int) objects[0] == AlertDialog.BUTTON_POSITIVE) {
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(ACTION.REMOVE_NODE, new AsyncTaskCallBack<APIResult>() {

                                @Override
                                public void callBack(APIResult apiResult, Object... objects) {
                                    DialogUtil.dismiss();
                                    if (apiResult.isSuccess()) {
                                        // The local AP list has already been filtered in the
                                        // background, so reloading shows the remaining nodes.
                                        updateView();
                                        SharedPrefUtil.removeSharedPref("PrefLastUpdateNetwork");
                                    } else {
                                        // A failure is reported as an internet error, not with the
                                        // returned apiResult.
                                        ErrorHandleUtil.handle(activity, APIResult.errorInternet());
                                    }
                                }
                            });
                            // The node's MAC becomes params[0] in doInBackground.
                            syncAsyncTask.execute(itemAP.getMac());
                        }
                    }
                });
    }

    /**
     * Selects the branch in SyncAsyncTask.doInBackground; onStop also checks for REMOVE.
     */
    private enum ACTION {
        RESTART,
        REMOVE,
        REMOVE_NODE
    }

    /**
     * The class is static, so it holds no implicit fragment reference; the callback it is given is
     * its only link back to the screen.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {

        private ACTION action;
        /**
         * Set only by a successful REMOVE when networks remain, and null otherwise; it is passed
         * as the callback's single extra argument.
         */
        private ItemNetwork itemNetwork;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(ACTION action, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.action = action;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(String... params) {
            APIResult result = null;

            // When offline, every action returns the internet error before reading preferences or
            // calling the API.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }

            if (action == ACTION.RESTART) {
                String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                // A missing or empty id gives a parameter error with no API call.
                if (!TextUtils.isEmpty(networkId)) {
                    result = APIService.restartNetwork(networkId);
                } else {
                    result = APIResult.errorParameter();
                }
            } else if (action == ACTION.REMOVE) {
                String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                if (TextUtils.isEmpty(networkId)) {
                    result = APIResult.errorParameter();
                } else {
                    result = APIService.deleteNetwork(networkId);
                    // The local row is removed only after the server confirms. The first network
                    // in dao.getAll() order then becomes the candidate to switch to.
                    if (result.isSuccess()) {
                        //update local
                        ItemNetworkDao dao = LCApplication.getInstance().getDB().itemNetworkDao();
                        dao.deleteById(networkId);
                        List<ItemNetwork> list = dao.getAll();
                        if (list.size() > 0) {
                            itemNetwork = list.get(0);
                        }
                    }
                }
            } else if (action == ACTION.REMOVE_NODE) {
                String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                // The MAC comes from execute(itemAP.getMac()); an empty MAC gives a parameter
                // error.
                String mac = params[0];
                if (TextUtils.isEmpty(networkId) || TextUtils.isEmpty(mac)) {
                    result = APIResult.errorParameter();
                } else {
                    result = APIService.deleteMeshNode(networkId, mac);
                    if (result.isSuccess()) {
                        //update local
                        String currentNetworkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                        if (!TextUtils.isEmpty(currentNetworkId)) {
                            ItemNetworkDao dao = LCApplication.getInstance().getDB().itemNetworkDao();
                            ItemNetwork itemNetwork = dao.getById(currentNetworkId);
                            if (itemNetwork != null) {
                                List<String> list = new ArrayList<>();
                                for (String macStr : itemNetwork.getApList()) {
                                    // Matching is by substring, so every stored entry that
                                    // contains the MAC text is dropped.
                                    if (macStr.contains(mac)) {
                                        continue;
                                    }
                                    list.add(macStr);
                                }
                                itemNetwork.setApList(list);
                                // The filtered list is written back with a one-element update.
                                dao.update(Collections.singletonList(itemNetwork));
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);

            if (asyncTaskCallBack != null) {
                // Exactly one extra argument is passed, itemNetwork, so the callbacks always see
                // objects.length == 1.
                asyncTaskCallBack.callBack(result, itemNetwork);
            }
        }
    }

    /**
     * Reads the AP list from the local database only; it makes no API call.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, List<ItemAP>> {

        private AsyncTaskCallBack<List<ItemAP>> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<List<ItemAP>> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected List<ItemAP> doInBackground(Void... params) {
            // An empty list is returned when no id is stored or no row matches, and the callback
            // then hides the mesh section.
            List<ItemAP> list = new ArrayList<>();

            String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
            if (!TextUtils.isEmpty(networkId)) {
                ItemNetworkDao dao = LCApplication.getInstance().getDB().itemNetworkDao();
                ItemNetwork itemNetwork = dao.getById(networkId);
                if (itemNetwork != null) {
                    list.addAll(itemNetwork.getItemAPList());
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<ItemAP> result) {
            super.onPostExecute(result);

            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(result);
            }
        }
    }
}
