/*
 * Signs a customer in and opens the password screen from the account's Information page. It then
 * checks the form twice against the server's stored password. A wrong current password leaves an
 * error on the current-password field, shows no popup and keeps the old password. The right one
 * brings a confirmation popup and replaces the password.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.fragments.account.passwordModifying.ModifyUserPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ServerAccounts;

/** Job: change the password from the account (Information, then the password screen). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * The same value goes into both the new and the confirmation field, so only the current
     * password decides the outcome.
     */
    private static final String NEW_PASSWORD = "Changed34!";

    @Test
    public void changesThePasswordFromTheAccount() throws Exception {
        AbstractActivity main = (AbstractActivity) UserSteps.signedIn();
        String email = UserSteps.lastEmail;
        View form = openPasswordScreen(main);

        // a wrong current password: the field says so, nothing is sent
        UserSteps.type(form, R.id.current_password_text_input_field, "Wrong12!x");
        UserSteps.type(form, R.id.new_password_text_input_field, NEW_PASSWORD);
        UserSteps.type(form, R.id.confirm_new_password_text_input_field, NEW_PASSWORD);
        form.findViewById(R.id.okButton).performClick();
        // The refusal shows as the error text of the tilCurrPass layout, not as a popup.
        assertEquals(main.getString(R.string.authent_change_password_incorrect_password_message_text),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.tilCurrPass)).getError()));
        assertNull(UserSteps.popup());
        // The server still holds the sign-in password, so nothing was changed.
        assertTrue(ServerAccounts.passwordIs(email, UserSteps.PASSWORD));

        // Only the current field is retyped; the new and confirmation fields keep the values typed
        // before.
        UserSteps.type(form, R.id.current_password_text_input_field, UserSteps.PASSWORD);
        form.findViewById(R.id.okButton).performClick();
        // Waits, with 20000 as the limit, for the confirmation popup the accepted change brings.
        Host.waitFor(() -> UserSteps.popup() != null, 20000);
        assertTrue(Host.viewText(UserSteps.popup().getWindow().getDecorView())
                .contains(main.getTranslatedString(R.string.myaccount_information_confirmation_modification_password)));
        assertTrue(ServerAccounts.passwordIs(email, NEW_PASSWORD));
        // The old password no longer matches, so the change replaced it.
        assertFalse(ServerAccounts.passwordIs(email, UserSteps.PASSWORD));
    }

    /** My account, Information, then the password entry: the password screen's form. */
    static View openPasswordScreen(AbstractActivity main) throws Exception {
        // The password entry is reached by tapping the Information row of the account tab, then
        // the modifyPasswordLayout view.
        AccountSteps.openAccountTab(main);
        AccountSteps.tapRow(main, main.getTranslatedString(R.string.my_account_general_informations_tab_label));
        main.findViewById(R.id.modifyPasswordLayout).performClick();
        UserSteps.layout(main);
        return UserSteps.fragment(main, ModifyUserPasswordFragment.class).requireView();
    }
}
