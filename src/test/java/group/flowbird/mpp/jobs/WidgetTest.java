package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.widget.FlowbirdWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import backend.BackendServer;

/** Job: the home-screen widget: the current ticket from the server. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void showsTheCurrentTicketFromTheServer() throws Exception {
        String email = UserSteps.newEmail();
        BackendServer server = Host.start();
        server.addCustomer(email, UserSteps.PASSWORD);
        server.addVehicle(email, "WG123EF", "My car");
        server.addCard(email, "XXXXXXXXXXXX1111");
        server.addTicket(email, "69001", "WG123EF", 60);
        UserSteps.logIn(UserSteps.startToLogin("France"), email, UserSteps.PASSWORD);

        // the user puts the widget on the home screen: the launcher's update broadcast reaches its provider
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // the provider also redraws widget 0 on each update broadcast (its id extra's default): Android ignores
        // an unknown id there, Robolectric's widget manager fails on it, so the placed widget takes id 0
        org.robolectric.util.ReflectionHelpers.setStaticField(ShadowAppWidgetManager.class, "nextWidgetId", 0);
        int id = widgets.createWidget(FlowbirdWidget.class, R.layout.widget);
        FlowbirdWidget provider = (FlowbirdWidget) widgets.getAppWidgetProviderFor(id);
        Host.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty(), 20000);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        provider.onReceive(app, sent.get(sent.size() - 1));
        UserSteps.idle();
        View view = widgets.getViewFor(id);
        // the server's ticket: its plate and its zone
        assertEquals(" (WG123EF)", ((TextView) view.findViewById(R.id.carPlate)).getText().toString());
        assertEquals("Lyon,\nTerreaux", ((TextView) view.findViewById(R.id.posPlate)).getText().toString());
    }
}
