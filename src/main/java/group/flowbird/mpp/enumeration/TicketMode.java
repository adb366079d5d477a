/*
 * Three modes a ticket action can take: normal, extend or stop.
 */
package group.flowbird.mpp.enumeration;

public enum TicketMode {
	NORMAL, EXTEND, STOP
}
