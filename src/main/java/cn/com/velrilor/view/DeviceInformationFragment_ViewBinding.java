/*
 * Fills DeviceInformationFragment's view fields from a source layout and connects four layout rows
 * (name, owner, type, priority) to the fragment's shared onClick. Five more rows (os, brand,
 * model, ip, mac) are bound as plain views with no click handling. A switch, a button-like text
 * view, a scroll view and a refresh layout are looked up with a type check. Each row bound as a
 * plain View is found but not cast. The constructor fails on the first missing view. unbind nulls
 * all seventeen fragment fields, then removes the four click listeners through views kept in this
 * class, and throws if called a second time.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class DeviceInformationFragment_ViewBinding implements Unbinder {
  private DeviceInformationFragment target;

  /**
   * One saved view per clickable row, kept so unbind can clear the listener independently of the
   * fragment's field.
   */
  private View vNameView;

  private View vOwnerView;

  private View vTypeView;

  private View vPriorityView;

  public DeviceInformationFragment_ViewBinding(final DeviceInformationFragment target, View source
  ) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvOwner'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The fragment field is a plain View, so the found view is assigned without a cast.
    View view = Utils.findRequiredView(source, R.id.layout_name, "field 'vName' and method 'onClick'");
    target.vName = view;
    vNameView = view;
    // All four rows share the fragment's onClick, which must branch on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_owner, "field 'vOwner' and method 'onClick'");
    target.vOwner = view;
    vOwnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_type, "field 'vType' and method 'onClick'");
    target.vType = view;
    vTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_priority, "field 'vPriority' and method 'onClick'");
    target.vPriority = view;
    vPriorityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These rows get no listener, so unbind only has to null their fields.
    target.vOs = Utils.findRequiredView(source, R.id.layout_os, "field 'vOs'");
    target.vBrand = Utils.findRequiredView(source, R.id.layout_brand, "field 'vBrand'");
    target.vModel = Utils.findRequiredView(source, R.id.layout_model, "field 'vModel'");
    target.vIP = Utils.findRequiredView(source, R.id.layout_ip, "field 'vIP'");
    target.vMac = Utils.findRequiredView(source, R.id.layout_mac, "field 'vMac'");
    // This lookup also checks the type: a view with this id that is not a SwitchCompat fails the
    // binding.
    target.scInternet = Utils.findRequiredViewAsType(source, R.id.sc_internet, "field 'scInternet'", SwitchCompat.class);
    target.bAction = Utils.findRequiredViewAsType(source, R.id.b_action, "field 'bAction'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DeviceInformationFragment target = this.target;
    // Nulling the binding before the fields makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvOwner = null;
    target.tvTime = null;
    target.vName = null;
    target.vOwner = null;
    target.vType = null;
    target.vPriority = null;
    target.vOs = null;
    target.vBrand = null;
    target.vModel = null;
    target.vIP = null;
    target.vMac = null;
    target.scInternet = null;
    target.bAction = null;
    target.scrollView = null;
    target.srlRefresh = null;

    // Only the four rows that received a listener are detached here, and each saved view is
    // dropped afterwards.
    vNameView.setOnClickListener(null);
    vNameView = null;
    vOwnerView.setOnClickListener(null);
    vOwnerView = null;
    vTypeView.setOnClickListener(null);
    vTypeView = null;
    vPriorityView.setOnClickListener(null);
    vPriorityView = null;
  }
}
