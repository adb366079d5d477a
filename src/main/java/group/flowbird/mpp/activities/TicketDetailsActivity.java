/*
 * Hosts TicketDetailsFragment for a ticket or order. onCreate reads an origin index and a ticket
 * from the extras, picks the action bar title and icon, and shows the fragment. A value stored
 * through setToUpdate is returned to the caller when back is pressed. Up navigation rebuilds the
 * parent task when needed, and activity results go to whichever known fragment is present.
 */
package group.flowbird.mpp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import group.flowbird.mpp.R;
import group.flowbird.mpp.enumeration.InterParkingOperator;
import group.flowbird.mpp.enumeration.OriginScreen;
import group.flowbird.mpp.fragments.history.TicketDetailsFragment;
import group.flowbird.mpp.fragments.parking.UpdatePlateAddParkingVehicleFragment;
import group.flowbird.mpp.model.Ticket;
import group.flowbird.mpp.model.order.OrderDetails;
import group.flowbird.mpp.ticketActions.TicketActionAuthenticatedActivity;

public class TicketDetailsActivity extends TicketActionAuthenticatedActivity {
    /**
     * Set through setToUpdate; when non-empty, back returns RESULT_OK with this value in the
     * update extra.
     */
    private String updateData;
    /**
     * Stays null when the activity is started without an intent.
     */
    private OriginScreen origin = null;
    private Ticket ticket;

    /**
     * Delegates to the fragment's companion so callers build the same arguments the fragment
     * reads.
     */
    public static Bundle createArguments(OrderDetails orderDetails, OriginScreen origin) {
        return TicketDetailsFragment.Companion.createArguments(orderDetails, origin);
    }

    public OriginScreen getOrigin() {
        return origin;
    }

    public Ticket getTicket() {
        return ticket;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plate-update fragment takes precedence over the details fragment; if neither is
        // found, the parent class handles the result.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(UpdatePlateAddParkingVehicleFragment.class.getCanonicalName());
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag(TicketDetailsFragment.class.getCanonicalName());
        }
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onBackPressed() {
        // A null or empty value is treated as nothing to report, and the caller gets
        // RESULT_CANCELED.
        if (TextUtils.isEmpty(updateData)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("com.parkeon-mpp.androidapp.update", updateData));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to 0 when there are no extras or no origin key, selecting the first
        // OriginScreen value; any stored index must be a valid ordinal.
        int index = 0;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                index = bundle.getInt("com.parkeon-mpp.androidapp.origin", 0);
                ticket = (Ticket) bundle.getSerializable("com.parkeon-mpp.androidapp.ticket");
                if (ticket != null) {
                    // The title icon comes from the operator matched by the ticket's theme name.
                    setTitleIcon(InterParkingOperator.Companion.getByName(ticket.getTheme()).getIcon(TicketDetailsActivity.this));
                }
            }
            origin = OriginScreen.values()[index];
            goToFragment(TicketDetailsFragment.class.getCanonicalName(), bundle, true);
            // The title depends on the origin ordinal: 0 gives history, 2 gives the payment title,
            // any other gives parking. Example: an origin extra of 2 shows
            // my_account_payment_title.
            switch (origin.ordinal()) {
                case 0:
                    setABTitle(R.string.general_history);
                    break;
                case 2:
                    setABTitle(R.string.my_account_payment_title);
                    break;
                default:
                    setABTitle(R.string.general_parking);
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here; other menu items go to the parent class.
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = getSupportParentActivityIntent();
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                TaskStackBuilder.create(this).addNextIntent(upIntent).startActivities();
                // The task is rebuilt with the parent on top, so this screen finishes rather than
                // staying under it.
                finish();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the value returned to the caller on back; passing null or an empty string makes back
     * report RESULT_CANCELED.
     */
    public void setToUpdate(String updateData) {
        this.updateData = updateData;
    }
}
