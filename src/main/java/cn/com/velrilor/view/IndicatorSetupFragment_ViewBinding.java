package cn.com.velrilor.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds the four click targets to IndicatorSetupFragment.onClick. findRequiredView throws while
 * binding if the layout lacks any of these ids.
 */
public class IndicatorSetupFragment_ViewBinding implements Unbinder {
  private IndicatorSetupFragment target;

  /**
   * Each bound view is kept so unbind can detach its listener.
   */
  private View view2131296822;

  private View view2131296819;

  private View view2131296824;

  private View view2131296382;

  @UiThread
  public IndicatorSetupFragment_ViewBinding(final IndicatorSetupFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_normal, "method 'onClick'");
    view2131296822 = view;
    // DebouncingOnClickListener drops a click that follows right after another, so a double tap
    // does not push two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_internet, "method 'onClick'");
    view2131296819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_power, "method 'onClick'");
    view2131296824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_cancel, "method 'onClick'");
    view2131296382 = view;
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
    // A second unbind call fails here. Clearing target marks the bindings as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296822.setOnClickListener(null);
    view2131296822 = null;
    view2131296819.setOnClickListener(null);
    view2131296819 = null;
    view2131296824.setOnClickListener(null);
    view2131296824 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
  }
}
