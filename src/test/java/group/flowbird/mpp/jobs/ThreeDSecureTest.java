package group.flowbird.mpp.jobs;

import static group.flowbird.mpp.MapSteps.*;
import static group.flowbird.mpp.ParkingSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.ParkingSteps;
import group.flowbird.mpp.StartSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.CreditCardRegistrationActivity;
import group.flowbird.mpp.activities.ThreeDSecureWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job: an on-street ticket paid with a MasterCard added on the summary, whose provider asks 3-D Secure
 * for each MasterCard payment: the summary opens the bank's page; passed, the order is confirmed;
 * failed, it is not and the app says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThreeDSecureTest {

    @Test
    public void aMasterCardPaymentIsConfirmedAfterTheBanksPage() throws Exception {
        Activity summary = payWithANewMasterCard("MC123AB");
        ThreeDSecureWebViewActivity bank = (ThreeDSecureWebViewActivity) next(summary);
        assertNull(passBankPage(bank, "123456"));
        UserSteps.returnResult(summary, bank);

        waitForDialog("Payment confirmed");
        assertEquals("confirmed", server().orders(UserSteps.lastEmail).get(0)[1]);
    }

    @Test
    public void aFailedBankPageLeavesTheOrderUnpaid() throws Exception {
        Activity summary = payWithANewMasterCard("MC456CD");
        ThreeDSecureWebViewActivity bank = (ThreeDSecureWebViewActivity) next(summary);
        assertNull(passBankPage(bank, "12"));
        UserSteps.returnResult(summary, bank);

        waitForDialog("The 3-D Secure authentication failed");
        assertTrue(summary.findViewById(R.id.buyTicketButton).isEnabled());
        assertEquals(0, server().orders(UserSteps.lastEmail).stream().filter(o -> o[1].equals("confirmed")).count());
    }

    /**
     * A driver with no card, on the summary of an hour in Lyon centre, adds a MasterCard there on the
     * provider's form: the summary pays with it, and the bank's 3-D Secure page is to open.
     */
    private static Activity payWithANewMasterCard(String plate) throws Exception {
        String login = ParkingSteps.signUp();
        server().addVehicle(login, plate, "My car");
        Activity main = ParkingSteps.logInAt(45.7672, 4.8340);
        Activity summary = summaryOfAnHourInLyon(main, plate);
        String addCard = summary.getString(R.string.welcome_priate_customer_add_card_button);
        Host.waitFor(() -> StartSteps.find(summary.getWindow().getDecorView(), addCard) != null, 20000);
        UserSteps.click(summary, addCard);
        CreditCardRegistrationActivity card = (CreditCardRegistrationActivity) UserSteps.followTo(summary, CreditCardRegistrationActivity.class);
        CardSteps.submitCard(card, CardSteps.chooseCardType(card, 1), "5555555555554444", "1130");
        UserSteps.returnResult(summary, card);
        return summary;
    }

    /** The browser's part: the bank's page the app loaded, its form sent with the code typed in. */
    private static String passBankPage(ThreeDSecureWebViewActivity bank, String code) throws Exception {
        WebView web = bank.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        Map<String, String> form = CardSteps.formFields(page);
        form.put("code", code);
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
        assertTrue(action.find());
        String result = CardSteps.browse(web, action.group(1), form);
        assertTrue(bank.isFinishing());
        return result;
    }
}
