/*
 * Builds a payment provider from the service provider's name, then registers the accepted card
 * types on it.
 */
package group.flowbird.mpp.model.card

import android.content.Context

import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider

object PaymentProviderFactory {

    fun create(
        appContext: Context,
        paymentServiceProvider: PaymentServiceProvider,
        acceptedCardTypeNames: List<String>? = null
    ): PaymentProvider {
        // Names match exactly and case-sensitively; "ePurse" and "servipark" both give a
        // PCardProvider, and any unlisted name falls back to Ogone.
        val paymentProvider: AbstractPaymentProvider =
            when (paymentServiceProvider.name) {
                "simplepay" -> SimplePayProvider(appContext, paymentServiceProvider)
                "ogone" -> OgoneProvider(appContext, paymentServiceProvider)
                "ePurse" -> PCardProvider(appContext, paymentServiceProvider)
                "servipark" -> PCardProvider(appContext, paymentServiceProvider)
                "cybersource" -> CyberSourceProvider(appContext, paymentServiceProvider)
                else -> OgoneProvider(appContext, paymentServiceProvider)
            }
        // A non-null argument replaces the provider's own list, even when it is empty.
        paymentProvider.setCardTypesAccepted(acceptedCardTypeNames ?: paymentServiceProvider.cardTypeAccepted)
        return paymentProvider
    }

}
