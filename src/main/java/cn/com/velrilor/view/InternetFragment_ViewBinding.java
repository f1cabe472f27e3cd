/*
 * Binds the InternetFragment layout: eight view fields are filled from required ids, and rl_add
 * also forwards its clicks to onClick. unbind nulls each of those fields, removes the listener and
 * may run only once. Any id missing from the layout, or a view of the wrong class, makes the
 * constructor fail with the quoted description.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class InternetFragment_ViewBinding implements Unbinder {
  private InternetFragment target;

  /**
   * Kept apart from target.rlAdd so that unbind can still remove the listener after the target's
   * field has been nulled.
   */
  private View rlAddView;

  @UiThread
  public InternetFragment_ViewBinding(final InternetFragment target, View source) {
    this.target = target;

    View view;
    target.tvWanValue = Utils.findRequiredViewAsType(source, R.id.tv_wan_value, "field 'tvWanValue'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.rlHasVpn = Utils.findRequiredViewAsType(source, R.id.rl_has_vpn, "field 'rlHasVpn'", RelativeLayout.class);
    target.tvVpn = Utils.findRequiredViewAsType(source, R.id.tv_vpn, "field 'tvVpn'", TextView.class);
    target.tvNoVpn = Utils.findRequiredViewAsType(source, R.id.tv_no_vpn, "field 'tvNoVpn'", TextView.class);
    // rl_add is looked up once and serves both as a field and as a click source, which is why its
    // description names both.
    view = Utils.findRequiredView(source, R.id.rl_add, "field 'rlAdd' and method 'onClick'");
    // castView checks the view already found against RelativeLayout instead of searching again.
    target.rlAdd = Utils.castView(view, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
    rlAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick takes no view argument because rl_add is its only source.
        target.onClick();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after the member is nulled; a repeated call
    // throws.
    InternetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWanValue = null;
    target.rvContent = null;
    target.rlHasVpn = null;
    target.tvVpn = null;
    target.tvNoVpn = null;
    target.rlAdd = null;
    target.scrollView = null;
    target.srlRefresh = null;

    rlAddView.setOnClickListener(null);
    rlAddView = null;
  }
}
