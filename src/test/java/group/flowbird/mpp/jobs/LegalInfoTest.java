package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.LegalInfoActivity;
import group.flowbird.mpp.activities.SimpleWebViewActivity;
import group.flowbird.mpp.fragments.more.LegalInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: legal information: the country's legal links, as the server gives them, open in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class LegalInfoTest {

    @Test
    public void theCountrysLegalLinksOpenInTheWebView() throws Exception {
        Activity main = UserSteps.signedIn();
        AccountSteps.openAccountTab(main);
        AccountSteps.tapRow(main, "More");
        AccountSteps.tapRow(main, "Legal information");
        LegalInfoActivity legal = (LegalInfoActivity) UserSteps.followTo(main, LegalInfoActivity.class);
        AccountSteps.shown(legal, LegalInfoFragment.class);

        assertEquals("https://localhost:8443/legal/terms?country=FR", opened(legal, "Legal notice"));
        assertEquals("https://localhost:8443/legal/references?country=FR", opened(legal, "Terms and conditions"));
        assertEquals("https://localhost:8443/legal/privacy?country=FR", opened(legal, "Data privacy policy"));
    }

    /** Taps the row and opens the web page screen it asks for; returns the address its web view loads. */
    private static String opened(Activity legal, String row) throws Exception {
        AccountSteps.tapRow(legal, row);
        SimpleWebViewActivity page = (SimpleWebViewActivity) UserSteps.followTo(legal, SimpleWebViewActivity.class);
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
