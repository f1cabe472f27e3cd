/*
 * Assigns MainActivity's ConstraintLayout, DrawerLayout and NavigationView fields from the layout
 * for ButterKnife, and throws if an id is missing or has another type. There are no click
 * bindings, so unbind only nulls the three fields, and it throws on a second call.
 */
package cn.com.velrilor.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The constructor must be called on the UI thread.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
    target.dlContent = Utils.findRequiredViewAsType(source, R.id.dl_content, "field 'dlContent'", DrawerLayout.class);
    target.nvContent = Utils.findRequiredViewAsType(source, R.id.nv_content, "field 'nvContent'", NavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clMain = null;
    target.dlContent = null;
    target.nvContent = null;
  }
}
