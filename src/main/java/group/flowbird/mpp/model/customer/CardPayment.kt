package group.flowbird.mpp.model.customer

import java.io.Serializable

/**
 * A card payment model.
 * @property cardName the card name.
 * @property paymentSecurityOccurence how often payment security is required.
 * @property paymentSecurityType payment security method.
 *
 * This creates a basic payment card model from strings.
 * @param cardName the card name.
 * @param paymentSecurityOccurence how often payment security is required.
 * @param paymentSecurityType payment security method.
 */
class CardPayment(var cardName: String, var paymentSecurityOccurence: String?, var paymentSecurityType: String?):
    Serializable
