/*
 * Collects user feedback from a form and posts it to the server off the main thread. The user
 * picks a category and, for problem reports, a frequency, a contact and whether to attach the app
 * log; typing text enables the send button. A click reads the form into a SyncAsyncTask. That task
 * checks the network, merges the rotated and current log files when an old one exists, URL-encodes
 * device details plus the text, and calls APIService.postFeedback. The result returns on the main
 * thread through a callback that closes the progress dialog and either leaves the screen or
 * reports the error, and onStop cancels a send still running.
 */
package cn.com.velrilor.view;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.com.velrilor.BuildConfig;
import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * 回报使用者状况
 */
public class FeedbackFragment extends BaseFragment {
    @BindView(R.id.rb_suggestion)
    RadioButton rbSuggestion;
    @BindView(R.id.rb_problem)
    RadioButton rbProblem;
    @BindView(R.id.rb_other)
    RadioButton rbOther;
    @BindView(R.id.rb_seldom)
    RadioButton rbSeldom;
    @BindView(R.id.rb_everyday)
    RadioButton rbEveryday;
    @BindView(R.id.rb_often)
    RadioButton rbOften;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.c_log)
    CheckBox cLog;
    @BindView(R.id.b_send)
    Button bSend;
    @BindView(R.id.cl_log)
    ConstraintLayout clLog;
    /**
     * Held only so onStop can cancel a send in progress; each click of the send button replaces it
     * with a new task.
     */
    private SyncAsyncTask syncAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Binding installs the send button's click listener, and Android's setOnClickListener
        // makes a view clickable, so the button can only be disabled afterwards in onViewCreated.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.feedback);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button starts dimmed and unclickable until the feedback text is non-empty, so an
        // empty form can't be sent.
        bSend.setAlpha(0.3f);
        bSend.setClickable(false);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // This is re-evaluated on every edit: typing and then deleting everything returns
                // the button to 0.3 alpha and unclickable.
                bSend.setAlpha(TextUtils.isEmpty(charSequence) ? 0.3f : 1.0f);
                bSend.setClickable(!TextUtils.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void updateView() {
    }

    @Override
    protected void syncViewData() {

    }

    @Override
    protected void setViewEnabled(boolean enable) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) interrupts the background work, and AsyncTask skips onPostExecute for a
        // cancelled task, so the callback does not run after the screen has stopped.
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @OnCheckedChanged({R.id.rb_suggestion, R.id.rb_problem, R.id.rb_other,
            R.id.rb_seldom, R.id.rb_everyday, R.id.rb_often})
    void onCheckedChanged(CompoundButton v, boolean checked) {
        // The buttons are unchecked by hand, which forms two exclusive groups in code: category
        // and frequency. Each setChecked(false) re-enters this method with checked false, and this
        // test ignores that call, so unchecking never cascades.
        if (checked) {
            switch (v.getId()) {
                case R.id.rb_suggestion:
                    rbProblem.setChecked(false);
                    rbOther.setChecked(false);
                    etInput.setHint(R.string.app_feedback_suggestion);
                    // The log-attach row is shown only for the problem category, matching onClick,
                    // which sends a log only for type 2.
                    clLog.setVisibility(View.GONE);
                    break;
                case R.id.rb_problem:
                    rbSuggestion.setChecked(false);
                    rbOther.setChecked(false);
                    etInput.setHint(R.string.app_feedback_problem);
                    clLog.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_other:
                    rbSuggestion.setChecked(false);
                    rbProblem.setChecked(false);
                    etInput.setHint(R.string.app_feedback_other);
                    clLog.setVisibility(View.GONE);
                    break;
                case R.id.rb_seldom:
                    rbEveryday.setChecked(false);
                    rbOften.setChecked(false);
                    break;
                case R.id.rb_everyday:
                    rbSeldom.setChecked(false);
                    rbOften.setChecked(false);
                    break;
                case R.id.rb_often:
                    rbSeldom.setChecked(false);
                    rbEveryday.setChecked(false);
                    break;
            }
        }
    }

    @OnClick(R.id.b_send)
    public void onClick() {
        int type;
        // Category code: 1 for suggestion, 2 for problem, otherwise 3, so a form with no category
        // chosen is sent as other.
        if (rbSuggestion.isChecked()) type = 1;
        else if (rbProblem.isChecked()) type = 2;
        else type = 3;
        String content = etInput.getText().toString();
        int frequency = 0;
        String contact = null;
        // Frequency and contact are read only for problems; other categories send frequency 0 and
        // a null contact. With problem checked but no frequency chosen, frequency falls through to
        // 3, the same value as often.
        if (rbProblem.isChecked()) {
            if (rbSeldom.isChecked()) frequency = 1;
            else if (rbEveryday.isChecked()) frequency = 2;
            else frequency = 3;
            contact = etContact.getText().toString();
        }
        // The checkbox is ignored outside the problem category, even if it was left checked while
        // its row was hidden.
        boolean isSendLog = type == 2 && cLog.isChecked();
        // The dialog stays up until the callback dismisses it.
        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(type, content, frequency, contact, isSendLog, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... params) {
                DialogUtil.dismiss();
                // On success a toast is shown and onBackPressed leaves this screen; on failure the
                // result goes to ErrorHandleUtil and the form stays open.
                if (result.isSuccess()) {
                    Toast.makeText(activity, R.string.app_feedback_sent, Toast.LENGTH_LONG).show();
                    activity.onBackPressed();
                } else {
                    ErrorHandleUtil.handle(activity, result);
                }
            }
        });
        syncAsyncTask.execute();
    }

    /**
     * Static, so it holds no implicit reference to the fragment; it reaches the UI only through
     * the callback it was given.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {
        private int type;
        private String content;
        private int frequency;
        private String contact;
        private boolean isSendLog = false;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(int type, String content, int frequency, String contact, boolean isSendLog, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.type = type;
            this.content = content;
            this.frequency = frequency;
            this.contact = contact;
            this.isSendLog = isSendLog;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // Without connectivity the task ends before any file work and returns the internet
            // error result.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            File dir = new File(LCApplication.getInstance().getFilesDir(), Constants.FILE_DIR_LOG_STR);
            File file = new File(dir, Constants.FILE_LOG_NEW_STR);
            Timber.d("Log = %s, Exist = %b, Size = %d", file.getAbsolutePath(), file.exists(), file.exists() ? file.length() : 0);
            File oldFile = new File(dir, Constants.FILE_LOG_OLD_STR);
            Timber.d("Log = %s, Exist = %b, Size = %d", oldFile.getAbsolutePath(), oldFile.exists(), oldFile.exists() ? oldFile.length() : 0);

            // Merge the rotated log and the current log into one file
            if (oldFile.exists()) {
                // Any earlier merge file is deleted first, so createNewFile starts from an empty
                // file.
                File mergeFile = new File(dir, Constants.FILE_LOG_MG_STR);
                if (mergeFile.exists()) {
                    mergeFile.delete();
                }
                try {
                    mergeFile.createNewFile();
                    PrintWriter output = new PrintWriter(mergeFile);
                    FileReader fr = new FileReader(oldFile);
                    BufferedReader br = new BufferedReader(fr);
                    String line;
                    // Old log lines go first and current ones after, so the merged file keeps time
                    // order; each line is rewritten with the platform line separator.
                    while ((line = br.readLine()) != null) {
                        output.println(line);
                    }
                    br.close();
                    fr = new FileReader(file);
                    br = new BufferedReader(fr);
                    while ((line = br.readLine()) != null) {
                        output.println(line);
                    }
                    output.flush();
                    br.close();
                    output.close();
                    // The upload file is switched to the merge only after every step has
                    // succeeded; an exception leaves file pointing at the current log.
                    file = mergeFile;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Timber.d("Log = %s, Exist = %b, Size = %d, isSending  = %b", file.getAbsolutePath(), file.exists(), file.exists() ? file.length() : 0, isSendLog);
            // Device model, product, SDK level and app version are packed with the text into one
            // semicolon-separated string, which is sent in place of the raw content.
            String deviceAndVersion =
                    String.format("Model=%s;Product=%s;OS=%s;Version=%s;Feedback=%s",
                            Build.MODEL,
                            Build.PRODUCT,
                            Build.VERSION.SDK_INT,
                            BuildConfig.VERSION_NAME,
                            content);
            Timber.d("Feedback = %s", deviceAndVersion);
            try {
                // URLEncoder turns a space into + and turns ; and = into %3B and %3D, so
                // Feedback=a b is sent as Feedback%3Da+b. The log file is passed only when
                // isSendLog is set and is null otherwise.
                return APIService.postFeedback(type, URLEncoder.encode(deviceAndVersion, "UTF-8"), frequency, contact,
                        isSendLog ? file : null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Reached only when the UTF-8 encoding call throws; it returns a parameter error
            // rather than null.
            return APIResult.errorParameter();
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(result);
            }
        }
    }
}
