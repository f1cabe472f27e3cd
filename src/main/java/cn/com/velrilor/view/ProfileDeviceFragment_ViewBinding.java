/*
 * Binds the ProfileDeviceFragment views and routes taps on the manage text to the fragment's
 * onClick. unbind clears the fields and removes that listener, and it may run only once.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ProfileDeviceFragment_ViewBinding implements Unbinder {
  private ProfileDeviceFragment target;

  /**
   * Kept so unbind can still detach the listener after target's field has been nulled.
   */
  private View tvManageView;

  public ProfileDeviceFragment_ViewBinding(final ProfileDeviceFragment target, View source) {
    this.target = target;

    View view;
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.tvNoDevice = Utils.findRequiredViewAsType(source, R.id.tv_no_device, "field 'tvNoDevice'", TextView.class);
    // Found once and then cast, so the same view becomes both the field and the click source. A
    // missing id fails with a message naming both.
    view = Utils.findRequiredView(source, R.id.tv_manage, "field 'tvManage' and method 'onClick'");
    target.tvManage = Utils.castView(view, R.id.tv_manage, "field 'tvManage'", TextView.class);
    tvManageView = view;
    // The debouncing listener ignores further taps until it has re-enabled itself on the main
    // thread after a tap. A quick double tap therefore pushes the manage page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.rvContent = null;
    target.tvNoDevice = null;
    target.tvManage = null;

    // Removing the listener drops the listener's reference to the fragment.
    tvManageView.setOnClickListener(null);
    tvManageView = null;
  }
}
