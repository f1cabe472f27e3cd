/*
 * Fills the app holder's five views from the row's own tree, each lookup throwing if its id is
 * missing or of the wrong class, and nulls them again on unbind.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one view_app row: an app, its category and its priority.
 */
public class TrafficManagementAppPriorityFragment$ContentAdapter$AppViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementAppPriorityFragment.ContentAdapter.AppViewHolder target;

  public TrafficManagementAppPriorityFragment$ContentAdapter$AppViewHolder_ViewBinding(TrafficManagementAppPriorityFragment.ContentAdapter.AppViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvPriority = Utils.findRequiredViewAsType(source, R.id.tv_priority, "field 'tvPriority'", TextView.class);
    // tvManual is looked up like the rest, so every row layout bound here must contain tv_manual.
    target.tvManual = Utils.findRequiredViewAsType(source, R.id.tv_manual, "field 'tvManual'", TextView.class);
  }

  @Override
  public void unbind() {
    TrafficManagementAppPriorityFragment.ContentAdapter.AppViewHolder target = this.target;
    // The target is cleared before its fields, so unbind works once and throws on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvCategory = null;
    target.tvPriority = null;
    target.tvManual = null;
  }
}
