/*
 * Binds one app row of the time limits list (icon, name, category, and time-limit text and image)
 * into the adapter's app holder, and clears them on unbind.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class TimeLimitsFragment$ContentAdapter$AppViewHolder_ViewBinding implements Unbinder {
  private TimeLimitsFragment.ContentAdapter.AppViewHolder target;

  public TimeLimitsFragment$ContentAdapter$AppViewHolder_ViewBinding(TimeLimitsFragment.ContentAdapter.AppViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvTimeset = Utils.findRequiredViewAsType(source, R.id.tv_timeset, "field 'tvTimeset'", TextView.class);
    // Field and id names differ here: ivTimeset comes from iv_timelimit_set, so a search by field
    // name will not find the id.
    target.ivTimeset = Utils.findRequiredViewAsType(source, R.id.iv_timelimit_set, "field 'ivTimeset'", ImageView.class);
  }

  @Override
  public void unbind() {
    TimeLimitsFragment.ContentAdapter.AppViewHolder target = this.target;
    // A second unbind throws, since the holder was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvCategory = null;
    target.tvTimeset = null;
    target.ivTimeset = null;
  }
}
