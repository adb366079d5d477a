/*
 * Signs up a private customer through the shared steps, then checks the stored account and that
 * the welcome screen offers to add a card.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.ThankYouPrivateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ServerAccounts;

/** Job: register a private customer, from the app's start to the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPrivateTest {

    @Test
    public void signsUpAndLandsOnTheWelcomeScreen() throws Exception {
        String email = UserSteps.newEmail();
        String phone = UserSteps.newPhone();
        ThankYouPrivateActivity welcome = UserSteps.signUp(UserSteps.startToLogin("France"), email, phone, UserSteps.PASSWORD);

        // "FR" comes from choosing France on the way to the login screen.
        assertEquals("FR", ServerAccounts.person(email, "favouriteCountry"));
        assertEquals("personal", ServerAccounts.category(email));
        // The stored password carries the {SSHA256} scheme prefix rather than the password as
        // typed.
        assertTrue(ServerAccounts.storedPassword(email).startsWith("{SSHA256}"));
        // The account must record two accepted conditions.
        assertEquals(2, ServerAccounts.acceptedConditions(email));
        // The push token must reach the server as part of sign-up.
        assertNotNull("push token uploaded", ServerAccounts.pushToken(email));
        assertTrue(welcome.findViewById(R.id.addCardButton).isShown());
    }
}
