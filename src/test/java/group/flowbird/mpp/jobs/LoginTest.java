package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.OnStreetMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: log in with a password, from the app's start to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logsInWithPasswordToTheMainScreen() throws Exception {
        Activity main = UserSteps.signedIn();

        assertEquals(OnStreetMainActivity.class, main.getClass());
        assertEquals(UserSteps.lastEmail,
                ((AbstractActivity) main).getRepository().getAccountRepository().getCurrentCustomer().getLogin());
    }
}
