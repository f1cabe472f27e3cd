/*
 * Shows a troubleshooting page for one failed indicator, chosen by the Type argument. For the
 * internet case it adds a WAN type line and two buttons that open WanSettingsFragment.
 * syncViewData fetches the WAN type on a background SyncAsyncTask; its callback either fills tvWan
 * or hands the error to ErrorHandleUtil with a retry. The task is kept in a field only so onStop
 * can cancel it; the power case never starts one.
 */
package cn.com.velrilor.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;

import java.util.Locale;
import java.util.Map;

/**
 * Tells what to check when the portal's light shows no "Internet" or no "Power". For internet it
 * reads the router's WAN type and offers the PPPoE and static IP settings; WanSettingsFragment
 * pops back here after saving, and the type is read again.
 */
public class IndicatorSetupFailFragment extends BaseFragment {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_wan)
    TextView tvWan;
    @BindView(R.id.b_pppoe)
    Button bPppoe;
    @BindView(R.id.b_static)
    Button bStatic;

    /**
     * True only when Type is exactly "Internet"; any other value, null included, gives the power
     * page.
     */
    private boolean isInternet;
    /**
     * Stays false when no arguments were set, and then the toolbar is left untouched.
     */
    private boolean isFromHome;
    private SyncAsyncTask syncAsyncTask;

    /**
     * type is "Internet" or "Power"; fromHome is true when opened from the home screen, which has
     * the toolbar.
     */
    static IndicatorSetupFailFragment newInstance(String type, boolean fromHome) {
        IndicatorSetupFailFragment fragment = new IndicatorSetupFailFragment();
        Bundle args = new Bundle();
        args.putString("Type", type);
        args.putBoolean("FromHome", fromHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isInternet = "Internet".equals(getArguments().getString("Type"));
            isFromHome = getArguments().getBoolean("FromHome");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indicator_setup_fail, container, false);
        ButterKnife.bind(this, view);
        if (isFromHome) {
            setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_network_settings);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife.bind in onCreateView, so the bound views are non-null here.
        tvTitle.setText(isInternet ? R.string.indicator_fail_internet : R.string.indicator_fail_power);
        tvContent.setText(isInternet ? R.string.indicator_fail_internet_desc : R.string.indicator_fail_power_desc);
        // The power page hides the WAN row and both WAN buttons, leaving only the Done button.
        int visibility = isInternet ? View.VISIBLE : View.GONE;
        tvWan.setVisibility(visibility);
        bPppoe.setVisibility(visibility);
        bStatic.setVisibility(visibility);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (syncAsyncTask != null) {
            // cancel(true) interrupts the running request, and a cancelled AsyncTask skips
            // onPostExecute. The callback therefore never touches the views of a stopped fragment.
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    /**
     * Reads the WAN type from the router on each resume; a failure offers a retry.
     */
    @Override
    protected void syncViewData() {
        // On the power page there is no request and no progress dialog.
        if (!isInternet) return;
        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(null, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objects) {
                DialogUtil.dismiss();
                // A successful response can still parse to null. That case becomes a parsing error
                // carrying the raw response, so the user sees an error instead of a blank type.
                String proto = apiResult.isSuccess() ? APIParser.parseGetWanSettings(apiResult) : null;
                if (proto != null) {
                    // Locale.ROOT keeps the upper-casing independent of the device language; for
                    // example "dhcp" is shown as "DHCP".
                    tvWan.setText(getString(R.string.indicator_fail_wan_type, proto.toUpperCase(Locale.ROOT)));
                } else {
                    // The retry action reruns syncViewData, which starts a new task and replaces
                    // the field.
                    ErrorHandleUtil.handle(activity, apiResult.isSuccess() ? APIResult.errorParsing(apiResult.getResString()) : apiResult, v -> syncViewData());
                }
            }
        });
        syncAsyncTask.execute();
    }

    @Override
    protected void updateView() {
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    @OnClick({R.id.b_pppoe, R.id.b_static, R.id.b_done})
    public void onClick(View view) {
        // The Done button leaves through the activity's back handling, the same path as the system
        // back key.
        switch (view.getId()) {
            case R.id.b_pppoe:
                forwardPage(WanSettingsFragment.newInstance(1), true);
                break;
            case R.id.b_static:
                forwardPage(WanSettingsFragment.newInstance(2), true);
                break;
            case R.id.b_done:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Posts the WAN settings to the router's local web, or reads them when parameters is null.
     */
    static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {
        private Map<String, String> parameters;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(Map<String, String> parameters, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.parameters = parameters;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        /**
         * With no network the router is never contacted.
         */
        @Override
        protected APIResult doInBackground(Void... voids) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            // syncViewData passes null, so this page only ever reads; the posting branch serves
            // callers that pass settings.
            return parameters == null ? APIService.getWanSettings() : APIService.postWanSettings(parameters);
        }

        /**
         * onPostExecute runs on the UI thread, so the callback may update views directly.
         */
        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }
}
