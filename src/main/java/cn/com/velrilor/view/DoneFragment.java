/*
 * Shows the name of a network handed in as JSON and lets the user edit that name in a dialog. The
 * edit only changes the label. The name is sent when the user taps Home, and only if it differs
 * from the network's stored name. SyncAsyncTask posts the name to the server for the network id
 * kept in shared preferences. On success it also writes the name to the local database on the
 * background thread. It then reports back on the main thread, where the fragment updates its copy
 * and opens MainActivity with the network as JSON. onStop cancels a running sync so its callback
 * does not fire afterwards.
 */
package cn.com.velrilor.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemNetworkDao;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.google.gson.Gson;

import java.util.Collections;

public class DoneFragment extends BaseFragment {
    @BindView(R.id.tv_name)
    TextView tvName;

    private ItemNetwork itemNetwork;
    private SyncAsyncTask syncAsyncTask;

    /**
     * The argument is an ItemNetwork serialised with Gson under the key "Network". onCreate parses
     * it back, and forwardToHome re-serialises it under the same key.
     */
    static DoneFragment newInstance(String itemNetworkStr) {
        DoneFragment doneFragment = new DoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Network", itemNetworkStr);
        doneFragment.setArguments(bundle);
        return doneFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String itemNetworkStr = bundle.getString("Network");
            // Parsed once per instance. onViewCreated, onClick and forwardToHome all read this
            // object.
            itemNetwork = new Gson().fromJson(itemNetworkStr, ItemNetwork.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_done, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvName.setText(itemNetwork.getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (syncAsyncTask != null) {
            // Once cancel is called, AsyncTask runs onCancelled instead of onPostExecute, so the
            // callback does not run on a stopped fragment.
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @OnClick({R.id.iv_edit, R.id.b_home})
    public void onClick(View view) {
        // The label is the working copy of the name. It may hold an edit not yet sent, and is read
        // as empty if getText returns null.
        String name = tvName.getText() == null ? "" : tvName.getText().toString();
        switch (view.getId()) {
            case R.id.iv_edit:
                // The dialog is pre-filled with the current label. Its callback gets the pressed
                // button in objects[0] and, for the positive button, the entered text in
                // objects[1].
                DialogUtil.showInputDialog(activity, getString(R.string.title_edit_name), null, new String[]{name}, null, true, new DialogCallBack() {
                    @Override
                    public void callBack(Object... objects) {
                        if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                            String newName = (String) objects[1];
                            // An empty name shows a toast and leaves the label unchanged. A valid
                            // name only updates the label; nothing is saved until Home is tapped.
                            if (TextUtils.isEmpty(newName))
                                Toast.makeText(context, R.string.err_name_invalid, Toast.LENGTH_LONG).show();
                            else
                                tvName.setText(newName);
                        } else
                            DialogUtil.dismiss();
                    }
                });
                break;
            case R.id.b_home:
                // The label is compared with the network's stored name. For example, stored "Home"
                // and label "Office" starts a sync with "Office", while an unchanged label goes
                // straight home.
                if (!name.equals(itemNetwork.getName())) {
                    DialogUtil.showProgressDialog(activity);
                    (syncAsyncTask = new SyncAsyncTask(new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult apiResult, Object... objects) {
                            DialogUtil.dismiss();
                            // On failure the user stays here and can retry. On success the
                            // network handed to home carries the new name.
                            if (apiResult.isSuccess()) {
                                itemNetwork.setName(name);
                                forwardToHome();
                            } else
                                ErrorHandleUtil.handle(activity, apiResult);
                        }
                    })).execute(name);
                } else
                    forwardToHome();
                break;
        }
    }

    private void forwardToHome() {
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
        // removed. This activity also finishes itself explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // itemNetwork carries the new name only after a successful sync, because the name is
        // assigned in the success branch before this is called.
        intent.putExtra("Network", new Gson().toJson(itemNetwork));
        startActivity(intent);
        activity.finish();
    }

    @Override
    protected void syncViewData() {
    }

    @Override
    protected void updateView() {
    }

    @Override
    public boolean onBackPressed() {
        // Every back press returns true without any other action here.
        return true;
    }

    @Override
    protected void setViewEnabled(boolean enable) {
    }

    /**
     * Static, so the task holds no implicit reference to the fragment. Its only link back is the
     * callback passed in.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(String... strings) {
            // No connection or no stored network id ends the task with an error result, and the
            // server is not called.
            if (!CommonUtil.isNetworkAvailable())
                return APIResult.errorInternet();
            String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
            if (TextUtils.isEmpty(networkId)) {
                return APIResult.errorOnboard();
            }
            // strings[0] is the new name passed to execute.
            APIResult apiResult = APIService.postNetworkName(networkId, strings[0]);
            if (apiResult.isSuccess()) {
                // The local row is updated only after the server accepts the name, so the database
                // follows the server. This stays on the background thread because it touches the
                // database.
                ItemNetworkDao itemNetworkDao = LCApplication.getInstance().getDB().itemNetworkDao();
                ItemNetwork itemNetwork = itemNetworkDao.getById(networkId);
                itemNetwork.setName(strings[0]);
                itemNetworkDao.update(Collections.singletonList(itemNetwork));
            }
            return apiResult;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            // A null callback simply drops the result.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }
}
