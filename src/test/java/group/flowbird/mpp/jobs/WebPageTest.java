/*
 * Robolectric tests of the app's web view activity. One test reaches the FAQ from the account
 * tab's More menu and plays the browser's part itself; the other launches the activity with a PDF
 * address. Since no real browser runs, the test calls the WebViewClient callbacks and fetches the
 * page over HTTP to check the loader spinner and the loaded address.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.SimpleWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job: a simple web page (here the FAQ of the More menu) shown in the app's web view screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void thePageLoadsInTheWebViewAndTheSpinnerGoesWhenItIsShown() throws Exception {
        Activity main = UserSteps.signedIn();
        AccountSteps.openAccountTab(main);
        AccountSteps.tapRow(main, "More");
        AccountSteps.tapRow(main, "FAQ");
        SimpleWebViewActivity page = (SimpleWebViewActivity) UserSteps.followTo(main, SimpleWebViewActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // The shadow records the last address handed to the web view, which must point at the
        // local test server's FAQ path.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://localhost:8443/faq/"));

        // the browser's part: the page is fetched from its server and drawn
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Page start must show the loader. The page is then fetched directly to check that the
        // server answers 200 with HTML, before page finish hides the loader.
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loader).getVisibility());
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
        client.onPageFinished(web, url);
        assertEquals(View.GONE, page.findViewById(R.id.loader).getVisibility());

        // a link on the page stays in the app's web view
        String link = "https://localhost:8443/faq/payment?country=FR";
        // Returning true means the client handles the link itself by loading it into the same web
        // view, as the last loaded address shows.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPdfDocumentIsShownThroughTheDocumentViewer() throws Exception {
        UserSteps.signedIn();
        // A PDF address passed in the extra is not loaded as is. It is wrapped in the document
        // viewer's address, with the original appended unencoded as its url parameter.
        SimpleWebViewActivity page = group.flowbird.mpp.Host.launch(SimpleWebViewActivity.class,
                new Intent().putExtra("com.parkeon-mpp.androidapp.urltoload", "https://localhost:8443/legal/terms.pdf"));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://localhost:8443/legal/terms.pdf", url);
    }
}
