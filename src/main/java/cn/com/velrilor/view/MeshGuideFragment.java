/*
 * Shows a mesh guide screen under a back-style toolbar and returns to the previous screen when its
 * back button is tapped. The three refresh hooks that BaseFragment requires do nothing here.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.velrilor.R;

public class MeshGuideFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mesh_guide, container, false);
        // Wires the b_back click to onClick on this root, so it has to run before rootView is
        // returned.
        ButterKnife.bind(this, rootView);
        setToolBarView(true, ToolBarView.TYPE.BACK, getString(R.string.mesh_guide_title));
        return rootView;
    }

    @OnClick({R.id.b_back})
    public void onClick() {
        activity.onBackPressed();
    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void setViewEnabled(boolean isEnable) {

    }

    @Override
    protected void syncViewData() {

    }
}
