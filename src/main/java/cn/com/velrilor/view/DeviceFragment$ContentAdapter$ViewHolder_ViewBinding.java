/*
 * Fills a device row holder with its icon, name, owner and status labels, found by id in the row
 * root, and clears them on unbind. DeviceFragment's row holder reaches this through
 * ButterKnife.bind, and each lookup fails at once when the view is missing or has another type.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one view_device row.
 */
public class DeviceFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceFragment.ContentAdapter.ViewHolder target;

  public DeviceFragment$ContentAdapter$ViewHolder_ViewBinding(DeviceFragment.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvOwner'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceFragment.ContentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns a second unbind into the exception above.
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvOwner = null;
    target.tvTime = null;
  }
}
