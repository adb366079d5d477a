/*
 * Tests registration on the business tab from the login screen. A first sign-up makes one e-mail
 * already taken. The form is then filled with it, and sending must mark the mail field with an
 * error and open no next screen. Only the mail field is then retyped, with a fresh address, and
 * sending again must reach the welcome screen. The server must then hold a business account with
 * the given first name. The pick helper drives the company-size field through its choice dialog.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.LoginActivity;
import group.flowbird.mpp.activities.ThankYouPrivateActivity;
import group.flowbird.mpp.activities.WhooshRegistrationActivity;
import group.flowbird.mpp.fragments.registration.BusinessRegistrationFragment;
import group.flowbird.mpp.views.textInput.TextInputField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ServerAccounts;

/** Job: register a business customer on the business tab: the e-mail is checked first, then the customer created. */
@RunWith(RobolectricTestRunner.class)
public class RegisterBusinessTest {

    @Test
    public void refusesAUsedEmailThenCreatesTheCompany() throws Exception {
        String used = UserSteps.newEmail();
        // This first account exists only so that its e-mail is already used when the business form
        // is sent.
        UserSteps.signUp(UserSteps.startToLogin("France"), used, UserSteps.newPhone(), UserSteps.PASSWORD);

        LoginActivity login = UserSteps.startToLogin("France");
        login.findViewById(R.id.registerButton).performClick();
        WhooshRegistrationActivity registration = (WhooshRegistrationActivity) UserSteps.followTo(login, WhooshRegistrationActivity.class);
        ((TabLayout) registration.findViewById(com.parkeon.whoosh.R.id.tabLayout)).getTabAt(1).select();
        // The tab switch shows the business fragment only after the main looper runs, so the
        // fragment lookup below must wait for idle.
        UserSteps.idle();
        View form = UserSteps.fragment(registration, BusinessRegistrationFragment.class).requireView();
        UserSteps.type(form, R.id.companyNameTextInputField, "Acme Parking");
        UserSteps.type(form, R.id.addressTextInputField, "1 rue de la Paix");
        UserSteps.type(form, R.id.postalCodeTextInputField, "75002");
        UserSteps.type(form, R.id.cityTextInputField, "Paris");
        // Index 1 selects the second entry of the company-size dialog.
        pick(form.findViewById(R.id.companySizePickInputField), 1);
        UserSteps.type(form, R.id.firstNameTextInputField, "Ada");
        UserSteps.type(form, R.id.lastNameTextInputField, "Lovelace");
        UserSteps.type(form, R.id.mailTextInputField, used);
        UserSteps.type(form, com.parkeon.whoosh.R.id.phoneSelectionInputField, UserSteps.newPhone());
        UserSteps.type(form, R.id.passwordTextInputField, UserSteps.PASSWORD);
        UserSteps.type(form, R.id.passwordConfirmTextInputField, UserSteps.PASSWORD);
        form.findViewById(R.id.eula_accept_checkbox).performClick();
        form.findViewById(R.id.dpp_accept_checkbox).performClick();

        form.findViewById(R.id.registrationButton).performClick();
        TextInputField mail = form.findViewById(R.id.mailTextInputField);
        // The e-mail check is asynchronous, so this waits up to 20000 ms for the mail field's
        // error.
        Host.waitFor(mail::hasError, 20000);
        // A null next activity shows the refused e-mail stopped the registration.
        assertNull(UserSteps.next(registration));

        String email = UserSteps.newEmail();
        // Only the e-mail is retyped: the other fields keep their values, so the second send
        // differs from the first in the address alone.
        UserSteps.type(form, R.id.mailTextInputField, email);
        form.findViewById(R.id.registrationButton).performClick();
        Host.waitFor(() -> UserSteps.next(registration) != null, 20000);
        assertNotNull(UserSteps.followTo(registration, ThankYouPrivateActivity.class));
        assertEquals("business", ServerAccounts.category(email));
        assertEquals("Ada", ServerAccounts.person(email, "givenName"));
    }

    /** Taps the pick field and chooses an entry of its dialog. */
    private static void pick(View field, int index) {
        // The touches go to the inner edit text, not to the field's outer view.
        View edit = field.findViewById(R.id.editText);
        long t = SystemClock.uptimeMillis();
        // A down and an up event at (1,1), both with the same timestamp, make a tap that opens the
        // choice dialog.
        edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // Uses the most recent dialog, which is expected to be the one the tap just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        shadowOf(list).performItemClick(index);
        UserSteps.idle();
        // Choosing an entry must close the dialog, so a dialog still showing means the choice was
        // not taken.
        assertFalse(dialog.isShowing());
    }
}
