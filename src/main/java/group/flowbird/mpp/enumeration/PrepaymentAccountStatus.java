package group.flowbird.mpp.enumeration;

/**
 * Prepayment account
 * 
 */
public enum PrepaymentAccountStatus {

	/**
	 * Account has not problems
	 */
	ACCOUNT_OK,
	/**
	 * Account is blocked
	 */
	BLOCKED_ACCOUNT,
	/**
	 * Account is blocked, has to upload documents
	 */
	BLOCKED_MISSING_DOCUMENTS,
	/**
	 * Account is blocked, has to sent required data
	 */
	BLOCKED_MISSING_INFORMATION,
	/**
	 * Prepayment is not available
	 */
	UNAVAILABLE
}
