/*
 * Resolves twelve views of the usage detail screen against the fragment's root, stores them in its
 * fields, and nulls them all on unbind. Lookups run in order and each throws if its id is absent
 * or of another class, so a missing view stops binding at that point with the earlier fields
 * already set. The fragment must bind before it reads any of these fields and must not read them
 * after unbind.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.github.mikephil.charting.charts.BarChart;

/**
 * The category row is kept as a plain View; the fragment binds its children through IncludedLayout.
 */
public class ProfileUsageAnalyticsDetailFragment_ViewBinding implements Unbinder {
  private ProfileUsageAnalyticsDetailFragment target;

  /**
   * The widget types come from several libraries: the switch from AppCompat, the list and refresh
   * layout from AndroidX, and the bar chart from the charting library, so a view of another class
   * under the same id makes its cast fail.
   */
  public ProfileUsageAnalyticsDetailFragment_ViewBinding(ProfileUsageAnalyticsDetailFragment target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.scAccess = Utils.findRequiredViewAsType(source, R.id.sc_access, "field 'scAccess'", SwitchCompat.class);
    target.tvAnalytics = Utils.findRequiredViewAsType(source, R.id.tv_analytics, "field 'tvAnalytics'", TextView.class);
    target.tvPeriod = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'tvPeriod'", TextView.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barChart'", BarChart.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // findRequiredView does no cast, so whatever view carries layout_category is accepted.
    target.vCategory = Utils.findRequiredView(source, R.id.layout_category, "field 'vCategory'");
  }

  @Override
  public void unbind() {
    ProfileUsageAnalyticsDetailFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvSearch = null;
    target.tvName = null;
    target.scAccess = null;
    target.tvAnalytics = null;
    target.tvPeriod = null;
    target.tvVolume = null;
    target.rvContent = null;
    target.barChart = null;
    target.srlRefresh = null;
    target.scrollView = null;
    target.vCategory = null;
  }
}
