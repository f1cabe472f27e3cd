/*
 * Assigns the fragment's progress bar and web view from the inflated layout by id, failing if
 * either is missing; unbind nulls both fields and throws if called again.
 */
package cn.com.velrilor.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.velrilor.R;

public class WebViewFragment_ViewBinding implements Unbinder {
    private WebViewFragment target;

    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
        target.wvPage = Utils.findRequiredViewAsType(source, R.id.wv_page, "field 'wvPage'", WebView.class);
    }

    @Override
    public void unbind() {
        WebViewFragment target = this.target;
        // target doubles as the released flag, so a repeated unbind is reported rather than
        // ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pbProgress = null;
        target.wvPage = null;
    }
}
