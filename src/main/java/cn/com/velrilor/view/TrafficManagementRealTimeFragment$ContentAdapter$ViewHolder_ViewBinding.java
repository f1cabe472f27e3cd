/*
 * Binds one traffic row holder's icon, name, status text and progress bar from its row view, and
 * nulls them on unbind. Binding happens once per holder, at construction. unbind works once and
 * throws if called again.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one view_traffic row: an app's flow and its share bar.
 */
public class TrafficManagementRealTimeFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementRealTimeFragment.ContentAdapter.ViewHolder target;

  public TrafficManagementRealTimeFragment$ContentAdapter$ViewHolder_ViewBinding(TrafficManagementRealTimeFragment.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // pbValue must be a ProgressBar in the row layout. If the id is absent, the lookup throws
    // rather than returning null.
    target.pbValue = Utils.findRequiredViewAsType(source, R.id.pb_value, "field 'pbValue'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TrafficManagementRealTimeFragment.ContentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvStatus = null;
    target.pbValue = null;
  }
}
