package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import group.flowbird.mpp.BuildConfig;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.TicketSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.OnStreetMainActivity;
import group.flowbird.mpp.fragments.offstreet.my_sessions.OffStreetOngoingFragment;
import group.flowbird.mpp.widget.FlowbirdWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import backend.BackendServer;
import io.reactivex.schedulers.Schedulers;

/** Job: the home-screen widget: the current ticket from the server, its alarms, its buttons. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private FlowbirdWidget provider;
    private int id;

    /**
     * Each test is a fresh install in a fresh process: the widget's process-wide state (its cache, stored tickets,
     * last check and the credentials its manager keeps) would otherwise still hold the last test's user and tickets.
     */
    @Before
    public void freshProcess() {
        FlowbirdWidget.Companion.setLastCheck(0);
        FlowbirdWidget.Companion.setOnRequest(false);
        org.robolectric.util.ReflectionHelpers.setStaticField(FlowbirdWidget.WidgetDataManager.class, "credentials", null);
        FlowbirdWidget.Companion.resetWidgets(app);
        UserSteps.idle();
        shadowOf(app).clearBroadcastIntents();
    }

    /** The process ends: the last test's minute timers and requests stop with its RxJava schedulers. */
    @After
    public void endProcess() {
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** The user puts the widget on the home screen: the launcher's update broadcast reaches its provider. */
    private View placeWidget() throws Exception {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        id = widgets.createWidget(FlowbirdWidget.class, R.layout.widget);
        provider = (FlowbirdWidget) widgets.getAppWidgetProviderFor(id);
        deliverUpdate();
        return widgets.getViewFor(id);
    }

    /** Android hands the app's widget update broadcast to the provider (manifest receivers are not run here). */
    private void deliverUpdate() throws Exception {
        Host.waitFor(() -> lastBroadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE) != null, 20000);
        Intent update = lastBroadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        shadowOf(app).clearBroadcastIntents();
        provider.onReceive(app, update);
        UserSteps.idle();
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    private static int visibility(View widget, int viewId) {
        return widget.findViewById(viewId).getVisibility();
    }

    @Test
    public void showsTheCurrentTicketFromTheServer() throws Exception {
        String email = UserSteps.newEmail();
        BackendServer server = Host.start();
        server.addCustomer(email, UserSteps.PASSWORD);
        server.addVehicle(email, "WG123EF", "My car");
        server.addCard(email, "XXXXXXXXXXXX1111");
        server.addTicket(email, "69001", "WG123EF", 60);
        UserSteps.logIn(UserSteps.startToLogin("France"), email, UserSteps.PASSWORD);

        View view = placeWidget();
        // the server's ticket: its plate and its zone
        assertEquals(" (WG123EF)", ((TextView) view.findViewById(R.id.carPlate)).getText().toString());
        assertEquals("Lyon,\nTerreaux", ((TextView) view.findViewById(R.id.posPlate)).getText().toString());
    }

    @Test
    public void redrawsOnItsAlarmAndAsksTheServerOnceAMinuteHasPassed() throws Exception {
        String email = TicketSteps.customer();
        TicketSteps.server().addTicket(email, "69001", TicketSteps.PLATE, 60);
        TicketSteps.logIn(email);
        View view = placeWidget();
        assertEquals(View.GONE, visibility(view, R.id.imgBtnArrForward));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("local update in " + delay, delay > BuildConfig.WIDGET_LOCAL_UPDATE_DELAY - 5000 && delay <= BuildConfig.WIDGET_LOCAL_UPDATE_DELAY);
        Intent tick = shadowOf(alarm.operation).getSavedIntent();

        // a ticket bought elsewhere: the local update redraws from what the widget holds
        TicketSteps.server().addTicket(email, "75001", "XY987ZT", 30);
        provider.onReceive(app, tick);
        UserSteps.idle();
        assertEquals(View.GONE, visibility(view, R.id.imgBtnArrForward));
        assertEquals(View.GONE, visibility(view, R.id.imgBtnArrBackward));

        // a minute on, the same alarm asks the server: two tickets, one arrow to the other
        FlowbirdWidget.Companion.setLastCheck(FlowbirdWidget.Companion.getLastCheck() - BuildConfig.WIDGET_REMOTE_UPDATE_DELAY);
        provider.onReceive(app, tick);
        deliverUpdate();
        View now = widgets.getViewFor(id);
        assertTrue(visibility(now, R.id.imgBtnArrForward) == View.VISIBLE || visibility(now, R.id.imgBtnArrBackward) == View.VISIBLE);

        // the alarm of a widget since removed from the home screen is put off by the same delay
        provider.onReceive(app, new Intent(tick).putExtra(FlowbirdWidget.ARG_WIDGET_ID, id + 1));
        ShadowAlarmManager.ScheduledAlarm later = alarms.getNextScheduledAlarm();
        assertTrue(later.getTriggerAtMs() > System.currentTimeMillis());
    }

    /**
     * Presses a widget button: the login screen it opens signs the remembered user in by itself (a second, typed
     * login would open the main screen twice). The main screen the app goes to.
     */
    private Activity pressAndLogIn(View widget, int button) throws Exception {
        widget.findViewById(button).performClick();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null
                && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
        }
        assertTrue("no login screen", next != null);
        LoginActivity login = Host.launch(LoginActivity.class, next);
        Host.waitFor(login::isFinishing, 20000);
        return UserSteps.followTo(login, OnStreetMainActivity.class);
    }

    @Test
    public void extendAndGoButtonsOpenTheSessionsThroughTheLogin() throws Exception {
        String email = TicketSteps.customer();
        TicketSteps.server().addTicket(email, "69001", TicketSteps.PLATE, 60);
        TicketSteps.logIn(email);
        View view = placeWidget();

        assertEquals(View.VISIBLE, visibility(view, R.id.extendButton));
        Activity main = pressAndLogIn(view, R.id.extendButton);
        assertEquals("69001", main.getIntent().getStringExtra(FlowbirdWidget.EXTEND_BUTTON_CLICK_FROM_WIDGET));
        TicketSteps.fragment((androidx.fragment.app.FragmentActivity) main, OffStreetOngoingFragment.class);
        Host.waitFor(() -> Host.screenText(main).contains("Terreaux (69001)"), 20000);

        assertEquals(View.VISIBLE, visibility(view, R.id.btn_goToCar));
        Activity again = pressAndLogIn(view, R.id.btn_goToCar);
        assertEquals("69001", again.getIntent().getStringExtra(FlowbirdWidget.GO_BUTTON_CLICK_FROM_WIDGET));
        TicketSteps.fragment((androidx.fragment.app.FragmentActivity) again, OffStreetOngoingFragment.class);
        Host.waitFor(() -> Host.screenText(again).contains("Terreaux (69001)"), 20000);
    }
}
