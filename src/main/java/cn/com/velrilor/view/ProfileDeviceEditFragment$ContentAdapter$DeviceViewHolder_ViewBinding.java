/*
 * Fills the icon, name, status and check box fields of a DeviceViewHolder from its device row, and
 * nulls them on unbind. After unbind the binding holds no reference to the holder.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ProfileDeviceEditFragment$ContentAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private ProfileDeviceEditFragment.ContentAdapter.DeviceViewHolder target;

  public ProfileDeviceEditFragment$ContentAdapter$DeviceViewHolder_ViewBinding(ProfileDeviceEditFragment.ContentAdapter.DeviceViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, with the field named in the
    // message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.cbChoose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cbChoose'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ProfileDeviceEditFragment.ContentAdapter.DeviceViewHolder target = this.target;
    // Guards against unbinding twice. target is cleared before the fields, so the guard trips on
    // any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvStatus = null;
    target.cbChoose = null;
  }
}
