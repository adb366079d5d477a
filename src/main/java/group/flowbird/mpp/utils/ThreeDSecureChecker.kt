/*
 * Decides whether paying with the user's chosen payment mean needs 3D Secure. It matches the
 * chosen mean against the order's payment methods, or builds a fallback from the "missing_token"
 * entry's card configuration. It then reads the accepted-card entry for the chosen card type. Only
 * "ogone" and "simplepay" with type "3Dsecure" can yield true. "eachPayment" always does.
 * "firstPayment" does only when no 3DS transaction token is found locally or in a freshly fetched
 * account list, a blocking Retrofit call that must not run on Android's main thread.
 */
package group.flowbird.mpp.utils

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.customer.CardPayment
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.rest.Rest
import java.io.IOException
import javax.inject.Inject
import retrofit2.HttpException

class ThreeDSecureChecker(val orderPaymentMethods: List<PaymentMethod>, val userSelectedPaymentMean: PaymentMethodModel, val shouldIdentifyOrderPaymentMethodByToken: Boolean) {

    /**
     * Filled by the root component in init, so it is usable only once construction is complete.
     */
    @Inject
    lateinit var repository: FlowbirdRepository

    init {
        ApplicationParkeon.getRootComponent().inject(this)
    }

    /**
     * Computed on first access and cached. In token mode, the "missing_token" entry's
     * cardsAccepted is copied onto the matched object, which mutates that element of
     * orderPaymentMethods. In uid mode, the first method with the same uid is returned unchanged.
     */
    private val matchingPaymentMethod : PaymentMethod? by lazy {
        if (shouldIdentifyOrderPaymentMethodByToken) {
            val identifiedPaymentMethod: PaymentMethod? = orderPaymentMethods.firstOrNull{ it.token == userSelectedPaymentMean.data.token }

            identifiedPaymentMethod?.also {
                val badicPaymentMethod = getBadicPaymentMethod(orderPaymentMethods)
                badicPaymentMethod?.cardsAccepted?.also { cardsAccepted ->
                    identifiedPaymentMethod.cardsAccepted = cardsAccepted
                }
            }

            return@lazy identifiedPaymentMethod

        } else {
            return@lazy orderPaymentMethods.firstOrNull { it.uid == userSelectedPaymentMean.uid }
        }
    }

    @Throws(IOException::class)
    fun shouldUse3dSecure(): Boolean {
        // With an empty order list there is no 3DS and no network call.
        if (orderPaymentMethods.isEmpty()) {
            BkLog.i(TAG, "No need to use 3Dsecure")
            return false
        }

        // Without a match, the check uses the user's mean with the card config from the
        // "missing_token" entry, which may be null.
        val paymentMethod: PaymentMethod = matchingPaymentMethod ?: PaymentMethod(userSelectedPaymentMean, getBasic3dSecCfg(userSelectedPaymentMean, orderPaymentMethods))
        when (paymentMethod.providerName) {
                "ogone", "simplepay" -> {
                (paymentMethod.cardsAccepted?.firstOrNull() { it.cardName == userSelectedPaymentMean.data.cardType })?.let {
                    val paymentSecurityOccurence = it.paymentSecurityOccurence
                    if (it.paymentSecurityType == "3Dsecure") {
                        when (paymentSecurityOccurence) {
                            "eachPayment" -> {
                                BkLog.i(TAG, "Using a 3Dsecure for eachPayment")
                                return true
                            }
                            "firstPayment" -> {
                                // A token already on the local mean, or a null uid, skips the
                                // fetch and ends in false.
                                if (userSelectedPaymentMean.data.dddSecureTransaction.isNullOrEmpty()) {
                                    userSelectedPaymentMean.uid?.also { userSelectedPaymentMeanUid ->
                                        BkLog.i(TAG, "Using a 3Dsecure for firstPayment")
                                        var doesCustomerHave3dsecTransToken = false
                                        // With no current customer or no login the flag stays
                                        // false, so the method returns true.
                                        repository.accountRepository.currentCustomer?.also {  customer ->
                                            customer.login?.also { login ->
                                                val callGetPaymentAccountList = Rest.getPaymentAccountList(login)
                                                // This call blocks. An IOException propagates to the
                                                // caller, and a non-successful response is thrown as
                                                // HttpException.
                                                val response = callGetPaymentAccountList.execute()
                                                if (response.isSuccessful) {
                                                    (response.body() as? ArrayList<PaymentMethodModel>)?.also { paymentMethods ->
                                                        repository.accountRepository.paymentMethods = paymentMethods

                                                        val paymentMethodModel: PaymentMethodModel? = paymentMethods.firstOrNull() { it.uid == userSelectedPaymentMean.uid ?: ""}
                                                        // A missing model or an empty token leaves the flag
                                                        // false, which means 3DS is needed.
                                                        doesCustomerHave3dsecTransToken = paymentMethodModel?.data?.dddSecureTransaction?.isNotEmpty() ?: false

                                                    } ?: BkLog.i(TAG, "Update customer to check 3DSecure transaction token for first payment")

                                                } else {
                                                    throw HttpException(response)
                                                }

                                            } ?: BkLog.i(TAG, "Update customer to check 3DSecure transaction token for first payment")
                                        } ?: BkLog.i(TAG, "Update customer to check 3DSecure transaction token for first payment")

                                        val doesCustomerNotHave3dsecTransToken = !doesCustomerHave3dsecTransToken

                                        BkLog.i(TAG, "Customer " + (if (doesCustomerNotHave3dsecTransToken) "has NO " else "has") +
                                                " 3DS token for " + userSelectedPaymentMeanUid + ". So " +
                                                (if (doesCustomerNotHave3dsecTransToken) "Need" else "No need") + " to use 3Dsecure")

                                        // True exactly when no stored 3DS token was found for this
                                        // payment mean.
                                        return doesCustomerNotHave3dsecTransToken
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> return false
        }

        BkLog.i(TAG, "No need to use 3Dsecure")
        return false

    }

    companion object {
        val TAG: String = ThreeDSecureChecker::class.java.canonicalName

        fun getBasic3dSecCfg(selectedPaymentMethod: PaymentMethodModel, orderPaymentMethods: List<PaymentMethod>) : CardPayment? {
            val badicPaymentMethod = getBadicPaymentMethod(orderPaymentMethods)
            // Matches the card type ignoring case. Returns null when there is no "missing_token"
            // entry or no matching card.
            return badicPaymentMethod?.cardsAccepted?.find { it.cardName.equals(selectedPaymentMethod.data.cardType, true) }
        }

        fun getBadicPaymentMethod(orderPaymentMethods: List<PaymentMethod>?): PaymentMethod? {
            // Returns the first method whose status equals "missing_token" ignoring case, or null
            // for a null list or no match.
            return orderPaymentMethods?.find { it.status.equals("missing_token", true) }
        }
    }

}
