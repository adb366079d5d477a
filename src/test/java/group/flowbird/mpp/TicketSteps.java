package group.flowbird.mpp;

import static org.junit.Assert.assertEquals;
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

    /**
     * The download service's part (Robolectric's DownloadManager only records the request): fetches the
     * request's URL with its headers into its destination, then broadcasts the completion to the app.
     * Returns the file's text (the latest request's).
     */
    public static String download(android.app.DownloadManager dm) throws Exception {
        long id = -1;
        try (android.database.Cursor c = dm.query(new android.app.DownloadManager.Query())) {
            while (c.moveToNext()) {
                id = c.getLong(c.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_ID)); // the latest request
            }
        }
        android.app.DownloadManager.Request request = org.robolectric.Shadows.shadowOf(dm).getRequest(id);
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest shadow = org.robolectric.shadow.api.Shadow.extract(request);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(shadow.getUri().toString()).openConnection();
        for (android.util.Pair<String, String> h : shadow.getRequestHeaders()) {
            c.setRequestProperty(h.first, h.second);
        }
        assertEquals(200, c.getResponseCode());
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = c.getInputStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                bytes.write(b, 0, n);
            }
        }
        byte[] body = bytes.toByteArray();
        java.io.File file = new java.io.File(shadow.getDestination().getPath());
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), body);
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.sendBroadcast(new android.content.Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        UserSteps.idle();
        return new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** From the main screen: the first ongoing ticket's details button. */
    public static group.flowbird.mpp.activities.TicketDetailsActivity openDetails(Activity main) throws Exception {
        group.flowbird.mpp.fragments.offstreet.my_sessions.OffStreetOngoingFragment ongoing = TicketSteps.fragment((androidx.fragment.app.FragmentActivity) main, group.flowbird.mpp.fragments.offstreet.my_sessions.OffStreetOngoingFragment.class);
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view(main, ongoing, R.id.parkingsRecyclerView);
        Host.waitFor(() -> {
            UserSteps.layout(main);
            return list.getChildCount() > 1;
        }, 20000);
        list.getChildAt(0).findViewById(R.id.detailsView).performClick();
        Host.waitFor(() -> UserSteps.next(main) != null, 20000);
        group.flowbird.mpp.activities.TicketDetailsActivity details = (group.flowbird.mpp.activities.TicketDetailsActivity) UserSteps.followTo(main, group.flowbird.mpp.activities.TicketDetailsActivity.class);
        fragment(details, group.flowbird.mpp.fragments.history.TicketDetailsFragment.class);
        return details;
    }
}
