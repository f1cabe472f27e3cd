/*
 * Connects the guest-network edit screen to its layout. The constructor looks up the seven views
 * by id, casts each to its field's type and stores it on the fragment. It also routes clicks on
 * the visibility icon to the fragment's onClick. unbind clears these fields and the click
 * listener, and it may run only once.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class GuestNetworkAddFragment_ViewBinding implements Unbinder {
  private GuestNetworkAddFragment target;

  /**
   * Kept only so that unbind can remove the click listener that the constructor attached to this
   * view.
   */
  private View ivVisibilityView;

  public GuestNetworkAddFragment_ViewBinding(final GuestNetworkAddFragment target, View source) {
    this.target = target;

    target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'tvPwd'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AppCompatEditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", AppCompatEditText.class);
    target.scSecurity = Utils.findRequiredViewAsType(source, R.id.sc_security, "field 'scSecurity'", SwitchCompat.class);
    // A single lookup serves both the ivVisibility field and the click handler, which is why the
    // message names both.
    View view = Utils.findRequiredView(source, R.id.iv_visibility, "field 'ivVisibility' and method 'onClick'");
    target.ivVisibility = Utils.castView(view, R.id.iv_visibility, "field 'ivVisibility'", ImageView.class);
    ivVisibilityView = view;
    // The debouncing listener passes clicks on to target.onClick. The password visibility toggle
    // in the fragment runs from here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tv24gValue = Utils.findRequiredViewAsType(source, R.id.tv_24g_value, "field 'tv24gValue'", TextView.class);
    target.tv5gValue = Utils.findRequiredViewAsType(source, R.id.tv_5g_value, "field 'tv5gValue'", TextView.class);
  }

  @Override
  public void unbind() {
    GuestNetworkAddFragment target = this.target;
    // A second call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPwd = null;
    target.etName = null;
    target.etPwd = null;
    target.scSecurity = null;
    target.ivVisibility = null;
    target.tv24gValue = null;
    target.tv5gValue = null;

    ivVisibilityView.setOnClickListener(null);
    ivVisibilityView = null;
  }
}
