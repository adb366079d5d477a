/*
 * Click listener that starts adding a new payment card. On a tap it copies the confirmation's
 * payment methods into a new ArrayList and passes them, with the tokenization suggestion flag, to
 * AbstractPaymentFragment.
 */
package group.flowbird.mpp.fragments.offstreet

import android.view.View
import androidx.fragment.app.FragmentActivity
import group.flowbird.mpp.fragments.payment.AbstractPaymentFragment
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.models.PaymentMethodModel

/**
 * Opens the payment method screen for adding a new card, using the order's payment methods.
 */
internal class PaymentCardAddClickListener(model: PaymentMethodModel, private val activity: FragmentActivity, fragment: OffStreetPayForParkingFragment, paymentMethods: List<*>, code: String?, private val orderConfirmation: OrderConfirmation) : View.OnClickListener {
    override fun onClick(view: View) {
        AbstractPaymentFragment.launchPaymentsMethodActivityForNewCardAdding(activity, ArrayList(orderConfirmation.paymentMethods), orderConfirmation.isSuggestTokenization)
    }
}
