/*
 * Opens payment-method selection with the e-purse's top-up methods and the first order's
 * tokenization suggestion; it does nothing while the fragment holds no order response.
 */
package group.flowbird.mpp.epurse.topUp

import android.view.View

internal class PaymentMethodClickListener(private val fragment: EPurseTopUpFragment) :
    View.OnClickListener {

    override fun onClick(v: View) {
        fragment.orderResponse?.let { orderResponse ->
            fragment.onChoosePaymentMethodClick(
                fragment.ePurse.topUpMethods,
                orderResponse.orders.get(0).topUpOrderResponse.suggestTokenization
            )
        }
    }
}
