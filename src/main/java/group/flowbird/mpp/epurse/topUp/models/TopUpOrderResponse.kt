/*
 * Gson model of a top-up order reply carrying amounts, fees, payment options and transactions. The
 * raw steps map stays private, and topUpSteps exposes a copy sorted by ascending amount through
 * StepsComparator.
 */
package group.flowbird.mpp.epurse.topUp.models

import com.google.gson.annotations.SerializedName

import group.flowbird.mpp.models.PaymentMethodsTopUp

import java.util.Comparator

data class TopUpOrderResponse(

    @SerializedName("class")
    val cls: String? = null,
    val uid: String? = null,
    val timezone: String? = null,
    val timestamp: String? = null,
    val currency: String? = null,
    val topUpCustomAmountAllowed: Boolean = true,
    val topUpAmount: Double? = null,
    val topUpFee: Double? = null,
    val totalAmount: Double? = null,
    val city: String? = null,
    @SerializedName("topUpSteps")
    private val steps: MutableMap<Double, TopUpFee?>? = null,
    val parkFacility: String? = null,
    val paymentMethods: List<PaymentMethodsTopUp>,
    val suggestTokenization: Boolean,
    val transactions: Transactions,
) {
    /**
     * Rebuilt on each access, so changes to the returned map never reach steps; a null map stays
     * null.
     */
    val topUpSteps: MutableMap<Double, TopUpFee?>?
        get() = if (steps != null) {
            steps.toSortedMap(StepsComparator())
        } else {
            null
        }

    // Orders the top-up steps by ascending amount.
    inner class StepsComparator : Comparator<Double> {
        override fun compare(item1: Double, item2: Double): Int {
            // Example: compare(5.0, 10.0) gives -1, so 5.0 sorts before 10.0. NaN compares equal
            // to every value here.
            return if (item1 > item2) {

                1
            } else if (item1 < item2) {
                -1
            } else {
                0
            }
        }
    }
}
