package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.parking.VarioflexFragment

/**
 * Hosts VarioflexFragment for a varioflex zone picked on the map. The intent extras (the area
 * under "com.parkeon-mpp.androidapp.pbs_letter") become the fragment's arguments; the fragment
 * sends the order and opens the summary itself.
 */
class VarioflexActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        goToFragment(VarioflexFragment::class.java.canonicalName, intent?.extras, true)
        setABTitle(R.string.general_parking)
        selectDrawerItem(R.id.drawer_parking)
    }

    override fun hasNavigationDrawer(): Boolean {
        return true
    }
}
