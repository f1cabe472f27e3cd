/*
 * Stores a section header's title and description text views in the header holder and releases
 * them on unbind; both are looked up inside the header row, so each header gets its own pair.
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
public class TrafficManagementAppPriorityFragment$ContentAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementAppPriorityFragment.ContentAdapter.TitleViewHolder target;

  public TrafficManagementAppPriorityFragment$ContentAdapter$TitleViewHolder_ViewBinding(TrafficManagementAppPriorityFragment.ContentAdapter.TitleViewHolder target, View source) {
    this.target = target;

    // Both ids are required; a header layout lacking either makes the constructor throw.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    TrafficManagementAppPriorityFragment.ContentAdapter.TitleViewHolder target = this.target;
    // Throws if the holder was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
  }
}
