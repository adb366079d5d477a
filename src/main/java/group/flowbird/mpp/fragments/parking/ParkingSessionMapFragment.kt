/*
 * Reuses the parking map with its own layout and reports ZONE as the current parking step. Once
 * the view exists, it hands the layout's toolbar to the host activity as its default toolbar, but
 * only if that activity is a NoTitleActivity.
 */
package group.flowbird.mpp.fragments.parking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.parkeon.whoosh.R

import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.NavigationAbstractFragment
import group.flowbird.mpp.fragments.onstreet.ParkingMapFragment

class ParkingSessionMapFragment : ParkingMapFragment() {

    override fun getCurrentParkingStep(): NavigationAbstractFragment.ParkingSteps {
        return NavigationAbstractFragment.ParkingSteps.ZONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // If the layout has no toolbar, or the host is another kind of activity, the activity's
        // toolbar is left as it is.
        if (toolbar != null) {
            (activity as? NoTitleActivity)?.setDefaultToolbar(toolbar)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(group.flowbird.mpp.R.layout.parking_session_map_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
