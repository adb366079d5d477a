/*
 * Maps a payment account's type identifier to one of two kinds, and each kind gives a string
 * resource for its display label; toString returns the raw identifier.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.R

enum class PaymentAccountType(private val typeId: String) {
    PERSONAL("personal") {
        override fun getTitleId(): Int {
            return R.string.simple_wallet_personal_type_label
        }
    },
    BUSINESS("business") {
        override fun getTitleId(): Int {
            return R.string.simple_wallet_business_type_label
        }
    };

    abstract fun getTitleId(): Int

    override fun toString(): String {
        return typeId
    }

    companion object {
        /**
         * Matching ignores case, so "Business" gives BUSINESS; null or any unknown identifier
         * falls back to PERSONAL instead of failing.
         */
        fun getTypeById(typeId: String?): PaymentAccountType {
            if (typeId != null) {
                for (type in values()) {
                    if (type.typeId.equals(typeId, ignoreCase = true)) {
                        return type
                    }
                }
            }
            return PERSONAL
        }
    }
}
