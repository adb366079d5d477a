/*
 * Callback contract through which a manual search reports its outcome: a single Pos, a picked
 * ParkFacility or a plain address coordinate.
 */
package group.flowbird.mpp.map

import com.google.android.gms.maps.model.LatLng

import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.model.pojo.map.Pos

/**
 * Interface allowing to return a found position
 */
interface ManualPosSearchListener {
    fun onManualSinglePosFounded(pos: Pos)
    fun onManualParkFacilityPicked(parkFacility: ParkFacility)
    fun onManualAddressLocationFounded(addressLocation: LatLng)
}
