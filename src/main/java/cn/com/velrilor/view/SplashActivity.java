/*
 * Runs the launch screen. It gates entry behind a policy agreement stored in the "PrefAgreePolicy"
 * preference, then routes the user by account state. onResume either shows the policy panel and
 * dialog or calls start(). start() shows InitialFragment when there is no active account;
 * otherwise it runs UpdateNetworkAsyncTask, then opens MainActivity with the chosen network, or
 * SetupFragment when the account has no networks. The policy page is the only fragment pushed on
 * the back stack, and a non-empty back stack stops onResume from restarting the flow. Running
 * tasks are cancelled in onStop, and the flow starts again on the next onResume.
 */
package cn.com.velrilor.view;

import android.accounts.Account;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemCredential;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.service.UpdateNetworkAsyncTask;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {

    /**
     * View
     */
    @BindView(R.id.cl_main)
    ConstraintLayout clMain;
    @BindView(R.id.cl_loading)
    ConstraintLayout clLoading;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.cl_policy)
    ConstraintLayout clPolicy;
    @BindView(R.id.tv_policy)
    TextView tvPolicy;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.b_start)
    Button bStart;

    /**
     * Asynchronous
     */
    private GetAppVersionAsyncTask getAppVersionAsyncTask;
    /**
     * Set by start() and cancelled, then cleared, in onStop, so a network result never reaches a
     * stopped screen.
     */
    private UpdateNetworkAsyncTask updateNetworkAsyncTask;

    /**
     * Variable
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        tvPolicy.setText(HtmlCompat.fromHtml(getString(R.string.account_policy),HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Button state is applied after ButterKnife.bind, because attaching a click listener makes
        // a view clickable again. While the box is unchecked the button shows at 30% opacity and
        // ignores taps.
        bStart.setAlpha(cbAgree.isChecked() ? 1f : .3f);
        bStart.setClickable(cbAgree.isChecked());
        cbAgree.setClickable(true);
        cbAgree.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (CommonUtil.isNetworkAvailable()) {
            Timber.d("BackStackEntryCount = %d", fragmentManager.getBackStackEntryCount());

            // A non-empty back stack means the pushed PolicyFragment is on screen, so returning to
            // this activity does not restart the launch flow over it.
            if (fragmentManager.getBackStackEntryCount() != 0) return;

            // An agreement already on record skips the policy panel. Otherwise the panel and
            // dialog are shown, and start() waits for the Start button.
            if (SharedPrefUtil.getSharedPref("PrefAgreePolicy", false)) {
                start();
            } else {
                clPolicy.setVisibility(View.VISIBLE);
                showPolicyDialog();
            }
        } else {
            // With no connection, the error handler gets a retry action that re-enters onResume
            // and repeats the same checks.
            ErrorHandleUtil.handle(this, APIResult.errorInternet(), v -> onResume());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancel(true) interrupts the worker and stops onPostExecute from running, so no callback
        // touches the views of a stopped screen. Nulling lets a later start() create a fresh task.
        if (getAppVersionAsyncTask != null) {
            getAppVersionAsyncTask.cancel(true);
            getAppVersionAsyncTask = null;
        }

        if (updateNetworkAsyncTask != null) {
            updateNetworkAsyncTask.cancel(true);
            updateNetworkAsyncTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        int entryCount = fragmentManager.getBackStackEntryCount();

        if (entryCount == 0) {
            super.onBackPressed();
        } else {
            // Logs the stack from top to bottom; with two entries the lines read index 1, then 0.
            StringBuilder sb = new StringBuilder();
            sb.append("Status: current back stack =\n");
            for (int i = entryCount - 1; i >= 0; i--) {
                sb.append(i).append(", ").append(fragmentManager.getBackStackEntryAt(i).getName()).append("\n");
            }

            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(entryCount - 1);
            Timber.d(sb.append("Status: onBackPressed with ").append(backStackEntry.getName()).toString());
            // Fragments use their class name as both tag and back-stack name, which is how the top
            // entry's name finds its fragment. The fragment may consume the press by returning
            // true; otherwise the entry is popped.
            BaseFragment currentFragment = (BaseFragment) fragmentManager.findFragmentByTag(backStackEntry.getName());
            if (currentFragment != null) {
                if (!currentFragment.onBackPressed()) {
                    fragmentManager.popBackStack();
                }
            }

            // When the top entry was the policy page, the checkbox is resynced from the stored
            // agreement and the loading layout replaces the fragment container. The check uses the
            // entry captured above, so it runs even when the fragment consumed the press.
            if (PolicyFragment.class.getName().equals(backStackEntry.getName())) {
                if (SharedPrefUtil.getSharedPref("PrefAgreePolicy", false)) {
                    cbAgree.setChecked(true);
                } else {
                    cbAgree.setChecked(false);
                }
                clLoading.setVisibility(View.VISIBLE);
                flContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getViewRoot() {
        return clMain;
    }

    /**
     * Also fires for programmatic setChecked calls, so restoring the checkbox from the preference
     * keeps the Start button in step.
     */
    @OnCheckedChanged(R.id.cb_agree)
    public void onChecked(boolean checked) {
        bStart.setAlpha(checked ? 1f : .3f);
        bStart.setClickable(checked);
    }

    @OnClick({R.id.b_start, R.id.tv_policy, R.id.cb_agree})
    public void onClick(View v) {
        if (v.getId() == R.id.b_start) {
            clPolicy.setVisibility(View.GONE);
            start();
        } else {
            // A direct tap on the checkbox is undone and the dialog opens instead. The box only
            // becomes checked when the dialog or policy page restores it from the stored
            // agreement.
            if (v.getId() == R.id.cb_agree) {
                cbAgree.setChecked(false);
            }
            showPolicyDialog();
        }
    }

    /**
     * Repeats the network check because it is also the retry target of the error handlers. Expired
     * accounts are removed before the active account is read.
     */
    private void start() {
        if (CommonUtil.isNetworkAvailable()) {
            AccountUtil.removeExpiryAccount();
            Account account = AccountUtil.getActiveAccount();
            if (account == null) {
                clLoading.setVisibility(View.GONE);
                flContent.setVisibility(View.VISIBLE);
                // InitialFragment replaces the container without a back-stack entry, so Back from
                // it leaves the activity.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_content, new InitialFragment(), InitialFragment.class.getName());
                transaction.commit();
            } else {
                /**
                 * Print By Variable
                 */
                ItemCredential itemCredential = AccountUtil.getCredential(account);
                Timber.d(itemCredential == null ? "ItemCredential is null" : itemCredential.toString());

                /**
                 * Update Network
                 */
                updateNetworkAsyncTask = new UpdateNetworkAsyncTask(new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult result, Object... objects) {
                        if (result.isSuccess()) {
                            /* SETTINGS - Set Update Network done time */
                            SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", System.currentTimeMillis());

                            List<ItemNetwork> listNetwork = new ArrayList<>();
                            // objects[0] should carry the network list. Anything that is not a
                            // List, and any element that is not an ItemNetwork, is dropped, which
                            // can leave the list empty.
                            if (objects[0] instanceof List) {
                                for (Object item : (List) objects[0]) {
                                    if (item instanceof ItemNetwork) {
                                        listNetwork.add((ItemNetwork) item);
                                    }
                                }
                            }
                            if (listNetwork.size() > 0) {
                                String networkId = AccountUtil.getBindingNetworkId(account);
                                String masterAP = AccountUtil.getBindingBoxId(account);

                                // Picks the network that matches both the bound network id and the
                                // box id, falling back to the first entry. Example: with list
                                // [A(n1,b1), B(n2,b2)], stored n2/b2 selects B with find true.
                                // Stored n2/b1 matches neither, so A is selected with find false.
                                // If either stored id is empty, A is chosen without searching.
                                boolean find = false;
                                ItemNetwork itemNetwork = listNetwork.get(0);
                                if (!TextUtils.isEmpty(networkId) && !TextUtils.isEmpty(masterAP)) {
                                    for (ItemNetwork item : listNetwork) {
                                        if (item.getId().equals(networkId) && item.getMasterAP().equals(masterAP)) {
                                            itemNetwork = item;
                                            find = true;
                                            break;
                                        }
                                    }
                                }

                                // The chosen network is written back to the account and mirrored
                                // in PrefNetworkId and PrefBoxId, so a fallback choice becomes the
                                // new binding.
                                networkId = itemNetwork.getId();
                                AccountUtil.setBindingNetworkId(account, networkId);
                                SharedPrefUtil.putSharedPref("PrefNetworkId", networkId);

                                masterAP = itemNetwork.getMasterAP();
                                AccountUtil.setBindingBoxId(account, masterAP);
                                SharedPrefUtil.putSharedPref("PrefBoxId", masterAP);

                                // When the binding changed, the portal and box last-update times
                                // are removed, so timestamps from the previous network are not
                                // carried over.
                                if (!find) {
                                    SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
                                    SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
                                }

                                forwardToMain(itemNetwork);
                            } else {
                                // An account with no networks is sent to SetupFragment in place,
                                // again without a back-stack entry.
                                forwardToSetUp();
                            }
                        } else {
                            // Failures go to the shared error handler, whose retry runs start()
                            // again and builds a new task.
                            ErrorHandleUtil.handle((BaseActivity) activity, result, v -> start());
                        }
                    }
                });
                updateNetworkAsyncTask.execute();
            }
        } else {
            ErrorHandleUtil.handle(this, APIResult.errorInternet(), v -> start());
        }
    }

    /**
     * The only transaction pushed onto the back stack. It is named and tagged with the class name
     * that onResume and onBackPressed rely on, and the last two animations play when it is popped.
     */
    private void forwardToPolicy() {
        clLoading.setVisibility(View.GONE);
        flContent.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.fl_content, new PolicyFragment(), PolicyFragment.class.getName());
        transaction.addToBackStack(PolicyFragment.class.getName());
        transaction.commit();
    }

    private void forwardToMain(ItemNetwork itemNetwork) {
        // The network travels as Gson JSON under the "Network" extra. finish() removes this
        // screen, so Back from MainActivity does not return here.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Network", new Gson().toJson(itemNetwork));
        startActivity(intent);
        activity.finish();
    }

    private void forwardToSetUp() {
        clLoading.setVisibility(View.GONE);
        flContent.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_content, new SetupFragment(), SetupFragment.class.getName());
        transaction.commit();
    }

    private void showPolicyDialog() {
        // For action 1 the dialog is left open by this callback. For 2 and 3 the checkbox is
        // resynced from the stored agreement and the loading layout replaces the fragment
        // container, the same reset onBackPressed does. Other values fall through both checks.
        DialogUtil.showPolicyDialog(activity, new DialogCallBack() {
            @Override
            public void callBack(Object... objects) {
                // 1 opens the policy page; 2 and 3 close the dialog
                int action = (int) objects[0];
                if (action == 1) {
                    forwardToPolicy();
                }
                if (action == 2 || action == 3) {
                    if (SharedPrefUtil.getSharedPref("PrefAgreePolicy", false)) {
                        cbAgree.setChecked(true);
                    } else {
                        cbAgree.setChecked(false);
                    }
                    clLoading.setVisibility(View.VISIBLE);
                    flContent.setVisibility(View.GONE);
                    DialogUtil.dismiss();
                }
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity. The API call runs on a worker thread, and
     * its result reaches the callback on the main thread in onPostExecute; this is skipped when
     * the callback is null.
     */
    private static class GetAppVersionAsyncTask extends AsyncTask<Void, Void, APIResult> {
        private final AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        GetAppVersionAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            return APIService.getAppVersion();
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) asyncTaskCallBack.callBack(apiResult);
        }
    }


}
