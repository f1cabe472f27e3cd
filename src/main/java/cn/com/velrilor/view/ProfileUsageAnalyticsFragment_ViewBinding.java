/*
 * Connects the views of an inflated usage analytics layout to the matching fields of a
 * ProfileUsageAnalyticsFragment, and later releases them. The constructor looks up each view by
 * its resource id inside the given root view and assigns it, with its expected type, to the
 * fragment's field. unbind then sets each of those fields back to null and drops the fragment, and
 * it can succeed only once per binding object.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ProfileUsageAnalyticsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it becomes null after unbind, which marks this binding as
   * released.
   */
  private ProfileUsageAnalyticsFragment target;

  /**
   * source must be a root view containing every id below, because each lookup is required rather
   * than optional.
   */
  public ProfileUsageAnalyticsFragment_ViewBinding(ProfileUsageAnalyticsFragment target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class; the quoted
    // field name only describes the failure when the view is absent or of another type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPeriod = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'tvPeriod'", TextView.class);
    target.llCollapse = Utils.findRequiredViewAsType(source, R.id.ll_collapse, "field 'llCollapse'", LinearLayout.class);
    target.tvCollapse = Utils.findRequiredViewAsType(source, R.id.tv_collapse, "field 'tvCollapse'", TextView.class);
    target.clTimeUsage = Utils.findRequiredViewAsType(source, R.id.cl_time_usage, "field 'clTimeUsage'", ConstraintLayout.class);
    target.tvDescTimeUsage = Utils.findRequiredViewAsType(source, R.id.tv_desc_time_usage, "field 'tvDescTimeUsage'", TextView.class);
    target.rvTimeUsage = Utils.findRequiredViewAsType(source, R.id.rv_time_usage, "field 'rvTimeUsage'", RecyclerView.class);
    target.tvShowTimeUsage = Utils.findRequiredViewAsType(source, R.id.tv_show_time_usage, "field 'tvShowTimeUsage'", TextView.class);
    target.clBandwidth = Utils.findRequiredViewAsType(source, R.id.cl_bandwidth, "field 'clBandwidth'", ConstraintLayout.class);
    target.tvDescBandwidth = Utils.findRequiredViewAsType(source, R.id.tv_desc_bandwidth, "field 'tvDescBandwidth'", TextView.class);
    target.rvBandwidth = Utils.findRequiredViewAsType(source, R.id.rv_bandwidth, "field 'rvBandwidth'", RecyclerView.class);
    target.tvShowBandwidth = Utils.findRequiredViewAsType(source, R.id.tv_show_bandwidth, "field 'tvShowBandwidth'", TextView.class);
    target.clAlert = Utils.findRequiredViewAsType(source, R.id.cl_alert, "field 'clAlert'", ConstraintLayout.class);
    target.rvAlert = Utils.findRequiredViewAsType(source, R.id.rv_alert, "field 'rvAlert'", RecyclerView.class);
    target.tvShowAlert = Utils.findRequiredViewAsType(source, R.id.tv_show_alert, "field 'tvShowAlert'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.tvNoUsageAnalytics = Utils.findRequiredViewAsType(source, R.id.tv_no_usage_analytics, "field 'tvNoUsageAnalytics'", TextView.class);
    // Any field added to this list also needs a matching null assignment in unbind, or the
    // fragment keeps that view after release.
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProfileUsageAnalyticsFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the fragment no longer refers to views of the released layout.
    target.ivIcon = null;
    target.tvName = null;
    target.tvPeriod = null;
    target.llCollapse = null;
    target.tvCollapse = null;
    target.clTimeUsage = null;
    target.tvDescTimeUsage = null;
    target.rvTimeUsage = null;
    target.tvShowTimeUsage = null;
    target.clBandwidth = null;
    target.tvDescBandwidth = null;
    target.rvBandwidth = null;
    target.tvShowBandwidth = null;
    target.clAlert = null;
    target.rvAlert = null;
    target.tvShowAlert = null;
    target.scrollView = null;
    target.tvNoUsageAnalytics = null;
    target.srlRefresh = null;
  }
}
