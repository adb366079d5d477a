/*
 * Drives the More menu as a signed-in user and checks where each entry leads, reading what a tap
 * started from Robolectric's record of started activities. The first test reaches the menu through
 * the account tab, where the off-street variant of the list is shown, and "Contact us" then swaps
 * in the support list on the same activity. The second test reaches the plain More list through
 * the fine payment screen's drawer, which opens the FAQ activity. The helpers tap and page take
 * each started intent off the record, so every assertion sees only the intent of the row just
 * tapped.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import group.flowbird.mpp.AccountSteps;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.FAQActivity;
import group.flowbird.mpp.activities.LegalInfoActivity;
import group.flowbird.mpp.activities.SimpleWebViewActivity;
import group.flowbird.mpp.activities.fine.FinePaymentActivity;
import group.flowbird.mpp.fragments.more.CallSupportStaticListFragment;
import group.flowbird.mpp.fragments.more.MoreStaticListFragment;
import group.flowbird.mpp.fragments.offstreet.OffStreetMoreStaticListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the More menu (in "My account" and as the drawer's screen): each entry opens its page or intent. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    /**
     * The extra under which a SimpleWebViewActivity intent carries the address it loads; page
     * reads the address from it.
     */
    private static final String URL_KEY = "com.parkeon-mpp.androidapp.urltoload";

    @Test
    public void eachEntryOpensItsPageOrIntent() throws Exception {
        Activity main = UserSteps.signedIn();
        AccountSteps.openAccountTab(main);
        AccountSteps.tapRow(main, "More");
        AccountSteps.shown((FragmentActivity) main, OffStreetMoreStaticListFragment.class);

        // The fine entry starts an explicit intent, so its component class is compared instead of
        // any address.
        assertEquals(FinePaymentActivity.class.getName(), tap(main, "Pay a fine").getComponent().getClassName());
        assertTrue(page(main, "FAQ").startsWith("https://localhost:8443/faq/"));
        assertTrue(page(main, "Tutorial").startsWith("https://localhost:8443/tutorial/"));
        assertTrue(page(main, "About the publisher").contains("/legal/impressum"));
        Intent rate = tap(main, "Rate us");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is built from the running package's name, so the expected URI is derived
        // the same way instead of being written out.
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        assertEquals(LegalInfoActivity.class.getName(), tap(main, "Legal information").getComponent().getClassName());
        assertEquals("https://localhost:8443/social/facebook", tap(main, "Facebook").getDataString());
        assertEquals("https://localhost:8443/social/twitter", tap(main, "Twitter").getDataString());

        // From here the rows tapped belong to the support list that replaces the More list in the
        // same activity.
        AccountSteps.tapRow(main, "Contact us");
        AccountSteps.shown((FragmentActivity) main, CallSupportStaticListFragment.class);
        Intent mail = tap(main, "E-mail us");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body must carry the signed-in customer's login, which UserSteps keeps as
        // lastEmail.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(UserSteps.lastEmail));
        assertEquals("tel:+33100000000", tap(main, "Call us").getDataString());
        assertTrue(tap(main, "WhatsApp").getDataString().startsWith("whatsapp://send?phone="));
    }

    @Test
    public void theDrawersMoreScreenShowsTheSameMenu() throws Exception {
        Activity main = UserSteps.signedIn();
        AccountSteps.openAccountTab(main);
        AccountSteps.tapRow(main, "More");
        // The plain tapRow is used here, not tap, so the started intent is not taken off the
        // record and followTo can still follow it.
        AccountSteps.tapRow(main, "Pay a fine");
        Activity fines = UserSteps.followTo(main, FinePaymentActivity.class);
        fines.findViewById(R.id.drawer_faq).performClick();
        FAQActivity faq = (FAQActivity) UserSteps.followTo(fines, FAQActivity.class);
        AccountSteps.shown(faq, MoreStaticListFragment.class);

        // page works on the FAQ activity as well, since it reads the intents that this activity
        // started.
        assertTrue(page(faq, "FAQ").startsWith("https://localhost:8443/faq/"));
        AccountSteps.tapRow(faq, "Contact us");
        assertNotNull(AccountSteps.shown(faq, CallSupportStaticListFragment.class));
    }

    /** Taps the row; returns the intent it started (taken, so the next tap starts afresh). */
    private static Intent tap(Activity host, String row) throws Exception {
        AccountSteps.tapRow(host, row);
        Intent started = shadowOf(host).getNextStartedActivity();
        // The row's name in the message tells which entry failed to start anything.
        assertNotNull("\"" + row + "\" started nothing", started);
        return started;
    }

    /** Taps a row that opens a web page in the app; returns the page's address. */
    private static String page(Activity host, String row) throws Exception {
        Intent started = tap(host, row);
        // A web entry that opened some other screen fails here, before a missing extra could come
        // back as null.
        assertEquals(SimpleWebViewActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra(URL_KEY);
    }
}
