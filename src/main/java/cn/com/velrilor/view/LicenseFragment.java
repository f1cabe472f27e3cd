/*
 * Inflates a fixed licence page, fills its single text view through findViewById rather than
 * ButterKnife, and sets a back-style toolbar. The BaseFragment hooks stay empty because nothing
 * loads.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.velrilor.R;

/**
 * Shows the open source licence text, opened from About.
 */
public class LicenseFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_license, container, false);
        ((TextView) view.findViewById(R.id.tv_license)).setText(R.string.license_text);
        // Here the title is passed as a resolved String, not a resource id.
        setToolBarView(true, ToolBarView.TYPE.BACK, getString(R.string.app_license));
        return view;
    }

    @Override
    protected void updateView() {
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    @Override
    protected void syncViewData() {
    }
}
