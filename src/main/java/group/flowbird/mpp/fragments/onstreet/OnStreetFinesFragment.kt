/*
 * Lists fines through the inherited search screen and opens OnStreetFineSummaryFragment through
 * the host NoTitleActivity when an order is chosen. goToFineSummary packs the order's id and fine
 * response into a Bundle under string keys, so the summary side must read them with exactly the
 * same spelling. onViewCreated wires this layout's toolbar into that same activity.
 */
package group.flowbird.mpp.fragments.onstreet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.more.FineSearchFragment
import group.flowbird.mpp.model.pojo.Order

class OnStreetFinesFragment : FineSearchFragment() {

    override fun getTrackScreenNameResId(): Int =
        R.string.firebase_analytics_screen_user_profile_fps_reference_screen

    /**
     * If the host is not a NoTitleActivity, choosing an order does nothing, and the final false is
     * passed unchanged to goToFragment.
     */
    override fun goToFineSummary(order: Order) {
        val args = Bundle()
        args.putString("orderIdBundleKey", order.id)
        args.putSerializable("fineResponse", order.fineResponse)

        (activity as? NoTitleActivity)?.goToFragment(
            OnStreetFineSummaryFragment::class.java.canonicalName,
            args,
            false
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.on_street_fines_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.findViewById<Toolbar>(com.parkeon.whoosh.R.id.toolbar))?.let { toolbar ->
            (activity as? NoTitleActivity)?.setDefaultToolbar(toolbar)
        }
    }

}
