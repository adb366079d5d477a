/*
 * Opens the stored URL through the status list fragment's openLink, using the stored context,
 * whenever its view is clicked.
 */
package group.flowbird.mpp.fragments.parking

import android.content.Context
import android.view.View
import group.flowbird.mpp.views.Popup

class OpenLinkClickListener(private val url: String, private val popup: Popup, private val context: Context, private val fragment: StatusListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.openLink(context, url)
    }
}
