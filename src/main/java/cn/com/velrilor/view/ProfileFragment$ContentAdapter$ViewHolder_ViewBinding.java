/*
 * Fills the avatar and name fields of a profile row holder from a view_profile row, and clears
 * them on unbind, which throws if called a second time.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ProfileFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileFragment.ContentAdapter.ViewHolder target;

  public ProfileFragment$ContentAdapter$ViewHolder_ViewBinding(ProfileFragment.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    // The avatar must be a RoundedImageView in the layout, or the typed lookup throws.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", RoundedImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment.ContentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
  }
}
