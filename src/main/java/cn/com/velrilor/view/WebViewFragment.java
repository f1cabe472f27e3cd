/*
 * Displays one web page in a WebView, taking its address from the arguments that newInstance sets.
 * onCreate reads the address. onCreateView inflates the layout and binds the progress bar and the
 * WebView. onViewCreated installs both clients, enables JavaScript and starts the load, and the
 * progress bar then tracks loading. The base class hooks for updating, enabling and syncing do
 * nothing here.
 */
package cn.com.velrilor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.velrilor.R;

/**
 * Shows a web page inside the app, with a progress bar while it loads.
 */
public class WebViewFragment extends BaseFragment {

    /**
     * Argument key shared by newInstance and onCreate; both must use the same string.
     */
    private static final String KEY_URL = "Url";

    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;

    @BindView(R.id.wv_page)
    WebView wvPage;

    private String url;

    /**
     * Use this instead of the constructor so the address survives fragment re-creation, since the
     * system restores a fragment's arguments but not its fields.
     */
    static WebViewFragment newInstance(String url) {
        final WebViewFragment fragment = new WebViewFragment();

        final Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null.
        if (getArguments() != null) {
            url = getArguments().getString(KEY_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        // Binding must follow inflation and come before onViewCreated, which uses wvPage and
        // pbProgress.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Links open inside this WebView; the bar follows the loading progress and hides at 100.
        wvPage.setWebViewClient(new WebViewClient());
        wvPage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pbProgress.setProgress(newProgress);
                pbProgress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        wvPage.getSettings().setJavaScriptEnabled(true);
        wvPage.loadUrl(url);
    }

    @Override
    protected void updateView() {
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    @Override
    protected void syncViewData() {
    }
}
