/*
 * WebView client for SimpleWebViewActivity. It shows the activity's progress bar while a page
 * loads, hides it and scrolls to the top when done, and keeps every followed link inside the same
 * WebView.
 */
package group.flowbird.mpp.activities;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SimpleWebViewClient extends WebViewClient {
    final SimpleWebViewActivity activity;

    /**
     * Display spinner.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
        super.onPageStarted(view, url, facIcon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hide spinner.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Resets the scroll so each finished page opens at its top.
        view.scrollTo(0, 0);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link here and returning true keeps navigation in this WebView instead of
        // handing it to another app.
        activity.webView.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view,
                                   SslErrorHandler handler,
                                   SslError error) {
        // Keeps the default SslErrorHandler behavior, which cancels the load.
        super.onReceivedSslError(view, handler, error);
    }

    SimpleWebViewClient(SimpleWebViewActivity simpleWebViewActivity) {
        this.activity = simpleWebViewActivity;
    }
}
