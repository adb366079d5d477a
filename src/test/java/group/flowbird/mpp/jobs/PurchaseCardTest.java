package group.flowbird.mpp.jobs;

import static group.flowbird.mpp.MapSteps.*;
import static group.flowbird.mpp.ParkingSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.CreditCardRegistrationActivity;
import group.flowbird.mpp.activities.PaymentMethodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import backend.ServerPayments;

/**
 * Job: the card a purchase is paid with, chosen on the summary: one of the customer's cards other
 * than the default, or a card added from there; the server's order is paid with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseCardTest {

    @Test
    public void theCardPickedOnTheSummaryPaysTheOrder() throws Exception {
        Activity summary = summaryWithTwoCards("PC123AB");
        PaymentMethodsActivity methods = choosePaymentMethod(summary);
        CardSteps.waitForText(methods, "4000-00XX-XXXX-0002");
        CardSteps.clickRow(methods, "4000-00XX-XXXX-0002");
        UserSteps.returnResult(summary, methods);

        waitForText(summary, "0002");
        buy(summary);
        waitForDialog("Payment confirmed");
        assertEquals(Collections.singletonList("400000XXXXXX0002"), ServerPayments.paidWith(UserSteps.lastEmail));
    }

    @Test
    public void aCardAddedFromTheSummaryPaysTheOrder() throws Exception {
        Activity summary = summaryWithTwoCards("PC456CD");
        PaymentMethodsActivity methods = choosePaymentMethod(summary);
        methods.findViewById(R.id.addCardButton).performClick();
        CreditCardRegistrationActivity card = (CreditCardRegistrationActivity) UserSteps.followTo(methods, CreditCardRegistrationActivity.class);
        CardSteps.registerCard(card, "4012888888881881", "1230");
        UserSteps.returnResult(methods, card);
        Host.waitFor(methods::isFinishing, 20000);
        UserSteps.returnResult(summary, methods);

        waitForText(summary, "1881");
        buy(summary);
        waitForDialog("Payment confirmed");
        assertEquals(Collections.singletonList("XXXXXXXXXXXX1881"), ServerPayments.paidWith(UserSteps.lastEmail));
    }

    /** A driver with two cards (the one ending 1111 the default) on the summary of an hour in Lyon centre. */
    private static Activity summaryWithTwoCards(String plate) throws Exception {
        String login = ParkingSteps.signUp();
        server().addVehicle(login, plate, "My car");
        server().addCard(login, "400000XXXXXX0002");
        server().addCard(login, "411111XXXXXX1111");
        Activity main = ParkingSteps.logInAt(45.7672, 4.8340);
        Activity summary = summaryOfAnHourInLyon(main, plate);
        waitForText(summary, "VISA 1111");
        return summary;
    }

    /** A tap on the summary's payment method: the customer's payment methods to pick from. */
    private static PaymentMethodsActivity choosePaymentMethod(Activity summary) throws Exception {
        clickableParent(summary.findViewById(R.id.paymentMeansLinearLayout)).performClick();
        PaymentMethodsActivity methods = (PaymentMethodsActivity) UserSteps.followTo(summary, PaymentMethodsActivity.class);
        UserSteps.layout(methods);
        return methods;
    }
}
