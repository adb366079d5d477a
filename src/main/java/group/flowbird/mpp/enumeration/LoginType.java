package group.flowbird.mpp.enumeration;

/**
 * Enumeration that represents the type of user login.
 * 
 */
public enum LoginType {

	/**
	 * Standard form submitting.
	 */
	FORM_SUBMITTING,

	/**
	 * Via Facebook account.
	 */
	FACEBOOK
}
