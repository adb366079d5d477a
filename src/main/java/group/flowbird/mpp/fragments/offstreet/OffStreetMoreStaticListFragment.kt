/*
 * Off-street variant of the static More list that only swaps in its own layout id. Once the view
 * exists, it registers that layout's toolbar with the hosting NoTitleActivity, if there is one.
 */
package group.flowbird.mpp.fragments.offstreet

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.more.MoreStaticListFragment

class OffStreetMoreStaticListFragment : MoreStaticListFragment() {
    override val layoutId: Int = R.layout.fragment_offstreet_more_fragment

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? NoTitleActivity)?.setDefaultToolbar(getView()?.findViewById<Toolbar>(R.id.toolbar))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
