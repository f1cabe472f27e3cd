/*
 * Runs the sign-in, sign-up and password-reset screens on one layout, switching between them by
 * changing the type field and redrawing. Text edits and the agreement checkbox recompute whether
 * the main button can be pressed. The main button and the code link each start a SyncAsyncTask,
 * which runs the request off the main thread and reports back through a callback. After a
 * successful sign-in, a second task fetches networks and then opens either the main activity or
 * the setup page. A stored timestamp and a countdown task limit how often a verification code can
 * be requested, and onStop cancels all three tasks.
 */
package cn.com.velrilor.view;

import android.accounts.Account;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemCredential;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.service.UpdateNetworkAsyncTask;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.PatternUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Every mode change calls updateView, updateButton and updateCode in that order, so labels, button
 * state and the code countdown all match the new mode.
 */
public class AccountFragment extends BaseFragment {
    /**
     * newInstance stores the constant's name and onCreate turns it back with valueOf, so a
     * constant's name is part of the saved fragment arguments.
     */
    enum TYPE {
        SIGN_IN,
        SIGN_UP,
        RESET
    }

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.met_user)
    MaterialEditText metUser;
    @BindView(R.id.met_phone)
    MaterialEditText metPhone;
    @BindView(R.id.met_password)
    MaterialEditText metPassword;
    @BindView(R.id.met_code)
    MaterialEditText metCode;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.iv_visibility)
    ImageView ivVisibility;

    @BindView(R.id.b_action)
    Button bAction;
    @BindView(R.id.b_switch)
    Button bSwitch;

    /**
     * Set from the arguments in onCreate, then changed in place by the switch button, the code
     * link and a successful reset.
     */
    private TYPE type;
    /**
     * The task references are kept only so onStop can cancel them, and each is set to null after
     * cancelling so the next use creates a fresh task.
     */
    private SyncAsyncTask syncAsyncTask;
    private CountDownAsyncTask countDownAsyncTask;
    private UpdateNetworkAsyncTask updateNetworkAsyncTask;

    /**
     * Passes the mode through the arguments bundle, not a field, so the mode is read again in
     * onCreate.
     */
    static AccountFragment newInstance(TYPE type) {
        AccountFragment accountFragment = new AccountFragment();

        Bundle args = new Bundle();
        args.putString("type", type.toString());
        accountFragment.setArguments(args);

        return accountFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // valueOf needs the exact constant name that newInstance wrote; with no arguments at
            // all, type stays null.
            type = TYPE.valueOf(args.getString("type"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One watcher serves all four fields, and only onTextChanged acts, so every keystroke in
        // any field re-checks the main button.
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

        metUser.addTextChangedListener(textWatcher);
        metPhone.addTextChangedListener(textWatcher);
        metPassword.addTextChangedListener(textWatcher);
        metCode.addTextChangedListener(textWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel(true) interrupts the worker thread, which ends the countdown's sleep early; an
        // AsyncTask cannot run twice, so a cleared reference means a new task is built next time.
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }

        if (countDownAsyncTask != null) {
            countDownAsyncTask.cancel(true);
            countDownAsyncTask = null;
        }

        if (updateNetworkAsyncTask != null) {
            updateNetworkAsyncTask.cancel(true);
            updateNetworkAsyncTask = null;
        }
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    @Override
    protected void syncViewData() {
        // Labels come first because updateView re-enables the code link, and updateCode must run
        // after it to disable the link again while a countdown is still running.
        updateView();
        updateButton();
        updateCode();
    }

    @Override
    protected void updateView() {
        // Nested ternaries map SIGN_IN and SIGN_UP explicitly; any other value, including RESET,
        // falls through to the reset strings.
        tvTitle.setText(type == TYPE.SIGN_IN ? R.string.account_sign_in : type == TYPE.SIGN_UP ? R.string.account_sign_up : R.string.account_password_reset);

        // Clears errors so that a message left from the previous mode does not carry over after a
        // switch.
        metUser.setError(null);
        metUser.setHint(type == TYPE.SIGN_IN ? R.string.account_user_or_phone : R.string.account_user);

        // The phone field shows only for sign-up, and the code field is hidden only for sign-in.
        metPhone.setVisibility(type == TYPE.SIGN_UP ? View.VISIBLE : View.GONE);
        metPhone.setError(null);

        metPassword.setHint(type == TYPE.SIGN_IN ? R.string.account_password : type == TYPE.SIGN_UP ? R.string.account_password_limit : R.string.account_password_new);
        // The floating label gets the same string as the hint, so the two stay in step for each
        // mode.
        metPassword.setFloatingLabelText(getString(type == TYPE.SIGN_IN ? R.string.account_password : type == TYPE.SIGN_UP ? R.string.account_password_limit : R.string.account_password_new));
        metPassword.setError(null);

        metCode.setVisibility(type == TYPE.SIGN_IN ? View.GONE : View.VISIBLE);
        metCode.setError(null);

        // Puts the link back to its enabled, primary-coloured state; updateCode may then grey it
        // out again.
        tvAction.setEnabled(true);
        tvAction.setTextColor(ContextCompat.getColor(context, R.color.text_primary_light));
        // In sign-in the link switches to reset mode; in the other two modes it requests a
        // verification code.
        tvAction.setText(type == TYPE.SIGN_IN ? R.string.account_password_forgot : R.string.account_code_get);

        bAction.setText(type == TYPE.SIGN_IN ? R.string.account_sign_in : type == TYPE.SIGN_UP ? R.string.account_start : R.string.account_password_reset);
        bSwitch.setText(type == TYPE.SIGN_IN ? R.string.account_create : type == TYPE.SIGN_UP ? R.string.account_existed_account : R.string.caption_cancel_button);
    }

    @OnClick({R.id.b_action, R.id.b_switch, R.id.iv_visibility, R.id.tv_action, R.id.tv_policy, R.id.cb_agree})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_action: {
                // Any null Editable stops the action silently, without showing a field error.
                if (metUser.getText() == null || metPhone.getText() == null || metPassword.getText() == null || metCode.getText() == null) {
                    break;
                }

                final String user = metUser.getText().toString();
                final String phone = metPhone.getText().toString();
                final String password = metPassword.getText().toString();
                final String code = metCode.getText().toString();

                // Only sign-up and reset check the name and password patterns here; sign-in relies
                // on the non-empty checks in updateButton and SyncAsyncTask.
                if ((type == TYPE.SIGN_UP) || (type == TYPE.RESET)) {
                    if (!PatternUtil.isValueValid(user, PatternUtil.PATTERN_ACCOUNT_NAME)) {
                        metUser.setError(getString(R.string.err_value_only_letter_number));
                        break;
                    }
                    if (!PatternUtil.isValueValid(password, PatternUtil.PATTERN_ACCOUNT_PASSWORD)) {
                        metPassword.setError(getString(R.string.invalid_password_message));
                        break;
                    }
                }

                // Each branch of the callback dismisses this dialog; on the sign-in path,
                // dismissal waits until the network update finishes.
                DialogUtil.showProgressDialog(activity);

                // isVerification false means the final action (sign in, register or reset), not a
                // code request.
                syncAsyncTask = new SyncAsyncTask(type, false, new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult apiResult, Object... objects) {
                        // The switch reads the fragment's type field as it is when the result
                        // arrives.
                        if (apiResult.isSuccess()) {
                            switch(type) {
                                case SIGN_IN:
                                    updateNetworkAsyncTask = new UpdateNetworkAsyncTask(new AsyncTaskCallBack<APIResult>() {
                                        @Override
                                        public void callBack(APIResult apiResult, Object... objects) {
                                            DialogUtil.dismiss();
                                            if (apiResult.isSuccess()) {
                                                // Records when networks were last fetched, but only
                                                // after a successful fetch.
                                                SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", System.currentTimeMillis());

                                                List<ItemNetwork> itemNetworkList = new ArrayList<>();
                                                // Keeps only the ItemNetwork elements of the first
                                                // extra result; any other value leaves the list
                                                // empty and leads to the setup page.
                                                if (objects[0] instanceof List) {
                                                    for (Object object: (List) objects[0]) {
                                                        if (object instanceof ItemNetwork) {
                                                            itemNetworkList.add((ItemNetwork) object);
                                                        }
                                                    }
                                                }

                                                // Check if network exists
                                                if (itemNetworkList.size() > 0) {
                                                    Account account = AccountUtil.getActiveAccount();

                                                    // Only the first network is used; its id and master
                                                    // AP are saved both on the active account and in
                                                    // shared preferences.
                                                    ItemNetwork itemNetwork = itemNetworkList.get(0);

                                                    String networkId = itemNetwork.getId();
                                                    AccountUtil.setBindingNetworkId(account, networkId);
                                                    SharedPrefUtil.putSharedPref("PrefNetworkId", networkId);

                                                    String boxId = itemNetwork.getMasterAP();
                                                    AccountUtil.setBindingBoxId(account, boxId);
                                                    SharedPrefUtil.putSharedPref("PrefBoxId", boxId);

                                                    // Drops the stored portal and box update times so
                                                    // that values from before this sign-in no longer
                                                    // apply.
                                                    SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
                                                    SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");

                                                    // CLEAR_TOP together with finish() replaces this
                                                    // screen; the chosen network travels as Gson JSON
                                                    // under the "Network" extra.
                                                    Intent intent = new Intent(activity, MainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("Network", new Gson().toJson(itemNetwork));
                                                    startActivity(intent);
                                                    activity.finish();
                                                }

                                                // Don't have any network
                                                else {
                                                    forwardPage(new SetupFragment(), true);
                                                }
                                            } else {
                                                ErrorHandleUtil.handle(activity, apiResult);
                                            }
                                        }
                                    });
                                    updateNetworkAsyncTask.execute();
                                    break;

                                // A successful sign-up has already signed in inside SyncAsyncTask,
                                // so the next step goes straight to setup.
                                case SIGN_UP:
                                    DialogUtil.dismiss();
                                    forwardPage(new SetupFragment(), true);
                                    break;

                                case RESET:
                                    DialogUtil.dismiss();
                                    Toast.makeText(activity, R.string.account_password_reset_successful, Toast.LENGTH_LONG).show();

                                    // Cancels the countdown before switching to sign-in, because
                                    // its ticks would otherwise overwrite the forgot-password link
                                    // text.
                                    if (countDownAsyncTask != null) {
                                        countDownAsyncTask.cancel(true);
                                        countDownAsyncTask = null;
                                    }

                                    type = TYPE.SIGN_IN;
                                    // Only the password is cleared, so the user name stays filled
                                    // in for the sign-in that follows.
                                    metPassword.setText(null);
                                    updateView();
                                    updateButton();
                                    // In sign-in mode updateCode starts no timer, because its
                                    // condition excludes SIGN_IN.
                                    updateCode();
                                    break;

                                default:
                                    break;
                            }
                        } else {
                            DialogUtil.dismiss();
                            ErrorHandleUtil.handle(activity, apiResult);
                        }
                    }
                });

                syncAsyncTask.execute(user, phone, password, code);
                break;
            }
            // From sign-in the switch button goes to sign-up; from sign-up or reset it returns to
            // sign-in and cancels any countdown, for the same reason as after a reset.
            case R.id.b_switch: {
                switch(type) {
                    case SIGN_IN:
                        type = TYPE.SIGN_UP;
                        updateView();
                        updateButton();
                        updateCode();
                        break;

                    case SIGN_UP:
                    case RESET:
                        if (countDownAsyncTask != null) {
                            countDownAsyncTask.cancel(true);
                            countDownAsyncTask = null;
                        }

                        type = TYPE.SIGN_IN;
                        updateView();
                        updateButton();
                        updateCode();
                        break;

                    default:
                        break;
                }
                break;
            }

            case R.id.iv_visibility: {
                // getInstance returns shared instances, which makes the == comparisons below work.
                TransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();
                TransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();

                // If the text is shown plainly it becomes masked again, and any other state
                // becomes plain; the icon then reflects the new state.
                metPassword.setTransformationMethod(metPassword.getTransformationMethod() == hideReturnsTransformationMethod ? passwordTransformationMethod : hideReturnsTransformationMethod);
                ivVisibility.setImageResource(metPassword.getTransformationMethod() == hideReturnsTransformationMethod ? R.drawable.ic_visibility : R.drawable.ic_visibility_off);
                break;
            }

            case R.id.tv_action: {
                // In sign-in this link only switches to reset mode and sends no request.
                if (type == TYPE.SIGN_IN) {
                    type = TYPE.RESET;
                    updateView();
                    updateButton();
                    updateCode();

                    break;
                }

                // In reset mode phone and password stay null, because the reset-code request needs
                // only the user name.
                String user = null;
                String phone = null;
                String password = null;

                // The user name is checked in both modes; phone and password are checked only for
                // sign-up, because the registration-code request sends all three.
                if ((metUser.getText() != null) && (metPhone.getText() != null) && (metPassword.getText() != null)) {
                    user = metUser.getText().toString();
                    if (!PatternUtil.isValueValid(user, PatternUtil.PATTERN_ACCOUNT_NAME)) {
                        metUser.setError(context.getString(R.string.account_error_user_invalid));
                        break;
                    }

                    if (type == TYPE.SIGN_UP) {
                        phone = metPhone.getText().toString();
                        // The phone number is checked only for being non-empty, with no pattern.
                        if (TextUtils.isEmpty(phone)) {
                            metPhone.setError(context.getString(R.string.account_error_phone_invalid));
                            break;
                        }

                        password = metPassword.getText().toString();
                        if (!PatternUtil.isValueValid(password, PatternUtil.PATTERN_ACCOUNT_PASSWORD)) {
                            metPassword.setError(context.getString(R.string.invalid_password_message));
                            break;
                        }
                    }
                }

                DialogUtil.showProgressDialog(activity);

                // isVerification true asks for a code, so the code argument is passed as null.
                syncAsyncTask = new SyncAsyncTask(type, true, new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult apiResult, Object... objects) {
                        DialogUtil.dismiss();
                        if (apiResult.isSuccess()) {
                            Toast.makeText(activity, R.string.account_code_sent, Toast.LENGTH_LONG).show();

                            // Stores the send time and then calls updateCode, which sees about 0
                            // seconds elapsed, shows 30 and starts a 30-second countdown.
                            tvAction.setEnabled(false);
                            SharedPrefUtil.putSharedPref("PrefLastVerificationCode", System.currentTimeMillis());

                            updateCode();
                        } else {
                            ErrorHandleUtil.handle(activity, apiResult);
                        }
                    }
                });

                syncAsyncTask.execute(user, phone, password, null);
                break;
            }

            case R.id.cb_agree:
                // The agreement box is part of the sign-up rule in updateButton, so ticking it
                // re-checks the button.
                updateButton();
                break;

            case R.id.tv_policy:
                forwardPage(new PolicyFragment(), true);
                break;

            default:
                break;
        }
    }

    /**
     * The button starts disabled and is enabled only when every rule for the current mode holds.
     * For example, sign up needs user, phone, a password of at least 8 characters, a code and the
     * agreement box checked.
     */
    private void updateButton() {
        // Dimming together with clickable false is the disabled look; only the full rule below
        // restores both.
        bAction.setAlpha(0.3f);
        bAction.setClickable(false);

        String user;
        String phone;
        String password;
        String code;

        if ((metUser.getText() != null) && (metPhone.getText() != null) && (metPassword.getText() != null) && (metCode.getText() != null)) {
            user = metUser.getText().toString();
            phone = metPhone.getText().toString();
            password = metPassword.getText().toString();
            code = metCode.getText().toString();

            // Example: in reset with user "a", a 7-character password and code "1", the length
            // test fails (7 < 8) and the button stays dimmed. In sign-in, any non-empty password
            // passes. The checkbox is found through getView() because it is not a bound field.
            if (!TextUtils.isEmpty(user) && ((type != TYPE.SIGN_UP) || !TextUtils.isEmpty(phone)) &&
                    !TextUtils.isEmpty(password) && ((type == TYPE.SIGN_IN) ? password.length() >= 1 : password.length() >= 8) &&
                    ((type != TYPE.RESET) || !TextUtils.isEmpty(code)) &&
                    ((type != TYPE.SIGN_UP) || !TextUtils.isEmpty(code)) &&
                    ((type != TYPE.SIGN_UP) || ((CheckBox) getView().findViewById(R.id.cb_agree)).isChecked())) {

                bAction.setAlpha(1f);
                bAction.setClickable(true);
            }
        }
    }

    private void updateCode() {
        // Defaults to 0 when no code was ever requested, so the elapsed time is very large and no
        // timer starts.
        long lastUpdate = SharedPrefUtil.getSharedPref("PrefLastVerificationCode", 0L);
        long now = System.currentTimeMillis();
        // Whole seconds since the last request, by integer division; for example, 12,400 ms gives
        // 12, so the label shows 18.
        long countDown = (now - lastUpdate) / 1000;
        Timber.d("Status: count down = %d", countDown);

        // The code link is locked only within 30 seconds of the last request, and never in sign-in
        // mode.
        if ((countDown < 30) && (type != TYPE.SIGN_IN)) {
            tvAction.setEnabled(false);
            tvAction.setTextColor(ContextCompat.getColor(context, R.color.text_desc));
            tvAction.setText(String.format(getString(R.string.account_code_count_down), 30 - countDown));

            countDownAsyncTask = new CountDownAsyncTask(new AsyncTaskCallBack<Integer>() {
                @Override
                public void callBack(Integer secondsLeft, Object... objects) {
                    // Ticks of 1 and above update the label; the 0 sent from onPostExecute
                    // restores the link.
                    if (secondsLeft != 0) {
                        tvAction.setText(String.format(getString(R.string.account_code_count_down), secondsLeft));
                    } else {
                        tvAction.setEnabled(true);
                        tvAction.setTextColor(ContextCompat.getColor(context, R.color.text_primary_light));
                        tvAction.setText(R.string.account_code_get);
                    }
                }
            });

            // A separate executor keeps this long-running task from holding up, or waiting behind,
            // tasks started with execute(), which share one serial executor; for the example above
            // it starts at 18.
            countDownAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), 30 - (int) countDown);
        }
    }

    /**
     * Being a static nested class, the task holds no hidden reference to the fragment; it reaches
     * the fragment only through the callback it is given.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {
        private TYPE type;
        private boolean isVerification;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(TYPE type, boolean isVerification, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.type = type;
            this.isVerification = isVerification;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(String... account) {
            APIResult apiResult;

            // Checks network access before the arguments, so when offline the result is always the
            // internet error.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }

            // Expects exactly four values in the order user, phone, password, code; any other
            // count gives a parameter error.
            if (account.length != 4) {
                return APIResult.errorParameter();
            }

            String user = account[0];
            String phone = account[1];
            String password = account[2];
            String code = account[3];

            switch(type) {
                case SIGN_IN:
                    if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
                        return APIResult.errorParameter();
                    }

                    apiResult = signIn(user, password);
                    break;

                case SIGN_UP:
                    // For sign-up, a code request needs name, phone and password; the final step
                    // also needs the code.
                    if (isVerification) {
                        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                            return APIResult.errorParameter();
                        }

                        apiResult = APIService.registerCode(user, phone, password);
                        break;
                    }

                    if (TextUtils.isEmpty(user) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
                        return APIResult.errorParameter();
                    }

                    // Registration and sign-in run one after the other on this worker thread; a
                    // failed registration is returned unchanged, and sign-in is not tried.
                    apiResult = APIService.register(user, phone, password, code);
                    if (apiResult.isSuccess()) {
                        apiResult = signIn(user, password);
                    } else {
                        return apiResult;
                    }

                    break;

                case RESET:
                    if (isVerification) {
                        if (TextUtils.isEmpty(user)) {
                            return APIResult.errorParameter();
                        }

                        // The reset-code request stores a phone value parsed from its response;
                        // the final reset reads it back, so the reset screen never asks for a
                        // phone number.
                        apiResult = APIService.resetPasswordCode(user);
                        if (apiResult.isSuccess()) {
                            SharedPrefUtil.putSharedPref("PrefTempResetPasswordPhone", APIParser.parseResetPasswordCode(apiResult.getSKSResult()));
                        }
                        break;
                    }

                    // If no code was requested first, the stored phone is empty and the reset
                    // fails with a parameter error before any request is made.
                    String prefPhone = SharedPrefUtil.getSharedPref("PrefTempResetPasswordPhone", (String) null);
                    if (TextUtils.isEmpty(user) || TextUtils.isEmpty(prefPhone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
                        return APIResult.errorParameter();
                    }

                    apiResult = APIService.resetPassword(user, prefPhone, password, code);
                    break;

                default:
                    return null;
            }

            return apiResult;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }

        private APIResult signIn(String user, String password) {
            // A successful token response still becomes an error if its credential cannot be
            // parsed (keeping the raw response text) or if the account cannot be added.
            APIResult apiResult = APIService.getToken(user, password);
            if (apiResult.isSuccess()) {
                ItemCredential itemCredential = APIParser.parseGetToken(apiResult);
                if (itemCredential == null) {
                    apiResult = APIResult.errorParsing(apiResult.getResString());
                } else if (!AccountUtil.addAccount(user, itemCredential)) {
                    apiResult = APIResult.errorAccount();
                }
            }

            return apiResult;
        }
    }

    private static class CountDownAsyncTask extends AsyncTask<Integer, Integer, Void> {
        private AsyncTaskCallBack<Integer> asyncTaskCallBack;

        CountDownAsyncTask(AsyncTaskCallBack<Integer> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // Publishes current, then current minus 1, down to 1, about one second apart; for a
            // start of 18 the callback sees 18 to 1, and onPostExecute then sends 0.
            int current = integers[0];
            while (current > 0) {
                Timber.d("Current = %d", current);

                publishProgress(current);

                try {
                    // cancel(true) interrupts this sleep; the exception is caught and the
                    // isCancelled check then ends the loop.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isCancelled()) {
                    break;
                }

                current--;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Each published value reaches the callback on the main thread.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Sends 0 when the loop ends normally, which turns the code link back on; a cancelled
            // task skips this.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(0);
            }
        }
    }
}
