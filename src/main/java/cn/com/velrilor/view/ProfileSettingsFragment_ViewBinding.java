/*
 * Binds a ProfileSettingsFragment to its inflated layout and routes taps on five of its views to
 * one fragment method. The constructor stores fourteen required views in the fragment's fields.
 * ivEdit and the devices, content filter, websites and app management rows each get a debounced
 * listener that calls onClick(View) with the tapped view. The bedtime and time limits rows, both
 * switches and the remaining views are stored without listeners. unbind nulls all fourteen fields,
 * then detaches the five listeners through references kept in this class, and throws if run a
 * second time.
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

public class ProfileSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value marks this binding as already released.
   */
  private ProfileSettingsFragment target;

  /**
   * Each of these five fields mirrors a clickable view, so unbind can remove its listener after
   * the fragment's matching field has been set to null.
   */
  private View ivEditView;

  private View vDevicesView;

  private View vContentFilterView;

  private View vWebsitesView;

  private View vAppManagementView;

  public ProfileSettingsFragment_ViewBinding(final ProfileSettingsFragment target, View source) {
    this.target = target;

    View view;
    // RoundedImageView has no import, so it lives in this package. An element of another class
    // under iv_icon makes the lookup fail.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // Looked up once and then cast, because the same view instance must receive both the field
    // assignment and the listener.
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onClick'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    ivEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_devices, "field 'vDevices' and method 'onClick'");
    // The row is stored as plain View, so no class is checked and any element type with this id is
    // accepted.
    target.vDevices = view;
    vDevicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, and it is the only argument onClick gets to tell the five click
        // sources apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_content_filter, "field 'vContentFilter' and method 'onClick'");
    target.vContentFilter = view;
    vContentFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_websites, "field 'vWebsites' and method 'onClick'");
    target.vWebsites = view;
    vWebsitesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_app_management, "field 'vAppManagement' and method 'onClick'");
    target.vAppManagement = view;
    vAppManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Unlike the four rows above, these two are stored without a listener, so unbind has no
    // detaching step for them.
    target.vBedtime = Utils.findRequiredView(source, R.id.layout_bedtime, "field 'vBedtime'");
    target.vTimeLimits = Utils.findRequiredView(source, R.id.layout_timelimits, "field 'vTimeLimits'");
    target.scRule = Utils.findRequiredViewAsType(source, R.id.sc_rule, "field 'scRule'", SwitchCompat.class);
    target.scInternet = Utils.findRequiredViewAsType(source, R.id.sc_internet, "field 'scInternet'", SwitchCompat.class);
    target.tvInternet = Utils.findRequiredViewAsType(source, R.id.tv_internet, "field 'tvInternet'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProfileSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.ivEdit = null;
    target.vDevices = null;
    target.vContentFilter = null;
    target.vWebsites = null;
    target.vAppManagement = null;
    target.vBedtime = null;
    target.vTimeLimits = null;
    target.scRule = null;
    target.scInternet = null;
    target.tvInternet = null;
    target.scrollView = null;
    target.srlRefresh = null;

    // Detaching releases each anonymous listener's captured reference to the fragment. The order
    // among the five does not matter, as each pair of lines touches only its own view.
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    vDevicesView.setOnClickListener(null);
    vDevicesView = null;
    vContentFilterView.setOnClickListener(null);
    vContentFilterView = null;
    vWebsitesView.setOnClickListener(null);
    vWebsitesView = null;
    vAppManagementView.setOnClickListener(null);
    vAppManagementView = null;
  }
}
