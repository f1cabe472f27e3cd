/*
 * Looks up the fragment's WebView by id in the inflated layout and stores it in wvPage. unbind
 * clears that field once and throws on a repeated call.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class PolicyFragment_ViewBinding implements Unbinder {
  private PolicyFragment target;

  public PolicyFragment_ViewBinding(PolicyFragment target, View source) {
    this.target = target;

    target.wvPage = Utils.findRequiredViewAsType(source, R.id.wv_page, "field 'wvPage'", WebView.class);
  }

  @Override
  public void unbind() {
    PolicyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvPage = null;
  }
}
