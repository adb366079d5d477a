/*
 * Off-street parking map that reuses ParkingMapFragment with its own layout and implements the
 * NoTitleActivity back-press callback.
 */
package group.flowbird.mpp.fragments.offstreet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.onstreet.ParkingMapFragment

class OffStreetParkingMapFragment : ParkingMapFragment(), NoTitleActivity.OnBackFragmentPressed{

    /**
     * On back, selects the first bottom navigation item (index 0) of the hosting NoTitleActivity;
     * under any other host nothing happens.
     */
    override fun onBackFragmentPressed() {
        (activity as? NoTitleActivity)?.selectBottomNavigationItemByIndex(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_offstreet_parking_map, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
