/*
 * Drives auto-renewal with a button whose label names the opposite action: while renewal is on it
 * offers to disable, and while off it offers to enable. A click opens the shared confirmation
 * dialog. After the server confirms, onRenewalUpdate relabels the button from the new value.
 */
package group.flowbird.mpp.ticketActions.longTerm

import android.view.View
import android.widget.Button

import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.translation.model.DynamicViewUtils

class AutoRenewButtonTicketAction(
        ticketActionsFragment: TicketActionFragment,
        orderAutoRenewUpdateData: OrderAutoRenewUpdateData, private val autoRenewalButton: Button)
    : AbstractAutoRenewTicketAction(ticketActionsFragment, orderAutoRenewUpdateData) {

    private fun updateButtonText(autoRenewal: Boolean) {
        if (autoRenewal) {
            autoRenewalButton.text = DynamicViewUtils.getTranslatedText(R.string.parking_auto_renewal_disable_button, "")
        } else {
            autoRenewalButton.text = DynamicViewUtils.getTranslatedText(R.string.parking_auto_renewal_enable_button, "")
        }
    }

    override fun initActionsViews() {
        initTicketActionView(autoRenewalButton, orderAutoRenewUpdateData.isRenewable,
                View.OnClickListener { displayConfirmSwitchAutoRenewalDialog(orderAutoRenewUpdateData) })
        // Sets the label from the stored value before any click happens.
        updateButtonText(orderAutoRenewUpdateData.autoRenewal)
    }

    override fun onRenewalUpdate(newAutoRenewalValue: Boolean) {
        updateButtonText(newAutoRenewalValue)
    }
}
