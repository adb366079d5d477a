/*
 * Robolectric tests of the welcome screen reached by signing up in France. Its add-card button
 * must lead to the card registration activity, and its skip button to the main screen.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.CreditCardRegistrationActivity;
import group.flowbird.mpp.activities.OnStreetMainActivity;
import group.flowbird.mpp.activities.ThankYouPrivateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the welcome screen after sign-up: add a first card from it, or skip to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void addCardOpensTheCardFormOfTheCountrysProvider() throws Exception {
        // Each test signs up with a freshly made email and phone.
        ThankYouPrivateActivity welcome = UserSteps.signUp(UserSteps.startToLogin("France"),
                UserSteps.newEmail(), UserSteps.newPhone(), UserSteps.PASSWORD);
        welcome.findViewById(R.id.addCardButton).performClick();
        CreditCardRegistrationActivity card = (CreditCardRegistrationActivity) UserSteps.followTo(welcome, CreditCardRegistrationActivity.class);
        // the card activity fetches the provider of the country and shows its form (no error popup)
        Host.waitFor(() -> !card.getSupportFragmentManager().getFragments().isEmpty() || UserSteps.popup() != null, 20000);
        assertNull(UserSteps.popup());
    }

    @Test
    public void skipGoesToTheMainScreen() throws Exception {
        ThankYouPrivateActivity welcome = UserSteps.signUp(UserSteps.startToLogin("France"),
                UserSteps.newEmail(), UserSteps.newPhone(), UserSteps.PASSWORD);
        welcome.findViewById(R.id.skipButton).performClick();
        // The activity reached must be exactly the main screen class, not a subclass.
        Activity main = UserSteps.followTo(welcome, OnStreetMainActivity.class);
        assertEquals(OnStreetMainActivity.class, main.getClass());
    }
}
