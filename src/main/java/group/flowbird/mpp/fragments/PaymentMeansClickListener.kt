/*
 * Click handler: with PCard enabled it opens details of the selected payment account. Otherwise it
 * starts new-card adding with a copy of the order's payment methods (empty when null) and its
 * tokenization flag, and does nothing when detached.
 */
package group.flowbird.mpp.fragments

import android.view.View
import group.flowbird.mpp.fragments.payment.AbstractPaymentFragment
import java.util.ArrayList

internal class PaymentMeansClickListener(private val fragment: AbstractSummaryFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.uiParams.isPCardEnabled) {
            fragment.launchDetails(fragment.selectedPaymentAccount)
        } else {
            fragment.activity?.let { activity ->
                AbstractPaymentFragment.launchPaymentsMethodActivityForNewCardAdding(activity, ArrayList(fragment.orderConfirmation.paymentMethods ?: listOf()), fragment.orderConfirmation.isSuggestTokenization())
            }
        }
    }
}
