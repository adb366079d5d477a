/*
 * Colours the parking map screen. The info header and position details texts get the themed text
 * colour, the info arrow is tinted with the icon colour from the UI parameters, and the address
 * field gets the theme colour.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.parkeon.whoosh.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class ParkingMapFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        fragment.view!!.findViewById<TextView>(R.id.infoHeaderTextView)?.let {
            UiParamsSetter.applyTextColor(it, uiParams)
        }
        fragment.view!!.findViewById<TextView>(R.id.tvPosDetails)?.let {
            UiParamsSetter.applyTextColor(it, uiParams)
        }
        // The arrow's id comes from group.flowbird.mpp.R rather than the imported R, and the view
        // is passed straight to the helper without a let guard.
        UiParamsSetter.applyTintColorOnImageView(
            fragment.view!!.findViewById<ImageView>(group.flowbird.mpp.R.id.infoArrowIcon),
            UiParamsSetter.getIconColorFromUiParams(uiParams)
        )
        // The edit text gets themeColor, not the text colour used for the labels above.
        fragment.view!!.findViewById<EditText>(R.id.addressEditText)?.let {
            UiParamsSetter.applyColorOnEditText(it, uiParams.themeColor)
        }
    }
}
