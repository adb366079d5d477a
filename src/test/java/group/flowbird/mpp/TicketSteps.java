package group.flowbird.mpp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import backend.BackendServer;

/**
 * The shared steps of the ticket jobs: a customer with a vehicle, a card and paid tickets set up on
 * the server, signed in through the login screen; finding the app's fragments and rows on screen.
 */
public final class TicketSteps {

    public static final String PLATE = "AB123CD";

    private TicketSteps() {
    }

    /** The back-end replacement, running. */
    public static BackendServer server() {
        return BackendServer.start(BackendServer.DEFAULT_PORT);
    }

    /** A new customer (e-mail login, {@link UserSteps#PASSWORD}) with the vehicle {@link #PLATE} and a card. */
    public static String customer() {
        String email = UserSteps.newEmail();
        server().addCustomer(email, UserSteps.PASSWORD);
        server().addVehicle(email, PLATE, "Work");
        server().addCard(email, "XXXXXXXXXXXX1111");
        return email;
    }

    /** The app from its start, logged in with the login form: the main screen. */
    public static Activity logIn(String email) throws Exception {
        return UserSteps.logIn(UserSteps.startToLogin("France"), email, UserSteps.PASSWORD);
    }

    /** The first fragment of the type shown in the activity, child fragments included (waits for it). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        Host.waitFor(() -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null, 20000);
        return type.cast(found[0]);
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
                return f;
            }
            if (f.isAdded()) {
                Fragment child = find(f.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The view with the id inside the fragment's view, laid out. */
    public static View view(Activity activity, Fragment fragment, int id) {
        UserSteps.layout(activity);
        View v = fragment.requireView().findViewById(id);
        assertNotNull("no view " + id, v);
        return v;
    }

    /**
     * The summary's buy button: while part of the summary is below, the first tap scrolls down to
     * it (the button then buys), so a user taps again.
     */
    public static void pressBuy(group.flowbird.mpp.fragments.AbstractSummaryFragment summary) {
        View button = summary.requireView().findViewById(R.id.buyTicketButton);
        button.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // the device's drawing passes (Robolectric draws no frames): the smooth scroll runs and is reported
        android.widget.ScrollView scroll = summary.getScrollView();
        scroll.computeScroll();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        button.performClick();
    }

    /** As Android does when the app starts an activity over this one: it pauses. */
    public static void coveredBy(Activity below) {
        new android.app.Instrumentation().callActivityOnPause(below);
    }

    /** As Android does when the activity on top finishes: its result goes back and the one below resumes. */
    public static void backFrom(Activity top, Activity below) {
        UserSteps.returnResult(below, top);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, below, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "backFrom"));
        UserSteps.idle();
    }

    /** The first list view in a view tree. */
    public static android.widget.ListView listView(View root) {
        if (root instanceof android.widget.ListView) {
            return (android.widget.ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView found = listView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
