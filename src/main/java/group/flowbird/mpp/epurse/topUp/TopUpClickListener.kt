package group.flowbird.mpp.epurse.topUp

import android.view.View

internal class TopUpClickListener(private val fragment: EPurseTopUpFragment) : View.OnClickListener {

    // With a payment method selected, the amount must lie within the limits before confirming;
    // without one, the user is asked to add a payment method first.
    override fun onClick(v: View) {
        try {
            if (fragment.selectedPaymentMethod != null) {
                val customAmount: Double = fragment.customAmount
                val minAmount: Double = fragment.minAmount
                val maxAmount: Double = fragment.maxAmount
                // Both limits are inclusive: with min 5.0 and max 100.0, exactly 5.0 and 100.0 are
                // accepted.
                if (customAmount >= minAmount && customAmount <= maxAmount) {
                    fragment.goToTopUpConfirmationDialog(
                        customAmount, fragment.fee
                    )
                } else {
                    fragment.customAmountErrorMessage()
                }
            } else {
                // Nothing happens until the order response has arrived.
                fragment.orderResponse?.let { orderResponse ->
                    fragment.onAddPaymentMethodClick(
                        fragment.ePurse.topUpMethods,
                        orderResponse.orders.get(0).topUpOrderResponse.suggestTokenization
                    )
                }
            }
        } catch (ex: NumberFormatException) {
            // A NumberFormatException while reading the amounts shows the same error as an
            // out-of-range amount.
            fragment.customAmountErrorMessage()
        }
    }
}
