/*
 * Chooses which stored payment account to use by matching its uid against payment methods whose
 * status is "available".
 */
package group.flowbird.mpp.payment

import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.models.PaymentMethodType

class PaymentMeansProvider(paymentAccountList: List<PaymentMethodModel>) {
    private val paymentAccounts: List<PaymentMethodModel> = paymentAccountList

    fun getActualPaymentAccount(paymentMethods: List<PaymentMethod>?, isEPurseAvailable: Boolean = false): PaymentMethodModel? {
        // A null list yields null, and so does an empty list, since nothing then matches.
        if (paymentMethods == null) {
            return null
        }
        val actualPaymentMethods = mutableListOf<PaymentMethodModel>()
        // Methods with a null uid are dropped here and can never match an account.
        val availablePaymentMethods = paymentMethods
                .filter { it.status == "available" }.mapNotNull { it.uid }

        for (paymentMethod in paymentAccounts) {
            if (!availablePaymentMethods.contains(paymentMethod.uid)) {
                continue
            }
            // EPURSE accounts count only when isEPurseAvailable is true; the check compares psp
            // with the enum's toString() text.
            if (isEPurseAvailable || paymentMethod.data.psp != PaymentMethodType.EPURSE.toString()) {
                actualPaymentMethods.add(paymentMethod)
            }
        }
        // Keeps paymentAccounts order: if A (not default) and B (default) both pass, B is
        // returned; if neither is default, A is returned.
        return (actualPaymentMethods.firstOrNull { it.isDefault } ?: actualPaymentMethods.firstOrNull())
    }

    fun getPaymentAccount(uid: String) = paymentAccounts.find { it.uid == uid }
}
