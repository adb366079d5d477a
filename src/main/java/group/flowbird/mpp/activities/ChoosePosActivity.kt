/*
 * Screen that lets the user pick a parking location and returns that choice to its caller as an
 * activity result. After authentication it shows a map when the launching intent carried a user
 * location, and a manual selection list otherwise. Whichever of the three ManualPosSearchListener
 * callbacks fires stores a Pos, a ParkFacility or a LatLng under the same extra key, sets
 * RESULT_OK and closes the screen. Network responses go to MapActivityHelper first, and the base
 * class handles whatever the helper leaves.
 */
package group.flowbird.mpp.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.model.LatLng
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.onstreet.ParkingMapFragment
import group.flowbird.mpp.fragments.parking.ParkingManualSelectionFragment
import group.flowbird.mpp.helpers.MapActivityHelper
import group.flowbird.mpp.map.ManualPosSearchListener
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.model.pojo.map.Pos
import retrofit2.Call
import retrofit2.Response

class ChoosePosActivity : ParkingStatusTreatActivity(), ManualPosSearchListener {
    /**
     * Null when the launching intent has no extras or no location under the key; onAuthSuccess
     * uses this to choose between the map and the manual list.
     */
    private var userLocation: LatLng? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setABTitle(R.string.general_parking)
        selectDrawerItem(R.id.drawer_parking)

        userLocation = intent.extras?.getParcelable(
            "user_location_key"
        )
    }

    override fun onAuthSuccess() {
        if (userLocation == null) {
            goToFragment(ParkingManualSelectionFragment::class.java.canonicalName, null, true)
        } else {
            goToFragment(ParkingMapFragment::class.java.canonicalName, null, true)
        }
    }

    override fun hasNavigationDrawer(): Boolean
            = false

    override fun onManualSinglePosFounded(pos: Pos) {
        val returnIntent = Intent()
        // All three pick callbacks share this key, so the caller has to check the extra's type to
        // know which kind of choice came back.
        returnIntent.putExtra(
            "com.parkeon-mpp.androidapp.city_chosen",
            pos
        )
        setResult(AppCompatActivity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onManualParkFacilityPicked(parkFacility: ParkFacility) {
        val returnIntent = Intent()
        returnIntent.putExtra(
            "com.parkeon-mpp.androidapp.city_chosen",
            parkFacility
        )
        setResult(AppCompatActivity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onManualAddressLocationFounded(addressLocation: LatLng) {
        val returnIntent = Intent()
        returnIntent.putExtra(
            "com.parkeon-mpp.androidapp.city_chosen",
            addressLocation
        )
        setResult(AppCompatActivity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result 1 from request RC_NEW_PARKING_SESSION is passed up to this activity's caller and
            // closes this screen too. Other result codes for request RC_NEW_PARKING_SESSION are
            // ignored.
            Constants.RequestCode.RC_NEW_PARKING_SESSION -> if (resultCode == 1) {
                setResult(1)
                finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The helper returns true when it has consumed the response, and only otherwise does the
     * default handling run.
     */
    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        if (!MapActivityHelper.onSuccessResponse(this, call, successResponse))
            super.onSuccessResponse(call, successResponse)
    }

    override fun onUnSuccessResponse(
        call: Call<Any>,
        unSuccessResponse: Response<Any>
    ) {

        // A null from the helper means it dealt with the failure itself; any response it returns
        // is passed on to the base handler.
        MapActivityHelper.onUnSuccessResponse(this, call, unSuccessResponse)?.let {
            super.onUnSuccessResponse(call, it)
        }
    }
}
