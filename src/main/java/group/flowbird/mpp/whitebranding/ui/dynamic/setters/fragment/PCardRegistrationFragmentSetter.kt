/*
 * On the card registration screen, sets a fixed card icon and the themed hint colour on the login
 * field.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.ImageView
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.translation.model.MEditText
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class PCardRegistrationFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The image is a fixed resource, not a value from uiParams, so it is the same for every
        // brand.
        fragment.view!!.findViewById<ImageView>(R.id.forgotPasswordIcon)?.apply { setImageResource(R.drawable.ic_pcard) }
        // Only the hint colour changes; the text colour of the login field is left as it is.
        fragment.view!!.findViewById<MEditText>(R.id.loginEditText)?.setHintTextColor(uiParams.inputHintTextColor)
    }
}
