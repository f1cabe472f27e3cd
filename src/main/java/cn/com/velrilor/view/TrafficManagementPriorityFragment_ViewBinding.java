/*
 * Attaches TrafficManagementPriorityFragment's list, scroll container and pull-to-refresh layout
 * to its fields from the fragment's inflated view, and detaches them on unbind. The fields hold
 * views only between construction and unbind, so fragment code that touches them after unbind sees
 * null.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds TrafficManagementPriorityFragment's views. Row taps are handled by the list's
 * RecyclerViewItemClickListener, so nothing is bound to a method here.
 */
public class TrafficManagementPriorityFragment_ViewBinding implements Unbinder {
  private TrafficManagementPriorityFragment target;

  public TrafficManagementPriorityFragment_ViewBinding(TrafficManagementPriorityFragment target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable after the field is cleared. Clearing the field
    // first makes any later unbind throw.
    TrafficManagementPriorityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.scrollView = null;
    target.srlRefresh = null;
  }
}
