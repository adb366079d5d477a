/*
 * On click, opens the top-up screen through the fragment's screen manager.
 */
package group.flowbird.mpp.epurse.details

import android.view.View

internal class TopUpClickListener(
    private val fragment: EPurseSettingsFragment
): View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.screenManager.goToTopUp()
    }
}
