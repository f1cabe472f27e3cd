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

  private View view2131296397;

  private View view2131296399;

  private View view2131296616;

  @UiThread
  public InitialFragment_ViewBinding(final InitialFragment target, View source) {
    this.target = target;

    View view;
    // tvPolicy must be a TextView. findRequiredViewAsType throws if the id is missing or has
    // another type.
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_sign_in, "method 'onClick'");
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_sign_up, "method 'onClick'");
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'onClick'");
    view2131296616 = view;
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
    // The local copy keeps the fragment reachable after this.target is cleared, so its bound field
    // can still be nulled below.
    InitialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's reference so the destroyed view is not held after unbind.
    target.tvPolicy = null;

    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131296616.setOnClickListener(null);
    view2131296616 = null;
  }
}
