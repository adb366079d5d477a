/*
 * Drives auto-renewal with a switch that changes only after the server confirms; a user toggle is
 * undone at once and becomes a confirmation request.
 */
package group.flowbird.mpp.ticketActions.longTerm

import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

import group.flowbird.mpp.fragments.TicketActionFragment

class AutoRenewSwitchTicketAction(
        ticketActionsFragment: TicketActionFragment,
        orderAutoRenewUpdateData: OrderAutoRenewUpdateData,
        private val autoRenewalSwitch: SwitchCompat)
    : AbstractAutoRenewTicketAction(ticketActionsFragment, orderAutoRenewUpdateData) {

    private fun updateSwitchState(autoRenewal: Boolean) {
        // Detaching the listener first keeps the programmatic isChecked change from firing it and
        // reopening the dialog.
        autoRenewalSwitch.setOnCheckedChangeListener(null)
        autoRenewalSwitch.isChecked = autoRenewal
        autoRenewalSwitch.setOnCheckedChangeListener { _: CompoundButton?, _: Boolean ->
            // Keep the current state until the change has been confirmed
            updateSwitchState(orderAutoRenewUpdateData.autoRenewal)
            displayConfirmSwitchAutoRenewalDialog(orderAutoRenewUpdateData)
        }
    }

    override fun initActionsViews() {
        settActionViewVisibility(autoRenewalSwitch, orderAutoRenewUpdateData.isRenewable)
        updateSwitchState(orderAutoRenewUpdateData.autoRenewal)
    }

    override fun onRenewalUpdate(newAutoRenewalValue: Boolean) {
        updateSwitchState(newAutoRenewalValue)
    }
}
