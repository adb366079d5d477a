/*
 * Walks the sign-up form's legal documents as a user would, from the login screen to the
 * registration form. Each document is opened from its label link, checked for its country page,
 * loaded and accepted. The Finish button stays disabled until both the EULA box and the privacy
 * box are ticked. Each box gets ticked only through the result that the document screen hands back
 * to the registration activity via returnResult.
 */
package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.R;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.WhooshRegistrationActivity;
import group.flowbird.mpp.activities.legal.AcceptAbstractActivity;
import group.flowbird.mpp.activities.legal.DppActivity;
import group.flowbird.mpp.activities.legal.EULAActivity;
import group.flowbird.mpp.fragments.registration.PrivateRegistrationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: read and accept the EULA and the privacy policy from the sign-up form. */
@RunWith(RobolectricTestRunner.class)
public class AcceptConditionsTest {

    @Test
    public void acceptingTheDocumentsTicksTheBoxesAndEnablesFinish() throws Exception {
        group.flowbird.mpp.activities.LoginActivity login = UserSteps.startToLogin("France");
        login.findViewById(R.id.registerButton).performClick();
        WhooshRegistrationActivity registration = (WhooshRegistrationActivity) UserSteps.followTo(login, WhooshRegistrationActivity.class);
        View form = UserSteps.fragment(registration, PrivateRegistrationFragment.class).requireView();
        View finish = form.findViewById(R.id.registrationButton);
        // Nothing is accepted yet, so Finish starts disabled; one accepted document is not enough
        // to enable it either.
        assertFalse(finish.isEnabled());

        accept(registration, form, R.id.eula_accept_label_view, EULAActivity.class, "legal/terms?country=FR");
        assertTrue(((CheckBox) form.findViewById(R.id.eula_accept_checkbox)).isChecked());
        assertFalse(finish.isEnabled());

        accept(registration, form, R.id.dpp_accept_label_view, DppActivity.class, "legal/privacy?country=FR");
        assertTrue(((CheckBox) form.findViewById(R.id.dpp_accept_checkbox)).isChecked());
        assertTrue(finish.isEnabled());
    }

    /** Opens the document from its link, lets the page load (the browser's part) and accepts it. */
    private static void accept(WhooshRegistrationActivity registration, View form, int link,
            Class<? extends AcceptAbstractActivity> screen, String page) throws Exception {
        // The link is clicked again on every poll until the registration activity has asked to
        // start a screen. Any extra starts are passed over by followTo, which takes the first one
        // of the wanted type.
        Host.waitFor(() -> {
            form.findViewById(link).performClick();
            return UserSteps.next(registration) != null; // the link works once the country's documents are known
        }, 20000);
        AcceptAbstractActivity document = (AcceptAbstractActivity) UserSteps.followTo(registration, screen);
        WebView web = document.findViewById(R.id.cguWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // A start from France gives country=FR, so the loaded address must end with that
        // document's page, such as legal/terms?country=FR.
        assertTrue(url, url.endsWith(page));
        assertEquals(View.GONE, document.findViewById(R.id.acceptButton).getVisibility());
        // The accept button stays hidden until the page has finished. Robolectric loads nothing,
        // so the client's onPageFinished is called by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        document.findViewById(R.id.acceptButton).performClick();
        UserSteps.returnResult(registration, document);
    }
}
