/*
 * Shows LegalInfoFragment as its content under the More title and selects the same FAQ drawer item
 * as FAQActivity. ContentFragmentReplacer requests go to goToFragment, and choosing a drawer item
 * finishes the activity.
 */
package group.flowbird.mpp.activities

import android.os.Bundle
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.more.LegalInfoFragment

class LegalInfoActivity : AuthenticatedActivity(), ContentFragmentReplacer {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        replaceContentFragment(LegalInfoFragment::class.java.canonicalName)
        setABTitle(R.string.general_more)
        selectDrawerItem(R.id.drawer_faq)
    }

    override fun hasNavigationDrawer() = true

    override fun replaceContentFragment(canonicalName: String, bundle: Bundle?, mustReuse: Boolean, addToBackStack: Boolean) {
        super.goToFragment(canonicalName, bundle, mustReuse, addToBackStack)
    }

    override fun notifyOnDrawerSelected() {
        super.notifyOnDrawerSelected()
        finish()
    }

    override fun onBackPressed() {
        // With one back-stack entry left, Back finishes the activity; otherwise it pops a
        // fragment.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }
}
