/*
 * Styles the pay by space screen on top of the shared step header: the next button and the space
 * number field.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

/**
 * Inherits the header icon tinting from FragmentWithHeaderUiParamsSetter.
 */
class PayByPlaceFragmentSetter : FragmentWithHeaderUiParamsSetter() {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // Run first so the header icons are tinted before this screen's own views are styled.
        super.setParams(fragment, uiParams)
        fragment.view!!.findViewById<Button>(R.id.pbs_nextButton)
            ?.let { UiParamsSetter.applyAdditionalColorButtonBackground(it, uiParams) }
        fragment.view!!.findViewById<EditText>(R.id.spaceNumber)
            ?.let { UiParamsSetter.applyColorOnEditText(it, uiParams.themeColor) }
    }
}
