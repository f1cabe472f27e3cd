/*
 * Binds a choice row holder in a choose dialog: two text views, the radio button and the icon
 * container. unbind nulls them. Other rows use the same view ids, but each lookup searches only
 * inside this row's source view, so rows never pick up each other's widgets.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one view_choose row of a choose dialog.
 */
public class TrafficManagementPriorityFragment$DialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementPriorityFragment.DialogAdapter.ViewHolder target;

  public TrafficManagementPriorityFragment$DialogAdapter$ViewHolder_ViewBinding(TrafficManagementPriorityFragment.DialogAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // rbChoose must be a RadioButton and rlIcon a RelativeLayout. Changing either widget type in
    // the layout without changing the holder field makes the type check here fail.
    target.rbChoose = Utils.findRequiredViewAsType(source, R.id.rb_choose, "field 'rbChoose'", RadioButton.class);
    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TrafficManagementPriorityFragment.DialogAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvDesc = null;
    target.rbChoose = null;
    target.rlIcon = null;
  }
}
