/*
 * Edits or creates a guest Wi-Fi network for the box: a null item selects add mode and a non-null
 * one selects edit mode, and the fields start from that item. Each keystroke or switch toggle runs
 * updateApply, which in edit mode compares the form with the stored item, sets isChanged and shows
 * or hides the save action. Saving validates the SSID, checks that it differs from the box's
 * radios and validates the password when security is on. It then runs SyncAsyncTask, which posts
 * to the box, waits out a 25-second countdown shown in a progress dialog and reports back so the
 * screen can close.
 */
package cn.com.velrilor.view;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemGuest;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.PatternUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class GuestNetworkAddFragment extends BaseFragment {

    @BindView(R.id.tv_pwd)
    TextView tvPwd;

    @BindView(R.id.et_name)
    AppCompatEditText etName;

    @BindView(R.id.et_pwd)
    AppCompatEditText etPwd;

    @BindView(R.id.sc_security)
    SwitchCompat scSecurity;

    @BindView(R.id.iv_visibility)
    ImageView ivVisibility;

    @BindView(R.id.tv_24g_value)
    TextView tv24gValue; // 2.4G Channel

    @BindView(R.id.tv_5g_value)
    TextView tv5gValue; // 5G Channel

    /**
     * Kept so that onStop can cancel a save that is still running.
     */
    private SyncAsyncTask syncAsyncTask;

    /**
     * Null means a new network is being added; otherwise it holds the stored network, and
     * updateApply compares the form against it.
     */
    private ItemGuest itemGuest;
    private ItemPortal itemPortal;

    /**
     * Only updateApply sets this to true, and only in edit mode. The discard branch of the back
     * dialog and a successful save clear it. While it is true, back shows the save dialog instead
     * of leaving.
     */
    private boolean isChanged;

    /**
     * The item travels as JSON in the arguments, so the fragment can be rebuilt from its Bundle.
     * With Gson, a null item is written as the JSON text null and read back as null, which selects
     * add mode in onCreate.
     */
    static GuestNetworkAddFragment newInstance(ItemGuest itemGuest) {

        GuestNetworkAddFragment fragment = new GuestNetworkAddFragment();

        Bundle args = new Bundle();
        args.putString("itemGuest", new Gson().toJson(itemGuest));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            itemGuest = new Gson().fromJson(getArguments().getString("itemGuest"), ItemGuest.class);
        }

        // Shared portal state. updateView reads the radio channels from it, and addGuestNetwork
        // checks the new SSID against the radio names.
        itemPortal = ItemPortal.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_network_add, container, false);
        ButterKnife.bind(this, view);

        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.guest_network);
        // In add mode the save action is offered at once. In edit mode it starts hidden, and
        // updateApply shows it only after something differs from the stored item.
        setSaveView(itemGuest == null, anchorView -> addGuestNetwork());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both text fields share this one watcher, so any edit to the name or the password re-runs
        // the change check.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // to do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateApply();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // to do nothing
            }
        };

        etName.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);

        scSecurity.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only toggles the user makes by hand pass this check. updateView calls setChecked in
            // code, which is not a press, so that method sets the password row's visibility
            // itself.
            if (buttonView.isPressed()) {

                tvPwd.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                etPwd.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ivVisibility.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                updateApply();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel(true) also interrupts the countdown sleep. A cancelled AsyncTask reports through
        // onCancelled instead of onPostExecute, so the result callback never touches this fragment
        // after it stops.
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

        // Calling setText here also fires the text watcher. updateApply is still called once at
        // the end, so the save state also covers the switch, which the watcher does not see.
        if (itemGuest != null) {

            etName.setText(itemGuest.getName());
            etPwd.setText(itemGuest.getPassword());
            scSecurity.setChecked(itemGuest.getSecurity().equals("WPA-PSK"));

            tvPwd.setVisibility(scSecurity.isChecked() ? View.VISIBLE : View.GONE);
            etPwd.setVisibility(scSecurity.isChecked() ? View.VISIBLE : View.GONE);
            ivVisibility.setVisibility(scSecurity.isChecked() ? View.VISIBLE : View.GONE);

            updateApply();
        }

        if (itemPortal != null) {

            // Both channels are filled in only when both the 2.4G and the 5G radio are known.
            // Otherwise the two text views keep whatever the layout set.
            if (itemPortal.getItemWireless("2.4G") != null && itemPortal.getItemWireless("5G") != null) {

                tv24gValue.setText(String.valueOf(itemPortal.getItemWireless("2.4G").getChannel()));
                tv5gValue.setText(String.valueOf(itemPortal.getItemWireless("5G").getChannel()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the save action and its listener so they do not stay on the toolbar after this
        // screen is gone.
        setSaveView(false, null);
        hideKeyboard();
    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {
    }

    @Override
    public boolean onBackPressed() {

        // The dialog callback handles both answers. Positive starts a save, and the screen then
        // closes only if the save succeeds. Any other button drops the edits and goes back.
        // Returning true tells the caller that this fragment has handled the back press.
        if (isChanged) {

            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {

                if ((int)objects[0] == DialogInterface.BUTTON_POSITIVE) {

                    addGuestNetwork();

                } else {

                    // Cleared before activity.onBackPressed, so that if the back press comes back
                    // into this method it falls through to super instead of showing the dialog
                    // again.
                    isChanged = false;

                    setSaveView(false, null);
                    activity.onBackPressed();
                }
                }
            });
            return true;

        } else {

            return super.onBackPressed();
        }
    }

    @OnClick(R.id.iv_visibility)
    public void onClick() {

        // Both transformation methods are shared instances, so an identity comparison tells the
        // current state. Example: when the password is shown as plain text (hide-returns), the
        // field switches to masked and the icon becomes ic_visibility_off; the next click reverses
        // both.
        HideReturnsTransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();
        PasswordTransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();

        etPwd.setTransformationMethod((etPwd.getTransformationMethod() == hideReturnsTransformationMethod) ? passwordTransformationMethod : hideReturnsTransformationMethod);
        ivVisibility.setImageResource((etPwd.getTransformationMethod() == hideReturnsTransformationMethod) ? R.drawable.ic_visibility : R.drawable.ic_visibility_off);
    }

    /**
     * Has an effect only in edit mode; in add mode isChanged stays false and the save action keeps
     * its onCreateView state. Example: stored name "Guest" with WPA-PSK, and the user turns the
     * switch off, so false != true marks the form as changed and the save action appears. Typing
     * the name back to its stored value, with everything else unchanged, hides it again.
     */
    private void updateApply() {

        if (etName.getText() != null && etPwd.getText() != null) {

            if (itemGuest != null) {
                boolean isSSIDChanged = !etName.getText().toString().equals(itemGuest.getName());
                boolean isPWDChanged = !etPwd.getText().toString().equals(itemGuest.getPassword());
                // The switch counts as changed when its state differs from "security is WPA-PSK",
                // the state updateView shows.
                boolean isSecurityChanged = scSecurity.isChecked() != itemGuest.getSecurity().equals("WPA-PSK");

                isChanged = isSSIDChanged || isPWDChanged || isSecurityChanged;

                setSaveView(isChanged, anchorView -> addGuestNetwork());
            }
        }
    }

    private void addGuestNetwork() {

        // Validation runs in a fixed order: SSID pattern, clash with a radio name, then the
        // password pattern only for WPA-PSK. The first failure reports an error and returns before
        // any progress dialog or task starts.
        hideKeyboard();

        if (etName.getText() != null && etPwd.getText() != null) {

            String ssid = etName.getText().toString().trim();
            String pwd;
            if (scSecurity.isChecked()) {

                pwd = etPwd.getText().toString();

            } else {

                // With security off, the typed text is ignored. The stored password is kept in
                // edit mode, and "" is sent in add mode, for example OPEN with an empty password.
                pwd = itemGuest == null ? "" : itemGuest.getPassword();
            }
            pwd = pwd.trim();
            // The switch maps to exactly two values, "WPA-PSK" when on and "OPEN" when off.
            // updateView and updateApply read the stored security with the same string.
            String security = scSecurity.isChecked() ? "WPA-PSK" : "OPEN";

            Timber.d("SSID = %s, Security = %s", ssid, security);

            // to ensure the ssid is valid
            if (!PatternUtil.isValueValid(ssid, PatternUtil.PATTERN_WIRELESS_SSID)) {

                ErrorHandleUtil.handle(activity, APIResult.errorCustomize(activity.getString(R.string.invalid_ssid_message)));
                return;
            }

            // to ensure the ssid is different from each radio the box is known to have
            if (itemPortal.getItemWireless("2.4G") != null && ssid.equals(itemPortal.getItemWireless("2.4G").getName())
                    || itemPortal.getItemWireless("5G") != null && ssid.equals(itemPortal.getItemWireless("5G").getName())) {

                ErrorHandleUtil.handle(activity, APIResult.errorCustomize(activity.getString(R.string.ssid_must_be_different_with_guest_network)));
                return;
            }

            // to ensure the pwd is valid if the security need it
            if (security.equals("WPA-PSK") && !PatternUtil.isValueValid(pwd, PatternUtil.PATTERN_WIRELESS_PASSWORD)) {

                ErrorHandleUtil.handle(activity, APIResult.errorCustomize(activity.getString(R.string.invalid_password_message)));
                return;
            }

            // Shown before the task starts. The result callback dismisses it, and the progress
            // callback keeps updating it with the countdown.
            DialogUtil.showProgressDialog(activity);

            // A null id sends the task down its add branch, because TextUtils.isEmpty(null) is
            // true; a stored id sends it down the edit branch.
            syncAsyncTask = new SyncAsyncTask(itemGuest == null ? null : itemGuest.getId(), ssid, pwd, security, new AsyncTaskCallBack<APIResult>() {

                @Override
                public void callBack(APIResult result, Object... objects) {

                    // 关闭对话框
                    DialogUtil.dismiss();

                    if (result.isSuccess()) {

                        // Cleared before leaving, so the back press below goes past the
                        // unsaved-changes dialog.
                        isChanged = false;
                        activity.onBackPressed();

                    } else {

                        ErrorHandleUtil.handle(activity, result);
                    }
                }

            }, new AsyncTaskCallBack<Integer>() {

                @Override
                public void callBack(Integer seconds, Object... objects) {

                    DialogUtil.updateProgressDialog(activity, seconds);
                }
            });
            // 同步http调用
            syncAsyncTask.execute();
        }
    }

    /**
     * Carries a snapshot of the validated form values into the background thread. It reports only
     * through the two callbacks: the final result and the countdown seconds.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Integer, APIResult> {

        private String id;
        private String ssid;
        private String pwd;
        private String security;

        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private AsyncTaskCallBack<Integer> progressCallBack;

        SyncAsyncTask(String id, String ssid, String pwd, String security, AsyncTaskCallBack<APIResult> asyncTaskCallBack, AsyncTaskCallBack<Integer> progressCallBack) {

            this.id = id;
            this.ssid = ssid;
            this.pwd = pwd;
            this.security = security;
            this.asyncTaskCallBack = asyncTaskCallBack;
            this.progressCallBack = progressCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {

            // Each precondition returns its own error result before any request is made: first the
            // network, then a saved box id in shared preferences.
            if (!CommonUtil.isNetworkAvailable()) return APIResult.errorInternet();

            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) return APIResult.errorBox(boxId);

            // Edit path. The local database row is updated only after the box accepts the change,
            // so a failed post leaves the local copy as it was.
            if (!TextUtils.isEmpty(id)) { // edit the exist guest network

                ItemGuest itemGuest = new ItemGuest(id, ssid, pwd, security);
                APIResult updateResult = APIService.postGuestNetwork(boxId, itemGuest, false);

                if (!updateResult.isSuccess()) return updateResult;

                LCApplication.getInstance().getDB().itemGuestDao().update(Collections.singletonList(itemGuest));

            } else { // add a new guest network

                // Add path. After a successful post, the guest list is fetched from the box. An
                // empty parsed list is reported as a parsing error of the response data. Only the
                // list's size is checked here.
                ItemGuest itemGuest = new ItemGuest(ssid, pwd, security);
                APIResult updateResult = APIService.postGuestNetwork(boxId, itemGuest, true);

                if (!updateResult.isSuccess()) return updateResult;

                // A cancel between the two requests returns null; a null result is never passed on
                // to the callback.
                if (isCancelled()) return null;

                // after add a guest and check it
                APIResult apiResult = APIService.getGuestNetwork(boxId);

                if (!apiResult.isSuccess()) return apiResult;

                List<ItemGuest> itemGuestArrayList = APIParser.parseGetGuestNetwork(apiResult.getSKSResult());

                if (itemGuestArrayList.size() == 0) return APIResult.errorParsing(apiResult.getSKSResult().getData());
            }

            if (isCancelled()) return null;

            // A countdown of 25 one-second steps, about 25 seconds, during which the progress
            // dialog shows 25, 24, and so on down to 1. Success is returned only after the full
            // countdown.
            for (int i = 25; i > 0; i--) {

                publishProgress(i);

                try {

                    Thread.sleep(1000);

                } catch (InterruptedException e) {

                    e.printStackTrace();
                    // Interrupted by cancel(true) on stop: the countdown ends like the other
                    // cancelled paths.
                    return null;
                }
            }

            return APIResult.success();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            if (progressCallBack != null) {

                // values[0] holds the seconds left, as sent by publishProgress.
                progressCallBack.callBack(values[0]);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            // A null result comes only from the cancelled or interrupted paths, and it does not
            // reach the fragment.
            if (asyncTaskCallBack != null && apiResult != null) {

                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }
}
