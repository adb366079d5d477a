package group.flowbird.mpp.enumeration;

/**
 * Prepayment status of an order
 *
 */
public enum PrepaymentOrderStatus {

	/**
	 * Prepayment account has no problems
	 */
	OK,
	/**
	 * Prepayment account is blocked
	 */
	BLOCKED,
	/**
	 * Prepayment account has to be created with the order
	 */
	TO_CREATE,
	/**
	 * Prepayment account has to be reloaded with the order
	 */
	TO_RELOAD
}
