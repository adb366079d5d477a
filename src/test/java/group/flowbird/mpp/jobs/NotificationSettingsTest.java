/*
 * Flips the push switch on the account's notification screen, then checks the new value on the
 * server, in the app's cached customer, and on the screen of a reloaded app; pushSwitch reaches
 * the switch from any main activity.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.fragments.account.AccountNotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ServerAccountData;

/**
 * Job: the notification settings of "My account". With this build's set-up (push set-up at
 * registration) the screen shows the push switch; each toggle is patched on the server at once.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Test
    public void thePushSwitchIsPatchedOnTheServerAndShownAfterAReload() throws Exception {
        Activity main = UserSteps.signedIn();
        String login = UserSteps.lastEmail;
        CompoundButton push = pushSwitch(main);
        boolean before = push.isChecked();
        // Compared as strings through parseBoolean, so a server field that was never set reads as
        // false; the switch must then start unchecked.
        assertEquals(String.valueOf(before), String.valueOf(Boolean.parseBoolean(ServerAccountData.mpp(login, "isReminderPush"))));

        push.performClick();
        // Waits for the server field to hold the flipped value as text, for example "true" when
        // the switch started unchecked.
        Host.waitFor(() -> String.valueOf(!before).equals(ServerAccountData.mpp(login, "isReminderPush")), 20000);
        AccountSteps.settle();
        // After the app settles, the customer cached in the account repository must carry the
        // flipped value too.
        assertEquals(!before, ((AbstractActivity) main).getRepository().getAccountRepository().getCurrentCustomer().isReminderPush());

        // The switch on the reloaded app must show the stored value.
        assertEquals(!before, pushSwitch(AccountSteps.reload()).isChecked());
    }

    private static CompoundButton pushSwitch(Activity main) throws Exception {
        AccountSteps.openAccountTab(main);
        AccountSteps.tapRow(main, "Notifications");
        View screen = AccountSteps.shown((FragmentActivity) main, AccountNotificationsFragment.class).requireView();
        return screen.findViewById(R.id.turnOnNotificationSwitch);
    }
}
