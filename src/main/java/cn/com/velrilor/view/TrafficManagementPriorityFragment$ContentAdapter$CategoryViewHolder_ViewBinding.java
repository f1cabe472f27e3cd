/*
 * Wires a category row holder's title and value text views from the row's view, and releases them
 * later. The constructor fills the holder's fields once. unbind nulls them and works only once: a
 * second call finds target already cleared and throws.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one view_option category row.
 */
public class TrafficManagementPriorityFragment$ContentAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementPriorityFragment.ContentAdapter.CategoryViewHolder target;

  public TrafficManagementPriorityFragment$ContentAdapter$CategoryViewHolder_ViewBinding(TrafficManagementPriorityFragment.ContentAdapter.CategoryViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the row lacks the id or the view is not a TextView, so a
    // layout change shows up at bind time rather than later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  public void unbind() {
    TrafficManagementPriorityFragment.ContentAdapter.CategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
  }
}
