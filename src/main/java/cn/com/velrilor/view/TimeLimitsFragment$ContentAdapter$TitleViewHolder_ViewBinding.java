/*
 * Binds the four views of one category header row in the time limits list into the adapter's title
 * holder and clears them on unbind.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class TimeLimitsFragment$ContentAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private TimeLimitsFragment.ContentAdapter.TitleViewHolder target;

  public TimeLimitsFragment$ContentAdapter$TitleViewHolder_ViewBinding(TimeLimitsFragment.ContentAdapter.TitleViewHolder target, View source) {
    this.target = target;

    // The header uses its own ids (tv_cattitle, tv_catdesc, tv_cattimeset, iv_cattl_set) under
    // field names like the app row's, so its layout differs from the app row's even though the
    // fields are named alike.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_cattitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_catdesc, "field 'tvDesc'", TextView.class);
    target.tvTimeset = Utils.findRequiredViewAsType(source, R.id.tv_cattimeset, "field 'tvTimeset'", TextView.class);
    target.ivTimeset = Utils.findRequiredViewAsType(source, R.id.iv_cattl_set, "field 'ivTimeset'", ImageView.class);
  }

  @Override
  public void unbind() {
    TimeLimitsFragment.ContentAdapter.TitleViewHolder target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.tvTimeset = null;
    target.ivTimeset = null;
  }
}
