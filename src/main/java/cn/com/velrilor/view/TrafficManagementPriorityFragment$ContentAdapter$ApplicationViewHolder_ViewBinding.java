/*
 * Binds the single title text of the option row into the adapter's application holder and clears
 * it on unbind.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds the view_option row that opens the app priorities.
 */
public class TrafficManagementPriorityFragment$ContentAdapter$ApplicationViewHolder_ViewBinding implements Unbinder {
  private TrafficManagementPriorityFragment.ContentAdapter.ApplicationViewHolder target;

  public TrafficManagementPriorityFragment$ContentAdapter$ApplicationViewHolder_ViewBinding(TrafficManagementPriorityFragment.ContentAdapter.ApplicationViewHolder target, View source) {
    this.target = target;

    // This row needs only tv_title; the lookup throws if the row layout lacks it or it is not a
    // TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TrafficManagementPriorityFragment.ContentAdapter.ApplicationViewHolder target = this.target;
    // Throws if unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
