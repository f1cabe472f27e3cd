/*
 * Hooks the fragment's b_back view to its onClick with a debounced listener and undoes that in
 * unbind. No fields are assigned, and a second unbind throws because target is already null.
 */
package cn.com.velrilor.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class MeshGuideFragment_ViewBinding implements Unbinder {
  private MeshGuideFragment target;

  private View bBackView;

  public MeshGuideFragment_ViewBinding(final MeshGuideFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.b_back, "method 'onClick'");
    bBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching here releases the listener's captured reference to the fragment.
    bBackView.setOnClickListener(null);
    bBackView = null;
  }
}
