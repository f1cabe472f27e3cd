/*
 * Binds FaqFragment's single WebView field to its view in the source layout, failing at once if it
 * is missing or of the wrong type. unbind clears the field and may be called only once.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class FaqFragment_ViewBinding implements Unbinder {
  private FaqFragment target;

  public FaqFragment_ViewBinding(FaqFragment target, View source) {
    this.target = target;

    target.wvPage = Utils.findRequiredViewAsType(source, R.id.wv_page, "field 'wvPage'", WebView.class);
  }

  @Override
  public void unbind() {
    FaqFragment target = this.target;
    // Clearing the binding first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvPage = null;
  }
}
