/*
 * Keeps a screen's data fresh and passes toolbar, drawer and navigation calls through to the
 * hosting activity. Each time the screen resumes it syncs box or portal data, as chosen by
 * syncType. If data was fetched within Constants.THRESHOLD_LAST_UPDATE_MS, updateView runs at
 * once. Otherwise a progress dialog shows while an async task fetches, and its callback either
 * stores a timestamp in shared preferences and calls updateView, or dims and disables the view.
 * onStop cancels any running task, and the helpers only act when the host is a MainActivity.
 */
package cn.com.velrilor.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.velrilor.R;
import cn.com.velrilor.api.APIResult;
import cn.com.velrilor.item.ItemApp;
import cn.com.velrilor.item.ItemNetwork;
import cn.com.velrilor.service.AsyncTaskCallBack;
import cn.com.velrilor.service.UpdateBoxAsyncTask;
import cn.com.velrilor.service.UpdatePortalAsyncTask;
import cn.com.velrilor.util.CommonUtil;
import cn.com.velrilor.util.Constants;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.ErrorHandleUtil;
import cn.com.velrilor.util.SharedPrefUtil;
import cn.com.velrilor.util.SnackbarUtil;

import java.util.List;

public abstract class BaseFragment extends Fragment{

    protected BaseActivity activity;
    protected Context context;
    /**
     * Taken from the host activity, so forwardPage and popBackStack act on the activity's back
     * stack, not on a child stack.
     */
    private FragmentManager fragmentManager;

    private UpdateBoxAsyncTask updateBoxAsyncTask;
    private AsyncTaskCallBack<APIResult> updateBoxCallBack;
    private UpdatePortalAsyncTask updatePortalAsyncTask;
    private AsyncTaskCallBack<APIResult> updatePortalCallBack;
    /**
     * Set by updatePortal before the portal task starts, and read by updatePortalCallBack to
     * decide whether to record the network timestamp too.
     */
    private boolean updateNetwork;

    enum SYNC_TYPE{
        SYNC_NETWORK, SYNC_PORTAL, SYNC_BOX, SYNC_USAGE,
    }
    /**
     * Defaults to box syncing; with SYNC_NETWORK or SYNC_USAGE, syncViewData starts no fetch and
     * never calls updateView.
     */
    private SYNC_TYPE syncType = SYNC_TYPE.SYNC_BOX;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host is not a BaseActivity.
        this.activity = (BaseActivity)context;
        fragmentManager =  activity.getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs when the box task finishes; the progress dialog is dismissed first on both success
        // and failure.
        updateBoxCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... params) {
                DialogUtil.dismiss();
                if(result.isSuccess()) {
                    SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
                    updateView();
                }else {
                    // The retry action reruns syncViewData, and a failed fetch stores no
                    // timestamp, so the retry fetches again instead of reusing cached data.
                    ErrorHandleUtil.handle(activity, result, v -> syncViewData());
                    updateFail();
                }
            }
        };
        updatePortalCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... params) {
                DialogUtil.dismiss();
                if(result.isSuccess()) {
                    if(updateNetwork) {
                        // The network timestamp is stamped only when this fetch also refreshed the
                        // network, as decided in updatePortal.
                        SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", System.currentTimeMillis());
                    }
                    SharedPrefUtil.putSharedPref("PrefLastUpdatePortal", System.currentTimeMillis());
                    updateView();
                }else {
                    ErrorHandleUtil.handle(activity, result, v -> syncViewData());
                    updateFail();
                }
            }
        };
    }

    // Refreshes the view with the synced data; called once the data is up to date.
    protected abstract void updateView();

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the timestamp check in updateBox and updatePortal keeps this from
        // fetching again when the data is still recent.
        syncViewData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels an in-flight fetch and drops the reference; the dialog is then dismissed here,
        // because the cancelled fetch's callback would otherwise have done it.
        if (updateBoxAsyncTask != null) {
            updateBoxAsyncTask.cancel(true);
            updateBoxAsyncTask = null;
        }
        if(updatePortalAsyncTask != null) {
            updatePortalAsyncTask.cancel(true);
            updatePortalAsyncTask = null;
        }
        DialogUtil.dismiss();
        SnackbarUtil.dismiss();
    }

    protected void syncViewData(){
        // Undoes the dimming and disabling that updateFail may have applied before a retry.
        setViewAlpha(1f);
        setViewEnabled(true);
        if (syncType == SYNC_TYPE.SYNC_BOX) {
            updateBox();
        } else if (syncType == SYNC_TYPE.SYNC_PORTAL) {
            updatePortal();
        }
    }

    protected void updateFail() {
        // Half opacity together with disabled input marks data that failed to load; syncViewData
        // and refreshViewData restore both.
        setViewAlpha(0.5f);
        setViewEnabled(false);
    }

    /**
     * A forced refresh: it deletes the stored timestamp so the fetch is not skipped, and it checks
     * connectivity before starting.
     */
    protected void refreshViewData(){
        SnackbarUtil.dismiss();
        setViewAlpha(1f);
        setViewEnabled(true);
        if (CommonUtil.isNetworkAvailable()) {
            if (syncType == SYNC_TYPE.SYNC_BOX) {
                // With the key removed, updateBox reads the default of 0, so the elapsed time
                // becomes the whole current clock value and, unless the threshold is larger than
                // that, a fetch starts.
                SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
                updateBox();
            } else if (syncType == SYNC_TYPE.SYNC_PORTAL) {
                SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
                updatePortal();
            }
        } else {
            // When offline no fetch starts; the error offers a retry that runs refreshViewData
            // again.
            ErrorHandleUtil.handle(activity, APIResult.errorInternet(), v -> refreshViewData());
        }
    }

    private void updateBox() {
        long lastTime = SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L);
        // For example, if the last update was at 1,000 ms and now is 61,000 ms, the elapsed time
        // is 60,000 ms; the cached data is shown only if that is below the threshold.
        if((System.currentTimeMillis() - lastTime) < Constants.THRESHOLD_LAST_UPDATE_MS) {
            updateView();
        }else {
            DialogUtil.showProgressDialog(activity);
            updateBoxAsyncTask = new UpdateBoxAsyncTask(updateBoxCallBack);
            updateBoxAsyncTask.execute();
        }
    }

    private void updatePortal() {
        long lastTime = SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L);
        if((System.currentTimeMillis() - lastTime) < Constants.THRESHOLD_LAST_UPDATE_MS) {
            updateView();
        }else {
            DialogUtil.showProgressDialog(activity);
            lastTime = SharedPrefUtil.getSharedPref("PrefLastUpdateNetwork", 0L);
            // The network refresh is added to the portal task only when its own timestamp is
            // stale, and the flag is kept in a field so the callback can stamp it.
            updateNetwork = (System.currentTimeMillis() - lastTime) >= Constants.THRESHOLD_LAST_UPDATE_MS;
            updatePortalAsyncTask = new UpdatePortalAsyncTask(updateNetwork, updatePortalCallBack);
            updatePortalAsyncTask.execute();
        }
    }

    protected abstract void setViewEnabled(boolean enabled);

    void setViewAlpha(float alpha) {
        View view = getView();
        // getView is null when no view exists, for example before the view is created, so the
        // alpha is skipped then.
        if(view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Moves the apps whose aid appears in popularAppsList to the front of allAppsList, in
     * popularAppsList order, and leaves the rest in their relative order. For example, popular [5,
     * 2] with aids [1, 2, 3, 5] gives [5, 1, 2, 3] and then [5, 2, 1, 3].
     */
    protected static void resortList(List<Integer> popularAppsList, List<ItemApp> allAppsList) {
        int i = 0;
        for(int popularApp : popularAppsList) {
            for(int j=0; j<allAppsList.size(); j++) {
                if(allAppsList.get(j).getAid() == popularApp) {
                    // The insert index i is never greater than j, so removing at j and inserting
                    // at i only shifts earlier items. The item now at j + 1 is the one that was
                    // there before, so the scan skips nothing and moves every app with a matching
                    // aid.
                    ItemApp item = allAppsList.remove(j);
                    allAppsList.add(i, item);
                    i++;
                }
            }
        }
    }

    void setSyncType(SYNC_TYPE syncType) {
        this.syncType = syncType;
    }

    /**
     * Besides setting the toolbar, it installs a title listener that always returns true.
     */
    void setToolBarView(boolean showLeft, ToolBarView.TYPE typeRight, String title) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setToolBarView(showLeft, typeRight, title);
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setTitleListener(v -> true);
        }
    }

    /**
     * The same as the String overload, with the title read from a string resource.
     */
    void setToolBarView(boolean showLeft, ToolBarView.TYPE typeRight, int titleId) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setToolBarView(showLeft, typeRight, getString(titleId));
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setTitleListener(v -> true);
        }
    }

    void updateDrawerView(List<ItemNetwork> singleLevelItems) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateDrawerView(singleLevelItems);
        }
    }

    void setDrawerViewListener(RecyclerViewItemClickListener.ClickListener drawerImpl,
                               View.OnClickListener cancelImpl) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setDrawerViewListener(drawerImpl, cancelImpl);
        }
    }

    void closeDrawerView() {
        if(activity instanceof MainActivity) {
            ((MainActivity) activity).closeDrawerView();
        }
    }

    void setSettingListener(View.OnClickListener listener) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setSettingListener(listener);
        }
    }

    void setHelpListener(View.OnClickListener listener) {
        if(activity instanceof MainActivity) {
            ((MainActivity) activity).setHelpListener(listener);
        }
    }

    void setDeleteView(boolean visible, View.OnClickListener listener) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setDeleteView(visible, listener);
        }
    }

    void setApplyView(boolean visible, View.OnClickListener listener) {
        // Apply and save share MainActivity.setApplyView and differ only in the boolean passed:
        // false here, true in setSaveView.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setApplyView(visible, false, listener);
        }
    }

    void setSaveView(boolean visible, View.OnClickListener listener) {
        if(activity instanceof MainActivity) {
            ((MainActivity) activity).setApplyView(visible, true, listener);
        }
    }

    void setSwitchView(boolean show, View.OnClickListener listener) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setSwitchView(show, listener);
        }
    }

    /**
     * The fragment's class name serves as both its tag and its back-stack name, so popBackStack
     * can target a page by class name. With replace false, the current fragment stays underneath
     * the new one.
     */
    void forwardPage(BaseFragment fragment, boolean replace) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The four animations are, in order, for entering, exiting, pop-entering and pop-exiting,
        // so going back slides the pages the opposite way.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        if(replace) {
            fragmentTransaction.replace(R.id.fl_content, fragment, fragment.getClass().getName());
        }else {
            fragmentTransaction.add(R.id.fl_content, fragment, fragment.getClass().getName());
        }
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    void popBackStack(String name, boolean inclusive) {
        // With inclusive true the named entry is popped as well; with 0 the stack stops just above
        // it.
        fragmentManager.popBackStack(name, inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so that getWindowToken is not called on null.
        if (view == null) {
            view = new View(activity);
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
