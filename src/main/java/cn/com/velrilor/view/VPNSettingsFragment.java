/*
 * Lets the user add a pptp VPN entry, or edit or delete one handed in through the fragment
 * arguments. newInstance stores the entry as JSON, and onCreate restores it into itemVPN; a null
 * itemVPN means add mode. Text edits call updateButton, which enables Apply only when all four
 * fields are filled and differ from the stored entry. Apply validates the fields and starts a
 * SyncAsyncTask with ADD or UPDATE, and the toolbar delete action starts one with DELETE. The task
 * calls the API with the stored box id, mirrors a success into the local database, and counts down
 * on a progress dialog before its callback dismisses the dialog and navigates back.
 */
package cn.com.velrilor.view;

import android.os.AsyncTask;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemVPNDao;
import cn.com.velrilor.item.ItemVPN;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.PatternUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Collections;

public class VPNSettingsFragment extends BaseFragment {

    @BindView(R.id.met_name)
    MaterialEditText metName;
    @BindView(R.id.met_user)
    MaterialEditText metUser;
    @BindView(R.id.met_password)
    MaterialEditText metPassword;
    @BindView(R.id.met_server)
    MaterialEditText metServer;
    @BindView(R.id.iv_visibility)
    ImageView ivVisibility;
    @BindView(R.id.b_apply)
    Button bApply;

    /**
     * Null in add mode; in edit mode, a copy of the entry rebuilt from the JSON arguments.
     */
    private ItemVPN itemVPN;
    /**
     * The most recently started task. It is replaced on each action and cancelled in onStop.
     */
    private SyncAsyncTask syncAsyncTask;

    /**
     * The entry travels as JSON text, so onCreate gets back a newly built object rather than the
     * caller's instance.
     */
    static VPNSettingsFragment newInstance(final ItemVPN itemVPN) {
        VPNSettingsFragment fragment = new VPNSettingsFragment();
        Bundle bundle = new Bundle();
        String itemJson = new Gson().toJson(itemVPN);
        bundle.putString("itemVPN", itemJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Without arguments, itemVPN stays null and the screen runs in add mode.
        if (bundle != null) {
            Gson gson = new Gson();
            itemVPN = gson.fromJson(bundle.getString("itemVPN"), ItemVPN.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vpn_settings, container, false);
        // Fills the @BindView fields and wires the @OnClick handler; every later view access
        // depends on this step.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_vpn_settings);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any change in any of the four fields re-evaluates whether Apply may be pressed.
        TextWatcher textWatcher = new TextWatcher() {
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
        metName.addTextChangedListener(textWatcher);
        metUser.addTextChangedListener(textWatcher);
        metPassword.addTextChangedListener(textWatcher);
        metServer.addTextChangedListener(textWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the delete action that updateView adds. It then cancels a running task with
        // interruption, which also ends its countdown sleep.
        setDeleteView(false, null);
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    /**
     * No views change here; the Apply button's state comes only from updateButton.
     */
    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    @Override
    protected void syncViewData() {
        updateView();
    }

    @Override
    protected void updateView() {
        // In edit mode the fields are prefilled and a delete action is offered; in both modes the
        // button state is then refreshed.
        if (itemVPN != null) {
            metName.setText(itemVPN.getName());
            metUser.setText(itemVPN.getUserName());
            metPassword.setText(itemVPN.getPassword());
            metServer.setText(itemVPN.getServer());
            // Delete sends the stored itemVPN, not the edited field values, so unsaved edits do
            // not change which entry is removed.
            setDeleteView(true, v -> {
                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(
                        Action.DELETE,
                        new AsyncTaskCallBack<APIResult>() {
                            @Override
                            public void callBack(APIResult result, Object... objects) {
                                DialogUtil.dismiss();
                                if (result.isSuccess()) {
                                    activity.onBackPressed();
                                } else {
                                    ErrorHandleUtil.handle(activity, result);
                                    // When the server reports that the VPN does not exist, the
                                    // "PrefLastUpdateVPN" preference is removed as well as the
                                    // error being shown.
                                    if (result.getResCode() == ErrorHandleUtil.ERROR_VPN_NOT_EXIST) {
                                        SharedPrefUtil.removeSharedPref("PrefLastUpdateVPN");
                                    }
                                }
                            }
                        },
                        new AsyncTaskCallBack<Integer>() {
                            @Override
                            public void callBack(Integer progress, Object... objects) {
                                // The values are the seconds left in the task's countdown, from 25
                                // down to 1.
                                DialogUtil.updateProgressDialog(activity, progress);
                            }
                        }
                );
                syncAsyncTask.execute(itemVPN);
            });
        }
        updateButton();
    }

    @OnClick({R.id.iv_visibility, R.id.b_apply, R.id.b_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_visibility:
                // Both methods are shared singleton instances, so comparing references with ==
                // shows which mode is active.
                TransformationMethod visibleTm = HideReturnsTransformationMethod.getInstance();
                TransformationMethod hiddenTm = PasswordTransformationMethod.getInstance();
                TransformationMethod method = metPassword.getTransformationMethod();
                // Example: if the password is currently shown (visibleTm), it becomes hidden and
                // the icon becomes ic_visibility_off; any other state switches to shown with
                // ic_visibility.
                metPassword.setTransformationMethod(method == visibleTm ? hiddenTm : visibleTm);
                ivVisibility.setImageResource(method == visibleTm ?
                        R.drawable.ic_visibility_off :
                        R.drawable.ic_visibility);
                break;
            case R.id.b_apply:
                // A null getText stays null and is passed on to the validators as is.
                String name = metName.getText() == null ?
                        null :
                        metName.getText().toString();
                String user = metUser.getText() == null ?
                        null :
                        metUser.getText().toString();
                String password = metPassword.getText() == null ?
                        null :
                        metPassword.getText().toString();
                String server = metServer.getText() == null ?
                        null :
                        metServer.getText().toString();
                // Checks run in field order and stop at the first failure, so one press flags only
                // one field. For example, a bad name together with a bad server marks only the
                // name.
                if (!PatternUtil.isValueValid(name, PatternUtil.PATTERN_VPN_NAME)) {
                    metName.setError(getString(R.string.err_value_only_letter_number_dash));
                } else if (!PatternUtil.isValueValid(user, PatternUtil.PATTERN_VPN_USER)) {
                    metUser.setError(getString(R.string.invalid_user_message));
                } else if (!PatternUtil.isValueValid(password, PatternUtil.PATTERN_VPN_PASSWORD)) {
                    metPassword.setError(getString(R.string.err_value_only_ascii_characters));
                } else if (!PatternUtil.isValueValid(server, PatternUtil.PATTERN_IP)) {
                    metServer.setError(getString(R.string.ip_address_not_valid));
                } else {
                    Action action;
                    ItemVPN newItem;
                    if (itemVPN == null) {
                        action = Action.ADD;
                        // A new entry is built disabled, but the task's ADD branch resets its
                        // enabled flag from the stored entries.
                        newItem = new ItemVPN(name, user, password, server, "pptp", false);
                    } else {
                        action = Action.UPDATE;
                        // Keeps the stored enabled flag and id, and sets the previous name as
                        // oldName, so the UPDATE request carries both the old and the new name.
                        newItem = new ItemVPN(name, user, password, server, "pptp", itemVPN.isEnable());
                        newItem.setOldName(itemVPN.getName());
                        newItem.setId(itemVPN.getId());
                    }
                    DialogUtil.showProgressDialog(activity);
                    syncAsyncTask = new SyncAsyncTask(
                            action,
                            new AsyncTaskCallBack<APIResult>() {
                                @Override
                                public void callBack(APIResult result, Object... objects) {
                                    DialogUtil.dismiss();
                                    if (result.isSuccess()) {
                                        activity.onBackPressed();
                                    } else {
                                        ErrorHandleUtil.handle(activity, result);
                                        if (result.getResCode() == ErrorHandleUtil.ERROR_VPN_NOT_EXIST) {
                                            SharedPrefUtil.removeSharedPref("PrefLastUpdateVPN");
                                        }
                                    }
                                }
                            },
                            new AsyncTaskCallBack<Integer>() {
                                @Override
                                public void callBack(Integer progress, Object... objects) {
                                    DialogUtil.updateProgressDialog(activity, progress);
                                }
                            }
                    );
                    syncAsyncTask.execute(newItem);
                }
                break;
            case R.id.b_cancel:
                activity.onBackPressed();
                break;
        }
    }

    private void updateButton() {
        // Starts dimmed to 0.3 alpha and not clickable; only the branch below turns it back on.
        bApply.setAlpha(0.3f);
        bApply.setClickable(false);
        String name = metName.getText() == null ?
                null :
                metName.getText().toString();
        String user = metUser.getText() == null ?
                null :
                metUser.getText().toString();
        String password = metPassword.getText() == null ?
                null :
                metPassword.getText().toString();
        String server = metServer.getText() == null ?
                null :
                metServer.getText().toString();
        if (!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(user)
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(server)) {
            // In add mode, any complete input enables Apply. In edit mode at least one field must
            // differ, so retyping the same password leaves it disabled.
            if (itemVPN == null ||
                    !itemVPN.getName().equals(name) ||
                    !itemVPN.getUserName().equals(user) ||
                    !itemVPN.getPassword().equals(password) ||
                    !itemVPN.getServer().equals(server)) {
                bApply.setAlpha(1f);
                bApply.setClickable(true);
            }
        }
    }

    /**
     * Being static, the task holds no outer fragment reference of its own; results and progress
     * reach the screen only through the two callbacks.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemVPN, Integer, APIResult> {
        private Action action;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private AsyncTaskCallBack<Integer> progressCallBack;

        SyncAsyncTask(Action action,
                      AsyncTaskCallBack<APIResult> asyncTaskCallBack,
                      AsyncTaskCallBack<Integer> progressCallBack) {
            this.action = action;
            this.asyncTaskCallBack = asyncTaskCallBack;
            this.progressCallBack = progressCallBack;
        }

        @Override
        protected APIResult doInBackground(ItemVPN... items) {
            // The pre-checks return error results in this order: no network, no stored box id,
            // then anything other than exactly one non-null item.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }
            if (items.length != 1 || items[0] == null) {
                return APIResult.errorParameter();
            }
            ItemVPN item = items[0];
            ItemVPNDao dao = LCApplication.getInstance().getDB().itemVPNDao();
            APIResult result = null;
            switch (action) {
                case ADD:
                    // The new entry is enabled only if no stored entry is. For example, stored
                    // flags [false, true] give hasEnable true, so the entry is sent disabled.
                    boolean hasEnable = false;
                    for (ItemVPN itemVPN : dao.getAll()) {
                        hasEnable |= itemVPN.isEnable();
                    }
                    item.setEnable(!hasEnable);
                    result = APIService.addVPN(boxId, item);
                    // In all three branches the local table changes only after the server call
                    // succeeds.
                    if (result.isSuccess()) {
                        dao.insert(Collections.singletonList(item));
                    }
                    break;
                case UPDATE:
                    result = APIService.updateVPN(boxId, item);
                    if (result.isSuccess()) {
                        // oldName is cleared before the local update, so the stored row keeps only
                        // the current name.
                        item.setOldName(null);
                        dao.update(Collections.singletonList(item));
                    }
                    break;
                case DELETE:
                    result = APIService.deleteVPN(boxId, item);
                    if (result.isSuccess()) {
                        dao.deleteById(item.getId());
                    }
                    break;
            }
            // A failed call returns at once, so the error shows without the countdown.
            if (!result.isSuccess()) {
                return result;
            }
            // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so this
            // null never reaches the result callback.
            if (isCancelled()) {
                return null;
            }
            // Publishes 25 down to 1, one second apart, for about 25 seconds in total; 0 is never
            // sent. An interrupt from cancel(true) ends the countdown like the cancel check above.
            for (int second = 25; second > 0; second--) {
                publishProgress(second);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // After the full countdown, the success result from the API call is delivered.
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressCallBack != null) {
                progressCallBack.callBack(values[0]);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }

    /**
     * Selects which API call doInBackground makes and which local database change follows it.
     */
    private enum Action {
        ADD, DELETE, UPDATE
    }
}
