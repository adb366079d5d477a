/*
 * An AccountActivity that is shown without a navigation drawer.
 */
package group.flowbird.mpp.activities

class OffStreetAccountActivity : AccountActivity() {

    override fun hasNavigationDrawer(): Boolean {
        return false
    }
}
