/*
 * Serializable value bean for a product. It stores the amount and currency as text, along with the
 * duration, start and end times, time zone, name, real name and an hourly flag. It holds no DOM
 * links. OrderLongTermTicket.updateProduct reads its name, real name and start time.
 */
package group.flowbird.mpp.model;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.io.Serializable;
import java.util.Date;

public class Product implements BusinessObject, Serializable {

  private static final long serialVersionUID = 6866647566533515350L;
  private String mAmount;
  private String mCurrency;
  private DateHolder mDuration;
  private Date mEndTime;
  /**
   * False until setHourly is called.
   */
  private boolean mHourly = false;
  private String mName;
  private String mRealName;
  private String mStartTime;
  private String mTimeZone;

  public String getAmount() {
    return mAmount;
  }

  public String getCurrency() {
    return mCurrency;
  }

  public DateHolder getDuration() {
    return mDuration;
  }

  public Date getEndTime() {
    return mEndTime;
  }

  public String getName() {
    return mName;
  }

  public String getRealName() {
    return mRealName;
  }

  public String getStartTime() {
    return mStartTime;
  }

  public String getTimeZone() {
    return mTimeZone;
  }

  public boolean isHourly() {
    return mHourly;
  }

  /**
   * A product counts as a placeholder only when its start time is null; any non-null string, even
   * an empty one, makes it a real product.
   */
  public boolean isPlaceholder(){
    return mStartTime == null;
  }

  public void setAmount(String amount) {
    this.mAmount = amount;
  }

  public void setCurrency(String currency) {
    this.mCurrency = currency;
  }

  public void setDuration(DateHolder duration) {
    this.mDuration = duration;
  }

  public void setEndTime(Date endTime) {
    mEndTime = endTime;
  }

  public void setHourly(boolean hourly) {
    this.mHourly = hourly;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public void setRealName(String mRealName) {
    this.mRealName = mRealName;
  }

  public void setStartTime(String startTime) {
    this.mStartTime = startTime;
  }

  public void setTimeZone(String timeZone) {
    this.mTimeZone = timeZone;
  }
}
