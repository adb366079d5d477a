package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.FacebookLoginPage;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.FacebookRegistrationActivity;
import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.OnStreetMainActivity;
import group.flowbird.mpp.activities.ThankYouPrivateActivity;
import group.flowbird.mpp.fragments.account.AccountFacebookFragment;
import group.flowbird.mpp.fragments.registration.FacebookRegistrationFragment;
import group.flowbird.mpp.views.textInput.TextInputField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.ServerAccounts;

/**
 * Jobs: sign up with Facebook, log in with Facebook, link and unlink Facebook from the account. The
 * app keeps the served Facebook SDK; the test does the part of Facebook's login page (the SDK's
 * login activity answers with an access token for the user) and Facebook's Graph service is the
 * back-end replacement's plain stand-in, which the SDK reaches through its Facebook-domain setting.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private String email;
    private String facebookId;

    @Before
    public void facebookUser() {
        // "https://graph." + domain: the Graph requests go to the stand-in on this machine
        FacebookSdk.setFacebookDomain("@localhost:" + BackendServer.DEFAULT_PORT);
        email = UserSteps.newEmail();
        facebookId = "1000" + System.nanoTime() % 1000000 + SEQ.incrementAndGet();
    }

    @Test
    public void signsUpWithFacebook() throws Exception {
        signUpWithFacebook();
    }

    @Test
    public void logsInWithFacebook() throws Exception {
        signUpWithFacebook();

        Activity main = facebookFromLogin(UserSteps.startToLogin("France"), OnStreetMainActivity.class);
        assertEquals(email, ((AbstractActivity) main).getRepository().getAccountRepository().getCurrentCustomer().getLogin());
    }

    /** From the login screen through Facebook's page and the app's Facebook form to the welcome screen. */
    private void signUpWithFacebook() throws Exception {
        LoginActivity login = UserSteps.startToLogin("France");
        FacebookRegistrationActivity registration = facebookFromLogin(login, FacebookRegistrationActivity.class);
        View form = UserSteps.fragment(registration, FacebookRegistrationFragment.class).requireView();
        UserSteps.idle();
        assertEquals(View.GONE, form.findViewById(R.id.whooshCredentialsLinearLayout).getVisibility());
        assertEquals(email, ((TextInputField) form.findViewById(R.id.mailTextInputField)).getText());

        // the phone left empty: the form says so, nothing is sent
        form.findViewById(R.id.eula_accept_checkbox).performClick();
        form.findViewById(R.id.dpp_accept_checkbox).performClick();
        form.findViewById(R.id.registrationButton).performClick();
        UserSteps.idle();
        assertFalse(TextUtils.isEmpty(((TextInputField) form.findViewById(com.parkeon.whoosh.R.id.phoneSelectionInputField))
                .getTextInputLayout().getError()));
        assertFalse(ServerAccounts.exists(email));

        UserSteps.type(form, com.parkeon.whoosh.R.id.phoneSelectionInputField, UserSteps.newPhone());
        form.findViewById(R.id.registrationButton).performClick();
        Host.waitFor(() -> UserSteps.next(registration) != null || UserSteps.popup() != null, 20000);
        assertNull(UserSteps.popup() == null ? null : Host.viewText(UserSteps.popup().getWindow().getDecorView()));
        assertTrue(ServerAccounts.exists(email));
        assertEquals(facebookId, ServerAccounts.person(email, "facebookId"));
        assertEquals("Ada", ServerAccounts.person(email, "givenName"));
        assertNull(ServerAccounts.storedPassword(email));
        UserSteps.followTo(registration, ThankYouPrivateActivity.class);
    }

    @Test
    public void linksAndUnlinksFacebookFromTheAccount() throws Exception {
        AbstractActivity main = (AbstractActivity) UserSteps.signedIn();
        email = UserSteps.lastEmail;
        AccountSteps.openAccountTab(main);
        AccountSteps.tapRow(main, main.getTranslatedString(R.string.my_account_social_networks_title));
        AccountSteps.tapRow(main, main.getTranslatedString(R.string.my_account_social_networks_facebook_title));
        View screen = UserSteps.fragment(main, AccountFacebookFragment.class).requireView();
        TextView button = screen.findViewById(R.id.facebookConnectButton);
        assertEquals(main.getTranslatedString(R.string.my_account_social_networks_facebook_connect_facebook_title), button.getText().toString());

        button.performClick();
        signInOnFacebook(main);
        String disconnect = main.getTranslatedString(R.string.my_account_social_networks_facebook_disconnect_facebook_title);
        Host.waitFor(() -> disconnect.contentEquals(button.getText()), 20000);
        assertEquals(facebookId, ServerAccounts.person(email, "facebookId"));

        // unlinking asks first
        button.performClick();
        UserSteps.popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.idle();
        String connect = main.getTranslatedString(R.string.my_account_social_networks_facebook_connect_facebook_title);
        Host.waitFor(() -> connect.contentEquals(button.getText()), 20000);
        assertTrue(TextUtils.isEmpty(ServerAccounts.person(email, "facebookId")));
        assertNotNull(main.getRepository().getAccountRepository().getCurrentCustomer());
    }

    // ---- steps ----

    /** Login screen, Facebook button, the user signs in on Facebook: the screen the app opens then. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T facebookFromLogin(LoginActivity login, Class<T> next) throws Exception {
        login.findViewById(R.id.fbconnectButton).performClick();
        signInOnFacebook(login);
        Host.waitFor(() -> UserSteps.next(login) != null, 20000);
        return (T) UserSteps.followTo(login, next);
    }

    /**
     * The SDK opened its login activity: the user signs in on Facebook's page with a new access
     * token (Facebook knows the user: its Graph stand-in answers for the token). The SDK holds the
     * user's profile, as it keeps it on a phone once fetched.
     */
    private void signInOnFacebook(Activity activity) {
        Intent page = UserSteps.next(activity);
        assertNotNull("no Facebook login page", page);
        assertEquals("com.facebook.FacebookActivity", page.getComponent().getClassName());
        shadowOf(activity).getNextStartedActivity();
        String token = "EAAB" + facebookId + "x" + SEQ.incrementAndGet();
        BackendServer.current().addFacebookUser(token, facebookId, "Ada", "Lovelace", email);
        com.facebook.Profile.setCurrentProfile(new com.facebook.Profile(facebookId, "Ada", null, "Lovelace", "Ada Lovelace", null));
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, FacebookLoginPage.signedIn(page, token, facebookId));
        UserSteps.idle();
    }
}
