package group.flowbird.mpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import group.flowbird.mpp.Host;
import group.flowbird.mpp.UserSteps;
import group.flowbird.mpp.activities.PaymentMethodsActivity;
import group.flowbird.mpp.epurse.details.DetailsActivity;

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
        RecyclerView operations = dashboard.findViewById(group.flowbird.mpp.epurse.R.id.rvOperations);
        Host.waitFor(() -> operations.getAdapter() != null && operations.getAdapter().getItemCount() == 1, 20000);

        // the filter: parking payments only (none yet), then top-ups (the one made)
        filter(dashboard, group.flowbird.mpp.R.string.epurse_dashboard_filter_category_parkings_label);
        assertEquals(0, operations.getAdapter().getItemCount());
        filter(dashboard, group.flowbird.mpp.R.string.epurse_dashboard_filter_category_history_label);
        assertEquals(1, operations.getAdapter().getItemCount());
    }

    /** The dashboard's filter: the type's button in the sheet, then apply. */
    static void filter(DetailsActivity dashboard, int typeLabel) {
        dashboard.findViewById(group.flowbird.mpp.epurse.R.id.btnFilter).performClick();
        UserSteps.layout(dashboard);
        CardSteps.text(dashboard.getWindow().getDecorView(), dashboard.getTranslatedString(typeLabel)).performClick();
        UserSteps.idle();
        dashboard.findViewById(group.flowbird.mpp.epurse.R.id.btnApplyFilter).performClick();
        UserSteps.layout(dashboard);
    }

    /** A signed-in customer with a card and an ePurse at Paris holding the amount: its dashboard. */
    static DetailsActivity openDashboard(long cents) throws Exception {
        Activity main = CardSteps.signedIn();
        CardSteps.server().addCard(CardSteps.login, "411111XXXXXX1111");
        CardSteps.server().addEPurse(CardSteps.login, "1001", cents);
        PaymentMethodsActivity methods = CardSteps.openPaymentMethods(main);
        CardSteps.clickRow(methods, "Paris");
        return (DetailsActivity) UserSteps.followTo(methods, DetailsActivity.class);
    }
}
