/*
 * Lets the user view and edit a portal's 2.4G and 5G Wi-Fi names, passwords and security modes,
 * whether the two bands are separate, and the indicator light, and then apply the edits.
 * updateView runs UpdateAsyncTask to read guest networks and the access point count from the local
 * database, then fills the fields from the ItemPortal singleton. Every edit calls updateApply,
 * which compares the fields with the loaded ItemWireless objects to set isChanged and the apply
 * button. Applying, or leaving with pending edits, goes through saveChange, which validates the
 * fields and runs SyncAsyncTask to post the settings and poll until the portal is back online. The
 * speed test row asks for location permission, checks the current SSID and pings an iPerf endpoint
 * before opening the test.
 */
package cn.com.velrilor.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIParser;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemNetworkDao;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemGuest;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.item.ItemPortal;
import cn.com.velrilor.item.ItemWireless;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.DialogCallBack;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.PatternUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Portal setting
 */
public class PortalSettingFragment extends BaseFragment {

    /**
     * Each layout_* root below is an included row; onCreateView binds an IncludedLayout holder to
     * it, while the root itself takes the row's click listener and visibility.
     */
    @BindView(R.id.layout_ssid_24g)
    View vSsid24g;
    @BindView(R.id.layout_pwd_24g)
    View vPwd24g;
    @BindView(R.id.layout_security_24g)
    View vSecurity24g;
    @BindView(R.id.layout_ssid_5g)
    View vSsid5g;
    @BindView(R.id.layout_pwd_5g)
    View vPwd5g;
    @BindView(R.id.layout_security_5g)
    View vSecurity5g;
    @BindView(R.id.layout_speedtest)
    View vSpeedtest;
    @BindView(R.id.layout_mesh_quality)
    View vMeshQuality;
    @BindView(R.id.layout_firmware)
    View vFirmware;
    /**
     * Checked means the 5G band gets its own name, password and security; updateView unchecks it
     * when both loaded names are equal.
     */
    @BindView(R.id.sc_separate)
    SwitchCompat scSeparate;
    @BindView(R.id.sc_indicator)
    SwitchCompat scIndicator;
    @BindView(R.id.tv_channel_24g_value)
    TextView tvChannel24gValue;
    @BindView(R.id.tv_channel_5g_value)
    TextView tvChannel5gValue;
    /**
     * Label for the 5GL channel, hidden when the portal reports no 5GL band.
     */
    @BindView(R.id.tv_channel_5gl)
    TextView tvChannel5gl;
    @BindView(R.id.tv_channel_5gl_value)
    TextView tvChannel5glValue;
    /**
     * Pull to refresh is enabled only while the scroll view is at its top (see the scroll listener
     * in onViewCreated).
     */
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Request code that onRequestPermissionsResult matches before starting the speed test flow.
     */
    private static final int REQ_PERMISSION = 100;
    /**
     * Position of "OPEN" in securityModeParam; every lastPosition comparison against it hides or
     * shows a password row.
     */
    private static final int SECURITY_MODE_OPEN = 0;

    /**
     * Adapter of the security dialog now open; replaced on each open, and row clicks notify
     * through this field.
     */
    private DialogAdapter dialogAdapter;
    /**
     * Snapshot of ItemPortal.getInstance() taken in the updateView callback; its light state is
     * the baseline for the indicator switch.
     */
    private ItemPortal itemPortal;
    /**
     * Loaded 2.4G settings; they are the baseline for change detection and supply channel, band
     * and the old password in saveChange.
     */
    private ItemWireless itemWireless24G;
    /**
     * Loaded 5G settings, used the same way as the 2.4G ones.
     */
    private ItemWireless itemWireless5G;
    /**
     * Loaded 5GL settings; only its channel is shown, and it is never sent back.
     */
    private ItemWireless itemWireless5GL;
    /**
     * Guest networks read from the database in the update callback; saveChange rejects any SSID
     * equal to one of their names.
     */
    private List<ItemGuest> itemGuestList;
    /**
     * Labels listed in the security dialog, in the same order as securityModeParam.
     */
    private List<String> securityModeDialog;
    /**
     * Labels shown in the security rows; the same resource as the dialog labels, except that entry
     * 1 is cut at its first space.
     */
    private List<String> securityModeDisplay;
    /**
     * Security values sent to and read from the API; one list index is shared by all three lists.
     */
    private List<String> securityModeParam;
    /**
     * Index of the 2.4G security mode in the three lists; set on load, written by dialog row taps,
     * restored when the dialog is cancelled.
     */
    private int lastPosition24G;
    /**
     * Index of the 5G security mode, handled like the 2.4G one and also copied from it when the
     * separate switch is turned off.
     */
    private int lastPosition5G;
    /**
     * True while any field differs from the loaded values; it decides whether apply is active and
     * whether leaving asks to save.
     */
    private boolean isChanged;
    /**
     * Set when the speed test flow starts so updateView returns early; cleared by pull to refresh,
     * the Wi-Fi dialog callback or the ping callback.
     */
    private boolean skipUpdate;

    /**
     * Given to setApplyView only while isChanged is true, and null otherwise.
     */
    private View.OnClickListener applyListener;
    /**
     * The three tasks are kept so that onStop can cancel them.
     */
    private SyncAsyncTask syncAsyncTask;
    private UpdateAsyncTask updateAsyncTask;
    private PingAsyncTask pingAsyncTask;

    /**
     * Holders for the included rows; their views are null until onCreateView binds them.
     */
    private IncludedLayout icSsid24G = new IncludedLayout();
    private IncludedLayout icPwd24G = new IncludedLayout();
    private IncludedLayout icSecurity24G = new IncludedLayout();
    private IncludedLayout icSsid5G = new IncludedLayout();
    private IncludedLayout icPwd5G = new IncludedLayout();
    private IncludedLayout icSecurity5G = new IncludedLayout();
    private IncludedLayout icFirmware = new IncludedLayout();
    private IncludedLayout icSpeedtest = new IncludedLayout();
    private IncludedLayout icMeshQuality = new IncludedLayout();

    /**
     * Implements
     * Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment has to be bound first: that fills vSsid24g and the other roots that the
        // following binds take as their views.
        View view = inflater.inflate(R.layout.fragment_portal_setting, container, false);
        ButterKnife.bind(this, view);
        ButterKnife.bind(icSsid24G, vSsid24g);
        ButterKnife.bind(icPwd24G, vPwd24g);
        ButterKnife.bind(icSecurity24G, vSecurity24g);
        ButterKnife.bind(icSsid5G, vSsid5g);
        ButterKnife.bind(icPwd5G, vPwd5g);
        ButterKnife.bind(icSecurity5G, vSecurity5g);
        ButterKnife.bind(icFirmware, vFirmware);
        ButterKnife.bind(icSpeedtest, vSpeedtest);
        ButterKnife.bind(icMeshQuality, vMeshQuality);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.app_name);
        setSyncType(SYNC_TYPE.SYNC_PORTAL);
        return view;
    }

    /**
     * Implements
     * Fragment
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both are shared singletons, so the toggle listeners can tell the current mode by
        // reference comparison.
        TransformationMethod tmPlain = HideReturnsTransformationMethod.getInstance(); // Show password
        TransformationMethod tmMasked = PasswordTransformationMethod.getInstance(); // Hide password
        // One watcher serves all four edit texts, so any keystroke reruns updateApply.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateApply();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        icSsid24G.tvTitle.setText(R.string.title_ssid);
        icSsid24G.etValue.setVisibility(View.VISIBLE);
        icSsid24G.etValue.addTextChangedListener(tw);
        icPwd24G.tvTitle.setText(R.string.title_password);
        icPwd24G.etValue.setVisibility(View.VISIBLE);
        icPwd24G.etValue.setTransformationMethod(tmMasked);
        icPwd24G.etValue.addTextChangedListener(tw);
        icPwd24G.etValue.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        icPwd24G.ivVisibility.setVisibility(View.VISIBLE);
        // Switches to plain text unless already plain, then picks the icon from the new state:
        // ic_visibility while shown, ic_visibility_off while masked.
        icPwd24G.ivVisibility.setOnClickListener(v -> {
            // Show password
            icPwd24G.etValue.setTransformationMethod(icPwd24G.etValue.getTransformationMethod() != tmPlain ? tmPlain : tmMasked);
            // Change visible icon
            icPwd24G.ivVisibility.setImageResource(icPwd24G.etValue.getTransformationMethod() == tmPlain ? R.drawable.ic_visibility : R.drawable.ic_visibility_off);
        });
        icSecurity24G.tvTitle.setText(R.string.title_security);
        icSecurity24G.tvValue.setVisibility(View.VISIBLE);
        // shownPosition is captured before the dialog opens because tapping a row writes
        // lastPosition24G at once; cancelling puts it back.
        vSecurity24g.setOnClickListener(v -> { // Show dialog to choose security mode
            int shownPosition = lastPosition24G;
            dialogAdapter = new DialogAdapter(true, securityModeDialog);
            DialogUtil.showChooseDialog(activity, getString(R.string.title_choose_security_mode), dialogAdapter, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) { // Update new value
                        icSecurity24G.tvValue.setText(securityModeDisplay.get(lastPosition24G));
                        // Choosing OPEN hides the password row; any other mode shows it.
                        vPwd24g.setVisibility(lastPosition24G == SECURITY_MODE_OPEN ? View.GONE : View.VISIBLE);
                        updateApply();
                    } else { // Cancelled: back to the mode shown
                        lastPosition24G = shownPosition;
                    }
                }
            });
        });
        // The isPressed check skips the setChecked calls in updateView, so loading data never
        // rewrites the 5G fields.
        scSeparate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }

            String ssidValue5G = TextUtils.isEmpty(icSsid5G.etValue.getText()) ? "" : icSsid5G.etValue.getText().toString();
            String ssidValue24G = TextUtils.isEmpty(icSsid24G.etValue.getText()) ? "" : icSsid24G.etValue.getText().toString();
            if (isChecked) {
                // Turning separation on when both names are equal appends "_5GHZ" so they differ,
                // e.g. "Home" becomes "Home_5GHZ"; saveChange treats equal names as not separate.
                if (ssidValue5G.equals(ssidValue24G)) {
                    icSsid5G.etValue.setText(String.format("%s%s", ssidValue5G, "_5GHZ"));
                }
            } else {
                // Turning separation off copies the 2.4G name and security onto the hidden 5G
                // fields, so updateApply compares them as if they matched the 2.4G band.
                icSsid5G.etValue.setText(ssidValue24G);
                lastPosition5G = lastPosition24G;
                icSecurity5G.tvValue.setText(securityModeDisplay.get(lastPosition24G));
            }
            vSsid5g.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // The password row here follows the loaded 5G security string, not lastPosition5G.
            vPwd5g.setVisibility(isChecked && !itemWireless5G.getSecurity().equals("OPEN") ? View.VISIBLE : View.GONE);
            vSecurity5g.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            updateApply();
        });
        icSsid5G.tvTitle.setText(R.string.title_ssid_5g);
        icSsid5G.etValue.setVisibility(View.VISIBLE);
        icSsid5G.etValue.addTextChangedListener(tw);
        icPwd5G.tvTitle.setText(R.string.title_password_5g);
        icPwd5G.etValue.setVisibility(View.VISIBLE);
        icPwd5G.etValue.setTransformationMethod(tmMasked);
        icPwd5G.etValue.addTextChangedListener(tw);
        icPwd5G.etValue.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        icPwd5G.ivVisibility.setVisibility(View.VISIBLE);
        icPwd5G.ivVisibility.setOnClickListener(v -> {
            // Show password
            icPwd5G.etValue.setTransformationMethod(icPwd5G.etValue.getTransformationMethod() != tmPlain ? tmPlain : tmMasked);
            // Change visible icon
            icPwd5G.ivVisibility.setImageResource(icPwd5G.etValue.getTransformationMethod() == tmPlain ? R.drawable.ic_visibility : R.drawable.ic_visibility_off);
        });
        icSecurity5G.tvTitle.setText(R.string.title_security_5g);
        icSecurity5G.tvValue.setVisibility(View.VISIBLE);
        vSecurity5g.setOnClickListener(v -> { // Show dialog to choose security mode
            int shownPosition = lastPosition5G;
            // The false flag makes the dialog rows read and write lastPosition5G.
            dialogAdapter = new DialogAdapter(false, securityModeDialog);
            DialogUtil.showChooseDialog(activity, getString(R.string.title_choose_security_mode), dialogAdapter, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) { // Update new value
                        icSecurity5G.tvValue.setText(securityModeDisplay.get(lastPosition5G));
                        vPwd5g.setVisibility(lastPosition5G == SECURITY_MODE_OPEN ? View.GONE : View.VISIBLE);
                        updateApply();
                    } else { // Cancelled: back to the mode shown
                        lastPosition5G = shownPosition;
                    }
                }
            });
        });
        // Like the separate switch, only user taps count, so setChecked in updateView is ignored.
        scIndicator.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }

            updateApply();
        });
        icFirmware.tvTitle.setText(R.string.title_firmware);
        // Leaving for the firmware page goes through the save prompt when there are pending edits.
        vFirmware.setOnClickListener(v -> {
            FirmwareFragment firmwareFragment = new FirmwareFragment();
            forwardPage(firmwareFragment);
        });
        icMeshQuality.tvTitle.setText(R.string.mesh_connection_quality);
        icSpeedtest.tvTitle.setText(R.string.header_speed_test);
        // Reading the Wi-Fi SSID needs the location permission; its result leads to the speed test
        vSpeedtest.setOnClickListener(v -> requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQ_PERMISSION));
        // Saving with STAY reloads the view after success, which resets isChanged against the new
        // values.
        applyListener = v -> {
            if (isChanged) {
                saveChange(NEXT_ACTION.STAY, null);
            }
        };
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // Clearing skipUpdate lets a refresh reach updateView again after a speed test; the
        // spinner stops at once, since updateView shows its own progress dialog.
        srlRefresh.setOnRefreshListener(() -> {
            skipUpdate = false;
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // A downward swipe inside the scroll view scrolls it unless it is already at the top.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
        // Arrays.asList gives fixed-size lists: set works on them, add and remove do not.
        securityModeDialog = Arrays.asList(getResources().getStringArray(R.array.security_mode));
        securityModeDisplay = Arrays.asList(getResources().getStringArray(R.array.security_mode));
        // Shortens the label shown for position 1 to the text before its first space, e.g. "A B"
        // is shown as "A".
        securityModeDisplay.set(1, securityModeDialog.get(1).split(" ")[0]);
        // This order must match the entries of R.array.security_mode, since one index selects from
        // all three lists.
        securityModeParam = Arrays.asList("OPEN", "WPA-PSK", "WPA2-WPA1-PSK-MIXED", "WPA3-WPA2-PSK-MIXED", "WPA3-PSK");
    }

    @Override
    public void onStop() {
        // cancel(true) interrupts a running task and AsyncTask then skips onPostExecute, so no
        // callback touches views after the fragment stops; it also breaks SyncAsyncTask out of its
        // sleeps and polling loop.
        super.onStop();

        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
        if (pingAsyncTask != null) {
            pingAsyncTask.cancel(true);
            pingAsyncTask = null;
        }
    }

    /**
     * Implements
     * BaseFragment
     */
    @Override
    protected void updateView() {
        if (skipUpdate) { // Skip update after finished speed test
            return;
        }

        // The progress dialog stays up until the task callback dismisses it.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<Integer>() {
            @Override
            public void callBack(Integer itemSize, Object... objects) {
                // itemSize is the stored network's access point count and objects[0] is the guest
                // list, both passed by UpdateAsyncTask.onPostExecute.
                DialogUtil.dismiss();
                itemPortal = ItemPortal.getInstance();
                if (itemPortal != null) {
                    // Only ItemGuest elements are copied, so a null or differently typed
                    // objects[0] leaves the list empty.
                    itemGuestList = new ArrayList<>();
                    if (objects[0] instanceof List<?>) {
                        for (Object object : (List<?>) objects[0]) { // Get all guest network list
                            if (object instanceof ItemGuest) {
                                itemGuestList.add((ItemGuest) object);
                            }
                        }
                    }
                    // Bands are looked up by the keys "2.4G", "5G" and "5GL".
                    itemWireless24G = itemPortal.getItemWireless("2.4G"); // Get wireless setting which band is 2.4G
                    if (itemWireless24G != null) { // Update view
                        // The API security string becomes a list index; every setText below also
                        // fires updateApply, whose final run at the end settles isChanged.
                        lastPosition24G = securityModeParam.indexOf(itemWireless24G.getSecurity());
                        icSsid24G.etValue.setText(itemWireless24G.getName());
                        icPwd24G.etValue.setText(itemWireless24G.getPassword());
                        icSecurity24G.tvValue.setText(securityModeDisplay.get(lastPosition24G));
                        tvChannel24gValue.setText(String.valueOf(itemWireless24G.getChannel()));
                        vPwd24g.setVisibility(lastPosition24G == SECURITY_MODE_OPEN ? View.GONE : View.VISIBLE);
                    } else {
                        // Each missing band and a missing portal call updateFail separately, so it
                        // can run more than once per update.
                        updateFail();
                    }
                    itemWireless5G = itemPortal.getItemWireless("5G"); // Get wireless setting which band is 5G
                    if (itemWireless5G != null) { // Update view
                        lastPosition5G = securityModeParam.indexOf(itemWireless5G.getSecurity());
                        icSsid5G.etValue.setText(itemWireless5G.getName());
                        icPwd5G.etValue.setText(itemWireless5G.getPassword());
                        icSecurity5G.tvValue.setText(securityModeDisplay.get(lastPosition5G));
                        tvChannel5gValue.setText(String.valueOf(itemWireless5G.getChannel()));
                        vSsid5g.setVisibility(View.VISIBLE);
                        vPwd5g.setVisibility(lastPosition5G == SECURITY_MODE_OPEN ? View.GONE : View.VISIBLE);
                        vSecurity5g.setVisibility(View.VISIBLE);
                    } else {
                        updateFail();
                    }
                    itemWireless5GL = itemPortal.getItemWireless("5GL");
                    if (itemWireless5GL != null) {
                        tvChannel5glValue.setText(String.valueOf(itemWireless5GL.getChannel()));
                    } else {
                        tvChannel5gl.setVisibility(View.GONE);
                    }
                    // The switch starts checked and is unchecked only when both bands exist and
                    // have the same name, in which case the 5G rows are hidden as well.
                    scSeparate.setChecked(true); // Default value
                    if (itemWireless24G != null && itemWireless5G != null) {
                        if (itemWireless24G.getName().equals(itemWireless5G.getName())) { // Compare value from 2.4G name and 5G name
                            scSeparate.setChecked(false);
                            vSsid5g.setVisibility(View.GONE);
                            vPwd5g.setVisibility(View.GONE);
                            vSecurity5g.setVisibility(View.GONE);
                        }
                    }
                    scIndicator.setChecked(itemPortal.isLightEnable());
                    // One stored access point is subtracted: with 0 or 1 the mesh row is hidden,
                    // and with 3 it shows and opens the quality page with 2.
                    vMeshQuality.setVisibility(itemSize - 1 <= 0 ? View.GONE : View.VISIBLE);
                    vMeshQuality.setOnClickListener(view -> forwardPage(MeshConnectionQualityFragment.newInstance(itemSize - 1)));
                    // Runs once all fields hold the loaded values, so isChanged ends up false
                    // right after a load.
                    updateApply();
                } else {
                    updateFail();
                }
            }
        });
        updateAsyncTask.execute();
    }

    /**
     * Implements
     * BaseFragment
     */
    @Override
    protected void setViewEnabled(boolean isEnabled) {
        // Enables or disables every editable row, switch and navigation row together.
        vSsid24g.setEnabled(isEnabled);
        icSsid24G.etValue.setEnabled(isEnabled);
        vPwd24g.setEnabled(isEnabled);
        icPwd24G.etValue.setEnabled(isEnabled);
        icPwd24G.ivVisibility.setEnabled(isEnabled);
        vSecurity24g.setEnabled(isEnabled);
        vSsid5g.setEnabled(isEnabled);
        icSsid5G.etValue.setEnabled(isEnabled);
        vPwd5g.setEnabled(isEnabled);
        icPwd5G.etValue.setEnabled(isEnabled);
        icPwd5G.ivVisibility.setEnabled(isEnabled);
        vSecurity5g.setEnabled(isEnabled);
        vSpeedtest.setEnabled(isEnabled);
        vMeshQuality.setEnabled(isEnabled);
        vFirmware.setEnabled(isEnabled);
        scSeparate.setEnabled(isEnabled);
        scIndicator.setEnabled(isEnabled);
    }

    /**
     * Implements
     * BaseFragment
     */
    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while the save dialog is open; the discard path
        // clears isChanged first, so the repeated activity back press reaches super.
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) { // Save change and back
                        saveChange(NEXT_ACTION.BACK, null);
                    } else {
                        isChanged = false;
                        setApplyView(isChanged, null);
                        activity.onBackPressed();
                    }
                }
            });
        } else {
            return super.onBackPressed();
        }
        return true;
    }

    /**
     * Implements
     * BaseFragment
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a single granted result starts the speed test flow; denial does nothing.
        if (requestCode == REQ_PERMISSION && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permitted
            // Set before the flow so that updateView returns early until a speed test callback
            // clears it.
            skipUpdate = true;
            forwardSpeedtest();
        }
    }

    /**
     * Define
     * DialogAdapter
     */
    class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {
        /**
         * Chooses which of lastPosition24G or lastPosition5G the rows read and write.
         */
        private boolean is24G;
        private List<String> contentList;

        DialogAdapter(boolean is24G, List<String> contentList) {
            this.is24G = is24G;
            this.contentList = contentList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The checked state comes from the fragment's lastPosition field, so rebinding a row
            // updates it.
            holder.rbChoose.setChecked(position == (is24G ? lastPosition24G : lastPosition5G));
            holder.rbChoose.setTag(position);
            holder.rbChoose.setOnClickListener(view -> {
                ((RadioButton) view).setChecked(true);
                int pos = (int) view.getTag();
                // The old row is notified before the field changes, while both positions still
                // differ, so both rows rebind with the new check and color.
                dialogAdapter.notifyItemChanged(is24G ? lastPosition24G : lastPosition5G);
                dialogAdapter.notifyItemChanged(pos);
                // The chosen position is stored as soon as a row is tapped; the dialog callback
                // updates the shown text on the positive button and restores the position on
                // cancel.
                if (is24G) {
                    lastPosition24G = pos;
                } else {
                    lastPosition5G = pos;
                }
            });
            holder.tvName.setText(contentList.get(position));
            // The chosen row's title uses text_title and all others use text_primary.
            holder.tvName.setTextColor(getResources().getColor(position == (is24G ? lastPosition24G : lastPosition5G) ? R.color.text_title : R.color.text_primary));
        }

        @Override
        public int getItemCount() {
            return contentList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.rl_icon)
            RelativeLayout rlIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.rb_choose)
            RadioButton rbChoose;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // The icon and description parts of view_choose are hidden in this list.
                rlIcon.setVisibility(View.GONE);
                tvDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Define
     * IncludedLayout
     */
    static class IncludedLayout {
        /**
         * Shared holder for every included row; onViewCreated makes visible only the views each
         * row uses.
         */
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.et_value)
        AppCompatEditText etValue;
        @BindView(R.id.iv_visibility)
        ImageView ivVisibility;
        @BindView(R.id.tv_value)
        TextView tvValue;
    }

    /**
     * Define
     * NEXT_ACTION
     */
    enum NEXT_ACTION {
        /**
         * What saveChange does after a successful save: reload in place, go back, or open the
         * given page.
         */
        STAY, BACK, FORWARD
    }

    /**
     * Update portal setting
     */
    private static class SyncAsyncTask extends AsyncTask<ItemPortal, Void, APIResult> {
        /**
         * Posts the portal settings for the stored box id, updates the ItemPortal singleton and
         * the stored network name, then waits for the portal to come back online; the callback
         * receives the result on the main thread.
         */
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(ItemPortal... itemPortals) {
            // Without a network no request is made and an internet error is returned.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            if (itemPortals[0] != null) {
                // An empty or missing box id returns errorBox without posting.
                String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
                if (!TextUtils.isEmpty(boxId)) { // Update network name which save in local and SKS
                    APIResult apiResult = APIService.postPortalSetting(boxId, itemPortals[0]);
                    if (apiResult.isSuccess()) {
                        // After a successful post, only the light and wireless list of the
                        // singleton are replaced, so a later updateView reads the saved values.
                        ItemPortal itemPortal = ItemPortal.getInstance();
                        itemPortal.setLight(itemPortals[0].getLight());
                        itemPortal.setItemWirelessList(itemPortals[0].getItemWirelessList());
                        ItemPortal.setInstance(itemPortal);
                        String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
                        if (!TextUtils.isEmpty(networkId)) { // Update name info
                            ItemNetworkDao itemNetworkDao = LCApplication.getInstance().getDB().itemNetworkDao();
                            ItemNetwork itemNetwork = itemNetworkDao.getById(networkId);
                            // The stored network is renamed to the 5G SSID, when there is a row
                            // for the saved network id.
                            if (itemNetwork != null) {
                                itemNetwork.setName(itemPortals[0].getItemWireless("5G").getName());
                                itemNetworkDao.update(Collections.singletonList(itemNetwork));
                            }
                        }
                        try {
                            // Fixed 10 second wait before the first status check; cancel(true)
                            // interrupts it, the stack trace is printed and the loop condition
                            // then sees the cancel.
                            Thread.sleep(10000); // Wait 10 seconds
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Polling stops once a status call succeeds and reports the portal online,
                        // or once the task is cancelled. The result returned is then that
                        // successful status result, not the post result.
                        while (!isCancelled()) { // Call getPortalStatus until the portal is online
                            apiResult = APIService.getPortalStatus(boxId);
                            if (apiResult.isSuccess()) {
                                ItemPortal itemPortalTemp = APIParser.parseGetPortalStatus(apiResult.getSKSResult());
                                if (itemPortalTemp != null && itemPortalTemp.isOnline()) {
                                    break;
                                }
                            }
                            // Each failed check waits 5 seconds, e.g. a portal online at the third
                            // check returns after at least 10 + 5 + 5 = 20 seconds plus call time.
                            try {
                                Thread.sleep(5000); // Wait 5 seconds before checking again
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A failed post returns its own error; a successful one returns the last
                    // status result.
                    return apiResult;
                } else {
                    return APIResult.errorBox(boxId);
                }
            } else {
                return APIResult.errorParameter();
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);

            // A null callback lets the task finish without notifying anyone.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }

    /**
     * Get guest network list and access point count from db
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Integer> {
        /**
         * The guest list is read on the background thread and passed as the callback's objects[0]
         * from onPostExecute.
         */
        private AsyncTaskCallBack<Integer> asyncTaskCallBack;
        private List<ItemGuest> itemGuestList;

        UpdateAsyncTask(AsyncTaskCallBack<Integer> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Integer doInBackground(Void... voids) { // Get guest network list and network info from local db
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            itemGuestList = db.itemGuestDao().getAll();
            String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
            if (!TextUtils.isEmpty(networkId)) {
                ItemNetwork itemNetwork = db.itemNetworkDao().getById(networkId);
                if (itemNetwork != null) {
                    // The result is the stored network's access point count; it is 0 when there is
                    // no saved network id or no matching row.
                    return itemNetwork.getApList().size();
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(result, itemGuestList);
            }
        }
    }

    /**
     * Check iPerf access on the local ip address for speedtest
     */
    private static class PingAsyncTask extends AsyncTask<Void, Void, APIResult> {
        /**
         * The callback gets the result of an iPerf request to the device's own IP; its success
         * decides whether the speed test page opens.
         */
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        PingAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            return APIService.getIPerf(CommonUtil.getIP());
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
     * Update view to apply
     */
    private void updateApply() {
        // The watcher fires while fields are still being filled, so nothing is compared until both
        // bands are loaded.
        if (itemWireless24G == null || itemWireless5G == null) {
            return;
        }
        if (icSsid24G.etValue.getText() == null) {
            return;
        }
        if (icPwd24G.etValue.getText() == null) {
            return;
        }
        if (icSecurity24G.tvValue.getText() == null) {
            return;
        }
        if (icSsid5G.etValue.getText() == null) {
            return;
        }
        if (icPwd5G.etValue.getText() == null) {
            return;
        }
        if (icSecurity5G.tvValue.getText() == null) {
            return;
        }
        // Values are compared untrimmed, while saveChange trims them before sending.
        String ssid24g = icSsid24G.etValue.getText().toString();
        String pwd24g = icPwd24G.etValue.getText().toString();
        String ssid5g = icSsid5G.etValue.getText().toString();
        String pwd5g = icPwd5G.etValue.getText().toString();
        boolean separate = scSeparate.isChecked();
        boolean indicator = scIndicator.isChecked();

        // Set apply button status
        isChanged = !(ssid24g.equals(itemWireless24G.getName()) && pwd24g.equals(itemWireless24G.getPassword())
                && ssid5g.equals(itemWireless5G.getName()) && pwd5g.equals(itemWireless5G.getPassword())
                && lastPosition24G == securityModeParam.indexOf(itemWireless24G.getSecurity())
                && lastPosition5G == securityModeParam.indexOf(itemWireless5G.getSecurity())
                && separate == !itemWireless24G.getName().equals(itemWireless5G.getName()) && indicator == itemPortal.isLightEnable());
        // isChanged turns true if any of eight checks differs; the separation baseline is "loaded
        // names differ", so with both loaded as "Home", turning the switch on marks a change
        // before any typing.
        setApplyView(isChanged, isChanged ? applyListener : null);
    }

    /**
     * Forward to target page with confirm dialog
     */
    private void forwardPage(BaseFragment baseFragment) {
        // Discarding clears isChanged before moving on; saving forwards only after SyncAsyncTask
        // succeeds.
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) { // Save change then forward
                        saveChange(NEXT_ACTION.FORWARD, baseFragment);
                    } else {
                        isChanged = false;
                        setApplyView(isChanged, null);
                        forwardPage(baseFragment, true);
                    }
                }
            });
        } else {
            forwardPage(baseFragment, true);
        }
    }

    /**
     * Before accessing speedtest, check current wifi status
     */
    private void forwardSpeedtest() {
        // The speed test needs the phone on one of the portal's own networks, matched by the
        // loaded 2.4G or 5G name.
        String wifiSSID = CommonUtil.getWifiSSID();
        Timber.d("Current WiFi SSID = %s", wifiSSID);
        if (TextUtils.isEmpty(wifiSSID) || !(wifiSSID.equals(itemWireless24G.getName()) || wifiSSID.equals(itemWireless5G.getName()))) { // Request connect WiFi
            DialogUtil.showConfirmDialog(activity, getString(R.string.header_speed_test), getString(R.string.dialog_required_wifi), getString(R.string.caption_okay_button), null, getString(R.string.caption_cancel_button), new DialogCallBack() {
                @Override
                public void callBack(Object... objects) { // Show WiFi list
                    // Either button clears skipUpdate; the positive one opens the system Wi-Fi
                    // settings.
                    skipUpdate = false;
                    if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
            });
        } else { // Test connect to iPerf server
            // On the portal's network the iPerf endpoint is pinged first, behind a progress
            // dialog.
            DialogUtil.showProgressDialog(activity);
            pingAsyncTask = new PingAsyncTask(new AsyncTaskCallBack<APIResult>() {
                @Override
                public void callBack(APIResult apiResult, Object... objects) {
                    // skipUpdate is cleared whether or not the ping succeeds.
                    skipUpdate = false;
                    DialogUtil.dismiss();
                    if (apiResult.isSuccess()) {
                        // Opening the speed test still goes through the save prompt if edits are
                        // pending.
                        forwardPage(new SpeedtestFragment());
                    } else {
                        DialogUtil.showConfirmDialog(activity, getString(R.string.header_speed_test), getString(R.string.dialog_required_wifi), getString(R.string.caption_okay_button), null, getString(R.string.caption_cancel_button), new DialogCallBack() {
                            @Override
                            public void callBack(Object... objects) { // Show WiFi list
                                if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                }
                            }
                        });
                    }
                }
            });
            pingAsyncTask.execute();
        }
    }

    /**
     * Change network name and password
     */
    private void saveChange(NEXT_ACTION nextAction, BaseFragment baseFragment) {
        // Nothing is saved unless all four edit texts have text objects.
        if (icSsid24G.etValue.getText() == null) {
            return;
        }
        if (icPwd24G.etValue.getText() == null) {
            return;
        }
        if (icSsid5G.etValue.getText() == null) {
            return;
        }
        if (icPwd5G.etValue.getText() == null) {
            return;
        }

        // 2.4G
        String ssid24g = icSsid24G.etValue.getText().toString().trim();
        // With OPEN security the loaded password is sent instead of the field, so the stored
        // password is kept.
        String pwd24g = (lastPosition24G != SECURITY_MODE_OPEN ? icPwd24G.etValue.getText().toString() : itemWireless24G.getPassword()).trim(); // Keep the old password for open security
        String security24g = securityModeParam.get(lastPosition24G);
        // 5G
        boolean separate = scSeparate.isChecked() && !ssid24g.equals(icSsid5G.etValue.getText().toString().trim()); // Separate only when switched on and the 5G name differs
        // With the switch on but names equal after trimming, e.g. "Home" and "Home ", the 5G band
        // takes the 2.4G name, password and security.
        String ssid5g = (separate ? icSsid5G.etValue.getText().toString() : ssid24g).trim();
        String pwd5g = (separate ? (lastPosition5G != SECURITY_MODE_OPEN ? icPwd5G.etValue.getText().toString() : itemWireless5G.getPassword()) : pwd24g).trim(); // The same password as 2.4G without separate
        String security5g = separate ? securityModeParam.get(lastPosition5G) : security24g; // The same security as 2.4G without separate

        List<ItemWireless> itemWirelessList = new ArrayList<>();
        // Channel and band come from the loaded settings; only name, password and security are
        // edited.
        itemWirelessList.add(new ItemWireless(ssid24g, pwd24g, itemWireless24G.getChannel(), security24g, itemWireless24G.getBand())); // Keep the current channel
        itemWirelessList.add(new ItemWireless(ssid5g, pwd5g, itemWireless5G.getChannel(), security5g, itemWireless5G.getBand()));

        // Check
        for (ItemGuest itemGuest : itemGuestList) {
            // Exact, case-sensitive match of either SSID against any guest network name stops the
            // save with an error.
            if (itemGuest.getName().equals(ssid24g) || itemGuest.getName().equals(ssid5g)) {
                ErrorHandleUtil.handle(activity, APIResult.errorCustomize(activity.getString(R.string.ssid_must_be_different_with_guest_network)));
                return;
            }
        }
        // Both SSIDs must match the wireless SSID pattern, even when the 5G one is a copy of the
        // 2.4G name.
        if (!PatternUtil.isValueValid(ssid24g, PatternUtil.PATTERN_WIRELESS_SSID) || !PatternUtil.isValueValid(ssid5g, PatternUtil.PATTERN_WIRELESS_SSID)) {
            ErrorHandleUtil.handle(activity, APIResult.errorCustomize(activity.getString(R.string.invalid_bands_ssid_message)));
            return;
        }
        // && binds tighter than ||: the save fails if either band is not OPEN and its password
        // fails the pattern; OPEN bands skip the check.
        if (!security24g.equals("OPEN") && !PatternUtil.isValueValid(pwd24g, PatternUtil.PATTERN_WIRELESS_PASSWORD)
                || !security5g.equals("OPEN") && !PatternUtil.isValueValid(pwd5g, PatternUtil.PATTERN_WIRELESS_PASSWORD)) {
            ErrorHandleUtil.handle(activity, APIResult.errorCustomize(activity.getString(R.string.invalid_bands_password_message)));
            return;
        }

        ItemPortal itemPortalTemp = new ItemPortal();
        // The light is sent as the string "enable" or "disable".
        itemPortalTemp.setLight(scIndicator.isChecked() ? "enable" : "disable");
        itemPortalTemp.setItemWirelessList(itemWirelessList);

        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult apiResult, Object... objects) {
                DialogUtil.dismiss();
                // On success apply is cleared before the next action; on failure the error is
                // shown and isChanged stays true, so apply remains active.
                if (apiResult.isSuccess()) {
                    isChanged = false;
                    setApplyView(isChanged, null);
                    if (nextAction == NEXT_ACTION.STAY) {
                        updateView();
                    }
                    if (nextAction == NEXT_ACTION.BACK) {
                        activity.onBackPressed();
                    } else if (nextAction == NEXT_ACTION.FORWARD) {
                        forwardPage(baseFragment, true);
                    }
                } else {
                    ErrorHandleUtil.handle(activity, apiResult);
                }
            }
        });
        // The temporary portal becomes itemPortals[0] in doInBackground.
        syncAsyncTask.execute(itemPortalTemp);
    }
}
