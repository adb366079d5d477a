package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.NoTitleActivity;
import group.flowbird.mpp.fragments.offstreet.my_sessions.MySessionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ServerAccountData;

/**
 * Job: the offers e-mail question after a ticket purchase. A customer who never answered it is
 * asked when the main screen opens after the purchase; the answer is stored on the server and the
 * question is not asked again after a reload.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersEmailPromptTest {

    @Test
    public void yesIsStoredAndTheQuestionIsNotAskedAgainAfterAReload() throws Exception {
        String login = customerWhoNeverAnswered();
        Activity main = UserSteps.logIn(UserSteps.startToLogin("France"), login, UserSteps.PASSWORD);

        AlertDialog question = afterPurchase(main, login);
        assertNotNull(question);
        question.findViewById(R.id.btnYes).performClick();
        Host.waitFor(() -> "true".equals(ServerAccountData.mpp(login, "isAcceptOffersEmail")), 20000);
        assertEquals(false, question.isShowing());

        Activity reloaded = AccountSteps.reload();
        assertEquals(true, ((AbstractActivity) reloaded).getRepository().getAccountRepository().getCurrentCustomer().isAcceptOffersEmail());
        assertNull(afterPurchase(reloaded, login));
    }

    @Test
    public void remindMeLaterStoresNothingAndAsksAgainAfterTheNextPurchase() throws Exception {
        String login = customerWhoNeverAnswered();
        Activity main = UserSteps.logIn(UserSteps.startToLogin("France"), login, UserSteps.PASSWORD);

        afterPurchase(main, login).findViewById(R.id.btnRemindMeLater).performClick();
        AccountSteps.settle();
        assertNull(ServerAccountData.mpp(login, "isAcceptOffersEmail"));
        assertNotNull(afterPurchase(main, login));
    }

    /** A customer set up as a finished sign-up leaves it, with a card, who was never asked about offers. */
    private static String customerWhoNeverAnswered() throws Exception {
        String login = UserSteps.newEmail();
        Host.start().addCustomer(login, UserSteps.PASSWORD);
        Host.start().addCard(login, "XXXXXXXXXXXX1111");
        return login;
    }

    /**
     * A ticket is bought, then the app opens its main screen as the purchase's confirmation does
     * (its close button starts it with the "ticket bought" extra); returns the question shown, or null.
     */
    @SuppressWarnings("unchecked")
    private static AlertDialog afterPurchase(Activity from, String login) throws Exception {
        ServerAccountData.buyTicket(login, "AB" + (100 + (int) (Math.random() * 800)) + "CD");
        Intent intent = NoTitleActivity.getMainActivityIntent(from, ((AbstractActivity) from).getRepository(), null)
                .putExtra("group.flowbird.ticket.bought", true);
        ShadowDialog.reset();
        Activity main = Host.launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // the main screen asks for the ongoing sessions, then opens their tab (and asks the question)
        AccountSteps.shown((NoTitleActivity) main, MySessionsFragment.class);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.btnYes) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
