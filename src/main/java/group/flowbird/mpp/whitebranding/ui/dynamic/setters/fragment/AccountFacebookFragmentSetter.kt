/*
 * Sets the Facebook account management text colour from UiParams, skipping it if the fragment's
 * layout lacks that view.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import android.widget.TextView

import androidx.fragment.app.Fragment

import group.flowbird.mpp.R
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class AccountFacebookFragmentSetter : FragmentUiParamsSetter(), FragmentUiParamsBehaviour {
    override fun setParams(fragment: Fragment, uiParams: UiParams) {
        // Needs a created fragment view; fragment.view!! throws otherwise.
        fragment.view!!.findViewById<TextView>(R.id.facebookAccountManagementText)?.let { accountManagementText ->
            UiParamsSetter.applyTextColor(accountManagementText, uiParams)
        }
    }
}
