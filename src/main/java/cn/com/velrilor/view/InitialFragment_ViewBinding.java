/*
 * Binds the InitialFragment layout by filling tvPolicy and routing clicks on three views to
 * onClick; unbind clears the field and detaches the listeners. Each lookup is required, so a
 * missing id, or a tv_policy that is not a TextView, stops binding with an error quoting the field
 * or method description.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class InitialFragment_ViewBinding implements Unbinder {
  private InitialFragment target;

  private View bSignInView;

  private View bSignUpView;

  private View ivWechatView;

  @UiThread
  public InitialFragment_ViewBinding(final InitialFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also casts the view, failing with the quoted description if the view
    // has another class.
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_sign_in, "method 'onClick'");
    bSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_sign_up, "method 'onClick'");
    bSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'onClick'");
    ivWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local before being nulled, so the target's view field can still be
    // cleared below; a second unbind finds null and throws.
    InitialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPolicy = null;

    bSignInView.setOnClickListener(null);
    bSignInView = null;
    bSignUpView.setOnClickListener(null);
    bSignUpView = null;
    ivWechatView.setOnClickListener(null);
    ivWechatView = null;
  }
}
