package group.flowbird.mpp.fragments.offstreet

import android.view.View
import androidx.fragment.app.FragmentActivity
import group.flowbird.mpp.fragments.payment.AbstractPaymentFragment
import group.flowbird.mpp.model.order.OrderConfirmation

/**
 * Opens the payment method screen for adding a new card, using the order's payment methods.
 */
internal class PaymentCardAddOnClickListener(private val activity: FragmentActivity, fragment: OffStreetPayForParkingFragment, paymentMethods: List<*>, code: String?, private val orderConfirmation: OrderConfirmation) : View.OnClickListener {
    override fun onClick(view: View) {
        // Uses the confirmation's payment methods, copied into an ArrayList, and its tokenization
        // suggestion.
        AbstractPaymentFragment.launchPaymentsMethodActivityForNewCardAdding(activity, ArrayList(orderConfirmation.paymentMethods), orderConfirmation.isSuggestTokenization)
    }
}
