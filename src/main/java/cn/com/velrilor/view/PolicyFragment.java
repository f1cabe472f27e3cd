/*
 * Displays a policy page from the app's assets in a WebView and lets the page's script close the
 * screen or record the user's answer. A progress dialog opens before loading and is dismissed once
 * the page reports full progress, and the WebView is made visible at that point. The page calls
 * back, agree or disagree on the registered JSInterface object. agree and disagree both store the
 * answer under PrefAgreePolicy. After that, agree goes back, while disagree finishes the whole
 * activity.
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
import cn.com.velrilor.util.SharedPrefUtil;

public class PolicyFragment extends BaseFragment {
    @BindView(R.id.wv_page) WebView wvPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_policy, container, false);
        ButterKnife.bind(this, rootView);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.app_policy);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DialogUtil.showProgressDialog(activity);
        // The interface is exposed only to pages loaded after this call, so it is added before
        // loadUrl.
        wvPage.addJavascriptInterface(new JSInterface(), "JSInterface");
        // load webpage
        wvPage.loadUrl("file:///android_asset/" + getString(R.string.account_policy_file_path));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wvPage.setWebViewClient(new WebViewClient());
        wvPage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only the value 100 ends the wait. Intermediate values such as 50 leave the
                // dialog showing and visibility unchanged.
                if (newProgress == 100) {
                    DialogUtil.dismiss();
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        // enable javascript
        wvPage.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void setViewEnabled(boolean isEnable) {

    }

    @Override
    protected void syncViewData() {

    }

    /**
     * Page script calls these methods on a WebView thread, not the main thread, so the screen
     * work is handed to the main thread.
     */
    private class JSInterface {
        @JavascriptInterface
        public void back() {
            activity.runOnUiThread(() -> activity.onBackPressed());
        }

        @JavascriptInterface
        public void agree() {
            SharedPrefUtil.putSharedPref("PrefAgreePolicy", true);
            activity.runOnUiThread(() -> activity.onBackPressed());
        }

        @JavascriptInterface
        public void disagree() {
            SharedPrefUtil.putSharedPref("PrefAgreePolicy", false);
            activity.runOnUiThread(() -> activity.finish());
        }
    }
}
