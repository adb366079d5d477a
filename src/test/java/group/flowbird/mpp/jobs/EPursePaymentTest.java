package group.flowbird.mpp.jobs;

import static group.flowbird.mpp.MapSteps.*;
import static group.flowbird.mpp.ParkingSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.TicketSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.CreditCardRegistrationActivity;
import group.flowbird.mpp.epurse.details.DetailsActivity;
import group.flowbird.mpp.epurse.topUp.EPurseTopUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.ServerPayments;

/**
 * Jobs: paying an on-street ticket from the ePurse balance (the account the summary pays with when
 * the order offers no card), and a short balance topped up from the summary before the payment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EPursePaymentTest {

    @Test
    public void aTicketIsPaidFromTheBalance() throws Exception {
        Activity main = driverWithEPurse(2000);
        Activity summary = summaryOfAnHourAtTheLouvre(main);
        buy(summary);
        waitForDialog("Payment confirmed");
        List<String[]> orders = server().orders(CardSteps.login);
        assertEquals("confirmed", orders.get(0)[1]);
        assertEquals(1600, EPurseTest.ePurse().balance);

        // the new balance on the ePurse's dashboard
        Activity methods = CardSteps.openPaymentMethods(main);
        CardSteps.clickRow(methods, "Paris");
        CardSteps.waitForText(UserSteps.followTo(methods, DetailsActivity.class), "€16.00");
    }

    @Test
    public void aShortBalanceIsToppedUpThenTheTicketIsPaid() throws Exception {
        Activity summary = summaryOfAnHourAtTheLouvre(driverWithEPurse(100));
        // €1.00 for €4.00: buying offers the top-up
        buy(summary);
        EPurseTopUpActivity topUp = (EPurseTopUpActivity) UserSteps.followTo(summary, EPurseTopUpActivity.class);
        Host.waitFor(() -> topUp.findViewById(group.flowbird.mpp.epurse.R.id.parentLL).getVisibility() == android.view.View.VISIBLE, 20000);

        // €10.00, but no card yet: one registered on the provider's form for the top-up
        UserSteps.click(topUp, "€10.00");
        topUp.findViewById(group.flowbird.mpp.epurse.R.id.okButton).performClick();
        CreditCardRegistrationActivity card = (CreditCardRegistrationActivity) UserSteps.followTo(summary, CreditCardRegistrationActivity.class);
        android.webkit.WebView web = CardSteps.chooseCardType(card, 0);
        CardSteps.submitCard(card, web, "5555555555554444", "1130");
        UserSteps.returnResult(summary, card);
        CardSteps.waitForText(topUp, "XXXX-XXXX-XXXX-4444");
        topUp.findViewById(group.flowbird.mpp.epurse.R.id.okButton).performClick();
        EPurseTest.confirmTopUp(topUp);
        Host.waitFor(() -> EPurseTest.ePurse().balance == 1100, 20000);
        EPurseTest.alertButton(topUp, DialogInterface.BUTTON_POSITIVE);

        // back on the summary the payment goes through
        buy(summary);
        waitForDialog("Payment confirmed");
        assertEquals("confirmed", server().orders(CardSteps.login).get(0)[1]);
        assertEquals(700, EPurseTest.ePurse().balance);
    }

    /**
     * A customer with a vehicle and an ePurse at Paris holding the amount (topped up with a card
     * since removed: the ePurse is the only account), logged in by the Louvre: the main screen.
     */
    static Activity driverWithEPurse(long cents) throws Exception {
        CardSteps.login = UserSteps.lastEmail = TicketSteps.customer();
        server().addEPurse(CardSteps.login, "1001", cents);
        ServerPayments.dropCards(CardSteps.login);
        return logInAt(48.8604, 2.3374);
    }

    /** The vehicle, the Louvre zone, the standard rate, one hour on the wheel (€4.00): the summary. */
    static Activity summaryOfAnHourAtTheLouvre(Activity main) throws Exception {
        pickCar(main, TicketSteps.PLATE);
        openZone(main, "Louvre", 48.8606, 2.3376);
        Activity status = next(main);
        Activity duration = standardHour(status, "€4.00");
        duration.findViewById(R.id.buyTicketButton).performClick();
        Activity summary = next(duration);
        waitForText(summary, "Paris");
        return summary;
    }
}
