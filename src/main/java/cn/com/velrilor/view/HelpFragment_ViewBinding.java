/*
 * Connects HelpFragment's tv_guide view to its onClick through a debouncing listener and undoes
 * that in unbind. The fragment has no bound fields, so the binding keeps only the view, for
 * clearing its listener later.
 */
package cn.com.velrilor.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  private View guideView;

  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.tv_guide, "method 'onClick'");
    guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks the binding as already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    guideView.setOnClickListener(null);
    guideView = null;
  }
}
