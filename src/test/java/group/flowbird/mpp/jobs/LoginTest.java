/*
 * Four login cases, all run through UserSteps against the test server. A full sign-in must reach
 * OnStreetMainActivity with the signed-up email as the current customer. A wrong password must
 * start no next screen and leave no customer. Credentials remembered by an earlier sign-in must
 * log in on their own at the next start. Choosing Belgium must show a popup that cannot be
 * cancelled, and its button must open the store page.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.EditText;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.OnStreetMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: log in with a password, from the app's start to the main screen; remembered credentials. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logsInWithPasswordToTheMainScreen() throws Exception {
        Activity main = UserSteps.signedIn();

        assertEquals(OnStreetMainActivity.class, main.getClass());
        assertEquals(UserSteps.lastEmail,
                ((AbstractActivity) main).getRepository().getAccountRepository().getCurrentCustomer().getLogin());
    }

    @Test
    public void aWrongPasswordKeepsTheUserOnTheLoginScreen() throws Exception {
        // A fresh account is signed up from one start of the app; a second start then reaches the
        // login screen on which the wrong password is tried.
        String email = UserSteps.newEmail();
        UserSteps.signUp(UserSteps.startToLogin("France"), email, UserSteps.newPhone(), UserSteps.PASSWORD);
        LoginActivity login = UserSteps.startToLogin("France");
        ((EditText) login.findViewById(R.id.loginEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("Wrong12!x");
        login.findViewById(R.id.login_okButton).performClick();
        // The server's refusal shows a popup. After it, no next screen may have been started, and
        // no customer may be current.
        Host.waitFor(() -> UserSteps.popup() != null, 20000);
        assertEquals(null, UserSteps.next(login));
        assertEquals(null, login.getRepository().getAccountRepository().getCurrentCustomer());
    }

    @Test
    public void rememberedCredentialsLogInOnTheNextStart() throws Exception {
        // Signing in leaves the credentials remembered. The new start below then finds the email
        // already filled in.
        UserSteps.signedIn();

        LoginActivity login = UserSteps.startToLogin("France");
        assertEquals(UserSteps.lastEmail, ((EditText) login.findViewById(R.id.loginEditText)).getText().toString());
        // Nothing is tapped: the login screen must start the next activity by itself, using the
        // remembered password.
        Host.waitFor(() -> UserSteps.next(login) != null, 20000);
        Activity main = Host.follow(login);
        assertEquals(OnStreetMainActivity.class, main.getClass());
        assertNotEquals(null, ((AbstractActivity) main).getRepository().getAccountRepository().getCurrentCustomer());
    }

    @Test
    public void aCountryWhoseSupportEndedShowsTheEndOfLifePopup() throws Exception {
        // On a start with Belgium, the end-of-life popup must be up with no further action.
        LoginActivity login = UserSteps.startToLogin("Belgium");

        group.flowbird.mpp.views.Popup popup = UserSteps.popup();
        org.junit.Assert.assertNotNull(popup);
        org.junit.Assert.assertFalse(org.robolectric.Shadows.shadowOf(popup).isCancelable());
        org.junit.Assert.assertTrue(Host.viewText(popup.getWindow().getDecorView())
                .contains(login.getTranslatedString(R.string.whoosh_end_of_life_popup_message_text)));
        // the login form is not joined: only the way to the store
        org.junit.Assert.assertFalse(login.findViewById(R.id.login_okButton).hasOnClickListeners());
        // The popup's positive button must start a VIEW intent on the market URI that names the
        // app's package.
        popup.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.idle();
        android.content.Intent store = UserSteps.next(login);
        assertEquals(android.content.Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=group.flowbird.mpp", store.getDataString());
    }
}
