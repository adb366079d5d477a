/*
 * Edits the signed-in customer's personal information and checks both the back-end record and what
 * the app shows. The first test saves a new e-mail and a phone whose prefix comes from the country
 * picker; the main activity starts the picker and receives its result. The second test tries an
 * e-mail that another customer already has. It expects a field error or a popup, and nothing
 * changed on the server or in the app's current customer.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.CountryPickerActivity;
import group.flowbird.mpp.fragments.account.AccountInformationEditFragment;
import group.flowbird.mpp.views.textInput.PhoneSelectionInputField;
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ServerAccounts;

/** Job: edit the e-mail and the phone (its prefix picked in the country picker) in "Personal information". */
@RunWith(RobolectricTestRunner.class)
public class AccountInformationTest {

    @Test
    public void newEmailAndPhoneAreStoredAndShownAfterAReload() throws Exception {
        Activity main = UserSteps.signedIn();
        // The account is looked up on the server by the e-mail it signed up with, and
        // ServerAccounts.person is asked with it here even after the e-mail changes.
        String login = UserSteps.lastEmail;
        View form = AccountSteps.openInformation(main);

        String email = UserSteps.newEmail();
        UserSteps.type(form, R.id.mailInputField, email);
        form.findViewById(R.id.prefixTextView).performClick();
        CountryPickerActivity picker = (CountryPickerActivity) UserSteps.followTo(main, CountryPickerActivity.class);
        ((EditText) picker.findViewById(R.id.searchField)).setText("United Kingdom");
        AccountSteps.tapRow(picker, "United Kingdom");
        UserSteps.returnResult(main, picker);
        PhoneSelectionInputField phone = form.findViewById(R.id.phoneNumberInputField);
        // Spaces are dropped so that the prefix compares as +44 however it is spaced.
        assertEquals("+44", ((android.widget.TextView) phone.findViewById(R.id.prefixTextView)).getText().toString().replace(" ", ""));
        phone.getEditText().setText("7400123456");
        form.findViewById(R.id.saveButton).performClick();
        // The save counts as done once the server holds the new e-mail. The phone is stored as the
        // prefix digits in brackets followed by the number, so 44 and 7400123456 give
        // (44)7400123456.
        group.flowbird.mpp.Host.waitFor(() -> email.equals(ServerAccounts.person(login, "email")), 20000);
        assertEquals("(44)7400123456", ServerAccounts.person(login, "telephone"));

        View again = AccountSteps.openInformation(AccountSteps.reload());
        assertEquals(email, ((TextInputFieldWithLeftImage) again.findViewById(R.id.mailInputField)).getText());
        PhoneSelectionInputField shown = again.findViewById(R.id.phoneNumberInputField);
        assertEquals("7400123456", shown.getText());
        assertEquals("+44", ((android.widget.TextView) shown.findViewById(R.id.prefixTextView)).getText().toString().replace(" ", ""));
    }

    @Test
    public void anEmailUsedByAnotherCustomerIsRefusedOnItsFieldAndNotStored() throws Exception {
        String other = UserSteps.newEmail();
        UserSteps.signUp(UserSteps.startToLogin("France"), other, UserSteps.newPhone(), UserSteps.PASSWORD);
        Activity main = UserSteps.signedIn();
        String login = UserSteps.lastEmail;
        View form = AccountSteps.openInformation(main);

        UserSteps.type(form, R.id.mailInputField, other);
        form.findViewById(R.id.saveButton).performClick();
        TextInputFieldWithLeftImage mail = form.findViewById(R.id.mailInputField);
        // Either sign of refusal ends the wait. The asserts then require the old e-mail both on
        // the server and in the app's repository.
        group.flowbird.mpp.Host.waitFor(() -> mail.hasError() || UserSteps.popup() != null, 20000);
        assertEquals(login, ServerAccounts.person(login, "email"));
        assertEquals(login, ((group.flowbird.mpp.activities.AbstractActivity) main).getRepository()
                .getAccountRepository().getCurrentCustomer().getEmail());
    }
}
