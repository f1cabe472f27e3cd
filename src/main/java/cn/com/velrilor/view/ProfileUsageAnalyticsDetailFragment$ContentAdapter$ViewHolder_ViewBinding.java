/*
 * Looks up the title and description text views of one detail list row, stores them in the row
 * holder, and on unbind drops both references, throwing if it runs a second time.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ProfileUsageAnalyticsDetailFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileUsageAnalyticsDetailFragment.ContentAdapter.ViewHolder target;

  public ProfileUsageAnalyticsDetailFragment$ContentAdapter$ViewHolder_ViewBinding(ProfileUsageAnalyticsDetailFragment.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup is scoped to the row's own view, so each holder gets the tv_title of its own row.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileUsageAnalyticsDetailFragment.ContentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
  }
}
