/*
 * Routes clicks on SetupFragment's setup and sign-out buttons to its single onClick, which
 * branches on the view id. No fields on the fragment are set. unbind detaches both listeners and
 * fails if it is called a second time.
 */
package cn.com.velrilor.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class SetupFragment_ViewBinding implements Unbinder {
  private SetupFragment target;

  private View setupView;
  private View signOutView;

  public SetupFragment_ViewBinding(final SetupFragment target, View source) {
    this.target = target;
    View view = Utils.findRequiredView(source, R.id.b_setup, "method 'onClick'");
    setupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that onClick can tell the two buttons apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_sign_out, "method 'onClick'");
    signOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    setupView.setOnClickListener(null);
    setupView = null;
    signOutView.setOnClickListener(null);
    signOutView = null;
  }
}
