/*
 * Fragment screen for setting the WAN connection in one of two modes chosen by the "Type"
 * argument: 1 shows user and password fields for PPPoE, and 2 shows IP, netmask, gateway and two
 * DNS fields for a static address. newInstance stores the type and onCreate reads it back.
 * onViewCreated hides the other mode's fields and attaches one shared text watcher, so
 * updateButton re-evaluates the apply button on every edit. Pressing apply validates the visible
 * fields, builds a string map keyed by "proto" plus the mode's settings, and hands it to an
 * IndicatorSetupFailFragment.SyncAsyncTask. That task's callback closes the progress dialog and
 * either pops back or reports a failure, and onStop cancels the task if it is still held.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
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
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.PatternUtil;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

public class WanSettingsFragment extends BaseFragment {
    @BindView(R.id.iv_visibility)
    ImageView ivVisibility;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.b_apply)
    Button bApply;
    @BindView(R.id.met_user)
    MaterialEditText metUser;
    @BindView(R.id.met_password)
    MaterialEditText metPassword;
    @BindView(R.id.met_ip)
    MaterialEditText metIp;
    @BindView(R.id.met_mask)
    MaterialEditText metMask;
    @BindView(R.id.met_gateway)
    MaterialEditText metGateway;
    @BindView(R.id.met_dns_primary)
    MaterialEditText metDnsPrimary;
    @BindView(R.id.met_dns_backup)
    MaterialEditText metDnsBackup;
    /**
     * Request started by the apply button; it is held so onStop can cancel it, and onStop sets it
     * back to null.
     */
    private IndicatorSetupFailFragment.SyncAsyncTask syncAsyncTask;
    // 1: PPPoE login, 2: static IP
    private int type;

    /**
     * Stores the mode under "Type" in the arguments bundle, so it survives fragment recreation and
     * is read back in onCreate.
     */
    public static WanSettingsFragment newInstance(int type) {
        WanSettingsFragment fragment = new WanSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, type keeps its default 0, which matches neither mode: onViewCreated
        // leaves the layout's own visibilities, updateButton never enables apply, and apply builds
        // an empty map, so nothing is sent.
        if (bundle != null) {
            type = bundle.getInt("Type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wan_settings, container, false);
        // Binding must happen here, before onViewCreated touches any of the annotated fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each mode shows only its own inputs; the visibility icon belongs to the password field
        // and is hidden for static IP.
        switch (type) {
            case 1:
                ivVisibility.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.internet_provider_login);
                metUser.setVisibility(View.VISIBLE);
                metPassword.setVisibility(View.VISIBLE);
                metIp.setVisibility(View.GONE);
                metMask.setVisibility(View.GONE);
                metGateway.setVisibility(View.GONE);
                metDnsPrimary.setVisibility(View.GONE);
                metDnsBackup.setVisibility(View.GONE);
                break;
            case 2:
                ivVisibility.setVisibility(View.GONE);
                tvTitle.setText(R.string.configure_static_ip);
                metUser.setVisibility(View.GONE);
                metPassword.setVisibility(View.GONE);
                metIp.setVisibility(View.VISIBLE);
                metMask.setVisibility(View.VISIBLE);
                metGateway.setVisibility(View.VISIBLE);
                metDnsPrimary.setVisibility(View.VISIBLE);
                metDnsBackup.setVisibility(View.VISIBLE);
                break;
        }
        // One watcher serves all seven fields, so any edit, even in a hidden field, re-runs
        // updateButton.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        metUser.addTextChangedListener(watcher);
        metPassword.addTextChangedListener(watcher);
        metIp.addTextChangedListener(watcher);
        metMask.addTextChangedListener(watcher);
        metGateway.addTextChangedListener(watcher);
        metDnsPrimary.addTextChangedListener(watcher);
        metDnsBackup.addTextChangedListener(watcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling with true asks for the running request to be interrupted; clearing the
        // reference lets a later apply start a fresh task.
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    protected void syncViewData() {
        updateView();
    }

    @Override
    protected void updateView() {
        updateButton();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    @OnClick({R.id.iv_visibility, R.id.b_cancel, R.id.b_apply})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_visibility:
                // Both are shared singletons, so comparing by reference tells which one the field
                // uses. If the field uses anything other than the show instance, including the
                // password mask, a click switches to plain text. The icon then shows ic_visibility
                // while the text is readable and ic_visibility_off while it is masked.
                TransformationMethod show = HideReturnsTransformationMethod.getInstance();
                TransformationMethod hide = PasswordTransformationMethod.getInstance();
                metPassword.setTransformationMethod(metPassword.getTransformationMethod() == show ? hide : show);
                ivVisibility.setImageResource(metPassword.getTransformationMethod() == show ? R.drawable.ic_visibility :
                        R.drawable.ic_visibility_off);
                break;
            case R.id.b_cancel:
                activity.onBackPressed();
                break;
            case R.id.b_apply:
                Map<String, String> parameters = new HashMap<>();
                switch (type) {
                    case 1:
                        // PPPoE values are sent as typed; the button only becomes clickable when
                        // both are non-empty, so no further check is made here.
                        String user = metUser.getText() == null ? null : metUser.getText().toString();
                        String password = metPassword.getText() == null ? null : metPassword.getText().toString();
                        parameters.put("proto", "pppoe");
                        parameters.put("username", user);
                        parameters.put("password", password);
                        break;
                    case 2:
                        // Fields are checked top to bottom, and the first invalid one gets an
                        // error and ends the click, so at most one error is set per press and
                        // nothing is sent. Netmask and gateway are checked against the same IP
                        // pattern as the address.
                        String ip = metIp.getText() == null ? null : metIp.getText().toString();
                        if (!PatternUtil.isValueValid(ip, PatternUtil.PATTERN_IP)) {
                            metIp.setError(getString(R.string.ip_address_not_valid));
                            return;
                        }
                        String mask = metMask.getText() == null ? null : metMask.getText().toString();
                        if (!PatternUtil.isValueValid(mask, PatternUtil.PATTERN_IP)) {
                            metMask.setError(getString(R.string.netmask_not_valid));
                            return;
                        }
                        String gateway = metGateway.getText() == null ? null : metGateway.getText().toString();
                        if (!PatternUtil.isValueValid(gateway, PatternUtil.PATTERN_IP)) {
                            metGateway.setError(getString(R.string.gateway_not_valid));
                            return;
                        }
                        String dnsPrimary = metDnsPrimary.getText() == null ? null : metDnsPrimary.getText().toString();
                        if (!PatternUtil.isValueValid(dnsPrimary, PatternUtil.PATTERN_IP)) {
                            metDnsPrimary.setError(getString(R.string.dns_not_valid));
                            return;
                        }
                        String dnsBackup = metDnsBackup.getText() == null ? null : metDnsBackup.getText().toString();
                        // The backup DNS is optional
                        if (!TextUtils.isEmpty(dnsBackup) && !PatternUtil.isValueValid(dnsBackup, PatternUtil.PATTERN_IP)) {
                            metDnsBackup.setError(getString(R.string.dns_not_valid));
                            return;
                        }
                        parameters.put("proto", "static");
                        parameters.put("ip", ip);
                        parameters.put("mask", mask);
                        parameters.put("gateway", gateway);
                        parameters.put("dns", (dnsPrimary + " " + dnsBackup).trim());
                        break;
                }
                // The map is empty only when type is neither 1 nor 2, so no dialog or request
                // starts then.
                if (parameters.size() > 0) {
                    DialogUtil.showProgressDialog(activity);
                    syncAsyncTask = new IndicatorSetupFailFragment.SyncAsyncTask(parameters, new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult result, Object... objects) {
                            // The progress dialog opened before execute is closed on either
                            // outcome, before the result is handled.
                            DialogUtil.dismiss();
                            if (result.isSuccess()) {
                                // On success the fragment calls popBackStack with
                                // IndicatorSetupFailFragment's class name; on failure the error
                                // message is chosen by mode.
                                popBackStack(IndicatorSetupFailFragment.class.getName(), false);
                            } else {
                                ErrorHandleUtil.handle(activity, APIResult.errorCustomize(getString(type == 1 ? R.string.failed_to_commit_pppoe : R.string.failed_to_commit_static_ip)));
                            }
                        }
                    });
                    syncAsyncTask.execute();
                }
                break;
        }
    }

    /**
     * Starts from the disabled look, dimmed to 30% and not clickable. It restores full opacity and
     * clickability only when the current mode's required fields are all non-empty. The backup DNS
     * is not required here, and formats are checked on apply rather than here.
     */
    private void updateButton() {
        bApply.setAlpha(0.3f);
        bApply.setClickable(false);
        String user = metUser.getText() == null ? null : metUser.getText().toString();
        String password = metPassword.getText() == null ? null : metPassword.getText().toString();
        String ip = metIp.getText() == null ? null : metIp.getText().toString();
        String mask = metMask.getText() == null ? null : metMask.getText().toString();
        String gateway = metGateway.getText() == null ? null : metGateway.getText().toString();
        String dnsPrimary = metDnsPrimary.getText() == null ? null : metDnsPrimary.getText().toString();
        if ((type == 1 && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) ||
                (type == 2 && !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(mask) && !TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(dnsPrimary))) {
            bApply.setAlpha(1f);
            bApply.setClickable(true);
        }
    }
}
