/*
 * Connects the guest-network list screen to its layout: the swipe-refresh layout, the list, the
 * has-guest and no-guest views and the add row. A click on the add row goes to the fragment's
 * onClick through a debouncing listener. unbind nulls every bound field, detaches that listener
 * and refuses to run a second time.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class GuestNetworkFragment_ViewBinding implements Unbinder {
  private GuestNetworkFragment target;

  /**
   * Kept so that unbind can detach the add row's click listener after the rlAdd field has been
   * cleared.
   */
  private View rlAddView;

  public GuestNetworkFragment_ViewBinding(final GuestNetworkFragment target, View source) {
    this.target = target;

    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.rlHasGuest = Utils.findRequiredViewAsType(source, R.id.rl_has_guest, "field 'rlHasGuest'", RelativeLayout.class);
    target.tvNoGuest = Utils.findRequiredViewAsType(source, R.id.tv_no_guest, "field 'tvNoGuest'", TextView.class);
    // One lookup of rl_add serves both the rlAdd field and the click handler.
    View view = Utils.findRequiredView(source, R.id.rl_add, "field 'rlAdd' and method 'onClick'");
    target.rlAdd = Utils.castView(view, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
    rlAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    GuestNetworkFragment target = this.target;
    // Clearing target first makes any later unbind call fail with this exception instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.rvContent = null;
    target.rlHasGuest = null;
    target.tvNoGuest = null;
    target.rlAdd = null;

    rlAddView.setOnClickListener(null);
    rlAddView = null;
  }
}
