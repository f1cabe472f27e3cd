/*
 * Binds DoneFragment's name text and sends taps on the edit icon and the home button to the
 * fragment's single onClick(View), which tells them apart by the view passed in. unbind clears the
 * field and detaches both listeners, so it must follow the constructor exactly once.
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

public class DoneFragment_ViewBinding implements Unbinder {
  private DoneFragment target;

  /**
   * Kept only so unbind can remove the listeners; these views are not stored in the fragment.
   */
  private View ivEditView;
  private View bHomeView;

  @UiThread
  public DoneFragment_ViewBinding(final DoneFragment target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onClick'");
    ivEditView = view;
    // DebouncingOnClickListener ignores taps that arrive before the main thread re-enables clicks,
    // so a quick double tap gives one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_home, "method 'onClick'");
    bHomeView = view;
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
    DoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;

    // Detaching drops the anonymous listeners, which capture target, so the views no longer hold
    // the fragment.
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    bHomeView.setOnClickListener(null);
    bHomeView = null;
  }
}
