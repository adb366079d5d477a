/*
 * Serializable, immutable holder for a card-creation token, payment system, accepted card types
 * and two tokenization flags.
 */
package group.flowbird.mpp.activities

import java.io.Serializable

data class AddingWithPaymentData(
	val cardCreationToken: String,
	val paymentSystemName: String,
	val acceptedCardTypeNames: List<String>,
	val suggestTokenization: Boolean,
	val isTokenizationRequired: Boolean = false
) : Serializable
