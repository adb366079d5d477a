/*
 * Authenticated screen that hosts CmiDetailsFragment, passing the launching intent's extras to
 * goToFragment, under the parking title with the parking drawer item selected and the navigation
 * drawer shown.
 */
package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.CmiDetailsFragment

class CmiDetailsActivity : AuthenticatedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        goToFragment(CmiDetailsFragment::class.java.canonicalName, intent?.extras, true)

        setABTitle(R.string.general_parking)
        selectDrawerItem(R.id.drawer_parking)
    }

    override fun hasNavigationDrawer(): Boolean = true

}
