package group.flowbird.mpp.ticketActions

/**
 * Receives an order's new auto-renewal flag.
 */
interface OnRenewalUpdateListener {
    fun onRenewalUpdate(orderId: String, newAutoRenewalValue: Boolean)
}
