package group.flowbird.mpp.enumeration;

/**
 * Action on credit card
 * 
 */
public enum CreditCardAction {

	/**
	 * Adding cc
	 */
	ADDING,
	/**
	 * Adding cc and run payment for cart
	 */
	ADDING_WITH_PAYMENT,
	/**
	 * Editing
	 */
	EDIT
}
