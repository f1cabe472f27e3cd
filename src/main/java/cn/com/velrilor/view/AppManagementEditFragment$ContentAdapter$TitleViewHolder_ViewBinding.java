/*
 * The same binding pattern as the app row, with a single TextView for the title row. The
 * constructor sets tvTitle, and unbind clears it once; a second call throws.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class AppManagementEditFragment$ContentAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private AppManagementEditFragment.ContentAdapter.TitleViewHolder target;

  public AppManagementEditFragment$ContentAdapter$TitleViewHolder_ViewBinding(AppManagementEditFragment.ContentAdapter.TitleViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AppManagementEditFragment.ContentAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means a repeated unbind fails at the check above.
    this.target = null;

    target.tvTitle = null;
  }
}
