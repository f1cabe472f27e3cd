/*
 * Fills the six view fields of one DeviceInformationFragment.ContentAdapter.ViewHolder from that
 * row's root view, and nulls them again in unbind. The holder keeps the views so the adapter can
 * set the radio button, icons and texts without repeated lookups. After unbind those fields are
 * null, so the holder must not be filled with data again.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one view_choose row of a choose dialog.
 */
public class DeviceInformationFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private DeviceInformationFragment.ContentAdapter.ViewHolder target;

  public DeviceInformationFragment$ContentAdapter$ViewHolder_ViewBinding(DeviceInformationFragment.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    // Lookups run against source, the row's own root, so ids used in every row resolve inside this
    // row; any missing or mistyped view stops binding with an error naming the field.
    target.rbChoose = Utils.findRequiredViewAsType(source, R.id.rb_choose, "field 'rbChoose'", RadioButton.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivRound = Utils.findRequiredViewAsType(source, R.id.iv_round, "field 'ivRound'", ImageView.class);
    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceInformationFragment.ContentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbChoose = null;
    target.ivIcon = null;
    target.ivRound = null;
    target.rlIcon = null;
    target.tvDesc = null;
    target.tvName = null;
  }
}
