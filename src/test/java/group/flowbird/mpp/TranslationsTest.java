package group.flowbird.mpp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import group.flowbird.mpp.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The translations the server offers are downloaded at the start and shown on the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class TranslationsTest {

    private static String title(SplashActivity splash) throws InterruptedException {
        Host.waitFor(() -> splash.findViewById(R.id.splash_countrySelect).getVisibility() == View.VISIBLE, 20000);
        return ((TextView) splash.findViewById(R.id.splash_screen_select_country_text)).getText().toString();
    }

    @Test
    public void theSplashShowsTheDownloadedText() throws Exception {
        assertEquals("Choisissez votre pays", title(StartSteps.launchSplash()));
        // a later start checks its stored translations with the server and keeps them
        assertEquals("Choisissez votre pays", title(StartSteps.launchSplash()));
    }
}
