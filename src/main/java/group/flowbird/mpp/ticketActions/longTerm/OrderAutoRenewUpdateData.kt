/*
 * autoRenewal is mutable; the auto-renew observer overwrites it with each confirmed server value.
 */
package group.flowbird.mpp.ticketActions.longTerm

data class OrderAutoRenewUpdateData(val orderId: String, val isRenewable: Boolean, var autoRenewal: Boolean)
