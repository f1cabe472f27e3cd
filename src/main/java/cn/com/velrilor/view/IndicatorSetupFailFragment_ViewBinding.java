/*
 * Binds IndicatorSetupFailFragment's three text views and two WAN buttons into its fields. It
 * sends clicks on b_pppoe, b_static and b_done to the fragment's onClick(View). b_done has no
 * field in the fragment, so only its listener is set and only this binding remembers that view.
 * unbind clears the fields and listeners once and throws if called again.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class IndicatorSetupFailFragment_ViewBinding implements Unbinder {
  private IndicatorSetupFailFragment target;

  private View bPppoeView;
  private View bStaticView;
  private View bDoneView;

  @UiThread
  public IndicatorSetupFailFragment_ViewBinding(final IndicatorSetupFailFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvWan = Utils.findRequiredViewAsType(source, R.id.tv_wan, "field 'tvWan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_pppoe, "field 'bPppoe' and method 'onClick'");
    target.bPppoe = Utils.castView(view, R.id.b_pppoe, "field 'bPppoe'", Button.class);
    bPppoeView = view;
    // Debouncing drops a repeat click that arrives before the first has been handled, so one tap
    // cannot open WanSettingsFragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_static, "field 'bStatic' and method 'onClick'");
    target.bStatic = Utils.castView(view, R.id.b_static, "field 'bStatic'", Button.class);
    bStaticView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description names only the method; it appears in the exception message if b_done is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onClick'");
    bDoneView = view;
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
    IndicatorSetupFailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.tvWan = null;
    target.bPppoe = null;
    target.bStatic = null;

    // Listeners are removed after the fields are nulled, through the views kept here, which also
    // frees the captured target.
    bPppoeView.setOnClickListener(null);
    bPppoeView = null;
    bStaticView.setOnClickListener(null);
    bStaticView = null;
    bDoneView.setOnClickListener(null);
    bDoneView = null;
  }
}
