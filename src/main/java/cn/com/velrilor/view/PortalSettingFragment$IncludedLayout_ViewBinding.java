/*
 * Fills the fields of one IncludedLayout from its inflated include and clears them on unbind.
 * Every include repeats the same four ids, so the source view passed in decides which row's views
 * are found.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

/**
 * Binds the four views of one Wi-Fi page row (each layout_* include holds all four).
 */
public class PortalSettingFragment$IncludedLayout_ViewBinding implements Unbinder {
  private PortalSettingFragment.IncludedLayout target;

  public PortalSettingFragment$IncludedLayout_ViewBinding(PortalSettingFragment.IncludedLayout target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The edit field is bound as AppCompatEditText, so the view with et_value must be of that type
    // or a subclass, or the lookup throws.
    target.etValue = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'etValue'", AppCompatEditText.class);
    target.ivVisibility = Utils.findRequiredViewAsType(source, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  public void unbind() {
    PortalSettingFragment.IncludedLayout target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etValue = null;
    target.ivVisibility = null;
    target.tvValue = null;
  }
}
