/*
 * Connects the four views of one app row, looked up by id in the source view, to the fields of
 * AppViewHolder. unbind later clears them. The constructor fails if any view is missing or of the
 * wrong type, and the field name it passes identifies which one. A second unbind throws, because
 * the target was already cleared by the first.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class AppManagementEditFragment$ContentAdapter$AppViewHolder_ViewBinding implements Unbinder {
  private AppManagementEditFragment.ContentAdapter.AppViewHolder target;

  public AppManagementEditFragment$ContentAdapter$AppViewHolder_ViewBinding(AppManagementEditFragment.ContentAdapter.AppViewHolder target, View source) {
    this.target = target;

    // The description string is used only in the error message when lookup or casting fails.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.cbChoose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cbChoose'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AppManagementEditFragment.ContentAdapter.AppViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the check above and
    // throws.
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvCategory = null;
    target.cbChoose = null;
  }
}
