/*
 * Connects four views of the IndicatorSetupFragment layout to its onClick method and undoes that
 * on unbind. The constructor looks up each required id, keeps the view and installs a debouncing
 * listener that forwards the click. unbind may run only once and throws on a second call.
 */
package cn.com.velrilor.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class IndicatorSetupFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used there to detect a repeated call.
   */
  private IndicatorSetupFragment target;

  private View rlNormalView;

  private View rlInternetView;

  private View rlPowerView;

  private View bCancelView;

  @UiThread
  public IndicatorSetupFragment_ViewBinding(final IndicatorSetupFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_normal, "method 'onClick'");
    rlNormalView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the previous one has been
    // handled, so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_internet, "method 'onClick'");
    rlInternetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_power, "method 'onClick'");
    rlPowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_cancel, "method 'onClick'");
    bCancelView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The listeners captured the constructor's target parameter, not this field, so they keep
    // working until they are removed on the next lines.
    target = null;

    rlNormalView.setOnClickListener(null);
    rlNormalView = null;
    rlInternetView.setOnClickListener(null);
    rlInternetView = null;
    rlPowerView.setOnClickListener(null);
    rlPowerView = null;
    bCancelView.setOnClickListener(null);
    bCancelView = null;
  }
}
