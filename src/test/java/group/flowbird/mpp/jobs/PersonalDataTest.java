/*
 * Editing the personal data in the account information screen is checked against the server and
 * after a reload. openPersonalData opens the account information, taps the personal data row and
 * returns the view of the edit fragment; the tests fill that form. The country of residence is
 * picked in CountryPickerActivity, whose result must be returned to the main activity before the
 * form reflects it.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.CountryPickerActivity;
import group.flowbird.mpp.fragments.account.AccountInformationEditFragment;
import group.flowbird.mpp.fragments.account.personalData.PersonalDataEditFragment;
import group.flowbird.mpp.views.textInput.FlagSelectionInputField;
import group.flowbird.mpp.views.textInput.TextInputField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ServerAccountData;
import backend.ServerAccounts;

/** Job: edit the personal data (name, address, country of residence from the country picker). */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    @Test
    public void nameAndAddressAreStoredAndShownAfterAReload() throws Exception {
        Activity main = UserSteps.signedIn();
        // The login is read right after signing in, since it is the key for every server lookup
        // below.
        String login = UserSteps.lastEmail;
        View form = openPersonalData(main);

        UserSteps.type(form, R.id.firstNameTextInputField, "Anna");
        UserSteps.type(form, R.id.secondNameTextInputField, "Berg");
        UserSteps.type(form, R.id.streetNumberInputField, "12");
        UserSteps.type(form, R.id.streetInputField, "Hauptstrasse");
        UserSteps.type(form, R.id.zipCodeInputField, "10115");
        UserSteps.type(form, R.id.cityOfResidenceInputField, "Berlin");
        // The city field also carries the country flag: its text is the city and its country code
        // comes from the picker.
        FlagSelectionInputField city = form.findViewById(R.id.cityOfResidenceInputField);
        city.findViewById(R.id.leftImageView).performClick();
        CountryPickerActivity picker = (CountryPickerActivity) UserSteps.followTo(main, CountryPickerActivity.class);
        ((EditText) picker.findViewById(R.id.searchField)).setText("Germany");
        AccountSteps.tapRow(picker, "Germany");
        UserSteps.returnResult(main, picker);
        // "Germany" picked in the list becomes the code "DE" on the field.
        assertEquals("DE", city.getCountryCode());
        form.findViewById(R.id.saveButton).performClick();
        // The popup after saving is the sign that the save request has ended, so the server values
        // can be read.
        Host.waitFor(() -> UserSteps.popup() != null, 20000);

        assertEquals("Anna", ServerAccounts.person(login, "givenName"));
        assertEquals("Berg", ServerAccounts.person(login, "familyName"));
        assertEquals("Hauptstrasse", ServerAccountData.address(login, "streetName"));
        assertEquals("12", ServerAccountData.address(login, "streetNumber"));
        assertEquals("10115", ServerAccountData.address(login, "postalCode"));
        assertEquals("Berlin", ServerAccountData.address(login, "addressLocality"));
        // The country is stored with the address, under addressCountry, as the code picked on the
        // form.
        assertEquals("DE", ServerAccountData.address(login, "addressCountry"));

        // After a reload the form is filled from the stored data, so these checks prove the values
        // came back from the server and not from the old form.
        View again = openPersonalData(AccountSteps.reload());
        assertEquals("Anna", ((TextInputField) again.findViewById(R.id.firstNameTextInputField)).getText());
        assertEquals("Hauptstrasse", ((TextInputField) again.findViewById(R.id.streetInputField)).getText());
        assertEquals("Berlin", ((TextInputField) again.findViewById(R.id.cityOfResidenceInputField)).getText());
        assertEquals("DE", ((FlagSelectionInputField) again.findViewById(R.id.cityOfResidenceInputField)).getCountryCode());
    }

    @Test
    public void theStateChoiceShowsOnlyForAnAddressInTheUnitedStates() throws Exception {
        View form = openPersonalData(UserSteps.signedIn());
        // The form's context is the activity that hosts the fragment; it is the one that starts
        // the picker and takes its result.
        Activity main = (Activity) form.getContext();
        View states = form.findViewById(R.id.personalDataStateLayout);
        // Before a country is picked, the state choice is hidden.
        assertEquals(View.GONE, states.getVisibility());

        form.findViewById(R.id.cityOfResidenceInputField).findViewById(R.id.leftImageView).performClick();
        CountryPickerActivity picker = (CountryPickerActivity) UserSteps.followTo(main, CountryPickerActivity.class);
        ((EditText) picker.findViewById(R.id.searchField)).setText("United States");
        AccountSteps.tapRow(picker, "United States");
        UserSteps.returnResult(main, picker);
        assertEquals(View.VISIBLE, states.getVisibility());
    }

    static View openPersonalData(Activity main) throws Exception {
        View info = AccountSteps.openInformation(main);
        info.findViewById(R.id.personalDataLayout).performClick();
        // Lets the fragment change started by the tap complete, so shown finds the fragment and
        // requireView has a view to return.
        UserSteps.idle();
        return AccountSteps.shown((FragmentActivity) main, PersonalDataEditFragment.class).requireView();
    }
}
