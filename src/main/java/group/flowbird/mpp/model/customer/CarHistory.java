/*
 * Pairs a Car with the date it was assigned. Both are stored by reference as given, so later
 * changes to the Date or Car objects show through the getters.
 */
package group.flowbird.mpp.model.customer;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.io.Serializable;
import java.util.Date;

public class CarHistory implements BusinessObject, Serializable {

    private Car mCar;
    private Date mAssignedDate;

    public CarHistory() {
        super();
    }

    public Date getAssignedDate() {
        return mAssignedDate;
    }

    public Car getCar() {
        return mCar;
    }

    public void setAssignedDate(Date date) {
        mAssignedDate = date;
    }

    public void setCar(Car car) {
        this.mCar = car;
    }
}
