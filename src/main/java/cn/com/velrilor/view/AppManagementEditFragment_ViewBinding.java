/*
 * Fills the app-management edit fragment's view fields from an inflated layout and clears them
 * again on unbind. No listeners are attached here, so the fragment must wire any events itself.
 * Every lookup is required, so a layout missing any of these nine ids fails as soon as the binding
 * is built.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class AppManagementEditFragment_ViewBinding implements Unbinder {
  private AppManagementEditFragment target;

  public AppManagementEditFragment_ViewBinding(AppManagementEditFragment target, View source) {
    this.target = target;

    target.clSearch = Utils.findRequiredViewAsType(source, R.id.cl_search, "field 'clSearch'", ConstraintLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AppCompatEditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.llCollapse = Utils.findRequiredViewAsType(source, R.id.ll_collapse, "field 'llCollapse'", LinearLayout.class);
    target.tvCollapse = Utils.findRequiredViewAsType(source, R.id.tv_collapse, "field 'tvCollapse'", TextView.class);
    // Bound without a cast, so the field receives a plain View for whatever widget carries this
    // id.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResult'", TextView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AppManagementEditFragment target = this.target;
    // Because this.target is cleared right after this check, a second call to unbind always ends
    // here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clSearch = null;
    target.etSearch = null;
    target.ivClear = null;
    target.llCollapse = null;
    target.tvCollapse = null;
    target.view = null;
    target.rvContent = null;
    target.tvNoResult = null;
    target.srlRefresh = null;
  }
}
