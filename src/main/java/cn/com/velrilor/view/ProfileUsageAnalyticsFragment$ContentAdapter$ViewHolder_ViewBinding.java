/*
 * Binds one usage list row's views, two images and three texts, into the adapter's row holder from
 * that row's own tree, and clears them again on unbind.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ProfileUsageAnalyticsFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileUsageAnalyticsFragment.ContentAdapter.ViewHolder target;

  public ProfileUsageAnalyticsFragment$ContentAdapter$ViewHolder_ViewBinding(ProfileUsageAnalyticsFragment.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the given class, so the row
    // layout must supply iv_icon, tv_name, iv_forbidden, tv_category and tv_total.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivForbidden = Utils.findRequiredViewAsType(source, R.id.iv_forbidden, "field 'ivForbidden'", ImageView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileUsageAnalyticsFragment.ContentAdapter.ViewHolder target = this.target;
    // Throwing on a null target makes a second unbind of the same row fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.ivForbidden = null;
    target.tvCategory = null;
    target.tvTotal = null;
  }
}
