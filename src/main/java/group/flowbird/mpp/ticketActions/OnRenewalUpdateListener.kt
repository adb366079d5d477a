package group.flowbird.mpp.ticketActions

/**
 * Receives an order's new auto-renewal flag; the order id may be null.
 */
interface OnRenewalUpdateListener {
    fun onRenewalUpdate(orderId: String?, newAutoRenewalValue: Boolean)
}
