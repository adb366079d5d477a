/*
 * Card management on the payment-methods screen is driven end to end: each card is added through
 * CreditCardRegistrationActivity, its result is returned to the list screen, and the test waits
 * for the masked number to appear. The server side is checked through ServerPayments, whose masked
 * numbers carry no dashes ("XXXXXXXXXXXX1111") while the screen groups them
 * ("XXXX-XXXX-XXXX-1111"). The account helper finds one server card by its masked number and fails
 * the test if none matches.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.PopupMenu;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.StartSteps;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.CreditCardRegistrationActivity;
import group.flowbird.mpp.activities.PaymentMethodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import backend.ServerPayments;

/** Jobs: the payment methods of the account: register a card on the provider's form, list, delete. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    @Test
    public void aCardRegisteredOnScreenIsListedAndDeleted() throws Exception {
        // CardSteps.login, used below for the server checks, is the account signed in by
        // CardSteps.signedIn.
        PaymentMethodsActivity methods = CardSteps.openPaymentMethods(CardSteps.signedIn());
        methods.findViewById(R.id.addCardButton).performClick();
        CreditCardRegistrationActivity card = (CreditCardRegistrationActivity) UserSteps.followTo(methods, CreditCardRegistrationActivity.class);
        CardSteps.registerCard(card, "4111111111111111", "1230");
        UserSteps.returnResult(methods, card);
        CardSteps.waitForText(methods, "XXXX-XXXX-XXXX-1111");
        // a tap on the blank row below the cards opens nothing
        ListView cards = methods.findViewById(R.id.cardsListView);
        // The last position of the list is the row below the cards; clicking it must start no
        // screen.
        cards.performItemClick(null, cards.getCount() - 1, 0);
        assertNull(UserSteps.next(methods));

        // the server holds the card the provider registered, as the customer's default
        List<ServerPayments.Account> accounts = ServerPayments.of(CardSteps.login);
        assertEquals(1, accounts.size());
        assertEquals("XXXXXXXXXXXX1111", accounts.get(0).maskedPan);
        // The only card of a customer becomes the default.
        assertTrue(accounts.get(0).isDefault);

        // the row's menu: remove, then confirm
        methods.findViewById(R.id.image_view_drop).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup menu is not tapped in a window; its listener is called directly with the
        // remove item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_remove));
        UserSteps.popup().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until both the server has no card left and the row's text is gone from the screen,
        // so the deletion is checked on both sides.
        Host.waitFor(() -> ServerPayments.of(CardSteps.login).isEmpty()
                && StartSteps.find(methods.getWindow().getDecorView(), "XXXX-XXXX-XXXX-1111") == null, 20000);
    }

    @Test
    public void aUnitedKingdomCustomerAddsAnAmericanExpressCardAndAMasterCard() throws Exception {
        // a customer of the United Kingdom, whose provider takes VISA, MasterCard and American Express (third)
        Host.start();
        PaymentMethodsActivity methods = CardSteps.openPaymentMethods(BookingsTest.offStreetCustomer());
        // Each pair is an index into the card-type choice and a card number; the wait uses the
        // last four digits, e.g. "0005" for 378282246310005 and "4444" for 5555555555554444.
        for (String[] type : new String[][]{{"2", "378282246310005"}, {"1", "5555555555554444"}}) {
            methods.findViewById(R.id.addCardButton).performClick();
            CreditCardRegistrationActivity card = (CreditCardRegistrationActivity) UserSteps.followTo(methods, CreditCardRegistrationActivity.class);
            CardSteps.submitCard(card, CardSteps.chooseCardType(card, Integer.parseInt(type[0])), type[1], "1230");
            UserSteps.returnResult(methods, card);
            group.flowbird.mpp.MapSteps.waitForText(methods, type[1].substring(type[1].length() - 4));
        }
    }

    @Test
    public void aCardIsMadeTheDefaultFromItsDetails() throws Exception {
        Activity main = CardSteps.signedIn();
        // A card already on the server before the first screen opens keeps the default, so the
        // card registered afterwards is not the default (checked at 288).
        CardSteps.server().addCard(CardSteps.login, "555555XXXXXX4444");
        PaymentMethodsActivity methods = CardSteps.openPaymentMethods(main);
        methods.findViewById(R.id.addCardButton).performClick();
        CreditCardRegistrationActivity card = (CreditCardRegistrationActivity) UserSteps.followTo(methods, CreditCardRegistrationActivity.class);
        CardSteps.registerCard(card, "4111111111111111", "1230");
        UserSteps.returnResult(methods, card);
        CardSteps.waitForText(methods, "XXXX-XXXX-XXXX-1111");
        assertFalse(account("XXXXXXXXXXXX1111").isDefault);

        // the new card's details: the provider's update form, with the default box ticked
        CardSteps.clickRow(methods, "XXXX-XXXX-XXXX-1111");
        CreditCardRegistrationActivity details = (CreditCardRegistrationActivity) UserSteps.followTo(methods, CreditCardRegistrationActivity.class);
        // Index 0 picks the first card type; the returned WebView is the provider's form that
        // submitCard fills in.
        android.webkit.WebView web = CardSteps.chooseCardType(details, 0);
        details.findViewById(R.id.isDefaultCheckBox).performClick();
        CardSteps.submitCard(details, web, "4111111111111111", "1230");
        // An OK result shows the update form was accepted before the server is checked.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(account("XXXXXXXXXXXX1111").isDefault);
        assertFalse(account("555555XXXXXX4444").isDefault);
        // The update changed the default flag only; it did not add a third card.
        assertEquals(2, ServerPayments.of(CardSteps.login).size());
    }

    private static ServerPayments.Account account(String maskedPan) {
        for (ServerPayments.Account a : ServerPayments.of(CardSteps.login)) {
            if (maskedPan.equals(a.maskedPan)) {
                return a;
            }
        }
        // Failing with the masked number names the missing card in the test report.
        throw new AssertionError("no card " + maskedPan + " on the server");
    }
}
