/*
 * Fills the five view fields of one settings row holder from that row's view tree and clears them
 * again on unbind. The constructor must run before the holder touches any of those fields, and
 * unbind may run only once.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one included settings row; the source is the row's root, so the shared child ids resolve
 * inside that row only.
 */
public class ProfileSettingsFragment$ProfileIncludedLayout_ViewBinding implements Unbinder {
  private ProfileSettingsFragment.ProfileIncludedLayout target;

  public ProfileSettingsFragment$ProfileIncludedLayout_ViewBinding(ProfileSettingsFragment.ProfileIncludedLayout target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    // rlTitle is taken as a plain View with no cast, so any widget type under rl_title is
    // accepted.
    target.rlTitle = Utils.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.scValue = Utils.findRequiredViewAsType(source, R.id.sc_value, "field 'scValue'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    // The holder is read and the field cleared before the views are dropped, so a second unbind
    // throws instead of clearing twice.
    ProfileSettingsFragment.ProfileIncludedLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.rlTitle = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.scValue = null;
  }
}
