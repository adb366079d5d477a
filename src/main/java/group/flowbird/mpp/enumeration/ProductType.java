package group.flowbird.mpp.enumeration;

/**
 * Kinds of product. The constants carry no data beyond their names.
 */
public enum ProductType {

	/**
	 * Long-term
	 */
	LONG_TERM,

	/**
	 * Hourly
	 */
	HOURLY,

	/**
	 * mini park
	 */
	MINIPARK,
	VARIOFLEX,

	/**
	 * meter
	 */
	METER,
	START_STOP,

	/**
	 * fine
	 */
	FINE,

	/**
	 * subscription
	 */
	SUBSCRIPTION,
	/**
	 * working hours
	 */
	WORKHOUR,
	/**
	 * session
	 */
	SESSION,
	/**
	 * availability
	 */
	AVAILABILITY,
	/**
	 * on-street
	 */
	ONSTREET,
	/**
	 * ticket
	 */
	TICKET,
	/**
	 * full payment system (fine payment)
	 */
	FULL_PAYMENT_SYSTEM

}
