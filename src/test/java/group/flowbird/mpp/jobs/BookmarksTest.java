/*
 * Drives the bookmarks job through the app under Robolectric against a local backend, checking
 * each step on screen and in the server's records. The first test seeds a bookmark on the server,
 * finds it in the bookmarks tab, and taps it to make an order and open the summary; it then
 * renames and deletes the bookmark through the row's menu. The second test pays a session in Lyon
 * and saves it from the payment confirmation. Both tests reach a laid-out list through
 * waitForRows.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.MapSteps;
import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.SummaryParkingActivity;
import group.flowbird.mpp.fragments.bookmarks.BookmarkEditFragment;
import group.flowbird.mpp.fragments.offstreet.OffStreetBookmarkListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import backend.BackendServer;

/**
 * Job: bookmarks. The bookmarks tab lists the customer's bookmark; tapping it makes an order of it on
 * the server and opens the summary; it is renamed, then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * The plate is given both to the account's vehicle and to the seeded bookmark, so the two
     * match.
     */
    private static final String PLATE = "BK123MK";

    @Test
    public void listOrderEditAndDeleteABookmark() throws Exception {
        BackendServer server = Host.start();
        Activity main = UserSteps.signedIn();
        String login = UserSteps.lastEmail;
        server.addVehicle(login, PLATE, "Clio");
        server.addCard(login, "XXXXXXXXXXXX1111");
        // a bookmark saved from the confirmation of an earlier session
        server.addBookmark(login, "75001", PLATE, "PT1H");

        // list: the bookmarks tab of the main screen
        FinesTest.tab(main, R.id.bookmarks);
        RecyclerView list = waitForRows((FragmentActivity) main, OffStreetBookmarkListFragment.class, R.id.bookmarksRecycleView);
        // The list text doubles as the failure message; the bookmark seeded with 75001 is expected
        // to read as Louvre (Paris).
        assertTrue(Host.viewText(list), Host.viewText(list).contains("Louvre (Paris)"));

        // start a session from it: the server makes the order, the summary opens
        int before = server.orders(login).size();
        // Row 0 is the seeded bookmark, the only one on the account.
        list.getChildAt(0).performClick();
        // Waits, with 20000 as the limit, until UserSteps.next finds an activity started from the
        // main screen.
        Host.waitFor(() -> UserSteps.next(main) != null, 20000);
        List<String[]> orders = server.orders(login);
        // The tap must add exactly one order, and its second field must read "created".
        assertEquals(before + 1, orders.size());
        assertEquals("created", orders.get(orders.size() - 1)[1]);
        Intent summary = UserSteps.next(main);
        assertEquals(SummaryParkingActivity.class.getName(), summary.getComponent().getClassName());
        // The summary receives the bookmark itself under the _arg_bookmark extra.
        assertNotNull(summary.getParcelableExtra("_arg_bookmark"));
        // Takes the summary's intent off Robolectric's queue of started activities, so later steps
        // do not see it as new.
        shadowOf(main).getNextStartedActivity();

        // edit: rename it
        menu(list, R.id.menu_edit);
        BookmarkEditFragment edit = UserSteps.fragment((FragmentActivity) main, BookmarkEditFragment.class);
        UserSteps.type(edit.requireView(), R.id.bookmarkEdit, "Work");
        edit.requireView().findViewById(R.id.saveButton).performClick();
        // The second field of the server's bookmark row is its name; the save is done once it
        // reads Work.
        Host.waitFor(() -> "Work".equals(server.bookmarks(login).get(0)[1]), 20000);

        // delete it, after the confirmation
        RecyclerView relisted = waitForRows((FragmentActivity) main, OffStreetBookmarkListFragment.class, R.id.bookmarksRecycleView);
        menu(relisted, R.id.menu_delete);
        // The bookmark is deleted only after the positive button of the confirmation dialog is
        // tapped.
        UserSteps.popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> server.bookmarks(login).isEmpty(), 20000);
    }

    @Test
    public void aPaidSessionIsSavedAsABookmarkFromItsConfirmation() throws Exception {
        Activity main = ParkingSteps.driverAt("GH789JK", 45.7672, 4.8340);
        String login = UserSteps.lastEmail;
        Activity summary = ParkingSteps.summaryOfAnHourInLyon(main, "GH789JK");
        // Waits for the card to show on the summary before buying.
        MapSteps.waitForText(summary, "VISA 1111");
        ParkingSteps.buy(summary);

        // the confirmation offers to keep the session as a bookmark
        android.app.Dialog confirmation = ParkingSteps.waitForDialog("Payment confirmed");
        View add = confirmation.findViewById(R.id.add_bookmark_button);
        assertTrue(add.isShown());
        add.performClick();
        Host.waitFor(() -> server().bookmarks(login).size() == 1, 20000);
        // The bookmark's fourth field must equal the first field of the paid session's order,
        // tying the bookmark to that session.
        assertEquals(server().orders(login).get(0)[0], server().bookmarks(login).get(0)[3]);
        // After the save the add button turns disabled.
        Host.waitFor(() -> !add.isEnabled(), 20000);

        // it is listed in the bookmarks tab
        confirmation.findViewById(R.id.summary_feedback_button).performClick();
        // Runs the work posted by the feedback button's tap before the tab is switched.
        UserSteps.idle();
        FinesTest.tab(main, R.id.bookmarks);
        RecyclerView list = waitForRows((FragmentActivity) main, OffStreetBookmarkListFragment.class, R.id.bookmarksRecycleView);
        assertTrue(Host.viewText(list), Host.viewText(list).contains("Terreaux"));
    }

    /**
     * The second test keeps no server reference of its own, so it reads the running one here on
     * each use.
     */
    private static BackendServer server() {
        return BackendServer.current();
    }

    /** Opens the row's "more" menu and picks an item. */
    private static void menu(RecyclerView list, int itemId) {
        // Always acts on row 0: the more button shows the popup, and the item is picked through
        // the shadow's click listener instead of a rendered menu.
        list.getChildAt(0).findViewById(R.id.moreImageView).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        // Runs the work the pick posted, so the next step sees its result.
        UserSteps.idle();
    }

    /** Waits until the fragment of the type shows rows in its list, laid out. */
    static RecyclerView waitForRows(FragmentActivity activity, Class<? extends Fragment> type, int listId) throws Exception {
        // Each poll walks the shown fragments and counts the list only once it is on screen with
        // at least one child view.
        Host.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    // Lays the activity out before reading children, as a RecyclerView adds its
                    // row views only on layout.
                    UserSteps.layout(activity);
                    RecyclerView r = f.getView().findViewById(listId);
                    if (r != null && r.isShown() && r.getChildCount() > 0) return true;
                }
            }
            return false;
        }, 20000);
        // Once the wait succeeds, the list is fetched again through UserSteps.fragment instead of
        // being returned from the poll.
        return UserSteps.fragment(activity, type).requireView().findViewById(listId);
    }
}
