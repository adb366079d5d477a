/*
 * Colours the add card button of the payment methods screen with the theme colour.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class PaymentMethodsFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The safe call on view means nothing is thrown when the fragment has no view, unlike the
        // siblings that use !!.
        fragment.view?.findViewById<FloatingActionButton>(R.id.addCardButton)
            ?.let { UiParamsSetter.applyColorOnFloatingActionButton(it, uiParams.themeColor) }
    }
}
