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
	FINE

}
