/*
 * Connects SettingsFragment's fields to views in its inflated layout and routes clicks on the
 * restart, delete and two node buttons to the fragment's methods. The constructor looks up each
 * view by id, stores it on the fragment, and keeps each clickable view in its own field. unbind
 * nulls the fragment fields, detaches the four listeners, and may be called only once.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  private View restartView;
  private View removeView;
  private View node1View;
  private View node2View;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;
    // Utils.findRequiredViewAsType fails if the id is missing or has the wrong type; the quoted
    // string names the field in that error.
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    View view = Utils.findRequiredView(source, R.id.b_restart, "field 'bRestart' and method 'restart'");
    target.bRestart = Utils.castView(view, R.id.b_restart, "field 'bRestart'", TextView.class);
    restartView = view;
    // A DebouncingOnClickListener drops rapid repeat clicks, so one tap starts one confirm dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restart();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_remove, "field 'bRemove' and method 'remove'");
    target.bRemove = Utils.castView(view, R.id.b_remove, "field 'bRemove'", Button.class);
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remove();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_node1, "field 'bNode1' and method 'removeNode'");
    target.bNode1 = Utils.castView(view, R.id.b_node1, "field 'bNode1'", Button.class);
    node1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed so that removeNode can read the ItemAP from its tag.
        target.removeNode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_node2, "field 'bNode2' and method 'removeNode'");
    target.bNode2 = Utils.castView(view, R.id.b_node2, "field 'bNode2'", Button.class);
    node2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeNode(p0);
      }
    });
    target.llNode2 = Utils.findRequiredViewAsType(source, R.id.ll_node2, "field 'llNode2'", LinearLayout.class);
    target.clMesh = Utils.findRequiredViewAsType(source, R.id.cl_mesh, "field 'clMesh'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.scrollView = null;
    target.bRestart = null;
    target.bRemove = null;
    target.bNode1 = null;
    target.bNode2 = null;
    target.llNode2 = null;
    target.clMesh = null;

    // Clearing the listeners stops the views from calling into the fragment after unbinding.
    restartView.setOnClickListener(null);
    restartView = null;
    removeView.setOnClickListener(null);
    removeView = null;
    node1View.setOnClickListener(null);
    node1View = null;
    node2View.setOnClickListener(null);
    node2View = null;
  }
}
