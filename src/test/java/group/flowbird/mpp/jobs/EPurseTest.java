package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.StartSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.epurse.R;
import group.flowbird.mpp.activities.PaymentMethodsActivity;
import group.flowbird.mpp.activities.CreditCardRegistrationActivity;
import group.flowbird.mpp.epurse.details.DetailsActivity;
import group.flowbird.mpp.epurse.details.AutoTopUpFragment;
import group.flowbird.mpp.epurse.views.EPurseAlert;
import android.view.View;
import group.flowbird.mpp.epurse.topUp.EPurseTopUpActivity;
import group.flowbird.mpp.epurse.topUp.TopUpConfirmationDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import android.content.DialogInterface;
import backend.ServerPayments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs: the ePurse (the dynamic feature): dashboard, top-up, auto top-up, settings and delete. */
@RunWith(RobolectricTestRunner.class)
public class EPurseTest {

    @Test
    public void dashboardShowsTheBalanceAndTheOperationsByType() throws Exception {
        DetailsActivity dashboard = openDashboard(2000);
        CardSteps.waitForText(dashboard, "€20.00");
        RecyclerView operations = dashboard.findViewById(R.id.rvOperations);
        Host.waitFor(() -> operations.getAdapter() != null && operations.getAdapter().getItemCount() == 1, 20000);

        // the filter: parking payments only (none yet), then top-ups (the one made)
        filter(dashboard, group.flowbird.mpp.R.string.epurse_dashboard_filter_category_parkings_label);
        assertEquals(0, operations.getAdapter().getItemCount());
        filter(dashboard, group.flowbird.mpp.R.string.epurse_dashboard_filter_category_history_label);
        assertEquals(1, operations.getAdapter().getItemCount());
    }

    @Test
    public void topUpAddsTheChosenStepToTheBalance() throws Exception {
        DetailsActivity dashboard = openDashboard(2000);
        CardSteps.waitForText(dashboard, "€20.00");
        EPurseTopUpActivity topUp = openTopUp(dashboard);
        // the step, the card offered by default, then confirm
        UserSteps.click(topUp, "€10.00");
        topUp.findViewById(R.id.okButton).performClick();
        confirmTopUp(topUp);
        Host.waitFor(() -> ePurse().balance == 3000, 20000);
        // the new balance from the server on the dashboard
        CardSteps.waitForText(dashboard, "€30.00");
    }

    @Test
    public void aTypedAmountKeepsTwoDecimalsAndIsToppedUp() throws Exception {
        DetailsActivity dashboard = openDashboard(2000);
        CardSteps.waitForText(dashboard, "€20.00");
        EPurseTopUpActivity topUp = openTopUp(dashboard);
        // typed key by key: a third decimal is refused
        android.widget.EditText amount = topUp.findViewById(R.id.epurseTopUpCustomAmountEt);
        for (char key : "12.345".toCharArray()) {
            amount.getText().append(key);
        }
        assertEquals("12.34", amount.getText().toString());
        topUp.findViewById(R.id.okButton).performClick();
        confirmTopUp(topUp);
        Host.waitFor(() -> ePurse().balance == 3234, 20000);
    }

    @Test
    public void autoTopUpSettingsArePatchedOnTheServer() throws Exception {
        DetailsActivity dashboard = openDashboard(2000);
        CardSteps.waitForText(dashboard, "€20.00");
        dashboard.findViewById(R.id.btnSettings).performClick();
        UserSteps.idle();
        dashboard.findViewById(R.id.epurseAutoRechargeSettings).performClick();
        UserSteps.idle();
        AutoTopUpFragment auto = UserSteps.fragment(dashboard, AutoTopUpFragment.class);
        Host.waitFor(() -> auto.requireView().findViewById(R.id.parentLL).getVisibility() == View.VISIBLE, 20000);
        View screen = auto.requireView();

        // the top-up card: a new card registered on the provider's form, saved for later payments
        screen.findViewById(R.id.epurseAutoTopUpAddPaymentLayout).performClick();
        CreditCardRegistrationActivity card = (CreditCardRegistrationActivity) UserSteps.followTo(methods, CreditCardRegistrationActivity.class);
        android.webkit.WebView web = CardSteps.chooseCardType(card, 0);
        UserSteps.popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CardSteps.submitCard(card, web, "5555555555554444", "1130");
        UserSteps.returnResult(methods, card);
        CardSteps.waitForText(dashboard, "XXXX-XXXX-XXXX-4444");

        // switched on (by the card chosen), threshold and amount one step up each, saved
        screen.findViewById(R.id.minThresholdPicker).findViewById(R.id.buttonPlus).performClick();
        screen.findViewById(R.id.amountTopUpPicker).findViewById(R.id.buttonPlus).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> ePurse().autoActive, 20000);
        assertEquals(2000, ePurse().minThreshold);
        assertEquals(2000, ePurse().autoAmount);
        assertEquals(account("XXXXXXXXXXXX4444").uid, ePurse().autoMethod);

        // switched off again
        screen.findViewById(R.id.autoRechargeIsActive).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        Host.waitFor(() -> !ePurse().autoActive, 20000);

        // a lone decimal separator typed as the amount is kept while the user goes on typing
        android.widget.EditText amount = screen.findViewById(R.id.amountTopUpPicker).findViewById(R.id.amountEt);
        amount.setText("");
        amount.getText().append('.');
        assertEquals(".", amount.getText().toString());

        // a save that the server refuses (the ePurse is gone meanwhile) is not reported as saved
        amount.setText("20");
        UserSteps.idle();
        int alerts = alerts(dashboard);
        ServerPayments.dropEPurse(CardSteps.login);
        screen.findViewById(R.id.btnSave).performClick();
        View progress = dashboard.findViewById(group.flowbird.mpp.R.id.progressRoot);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Host.waitFor(() -> progress.getVisibility() == View.GONE, 20000);
        UserSteps.idle();
        assertEquals(alerts, alerts(dashboard));
    }

    private static int alerts(DetailsActivity activity) {
        int count = 0;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EPurseAlert) count++;
        }
        return count;
    }

    @Test
    public void theEPurseIsDeletedFromItsSettings() throws Exception {
        DetailsActivity dashboard = openDashboard(2000);
        CardSteps.waitForText(dashboard, "€20.00");
        dashboard.findViewById(R.id.btnSettings).performClick();
        UserSteps.idle();
        dashboard.findViewById(R.id.deleteEpurse).performClick();
        UserSteps.idle();
        // the balance is not empty: the alert asks first
        alertButton(dashboard, DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> ServerPayments.of(CardSteps.login).size() == 1, 20000);
        assertFalse(ServerPayments.of(CardSteps.login).get(0).cls.equals("ePurse"));
        // the payment methods list no longer shows it
        Host.waitFor(() -> {
            UserSteps.layout(methods);
            return StartSteps.find(methods.getWindow().getDecorView(), "Paris") == null;
        }, 20000);
    }

    /** A button of the ePurse alert, once it shows (after the server's answer has reached the screen). */
    static void alertButton(androidx.fragment.app.FragmentActivity activity, int which) throws InterruptedException {
        EPurseAlert[] alert = new EPurseAlert[1];
        Host.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof EPurseAlert) alert[0] = (EPurseAlert) f;
            }
            return alert[0] != null;
        }, 20000);
        ((AlertDialog) alert[0].getDialog()).getButton(which).performClick();
        UserSteps.idle();
    }

    private static ServerPayments.Account account(String maskedPan) {
        for (ServerPayments.Account a : ServerPayments.of(CardSteps.login)) {
            if (maskedPan.equals(a.maskedPan)) {
                return a;
            }
        }
        throw new AssertionError("no card " + maskedPan + " on the server");
    }

    /** The dashboard's top-up button: the top-up screen, once it shows its steps. */
    private static EPurseTopUpActivity openTopUp(DetailsActivity dashboard) throws Exception {
        dashboard.findViewById(R.id.btnTopUp).performClick();
        EPurseTopUpActivity topUp = (EPurseTopUpActivity) UserSteps.followTo(dashboard, EPurseTopUpActivity.class);
        CardSteps.waitForText(topUp, "€10.00");
        return topUp;
    }

    /** The confirmation dialog of the top-up screen: confirm. */
    static void confirmTopUp(EPurseTopUpActivity topUp) {
        UserSteps.idle();
        DialogFragment dialog = (DialogFragment) topUp.getSupportFragmentManager().findFragmentByTag(TopUpConfirmationDialog.class.getName());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSteps.idle();
    }

    /** The customer's ePurse on the server. */
    static ServerPayments.Account ePurse() {
        for (ServerPayments.Account a : ServerPayments.of(CardSteps.login)) {
            if (a.cls.equals("ePurse")) {
                return a;
            }
        }
        throw new AssertionError("no ePurse on the server");
    }

    /** The dashboard's filter: the type's button in the sheet, then apply. */
    static void filter(DetailsActivity dashboard, int typeLabel) {
        dashboard.findViewById(R.id.btnFilter).performClick();
        UserSteps.layout(dashboard);
        StartSteps.find(dashboard.getWindow().getDecorView(), dashboard.getTranslatedString(typeLabel)).performClick();
        UserSteps.idle();
        dashboard.findViewById(R.id.btnApplyFilter).performClick();
        UserSteps.layout(dashboard);
    }

    private static PaymentMethodsActivity methods;

    /** A signed-in customer with a card and an ePurse at Paris holding the amount: its dashboard. */
    static DetailsActivity openDashboard(long cents) throws Exception {
        Activity main = CardSteps.signedIn();
        CardSteps.server().addCard(CardSteps.login, "411111XXXXXX1111");
        CardSteps.server().addEPurse(CardSteps.login, "1001", cents);
        methods = CardSteps.openPaymentMethods(main);
        CardSteps.clickRow(methods, "Paris");
        return (DetailsActivity) UserSteps.followTo(methods, DetailsActivity.class);
    }
}
