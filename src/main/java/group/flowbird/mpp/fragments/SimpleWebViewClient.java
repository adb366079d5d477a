/*
 * WebView client for SimpleWebViewFragment that keeps every link inside the same WebView and shows
 * the fragment's progress bar while a page loads.
 */
package group.flowbird.mpp.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SimpleWebViewClient extends WebViewClient {
   final SimpleWebViewFragment fragment;

   /**
    * Hands SSL errors to the default WebViewClient handling.
    */
   public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      super.onReceivedSslError(view, handler, error);
   }

   /**
    * Each navigation is loaded in the fragment's WebView, and returning true stops the system from
    * handling the URL itself.
    */
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      this.fragment.webView.loadUrl(url);
      return true;
   }

   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      this.fragment.progressBar.setVisibility(View.VISIBLE);
   }

   /**
    * When a page finishes, it scrolls back to the top and hides the loader.
    */
   public void onPageFinished(WebView view, String url) {
      view.scrollTo(0, 0);
      this.fragment.progressBar.setVisibility(View.GONE);
   }

   SimpleWebViewClient(SimpleWebViewFragment fragment) {
      this.fragment = fragment;
   }
}
