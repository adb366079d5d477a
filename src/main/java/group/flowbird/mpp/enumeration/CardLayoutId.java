/*
 * Two layout kinds for a payment entry: card or prepayment.
 */
package group.flowbird.mpp.enumeration;

public enum CardLayoutId {

	CARD, PREPAYMENT;

}
