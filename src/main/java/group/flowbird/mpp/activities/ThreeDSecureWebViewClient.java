/*
 * Drives a 3-D Secure check page in ThreeDSecureWebViewActivity's WebView and ends that activity
 * once navigation reaches a known result address. Each page start, page finish and followed link
 * is matched against the activity's accept, decline and exception prefixes. Accept sets RESULT_OK
 * and the other two set 100. Links with the kbcacsapp scheme go to an external app, and the
 * payment redirect address for the order yields RESULT_SIMPLE_PAY_CONFIRM.
 */
package group.flowbird.mpp.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import group.flowbird.mpp.R;
import group.flowbird.mpp.utils.BkLog;

class ThreeDSecureWebViewClient extends WebViewClient {
    final ThreeDSecureWebViewActivity activity;

    /**
     * Display spinner.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
        super.onPageStarted(view, url, facIcon);
        // Checked before the spinner is shown, so a result page closes the activity as soon as it
        // starts loading.
        handleRedirectUrl(url);
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Prefixes are tried in the order accept, decline, exception, and null prefixes are skipped;
     * the returned value is always true and callers ignore it.
     */
    private boolean handleRedirectUrl(String url) {
        BkLog.v("ThreeDSecureWebViewActivity", "Url = " + url);
        if (this.activity.acceptUrl != null && url.startsWith(this.activity.acceptUrl)) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } else if (this.activity.declineUrl != null && url.startsWith(this.activity.declineUrl)) {
            this.activity.setResult(100);
            this.activity.finish();
        } else if (this.activity.exceptionUrl != null && url.startsWith(this.activity.exceptionUrl)) {
            this.activity.setResult(100);
            this.activity.finish();
        }
        return true;
    }

    /**
     * Hide spinner.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        handleRedirectUrl(url);
        view.scrollTo(0, 0);
        this.activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedSslError(WebView view,
                                   SslErrorHandler handler,
                                   SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean bResult = true;
        // A null URL is swallowed: returning true means the WebView loads nothing.
        if (url == null) {
            return bResult;
        }
        if (url.startsWith("kbcacsapp://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app can handle the scheme, the user sees an alert and the current page
                // stays.
                this.activity.displayAlertDialog(R.string.no_installed_app_message, null);
            }
        } else if (url.startsWith(String.format("http://payments.example/payment/cc3dsecure/redirect/%s/europe", this.activity.orderDetails))) {
            this.activity.setResult(ThreeDSecureWebViewActivity.RESULT_SIMPLE_PAY_CONFIRM);
            this.activity.finish();
        } else {
            // Other links are still checked against the result prefixes, then loaded here so they
            // stay in this WebView.
            handleRedirectUrl(url);
            this.activity.webView.loadUrl(url);
        }
        return true;
    }

    ThreeDSecureWebViewClient(ThreeDSecureWebViewActivity threeDSecureWebViewActivity) {
        this.activity = threeDSecureWebViewActivity;
    }
}
