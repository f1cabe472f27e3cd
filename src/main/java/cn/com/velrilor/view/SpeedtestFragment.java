/*
 * Runs a two-phase network speed test against an iperf3 server and shows the rates on two
 * speedometer gauges and a progress bar. Tapping start launches UpdateAsyncTask. It asks the API
 * for a port and copies an iperf3 binary from assets into app storage if one is not there yet. It
 * then runs the binary once reversed (download) and once forward (upload), passing each parsed
 * rate through publishProgress to updateResult. A finished item ends the run, and if both rounded
 * speeds are positive, a dialog offers to write them into the box's QoS settings through
 * SyncAsyncTask. isRunning, lastDown and lastUp are shared by the click handlers, the gauge
 * listeners and updateResult.
 */
package cn.com.velrilor.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.item.ItemBox;
import cn.com.velrilor.item.ItemQos;
import cn.com.velrilor.item.ItemSpeedtest;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import com.github.anastr.speedviewlib.PointerSpeedometer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

public class SpeedtestFragment extends BaseFragment {
    @BindView(R.id.tv_download_value)
    TextView tvDownloadValue;
    @BindView(R.id.tv_download_unit)
    TextView tvDownloadUnit;
    @BindView(R.id.ps_download)
    PointerSpeedometer psDownload;
    @BindView(R.id.tv_upload_unit)
    TextView tvUploadUnit;
    @BindView(R.id.tv_upload_value)
    TextView tvUploadValue;
    @BindView(R.id.ps_upload)
    PointerSpeedometer psUpload;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.b_stop)
    Button bStop;
    @BindView(R.id.b_start)
    Button bStart;
    /**
     * Duration of each needle move and of the short progress animations; start instead animates
     * progress to 90 over 60000 ms.
     */
    private static final int TIME_DURATION_MS = 2000;
    /**
     * True from start until stop or a finished item; it gates the gauge listeners' text updates
     * and decides which button is enabled.
     */
    private boolean isRunning;
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    /**
     * Latest nonzero reading per direction in Mbit/s, kept so a finished item that reports 0 for a
     * direction can fall back to it.
     */
    private float lastUp;
    private float lastDown;

    /**
     * These three hooks are left empty; the screen is driven by start, stop and updateResult
     * instead.
     */
    @Override
    protected void updateView() {

    }

    @Override
    protected void setViewEnabled(boolean enabled) {

    }

    @Override
    protected void syncViewData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speedtest, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.header_speed_test);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        psDownload.speedTo(0);
        // While running, every needle change rewrites the number, so the text follows the
        // animation rather than jumping to the target; the speedTo(0) above runs with isRunning
        // false and writes nothing.
        psDownload.setOnSpeedChangeListener((gauge, isSpeedUp, isSpeedDown) -> {
            if (isRunning)
                tvDownloadValue.setText(String.format(Locale.getDefault(), "%.2f", gauge.getCurrentSpeed()));
            return null;
        });
        tvDownloadValue.setText("0");
        psUpload.speedTo(0);
        psUpload.setOnSpeedChangeListener((gauge, isSpeedUp, isSpeedDown) -> {
            if (isRunning)
                tvUploadValue.setText(String.format(Locale.getDefault(), "%.2f", gauge.getCurrentSpeed()));
            return null;
        });
        tvUploadValue.setText("0");
        // isRunning is still false here, so Start is enabled and Stop disabled.
        updateButton();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both tasks are cancelled when the fragment stops; cancel(true) also makes isCancelled
        // true, which executeIPerf checks after each output line. Nulling the fields makes a later
        // onStop a no-op.
        if (updateAsyncTask!=null){
            updateAsyncTask.cancel(true);
            updateAsyncTask=null;
        }
        if (syncAsyncTask!=null){
            syncAsyncTask.cancel(true);
            syncAsyncTask=null;
        }
    }

    @OnClick(R.id.b_start)
    public void start() {
        isRunning = true;
        lastUp = 0;
        lastDown = 0;
        // Needles go back to zero and scales back to 100, since a previous run may have widened
        // them in updateResult.
        psDownload.speedTo(0, TIME_DURATION_MS);
        psDownload.setMaxSpeed(100);
        psUpload.speedTo(0, TIME_DURATION_MS);
        psUpload.setMaxSpeed(100);
        pbProgress.setMax(100);
        pbProgress.setProgress(0);
        // The bar creeps to 90 over a minute whatever the real progress is; only a finished item
        // takes it to 100, and stop takes it back to 0.
        updateProgress(90, 60000);
        updateButton();
        updateAsyncTask=new UpdateAsyncTask(new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... objects) {
                // onPostExecute is skipped for a cancelled task, so the null returned on cancel
                // never reaches here. An error whose text contains UnknownHostException gets the
                // required-wifi dialog; any other failure gets the generic internet error.
                if (result.isSuccess()==false){
                    stop();
                    if (result.getResError().contains("java.net.UnknownHostException"))
                        DialogUtil.showConfirmDialog(activity, getString(R.string.header_speed_test), getString(R.string.dialog_required_wifi), getString(R.string.caption_okay_button), null, null, null);
                    else ErrorHandleUtil.handle(activity,APIResult.errorInternet());
                }
            }
        }, new ProgressCallBack() {
            @Override
            void callBack(ItemSpeedtest item) {
                updateResult(item);
            }
        });
        updateAsyncTask.execute();
    }

    @OnClick(R.id.b_stop)
    void stop() {
        // Only the measurement task is cancelled; a QoS sync already started keeps running.
        isRunning = false;
        psDownload.speedTo(0, TIME_DURATION_MS);
        psDownload.setMaxSpeed(100);
        psUpload.speedTo(0, TIME_DURATION_MS);
        psUpload.setMaxSpeed(100);
        updateProgress(0, TIME_DURATION_MS);
        updateButton();
        if (updateAsyncTask != null)
            updateAsyncTask.cancel(true);
    }

    private void updateButton() {
        bStart.setEnabled(!isRunning);
        bStop.setEnabled(isRunning);
    }

    private void updateProgress(int value, int durationMillis) {
        // The new animation starts from the bar's current value, which ProgressBarAnimation has
        // been writing each frame, so it continues where the old one was cleared, e.g. stopping at
        // 45 animates 45 to 0 over 2000 ms.
        if (pbProgress.getAnimation() != null)
            pbProgress.clearAnimation();
        ProgressBarAnimation anim = new ProgressBarAnimation(pbProgress.getProgress(), value);
        anim.setDuration(durationMillis);
        anim.setInterpolator(new LinearInterpolator());
        pbProgress.startAnimation(anim);
    }

    private void updateResult(ItemSpeedtest item) {
        if (item.isFinish()) {
            isRunning = false;
            // A 0 in the finished item means that phase produced no final value (for instance
            // executeIPerf hit an exception), so the last streamed reading is shown instead.
            psDownload.speedTo(item.getDown() == 0 ? lastDown : item.getDown(), TIME_DURATION_MS);
            psUpload.speedTo(item.getUp() == 0 ? lastUp : item.getUp(), TIME_DURATION_MS);
            // isRunning is already false, so the upload listener no longer writes text and the
            // value is set here directly.
            tvUploadValue.setText(String.format(Locale.getDefault(), "%.2f", psUpload.getSpeed()));
            updateButton();
            updateProgress(100, TIME_DURATION_MS);
            // Rounded to whole numbers for the QoS call, e.g. 87.6 becomes 88; a reading under 0.5
            // rounds to 0 and suppresses the dialog.
            int down = Math.round(item.getDown() == 0 ? lastDown : item.getDown());
            int up = Math.round(item.getUp() == 0 ? lastUp : item.getUp());
            if (down > 0 && up > 0) { // Offer the measured speeds to QoS
                DialogUtil.showSpeedtestApplyDialog(activity, new DialogCallBack() {
                    @Override
                    public void callBack(Object... objects) {
                        // objects[0] carries the button pressed; only the positive button starts
                        // the sync, whose callback closes the progress dialog.
                        if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(new AsyncTaskCallBack<APIResult>() {
                                @Override
                                public void callBack(APIResult result, Object... objects) {
                                    DialogUtil.dismiss();
                                    if (!result.isSuccess()) {
                                        ErrorHandleUtil.handle(activity, result);
                                    }
                                }
                            });
                            // The two values become the Integer params SyncAsyncTask expects,
                            // download first and upload second.
                            syncAsyncTask.execute(down, up);
                        }
                    }
                });
            }

        } else {
            // Zero and repeated readings are ignored; download-phase items carry 0 upload and
            // upload-phase items carry 0 download, so only one branch acts per item.
            if (lastDown != item.getDown() && item.getDown() > 0) {
                lastDown = item.getDown();
                if (lastDown > psDownload.getMaxSpeed())
                    psDownload.setMaxSpeed((((int) (lastDown / 100)) + 1) * 100);
                psDownload.speedTo(lastDown, TIME_DURATION_MS);
            }

            if (lastUp != item.getUp() && item.getUp() > 0) {
                // Each new upload reading also fixes the download text at the download needle's
                // current position.
                tvDownloadValue.setText(String.format(Locale.getDefault(), "%.2f", psDownload.getSpeed()));
                lastUp = item.getUp();
                if (lastUp > psUpload.getMaxSpeed())
                    psUpload.setMaxSpeed((((int) (lastUp / 100)) + 1) * 100);
                psUpload.speedTo(lastUp, TIME_DURATION_MS);
            }


        }
    }

    /**
     * Interpolates linearly from from to to and writes the result straight into pbProgress each
     * frame; from 30 to 90 at interpolatedTime 0.5 gives 60, truncated to int.
     */
    public class ProgressBarAnimation extends Animation {
        private float from;
        private float to;

        ProgressBarAnimation(float from, float to) {
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float value = from + (to - from) * interpolatedTime;
            pbProgress.setProgress((int) value);
        }
    }

    /**
     * Background worker for one test; it reports each reading through progressCallBack and the
     * final status through asyncTaskCallBack.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, ItemSpeedtest, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private ProgressCallBack progressCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack, ProgressCallBack progressCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
            this.progressCallBack = progressCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... params) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            // The stored box id is only checked for presence here; the port request uses the
            // device IP.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) {
                return APIResult.errorBox(boxId);
            }
            APIResult result = APIService.getIPerf(CommonUtil.getIP());
            if (result.isSuccess()) {
                String port = APIParser.parseGetIPerf(result);
                // The port is spliced into a command line that is later split on spaces, so only a
                // valid numeric port is accepted.
                if (!TextUtils.isEmpty(port) && isPortNumber(port)) {
                    try {
                        Context context = LCApplication.getInstance().getContext();
                        File iPerf3 = new File(context.getFilesDir(), "iperf3");
                        // The binary is copied once and reused on later runs; setExecutable is
                        // needed before ProcessBuilder can launch it from the files directory.
                        if (!iPerf3.exists()) {
                            AssetManager assetManager = context.getAssets();
                            Timber.d("Support ABIS = %s", Arrays.toString(Build.SUPPORTED_ABIS));
                            InputStream inputStream=assetManager.open("iperf3_arm64-v8a");
                            FileOutputStream outputStream = context.openFileOutput("iperf3", Context.MODE_PRIVATE);
                            CommonUtil.copyFile(inputStream,outputStream);
                            Timber.d("IPerf3 file set executable = %b", context.getFileStreamPath("iperf3").setExecutable(true));
                        }
                        Timber.d("IPerf3 file is existed = %b", iPerf3.exists());

                        // The host comes from the velrilor.iperf.host system property, falling
                        // back to a default. -i 1 makes iperf3 print a report line each second for
                        // executeIPerf to parse, and -R makes the server send, so this first pass
                        // measures download.
                        String command = iPerf3.getAbsolutePath() + String.format(" -c %s -p %s -i 1 -R", System.getProperty("velrilor.iperf.host", "iperf-server.example"), port);
                        Timber.d("IPerf3 command = %s",command);
                        float speedtestDown = executeIPerf(command, true);
                        // Cancel between the phases skips the upload run entirely.
                        if (isCancelled()) return null;
                        command = iPerf3.getAbsolutePath() + String.format(" -c %s -p %s -i 1", System.getProperty("velrilor.iperf.host", "iperf-server.example"), port);
                        Timber.d("IPerf3 command = %s",command);
                        float speedtestUp = executeIPerf(command, false);
                        // Final item: finished, with the last parsed upload and download values in
                        // the third and fourth arguments.
                        publishProgress(new ItemSpeedtest(true, 0, speedtestUp, speedtestDown));
                        return APIResult.success();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A copy that failed partway is removed, so that the next run copies again.
                        LCApplication.getInstance().getContext().deleteFile("iperf3");
                    }
                    // After an IOException, a finished item with zeros is still published, so
                    // updateResult falls back to lastDown and lastUp, and the task reports
                    // success.
                    publishProgress(new ItemSpeedtest(true, 0, 0, 0));
                    return APIResult.success();
                } else {
                    // A reply without a usable port is reported as a parsing error carrying the
                    // raw data.
                    return APIResult.errorParsing(result.getSKSResult().getData());
                }
            } else {
                return result;
            }
        }

        /**
         * Checking length 5 or less first keeps parseInt within int range; "0" and "65536" fail
         * the range test, and empty strings are excluded by the caller.
         */
        private static boolean isPortNumber(String port) {
            if (!TextUtils.isDigitsOnly(port) || port.length() > 5) return false;
            int value = Integer.parseInt(port);
            return value > 0 && value <= 65535;
        }

        @Override
        protected void onProgressUpdate(ItemSpeedtest... values) {
            super.onProgressUpdate(values);
            // Every publishProgress call here passes one item, so only values[0] is read.
            if (progressCallBack!=null)
                progressCallBack.callBack(values[0]);
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            if (asyncTaskCallBack!=null)
                asyncTaskCallBack.callBack(result);
        }

        /**
         * Reads the process's merged stdout and stderr line by line until end of stream, an empty
         * line or cancel. Each line containing bits/sec yields a rate in Mbit/s that is published
         * at once. It returns the last rate parsed, or 0 if none was parsed or any exception
         * occurred.
         */
        private float executeIPerf(String command, boolean isDownload) {
            float value = 0;
            try {
                Process process = new ProcessBuilder().command(command.split(" ")).redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while (true) {
                    String line = reader.readLine();
                    Timber.d(line);
                    if (isCancelled()) break;
                    if (TextUtils.isEmpty(line)) break;
                    if (line.contains("bits/sec")) {
                        // the rate value is the token right before the unit
                        String[] tokens = line.split(" ");
                        int i = 0;
                        while (i < tokens.length) {
                            if (tokens[i].contains("bits/sec"))
                                break;
                            else
                                i++;
                        }
                        --i;
                        // The value is in the unit's own scale; an M prefix matches none of the
                        // checks below, so 94.0 Mbits/sec stays 94.0.
                        value = Float.parseFloat(tokens[i]);
                        // The unit's prefix scales the rate to Mbit/s, as in "812 Kbits/sec" or
                        // "2.35 Gbits/sec".
                        if (tokens[i + 1].startsWith("K")) value /= 1000;
                        else if (tokens[i + 1].startsWith("G")) value *= 1000;
                        else if (tokens[i + 1].startsWith("bits")) value /= 1000000;
                        // The unused direction is 0, which updateResult's greater-than-zero checks
                        // skip.
                        publishProgress(new ItemSpeedtest(false, 0, isDownload ? 0 : value, isDownload ? value : 0));
                    }
                }
                reader.close();
                // Destroying the process also ends an iperf run left mid-test when the loop broke
                // early on cancel or an empty line.
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
    }

    /**
     * Writes the two rounded speeds into the box's QoS settings through the API and refreshes the
     * cached box only when the request succeeds.
     */
    private static class SyncAsyncTask extends AsyncTask<Integer, Void, APIResult>{
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack){
            this.asyncTaskCallBack=asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Integer... params) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            // Exactly two params are required: download first, then upload.
            if (params==null||params.length!=2){
                return APIResult.errorParameter();
            }
            int down=params[0],up=params[1];
            String boxId=SharedPrefUtil.getSharedPref("PrefBoxId",null);
            if (TextUtils.isEmpty(boxId)){
                return APIResult.errorBox(boxId);
            }

            ItemBox box=ItemBox.getInstance();
            // The cached box may be absent even when a box id is stored; that case is reported as
            // a box error.
            if (box==null){
                return APIResult.errorBox(boxId);
            }
            ItemQos qos = box.getQos();
            qos.setQosDownloadSpeed(down);
            qos.setQosUploadSpeed(up);
            APIResult result= APIService.patchQos(boxId,qos);
            if (result.isSuccess()){
                // The cached box is updated only after the server accepts the patch.
                box.setQos(qos);
                ItemBox.setInstance(box);
            }
            return result;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack!=null)
                asyncTaskCallBack.callBack(apiResult);
        }
    }

    /**
     * Receives each published ItemSpeedtest from onProgressUpdate.
     */
    private abstract static class ProgressCallBack{
        abstract void callBack(ItemSpeedtest item);
    }
}
