/*
 * Binds the title text and the container of a TitleViewHolder section header from its row view,
 * and clears both on unbind.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class ProfileDeviceEditFragment$ContentAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private ProfileDeviceEditFragment.ContentAdapter.TitleViewHolder target;

  public ProfileDeviceEditFragment$ContentAdapter$TitleViewHolder_ViewBinding(ProfileDeviceEditFragment.ContentAdapter.TitleViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The container is looked up without a type cast, so any view class may carry cl_title.
    target.clTitle = Utils.findRequiredView(source, R.id.cl_title, "field 'clTitle'");
  }

  @Override
  public void unbind() {
    ProfileDeviceEditFragment.ContentAdapter.TitleViewHolder target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.clTitle = null;
  }
}
