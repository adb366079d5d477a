package group.flowbird.mpp.fragments.history

import android.Manifest
import android.content.DialogInterface
import android.view.View
import com.google.android.gms.maps.model.LatLng
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.utils.NavigationUtils

internal class NavigateClickListener(
    private val fragment: TicketDetailsFragment,
    private val orderDetails: OrderDetails
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Does nothing once the fragment is detached.
        val activity = fragment.activity ?: return
        if (fragment.uiParams.isPedestrianNavigationEnabled && orderDetails.pedestrianNavigationActive) {
            val area = orderDetails.getArea()
            // Stored on the fragment so the destination is still known after the permission result
            // arrives.
            fragment.posArea = LatLng(area.latitude.toDouble(), area.longitude.toDouble())
            // With the permission missing, an explanation is shown first, and the request result
            // reaches the fragment under code LOCATION_REQUEST_CODE. With the permission already
            // granted, checkLocationPermission starts the location lookup, whose fix opens the
            // route map.
            if (!fragment.checkLocationPermission(activity)) {
                fragment.showAlertDialog(
                    R.string.map_no_access_to_location_error_message,
                    true,
                    DialogInterface.OnClickListener { _, _ ->
                        fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), Constants.RequestCode.LOCATION_REQUEST_CODE)
                    }
                )
            }
        } else {
            // Without pedestrian navigation, an external route to the area is opened instead.
            val area = orderDetails.getArea()
            NavigationUtils.showGoogleMapsWitRouteTo(activity, area.latitude, area.longitude)
        }
    }
}
