package group.flowbird.mpp.listeners

import group.flowbird.mpp.models.PaymentMethodModel

/**
 * Screen manager for the payment methods screen.
 */
interface PaymentMethodsScreenManager : ScreenManager {
    /**
     * Opens the details of one payment method.
     */
    fun showPaymentMethodDetails(paymentMethod: PaymentMethodModel)

    /**
     * Reports the method the user picked.
     */
    fun onPaymentMethodSelected(paymentMethod: PaymentMethodModel)
}
