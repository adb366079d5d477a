/*
 * Opens each entry of the account menu from two places: the account tab of the main screen, and
 * the account screen reached from the drawer. Entries that show a fragment are checked by opens.
 * It taps the row, expects the fragment, then goes back and expects the menu list again, so the
 * next row can be tapped. Payment methods and Log out start activities instead, and these are
 * found with followTo.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AccountActivity;
import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.PaymentMethodsActivity;
import group.flowbird.mpp.fragments.account.AccountInformationEditFragment;
import group.flowbird.mpp.fragments.account.AccountNotificationsFragment;
import group.flowbird.mpp.fragments.account.AccountStaticListFragment;
import group.flowbird.mpp.fragments.offstreet.OffStreetMoreStaticListFragment;
import group.flowbird.mpp.fragments.vehicles.EditVehicleListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the account menu, in the "My account" tab and in the account screen of the drawer, opens each entry. */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {

    @Test
    public void eachEntryOfTheAccountTabOpensItsScreen() throws Exception {
        Activity main = UserSteps.signedIn();
        AccountSteps.openAccountTab(main);
        // The tab first shows the static list, and each call to opens starts and ends on it.
        AccountSteps.shown((FragmentActivity) main, AccountStaticListFragment.class);

        opens(main, "Personal information", AccountInformationEditFragment.class);
        opens(main, "Vehicles", EditVehicleListFragment.class);
        opens(main, "Notifications", AccountNotificationsFragment.class);
        opens(main, "More", OffStreetMoreStaticListFragment.class);

        AccountSteps.tapRow(main, "Payment methods");
        assertEquals(PaymentMethodsActivity.class, UserSteps.followTo(main, PaymentMethodsActivity.class).getClass());

        // Log out is tapped last, since it leads to the login screen.
        AccountSteps.tapRow(main, "Log out");
        UserSteps.followTo(main, LoginActivity.class);
    }

    @Test
    public void theDrawersAccountScreenOpensEachEntry() throws Exception {
        Activity main = UserSteps.signedIn();
        // The drawer's account screen is its own activity, so its rows are tapped and its starts
        // followed from it, not from main.
        AccountActivity account = AccountSteps.accountFromTheDrawer(main);
        AccountSteps.shown(account, AccountStaticListFragment.class);

        opens(account, "Personal information", AccountInformationEditFragment.class);
        opens(account, "Vehicles", EditVehicleListFragment.class);
        opens(account, "Notifications", AccountNotificationsFragment.class);
        opens(account, "More", OffStreetMoreStaticListFragment.class);
        AccountSteps.tapRow(account, "Payment methods");
        UserSteps.followTo(account, PaymentMethodsActivity.class);
    }

    /** Taps the row, checks its screen shows, and goes back to the menu. */
    private static void opens(Activity host, String row, Class<? extends androidx.fragment.app.Fragment> screen) throws Exception {
        AccountSteps.tapRow(host, row);
        assertNotNull(AccountSteps.shown((FragmentActivity) host, screen));
        // Back pops the entry's screen, and idle runs the pending main-looper work so the list is
        // on screen again before it is checked.
        host.onBackPressed();
        UserSteps.idle();
        AccountSteps.shown((FragmentActivity) host, AccountStaticListFragment.class);
    }
}
