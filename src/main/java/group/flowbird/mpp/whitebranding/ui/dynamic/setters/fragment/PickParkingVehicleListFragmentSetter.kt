package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.parkeon.whoosh.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnFloatingActionButton

/**
 * Implementation of [FragmentUiParamsSetter] for the [PickParkingVehicleListFragment].
 *
 * This class is responsible for applying dynamic UI parameters such as colors to specific
 * views within the [PickParkingVehicleListFragment] based on the provided [UiParams].
 *
 * The setter customizes the following UI element:
 * - [FloatingActionButton]
 */
class PickParkingVehicleListFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    /**
     * Sets dynamic UI parameters to the views within the [PickParkingVehicleListFragment].
     *
     * This method applies the following UI changes:
     * - Colors the [FloatingActionButton] with the theme color.
     *
     * @param fragment The fragment to which the UI parameters are applied.
     * @param uiParams The UI parameters that contain the theme color information.
     */
    override fun setParams(fragment: Fragment, uiParams: UiParams) {

        // Retrieve the fragment's view
        val view = fragment.view!!

        // Apply dynamic UI params to the floating action button
        view.findViewById<FloatingActionButton>(R.id.add_car_button)?.applyColorOnFloatingActionButton(
            uiParams.themeColor
        )
    }
}
