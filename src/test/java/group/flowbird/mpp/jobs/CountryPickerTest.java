/*
 * Opens the country picker from two places of the account's Information page. The first test uses
 * the country field of the personal data form to check the alphabetical list, the search filter
 * and its clear button. It also checks that a picked country is returned to the field as its ISO
 * code. The second test opens the picker from the phone prefix and checks that each row shows a
 * calling code.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.CountryPickerActivity;
import group.flowbird.mpp.views.textInput.FlagSelectionInputField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: the country picker: the list (countries under their initial letter), the search, the pick
 * handed back to the caller (here the personal data's country of residence).
 */
@RunWith(RobolectricTestRunner.class)
public class CountryPickerTest {

    @Test
    public void searchNarrowsTheListAndThePickReachesTheCaller() throws Exception {
        Activity main = UserSteps.signedIn();
        View form = AccountSteps.openInformation(main);
        form.findViewById(R.id.personalDataLayout).performClick();
        UserSteps.idle();
        View personal = AccountSteps.shown((androidx.fragment.app.FragmentActivity) main,
                group.flowbird.mpp.fragments.account.personalData.PersonalDataEditFragment.class).requireView();
        // The picker is opened through the left image of this field, which later receives the
        // picked code.
        FlagSelectionInputField country = personal.findViewById(R.id.cityOfResidenceInputField);
        country.findViewById(R.id.leftImageView).performClick();
        CountryPickerActivity picker = (CountryPickerActivity) UserSteps.followTo(main, CountryPickerActivity.class);
        UserSteps.layout(picker);
        // "A" is a letter header, shown with the first country under it.
        assertNotNull(AccountSteps.find(picker.getWindow().getDecorView(), "A"));
        assertNotNull(AccountSteps.find(picker.getWindow().getDecorView(), "Afghanistan"));

        ((EditText) picker.findViewById(R.id.searchField)).setText("ital");
        // Lays the picker out again so the filtered rows are drawn before they are looked up.
        UserSteps.layout(picker);
        assertNotNull(AccountSteps.find(picker.getWindow().getDecorView(), "Italy"));
        assertNotNull(AccountSteps.find(picker.getWindow().getDecorView(), "I"));
        assertNull(AccountSteps.find(picker.getWindow().getDecorView(), "Afghanistan"));
        // The clear button is visible once the search field holds text.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.clearSearchButton).getVisibility());

        picker.findViewById(R.id.clearSearchButton).performClick();
        UserSteps.layout(picker);
        // Clearing the search brings the full list back.
        assertNotNull(AccountSteps.find(picker.getWindow().getDecorView(), "Afghanistan"));

        ((EditText) picker.findViewById(R.id.searchField)).setText("ital");
        // The search is typed again so that Italy is among the rows drawn before it is tapped.
        AccountSteps.tapRow(picker, "Italy");
        UserSteps.returnResult(main, picker);
        // The field receives the country's code IT, not its name.
        assertEquals("IT", country.getCountryCode());
    }

    @Test
    public void forAPhonePrefixEachCountryShowsItsCallingCode() throws Exception {
        Activity main = UserSteps.signedIn();
        View form = AccountSteps.openInformation(main);
        form.findViewById(R.id.prefixTextView).performClick();
        CountryPickerActivity picker = (CountryPickerActivity) UserSteps.followTo(main, CountryPickerActivity.class);
        ((EditText) picker.findViewById(R.id.searchField)).setText("Italy");
        UserSteps.layout(picker);
        // The row is the parent of the view showing the name; its second text holds the calling
        // code, +39 for Italy.
        View row = (View) AccountSteps.find(picker.getWindow().getDecorView(), "Italy").getParent();
        assertEquals("+39", ((TextView) row.findViewById(R.id.country_cell_secondText)).getText().toString());
    }
}
