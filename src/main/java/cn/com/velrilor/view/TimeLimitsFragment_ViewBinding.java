/*
 * Connects TimeLimitsFragment to its layout. The constructor looks up each view by id in source
 * and assigns it to the matching fragment field, and unbind() clears those fields again. A
 * required view that is absent or of the wrong class makes the lookup throw, with the field named
 * in the message.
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

public class TimeLimitsFragment_ViewBinding implements Unbinder {
  private TimeLimitsFragment target;

  public TimeLimitsFragment_ViewBinding(TimeLimitsFragment target, View source) {
    this.target = target;

    // Lookups run in this order, so the first missing id stops the binding and leaves the later
    // fields unset.
    target.clSearch = Utils.findRequiredViewAsType(source, R.id.cl_search, "field 'clSearch'", ConstraintLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AppCompatEditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.llCollapse = Utils.findRequiredViewAsType(source, R.id.ll_collapse, "field 'llCollapse'", LinearLayout.class);
    target.tvCollapse = Utils.findRequiredViewAsType(source, R.id.tv_collapse, "field 'tvCollapse'", TextView.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResult'", TextView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TimeLimitsFragment target = this.target;
    // A second unbind() throws because the first call cleared target. Clearing this.target before
    // the fields also drops this object's hold on the fragment.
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
