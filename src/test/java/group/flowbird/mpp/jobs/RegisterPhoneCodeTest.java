/*
 * Tests that sign-up on the private tab creates the account only after the SMS code is confirmed.
 * Once the form is sent, the code screen appears and the server holds a code for the phone number,
 * but no account exists yet. The verification button stays disabled for an empty or short code. A
 * wrong code shows an error popup and still creates nothing. The right code creates the account
 * with the phone number, closes the code screen and leads to the welcome screen.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.ThankYouPrivateActivity;
import group.flowbird.mpp.activities.WhooshRegistrationActivity;
import group.flowbird.mpp.fragments.registration.PrivateRegistrationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.ServerAccounts;

/** Job: at sign-up the phone number is verified with the code the server sends by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneCodeTest {

    @Test
    public void theSmsCodeVerifiesThePhoneBeforeTheAccountIsCreated() throws Exception {
        String email = UserSteps.newEmail();
        String phone = UserSteps.newPhone();
        LoginActivity login = UserSteps.startToLogin("France");
        login.findViewById(R.id.registerButton).performClick();
        WhooshRegistrationActivity registration = (WhooshRegistrationActivity) UserSteps.followTo(login, WhooshRegistrationActivity.class);
        View form = UserSteps.fragment(registration, PrivateRegistrationFragment.class).requireView();
        // Idling lets the form's views settle before typing starts.
        UserSteps.idle();
        UserSteps.type(form, R.id.mailTextInputField, email);
        UserSteps.type(form, com.parkeon.whoosh.R.id.phoneSelectionInputField, phone);
        UserSteps.type(form, R.id.passwordTextInputField, UserSteps.PASSWORD);
        UserSteps.type(form, R.id.passwordConfirmTextInputField, UserSteps.PASSWORD);
        form.findViewById(R.id.eula_accept_checkbox).performClick();
        form.findViewById(R.id.dpp_accept_checkbox).performClick();
        form.findViewById(R.id.registrationButton).performClick();

        Host.waitFor(() -> UserSteps.codeScreen(registration) != null, 20000);
        View screen = UserSteps.codeScreen(registration);
        // The code is read from the server's SMS record for this phone, as the user would read it
        // from the text message.
        String code = BackendServer.current().smsCode(phone);
        assertNotNull(code);
        assertFalse(ServerAccounts.exists(email));
        // an empty or unfinished code can't be sent
        assertFalse(screen.findViewById(R.id.verificationButton).isEnabled());
        // Dropping the first character gives a code one digit short, which must keep the button
        // disabled.
        UserSteps.type(screen, R.id.verificationEditText, code.substring(1));
        assertFalse(screen.findViewById(R.id.verificationButton).isEnabled());

        // a wrong code: the screen says so and no account is made
        UserSteps.enterCode(registration, code.equals("000000") ? "111111" : "000000");
        assertTrue(Host.viewText(UserSteps.popup().getWindow().getDecorView())
                .contains(registration.getString(R.string.authent_create_account_code_verification_invalid_code_label)));
        UserSteps.popup().dismiss();
        assertFalse(ServerAccounts.exists(email));

        UserSteps.enterCode(registration, code);
        Host.waitFor(() -> UserSteps.next(registration) != null, 20000);
        assertTrue(ServerAccounts.exists(email));
        // The stored telephone is stripped of non-digits and compared with the typed number
        // without its first character.
        assertEquals(phone.substring(1), ServerAccounts.person(email, "telephone").replaceAll("\\D", ""));
        // A null code screen after success shows the verification step was closed.
        assertNull(UserSteps.codeScreen(registration));
        UserSteps.followTo(registration, ThankYouPrivateActivity.class);
    }
}
