/*
 * Looks up the account screen's views in an inflated layout, stores them on the fragment's fields
 * and routes clicks from six of them to the fragment's single onClick method, which tells them
 * apart by the clicked view. The constructor does every lookup at once, so the layout must contain
 * each id used here. unbind reverses the work by clearing the fragment's fields and detaching each
 * listener, and it may run only once per binding.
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

import com.rengwuxian.materialedittext.MaterialEditText;

public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the fragment's fields; unbind sets it to null, which marks the
   * binding as spent.
   */
  private AccountFragment target;

  /**
   * Views whose click listeners unbind must detach. tvPolicy and cbAgree have no field on the
   * fragment, so these references are the only handle on them.
   */
  private View bActionView;
  private View bSwitchView;
  private View tvActionView;
  private View ivVisibilityView;
  private View tvPolicyView;
  private View cbAgreeView;

  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is absent,
    // rather than leaving a null field to crash later.
    view = Utils.findRequiredView(source, R.id.b_action, "field 'bAction' and method 'onClick'");
    target.bAction = Utils.castView(view, R.id.b_action, "field 'bAction'", Button.class);
    bActionView = view;
    // The debouncing listener drops a second click that arrives before it re-enables, so a quick
    // double tap on the button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_switch, "field 'bSwitch' and method 'onClick'");
    target.bSwitch = Utils.castView(view, R.id.b_switch, "field 'bSwitch'", Button.class);
    bSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onClick'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.metUser = Utils.findRequiredViewAsType(source, R.id.met_user, "field 'metUser'", MaterialEditText.class);
    target.metPhone = Utils.findRequiredViewAsType(source, R.id.met_phone, "field 'metPhone'", MaterialEditText.class);
    target.metPassword = Utils.findRequiredViewAsType(source, R.id.met_password, "field 'metPassword'", MaterialEditText.class);
    target.metCode = Utils.findRequiredViewAsType(source, R.id.met_code, "field 'metCode'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
    target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
    ivVisibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a listener is attached here; the fragment holds no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_policy, "method 'onClick'");
    tvPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_agree, "method 'onClick'");
    cbAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // Reading target and then nulling it makes a second unbind throw instead of touching the views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bAction = null;
    target.bSwitch = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.metUser = null;
    target.metPhone = null;
    target.metPassword = null;
    target.metCode = null;
    target.ivVisibility = null;

    // Detaching the listeners drops the anonymous classes' hold on the fragment, so the views no
    // longer keep it reachable.
    bActionView.setOnClickListener(null);
    bActionView = null;
    bSwitchView.setOnClickListener(null);
    bSwitchView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
    ivVisibilityView.setOnClickListener(null);
    ivVisibilityView = null;
    tvPolicyView.setOnClickListener(null);
    tvPolicyView = null;
    cbAgreeView.setOnClickListener(null);
    cbAgreeView = null;
  }
}
