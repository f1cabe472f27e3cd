/*
 * Binds a choose-dialog row holder's radio button, icon image and two text views from its row
 * view, and clears them on unbind. Unlike the priority dialog row, the icon here is an ImageView
 * bound to iv_icon, not a layout container.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one view_choose row of a choose dialog.
 */
public class TrafficManagementRealTimeFragment$DialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementRealTimeFragment.DialogAdapter.ViewHolder target;

  public TrafficManagementRealTimeFragment$DialogAdapter$ViewHolder_ViewBinding(TrafficManagementRealTimeFragment.DialogAdapter.ViewHolder target, View source) {
    this.target = target;

    target.rbChoose = Utils.findRequiredViewAsType(source, R.id.rb_choose, "field 'rbChoose'", RadioButton.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    TrafficManagementRealTimeFragment.DialogAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran for this holder, so a second call fails loudly
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbChoose = null;
    target.ivIcon = null;
    target.tvName = null;
    target.tvDesc = null;
  }
}
