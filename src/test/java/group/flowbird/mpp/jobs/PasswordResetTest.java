/*
 * Three password-reset paths are driven through the real screens against the test backend: a reset
 * request by e-mail, a reset with the SMS code sent to the phone, and a reset from the link
 * carrying the backend's reset token. Each test signs up a fresh account with a new e-mail and
 * phone, then opens the forgot-password screen from the login screen. The reset token and SMS code
 * are read back from BackendServer, and the new password is checked on the server with
 * ServerAccounts. The helpers at the end share one order: wait for the popup, then read all its
 * text, so assertions use contains rather than equality.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.ForgotPasswordActivity;
import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.NewPasswordActivity;
import group.flowbird.mpp.activities.SplashActivity;
import group.flowbird.mpp.fragments.NewPasswordFragment;
import group.flowbird.mpp.views.Popup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.ServerAccounts;

/**
 * Jobs: forgot password (the reset request), reset with the SMS code, new password from the e-mailed
 * link; the mistakes the screens check (empty field, unknown login, wrong code, expired link).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /**
     * Typed into both password fields by setNewPassword and then checked on the server, so the
     * typed value and the checked value can't drift apart.
     */
    private static final String NEW_PASSWORD = "Changed34!";

    @Test
    public void forgotPasswordSendsTheLinkToTheMailbox() throws Exception {
        String email = UserSteps.newEmail();
        UserSteps.signUp(UserSteps.startToLogin("France"), email, UserSteps.newPhone(), UserSteps.PASSWORD);
        LoginActivity login = UserSteps.startToLogin("France");
        ForgotPasswordActivity forgot = openForgotPassword(login);
        EditText field = forgot.findViewById(R.id.loginEditText);

        forgot.findViewById(R.id.okButton).performClick();
        // getError returns a CharSequence; String.valueOf turns a missing error into "null", so
        // the assertion fails with a message instead of a NullPointerException.
        assertEquals(forgot.getString(R.string.authent_authent_empty_login_message_text), String.valueOf(field.getError()));

        field.setText("nobody@example.com");
        forgot.findViewById(R.id.okButton).performClick();
        assertTrue(popupText().contains(forgot.getString(R.string.authent_forget_password_invalid_email_message_text)));
        // An unknown login leaves the screen open; only a known login finishes it.
        assertFalse(forgot.isFinishing());
        UserSteps.popup().dismiss();

        // The token held before the request lets the check at 112 prove that this request issued a
        // new token, not that one was left from an earlier sign-up or test.
        String before = BackendServer.current().lastResetToken();
        field.setText(email);
        forgot.findViewById(R.id.okButton).performClick();
        Host.waitFor(forgot::isFinishing, 20000);
        assertNotNull(BackendServer.current().lastResetToken());
        assertFalse(BackendServer.current().lastResetToken().equals(before));
        // The finished screen's result is handed back to the login screen, which is what raises
        // the popup naming the address.
        UserSteps.returnResult(login, forgot);
        assertTrue(popupText().contains(email));
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        String email = UserSteps.newEmail();
        String phone = UserSteps.newPhone();
        UserSteps.signUp(UserSteps.startToLogin("France"), email, phone, UserSteps.PASSWORD);
        ForgotPasswordActivity forgot = openForgotPassword(UserSteps.startToLogin("France"));
        ((EditText) forgot.findViewById(R.id.loginEditText)).setText(phone);
        forgot.findViewById(R.id.okButton).performClick();
        Host.waitFor(() -> UserSteps.codeScreen(forgot) != null, 20000);
        // Lets the pending main-thread work after the code screen appears run before the SMS code
        // is read from the backend.
        UserSteps.idle();
        String code = BackendServer.current().smsCode(phone);
        assertNotNull(code);

        // a wrong code: the screen says so and stays
        UserSteps.enterCode(forgot, code.equals("000000") ? "111111" : "000000");
        assertTrue(popupText().contains(forgot.getString(R.string.authent_create_account_code_verification_invalid_code_label)));
        // No next screen was started, so the wrong code kept the user on the code entry.
        assertNull(UserSteps.next(forgot));
        UserSteps.popup().dismiss();

        UserSteps.enterCode(forgot, code);
        Host.waitFor(() -> UserSteps.next(forgot) != null, 20000);
        NewPasswordActivity newPassword = (NewPasswordActivity) UserSteps.followTo(forgot, NewPasswordActivity.class);
        setNewPassword(newPassword);
        assertTrue(popupText().contains(newPassword.getString(R.string.myaccount_information_confirmation_modification_password)));
        assertTrue(ServerAccounts.passwordIs(email, NEW_PASSWORD));
    }

    @Test
    public void theMailedLinkOpensTheNewPasswordScreen() throws Exception {
        String email = UserSteps.newEmail();
        UserSteps.signUp(UserSteps.startToLogin("France"), email, UserSteps.newPhone(), UserSteps.PASSWORD);
        ForgotPasswordActivity forgot = openForgotPassword(UserSteps.startToLogin("France"));
        ((EditText) forgot.findViewById(R.id.loginEditText)).setText(email);
        forgot.findViewById(R.id.okButton).performClick();
        Host.waitFor(forgot::isFinishing, 20000);
        // The link is built as the e-mail would carry it, with the backend's current reset token
        // and platform=europe; the same Intent is reused at 162 to open it a second time.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/newPassword?token="
                + BackendServer.current().lastResetToken() + "&platform=europe"))
                .addCategory(Intent.CATEGORY_BROWSABLE);

        NewPasswordActivity newPassword = openLink(link);
        setNewPassword(newPassword);
        assertTrue(popupText().contains(newPassword.getString(R.string.myaccount_information_confirmation_modification_password)));
        assertTrue(ServerAccounts.passwordIs(email, NEW_PASSWORD));

        // the same link a second time has expired: its popup leads to a new request
        NewPasswordActivity again = openLink(link);
        setNewPassword(again);
        // The token was used up by the first reset at 157, so the second submit gets the
        // expired-link message instead of a confirmation.
        assertTrue(popupText().contains(again.getString(R.string.login_reset_password_form_error_link_expired)));
        // The popup's positive button is what leads back to a new reset request, which followTo
        // then checks.
        UserSteps.popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.idle();
        UserSteps.followTo(again, ForgotPasswordActivity.class);
    }

    // ---- steps ----

    private static ForgotPasswordActivity openForgotPassword(LoginActivity login) throws Exception {
        UserSteps.click(login, login.getString(R.string.authent_authent_forgot_password_button_label));
        return (ForgotPasswordActivity) UserSteps.followTo(login, ForgotPasswordActivity.class);
    }

    /** The link as Android hands it to the app: to the activity whose filter takes it. */
    private static NewPasswordActivity openLink(Intent link) throws Exception {
        // With flags 0, resolveActivity matches the link against the intent filters declared by
        // the app, as the system would when the link is tapped.
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity takes " + link.getData(), info);
        // The link must land on the splash screen first; it is the splash that routes on to the
        // new-password screen.
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        SplashActivity splash = Host.launch(SplashActivity.class, link);
        Host.runServices();
        // The splash screen starts its next screen only after the work run by runServices, so this
        // waits for it before following.
        Host.waitFor(() -> UserSteps.next(splash) != null, 20000);
        return (NewPasswordActivity) UserSteps.followTo(splash, NewPasswordActivity.class);
    }

    /**
     * Only works on a NewPasswordActivity: the cast fails on any other screen, and requireView
     * fails if the fragment has no view yet.
     */
    private static void setNewPassword(Activity screen) throws Exception {
        android.view.View form = UserSteps.fragment((NewPasswordActivity) screen, NewPasswordFragment.class).requireView();
        UserSteps.type(form, R.id.new_password_text_input_field, NEW_PASSWORD);
        // The same value goes into both fields so the form's confirmation matches and the submit
        // reaches the server.
        UserSteps.type(form, R.id.confirm_new_password_text_input_field, NEW_PASSWORD);
        form.findViewById(R.id.okButton).performClick();
        Host.waitFor(() -> UserSteps.popup() != null, 20000);
    }

    private static String popupText() throws Exception {
        Host.waitFor(() -> UserSteps.popup() != null, 20000);
        Popup popup = UserSteps.popup();
        // Collects the text of every view in the popup's window, so callers can look for a message
        // or an address anywhere in it.
        return Host.viewText(popup.getWindow().getDecorView());
    }
}
