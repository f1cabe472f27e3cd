/*
 * Inflates a fixed help layout, binds it with ButterKnife so a tap on tv_guide reaches onClick,
 * and sets a back-style toolbar. The three BaseFragment hooks stay empty because the page loads
 * and refreshes nothing.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.R;

/**
 * The help page, opened from the toolbar's help icon. It opens the setup guide in help mode.
 */
public class HelpFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // Binding must run before the view is returned, because it attaches the tv_guide click
        // through HelpFragment_ViewBinding.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.help_title);
        return view;
    }

    @OnClick(R.id.tv_guide)
    public void onClick() {
        forwardPage(GuideTabFragment.newInstance(true), true);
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
