/*
 * Holds the figures of one parking extension (amounts, currency, start and end, free, paid and
 * combined durations) as plain properties behind getters and setters, with no checks or derived
 * values. Being Serializable, it can be written out whole, which also needs any DateHolder values
 * it holds to be serializable, or writeObject throws NotSerializableException.
 */
package group.flowbird.mpp.model.order;

import group.flowbird.mpp.model.DateHolder;
import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.io.Serializable;
import java.util.Date;

public class Expansion implements BusinessObject,Serializable {

    /**
     * A fixed id keeps previously serialized instances readable after a recompile, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -1639583245387889373L;

    /**
     * The amount is stored as text, while amountParking is a float that stays 0 until it is set.
     */
    private String amount;
    private float amountParking;
    private String beginningDate;
    private String currency;
    private DateHolder displayDuration;
    private String displayFreeDuration;
    private String displayPaidDuration;
    private Date endingDate;
    private String freeDuration;
    private DateHolder paidAndFreeDuration;
    private String paidDuration;
    
    public String getAmount() {
        return amount;
    }
    
    public float getAmountParking() {
        return amountParking;
    }

    public String getBeginningDate() {
        return beginningDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDisplayFreeDuration() {
        return displayFreeDuration;
    }

    public String getDisplayPaidDuration() {
        return displayPaidDuration;
    }

    /**
     * Returns the value given to setDisplayDuration; the getter and setter differ in name but
     * share the displayDuration field.
     */
    public DateHolder getDuration() {
        return displayDuration;
    }

    /**
     * Returns the stored Date object itself, so a caller who changes it also changes this
     * Expansion.
     */
    public Date getEndingDate() {
        return endingDate;
    }

    public String getFreeDuration() {
        return freeDuration;
    }

    public DateHolder getPaidAndFreeDuration() {
        return paidAndFreeDuration;
    }

    public String getPaidDuration() {
        return paidDuration;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountParking(float amountParking) {
        this.amountParking = amountParking;
    }

    public void setBeginningDate(String beginningDate) {
        this.beginningDate = beginningDate;
    }
    
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDisplayDuration(DateHolder duration) {
        this.displayDuration = duration;
    }

    public void setDisplayFreeDuration(String freeDuration) {
        this.displayFreeDuration = freeDuration;
    }

    public void setDisplayPaidDuration(String paidDuration) {
        this.displayPaidDuration = paidDuration;
    }

    /**
     * Stores the caller's Date reference without copying it.
     */
    public void setEndingDate(Date endingDate) {
        this.endingDate = endingDate;
    }

    public void setFreeDuration(String freeDuration) {
        this.freeDuration = freeDuration;
    }

    public void setPaidAndFreeDuration(DateHolder paidAndFreeDuration) {
        this.paidAndFreeDuration = paidAndFreeDuration;
    }

    public void setPaidDuration(String paidDuration) {
        this.paidDuration = paidDuration;
    }
}
