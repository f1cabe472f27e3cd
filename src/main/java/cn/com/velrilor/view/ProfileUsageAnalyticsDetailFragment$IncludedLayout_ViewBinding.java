/*
 * Binds the title and value text views of one included row of the detail screen into an
 * IncludedLayout holder and releases them on unbind.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ProfileUsageAnalyticsDetailFragment$IncludedLayout_ViewBinding implements Unbinder {
  private ProfileUsageAnalyticsDetailFragment.IncludedLayout target;

  public ProfileUsageAnalyticsDetailFragment$IncludedLayout_ViewBinding(ProfileUsageAnalyticsDetailFragment.IncludedLayout target, View source) {
    this.target = target;

    // Both ids must exist under source; if tv_value is missing the constructor throws with tvTitle
    // already bound.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileUsageAnalyticsDetailFragment.IncludedLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
  }
}
