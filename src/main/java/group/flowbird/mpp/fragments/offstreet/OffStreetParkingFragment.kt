/*
 * Off-street variant of the vehicle-choice parking step. It inflates its own layout, hands that
 * layout's toolbar to the hosting NoTitleActivity, and tints the first progress-step label with
 * the theme color.
 */
package group.flowbird.mpp.fragments.offstreet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.parking.ChooseVehicleFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class OffStreetParkingFragment : ChooseVehicleFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? NoTitleActivity)?.setDefaultToolbar(getView()?.findViewById<Toolbar>(R.id.toolbar))
        // The lookup is nullable, so a layout without this label is tolerated and tinting is
        // skipped.
        val stepTextView: TextView? = view.findViewById(R.id.textViewParkingProgressStep1)
        // uiParams comes from the base class, and the tint is applied only after
        // super.onViewCreated has finished.
        stepTextView?.let { UiParamsSetter.applyTextColor(it, uiParams.themeColor) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_offstreet_parking_vehicles, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
