/*
 * Drives the splash screen against the back-end replacement, setting the server's version pair
 * before a launch and checking the dialog, the started intents and the screen that follows. A
 * minimum above the app's gives a must-update dialog whose negative button opens the update link
 * and finishes the splash. A latest above it only offers the update and lets the country choice
 * appear. A first start goes through the country picker to login, which then asks for the
 * tutorial; a later start goes straight to login.
 */
package group.flowbird.mpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.SplashActivity;
import group.flowbird.mpp.activities.TutorialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The splash's version check and routing: forced and optional updates, first and later starts. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    @After
    public void serverVersionBack() {
        // Puts the version pair back after each test so that an update forced or offered in one
        // test does not reach the next splash launch.
        BackendServer.current().setVersion("2.0.0", "2.4.3");
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        // The latest dialog must also be showing, since an older, dismissed one is still returned;
        // the wait fails after 20 s.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aServerMinimumAboveTheAppForcesTheUpdate() throws Exception {
        Host.start().setVersion("2.5.0", "2.5.0");
        SplashActivity splash = StartSteps.launchSplash();
        AlertDialog dialog = awaitDialog();
        assertEquals(splash.getTranslatedString(R.string.general_must_update_message_text), message(dialog));
        // The negative button leads to the update here; idling the main looper runs the click's
        // posted work, so the started intent is there to read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://localhost:8443/app/update", store.getDataString());
        assertTrue(splash.isFinishing());
        assertTrue(splash.findViewById(R.id.splash_countrySelect).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aLatestVersionAboveTheAppOffersTheUpdateAndGoesOn() throws Exception {
        Host.start().setVersion("2.0.0", "2.5.0");
        SplashActivity splash = StartSteps.launchSplash();
        AlertDialog dialog = awaitDialog();
        assertEquals(splash.getTranslatedString(R.string.general_should_update_message_text), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining the optional update lets the splash go on to its country choice instead of
        // finishing.
        Host.waitFor(() -> splash.findViewById(R.id.splash_countrySelect).getVisibility() == View.VISIBLE, 5000);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aFirstStartShowsTheTutorialAndALaterStartGoesStraightToLogin() throws Exception {
        Activity login = StartSteps.pickCountry(StartSteps.launchSplash(), "France");
        assertTrue(login instanceof LoginActivity);
        // On a first start, login asks for the tutorial right after it opens.
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);
        assertEquals(TutorialActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // the country is kept: the next start routes on without asking, and without the tutorial
        SplashActivity splash = StartSteps.launchSplash();
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000);
        Activity again = Host.follow(splash);
        assertTrue(again instanceof LoginActivity);
        // A short pause and one more wait call with an always-true condition let a late start
        // request arrive before the test checks that none was made.
        Thread.sleep(200);
        Host.waitFor(() -> true, 0);
        assertEquals(null, shadowOf(again).peekNextStartedActivity());
    }
}
