/*
 * Shows the home status screen for the selected network: internet link, the main unit plus up to
 * two extra access points, guest and device counts, and the QoS and parental buttons.
 * refreshViewData clears the stored last-update times and starts syncViewData, which chains three
 * stages. Each stage either runs its update task or reuses cached data, then redraws from the Room
 * database. Database reads run on plain threads and post view changes back with runOnUiThread, but
 * only while isDestroyed is false. The portal stage sets isPortalOnline and isPortalBridge, which
 * the box stage and the click checks then read. Picking another network in the drawer clears
 * cached data through ResetAsyncTask, stores the new ids and resyncs.
 */
package cn.com.velrilor.view;

import android.accounts.Account;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAP;
import cn.com.velrilor.item.ItemDevice;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.service.UpdateBoxAsyncTask;
import cn.com.velrilor.service.UpdateNetworkAsyncTask;
import cn.com.velrilor.service.UpdatePortalAsyncTask;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;
import cn.com.velrilor.util.SnackbarUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key that newInstance writes the network JSON under and onCreate reads back.
     */
    private static final String KEY_NETWORK = "Network";

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    @BindView(R.id.tv_badge_device)
    TextView tvBadgeDevice;

    @BindView(R.id.tv_badge_guest)
    TextView tvBadgeGuest;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.iv_internet)
    ImageView ivInternet;

    @BindView(R.id.tv_internet)
    TextView tvInternet;

    @BindView(R.id.iv_portal)
    ImageView ivPortal;

    @BindView(R.id.iv_portal2)
    ImageView ivPortal2;

    @BindView(R.id.iv_portal3)
    ImageView ivPortal3;

    @BindView(R.id.iv_portal_add)
    ImageView ivPortalAdd;

    @BindView(R.id.iv_guest)
    ImageView ivGuest;

    @BindView(R.id.iv_device)
    ImageView ivDevice;

    @BindView(R.id.v_connect_internet)
    View vConnectInternet;

    @BindView(R.id.v_connect_both)
    View vConnectBoth;

    @BindView(R.id.v_connect_guest)
    View vConnectGuest;

    @BindView(R.id.v_connect_device)
    View vConnectDevice;

    @BindView(R.id.b_qos)
    Button bQos;

    @BindView(R.id.b_parental)
    Button bParental;

    /**
     * The selected network. It is set from the arguments, from a drawer pick, or from
     * updateNetworkView's worker thread, and it is read on the UI thread. While it is null, the
     * toolbar shows the app name.
     */
    private ItemNetwork itemNetwork;

    /**
     * Backs the drawer: a drawer click position indexes into this list. updateNetworkView refills
     * it on the UI thread together with updateDrawerView, so positions stay aligned.
     */
    private List<ItemNetwork> itemNetworkList = new ArrayList<>();

    /**
     * The three flags are set by updatePortalView and keep their old values whenever that method
     * skips its work. isPortalOnline is also cleared by updateFail.
     */
    private boolean isMeshOnline;
    private boolean isPortalOnline;
    private boolean isPortalBridge;

    /**
     * Task handles are kept so that onStop and updateFail can cancel them and waitBeforeForward
     * can check whether a stage is still running.
     */
    private UpdateNetworkAsyncTask updateNetworkAsyncTask;
    private UpdatePortalAsyncTask updatePortalAsyncTask;
    private UpdateBoxAsyncTask updateBoxAsyncTask;
    private ResetAsyncTask resetAsyncTask;
    private WaitingAsyncTask waitingAsyncTask;

    /**
     * False from onResume until onStop. Worker threads check it once, just before posting view
     * updates.
     */
    private boolean isDestroyed;

    /**
     * Icons for the extra access points in display order: index 0 is ivPortal2. It is filled in
     * onViewCreated, so anything that walks it must run after the views are bound.
     */
    private ImageView[] portals;

    /**
     * itemNetworkStr is expected to be the Gson JSON form of an ItemNetwork. onCreate parses it
     * back.
     */
    static HomeFragment newInstance(String itemNetworkStr) {
        final HomeFragment fragment = new HomeFragment();

        final Bundle args = new Bundle();
        args.putString(KEY_NETWORK, itemNetworkStr);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments itemNetwork stays null until updateNetworkView finds the stored
        // network.
        final Bundle args = getArguments();
        if (args != null) {
            final Gson gson = new Gson();
            itemNetwork = gson.fromJson(args.getString(KEY_NETWORK), ItemNetwork.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding has to happen before any bound field is touched. It also attaches the @OnClick
        // handler to the listed views.
        ButterKnife.bind(this, view);

        setToolBarView(true, ToolBarView.TYPE.MENU, itemNetwork != null ? itemNetwork.getName() : getString(R.string.app_name));

        setDrawerViewListener(new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                SnackbarUtil.dismiss();
                closeDrawerView();

                // Positions match itemNetworkList because updateNetworkView fills this list and
                // the drawer from the same data.
                final ItemNetwork item = itemNetworkList.get(position);
                final String nid = item.getId();
                final String bid = item.getMasterAP();

                Timber.d("Status: onClick = %s, %s", nid, bid);

                // Only a network whose master AP differs from the stored PrefBoxId causes a reset.
                // Tapping the current network just closes the drawer.
                if (!bid.equals(SharedPrefUtil.getSharedPref("PrefBoxId", null))) {
                    // The reset clears cached data on a worker thread. Its callback runs on the UI
                    // thread, where it stores the new ids in both the account and the preferences.
                    // This happens before refreshViewData, so the sync reads the new ids.
                    resetAsyncTask = new ResetAsyncTask(new AsyncTaskCallBack<Boolean>() {
                        @Override
                        public void callBack(Boolean aBoolean, Object... data) {
                            itemNetwork = item;

                            final Account account = AccountUtil.getActiveAccount();
                            AccountUtil.setBindingNetworkId(account, nid);
                            SharedPrefUtil.putSharedPref("PrefNetworkId", nid);
                            AccountUtil.setBindingBoxId(account, bid);
                            SharedPrefUtil.putSharedPref("PrefBoxId", bid);

                            refreshViewData();
                        }
                    });
                    resetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }, v -> {
            closeDrawerView();

            switch (v.getId()) {
                case R.id.tv_add:
                    setToolBarView(false, ToolBarView.TYPE.MENU, itemNetwork != null ? itemNetwork.getName() : getString(R.string.app_name));

                    forwardPage(new IndicatorSetupFragment(), true);
                    break;
                case R.id.tv_feedback:
                    forwardPage(new FeedbackFragment(), true);
                    break;
                case R.id.tv_faq:
                    forwardPage(new FaqFragment(), true);
                    break;
                case R.id.tv_about:
                    forwardPage(new AboutFragment(), true);
                    break;
                case R.id.b_sign_out:
                    // Signing out shows a progress dialog and runs the same reset. The callback
                    // then removes the account and the stored ids and restarts at SplashActivity.
                    DialogUtil.showProgressDialog(activity);

                    resetAsyncTask = new ResetAsyncTask(new AsyncTaskCallBack<Boolean>() {
                        @Override
                        public void callBack(Boolean aBoolean, Object... data) {
                            DialogUtil.dismiss();

                            AccountUtil.removeAccount(AccountUtil.getActiveAccount());
                            SharedPrefUtil.removeSharedPref("PrefNetworkId");
                            SharedPrefUtil.removeSharedPref("PrefBoxId");

                            final Intent intent = new Intent(activity, SplashActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                            // SplashActivity in the task. finish() then closes this activity as
                            // well.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
                    resetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here because the bound views exist only after onCreateView has run ButterKnife.
        portals = new ImageView[]{ivPortal2, ivPortal3};

        // Badges stay hidden until a stage has loaded its count.
        tvBadgeGuest.setVisibility(View.INVISIBLE);
        tvBadgeDevice.setVisibility(View.INVISIBLE);

        // The fragment handles the help and settings icons itself: onClick has cases for iv_help
        // and iv_settings.
        setSettingListener(this);
        setHelpListener(this);

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light);
        // refreshViewData shows its own progress dialog, so the swipe spinner is stopped right
        // away instead of waiting for the sync.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });

        // Pull-to-refresh only while scrolled to the top
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> srlRefresh.setEnabled((scrollView.getScrollY() == 0)));
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume() so that updates started during resume are allowed to
        // post to the views.
        isDestroyed = false;

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Set first so worker threads already running stop posting. Each task is then cancelled
        // and nulled, so waitBeforeForward treats its stage as not running.
        isDestroyed = true;

        if (updateNetworkAsyncTask != null) {
            updateNetworkAsyncTask.cancel(true);
            updateNetworkAsyncTask = null;
        }

        if (updatePortalAsyncTask != null) {
            updatePortalAsyncTask.cancel(true);
            updatePortalAsyncTask = null;
        }

        if (updateBoxAsyncTask != null) {
            updateBoxAsyncTask.cancel(true);
            updateBoxAsyncTask = null;
        }

        if (waitingAsyncTask != null) {
            waitingAsyncTask.cancel(true);
            waitingAsyncTask = null;
        }

        if (resetAsyncTask != null) {
            resetAsyncTask.cancel(true);
            resetAsyncTask = null;
        }
    }

    /**
     * Reads every stored network off the main thread and picks the one whose id equals
     * PrefNetworkId. If none matches, itemNetwork keeps its previous value.
     */
    private void updateNetworkView() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                final List<ItemNetwork> itemNetworks = LCApplication.getInstance().getDB().itemNetworkDao().getAll();
                final String nid = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                for (ItemNetwork item : itemNetworks) {
                    if (item.getId().equals(nid)) {
                        itemNetwork = item;
                        break;
                    }
                }

                if (!isDestroyed) {
                    // The toolbar title and drawer are updated on the UI thread from the list read
                    // above.
                    activity.runOnUiThread(() -> {
                        setToolBarView(true, ToolBarView.TYPE.MENU, itemNetwork != null ? itemNetwork.getName() : getString(R.string.app_name));

                        // clear plus addAll keeps the same list instance, which the drawer click
                        // listener holds.
                        itemNetworkList.clear();
                        itemNetworkList.addAll(itemNetworks);

                        updateDrawerView(itemNetworks);
                    });
                }
            }
        }.start();
    }

    /**
     * Redraws the portal status only when the ItemPortal singleton exists and has both a 2.4G and
     * a 5G wireless entry. Otherwise the flags and views keep their previous state.
     */
    private void updatePortalView() {
        final ItemPortal itemPortal = ItemPortal.getInstance();
        if (itemPortal != null && itemPortal.getItemWireless("2.4G") != null && itemPortal.getItemWireless("5G") != null) {
            isPortalOnline = itemPortal.isOnline();
            isPortalBridge = itemPortal.isBridgeMode();
            // Starts as true so the loop over non-master APs below can only clear it.
            isMeshOnline = true;

            new Thread() {
                @Override
                public void run() {
                    super.run();

                    // Guest count is read from the database on this thread and shown later on the
                    // UI thread.
                    final String numberOfGuests = String.valueOf(LCApplication.getInstance().getDB().itemGuestDao().getAll().size());

                    // The stored network is read here, not from itemNetwork, which the network
                    // stage's own thread may not have set yet. Without one, no AP is shown.
                    final ItemNetwork network = LCApplication.getInstance().getDB().itemNetworkDao().getById(SharedPrefUtil.getSharedPref("PrefNetworkId", null));
                    // Falls back to an empty list, which hides both extra AP icons.
                    final List<ItemAP> itemAPList = network != null ? network.getItemAPList() : new ArrayList<>();

                    if (!isDestroyed) {
                        activity.runOnUiThread(() -> {
                            for (int i = 0; i < portals.length; i++) {
                                // Shows min(AP count, THRESHOLD_MESH_COUNT) - 1 extra icons,
                                // because the master uses ivPortal. Example with a threshold of 3:
                                // 3 APs give 2, so both icons show; 1 AP gives 0, so both are
                                // hidden.
                                portals[i].setVisibility(i < (Math.min(itemAPList.size(), Constants.THRESHOLD_MESH_COUNT) - 1) ? View.VISIBLE : View.GONE);
                            }

                            if (isPortalOnline) {
                                tvBadgeGuest.setText(numberOfGuests);

                                // The add-AP icon appears only when the network has exactly one
                                // AP.
                                ivPortalAdd.setVisibility(itemAPList.size() == 1 ? View.VISIBLE : View.GONE);
                                ivPortalAdd.setEnabled(true);

                                // index counts only non-master APs, so each one gets the next
                                // extra icon. Example: [master, A active, B inactive] enables
                                // portals[0], disables portals[1] and leaves isMeshOnline false.
                                int index = 0;
                                for (int i = 0; i < Math.min(itemAPList.size(), Constants.THRESHOLD_MESH_COUNT); i++) {
                                    final ItemAP item = itemAPList.get(i);
                                    if (!item.isMaster()) {
                                        portals[index++].setEnabled(item.isActive());

                                        // Mesh is online only while every non-master AP is active
                                        isMeshOnline &= item.isActive();
                                    }
                                }

                                // The click handler is removed so the online text does not open
                                // the failure page.
                                tvInternet.setText(isMeshOnline ? R.string.text_portal_status_online_zero_guest : R.string.text_portal_status_mesh_router_offline);
                                tvInternet.setOnClickListener(null);
                            } else {
                                ivPortalAdd.setVisibility(View.GONE);

                                int index = 0;
                                // Runs over the same count as the visibility loop and disables
                                // every extra icon that is shown.
                                for (int i = 0; i < (Math.min(itemAPList.size(), Constants.THRESHOLD_MESH_COUNT) - 1); i++) {
                                    portals[index++].setEnabled(false);
                                }

                                tvInternet.setText(HtmlCompat.fromHtml(getString(R.string.text_portal_status_offline), HtmlCompat.FROM_HTML_MODE_LEGACY));
                                // When offline, tapping the status text opens the setup-failure
                                // page for the internet step.
                                tvInternet.setOnClickListener(v -> forwardPage(IndicatorSetupFailFragment.newInstance("Internet", true), true));
                            }
                        });
                    }
                }
            }.start();

            // These updates run at once on the calling thread, using the flags set above, before
            // the worker thread posts its results.
            tvBadgeGuest.setVisibility(isPortalOnline && !isPortalBridge ? View.VISIBLE : View.INVISIBLE);

            ivInternet.setEnabled(isPortalOnline);
            ivPortal.setEnabled(isPortalOnline);
            // The guest and device tiles, their connectors and the QoS and parental buttons all
            // need online and not bridge mode. The internet link and the main icon need only
            // online.
            ivGuest.setBackgroundResource(isPortalOnline && !isPortalBridge ? R.drawable.ic_home_item_enable : R.drawable.ic_home_item_disable);
            ivDevice.setBackgroundResource(isPortalOnline && !isPortalBridge ? R.drawable.ic_home_item_enable : R.drawable.ic_home_item_disable);

            vConnectInternet.setBackgroundColor(getResources().getColor(isPortalOnline ? R.color.background_connect : R.color.background_disable));
            vConnectBoth.setBackgroundColor(getResources().getColor(isPortalOnline && !isPortalBridge ? R.color.background_connect : R.color.background_disable));
            vConnectGuest.setBackgroundColor(getResources().getColor(isPortalOnline && !isPortalBridge ? R.color.background_connect : R.color.background_disable));
            vConnectDevice.setBackgroundColor(getResources().getColor(isPortalOnline && !isPortalBridge ? R.color.background_connect : R.color.background_disable));

            bQos.setBackgroundResource(isPortalOnline && !isPortalBridge ? R.drawable.shape_button_home: R.drawable.shape_button_disable);
            bParental.setBackgroundResource(isPortalOnline && !isPortalBridge ? R.drawable.shape_button_home: R.drawable.shape_button_disable);
        }
    }

    /**
     * The box stage ends the chain, so the progress dialog shown by refreshViewData is dismissed
     * here.
     */
    private void updateBoxView() {
        DialogUtil.dismiss();

        if (isPortalOnline && !isPortalBridge) {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    final List<ItemDevice> itemDevices = LCApplication.getInstance().getDB().itemDeviceDao().getAll();

                    // Counts devices that are not offline. For example, 3 stored devices with 1
                    // offline show "2".
                    int deviceConnected = 0;
                    for (ItemDevice item : itemDevices) {
                        if (!item.isOffline()) {
                            ++deviceConnected;
                        }
                    }

                    final String numberOfDevices = String.valueOf(deviceConnected);

                    if (!isDestroyed) {
                        activity.runOnUiThread(() -> {
                            tvBadgeDevice.setVisibility(View.VISIBLE);
                            tvBadgeDevice.setText(numberOfDevices);
                        });
                    }
                }
            }.start();
        } else {
            // The device badge is hidden while the portal is offline or in bridge mode.
            tvBadgeDevice.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateFail() {
        if (updateNetworkAsyncTask != null) {
            updateNetworkAsyncTask.cancel(true);
            updateNetworkAsyncTask = null;
        }

        if (updatePortalAsyncTask != null) {
            updatePortalAsyncTask.cancel(true);
            updatePortalAsyncTask = null;
        }

        if (updateBoxAsyncTask != null) {
            updateBoxAsyncTask.cancel(true);
            updateBoxAsyncTask = null;
        }

        isPortalOnline = false;

        tvBadgeDevice.setVisibility(View.INVISIBLE);
        tvBadgeGuest.setVisibility(View.INVISIBLE);

        ivInternet.setEnabled(false);
        ivPortal.setEnabled(false);
        for (ImageView view : portals) {
            view.setVisibility(View.GONE);
            view.setEnabled(false);
        }
        ivPortalAdd.setVisibility(View.GONE);
        ivPortalAdd.setEnabled(false);
        ivGuest.setBackgroundResource(R.drawable.ic_home_item_disable);
        ivDevice.setBackgroundResource(R.drawable.ic_home_item_disable);

        vConnectInternet.setBackgroundColor(getResources().getColor(R.color.background_disable));
        vConnectBoth.setBackgroundColor(getResources().getColor(R.color.background_disable));
        vConnectGuest.setBackgroundColor(getResources().getColor(R.color.background_disable));
        vConnectDevice.setBackgroundColor(getResources().getColor(R.color.background_disable));

        bQos.setBackgroundResource(R.drawable.shape_button_disable);
        bParental.setBackgroundResource(R.drawable.shape_button_disable);

        tvInternet.setText(HtmlCompat.fromHtml(getString(R.string.text_portal_status_offline), HtmlCompat.FROM_HTML_MODE_LEGACY));
        tvInternet.setOnClickListener(v -> forwardPage(IndicatorSetupFailFragment.newInstance("Internet", true), true));
    }

    @Override
    protected void updateView() {
    }

    @Override
    protected void syncViewData() {
        // Every sync requested through the base class starts at the network stage.
        syncViewData(SYNC_TYPE.SYNC_NETWORK);
    }

    // Each stage is refetched only if its last update is at least five minutes old
    private void syncViewData(SYNC_TYPE syncType) {
        switch (syncType) {
            case SYNC_NETWORK:
                // A missing timestamp reads as 0, so the difference is large and the stage
                // refetches. refreshViewData relies on this by removing the keys.
                if ((System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateNetwork", 0L)) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
                    updateNetworkAsyncTask = new UpdateNetworkAsyncTask(new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult apiResult, Object... data) {
                            // The view is redrawn from the database whether or not the fetch
                            // succeeded.
                            updateNetworkView();

                            if (apiResult.isSuccess()) {
                                // The timestamp is saved only on success, so a failed stage
                                // fetches again on the next sync.
                                SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", System.currentTimeMillis());

                                // The stages always run in this order: network, then portal, then
                                // box. The portal stage reads the networks stored by the network
                                // stage. The box stage reads isPortalOnline and isPortalBridge set
                                // by the portal stage.
                                syncViewData(SYNC_TYPE.SYNC_PORTAL);
                            } else {
                                // A failure stops the chain, so later stages do not run. The retry
                                // action restarts from this stage.
                                updateFail();

                                DialogUtil.dismiss();

                                ErrorHandleUtil.handle(activity, apiResult, v -> syncViewData(SYNC_TYPE.SYNC_NETWORK));
                            }
                        }
                    });
                    // Each task runs on a newly created cached pool rather than the shared
                    // AsyncTask executor.
                    updateNetworkAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    // Data is recent enough: cached rows are shown and the chain continues without
                    // a fetch.
                    updateNetworkView();

                    syncViewData(SYNC_TYPE.SYNC_PORTAL);
                }
                break;
            case SYNC_PORTAL:
                if ((System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L)) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
                    updatePortalAsyncTask = new UpdatePortalAsyncTask(false, new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult apiResult, Object... data) {
                            updatePortalView();

                            if (apiResult.isSuccess()) {
                                SharedPrefUtil.putSharedPref("PrefLastUpdatePortal", System.currentTimeMillis());

                                syncViewData(SYNC_TYPE.SYNC_BOX);
                            } else {
                                updateFail();

                                DialogUtil.dismiss();

                                ErrorHandleUtil.handle(activity, apiResult, v -> syncViewData(SYNC_TYPE.SYNC_PORTAL));
                            }
                        }
                    });
                    updatePortalAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    updatePortalView();

                    syncViewData(SYNC_TYPE.SYNC_BOX);
                }
                break;
            case SYNC_BOX:
                if ((System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L)) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
                    // The box fetch runs only when the portal is online and not in bridge mode.
                    // Otherwise updateBoxView hides the badge and no timestamp is stored, so the
                    // next sync checks again.
                    if (isPortalOnline && !isPortalBridge) {
                        updateBoxAsyncTask = new UpdateBoxAsyncTask(new AsyncTaskCallBack<APIResult>() {
                            @Override
                            public void callBack(APIResult apiResult, Object... data) {
                                updateBoxView();

                                if (apiResult.isSuccess()) {
                                    SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
                                } else {
                                    // A box failure does not call updateFail, so the portal views
                                    // drawn earlier stay as they are.
                                    ErrorHandleUtil.handle(activity, apiResult, v -> syncViewData(SYNC_TYPE.SYNC_BOX));
                                }
                            }
                        });
                        updateBoxAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
                    } else {
                        updateBoxView();
                    }
                } else {
                    updateBoxView();
                }
                break;
        }
    }

    @Override
    protected void refreshViewData() {
        SnackbarUtil.dismiss();

        // With no connectivity the error handler is shown, with a retry that runs this method
        // again.
        if (CommonUtil.isNetworkAvailable()) {
            SnackbarUtil.dismiss();
            DialogUtil.showProgressDialog(activity);

            // Removing all three timestamps makes every stage fetch fresh data.
            SharedPrefUtil.removeSharedPref("PrefLastUpdateNetwork");
            SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
            SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");

            // Badges are hidden until the new counts arrive.
            tvBadgeGuest.setVisibility(View.INVISIBLE);
            tvBadgeDevice.setVisibility(View.INVISIBLE);

            syncViewData(SYNC_TYPE.SYNC_NETWORK);
        } else {
            ErrorHandleUtil.handle(activity, APIResult.errorInternet(), v -> refreshViewData());
        }
    }

    /**
     * Tile and button clicks arrive through ButterKnife. Help and settings clicks arrive through
     * the listeners set in onViewCreated.
     */
    @OnClick({R.id.b_parental, R.id.b_qos, R.id.iv_internet, R.id.iv_portal, R.id.iv_portal2, R.id.iv_portal3, R.id.iv_portal_add, R.id.iv_guest, R.id.iv_device})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_internet:
                // The internet page, the AP pages and settings open without an online check, after
                // any running portal sync finishes.
                waitBeforeForward(SYNC_TYPE.SYNC_PORTAL, new InternetFragment());
                break;
            case R.id.iv_portal:
            case R.id.iv_portal2:
            case R.id.iv_portal3:
                waitBeforeForward(SYNC_TYPE.SYNC_PORTAL, new PortalSettingFragment());
                break;
            case R.id.iv_portal_add:
                forwardPage(new MeshGuideFragment(), true);
                break;
            case R.id.iv_guest:
                // The guest, device, QoS and parental pages go through checkBeforeForward, which
                // needs the portal online.
                checkBeforeForward(SYNC_TYPE.SYNC_PORTAL, new GuestNetworkFragment());
                break;
            case R.id.iv_device:
                checkBeforeForward(SYNC_TYPE.SYNC_BOX, new DeviceFragment());
                break;
            case R.id.iv_help:
                forwardPage(new HelpFragment(), true);
                break;
            case R.id.iv_settings:
                waitBeforeForward(SYNC_TYPE.SYNC_PORTAL, new SettingsFragment());
                break;
            case R.id.b_qos:
                checkBeforeForward(SYNC_TYPE.SYNC_BOX, new TrafficManagementFragment());
                break;
            case R.id.b_parental:
                checkBeforeForward(SYNC_TYPE.SYNC_BOX, new ProfileFragment());
                break;
        }
    }

    /**
     * Offline: the click does nothing. Bridge mode: an information dialog is shown. Otherwise the
     * page opens after the given stage finishes syncing.
     */
    private void checkBeforeForward(SYNC_TYPE syncType, BaseFragment baseFragment) {
        if (isPortalOnline) {
            if (isPortalBridge) {
                DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_title_information), getString(R.string.bridge_mode_home_click), getString(R.string.caption_okay_button), null, null, null);
            } else {
                waitBeforeForward(syncType, baseFragment);
            }
        }
    }

    // Waits for a running sync of the given type to finish before opening the page
    private void waitBeforeForward(SYNC_TYPE syncType, BaseFragment baseFragment) {
        // A null handle, meaning never started or cleared by onStop or updateFail, counts as not
        // running.
        final AsyncTask asyncTask = syncType == SYNC_TYPE.SYNC_NETWORK ? updateNetworkAsyncTask : (syncType == SYNC_TYPE.SYNC_PORTAL ? updatePortalAsyncTask : updateBoxAsyncTask);

        // PENDING and FINISHED tasks do not block either, so only a task that is actually running
        // delays the page.
        if (asyncTask == null || asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            forwardPage(baseFragment, true);
        } else {
            DialogUtil.showProgressDialog(activity);

            // The progress dialog stays up until the waiting task sees the stage stop, then the
            // page opens.
            waitingAsyncTask = new WaitingAsyncTask(asyncTask, new AsyncTaskCallBack<Void>() {
                @Override
                public void callBack(Void aVoid, Object... data) {
                    DialogUtil.dismiss();

                    forwardPage(baseFragment, true);
                }
            });
            waitingAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    /**
     * Static, so it holds no implicit reference to the fragment. It clears stored last-update data
     * and the alert and record tables on a worker thread, then reports true on the main thread.
     */
    private static class ResetAsyncTask extends AsyncTask<Void, Void, Void> {

        private final AsyncTaskCallBack<Boolean> asyncTaskCallBack;

        public ResetAsyncTask(AsyncTaskCallBack<Boolean> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SharedPrefUtil.removeLastUpdate();

            final LCRoomDatabase db = LCApplication.getInstance().getDB();
            db.itemAlertDao().deleteAll();
            db.itemRecordDao().deleteAll();

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // AsyncTask skips onPostExecute for a cancelled task, so a reset cancelled in onStop
            // never runs its callback.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(true);
            }
        }
    }

    /**
     * Polls another task's status once a second and calls back on the main thread once that task
     * is no longer running.
     */
    private static class WaitingAsyncTask extends AsyncTask<Void, Void, Void> {

        private AsyncTask asyncTask;
        private AsyncTaskCallBack<Void> asyncTaskCallBack;

        WaitingAsyncTask(AsyncTask asyncTask, AsyncTaskCallBack<Void> asyncTaskCallBack) {
            this.asyncTask = asyncTask;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Exits when this task is cancelled, or when the watched task is null or no longer
            // RUNNING. The callback can therefore come up to about a second after the watched task
            // ends.
            while (!isCancelled()) {
                if (asyncTask == null || asyncTask.getStatus() != Status.RUNNING) {
                    break;
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // cancel(true) can interrupt the sleep. The exception is only printed, and
                        // the loop then sees isCancelled() and exits.
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);

            if (asyncTaskCallBack != null) {
                // The result type is Void, so null is passed. This runs on the main thread and is
                // skipped if the task was cancelled.
                asyncTaskCallBack.callBack(null);
            }
        }
    }
}
