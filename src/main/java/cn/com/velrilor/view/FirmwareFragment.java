/*
 * Shows the box's firmware version and auto-upgrade switch, saves changes to the switch, and runs
 * a manual upgrade. Toggling the switch marks the screen as changed against the cached ItemPortal.
 * That arms an apply action and a save prompt on back, and saving goes through SyncAsyncTask in
 * AUTO mode. The upgrade button runs SyncAsyncTask in QUERY mode, offers the returned version,
 * then runs it in DO mode. For an immediate upgrade, a CountdownAsyncTask drives a percentage
 * dialog and polls the network until the master AP reports the new version or ten minutes pass.
 * The syncAsyncTask field holds the most recently started request so onStop can cancel it.
 */
package cn.com.velrilor.view;

import android.accounts.Account;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemAP;
import cn.com.velrilor.item.ItemCredential;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import timber.log.Timber;

public class FirmwareFragment extends BaseFragment {
    /**
     * Chosen by the caller of saveChange: STAY re-reads the cached values after a successful save,
     * BACK leaves the screen.
     */
    private enum NEXT_ACTION {STAY, BACK}

    /**
     * Selects the request SyncAsyncTask sends: AUTO saves the auto-upgrade setting, QUERY asks for
     * an available version, anything else (DO) starts the upgrade.
     */
    private enum SYNC_UPGRADE {AUTO, QUERY, DO}

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.sc_upgrade)
    SwitchCompat scUpgrade;
    @BindView(R.id.tv_version_value)
    TextView tvVersionValue;
    @BindView(R.id.b_upgrade)
    Button bUpgrade;

    /**
     * Installed as the apply action only while isChanged is true; a click saves and keeps the
     * screen open.
     */
    private View.OnClickListener applyListener;

    private ItemPortal itemPortal;
    /**
     * True while the switch differs from the cached auto-upgrade value; it decides whether back
     * shows the save prompt.
     */
    private boolean isChanged;
    private SyncAsyncTask syncAsyncTask;
    private CountdownAsyncTask countdownAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_firmware, container, false);
        ButterKnife.bind(this, rootView);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_firmware);
        setSyncType(SYNC_TYPE.SYNC_PORTAL);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyListener = v -> {
            if (isChanged) {
                saveChange(NEXT_ACTION.STAY);
            }
        };

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The spinner is hidden as soon as refreshViewData returns, not when new data arrives.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only the request task is cancelled on stop, so a running countdown keeps going until
        // onDestroy. A cancelled AsyncTask skips onPostExecute, so its callback does not fire.
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (countdownAsyncTask != null) {
            countdownAsyncTask.cancel(true);
            countdownAsyncTask = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes back while the dialog is open. The positive button saves and
        // then leaves. Any other button clears isChanged before leaving, so this prompt is not
        // shown again.
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                        saveChange(NEXT_ACTION.BACK);
                    } else {
                        isChanged = false;
                        setApplyView(false, null);
                        activity.onBackPressed();
                    }
                }
            });

            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    protected void updateView() {
        // Re-reads the shared instance each time, so a value written by a successful AUTO save
        // appears here. Setting the switch can fire onCheckedChange, which compares against this
        // same value and so clears isChanged.
        itemPortal = ItemPortal.getInstance();
        if (itemPortal != null) {
            scUpgrade.setChecked(itemPortal.isAutoUpgradeEnable());
            tvVersionValue.setText(itemPortal.getVersion());
        }
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        scUpgrade.setEnabled(enabled);
        bUpgrade.setEnabled(enabled);
    }

    private void updateApply() {
        // Compares against the cached value instead of counting toggles. Switching on and then off
        // again therefore gives false and removes the apply action.
        isChanged = scUpgrade.isChecked() != itemPortal.isAutoUpgradeEnable();

        setApplyView(isChanged, isChanged ? applyListener : null);
    }

    @OnCheckedChanged(R.id.sc_upgrade)
    void onCheckedChange() {
        updateApply();
    }

    @OnClick(R.id.b_upgrade)
    public void onClick() {
        // Two stages: a QUERY request for an available version, then, after the user's choice, a
        // DO request.
        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(SYNC_UPGRADE.QUERY, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... objects) {
                DialogUtil.dismiss();

                if (result.isSuccess()) {
                    final String version = APIParser.parseGetPortalUpgrade(result.getSKSResult());
                    Timber.d("Result: New firmware version = %s", version);
                    // An empty version means there is no newer firmware, which falls through to
                    // the no-latest-version dialog.
                    if (!TextUtils.isEmpty(version)) {
                        // Choices: 0 = update now, 1 = schedule later, 2 = cancel
                        DialogUtil.showChooseDialog(activity, getString(R.string.dialog_confirm_upgrade), new String[]{getString(R.string.update_now), getString(R.string.schedule_later), getString(R.string.caption_cancel_button)}, (dialog, which) -> {
                            switch (which) {
                                case 0:
                                case 1:
                                    // Both "update now" and "schedule later" send DO. The flag
                                    // given to execute is which == 0, so "now" sends 1 and "later"
                                    // sends 0.
                                    DialogUtil.showProgressDialog(activity);
                                    syncAsyncTask = new SyncAsyncTask(SYNC_UPGRADE.DO, new AsyncTaskCallBack<APIResult>() {
                                        @Override
                                        public void callBack(APIResult apiResult, Object... objects) {
                                            DialogUtil.dismiss();

                                            if (apiResult.isSuccess()) {
                                                // Only an immediate upgrade shows the countdown; a
                                                // scheduled one just closes the progress dialog.
                                                if (which == 0) {
                                                    DialogUtil.dismiss();

                                                    countdownAsyncTask = new CountdownAsyncTask(version, new AsyncTaskCallBack<Integer>() {
                                                        // Starts at -1 so the first tick always draws the
                                                        // dialog.
                                                        private int preProgress = -1;

                                                        @Override
                                                        public void callBack(Integer sec, Object... objects) {
                                                            // Maps elapsed seconds to a percentage. The first
                                                            // 360 seconds cover 0 to 90 at one percent per 4
                                                            // seconds, and the remaining 240 cover 90 to 100 at
                                                            // one percent per 24 seconds. For example, sec 200
                                                            // gives 50, sec 480 gives 95 and sec 600 gives 100.
                                                            int progress = sec <= 360 ? (sec / 4) : (90 + (sec - 360) / 24);
                                                            // Redraws only when the whole-number percentage
                                                            // changes; seconds 4 to 7, for example, all give 1.
                                                            if (progress != preProgress) {
                                                                preProgress = progress;

                                                                String message = getString(R.string.dialog_upgrade_ongoing_desc, progress);
                                                                DialogUtil.showCountdownDialog(activity, getString(R.string.dialog_upgrade_ongoing), message);
                                                            }
                                                        }
                                                    }, new AsyncTaskCallBack<Boolean>() {
                                                        @Override
                                                        public void callBack(Boolean result, Object... objects) {
                                                            DialogUtil.showConfirmDialog(activity, getString(result ? R.string.dialog_upgrade_successful : R.string.dialog_upgrade_failed), getString(result ? R.string.dialog_upgrade_successful_desc : R.string.dialog_upgrade_failed_desc), getString(R.string.caption_okay_button), null, null, new DialogCallBack() {
                                                                @Override
                                                                public void callBack(Object... objects) {
                                                                    // On success the new version is shown in place. On
                                                                    // failure isChanged is cleared so the following
                                                                    // onBackPressed leaves without the save prompt.
                                                                    if (result) {
                                                                        tvVersionValue.setText(version);
                                                                        DialogUtil.dismiss();
                                                                    } else {
                                                                        isChanged = false;
                                                                        onBackPressed();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                    countdownAsyncTask.execute();
                                                }
                                            } else {
                                                ErrorHandleUtil.handle(activity, apiResult);
                                            }
                                        }
                                    });
                                    syncAsyncTask.execute(which == 0);
                                    break;
                                case 2:
                                    DialogUtil.dismiss();
                                    break;
                            }
                        });
                    } else {
                        DialogUtil.showConfirmDialog(activity, getString(R.string.caption_check_upgrades), getString(R.string.dialog_no_latest_version), getString(R.string.caption_okay_button), null, null, null);
                    }
                } else {
                    DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_title_error), getString(R.string.dialog_check_upgrade_failed), getString(R.string.caption_okay_button), null, null, null);
                }
            }
        });
        syncAsyncTask.execute();
    }

    /**
     * Sends the switch's current state; nextAction only decides what happens after a successful
     * save.
     */
    private void saveChange(final NEXT_ACTION nextAction) {
        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(SYNC_UPGRADE.AUTO, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objects) {
                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    isChanged = false;
                    setApplyView(false, null);

                    if (nextAction == NEXT_ACTION.STAY) {
                        updateView();
                    } else if (nextAction == NEXT_ACTION.BACK) {
                        // isChanged is already false here, so the back press is not intercepted by
                        // the save prompt again.
                        activity.onBackPressed();
                    }
                } else {
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        });
        syncAsyncTask.execute(scUpgrade.isChecked());
    }

    /**
     * Runs one request off the main thread after checking connectivity and the stored network and
     * box ids, each missing item giving its own error result. onPostExecute passes the result to
     * the callback on the main thread.
     */
    private static class SyncAsyncTask extends AsyncTask<Boolean, Void, APIResult> {
        private SYNC_UPGRADE syncUpgrade;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(SYNC_UPGRADE syncType, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.syncUpgrade = syncType;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Boolean... flags) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }

            final String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
            if (TextUtils.isEmpty(networkId)) {
                return APIResult.errorOnboard();
            }

            final String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }

            switch (syncUpgrade) {
                case AUTO:
                    // A null flag is answered with a box error instead of a request.
                    Boolean flag = flags[0];
                    if (flag != null) {
                        // Posts a fresh ItemPortal carrying only the auto-upgrade field. The
                        // cached instance is updated only after the post succeeds, so a failed
                        // post leaves the reference value, and thus isChanged, as it was.
                        ItemPortal itemPortal = new ItemPortal();
                        itemPortal.setAutoUpgrade(flag ? "enable" : "disable");
                        APIResult apiResult = APIService.postPortalSetting(boxId, itemPortal);
                        if (apiResult.isSuccess()) {
                            itemPortal = ItemPortal.getInstance();
                            itemPortal.setAutoUpgrade(flag ? "enable" : "disable");
                            ItemPortal.setInstance(itemPortal);
                        }
                        return apiResult;
                    } else {
                        return APIResult.errorBox(boxId);
                    }
                case QUERY:
                    // QUERY reads no flags, which is why onClick executes it with no argument.
                    return APIService.getNetworkUpgrade(networkId);
                default:
                    // DO: flag true sends 1 (upgrade now), false sends 0 (schedule later).
                    return APIService.postNetworkUpgrade(networkId, flags[0] ? 1 : 0);
            }
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);

            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(result);
            }
        }
    }

    /**
     * Counts up to 600 seconds, publishing each second for the progress dialog. It reports true
     * once the upgraded version is seen on the master AP, and false if the time runs out.
     */
    private static class CountdownAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        private String updateVersion;
        private AsyncTaskCallBack<Integer> updateCallBack;
        private AsyncTaskCallBack<Boolean> resultCallBack;

        CountdownAsyncTask(String version, AsyncTaskCallBack<Integer> update, AsyncTaskCallBack<Boolean> result) {
            updateVersion = version;
            updateCallBack = update;
            resultCallBack = result;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // After cancellation the remaining iterations do nothing and false is returned, but
            // AsyncTask then calls onCancelled instead of onPostExecute.
            for (int sec = 1; sec <= 600; sec++) {
                if (!isCancelled()) {
                    publishProgress(sec);
                    try {
                        Thread.sleep(1000);
                        // From 360 seconds on, check every 30 seconds whether the master AP runs the new version
                        if (sec >= 360 && (sec - 360) % 30 == 0) {
                            // These checks fall at seconds 360, 390 and so on up to 600, nine in
                            // all.
                            Account account = AccountUtil.getActiveAccount();
                            ItemCredential credential = AccountUtil.getCredential(account);
                            // An expired credential is refreshed and stored first. If the refresh
                            // fails, the credential stays expired and this check is skipped.
                            if (credential != null && credential.isExpired()) {
                                APIResult result = APIService.getToken(credential.getRefreshToken());
                                if (result.isSuccess()) {
                                    credential = APIParser.parseGetToken(result);
                                    if (credential != null) {
                                        AccountUtil.setCredential(account, credential);
                                    }
                                }
                            }
                            if (credential != null && !credential.isExpired()) {
                                APIResult networkResult = APIService.getNetwork();
                                if (networkResult.isSuccess()) {
                                    for (ItemNetwork itemNetwork : APIParser.parseGetNetwork(networkResult.getSKSResult())) {
                                        // Picks the network whose master AP equals the stored box
                                        // id, then needs an AP in it that is master, active and on
                                        // the target version.
                                        if (itemNetwork.getMasterAP().equals(SharedPrefUtil.getSharedPref("PrefBoxId", null))) {
                                            for (ItemAP itemAP : itemNetwork.getItemAPList()) {
                                                if (itemAP.isMaster() && itemAP.isActive() && itemAP.getVersion().equals(updateVersion)) {
                                                    // Forces the dialog to 100 percent and holds it for
                                                    // two seconds before reporting success.
                                                    publishProgress(600);
                                                    Thread.sleep(2000);

                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        //Nothing to do
                    }
                }
            }

            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (updateCallBack != null) {
                // values[0] is the elapsed second, or 600 when a match is found early.
                updateCallBack.callBack(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (resultCallBack != null) {
                resultCallBack.callBack(result);
            }
        }
    }
}
