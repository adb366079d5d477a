/*
 * Adds a floating add button to the pickable vehicle list and routes its clicks to a handler.
 * goToAddVehicle asks the parent fragment first, then the first fragment in the fragment manager
 * that implements OnAddVehicleButtonClickListener; if neither exists, nothing happens. Subclasses
 * may override goToAddVehicle to navigate directly instead.
 */
package group.flowbird.mpp.fragments.vehicles

import android.os.Bundle
import android.view.View

import com.google.android.material.floatingactionbutton.FloatingActionButton

import group.flowbird.mpp.R

open class AddPickParkingVehicleListFragment : PickParkingVehicleListFragment() {
    private val trackScreenNameResId = R.string.firebase_analytics_screen_user_profile_parking_vehicle_screen

    protected open fun goToAddVehicle() {
        (parentFragment as? OnAddVehicleButtonClickListener
            ?: fragmentManager?.fragments
                ?.firstOrNull { it is OnAddVehicleButtonClickListener } as? OnAddVehicleButtonClickListener)
            ?.onAddVehicleButtonClickListener()
    }

    /**
     * Uses INVISIBLE instead of GONE, so the footer keeps its space in the layout.
     */
    override fun hideFooterLoader(footerView: View) {
        footerView.visibility = View.INVISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button is looked up again on the next line.
        requireView().findViewById<FloatingActionButton>(R.id.add_car_button).show()
        requireView().findViewById<FloatingActionButton>(R.id.add_car_button).setOnClickListener(AddVehicleClickListener(this))
    }

    interface OnAddVehicleButtonClickListener {
        fun onAddVehicleButtonClickListener()
    }

    override fun getTrackScreenNameResId(): Int = trackScreenNameResId


    override fun onDestroyView() = super.onDestroyView()
}
