/*
 * Presents setup choices and routes each tap to its next page. Tapping rl_normal opens a confirm
 * dialog whose positive button checks the camera permission: if it is already granted, the
 * fragment goes straight to ScannerFragment, and otherwise it asks first and lets
 * onRequestPermissionsResult finish the same trip. Tapping rl_internet opens a dialog that either
 * launches the system Wi-Fi settings or forwards to IndicatorSetupFailFragment with "Internet".
 * Tapping rl_power forwards to that page with "Power" and shows no dialog, and b_cancel hands
 * control to the host activity's back handling.
 */
package cn.com.velrilor.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.R;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;

import java.util.Arrays;

import timber.log.Timber;

public class IndicatorSetupFragment extends BaseFragment {
    /**
     * Request code sent with the camera request and checked in onRequestPermissionsResult, so
     * results of other requests are not taken for this one.
     */
    private static final int REQ_PERMISSION = 100;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indicator_setup, container, false);

        // Binding wires the four ids listed on onClick to that method; the layout must contain all
        // four or binding fails.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The three BaseFragment hooks are empty, since the screen holds no state beyond its constant
     * to enable, refresh or copy back.
     */
    @Override
    protected void setViewEnabled(boolean enabled) {}
    @Override
    protected void updateView() {}
    @Override
    protected void syncViewData() {}

    @OnClick({R.id.b_cancel, R.id.rl_internet, R.id.rl_power, R.id.rl_normal})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_normal:
                DialogUtil.showConfirmDialog(activity, getString(R.string.add_new_portal), getString(R.string.scanner_message),
                        getString(R.string.caption_okay_button), null, getString(R.string.caption_cancel_button), new DialogCallBack() {
                            @Override
                            public void callBack(Object... objects) {
                                // objects[0] carries the id of the pressed dialog button, unboxed to
                                // int.
                                int which = (int) objects[0];
                                // Only the positive button acts; any other button leaves the
                                // screen as it is.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        // The fragment's own requestPermissions is used, so the
                                        // answer is delivered to this fragment's
                                        // onRequestPermissionsResult, which opens the scanner on a
                                        // grant.
                                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_PERMISSION);
                                    }
                                    else {
                                        forwardPage(ScannerFragment.newInstance(true), true);
                                    }
                                }
                            }
                        });
                break;

            case R.id.rl_internet:
                DialogUtil.showConfirmDialog(activity, getString(R.string.title_network_settings), getString(R.string.dialog_wan_settings),
                        getString(R.string.caption_okay_button), getString(R.string.caption_already_connected),
                        getString(R.string.caption_cancel_button), new DialogCallBack() {
                            @Override
                            public void callBack(Object... objects) {
                                int which = (int) objects[0];
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Launches the system Wi-Fi settings screen; nothing in this
                                    // fragment navigates further afterwards.
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                }
                                else if (which == DialogInterface.BUTTON_NEUTRAL) {
                                    // The neutral button, captioned from
                                    // caption_already_connected, skips the settings screen and
                                    // goes to the failure page.
                                    forwardPage(IndicatorSetupFailFragment.newInstance("Internet", false), true);
                                }
                            }
                        });
                break;

            case R.id.rl_power:
                forwardPage(IndicatorSetupFailFragment.newInstance("Power", false), true);
                break;

            case R.id.b_cancel:
                // Goes through the activity's back handling rather than closing this page
                // directly, so whatever that handler does for a back key applies here too.
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Timber.d("Status: onRequestPermissionsResult with requestCode = " + requestCode + ", permissions = "
                + Arrays.toString(permissions) + ", grantResult = " + Arrays.toString(grantResults));
        // Results carrying other request codes, or a denied camera, are ignored.
        if (requestCode == REQ_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // An interrupted request yields empty arrays, which the length check turns away; a
            // grant opens the same scanner page as the already-granted path.
            forwardPage(ScannerFragment.newInstance(true), true);
        }
    }
}
