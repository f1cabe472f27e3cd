/*
 * Binds a section header holder's title and description text views from its row view, and nulls
 * them on unbind. The holder is usable only between the constructor and unbind, and a repeated
 * unbind throws.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one view_title section header row.
 */
public class TrafficManagementPriorityFragment$ContentAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementPriorityFragment.ContentAdapter.TitleViewHolder target;

  public TrafficManagementPriorityFragment$ContentAdapter$TitleViewHolder_ViewBinding(TrafficManagementPriorityFragment.ContentAdapter.TitleViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local first lets the field be cleared before the holder's views are nulled.
    TrafficManagementPriorityFragment.ContentAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
  }
}
