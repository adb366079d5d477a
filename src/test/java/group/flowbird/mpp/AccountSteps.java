package group.flowbird.mpp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.activities.AccountActivity;
import group.flowbird.mpp.activities.LegalInfoActivity;
import group.flowbird.mpp.activities.LoginActivity;

/**
 * The account jobs' shared steps: the signed-in user opens "My account" and taps rows of the app's
 * lists; a reload is a fresh start of the app, which logs the remembered user in again.
 */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Taps the "My account" tab of the main screen. */
    public static void openAccountTab(Activity main) throws Exception {
        // the main screen first asks for the ongoing sessions, then opens its first tab: tap after that
        Host.waitFor(() -> !((FragmentActivity) main).getSupportFragmentManager().getFragments().isEmpty(), 20000);
        settle();
        UserSteps.layout(main);
        UserSteps.click(main, "My account");
        UserSteps.idle();
        UserSteps.layout(main);
    }

    /** Signs out by hand: the account tab's disconnect row. */
    public static void logOut(group.flowbird.mpp.activities.AbstractActivity main) throws Exception {
        openAccountTab(main);
        tapRow(main, main.getTranslatedString(R.string.general_disconnect));
    }

    /** Opens "My account" > "Personal information"; returns the form's view. */
    public static View openInformation(Activity main) throws Exception {
        openAccountTab(main);
        tapRow(main, "Personal information");
        return shown((FragmentActivity) main,
                group.flowbird.mpp.fragments.account.AccountInformationEditFragment.class).requireView();
    }

    /** The account screen the drawer opens, from the legal information screen (which has the drawer). */
    public static AccountActivity accountFromTheDrawer(Activity main) throws Exception {
        openAccountTab(main);
        tapRow(main, "More");
        tapRow(main, "Legal information");
        Activity legal = UserSteps.followTo(main, LegalInfoActivity.class);
        legal.findViewById(R.id.drawer_account).performClick();
        return (AccountActivity) UserSteps.followTo(legal, AccountActivity.class);
    }

    /** Taps the list row (of a ListView or a RecyclerView) showing the text, as a finger on it. */
    public static void tapRow(Activity activity, String text) throws Exception {
        UserSteps.layout(activity);
        try {
            Host.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null, 10000);
        } catch (AssertionError e) {
            throw new AssertionError("no row \"" + text + "\" on " + activity + ":\n" + Host.screenText(activity), e);
        }
        View v = find(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView) && !v.hasOnClickListeners()) {
            assertTrue("\"" + text + "\" is in no list row", v.getParent() instanceof View);
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            assertTrue(list.performItemClick(v, position, list.getItemIdAtPosition(position)));
        } else {
            assertTrue(v.performClick());
        }
        UserSteps.idle();
        UserSteps.layout(activity);
    }

    /** Long-presses the list row showing the text. */
    public static void longPressRow(Activity activity, String text) {
        UserSteps.layout(activity);
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows \"" + text + "\"", v);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        assertNotNull(l);
        l.onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
        UserSteps.idle();
    }

    /** The shown text view (not a typed field) with this text, or null. */
    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment of the type the activity shows on top (its latest one), once it is there. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        Host.waitFor(() -> top(activity, type) != null, 10000);
        T f = top(activity, type);
        UserSteps.layout(activity);
        return f;
    }

    private static <T extends Fragment> T top(FragmentActivity activity, Class<T> type) {
        return top(activity.getSupportFragmentManager(), type);
    }

    /** The latest fragment of the type with a view, in the manager or in its fragments' own (child) managers. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T top(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        T found = null;
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                found = (T) f;
            }
            T child = f.isAdded() ? top(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                found = child;
            }
        }
        return found;
    }

    /** A fresh start of the app: the remembered user is logged in again; returns the main screen. */
    public static Activity reload() throws Exception {
        LoginActivity login = UserSteps.startToLogin("France");
        Host.waitFor(() -> UserSteps.next(login) != null, 20000);
        return Host.follow(login);
    }

    /** Waits until the request the screen sent is answered (its progress dialog is gone). */
    public static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            UserSteps.idle();
        }
    }
}
