/*
 * Moves the user back to an earlier screen of a fixed four-step parking flow. stepOrder ranks the
 * activities, and navigateBackTo navigates up only when the target ranks before the current
 * activity. Asking for the current step or a later one does nothing.
 */
package group.flowbird.mpp;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.NavUtils;

import group.flowbird.mpp.activities.ChoosePosActivity;
import group.flowbird.mpp.activities.CircularPaymentActivity;
import group.flowbird.mpp.activities.ParkingActivity;
import group.flowbird.mpp.activities.SummaryParkingActivity;

import java.util.ArrayList;

public class StepsNavigation {
    private static final ArrayList<Class<?>> stepOrder = new ArrayList<Class<?>>() {{
        add(ParkingActivity.class);
        add(ChoosePosActivity.class);
        add(CircularPaymentActivity.class);
        add(SummaryParkingActivity.class);
    }};
    private Activity activity;

    public StepsNavigation(Activity activity) {
        this.activity = activity;
    }

    private void navigateBackTo(Class<?> stepClass) {
        // indexOf gives -1 for classes not in the list, so from an unlisted activity no step ranks
        // lower and nothing happens. From SummaryParkingActivity (3), asking for ChoosePosActivity
        // (1) passes because 1 < 3.
        if (activity != null && stepOrder.indexOf(stepClass) < stepOrder.indexOf(activity.getClass())) {
            Intent upIntent = new Intent(activity, stepClass);
            // Clears the activities stacked above an existing instance of the target, so going
            // back does not leave later steps on the back stack.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(activity, upIntent);
        }
    }

    public void tryGoToZoneStep() {
        navigateBackTo(ChoosePosActivity.class);
    }

    public void tryGoToDurationStep() {
        navigateBackTo(CircularPaymentActivity.class);
    }

    public void tryGoToVehicleStep() {
        navigateBackTo(ParkingActivity.class);
    }
}
