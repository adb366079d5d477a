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
	EDIT,
	/**
	 * Picking a cc on the payment provider's form
	 */
	CREDITCARD_SELECTION_ACTION,
	/**
	 * Adding a cc on the payment provider's form
	 */
	CREDITCARD_ADDITION_ACTION
}
