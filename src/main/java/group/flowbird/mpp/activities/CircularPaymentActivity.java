/*
 * Hosts the duration-selection payment screen without a navigation drawer. It picks the Hong Kong
 * payment fragment when the default favourite country is "HK". onCreate records a tracking screen
 * name that depends on whether a ticket-to-extend extra is present, and sets the title icon from
 * the SIS theme. Authentication success only raises a flag. The fragment switch happens in the
 * next onPostResume, which passes the launching intent's extras as fragment arguments and then
 * clears the flag.
 */
package group.flowbird.mpp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import group.flowbird.mpp.R;
import group.flowbird.mpp.enumeration.InterParkingOperator;
import group.flowbird.mpp.fragments.CircularPaymentFragment;
import group.flowbird.mpp.fragments.hong_kong.HKCircularPaymentFragment;

public class CircularPaymentActivity extends NavigationAuthenticatedActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set by onAuthSuccess and consumed once in onPostResume, so the fragment is opened after the
     * activity has resumed.
     */
    private boolean navigateToMainFragment = false;
    /**
     * SIS theme read from the intent extras, used to pick the title icon
     */
    private String sisTheme = null;

    @Override
    protected boolean hasNavigationDrawer() {
        return false;
    }

    protected String getMainFragmentCanonicalName() {
        final String defaultFavouriteCountry = getUiParams().getDefaultFavouriteCountry();
        // Exact, case-sensitive match; any other code, for example "hk", gets the standard
        // fragment.
        if (defaultFavouriteCountry.equals("HK")) {
            return HKCircularPaymentFragment.class.getCanonicalName();
        }
        return CircularPaymentFragment.class.getCanonicalName();
    }

    @Override
    public void onAuthSuccess() {
        navigateToMainFragment = true;
        selectDrawerItem(R.id.drawer_parking);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        //No implementation
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setABTitle(R.string.general_parking);
        final Intent data = getIntent();
        if (data != null) {
            final Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Only the presence of the key decides the tracked title; its value is not read
                // here.
                final boolean isExtendTicket = bundle.containsKey("com.parkeon-mpp.androidapp.ticket_to_extend");
                final String screenTitle = isExtendTicket ? getString(R.string.stats_screen_ticket_extension_duration_selection) : getString(R.string.stats_screen_ticket_creation_duration_selection);
                trackScreen(screenTitle);
                sisTheme = bundle.getString("com.parkeon-mpp.androidapp.sis_theme", null);
            }
        }
        setTitleIcon(InterParkingOperator.Companion.getByName(sisTheme).getIcon(this));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (navigateToMainFragment) {
            goToFragment(getMainFragmentCanonicalName(), getIntent().getExtras(), true);
        }
        // Cleared on every resume so later resumes do not push the fragment again.
        navigateToMainFragment = false;
    }
}
