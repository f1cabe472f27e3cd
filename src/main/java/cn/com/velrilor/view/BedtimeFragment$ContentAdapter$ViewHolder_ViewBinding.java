/*
 * Fills a bedtime list row holder with its views from the row's root: the whole row, the time
 * label, one label per weekday from Sunday to Saturday, and the remove icon. unbind clears the
 * holder's fields and the stored target so the row views can be released, which makes the binder
 * single-use.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class BedtimeFragment$ContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BedtimeFragment.ContentAdapter.ViewHolder target;

  public BedtimeFragment$ContentAdapter$ViewHolder_ViewBinding(BedtimeFragment.ContentAdapter.ViewHolder target, View source) {
    this.target = target;

    // The row container is taken as a plain View with no type check, so any view type under
    // cl_content fits.
    target.clContent = Utils.findRequiredView(source, R.id.cl_content, "field 'clContent'");
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvSunday = Utils.findRequiredViewAsType(source, R.id.tv_sunday, "field 'tvSunday'", TextView.class);
    target.tvMonday = Utils.findRequiredViewAsType(source, R.id.tv_monday, "field 'tvMonday'", TextView.class);
    target.tvTuesday = Utils.findRequiredViewAsType(source, R.id.tv_tuesday, "field 'tvTuesday'", TextView.class);
    target.tvWednesday = Utils.findRequiredViewAsType(source, R.id.tv_wednesday, "field 'tvWednesday'", TextView.class);
    target.tvThursday = Utils.findRequiredViewAsType(source, R.id.tv_thursday, "field 'tvThursday'", TextView.class);
    target.tvFriday = Utils.findRequiredViewAsType(source, R.id.tv_friday, "field 'tvFriday'", TextView.class);
    target.tvSaturday = Utils.findRequiredViewAsType(source, R.id.tv_saturday, "field 'tvSaturday'", TextView.class);
    target.ivRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove, "field 'ivRemove'", ImageView.class);
  }

  @Override
  public void unbind() {
    BedtimeFragment.ContentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail with the exception above
    // instead of running twice.
    this.target = null;

    target.clContent = null;
    target.tvTime = null;
    target.tvSunday = null;
    target.tvMonday = null;
    target.tvTuesday = null;
    target.tvWednesday = null;
    target.tvThursday = null;
    target.tvFriday = null;
    target.tvSaturday = null;
    target.ivRemove = null;
  }
}
