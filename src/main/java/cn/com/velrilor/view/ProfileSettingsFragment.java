/*
 * Shows one child profile's parental-control settings and sends single toggle changes to the box.
 * updateView loads the profile, its bedtimes, its time limits and its device count from the Room
 * database on a background task, then fills the header, the summary rows and the switches. When
 * the user presses a switch, the related rows are dimmed or enabled at once. A SyncAsyncTask then
 * patches that one field on the server and, on success, in the local row, and the shared callback
 * flips the switch back if the call fails. internetStatusCheck builds the internet status line and
 * the bedtime and time-limit summaries from the lists that updateView stored.
 */
package cn.com.velrilor.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.api.APIService;
import cn.com.velrilor.database.ItemProfileDao;
import cn.com.velrilor.database.LCRoomDatabase;
import cn.com.velrilor.item.ItemAvatar;
import cn.com.velrilor.item.ItemBedtime;
import cn.com.velrilor.item.ItemProfile;
import cn.com.velrilor.item.ItemTimelimits;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ProfileSettingsFragment extends BaseFragment {

    /**
     * Category ids for the time-limit summary, in the same order as catName, so index i of one
     * array matches index i of the other; both hold seven entries.
     */
    private static final int[] g2Ids = {Constants.CATEGORY_SOCIAL, Constants.CATEGORY_GAME, Constants.CATEGORY_SHOPPING,
            Constants.CATEGORY_VIDEO, Constants.CATEGORY_COMICS, Constants.CATEGORY_P2P, Constants.CATEGORY_OTHERS};
    /**
     * Label resources for the categories in g2Ids, looked up by the same index.
     */
    private static final int[] catName = {R.string.app_mgt_category_social_network, R.string.app_mgt_category_online_games, R.string.app_mgt_category_online_shopping, R.string.app_mgt_category_online_video_audio,
            R.string.app_mgt_category_comics_animation, R.string.app_mgt_category_file_sharing, R.string.gen_others};

    /**
     * Id of the profile being shown, restored from the fragment arguments in onCreate and passed
     * to every task and child page.
     */
    private String itemProfileId;
    /**
     * Last profile loaded by updateView; the switch listeners and the sync callback read its flags
     * when they recompute the status line.
     */
    private ItemProfile itemProfile;
    private List<ItemBedtime> itemBedtimeList;
    private List<ItemTimelimits> itemTimelimitsList;
    /**
     * Avatar decoded in updateView, held here so onStop can recycle it.
     */
    private Bitmap bitmap;
    /**
     * Kept only so onStop can cancel it; each updateView call replaces it.
     */
    private UpdateAsyncTask updateAsyncTask;
    /**
     * Only the most recent sync task is held, because each switch press overwrites this field;
     * onStop cancels just that one.
     */
    private SyncAsyncTask syncAsyncTask;
    /**
     * One callback shared by every sync task; the SyncConfig passed back as the first extra
     * argument tells it which control to restore on failure.
     */
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    /**
     * Each holder is bound to one included row layout in onCreateView, so the same child ids
     * resolve to different views per row.
     */
    private ProfileIncludedLayout icDevices = new ProfileIncludedLayout();
    private ProfileIncludedLayout icContentFilter = new ProfileIncludedLayout();
    private ProfileIncludedLayout icWebsites = new ProfileIncludedLayout();
    private ProfileIncludedLayout icAppManagement = new ProfileIncludedLayout();
    private ProfileIncludedLayout icBedtime = new ProfileIncludedLayout();
    private ProfileIncludedLayout icTimeLimits = new ProfileIncludedLayout();

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.iv_icon)
    RoundedImageView ivIcon;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.layout_devices)
    View vDevices;
    @BindView(R.id.layout_content_filter)
    View vContentFilter;
    @BindView(R.id.layout_websites)
    View vWebsites;
    @BindView(R.id.layout_app_management)
    View vAppManagement;
    @BindView(R.id.sc_rule)
    SwitchCompat scRule;
    @BindView(R.id.tv_internet)
    TextView tvInternet;
    @BindView(R.id.sc_internet)
    SwitchCompat scInternet;
    @BindView(R.id.layout_bedtime)
    View vBedtime;
    @BindView(R.id.layout_timelimits)
    View vTimeLimits;

    /**
     * Selects which single profile field a SyncAsyncTask writes and which control the callback
     * restores when the write fails.
     */
    private enum SyncConfig {
        SYNC_NAME,
        SYNC_MANAGEMENT,
        SYNC_INTERNET,
        SYNC_BEDTIME,
        SYNC_TIMELIMITS
    }

    /**
     * Stores the profile id in the arguments bundle under the key that onCreate reads, so the id
     * survives when the system recreates the fragment.
     */
    static ProfileSettingsFragment newInstance(String itemProfileId) {
        ProfileSettingsFragment fragment = new ProfileSettingsFragment();

        Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments itemProfileId stays null, and that null is what the tasks receive.
        Bundle arguments = getArguments();
        if (arguments != null) {
            itemProfileId = arguments.getString("ItemProfileId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_settings, container, false);
        // The fragment is bound first, because the row views such as vDevices must be non-null
        // before the per-row holders below are bound to them.
        ButterKnife.bind(this, view);
        ButterKnife.bind(icDevices, vDevices);
        ButterKnife.bind(icContentFilter, vContentFilter);
        ButterKnife.bind(icWebsites, vWebsites);
        ButterKnife.bind(icAppManagement, vAppManagement);
        ButterKnife.bind(icBedtime, vBedtime);
        ButterKnife.bind(icTimeLimits, vTimeLimits);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        icDevices.ivIcon.setImageResource(R.drawable.ic_device);
        icDevices.ivIcon.setVisibility(View.VISIBLE);
        icDevices.tvTitle.setText(R.string.profile_devices);
        icDevices.tvDesc.setVisibility(View.VISIBLE);

        // The listener reads asyncTaskCallBack only when it fires, so assigning that field later
        // in this method is enough.
        scRule.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed is true only for a user touch; setChecked calls made in updateView or in
            // the failure callback skip this block and start no new sync.
            if (buttonView.isPressed()) {
                // Enabling gives 1f and turns the filter, website and app rows on; disabling gives
                // 0.5f, which dims them and makes them unclickable.
                managementRulesGrayOut(isChecked ? 1f : 0.5f);

                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_MANAGEMENT, asyncTaskCallBack);
                syncAsyncTask.execute(isChecked);
            }
        });

        icContentFilter.ivIcon.setImageResource(R.drawable.ic_content_filter);
        icContentFilter.ivIcon.setVisibility(View.VISIBLE);
        icContentFilter.tvTitle.setText(R.string.profile_smart_content_filter);
        icContentFilter.tvDesc.setVisibility(View.VISIBLE);

        icWebsites.ivIcon.setImageResource(R.drawable.ic_website);
        icWebsites.ivIcon.setVisibility(View.VISIBLE);
        icWebsites.tvTitle.setText(R.string.profile_exceptional_websites);
        icWebsites.tvDesc.setVisibility(View.VISIBLE);

        icAppManagement.ivIcon.setImageResource(R.drawable.ic_application);
        icAppManagement.ivIcon.setVisibility(View.VISIBLE);
        icAppManagement.tvTitle.setText(R.string.profile_app_management);
        icAppManagement.tvDesc.setVisibility(View.VISIBLE);

        scInternet.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                // The bedtime and time-limit rows can only be opened while internet is on and
                // their own switch is on.
                internetAccessGrayOut(isChecked, icBedtime.scValue.isChecked(), icTimeLimits.scValue.isChecked());
                // The status line is recomputed from the new switch value and the stored bedtime
                // flag, so it changes before the server answers.
                internetStatusCheck(isChecked, itemProfile.getBedtimeEnable());

                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_INTERNET, asyncTaskCallBack);
                syncAsyncTask.execute(isChecked);
            }
        });

        icBedtime.ivIcon.setImageResource(R.drawable.ic_bedtime);
        icBedtime.ivIcon.setVisibility(View.VISIBLE);
        icBedtime.tvTitle.setText(R.string.profile_bed_time);
        icBedtime.tvDesc.setVisibility(View.VISIBLE);
        icBedtime.scValue.setVisibility(View.VISIBLE);
        // Turning bedtime on or off changes whether an active bedtime window makes the status line
        // read as bedtime.
        icBedtime.scValue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                internetStatusCheck(!itemProfile.getInternetDisable(), isChecked);
                internetAccessGrayOut(scInternet.isChecked(), isChecked, icTimeLimits.scValue.isChecked());

                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_BEDTIME, asyncTaskCallBack);
                syncAsyncTask.execute(isChecked);
            }
        });
        // Opens the bedtime schedule editor; internetAccessGrayOut disables this title while
        // bedtime or internet is off.
        icBedtime.rlTitle.setOnClickListener(v -> forwardPage(BedtimeFragment.newInstance(itemProfileId), true));

        icTimeLimits.ivIcon.setImageResource(R.drawable.ic_timelimits);
        icTimeLimits.ivIcon.setVisibility(View.VISIBLE);
        icTimeLimits.tvTitle.setText(R.string.profile_time_limits);
        icTimeLimits.tvDesc.setVisibility(View.VISIBLE);
        icTimeLimits.scValue.setVisibility(View.VISIBLE);
        icTimeLimits.scValue.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                internetAccessGrayOut(scInternet.isChecked(), icBedtime.scValue.isChecked(), isChecked);

                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(itemProfileId, SyncConfig.SYNC_TIMELIMITS, asyncTaskCallBack);
                syncAsyncTask.execute(isChecked);
            }
        });
        icTimeLimits.rlTitle.setOnClickListener(v -> forwardPage(TimeLimitsFragment.newInstance(itemProfileId), true));

        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... obj) {
                // Every SyncAsyncTask passes its SyncConfig as the only extra argument.
                SyncConfig syncConfig = (SyncConfig) obj[0];

                // The progress dialog was shown by whichever listener started the task, so it is
                // closed here on both outcomes.
                DialogUtil.dismiss();
                if (result.isSuccess()) {
                    // A name change is shown only after the server accepts it.
                    if (syncConfig == SyncConfig.SYNC_NAME) {
                        tvName.setText(itemProfile.getName());
                    }
                } else {
                    ErrorHandleUtil.handle(activity, result);

                    // The switch already shows the value the user chose, so on failure the current
                    // checked state is inverted to restore the previous one; setChecked here
                    // triggers no new sync because the switch is not pressed.
                    if (syncConfig == SyncConfig.SYNC_MANAGEMENT) {
                        boolean isManagementEnable = scRule.isChecked();
                        scRule.setChecked(!isManagementEnable);
                        managementRulesGrayOut(!isManagementEnable ? 1f : 0.5f);
                    } else if (syncConfig == SyncConfig.SYNC_INTERNET) {
                        boolean isInternetEnable = scInternet.isChecked();
                        scInternet.setChecked(!isInternetEnable);
                        internetAccessGrayOut(!isInternetEnable, icBedtime.scValue.isChecked(), icTimeLimits.scValue.isChecked());
                        // The bedtime argument here is true when either bedtime or time limits is
                        // enabled in the stored profile.
                        internetStatusCheck(!isInternetEnable, itemProfile.getBedtimeEnable() || itemProfile.getTimeLimitsEnable());
                    } else if (syncConfig == SyncConfig.SYNC_BEDTIME) {
                        boolean isBedtimeEnable = icBedtime.scValue.isChecked();
                        icBedtime.scValue.setChecked(!isBedtimeEnable);
                        // Recomputes the status with the restored bedtime value and the stored
                        // internet flag.
                        internetStatusCheck(!itemProfile.getInternetDisable(), !isBedtimeEnable);
                    } else if (syncConfig == SyncConfig.SYNC_TIMELIMITS) {
                        boolean isTimelimitsEnable = icTimeLimits.scValue.isChecked();
                        icTimeLimits.scValue.setChecked(!isTimelimitsEnable);
                        internetStatusCheck(!itemProfile.getInternetDisable(), icBedtime.scValue.isChecked());
                    }
                }
            }
        };

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The parent tab reloads the data, and the spinner is stopped at once instead of waiting
        // for that reload.
        srlRefresh.setOnRefreshListener(() -> {
            ProfileTabFragment parent = (ProfileTabFragment) getParentFragment();
            if (parent != null) {
                parent.refreshViewData();
            }
            srlRefresh.setRefreshing(false);
        });

        // Pull-to-refresh is allowed only while the scroll view is at the top, so pulling down
        // inside scrolled content scrolls it instead of refreshing.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    protected void syncViewData() {
        // An unset preference defaults to 0, which makes the difference larger than any threshold,
        // so the view is not updated until both timestamps have been written.
        long diffBox = System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L);
        long diffUsage = System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L);
        if (diffBox < Constants.THRESHOLD_LAST_UPDATE_MS && diffUsage < Constants.THRESHOLD_LAST_UPDATE_MS) { // both updated within the last five minutes
            updateView();
        }
    }

    @Override
    protected void updateView() {
        // The dialog stays up until the callback dismisses it at the end of a successful load;
        // updateFail handles the null case.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new AsyncTaskCallBack<ItemProfile>() {
            @Override
            public void callBack(ItemProfile localItemProfile, Object... obj) {
                // A null profile means no row matched the id in the database.
                if (localItemProfile == null) {
                    updateFail();
                    return;
                }
                // The extras arrive as Object varargs in the order bedtimes, device count, time
                // limits, so each list is rebuilt by type check and elements of any other type are
                // dropped.
                List<ItemBedtime> localItemBedtimeList = new ArrayList<>();
                if (obj[0] instanceof List<?>) {
                    for (Object object : (List<?>) obj[0]) {
                        if (object instanceof ItemBedtime)
                            localItemBedtimeList.add((ItemBedtime) object);
                    }
                }
                // Unboxes the Integer device count that UpdateAsyncTask passes as the second
                // extra.
                int localDevicesCount = (int) obj[1];
                List<ItemTimelimits> localItemTimelimitsList = new ArrayList<>();
                if (obj[2] instanceof List<?>) {
                    for (Object object : (List<?>) obj[2]) {
                        if (object instanceof ItemTimelimits)
                            localItemTimelimitsList.add((ItemTimelimits) object);
                    }
                }

                itemProfile = localItemProfile;
                // Copies are stored so internetStatusCheck works on fragment-owned lists.
                itemBedtimeList = new ArrayList<>(localItemBedtimeList);
                itemTimelimitsList = new ArrayList<>(localItemTimelimitsList);
                ProfileTabFragment parent = (ProfileTabFragment) getParentFragment();
                if (parent != null) {
                    parent.setToolBarView(true, ToolBarView.TYPE.BACK, localItemProfile.getName());
                }

                try {
                    // A FileNotFoundException from the avatar lookup falls back to the default
                    // profile image.
                    bitmap = ItemAvatar.getBitmap(localItemProfile.getId());
                    ivIcon.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    ivIcon.setImageResource(R.mipmap.ic_profile_default);
                }
                tvName.setText(localItemProfile.getName());

                String devicesTxt = String.format(Locale.getDefault(), getString(R.string.profile_devices_count), localDevicesCount);
                // In English, when the count is 0 or 1, the last character of the formatted text
                // is removed; other languages keep the full string.
                if (localDevicesCount <= 1 && Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                    devicesTxt = devicesTxt.substring(0, devicesTxt.length() - 1);
                }
                icDevices.tvDesc.setText(devicesTxt);

                boolean isManagementEnable = localItemProfile.getManagementEnable();
                scRule.setChecked(isManagementEnable);

                String[] categoryName = LCApplication.getInstance().getContext().getResources().getStringArray(R.array.category_name);
                // The two numbers are the blocked categories and the rest of the category name
                // array; with 7 names and 2 blocked, this gives 2 and 5.
                icContentFilter.tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.profile_app_management_count), localItemProfile.getBlockedCategories().size(), categoryName.length - localItemProfile.getBlockedCategories().size()));
                icWebsites.tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.profile_exceptional_websites_count), localItemProfile.getBlockedWebs().size()));
                icAppManagement.tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.profile_app_management_count), localItemProfile.getBlockedApps().size(), localItemProfile.getAllowedApps().size()));

                // The rows are dimmed to match the stored management flag, since the setChecked
                // above does not run the listener.
                managementRulesGrayOut(isManagementEnable ? 1f : 0.5f);

                // The profile stores a disable flag, and the switch shows the inverse.
                boolean isInternetEnable = !localItemProfile.getInternetDisable();
                scInternet.setChecked(isInternetEnable);

                icBedtime.scValue.setChecked(localItemProfile.getBedtimeEnable());
                icTimeLimits.scValue.setChecked(localItemProfile.getTimeLimitsEnable());

                // Reads the switches just set, so the rows are dimmed from the loaded values.
                internetAccessGrayOut(isInternetEnable, icBedtime.scValue.isChecked(), icTimeLimits.scValue.isChecked());
                internetStatusCheck(isInternetEnable, localItemProfile.getBedtimeEnable());
                // Opening the bedtime and time-limit titles depends only on their own flags here,
                // which replaces the internet-based state set just above.
                icBedtime.rlTitle.setEnabled(localItemProfile.getBedtimeEnable());
                icTimeLimits.rlTitle.setEnabled(localItemProfile.getTimeLimitsEnable());

                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        // Placeholder avatar, name and toolbar title are shown when the profile cannot be loaded.
        ivIcon.setImageResource(R.mipmap.ic_profile_default);
        tvName.setText("?");
        ProfileTabFragment parent = (ProfileTabFragment) getParentFragment();
        if (parent != null) {
            parent.setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_parental_control);
        }
    }

    @Override
    protected void setViewEnabled(boolean enable) {
        // Enables or disables every interactive control together; the switches and the bedtime and
        // time-limit titles are included so none stays usable while the rest is blocked.
        ivEdit.setEnabled(enable);
        vDevices.setEnabled(enable);
        vContentFilter.setEnabled(enable);
        vWebsites.setEnabled(enable);
        vAppManagement.setEnabled(enable);
        vBedtime.setEnabled(enable);
        icBedtime.scValue.setEnabled(enable);
        icBedtime.rlTitle.setEnabled(enable);
        icTimeLimits.scValue.setEnabled(enable);
        icTimeLimits.rlTitle.setEnabled(enable);

        scRule.setEnabled(enable);
        scInternet.setEnabled(enable);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The bitmap is reloaded from ItemAvatar on the next updateView, so it is freed here. The
        // view lets go of it too, so nothing draws the recycled bitmap before that reload.
        if (bitmap != null && !bitmap.isRecycled()) {
            ivIcon.setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }
        // cancel(true) stops onPostExecute from running, so neither callback touches views after
        // the fragment has stopped.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @OnClick({R.id.iv_edit,
            R.id.layout_devices,
            R.id.layout_content_filter,
            R.id.layout_websites,
            R.id.layout_app_management})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit:
                // A leftover temporary photo is deleted before the user-info page opens, and the
                // log records whether the delete succeeded.
                File photoTempFile = CommonUtil.getPhotoTempFile();
                if (photoTempFile.exists()) {
                    Timber.d("Result: Temp photo file is delete = %b", photoTempFile.delete());
                }
                forwardPage(ProfileUserInfoFragment.newInstance(itemProfileId), true);
                break;
            case R.id.layout_devices:
                forwardPage(ProfileDeviceFragment.newInstance(itemProfileId), true);
                break;
            case R.id.layout_content_filter:
                forwardPage(ContentFilterFragment.newInstance(itemProfileId), true);
                break;
            case R.id.layout_websites:
                forwardPage(ExceptionalWebsitesTabFragment.newInstance(itemProfileId), true);
                break;
            case R.id.layout_app_management:
                forwardPage(AppManagementTabFragment.newInstance(itemProfileId), true);
                break;
            default:
                break;
        }
    }

    /**
     * Any alpha other than exactly 1f disables the three rows besides dimming them; callers pass
     * only 1f or 0.5f.
     */
    private void managementRulesGrayOut(float alpha) {
        vContentFilter.setEnabled(alpha == 1f);
        icContentFilter.ivIcon.setAlpha(alpha);
        icContentFilter.tvTitle.setAlpha(alpha);
        icContentFilter.tvDesc.setAlpha(alpha);

        vWebsites.setEnabled(alpha == 1f);
        icWebsites.ivIcon.setAlpha(alpha);
        icWebsites.tvTitle.setAlpha(alpha);
        icWebsites.tvDesc.setAlpha(alpha);

        vAppManagement.setEnabled(alpha == 1f);
        icAppManagement.ivIcon.setAlpha(alpha);
        icAppManagement.tvTitle.setAlpha(alpha);
        icAppManagement.tvDesc.setAlpha(alpha);
    }

    @SuppressWarnings("SameParameterValue")
    private void internetAccessGrayOut(boolean internetEnable, boolean bedtimeEnable, boolean timelimitsEnable) {
        icBedtime.rlTitle.setEnabled(internetEnable && bedtimeEnable);
        icBedtime.ivIcon.setAlpha(internetEnable && bedtimeEnable ? 1f : 0.5f);
        icBedtime.tvTitle.setAlpha(internetEnable && bedtimeEnable ? 1f : 0.5f);
        icBedtime.tvDesc.setAlpha(internetEnable && bedtimeEnable ? 1f : 0.5f);
        icBedtime.scValue.setAlpha(internetEnable ? 1f : 0.5f);
        icBedtime.scValue.setClickable(internetEnable);

        icTimeLimits.rlTitle.setEnabled(internetEnable && timelimitsEnable);
        icTimeLimits.ivIcon.setAlpha(internetEnable && timelimitsEnable ? 1f : 0.5f);
        icTimeLimits.tvTitle.setAlpha(internetEnable && timelimitsEnable ? 1f : 0.5f);
        icTimeLimits.tvDesc.setAlpha(internetEnable && timelimitsEnable ? 1f : 0.5f);
        icTimeLimits.scValue.setAlpha(!internetEnable ? 0.5f : 1f);
        icTimeLimits.scValue.setClickable(internetEnable);
    }

    /**
     * Uses itemBedtimeList and itemTimelimitsList as stored by updateView; when either is null or
     * empty, the matching default text is shown.
     */
    private void internetStatusCheck(boolean internetEnable, boolean bedtimeEnable) {
        String[] weeks = getResources().getStringArray(R.array.weeks);
        int bedtimeEndEarlyCurrent = Integer.MAX_VALUE;
        boolean isBedtime = false;
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives a 0 to 6 index into the
        // weeks array and into each bedtime's days.
        int currentWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Minutes since midnight; for example 23:15 gives 1395, the same unit as the bedtime from
        // and to values it is compared with.
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        // Bedtime running right now, otherwise the one of today closest to the current time
        String bedtimeDateStr = null;
        String bedtimeTimeStr = null;
        if (itemBedtimeList != null && itemBedtimeList.size() != 0) {
            // Sunday's previous day wraps from -1 to 6, Saturday.
            int previousWeekday = currentWeekday - 1;
            if (previousWeekday < 0) {
                previousWeekday = 6;
            }

            int from, fromHour, fromMinute, to, toHour, toMinute;
            for (ItemBedtime item : itemBedtimeList) {
                from = item.getFrom();
                fromHour = item.getFromHour();
                fromMinute = item.getFromMinute();
                to = item.getTo();
                toHour = item.getToHour();
                toMinute = item.getToMinute();

                for (int day : item.getDays()) {
                    if (day == previousWeekday) {
                        // A bedtime that crosses midnight on the previous day is still running if
                        // now is before its end. For example, Monday 22:00-07:00 has from 1320 and
                        // to 420, and Tuesday at 06:00 (360) is before 420, so bedtime is active.
                        if (to < from) {
                            if (currentTime < to) {
                                isBedtime = true;
                                bedtimeDateStr = String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d, %s", fromHour, fromMinute, toHour, toMinute, weeks[day].toUpperCase());
                                // This break leaves only the days loop; the isBedtime check below
                                // then leaves the item loop.
                                break;
                            }
                        }
                    }
                    if (day == currentWeekday) {
                        int end = to;
                        if (to < from) {
                            // Shifts the end past midnight so one range test works. For example,
                            // 22:00-07:00 becomes 1320 to 1860, and 23:00 (1380) falls inside.
                            // The shift goes into a copy, so later days of the same item still
                            // see the stored end.
                            end += 1440;
                        }
                        if (currentTime >= from && currentTime < end) {
                            isBedtime = true;
                            bedtimeDateStr = String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d, %s", fromHour, fromMinute, toHour, toMinute, weeks[day].toUpperCase());
                            break;
                        } else {
                            // When no bedtime covers now, diff is the minutes since today's start,
                            // and it is negative for a start still to come. An upcoming start
                            // always replaces the MAX_VALUE initial value or a past start. Among
                            // upcoming starts the closest wins: at 20:00 (1200), a 21:00 start
                            // gives -60 and a 22:00 start gives -120, and -60 is kept.
                            int diff = currentTime - from;
                            if (diff < 0) {
                                if (bedtimeEndEarlyCurrent < 0) {
                                    if (diff > bedtimeEndEarlyCurrent) {
                                        bedtimeEndEarlyCurrent = diff;
                                        bedtimeTimeStr = String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d, %s", fromHour, fromMinute, toHour, toMinute, weeks[day].toUpperCase());
                                    }
                                } else {
                                    bedtimeEndEarlyCurrent = diff;
                                    bedtimeTimeStr = String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d, %s", fromHour, fromMinute, toHour, toMinute, weeks[day].toUpperCase());
                                }
                            } else if (diff > 0) {
                                if (bedtimeEndEarlyCurrent > 0) {
                                    if (diff < bedtimeEndEarlyCurrent) {
                                        bedtimeEndEarlyCurrent = diff;
                                        bedtimeTimeStr = String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d, %s", fromHour, fromMinute, toHour, toMinute, weeks[day].toUpperCase());
                                    }
                                }
                            }
                        }
                    }
                }

                if (isBedtime) {
                    break;
                }
            }
        }

        String internet = getString(R.string.profile_internet_access_status_available);
        int colorText = ContextCompat.getColor(context, R.color.text_available);
        // Internet disabled takes priority over bedtime; bedtime shows only when the bedtime flag
        // is on and a window covers the current time.
        if (!internetEnable) {
            internet = getString(R.string.profile_internet_access_status_disable);
            colorText = ContextCompat.getColor(context, R.color.text_unavailable);
        } else if (bedtimeEnable && isBedtime) {
            internet = getString(R.string.profile_internet_access_status_bedtime);
            colorText = ContextCompat.getColor(context, R.color.text_unavailable);
        }
        tvInternet.setText(internet);
        tvInternet.setTextColor(colorText);

        // A running bedtime is shown first, then the nearest one found for today, and otherwise a
        // no-bedtime text for today.
        if (!TextUtils.isEmpty(bedtimeDateStr)) {
            icBedtime.tvDesc.setText(bedtimeDateStr);
        } else if (!TextUtils.isEmpty(bedtimeTimeStr)) {
            icBedtime.tvDesc.setText(bedtimeTimeStr);
        } else {
            icBedtime.tvDesc.setText(String.format(Locale.getDefault(), "%s, %s", getString(R.string.no_bed_time), weeks[currentWeekday].toUpperCase()));
        }


        // Default text, kept when no category limit with usage time is found.
        String timeLimitsStr = String.format(Locale.getDefault(), "%s%s %s", getString(R.string.app_mgt_category_social_network), getString(R.string.timelimits_usage), getString(R.string.timelimit_length));

        // Show the first category limit (no app id) that has a usage time set
        boolean isTimeLimit = false;
        if (itemTimelimitsList != null && itemTimelimitsList.size() != 0) {
            int tu;
            for (ItemTimelimits item : itemTimelimitsList) {
                // Only entries whose aid is 0 are read, and only those whose category appears in
                // g2Ids, so catName[i] gives their label.
                if (item.getAid() == 0) {
                    for (int i = 0; i < g2Ids.length; i++) {
                        if (item.getG2id() == g2Ids[i]) {
                            tu = item.getTu();
                            if (tu > 0) {
                                // Under an hour the limit is shown in minutes; otherwise as hours
                                // and remaining minutes, so 135 becomes 2 and 15.
                                if (tu < 60) {
                                    timeLimitsStr = String.format(Locale.getDefault(), "%s%s %s", getString(catName[i]), getString(R.string.timelimits_usage), getString(R.string.timelimit_desc_min, String.valueOf(tu)));
                                    isTimeLimit = true;
                                    break;
                                } else if (tu >= 60) {
                                    timeLimitsStr = String.format(Locale.getDefault(), "%s%s %s", getString(catName[i]), getString(R.string.timelimits_usage), getString(R.string.timelimit_desc_hour, String.valueOf((int) Math.floor(tu / 60)), String.valueOf((int) Math.ceil(tu % 60))));
                                    isTimeLimit = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (isTimeLimit) {
                    break;
                }
            }
        }

        icTimeLimits.tvDesc.setText(timeLimitsStr);
    }

    /**
     * Reads the profile, its bedtimes, its time limits and the number of its devices from the
     * database off the main thread, then passes them to the callback on the main thread.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private String itemProfileId;
        private ItemProfile itemProfile;
        private int devicesCount;
        private List<ItemBedtime> itemBedtimeList;
        private List<ItemTimelimits> itemTimelimitsList;
        private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;

        UpdateAsyncTask(String itemProfileId, AsyncTaskCallBack<ItemProfile> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LCRoomDatabase database = LCApplication.getInstance().getDB();
            itemProfile = database.itemProfileDao().getById(itemProfileId);
            itemBedtimeList = database.itemBedtimeDao().getByPid(itemProfileId);
            itemTimelimitsList = database.itemTimelimitsDao().getByPid(itemProfileId);
            // Only the size of the device list is kept.
            devicesCount = database.itemDeviceDao().getByPid(itemProfileId).size();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (asyncTaskCallBack != null) {
                // The extras order, bedtimes, count, then time limits, must match the indexes the
                // callback in updateView reads.
                asyncTaskCallBack.callBack(itemProfile, itemBedtimeList, devicesCount, itemTimelimitsList);
            }
        }
    }

    /**
     * Writes one profile flag, or the name, to the box through the API. It is given exactly one
     * value whose type fits its SyncConfig: a String for the name and a Boolean for the rest.
     */
    private static class SyncAsyncTask extends AsyncTask<Object, Void, APIResult> {
        private String itemProfileId;
        private SyncConfig syncConfig;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, SyncConfig syncConfig, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.syncConfig = syncConfig;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Object... objects) {
            // Without a network the task returns an error before reading the database, and the
            // callback restores the switch.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            if (objects == null || objects.length != 1) {
                return APIResult.errorParameter();
            }

            LCRoomDatabase database = LCApplication.getInstance().getDB();
            ItemProfileDao itemProfileDao = database.itemProfileDao();
            // The stored row is read so that, after the server accepts the change, only the one
            // field is updated locally and the rest of the row is kept.
            ItemProfile oriItemProfile = itemProfileDao.getById(itemProfileId);
            // The update object is built from the id with just the changed field set.
            ItemProfile updateItemProfile = new ItemProfile(itemProfileId);

            if (syncConfig == SyncConfig.SYNC_NAME) {
                updateItemProfile.setName((String) objects[0]);
            }
            if (syncConfig == SyncConfig.SYNC_MANAGEMENT) {
                updateItemProfile.setManagementEnable((boolean) objects[0]);
            } else if (syncConfig == SyncConfig.SYNC_INTERNET) {
                // The internet switch means enabled, while the profile stores a disable flag, so
                // the value is inverted in both places.
                updateItemProfile.setInternetDisable(!(boolean) objects[0]);
            } else if (syncConfig == SyncConfig.SYNC_BEDTIME) {
                updateItemProfile.setBedtimeEnable((boolean) objects[0]);
            } else if (syncConfig == SyncConfig.SYNC_TIMELIMITS) {
                updateItemProfile.setTimeLimitsEnable((boolean) objects[0]);
            }

            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            // Without a stored box id nothing is sent, and an error result naming that id is
            // returned.
            if (!TextUtils.isEmpty(boxId)) {
                APIResult result = APIService.patchProfile(boxId, updateItemProfile, null);
                // The local database is changed only after the server accepts the patch, so a
                // failed call leaves the stored profile as it was.
                if (result.isSuccess()) {
                    if (syncConfig == SyncConfig.SYNC_NAME) {
                        oriItemProfile.setName((String) objects[0]);
                    }
                    if (syncConfig == SyncConfig.SYNC_MANAGEMENT) {
                        oriItemProfile.setManagementEnable((boolean) objects[0]);
                    } else if (syncConfig == SyncConfig.SYNC_INTERNET) {
                        oriItemProfile.setInternetDisable(!(boolean) objects[0]);
                    } else if (syncConfig == SyncConfig.SYNC_BEDTIME) {
                        oriItemProfile.setBedtimeEnable((boolean) objects[0]);
                    } else if (syncConfig == SyncConfig.SYNC_TIMELIMITS) {
                        oriItemProfile.setTimeLimitsEnable((boolean) objects[0]);
                    }
                    itemProfileDao.update(oriItemProfile);
                }

                return result;
            } else {
                return APIResult.errorBox(boxId);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                // Passes the SyncConfig back so the shared callback knows which control the result
                // belongs to.
                asyncTaskCallBack.callBack(apiResult, syncConfig);
            }
        }
    }

    /**
     * View holder for one included settings row; each field is found inside the row the holder is
     * bound to, not across the whole fragment layout.
     */
    static class ProfileIncludedLayout {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.rl_title)
        View rlTitle;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.sc_value)
        SwitchCompat scValue;
    }
}
