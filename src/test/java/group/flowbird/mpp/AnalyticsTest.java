/*
 * Starts the app from the splash, picks France, then reads what Robolectric's ShadowLog captured
 * under the GAv4 and FA tags. The test passes only if each expected screen or event shows up as a
 * line holding all of its given parts.
 */
package group.flowbird.mpp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Screens and events reach Google Analytics and Firebase (the parameters file enables analytics). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Keeps only the message text of each log item under the tag, in the order it was logged.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * True when at least one line contains every given part; a line does not need to hold the
     * parts in that order.
     */
    private static boolean any(List<String> lines, String... parts) {
        return lines.stream().anyMatch(line -> {
            for (String part : parts) {
                if (!line.contains(part)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void theStartTracksItsScreensAndTheCountryChoice() throws Exception {
        // The activity pickCountry returns is used only to look up the expected string resources.
        Activity login = StartSteps.pickCountry(StartSteps.launchSplash(), "France");
        List<String> ga = logged("GAv4");
        List<String> fa = logged("FA");
        assertTrue(ga.toString(), any(ga, "hitType=screenview", "screenName=" + login.getString(R.string.stats_screen_splash)));
        // The label must match the favourite label string, a space, then FR.
        assertTrue(ga.toString(), any(ga, "hitType=event", "action=" + login.getString(R.string.stats_action_select),
                "label=" + login.getString(R.string.stats_label_favourite) + " FR"));
        assertTrue(ga.toString(), any(ga, "hitType=screenview", "screenName=" + login.getString(R.string.stats_screen_login_form)));
        assertTrue(fa.toString(), any(fa, "Setting current screen to " + login.getString(R.string.firebase_analytics_screen_splash)));
        assertTrue(fa.toString(), any(fa, "Logging event: " + login.getString(R.string.firebase_analytics_action_select_favorite_country), "FR"));
    }
}
