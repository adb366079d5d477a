/*
 * Handles the auto top-up switch. Turning it on needs a payment method: the saved auto-recharge
 * method if it is still among the purse's top-up methods, otherwise the fragment's current
 * selection.
 */
package group.flowbird.mpp.epurse.details

import android.widget.CompoundButton
import group.flowbird.mpp.translation.model.MSwitch

internal class AutoTopUpMethodSwitchListener(
    private val switchView: MSwitch,
    private val fragment: AutoTopUpFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        if (isChecked) {
            val savedTopUpMethod = fragment.ePurse.account?.data?.autoRecharge?.paymentMethod
            // Saved top-up method if still available, otherwise the one picked on this screen
            val topUpMethod = savedTopUpMethod?.let { paymentMethod ->
                fragment.ePurse.topUpMethods?.firstOrNull { it.uid == paymentMethod }
            } ?: fragment.selectPaymentMethod
            // With no usable method the switch is turned back off and the user is asked to choose
            // one, so the details stay hidden.
            if (topUpMethod == null)  {
                switchView.setChecked(false)
                fragment.showSelectTopUpMethodDialog()
            } else {
                fragment.setAutoRechargeDetailsVisible(isChecked)
            }
        } else {
            fragment.setAutoRechargeDetailsVisible(isChecked)
        }

        // This runs after either branch, so the save button follows every change.
        fragment.updateSaveButtonState()
    }
}
