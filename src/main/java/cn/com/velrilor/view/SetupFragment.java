/*
 * Offers two choices on a screen with no data to load or enable: open the setup guide, or sign
 * out. Signing out removes the active account and the stored network and box ids, then restarts at
 * the splash screen and finishes this activity. updateView, syncViewData and setViewEnabled do
 * nothing here, and onBackPressed always returns true.
 */
package cn.com.velrilor.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.R;
import cn.com.velrilor.util.AccountUtil;
import cn.com.velrilor.util.SharedPrefUtil;

public class SetupFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void updateView() {
        // nothing to be done
    }

    @Override
    protected void syncViewData() {
        // nothing to be done
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // nothing to be done
    }

    @OnClick({R.id.b_setup, R.id.b_sign_out})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.b_setup) {
            // Setup opens GuideTabFragment, created with newInstance(false).
            forwardPage(GuideTabFragment.newInstance(false), true);
        } else if (id == R.id.b_sign_out) {
            AccountUtil.removeAccount(AccountUtil.getActiveAccount());
            // Both ids are cleared with the account, so the splash screen starts with no network
            // selected.
            SharedPrefUtil.removeSharedPref("PrefNetworkId");
            SharedPrefUtil.removeSharedPref("PrefBoxId");
            Intent intent = new Intent(activity, SplashActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing splash in the task, and
            // finish closes this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // disable back button
        return true;
    }
}
