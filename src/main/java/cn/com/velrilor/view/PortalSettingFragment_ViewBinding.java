/*
 * Fills a PortalSettingFragment's view fields from its inflated layout. The constructor finds
 * seventeen required views by id, casting some to specific widget classes, and unbind sets the
 * same seventeen fields back to null. No click listeners are attached here, so unbind has nothing
 * to detach. The constructor must receive a root that contains every id, since a missing one
 * throws instead of leaving the field null. unbind may be called only once, because a second call
 * throws IllegalStateException.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class PortalSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind. unbind checks it to reject a second call.
   */
  private PortalSettingFragment target;

  public PortalSettingFragment_ViewBinding(PortalSettingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view and checks its class, so a layout element of
    // another type fails here rather than at first use in the fragment.
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.tvChannel5gl = Utils.findRequiredViewAsType(source, R.id.tv_channel_5gl, "field 'tvChannel5gl'", TextView.class);
    target.tvChannel5glValue = Utils.findRequiredViewAsType(source, R.id.tv_channel_5gl_value, "field 'tvChannel5glValue'", TextView.class);
    target.tvChannel5gValue = Utils.findRequiredViewAsType(source, R.id.tv_channel_5g_value, "field 'tvChannel5gValue'", TextView.class);
    target.tvChannel24gValue = Utils.findRequiredViewAsType(source, R.id.tv_channel_24g_value, "field 'tvChannel24gValue'", TextView.class);
    target.scSeparate = Utils.findRequiredViewAsType(source, R.id.sc_separate, "field 'scSeparate'", SwitchCompat.class);
    target.scIndicator = Utils.findRequiredViewAsType(source, R.id.sc_indicator, "field 'scIndicator'", SwitchCompat.class);
    // These rows are bound as plain View with no class check, so any element kind with this id is
    // accepted.
    target.vSsid24g = Utils.findRequiredView(source, R.id.layout_ssid_24g, "field 'vSsid24g'");
    target.vPwd24g = Utils.findRequiredView(source, R.id.layout_pwd_24g, "field 'vPwd24g'");
    target.vSecurity24g = Utils.findRequiredView(source, R.id.layout_security_24g, "field 'vSecurity24g'");
    target.vSsid5g = Utils.findRequiredView(source, R.id.layout_ssid_5g, "field 'vSsid5g'");
    target.vPwd5g = Utils.findRequiredView(source, R.id.layout_pwd_5g, "field 'vPwd5g'");
    target.vSecurity5g = Utils.findRequiredView(source, R.id.layout_security_5g, "field 'vSecurity5g'");
    target.vFirmware = Utils.findRequiredView(source, R.id.layout_firmware, "field 'vFirmware'");
    target.vSpeedtest = Utils.findRequiredView(source, R.id.layout_speedtest, "field 'vSpeedtest'");
    target.vMeshQuality = Utils.findRequiredView(source, R.id.layout_mesh_quality, "field 'vMeshQuality'");
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared first while the fragment's fields stay reachable
    // through it.
    PortalSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.scrollView = null;
    target.tvChannel5gl = null;
    target.tvChannel5glValue = null;
    target.tvChannel5gValue = null;
    target.tvChannel24gValue = null;
    target.scSeparate = null;
    target.scIndicator = null;
    target.vSsid24g = null;
    target.vPwd24g = null;
    target.vSecurity24g = null;
    target.vSsid5g = null;
    target.vPwd5g = null;
    target.vSecurity5g = null;
    target.vFirmware = null;
    target.vSpeedtest = null;
    target.vMeshQuality = null;
  }
}
