/*
 * Hosts a two-tab pager for one item profile, with a settings page and a usage analytics page, and
 * runs a two-step data sync for both. The profile id arrives through the arguments bundle built by
 * newInstance and is passed to each child page. syncViewData runs a box update and then a usage
 * update, each gated by a timestamp saved in shared preferences, and the outcome is sent to every
 * child page through updateView or updateFail. refreshViewData clears those timestamps to force
 * both steps, and onStop cancels any task still held.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.service.UpdateBoxAsyncTask;
import cn.com.velrilor.service.UpdateUsageAsyncTask;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;
import cn.com.velrilor.util.SnackbarUtil;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile Tab Fragment
 */
public class ProfileTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.tl_tab)
    TabLayout tlTab;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Profile id read from the arguments in onCreate; it stays null when no arguments were set.
     */
    private String itemProfileId;
    /**
     * Kept across view recreation so the same child page instances are reused; it must exist
     * before refreshViewData, updateView or updateFail run, since they iterate its list.
     */
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Set only when a box update succeeds and never cleared, so the usage step can still refresh
     * the pages when usage itself is skipped.
     */
    private boolean isUpdated;

    /**
     * Held so onStop can cancel a running task; each sync run replaces it with a new task.
     */
    private UpdateBoxAsyncTask updateBoxAsyncTask;
    private UpdateUsageAsyncTask updateUsageAsyncTask;

    public static ProfileTabFragment newInstance(String itemProfileId) {
        ProfileTabFragment fragment = new ProfileTabFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemProfileId = bundle.getString("ItemProfileId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_parental_control);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tab order matches the adapter's page order, so a tab position equals a page index in
        // onTabSelected.
        tlTab.addTab(tlTab.newTab().setText(R.string.title_profile_settings));
        tlTab.addTab(tlTab.newTab().setText(R.string.title_profile_usage_analytics));
        tlTab.addOnTabSelectedListener(this);

        // Built once per fragment instance; when the view is recreated, the existing adapter and
        // its child pages are attached again.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
            viewPagerAdapter.baseFragmentList.add(ProfileSettingsFragment.newInstance(itemProfileId));
            viewPagerAdapter.baseFragmentList.add(ProfileUsageAnalyticsFragment.newInstance(itemProfileId));
        }

        vpContent.setAdapter(viewPagerAdapter);
        // Swipes update the selected tab here, and tab taps move the page through onTabSelected,
        // so the two stay in step.
        vpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (updateBoxAsyncTask != null) {
            // cancel(true) may interrupt a running task; nulling the field makes a second onStop
            // do nothing for it.
            updateBoxAsyncTask.cancel(true);
            updateBoxAsyncTask = null;
        }
        if (updateUsageAsyncTask != null) {
            updateUsageAsyncTask.cancel(true);
            updateUsageAsyncTask = null;
        }
    }

    @Override
    protected void syncViewData() {
        // The dialog is dismissed at the end of every branch of the chain: on box failure, or when
        // the usage step is skipped or its task reports back.
        DialogUtil.showProgressDialog(activity);
        syncViewData(SYNC_TYPE.SYNC_BOX);
    }

    /**
     * Runs box then usage. Each step is skipped if its last success was under
     * Constants.THRESHOLD_LAST_UPDATE_MS (five minutes) ago. A missing timestamp defaults to 0, so
     * the first sync always runs.
     */
    private void syncViewData(SYNC_TYPE syncType) {
        switch (syncType) {
            case SYNC_BOX:
                // A missing key yields 0, so the difference is the whole current time. If the box
                // was updated 60,000 ms ago, diffBox is 60,000 and the step is skipped whenever
                // the threshold exceeds that.
                long diffBox = System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L);

                if (diffBox < Constants.THRESHOLD_LAST_UPDATE_MS) {
                    syncViewData(SYNC_TYPE.SYNC_USAGE);
                } else {
                    updateBoxAsyncTask = new UpdateBoxAsyncTask(new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult result, Object... obj) {
                            // The timestamp is saved only on success, so after a failure the next
                            // sync attempts the box update again whatever the threshold.
                            if (result.isSuccess()) {
                                isUpdated = true;
                                SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
                                syncViewData(SYNC_TYPE.SYNC_USAGE);
                            } else {
                                DialogUtil.dismiss();
                                ErrorHandleUtil.handle(activity, result);
                                // A box failure ends the chain and the usage step is not
                                // attempted.
                                updateFail();
                            }
                        }
                    });
                    updateBoxAsyncTask.execute();
                }
                break;
            case SYNC_USAGE:
                long diffUsage = System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateUsage", 0L);
                if (diffUsage < Constants.THRESHOLD_LAST_UPDATE_MS) {
                    DialogUtil.dismiss();
                    // When both steps are skipped and no box update has succeeded in this
                    // fragment's life, the pages are left unchanged.
                    if (isUpdated) {
                        updateView();
                    }
                } else {
                    updateUsageAsyncTask = new UpdateUsageAsyncTask(new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult result, Object... obj) {
                            // Dismissed before either outcome is handled, since the usage task is
                            // the last step.
                            DialogUtil.dismiss();
                            if (result.isSuccess()) {
                                SharedPrefUtil.putSharedPref("PrefLastUpdateUsage", System.currentTimeMillis());
                                updateView();
                            } else {
                                ErrorHandleUtil.handle(activity, result);
                                updateFail();
                            }
                        }
                    });
                    updateUsageAsyncTask.execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setViewEnabled(boolean enabled) {

    }

    @Override
    protected void refreshViewData() {
        SnackbarUtil.dismiss();
        // Restores every child page to full opacity and enabled state before retrying.
        for (BaseFragment baseFragment : viewPagerAdapter.baseFragmentList) {
            baseFragment.setViewAlpha(1f);
            baseFragment.setViewEnabled(true);
        }
        if (CommonUtil.isNetworkAvailable()) {
            DialogUtil.showProgressDialog(activity);
            // Removing both timestamps makes each difference equal the current time, so neither
            // step is skipped.
            SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
            SharedPrefUtil.removeSharedPref("PrefLastUpdateUsage");
            syncViewData(SYNC_TYPE.SYNC_BOX);
        } else {
            // Without network, the error handler receives a retry action that calls this method
            // again.
            ErrorHandleUtil.handle(activity, APIResult.errorInternet(), v -> refreshViewData());
        }
    }

    @Override
    protected void updateView() {
        // Forwards to each child page in pager order.
        for (BaseFragment baseFragment : viewPagerAdapter.baseFragmentList) {
            baseFragment.updateView();
        }
    }

    @Override
    protected void updateFail() {
        for (BaseFragment baseFragment : viewPagerAdapter.baseFragmentList) {
            baseFragment.updateFail();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        vpContent.setCurrentItem(tab.getPosition());
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Serves a fixed list of prebuilt child pages; position 0 is the settings page and 1 the usage
     * analytics page, as filled in onViewCreated.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled directly by the outer class; getItem returns these same instances instead of
         * creating new ones.
         */
        private List<BaseFragment> baseFragmentList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return baseFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return baseFragmentList.size();
        }

    }

}
