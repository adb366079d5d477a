/*
 * Hosts the note editor for one transaction. It needs an order id in the intent extras, passes all
 * extras to EditNoteToTransactionFragment, and picks the add or edit title from a boolean extra.
 */
package group.flowbird.mpp.activities;

import android.os.Bundle;

import group.flowbird.mpp.R;
import group.flowbird.mpp.fragments.EditNoteToTransactionFragment;

public class AddEditNoteToTransactionActivity extends AuthenticatedActivity {

    @Override
    public void onAuthSuccess() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();

        // Without the order id extra there is nothing to edit, so the activity finishes at once.
        if (extras != null &&
                extras.containsKey("com.parkeon-mpp.androidapp.order_id")) {
            this.goToFragment(EditNoteToTransactionFragment.class.getCanonicalName(), extras, Boolean.TRUE);
            final int screenTitle;
            // A missing note_add flag reads as false, which selects the edit title.
            if (extras.getBoolean("com.parkeon-mpp.androidapp.note_add")) {
                screenTitle = R.string.note_add_screen_title;
            } else {
                screenTitle = R.string.note_edit_screen_title;
            }

            this.selectDrawerItem(R.id.drawer_account);
            this.setABTitle(screenTitle);
        } else {
            this.finish();
        }

    }

}
