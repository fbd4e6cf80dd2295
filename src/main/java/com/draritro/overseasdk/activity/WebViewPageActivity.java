/*
 * Shows the web page named by the "url" extra in a WebView that has JavaScript and DOM storage
 * switched on, with a progress bar that both the page client and the Chrome client update. The
 * WebViewClient keeps http and https links inside the view, passes every other scheme to Android
 * and stops any load that has a certificate error. The back key checks canBack before it uses the
 * page history, and onDestroy releases the WebView.
 */
package com.draritro.overseasdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;

/**
 * In-app web page (web pay, web FAQ, the FAQ's Facebook page) for the "url" extra. With "canBack"
 * true (the default) the back key first walks back through the page history; with false
 * (the pay and FAQ pages) it closes the page at once, so a submitted pay form is never re-entered.
 */
public class WebViewPageActivity extends KKKBaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set once in onCreate from the "canBack" extra; when false, the back key closes the page even
     * if the history has entries.
     */
    private boolean canBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kkk_common_webview_page);
        String url = getIntent().getStringExtra("url");
        // Defaults to true, so a caller that leaves out the extra gets back navigation through the
        // page history.
        canBack = getIntent().getBooleanExtra("canBack", true);
        LogUtil.i("3KSDK", "web page: " + url + " canBack: " + canBack);

        progressBar = findViewById(R.id.kkk_progress_bar);
        progressBar.setMax(100);
        webView = findViewById(R.id.kkk_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Other schemes (market:, mailto:, app links) go to the app that handles them.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // startActivity throws when no app handles the intent; the page stays where it
                    // is, and the link is still consumed because true is returned.
                    LogUtil.e("3KSDK", "no handler for " + url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancel stops the load instead of going on past the bad certificate, and the
                // toast tells the player why the page did not load.
                handler.cancel();
                ToastUtil.showShortToast(getString(R.string.kkk_error_ssl_cert_invalid));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hides the bar once progress reaches 100, even before onPageFinished fires:
                // progress 40 shows the bar and 100 hides it.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // With no "url" extra nothing is loaded and the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (canBack && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's native resources; webView must not be used after this call.
        webView.destroy();
        super.onDestroy();
    }
}
