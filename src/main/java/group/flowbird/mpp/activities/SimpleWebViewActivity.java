/*
 * Authenticated screen that shows, inside a WebView, a URL passed in the launch intent. A
 * SimpleWebViewClient toggles the loader and keeps navigation in the view.
 */
package group.flowbird.mpp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import group.flowbird.mpp.R;
import group.flowbird.mpp.utils.ParkeonUtils;

public class SimpleWebViewActivity extends AuthenticatedActivity {
    /**
     * Package-private so SimpleWebViewClient can show and hide the loader and load the links the
     * user follows.
     */
    ProgressBar progressBar;
    WebView webView;
    private WebViewClient webViewClient;

    /**
     * Callback in case user is logged in
     */
    @Override
    public void onAuthSuccess() {
        /* Empty method */
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_webview);
        // Replaces this thread's StrictMode policy with one that permits everything, so no
        // StrictMode check applies on the main thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        //get webview
        progressBar = (ProgressBar) findViewById(R.id.loader);
        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);

        ParkeonUtils.setupWebView(this.webView);

        //set webview listener
        webViewClient = new SimpleWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        //get url
        String urlParam = getIntent().getStringExtra("com.parkeon-mpp.androidapp.urltoload");
        // A URL ending in ".pdf" is passed as the url parameter of a hosted document viewer
        // address so the page can display it; other URLs load unchanged. The check is
        // case-sensitive, so ".PDF" is not wrapped.
        String urlToLoad = urlParam.endsWith(".pdf") ? "http://docs.google.com/gview?embedded=true&url=" + urlParam : urlParam;

        //load url in webview
        webView.loadUrl(urlToLoad);

        //set drawer
        selectDrawerItem(R.id.drawer_account);
        //set the actionbar title
        setABTitle(R.string.general_app_name);
    }
}
