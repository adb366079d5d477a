/*
 * Styles the ticket search screen: the search button gets the main theme button background, and
 * each of the four custom pick fields is given the theme colour. Every lookup goes through
 * fragment.view!!, so the fragment's view must exist when setParams is called.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.Button
import androidx.fragment.app.Fragment
import group.flowbird.mpp.R
import group.flowbird.mpp.ticketSearch.CardPickField
import group.flowbird.mpp.ticketSearch.CityPickField
import group.flowbird.mpp.ticketSearch.KindPickField
import group.flowbird.mpp.ticketSearch.VehicleListPickField
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class HistoryTicketSearchFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {

    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // The button helper receives the whole uiParams, while the pick fields below receive only
        // themeColor.
        fragment.view!!.findViewById<Button>(R.id.searchButton)?.let {
            UiParamsSetter.applyMainThemeButtonBackground(it, uiParams)
        }
        // Each pick field is optional: if the layout lacks that id, the safe call skips setColor.
        fragment.view!!.findViewById<VehicleListPickField>(R.id.vehiclePickField)
            ?.setColor(uiParams.themeColor)
        fragment.view!!.findViewById<CityPickField>(R.id.cityPickField)
            ?.setColor(uiParams.themeColor)
        fragment.view!!.findViewById<CardPickField>(R.id.cardPickField)
            ?.setColor(uiParams.themeColor)
        fragment.view!!.findViewById<KindPickField>(R.id.kindPickField)
            ?.setColor(uiParams.themeColor)
    }
}
