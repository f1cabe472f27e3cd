/*
 * Wires HomeFragment's layout into it for ButterKnife. The constructor looks up each required view
 * by id and stores it in the fragment's field of the same name. It routes clicks on nine views to
 * the single HomeFragment.onClick(View), which must tell them apart by view id. unbind reverses
 * all of this once: it nulls every field it set and removes every listener, so the fragment keeps
 * no views after its layout is gone. A missing id, or a view of the wrong type, makes the
 * constructor throw instead of leaving a field null.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; this doubles as the already-unbound flag.
   */
  private HomeFragment target;

  /**
   * The clickable views are held here as well as in the fragment's fields. unbind nulls the
   * fragment fields first, and still needs these to detach the listeners.
   */
  private View ivInternetView;
  private View ivPortalView;
  private View ivPortal2View;
  private View ivPortal3View;
  private View ivPortalAddView;
  private View ivGuestView;
  private View ivDeviceView;
  private View bQosView;
  private View bParentalView;

  /**
   * The constructor must be called on the UI thread.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // These are direct assignments to target fields, so the fields must not be private in
    // HomeFragment. Renaming a field or making it private breaks this class.
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.tvBadgeDevice = Utils.findRequiredViewAsType(source, R.id.tv_badge_device, "field 'tvBadgeDevice'", TextView.class);
    target.tvBadgeGuest = Utils.findRequiredViewAsType(source, R.id.tv_badge_guest, "field 'tvBadgeGuest'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    // findRequiredView followed by castView, rather than findRequiredViewAsType, because the plain
    // View is also needed to attach the listener and to keep for unbind.
    view = Utils.findRequiredView(source, R.id.iv_internet, "field 'ivInternet' and method 'onClick'");
    target.ivInternet = Utils.castView(view, R.id.iv_internet, "field 'ivInternet'", ImageView.class);
    ivInternetView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, the only way the shared onClick can tell the nine sources apart.
        target.onClick(p0);
      }
    });
    target.tvInternet = Utils.findRequiredViewAsType(source, R.id.tv_internet, "field 'tvInternet'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_portal, "field 'ivPortal' and method 'onClick'");
    target.ivPortal = Utils.castView(view, R.id.iv_portal, "field 'ivPortal'", ImageView.class);
    ivPortalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_portal2, "field 'ivPortal2' and method 'onClick'");
    target.ivPortal2 = Utils.castView(view, R.id.iv_portal2, "field 'ivPortal2'", ImageView.class);
    ivPortal2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_portal3, "field 'ivPortal3' and method 'onClick'");
    target.ivPortal3 = Utils.castView(view, R.id.iv_portal3, "field 'ivPortal3'", ImageView.class);
    ivPortal3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_portal_add, "field 'ivPortalAdd' and method 'onClick'");
    target.ivPortalAdd = Utils.castView(view, R.id.iv_portal_add, "field 'ivPortalAdd'", ImageView.class);
    ivPortalAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_guest, "field 'ivGuest' and method 'onClick'");
    target.ivGuest = Utils.castView(view, R.id.iv_guest, "field 'ivGuest'", ImageView.class);
    ivGuestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_device, "field 'ivDevice' and method 'onClick'");
    target.ivDevice = Utils.castView(view, R.id.iv_device, "field 'ivDevice'", ImageView.class);
    ivDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The connection views are bound as plain View, so any view type in the layout is accepted for
    // them.
    target.vConnectInternet = Utils.findRequiredViewAsType(source, R.id.v_connect_internet, "field 'vConnectInternet'", View.class);
    target.vConnectBoth = Utils.findRequiredViewAsType(source, R.id.v_connect_both, "field 'vConnectBoth'", View.class);
    target.vConnectGuest = Utils.findRequiredViewAsType(source, R.id.v_connect_guest, "field 'vConnectGuest'", View.class);
    target.vConnectDevice = Utils.findRequiredViewAsType(source, R.id.v_connect_device, "field 'vConnectDevice'", View.class);
    view = Utils.findRequiredView(source, R.id.b_qos, "field 'bQos' and method 'onClick'");
    target.bQos = Utils.castView(view, R.id.b_qos, "field 'bQos'", Button.class);
    bQosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_parental, "field 'bParental' and method 'onClick'");
    target.bParental = Utils.castView(view, R.id.b_parental, "field 'bParental'", Button.class);
    bParentalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared. The fields can still be nulled through the
    // local, while a repeated call sees null and throws.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.tvBadgeDevice = null;
    target.tvBadgeGuest = null;
    target.scrollView = null;
    target.ivInternet = null;
    target.tvInternet = null;
    target.ivPortal = null;
    target.ivPortal2 = null;
    target.ivPortal3 = null;
    target.ivPortalAdd = null;
    target.ivGuest = null;
    target.ivDevice = null;
    target.vConnectInternet = null;
    target.vConnectBoth = null;
    target.vConnectGuest = null;
    target.vConnectDevice = null;
    target.bQos = null;
    target.bParental = null;

    // Removing the listeners drops the anonymous classes' hold on the old target, which they
    // captured as the final constructor parameter.
    ivInternetView.setOnClickListener(null);
    ivInternetView = null;
    ivPortalView.setOnClickListener(null);
    ivPortalView = null;
    ivPortal2View.setOnClickListener(null);
    ivPortal2View = null;
    ivPortal3View.setOnClickListener(null);
    ivPortal3View = null;
    ivPortalAddView.setOnClickListener(null);
    ivPortalAddView = null;
    ivGuestView.setOnClickListener(null);
    ivGuestView = null;
    ivDeviceView.setOnClickListener(null);
    ivDeviceView = null;
    bQosView.setOnClickListener(null);
    bQosView = null;
    bParentalView.setOnClickListener(null);
    bParentalView = null;
  }
}
