/*
 * Holds the details of a parking order on top of the fields inherited from OrderConfirmation:
 * vehicle, ticket timing, pricing text, car history and expansion entries. Each value is stored
 * and returned through a plain getter and setter with no checks or conversion, so callers fill the
 * object field by field and read it back in any order.
 */
package group.flowbird.mpp.model.order;

import group.flowbird.mpp.model.customer.CarHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDetails extends OrderConfirmation {

    private static final long serialVersionUID = 7059241609566018334L;
    /**
     * Both lists start empty rather than null, but the setters store whatever reference they are
     * given, so passing null to a setter makes the matching getter return null.
     */
    private List<CarHistory> carHistory = new ArrayList<>();
    private List<Expansion> expansionList = new ArrayList<>();
    /**
     * The Boolean wrappers stay null until set, so unboxing an unset value, as in if
     * (getExtendable()), throws a NullPointerException. pedestrianNavigationActive is a primitive
     * and defaults to false instead.
     */
    private Boolean isExtendable;
    private String freeDuration;
    private String note;
    private String parkingAmount;
    private String parkingTicketDuration;
    private boolean pedestrianNavigationActive;
    private String posUrl;
    private Boolean isStoppable;
    private Date ticketEndingDate;
    private Date ticketUserStopEndingDate;
    private String vehicleCategory;
    private Boolean isVehicleEditable;
    private String vehiclePlate;

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object's history.
     */
    public List<CarHistory> getCarHistory() {
        return carHistory;
    }

    public List<Expansion> getExpansionList() {
        return expansionList;
    }

    public Boolean getExtendable() {
        return isExtendable;
    }

    public String getFreeDuration() {
        return freeDuration;
    }

    /**
     * Overrides the OrderConfirmation accessor to read this class's own note field, so a call
     * through an OrderConfirmation reference also sees the value stored by setNote here.
     */
    @Override
    public String getNote() {
        return note;
    }

    @Override
    public String getParkingAmount() {
        return parkingAmount;
    }

    public String getParkingTicketDuration() {
        return parkingTicketDuration;
    }

    public boolean getPedestrianNavigationActive() {

        return pedestrianNavigationActive;
    }

    public String getPosUrl() {
        return posUrl;
    }

    public Boolean getStoppable() {
        return isStoppable;
    }

    public Date getTicketEndingDate() {
        return ticketEndingDate;
    }

    public Date getTicketUserStopEndingDate() {
        return ticketUserStopEndingDate;
    }

    public String getVehicleCategory() {
        return vehicleCategory;
    }

    public Boolean getVehicleEditable() {
        return isVehicleEditable;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setCarHistory(List<CarHistory> carHistory) {
        this.carHistory = carHistory;
    }

    public void setExpansionList(List<Expansion> expansionList) {
        this.expansionList = expansionList;
    }

    public void setExtendable(Boolean extendable) {
        isExtendable = extendable;
    }

    public void setFreeDuration(String freeDuration) {
        this.freeDuration = freeDuration;
    }

    /**
     * Writes only this class's note field and does not call the superclass setter.
     */
    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public void setParkingAmount(String parkingAmount) {
        this.parkingAmount = parkingAmount;
    }

    public void setParkingTicketDuration(String parkingTicketDuration) {
        this.parkingTicketDuration = parkingTicketDuration;
    }

    public void setPedestrianNavigationActive(boolean pedestrianNavigationActive) {
        this.pedestrianNavigationActive = pedestrianNavigationActive;
    }

    public void setPosUrl(String posUrl) {
        this.posUrl = posUrl;
    }

    public void setStoppable(Boolean stoppable) {
        isStoppable = stoppable;
    }

    public void setTicketEndingDate(Date ticketEndingDate) {
        this.ticketEndingDate = ticketEndingDate;
    }

    public void setTicketUserStopEndingDate(Date ticketUserStopEndingDate) {
        this.ticketUserStopEndingDate = ticketUserStopEndingDate;
    }

    public void setVehicleCategory(String vehicleCategory) {
        this.vehicleCategory = vehicleCategory;
    }

    public void setVehicleEditable(Boolean vehicleEditable) {
        isVehicleEditable = vehicleEditable;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }
}
