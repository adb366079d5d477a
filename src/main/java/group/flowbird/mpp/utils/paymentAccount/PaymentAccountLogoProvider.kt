/*
 * Maps a payment account to a drawable resource ID for its card brand logo. The provider finds the
 * account by uid in the list it was built with and reads the card type from its data. It then
 * picks a colored or gray logo through the two companion lookups. Brand names are matched as
 * exact, case-sensitive strings.
 */
package group.flowbird.mpp.utils.paymentAccount

import group.flowbird.mpp.R
import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.models.PaymentMethodType

class PaymentAccountLogoProvider(
    private val paymentAccounts: List<PaymentMethodModel>?
) {
    fun provideLogoResId(
        paymentAccountUid: String?,
        enabled: Boolean = true,
        defaultEnableLogoResId: Int? = R.drawable.ic_default_card,
    ): Int? {
        // A null list, no matching uid or null data all fall through to defaultEnableLogoResId,
        // whatever enabled is.
        return paymentAccounts
            ?.firstOrNull { it.uid == paymentAccountUid }
            ?.data?.let { paymentAccountData ->
                if (enabled && defaultEnableLogoResId != null) {
                    getEnablePSPLogoRes(paymentAccountData.cardType, defaultEnableLogoResId)
                } else {
                    getDisablePSPLogoRes(paymentAccountData.cardType)
                }
            } ?: defaultEnableLogoResId
    }

    companion object {
        @JvmStatic
        fun getEnablePSPLogoRes(cardName: String?, defaultLogoResId: Int = R.drawable.ic_default_card): Int =
            when (cardName) {
                "mastercard" -> R.drawable.ic_mastercard
                "maestro" -> R.drawable.ic_maestro
                "visa" -> R.drawable.ic_visa
                "amex", "american express" -> R.drawable.ic_amex
                "discover" -> R.drawable.ic_discover
                "pcard" -> R.drawable.ic_pcard
                PaymentMethodType.EPURSE.toString() -> R.drawable.ic_ewallet_account_cover
                else -> defaultLogoResId
            }

        fun getDisablePSPLogoRes(cardName: String?): Int =
            when (cardName) {
                "mastercard" -> R.drawable.ic_mastercard_gray
                "maestro" -> R.drawable.ic_maestro_gray
                "visa" -> R.drawable.ic_visa_gray
                "amex", "american express" -> R.drawable.ic_amex_gray
                "discover" -> R.drawable.ic_discover_gray
                "pcard" -> R.drawable.ic_pcard
                PaymentMethodType.EPURSE.toString() -> R.drawable.ic_ewallet_account_cover
                else -> R.drawable.ic_default_card_gray
            }
    }
}
