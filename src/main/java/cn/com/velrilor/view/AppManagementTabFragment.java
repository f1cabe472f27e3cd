/*
 * Shows two pages of app-management lists for one item profile, blocked first and allowed second,
 * under matching tabs. The profile id travels from newInstance through the fragment arguments to
 * each page. Data refresh is driven here rather than in the pages: syncViewData fetches box data
 * at most once per threshold period, tracked by a timestamp in shared preferences, and on success
 * fans updateView out to every page. refreshViewData clears that timestamp to force a fetch, and a
 * pair of listeners keeps the tab and pager positions in step.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class AppManagementTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
	/**
	 * BUNDLE
	 */
	private String itemProfileId;
	/**
	 * TAB and VIEW PAGER
	 */
	@BindView(R.id.tl_tab)
	TabLayout tlTab;
	@BindView(R.id.vp_content)
	ViewPager vpContent;
	private ViewPagerAdapter viewPagerAdapter;

	/**
	 * TASK
	 */
	private UpdateBoxAsyncTask updateBoxAsyncTask;

	/**
	 * 取得實例
	 *
	 * @param itemProfileId itemProfileId
	 * @return fragment
	 */
	public static AppManagementTabFragment newInstance(String itemProfileId) {
		AppManagementTabFragment fragment = new AppManagementTabFragment();
		Bundle bundle = new Bundle();
		// The key must match the one onCreate reads back.
		bundle.putString("ItemProfileId", itemProfileId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//bundle
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments the id stays null and is passed on as null to both pages.
			itemProfileId = bundle.getString("ItemProfileId");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab, container, false);
		// Binding must come before the toolbar and tabs are touched, since it fills tlTab and
		// vpContent.
		ButterKnife.bind(this, view);
		//toolbar
		setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_app_management);

		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//tab
		tlTab.addTab(tlTab.newTab().setText(R.string.title_app_management_blocked));
		tlTab.addTab(tlTab.newTab().setText(R.string.title_app_management_allowed));
		tlTab.addOnTabSelectedListener(this);
		//vp初始化
		if (viewPagerAdapter == null) {
			viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
			viewPagerAdapter.baseFragmentList.add(AppManagementListFragment.newInstance(itemProfileId, true));
			viewPagerAdapter.baseFragmentList.add(AppManagementListFragment.newInstance(itemProfileId, false));
		}
		//vp切換時同步tab
		vpContent.setAdapter(viewPagerAdapter);
		// The tab listener moves the pager and this listener moves the tab indicator, so a swipe
		// or a tap keeps both in step.
		vpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab));
	}

	@Override
	public void onStop() {
		super.onStop();
		if (updateBoxAsyncTask != null) {
			// Cancels a pending update when the fragment stops and drops the reference, so a later
			// sync starts a fresh task.
			updateBoxAsyncTask.cancel(true);
			updateBoxAsyncTask = null;
		}
	}

	@Override
	protected void syncViewData() {
		//距上次更新超過5分鐘才更新資料
		if (System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L) >= Constants.THRESHOLD_LAST_UPDATE_MS) {
			//顯示等待畫面
			DialogUtil.showProgressDialog(activity);
			//更新數據
			updateBoxAsyncTask = new UpdateBoxAsyncTask(new AsyncTaskCallBack<APIResult>() {
				@Override
				public void callBack(APIResult apiResult, Object... objects) {
					//關閉等待畫面
					DialogUtil.dismiss();
					if (apiResult.isSuccess()) {
						//儲存更新時間
						SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
						//更新畫面
						updateView();
					} else {
						//提示錯誤
						ErrorHandleUtil.handle(activity, apiResult);
					}
				}
			});
			updateBoxAsyncTask.execute();
		}
	}

	@Override
	protected void refreshViewData() {
		//關閉訊息
		SnackbarUtil.dismiss();
		//更新畫面
		for (BaseFragment fragment : viewPagerAdapter.baseFragmentList) {
			// Pages may have been dimmed or disabled after a failure; they are restored before any
			// new fetch.
			fragment.setViewAlpha(1);
			fragment.setViewEnabled(true);
		}
		//更新資料
		if (CommonUtil.isNetworkAvailable()) {
			//顯示等待畫面
			DialogUtil.showProgressDialog(activity);
			//移除舊資料，重整時會強制更新
			SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
			//更新資料
			syncViewData();
		} else {
			//顯示錯誤
			ErrorHandleUtil.handle(activity, APIResult.errorInternet(), view -> refreshViewData());
		}
	}

	@Override
	protected void setViewEnabled(boolean enabled) {
		//暫無
	}

	@Override
	protected void updateView() {
		// Iterates the adapter's list, which instantiateItem keeps pointing at the page fragments
		// actually shown.
		for (BaseFragment fragment : viewPagerAdapter.baseFragmentList) {
			fragment.updateView();
		}
	}

	@Override
	protected void updateFail() {
		for (BaseFragment fragment : viewPagerAdapter.baseFragmentList) {
			fragment.updateFail();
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
	 * Tab Pager Adapter
	 */
	static class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * List order is page order: getItem hands out these instances and getCount is their
		 * number, two here.
		 */
		private List<BaseFragment> baseFragmentList = new ArrayList<>();

		ViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			return baseFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return baseFragmentList.size();
		}

		/**
		 * After a recreation the child manager hands back the page it restored, not the one in the
		 * list; the list takes the shown page, so updates reach it.
		 */
		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			baseFragmentList.set(position, fragment);
			return fragment;
		}

	}
}
