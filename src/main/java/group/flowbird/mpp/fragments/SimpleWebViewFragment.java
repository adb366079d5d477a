/*
 * Fragment that shows one URL in a WebView with a loading indicator. The URL is read from its
 * arguments, and SimpleWebViewClient drives the progress bar through the package-private webView
 * and progressBar fields.
 */
package group.flowbird.mpp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import group.flowbird.mpp.R;
import group.flowbird.mpp.listeners.ScreenManager;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.views.ManagedAbstractFragment;

public class SimpleWebViewFragment extends ManagedAbstractFragment<ScreenManager> {
   protected void initFragmentBackground() {
      if (this.getView() != null) {
         this.getView().setBackgroundColor(this.getUiParams().getMainBGColor());
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      // Inflated with a null parent, so the layout's root is not attached to any container.
      View view = inflater.inflate(R.layout.simple_webview, (ViewGroup)null);
      this.progressBar = (ProgressBar)view.findViewById(R.id.loader);
      this.webView = (WebView)view.findViewById(R.id.webView);
      // A color of 0 makes the WebView background transparent.
      this.webView.setBackgroundColor(0);
      ParkeonUtils.setupWebView(this.webView);
      // The client is set before loadUrl so that the first page also shows and hides the loader.
      this.webViewClient = new SimpleWebViewClient(this);
      this.webView.setWebViewClient(this.webViewClient);
      Bundle arguments = this.getArguments();
      // The arguments must be set and carry the URL key; getArguments() returns null otherwise,
      // and this line would throw.
      this.webView.loadUrl(arguments.getString("com.parkeon-mpp.androidapp.urltoload"));
      return view;
   }

   private WebViewClient webViewClient;
   /**
    * Package-private so that SimpleWebViewClient can toggle it and reload through webView.
    */
   ProgressBar progressBar;
   WebView webView;
}
