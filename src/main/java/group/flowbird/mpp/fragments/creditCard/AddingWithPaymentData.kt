/*
 * Serializable card-creation token, payment system name and tokenization flags, with tokenization
 * not required by default.
 */
package group.flowbird.mpp.fragments.creditCard

import java.io.Serializable

data class AddingWithPaymentData(
    val cardCreationToken: String,
    val paymentSystemName: String,
    val suggestTokinization: Boolean,
    val isTokenizationRequired: Boolean = false,
) : Serializable
