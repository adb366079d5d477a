/*
 * Tests how incoming push messages are handled under each push system the server can choose:
 * Batch, or the app's own system. Before each test, the preferences holder is rebuilt for the test
 * application. Each test then sets the server's choice and starts the app, by logging in or by
 * opening the login screen. It then checks the stored choice, and hands a message straight to
 * PushListenerService the way the push library would. The helpers read the stored choice from the
 * app's private preferences and look through the notification manager for a notification with a
 * given text.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.batch.android.Batch;
import com.batch.android.BatchMessage;
import com.google.firebase.iid.FirebaseInstanceId;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.TicketSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.ParkingActivity;
import group.flowbird.mpp.activities.SplashActivity;
import group.flowbird.mpp.activities.fine.FinePaymentActivity;
import group.flowbird.mpp.amazonSNS.PushListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job: push messages: the push system the server picks, the device's token, a message shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Each test is a new start of the app's process: its preferences holder is made anew for this application. */
    @org.junit.Before
    public void newProcess() {
        // Clearing the static instance before initializing it means no holder survives from an
        // earlier test in the same process.
        org.robolectric.util.ReflectionHelpers.setStaticField(group.flowbird.mpp.translation.SharedPreferencesManager.class, "instance", null);
        group.flowbird.mpp.translation.SharedPreferencesManager.initializeInstance(app);
    }

    private static String pushSystem(Context app) {
        // Gives null until the app has stored a push system, so the waits below keep polling until
        // the server's choice has been saved.
        return app.getSharedPreferences("com.parkeon-mpp.androidapp.preferences", Context.MODE_PRIVATE).getString("pref_push_system", null);
    }

    /** A push message reaches the app's listener, as the push library hands it over. */
    private static void receive(String title, String message) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("default", message);
        // Robolectric builds and creates a fresh service for each call, and the bundle carries the
        // title under "title" and the body under "default".
        Robolectric.buildService(PushListenerService.class).create().get().onMessageReceived("sender", data);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification on show with this text, or null. */
    private Notification shown(String text) {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            // String.valueOf turns a missing content text into the string "null", so a
            // notification without text never matches and never throws.
            if (text.equals(String.valueOf(shadowOf(n).getContentText()))) return n;
        }
        return null;
    }

    @Test
    public void withBatchTheLoginSendsTheDeviceTokenAndBatchShowsTheMessages() throws Exception {
        TicketSteps.server().setPushService("BATCH");
        String email = TicketSteps.customer();
        TicketSteps.logIn(email);
        assertEquals("BATCH", pushSystem(app));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The token upload happens after login, so this polls the server for up to 20000 ms.
        // Element 0 of the result is the token and element 1 is the platform.
        Host.waitFor(() -> TicketSteps.server().pushToken(email) != null, 20000);
        assertEquals(token, TicketSteps.server().pushToken(email)[0]);
        assertEquals("android", TicketSteps.server().pushToken(email)[1]);

        receive("Parking", "Your ticket ends in 10 minutes");
        // Under Batch the app's own listener must not post the message, so no notification with
        // this text may exist.
        assertEquals(null, shown("Your ticket ends in 10 minutes"));
    }

    @Test
    public void withTheAppsOwnSystemAMessageIsANotificationThatOpensTheApp() throws Exception {
        TicketSteps.server().setPushService("PARKEON");
        UserSteps.startToLogin("France");
        // The push system is stored while the login screen starts, so no login is needed here.
        Host.waitFor(() -> "PARKEON".equals(pushSystem(app)), 20000);

        receive("Parking", "Your ticket ends in 10 minutes");
        Notification shown = shown("Your ticket ends in 10 minutes");
        assertTrue("not shown", shown != null);
        assertEquals("Parking", shadowOf(shown).getContentTitle().toString());
        assertEquals("Your ticket ends in 10 minutes", shadowOf(shown).getContentText().toString());

        // the user taps it: the app opens on its start screen
        shown.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may have been started before it, so this skips entries until it reaches
        // SplashActivity. It ends with null if the queue runs out.
        while (opened != null && !opened.getComponent().getClassName().equals(SplashActivity.class.getName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("the app is not opened", opened != null);
        Activity start = Host.launch(SplashActivity.class, opened);
        assertTrue(start.findViewById(group.flowbird.mpp.R.id.splash_button) != null);
    }

    @Test
    public void withBatchAnInAppMessageLeftPendingIsShownWhenTheParkingScreenOpens() throws Exception {
        TicketSteps.server().setPushService("BATCH");
        Activity main = TicketSteps.logIn(TicketSteps.customer());
        // Batch's part: its push leaves an in-app message pending for the app
        BatchMessage message = ReflectionHelpers.callConstructor(BatchMessage.class);
        ReflectionHelpers.setStaticField(Batch.Messaging.class, "pendingMessage", message);

        // the user opens the parking screen from the drawer (More, Pay a fine, then the drawer's Parking)
        AccountSteps.openAccountTab(main);
        AccountSteps.tapRow(main, "More");
        AccountSteps.tapRow(main, "Pay a fine");
        Activity fines = UserSteps.followTo(main, FinePaymentActivity.class);
        fines.findViewById(group.flowbird.mpp.R.id.drawer_parking).performClick();
        UserSteps.followTo(fines, ParkingActivity.class);
        // Identity is compared, not equality: the very object that was pending must have become
        // the shown message.
        assertTrue("not shown", message == ReflectionHelpers.getStaticField(Batch.Messaging.class, "shownMessage"));
    }
}
