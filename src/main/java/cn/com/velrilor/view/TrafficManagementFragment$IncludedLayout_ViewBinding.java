/*
 * Holds a title and a value text view for one row of the traffic management screen, set when the
 * holder is built and nulled on unbind.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one included title/value row. It is bound against the row's root, so tv_title and
 * tv_value resolve inside that row only.
 */
public class TrafficManagementFragment$IncludedLayout_ViewBinding implements Unbinder {
  private TrafficManagementFragment.IncludedLayout target;

  public TrafficManagementFragment$IncludedLayout_ViewBinding(TrafficManagementFragment.IncludedLayout target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // tv_value is looked up second; if it is missing, the constructor throws with tvTitle already
    // set.
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  public void unbind() {
    TrafficManagementFragment.IncludedLayout target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
  }
}
