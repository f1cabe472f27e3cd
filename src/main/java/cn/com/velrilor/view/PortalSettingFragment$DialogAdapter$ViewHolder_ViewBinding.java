/*
 * Fills the four row fields of a ButterKnife-bound holder from one view_choose row, and clears
 * them again on unbind. The constructor does all the lookups at once. unbind may run only once per
 * binding.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds one row of the security-mode dialog (the shared view_choose layout).
 */
public class PortalSettingFragment$DialogAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  private PortalSettingFragment.DialogAdapter.ViewHolder target;

  public PortalSettingFragment$DialogAdapter$ViewHolder_ViewBinding(PortalSettingFragment.DialogAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row lacks the id or the view has
    // another type.
    target.rlIcon = Utils.findRequiredViewAsType(source, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.rbChoose = Utils.findRequiredViewAsType(source, R.id.rb_choose, "field 'rbChoose'", RadioButton.class);
  }

  @Override
  public void unbind() {
    PortalSettingFragment.DialogAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlIcon = null;
    target.tvName = null;
    target.tvDesc = null;
    target.rbChoose = null;
  }
}
