/*
 * Edits a business customer's company data in My account and checks the result both on the server
 * and on screen. businessCustomer creates an account already holding the company Acme Parking, and
 * openCompany brings up the company form from the account tab. The first test saves four fields,
 * reads them back from the server, then reloads the app and sees them in a fresh form. The second
 * test empties the name and finds the field in error, with the stored name unchanged.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.fragments.account.AccountCompanyFragment;
import group.flowbird.mpp.views.textInput.TextInputField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ServerAccountData;

/** Job: a business customer edits the company data in "My account". */
@RunWith(RobolectricTestRunner.class)
public class CompanyDataTest {

    @Test
    public void companyDataAreStoredAndShownAfterAReload() throws Exception {
        String email = businessCustomer();
        View form = openCompany(UserSteps.logIn(UserSteps.startToLogin("France"), email, UserSteps.PASSWORD));
        // The form opens filled with the name the server holds.
        assertEquals("Acme Parking", ((TextInputField) form.findViewById(R.id.companyNameTextInputField)).getText());

        UserSteps.type(form, R.id.companyNameTextInputField, "Acme Parking Lyon");
        UserSteps.type(form, R.id.addressTextInputField, "5 place Bellecour");
        UserSteps.type(form, R.id.postalCodeTextInputField, "69002");
        UserSteps.type(form, R.id.cityTextInputField, "Lyon");
        form.findViewById(R.id.saveButton).performClick();
        // Waits, with 20000 as the limit, for the server's name; the address fields are stored
        // under streetAddress, postalCode and addressLocality.
        Host.waitFor(() -> "Acme Parking Lyon".equals(ServerAccountData.company(email, "name")), 20000);
        assertEquals("5 place Bellecour", ServerAccountData.company(email, "streetAddress"));
        assertEquals("69002", ServerAccountData.company(email, "postalCode"));
        assertEquals("Lyon", ServerAccountData.company(email, "addressLocality"));

        // A fresh form after a reload can only show what it read back from the server.
        View again = openCompany(AccountSteps.reload());
        assertEquals("Acme Parking Lyon", ((TextInputField) again.findViewById(R.id.companyNameTextInputField)).getText());
        assertEquals("Lyon", ((TextInputField) again.findViewById(R.id.cityTextInputField)).getText());
    }

    @Test
    public void anEmptyCompanyNameIsNotSent() throws Exception {
        String email = businessCustomer();
        View form = openCompany(UserSteps.logIn(UserSteps.startToLogin("France"), email, UserSteps.PASSWORD));

        UserSteps.type(form, R.id.companyNameTextInputField, "");
        form.findViewById(R.id.saveButton).performClick();
        // Nothing changes on the server to wait for, so the test settles the app before checking.
        AccountSteps.settle();
        assertEquals(true, ((TextInputField) form.findViewById(R.id.companyNameTextInputField)).hasError());
        // The server still holds the seeded name, so the empty name was never sent.
        assertEquals("Acme Parking", ServerAccountData.company(email, "name"));
    }

    private static String businessCustomer() throws Exception {
        // The server is started before the account is added to it.
        Host.start();
        String email = UserSteps.newEmail();
        ServerAccountData.addBusinessCustomer(email, UserSteps.PASSWORD, "Acme Parking", "1 rue de la Paix", "75002", "Paris");
        return email;
    }

    private static View openCompany(Activity main) throws Exception {
        AccountSteps.openAccountTab(main);
        AccountSteps.tapRow(main, "Company data");
        // Waits until the company fragment is shown and returns its view.
        return AccountSteps.shown((FragmentActivity) main, AccountCompanyFragment.class).requireView();
    }
}
