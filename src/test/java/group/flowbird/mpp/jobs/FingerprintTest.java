package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.OnStreetMainActivity;
import group.flowbird.mpp.fingerprint.CredentialsKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Job: turn the fingerprint on from the password screen (the app signs out and, at the next login
 * with the password, keeps it encrypted under the finger), then log in with the finger.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    @Test
    public void enablesTheFingerprintThenLogsInWithIt() throws Exception {
        AbstractActivity main = (AbstractActivity) UserSteps.signedIn();
        String email = UserSteps.lastEmail;
        ShadowFingerprintManager finger = enrolFinger();

        // the password screen offers the fingerprint; accepting signs out
        View form = ChangePasswordTest.openPasswordScreen(main);
        View box = form.findViewById(R.id.use_fingerprint_checkbox);
        assertTrue(box.isShown());
        box.performClick();
        UserSteps.popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.idle();
        LoginActivity login = (LoginActivity) UserSteps.followTo(main, LoginActivity.class);

        // the next login with the password offers to keep it under the finger
        ((EditText) login.findViewById(R.id.loginEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(UserSteps.PASSWORD);
        login.findViewById(R.id.login_okButton).performClick();
        Host.waitFor(() -> UserSteps.popup() != null, 20000);
        assertTrue(Host.viewText(UserSteps.popup().getWindow().getDecorView())
                .contains(login.getTranslatedString(R.string.authent_alert_fingerprint_first_use_message)));
        UserSteps.popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.idle();
        finger.authenticationSucceeds();
        UserSteps.idle();
        assertTrue(new CredentialsKeeper(login).isEncryptedPasswordAvailable());
        main = (AbstractActivity) UserSteps.followTo(login, OnStreetMainActivity.class);

        // signed out by hand (the remembered password goes), then in again with the finger
        AccountSteps.logOut(main);
        LoginActivity again = (LoginActivity) UserSteps.followTo(main, LoginActivity.class);
        assertTrue(TextUtils.isEmpty(new CredentialsKeeper(again).getPassword()));
        EditText password = again.findViewById(R.id.passwordEditText);
        assertEquals(email, ((EditText) again.findViewById(R.id.loginEditText)).getText().toString());
        password.requestFocus();
        UserSteps.idle();
        assertNotNull(UserSteps.popup());
        // a finger it doesn't know: the dialog says so and stays
        finger.authenticationFails();
        UserSteps.idle();
        assertTrue(Host.viewText(UserSteps.popup().getWindow().getDecorView())
                .contains(again.getString(R.string.authent_authent_fingerprint_info_not_recognized_message)));
        assertFalse(again.isFinishing());

        finger.authenticationSucceeds();
        // signed in; the sign-out cleared the suggestion's flag, so the app offers the finger again: not now
        String offer = again.getTranslatedString(R.string.authent_alert_fingerprint_first_use_message);
        Host.waitFor(() -> UserSteps.popup() != null
                && Host.viewText(UserSteps.popup().getWindow().getDecorView()).contains(offer), 20000);
        UserSteps.popup().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UserSteps.idle();
        Activity signedIn = UserSteps.followTo(again, OnStreetMainActivity.class);
        assertEquals(email, ((AbstractActivity) signedIn).getRepository().getAccountRepository().getCurrentCustomer().getLogin());
    }

    /** The device has a fingerprint sensor with a finger enrolled. */
    private static ShadowFingerprintManager enrolFinger() {
        FingerprintManager manager = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager shadow = org.robolectric.shadow.api.Shadow.extract(manager);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        return shadow;
    }
}
