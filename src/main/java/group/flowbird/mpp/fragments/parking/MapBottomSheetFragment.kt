/*
 * Shows a bottom sheet where the user picks one of three map types and reports the pick to a
 * callback passed in at construction. The type passed in marks its row as selected. Tapping a row
 * stores the new type in chosenMapType and dismisses the sheet; the close button dismisses without
 * changing it. The callback runs only when the fragment detaches, so it gets whatever
 * chosenMapType holds then, even if nothing changed.
 */
package group.flowbird.mpp.fragments.parking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.onstreet.ParkingMapFragment

class MapBottomSheetFragment(val callback: MapTypeChosenCallback, var chosenMapType: ParkingMapFragment.MapType) : BottomSheetDialogFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_map_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.close_button).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.parking).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.availability).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.all_in_one).setOnClickListener(this)

        // A row is highlighted only if chosenMapType equals its type; for example,
        // MapType.Availability selects just the availability row and clears the other two.
        requireView().findViewById<LinearLayout>(R.id.parking).isSelected = chosenMapType == ParkingMapFragment.MapType.Parking
        requireView().findViewById<LinearLayout>(R.id.availability).isSelected = chosenMapType == ParkingMapFragment.MapType.Availability
        requireView().findViewById<LinearLayout>(R.id.all_in_one).isSelected = chosenMapType == ParkingMapFragment.MapType.All
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // The clicked view is matched by identity against the three rows; the close button matches
        // none of them, so chosenMapType keeps its previous value.
        when (v) {
            requireView().findViewById<LinearLayout>(R.id.parking) -> {
                chosenMapType = ParkingMapFragment.MapType.Parking
            }
            requireView().findViewById<LinearLayout>(R.id.availability) -> {
                chosenMapType = ParkingMapFragment.MapType.Availability
            }
            requireView().findViewById<LinearLayout>(R.id.all_in_one) -> {
                chosenMapType = ParkingMapFragment.MapType.All
            }
        }
        // The state-loss variant of dismiss does not throw if the host has already saved its
        // state.
        dismissAllowingStateLoss()
    }

    override fun onDetach() {
        // Reporting here rather than in onClick means every way of dismissing the sheet, including
        // the close button or a swipe, still notifies the callback.
        callback.onMapChosen(chosenMapType)
        super.onDetach()
    }

    interface MapTypeChosenCallback {
        fun onMapChosen(mapType: ParkingMapFragment.MapType)
    }

}
