/*
 * A page of tickets with its start offset and row count, able to find a ticket by pnd number and
 * to test whether a ticket is still in the list.
 */
package group.flowbird.mpp.model;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The class representing a list of tickets.
 */
public class TicketsList implements BusinessObject {
  private int mNumRows;
  private int mStart;
  private List<Ticket> mTicketList = new ArrayList<Ticket>();

  public int getNumRows() {
    return mNumRows;
  }

  public int getStart() {
    return mStart;
  }

  /**
   * Returns the first listed ticket whose pnd number equals the old one's, ignoring case, or null
   * when none does. The old ticket's pnd number and each listed one must be non-null.
   */
  public Ticket getTicketWithTheSameID(Ticket oldTicket) {
    String pnd = oldTicket.getPndNumber();

    for (Ticket ticket : mTicketList) {
      if (pnd.compareToIgnoreCase(ticket.getPndNumber()) == 0) {
        return ticket;
      }
    }

    return null;
  }

  public List<Ticket> getTicketsList() {
    return mTicketList;
  }

  /**
   * Uses List.contains, so matching follows Ticket's equals method rather than the pnd comparison
   * in getTicketWithTheSameID.
   */
  public boolean isTicketStillValid(Ticket ticket) {
    return mTicketList.contains(ticket);
  }

  public void setNumRows(int numRows) {
    this.mNumRows = numRows;
  }

  public void setStart(int start) {
    this.mStart = start;
  }

  public void setTicketsList(List<Ticket> ticketsList) {
    this.mTicketList = ticketsList;
  }
}
