/*
 * Shows the FAQ HTML page from the app's assets in a WebView under a back toolbar. A progress
 * dialog stays up until loading reaches 100%, and only then is the WebView made visible. The
 * page's JavaScript can call back() on an object registered as "JSInterface", which triggers the
 * activity's back press on the main thread.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.R;
import cn.com.velrilor.util.DialogUtil;

public class FaqFragment extends BaseFragment {
    @BindView(R.id.wv_page)
    WebView wvPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.faq);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DialogUtil.showProgressDialog(activity);
        // An injected object only appears in JavaScript after the next page load, so it is added
        // before loadUrl.
        wvPage.addJavascriptInterface(new JSInterface(), "JSInterface");
        wvPage.loadUrl("file:///android_asset/" + getString(R.string.faq_file_path));
        wvPage.setWebViewClient(new WebViewClient());
        wvPage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A progress of 100 marks a finished load. The dialog is dismissed and the WebView
                // is shown only at that point.
                if (newProgress == 100) {
                    DialogUtil.dismiss();
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        // JavaScript is switched on so the page's scripts can reach JSInterface.back().
        wvPage.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void syncViewData() {
    }

    @Override
    protected void updateView() {
    }

    @Override
    protected void setViewEnabled(boolean enable) {
    }

    // exposed to the FAQ page's JavaScript, which calls it on a WebView thread, so the back is
    // handed to the main thread
    private class JSInterface {
        JSInterface() {
        }

        @JavascriptInterface
        public void back() {
            activity.runOnUiThread(() -> activity.onBackPressed());
        }
    }
}
