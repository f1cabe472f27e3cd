/*
 * Shows a profile's exceptional websites on two tabs. Page 0 lists blocked sites and page 1 lists
 * allowed sites, each as an ExceptionalWebsitesListFragment for the same profile id. The TabLayout
 * and ViewPager follow each other both ways: selecting a tab moves the pager, and swiping the
 * pager selects the tab. syncViewData refreshes box data through UpdateBoxAsyncTask only when the
 * stored last-update time is old enough. On success it records the time and fans updateView out to
 * both pages. refreshViewData deletes that time to force the fetch, and updateFail is likewise
 * passed on to every page.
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
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;
import cn.com.velrilor.util.SnackbarUtil;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ExceptionalWebsitesTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    @BindView(R.id.tl_tab)
    TabLayout tlTab;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Read from the arguments and passed unchanged to both list pages.
     */
    private String itemProfileId;
    /**
     * Built once per fragment instance, so a re-created view reuses the same page fragments
     * instead of making new ones.
     */
    private ViewPagerAdapter viewPagerAdapter;

    public static ExceptionalWebsitesTabFragment newInstance(String itemProfileId) {
        ExceptionalWebsitesTabFragment exceptionalWebsitesTabFragment = new ExceptionalWebsitesTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ItemProfileId", itemProfileId);
        exceptionalWebsitesTabFragment.setArguments(bundle);
        return exceptionalWebsitesTabFragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_exceptional_websites);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // add tab
        tlTab.addTab(tlTab.newTab().setText(R.string.title_exceptional_websites_blocked));
        tlTab.addTab(tlTab.newTab().setText(R.string.title_exceptional_websites_allowed));
        tlTab.addOnTabSelectedListener(this);
        // add fragment
        if (viewPagerAdapter == null) {
            // The child fragment manager makes the pages children of this fragment rather than of
            // the activity.
            viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
            // The boolean follows the tab order: true for page 0 under the blocked tab, false for
            // page 1 under the allowed tab.
            viewPagerAdapter.baseFragmentList.add(ExceptionalWebsitesListFragment.newInstance(itemProfileId, true));
            viewPagerAdapter.baseFragmentList.add(ExceptionalWebsitesListFragment.newInstance(itemProfileId, false));
        }
        vpContent.setAdapter(viewPagerAdapter);
        // Paired with onTabSelected, this keeps the selected tab and the visible page in step
        // whichever one the user moves.
        vpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab));
    }

    @Override
    protected void syncViewData() {
        // refresh box data at most every 5 minutes
        if (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
            DialogUtil.showProgressDialog(activity);
            new UpdateBoxAsyncTask(new AsyncTaskCallBack<APIResult>() {
                @Override
                public void callBack(APIResult apiResult, Object... objects) {
                    DialogUtil.dismiss();
                    if (apiResult.isSuccess()) {
                        // The time is stored only on success, so after a failure the next
                        // syncViewData fetches again.
                        SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
                        updateView();
                    } else
                        ErrorHandleUtil.handle(activity, apiResult);
                }
            }).execute();
        }
    }

    @Override
    protected void refreshViewData() {
        SnackbarUtil.dismiss();
        // Both pages are restored to full opacity and re-enabled before the retry.
        for (BaseFragment baseFragment : viewPagerAdapter.baseFragmentList) {
            baseFragment.setViewAlpha(1f);
            baseFragment.setViewEnabled(true);
        }
        if (CommonUtil.isNetworkAvailable()) {
            DialogUtil.showProgressDialog(activity);
            // With the timestamp removed the default 0L is read, so now minus 0 exceeds the threshold and
            // syncViewData always fetches.
            SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
            syncViewData();
        } else {
            // When offline, the error handler is given a retry action that runs refreshViewData
            // again.
            ErrorHandleUtil.handle(activity, APIResult.errorInternet(), view -> refreshViewData());
        }
    }

    @Override
    protected void updateView() {
        // Each page redraws from the data the fetch just stored.
        for (BaseFragment baseFragment : viewPagerAdapter.baseFragmentList)
            baseFragment.updateView();
    }

    @Override
    protected void updateFail() {
        for (BaseFragment baseFragment : viewPagerAdapter.baseFragmentList)
            baseFragment.updateFail();
    }

    /**
     * Setting the same adapter again makes the pager re-query its pages. isBlocked picks page 0
     * (blocked) or page 1 (allowed).
     */
    void forceUpdateAllPage(boolean isBlocked) {
        ViewPagerAdapter originalViewPagerAdapter = (ViewPagerAdapter) vpContent.getAdapter();
        // The adapter is null before onViewCreated has set it, and then the call does nothing.
        if (originalViewPagerAdapter != null) {
            vpContent.setAdapter(originalViewPagerAdapter);
            originalViewPagerAdapter.notifyDataSetChanged();
            vpContent.setCurrentItem(isBlocked ? 0 : 1);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position 0 or 1 maps straight to the page of the same index.
        vpContent.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void setViewEnabled(boolean enable) {
    }

    /**
     * Pages are created ahead of time and held in the list rather than built in getItem. The list
     * must be filled before the adapter is set on the pager.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * List order is page order, and getCount reports its size, which is two here.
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
