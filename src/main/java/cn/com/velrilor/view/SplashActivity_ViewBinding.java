/*
 * Connects the splash screen's layouts, the policy text, the agree box and the start button to the
 * activity. It routes their clicks to onClick and the agree box's check changes to onChecked, and
 * detaches all of it on unbind. Each clickable view is also kept in a field here, because unbind
 * needs the view itself to remove the listeners after the activity's fields are cleared.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View bStartView;
  private View tvPolicyView;
  private View cbAgreeView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // This form binds against the whole window's decor view, so it must run after the activity has
    // set its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
    target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.clPolicy = Utils.findRequiredViewAsType(source, R.id.cl_policy, "field 'clPolicy'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_policy, "field 'tvPolicy' and method 'onClick'");
    target.tvPolicy = Utils.castView(view, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    tvPolicyView = view;
    // Clicks go through a debouncing listener, which drops a repeat click that arrives before the
    // earlier one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // cb_agree gets both listeners: a tap toggles the box first, which calls onChecked, and only
    // then calls onClick; a setChecked from code calls onChecked alone.
    view = Utils.findRequiredView(source, R.id.cb_agree, "field 'cbAgree', method 'onClick', and method 'onChecked'");
    target.cbAgree = Utils.castView(view, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    cbAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_start, "field 'bStart' and method 'onClick'");
    target.bStart = Utils.castView(view, R.id.b_start, "field 'bStart'", Button.class);
    bStartView = view;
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
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clMain = null;
    target.clLoading = null;
    target.flContent = null;
    target.clPolicy = null;
    target.tvPolicy = null;
    target.cbAgree = null;
    target.bStart = null;

    // The listeners are removed so the views no longer point back at the activity through these
    // inner classes.
    tvPolicyView.setOnClickListener(null);
    tvPolicyView = null;
    cbAgreeView.setOnClickListener(null);
    ((CompoundButton) cbAgreeView).setOnCheckedChangeListener(null);
    cbAgreeView = null;
    bStartView.setOnClickListener(null);
    bStartView = null;
  }
}
