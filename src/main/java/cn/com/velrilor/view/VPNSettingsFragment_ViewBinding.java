/*
 * Binds VPNSettingsFragment's layout: it looks up the six field views by id and sends clicks on
 * the visibility icon, Apply and Cancel to the fragment's single onClick. Each click goes through
 * a debouncing listener. The three clickable views are kept in fields so that unbind can detach
 * their listeners after nulling the fragment's fields; unbind works once and throws on a repeat.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

import com.rengwuxian.materialedittext.MaterialEditText;

public class VPNSettingsFragment_ViewBinding implements Unbinder {
  private VPNSettingsFragment target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View ivVisibilityView;

  private View bApplyView;

  private View bCancelView;

  public VPNSettingsFragment_ViewBinding(final VPNSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.metName = Utils.findRequiredViewAsType(source, R.id.met_name, "field 'metName'", MaterialEditText.class);
    target.metUser = Utils.findRequiredViewAsType(source, R.id.met_user, "field 'metUser'", MaterialEditText.class);
    target.metPassword = Utils.findRequiredViewAsType(source, R.id.met_password, "field 'metPassword'", MaterialEditText.class);
    target.metServer = Utils.findRequiredViewAsType(source, R.id.met_server, "field 'metServer'", MaterialEditText.class);
    // The view is looked up as a plain View first, so the same reference becomes the typed field
    // and also receives the listener; the message names both uses.
    view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
    target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
    ivVisibilityView = view;
    // The debouncing listener ignores a click that follows the previous one too quickly, so a fast
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_apply, "field 'bApply' and method 'onClick'");
    target.bApply = Utils.castView(view, R.id.b_apply, "field 'bApply'", Button.class);
    bApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Cancel has no fragment field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.b_cancel, "method 'onClick'");
    bCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VPNSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.metName = null;
    target.metUser = null;
    target.metPassword = null;
    target.metServer = null;
    target.ivVisibility = null;
    target.bApply = null;

    // Detaching the listeners drops the views' references to the fragment held through those
    // anonymous classes.
    ivVisibilityView.setOnClickListener(null);
    ivVisibilityView = null;
    bApplyView.setOnClickListener(null);
    bApplyView = null;
    bCancelView.setOnClickListener(null);
    bCancelView = null;
  }
}
