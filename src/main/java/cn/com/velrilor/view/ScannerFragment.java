/*
 * Runs a camera scan that stops after one decode, checks the text against the MAC pattern and, on
 * a match, starts a background task that binds the box and then fetches the account's networks.
 * The task hands its result and the matching network to a callback on the main thread, which
 * stores the ids and moves on, or shows the error and scans again. The fragment keeps at most one
 * task reference, and onStop cancels it.
 */
package cn.com.velrilor.view;

import android.accounts.Account;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.PatternUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Reads the portal's QR code (its MAC, the box id) with the camera, binds the portal to the
 * account through the cloud and opens DoneFragment with the new network.
 */
public class ScannerFragment extends BaseFragment implements BarcodeCallback {
    @BindView(R.id.dbv_scanner)
    DecoratedBarcodeView dbvScanner;

    private boolean isFromSetup;
    private SyncAsyncTask syncAsyncTask;

    static ScannerFragment newInstance(boolean fromSetup) {
        ScannerFragment fragment = new ScannerFragment();
        Bundle args = new Bundle();
        // The flag travels in the arguments bundle, so it survives the fragment being recreated by
        // the system.
        args.putBoolean("FromSetup", fromSetup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isFromSetup = getArguments().getBoolean("FromSetup");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner, container, false);
        ButterKnife.bind(this, view);
        // Outside the setup flow the screen sits under MainActivity's toolbar.
        if (!isFromSetup) {
            setToolBarView(true, ToolBarView.TYPE.BACK, R.string.add_new_portal);
        }
        dbvScanner.setStatusText(getString(R.string.scanner_message));
        // decodeSingle delivers only the first decoded code to barcodeResult; later frames are
        // ignored until it is called again.
        dbvScanner.decodeSingle(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera preview follows the fragment: it is resumed here and paused in onPause, so
        // the camera is not held while the screen is hidden.
        dbvScanner.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        dbvScanner.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (syncAsyncTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the callback
            // and its navigation do not fire after the fragment has stopped.
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    protected void syncViewData() {
    }

    @Override
    protected void updateView() {
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    /**
     * One code is decoded at a time; scanning starts again after a wrong code or a failed bind.
     */
    @Override
    public void barcodeResult(BarcodeResult barcodeResult) {
        String boxId = barcodeResult.getText();
        if (!PatternUtil.isValueValid(boxId, PatternUtil.PATTERN_MAC)) {
            Toast.makeText(context, R.string.scanner_invalid, Toast.LENGTH_LONG).show();
            // The view stops single decoding once this callback returns: re-armed after it.
            dbvScanner.post(() -> dbvScanner.decodeSingle(this));
            return;
        }
        // Box ids are sent in the colon form: a code printed with dashes binds the same portal.
        boxId = boxId.replace('-', ':');
        // The progress dialog stays up until the callback dismisses it, which is the callback's
        // first step whatever the result.
        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objects) {
                DialogUtil.dismiss();
                if (apiResult.isSuccess()) {
                    ItemNetwork itemNetwork = (ItemNetwork) objects[0];
                    Account account = AccountUtil.getActiveAccount();
                    // The network id and the box id are each written to both the active account
                    // and shared preferences, so both stores hold the newly bound portal.
                    AccountUtil.setBindingNetworkId(account, itemNetwork.getId());
                    SharedPrefUtil.putSharedPref("PrefNetworkId", itemNetwork.getId());
                    AccountUtil.setBindingBoxId(account, itemNetwork.getMasterAP());
                    SharedPrefUtil.putSharedPref("PrefBoxId", itemNetwork.getMasterAP());
                    SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
                    SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
                    forwardPage(DoneFragment.newInstance(new Gson().toJson(itemNetwork)), true);
                } else {
                    // 10001: the portal is bound to another account.
                    ErrorHandleUtil.handle(activity, apiResult);
                    // Called directly rather than posted, since the callback runs after
                    // barcodeResult has long returned.
                    dbvScanner.decodeSingle(ScannerFragment.this);
                }
            }
        });
        syncAsyncTask.execute(boxId);
    }

    /**
     * Binds the box, then reloads the networks (which refills the network table) and hands on the
     * one whose master AP is the box.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        /**
         * Set in doInBackground only when a network's master AP matches; it stays null on every
         * error path and is passed to the callback either way.
         */
        private ItemNetwork itemNetwork;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(String... strings) {
            // Without a connection no request is sent and the error result goes straight to the
            // callback.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            String boxId = strings[0];
            APIResult apiResult = APIService.bindPortal(boxId);
            if (!apiResult.isSuccess()) {
                return apiResult;
            }
            apiResult = APIService.getNetwork();
            if (!apiResult.isSuccess()) {
                return apiResult;
            }
            // Matching ignores case, so the box id "AA:BB:CC:DD:EE:FF" finds a network whose
            // master AP is "aa:bb:cc:dd:ee:ff"; the first match wins.
            for (ItemNetwork item : APIParser.parseGetNetwork(apiResult.getSKSResult())) {
                if (boxId.equalsIgnoreCase(item.getMasterAP())) {
                    itemNetwork = item;
                    return apiResult;
                }
            }
            // Both calls succeeded but no network lists this box as master AP, so an
            // illegal-result error is returned and itemNetwork stays null.
            return APIResult.errorIllegalResult(APIResult.ILLEGAL_TYPE.NETWORK);
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                // itemNetwork goes in as the first extra argument, which the callback reads as
                // objects[0] only on success.
                asyncTaskCallBack.callBack(apiResult, itemNetwork);
            }
        }
    }
}
