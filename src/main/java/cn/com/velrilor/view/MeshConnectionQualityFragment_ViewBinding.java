/*
 * Connects a MeshConnectionQualityFragment to the views of an already inflated layout. The
 * constructor looks up thirteen required views under source by id and stores them in the
 * fragment's fields. It also sends the cancel button's clicks to the fragment's onClick. unbind
 * reverses this by nulling the same fields and detaching the listener, and a second call throws
 * IllegalStateException. The constructor needs a root that holds every id, because each required
 * lookup throws instead of leaving a field null.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.daasuu.ahp.AnimateHorizontalProgressBar;

public class MeshConnectionQualityFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment's fields. It becomes null once unbind has run,
   * which is how a repeated call is detected.
   */
  private MeshConnectionQualityFragment target;

  /**
   * Kept apart from target.bCancel because unbind nulls the fragment's field first and still needs
   * this reference to remove the listener.
   */
  private View bCancelView;

  public MeshConnectionQualityFragment_ViewBinding(final MeshConnectionQualityFragment target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler. The description names both, so a
    // missing id reports which binding needed it.
    view = Utils.findRequiredView(source, R.id.b_cancel, "field 'bCancel' and method 'onClick'");
    target.bCancel = Utils.castView(view, R.id.b_cancel, "field 'bCancel'", Button.class);
    bCancelView = view;
    // The debouncing listener ignores a click that follows too closely after one already handled,
    // so a quick double tap on cancel calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ivLine12 = Utils.findRequiredViewAsType(source, R.id.iv_line_12, "field 'ivLine12'", ImageView.class);
    target.ivLine13 = Utils.findRequiredViewAsType(source, R.id.iv_line_13, "field 'ivLine13'", ImageView.class);
    target.ivLine23 = Utils.findRequiredViewAsType(source, R.id.iv_line_23, "field 'ivLine23'", ImageView.class);
    target.tvLine12 = Utils.findRequiredViewAsType(source, R.id.tv_line_12, "field 'tvLine12'", TextView.class);
    target.tvLine23 = Utils.findRequiredViewAsType(source, R.id.tv_line_23, "field 'tvLine23'", TextView.class);
    target.tvLine13 = Utils.findRequiredViewAsType(source, R.id.tv_line_13, "field 'tvLine13'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", AnimateHorizontalProgressBar.class);
    target.vPortal1 = Utils.findRequiredView(source, R.id.layout_portal1, "field 'vPortal1'");
    target.vPortal2 = Utils.findRequiredView(source, R.id.layout_portal2, "field 'vPortal2'");
    target.vPortal3 = Utils.findRequiredView(source, R.id.layout_portal3, "field 'vPortal3'");
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be checked and cleared before the fragment's fields are
    // nulled through the copy.
    MeshConnectionQualityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bCancel = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.ivLine12 = null;
    target.ivLine13 = null;
    target.ivLine23 = null;
    target.tvLine12 = null;
    target.tvLine23 = null;
    target.tvLine13 = null;
    target.progress = null;
    target.vPortal1 = null;
    target.vPortal2 = null;
    target.vPortal3 = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment, so the
    // button no longer keeps it reachable.
    bCancelView.setOnClickListener(null);
    bCancelView = null;
  }
}
