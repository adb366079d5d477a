/*
 * Describes one tariff: price, start time, ending date and time, and durations kept both as
 * strings and as DateHolder objects. The setFreeDuration and setPaidAndFreeDuration overloads are
 * told apart by argument type and fill separate fields, one String and one DateHolder. Both
 * overloads must therefore be called for both forms to be set. hasFreeDuration reads the
 * free-duration DateHolder together with its string.
 */
package group.flowbird.mpp.model;

import android.text.format.Time;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.util.Date;

/**
 * The class representing a tariff.
 */
public class Tariff implements BusinessObject {

  private DateHolder mDateHolder;
  private String mDuration;
  private Date mEndingDate;
  private Time mEndingTime;
  private DateHolder mFreeDateHolder;
  private String mFreeDuration;
  private String mPaidDuration;
  private String paidAndFreeDuration;
  private String mPrice;
  private String mStartTime;
  private DateHolder paidAndFreeDurationDateHolder;

  public DateHolder getDateHolder() {
    return mDateHolder;
  }

  public String getDuration() {
    return mDuration;
  }

  public Date getEndingDate() {
    return mEndingDate;
  }

  public Time getEndingTime() {
    return mEndingTime;
  }

  public DateHolder getFreeDateHolder() {
    return mFreeDateHolder;
  }

  public String getFreeDuration() {
    return mFreeDuration;
  }

  public String getPaidAndFreeDuration() {
    return paidAndFreeDuration;
  }

  public DateHolder getPaidAndFreeDurationDateHolder() {
    return paidAndFreeDurationDateHolder;
  }

  public String getPaidDuration() {
    return mPaidDuration;
  }

  public String getPrice() {
    return mPrice;
  }

  public String getStartTime() {
    return mStartTime;
  }

  /**
   * Needs a free DateHolder and a string other than the ISO 8601 zero duration "PT0S", compared
   * without regard to case. For example: holder set and "pt0s" gives false, holder set and "PT15M"
   * gives true, and no holder gives false. A null string with a holder set gives true.
   */
  public boolean hasFreeDuration() {
    return mFreeDateHolder != null && !"PT0S".equalsIgnoreCase(mFreeDuration);
  }

  public void setDateHolder(DateHolder dateHolder) {
    this.mDateHolder = dateHolder;
  }

  public void setDuration(String duration) {
    this.mDuration = duration;
  }

  public void setEndingDate(Date endingDate) {
    this.mEndingDate = endingDate;
  }

  public void setEndingTime(Time endingTime) {
    this.mEndingTime = endingTime;
  }

  public void setFreeDuration(String freeDuration) {
    this.mFreeDuration = freeDuration;
  }

  public void setPaidAndFreeDuration(String paidAndFreeDuration) {
    this.paidAndFreeDuration = paidAndFreeDuration;
  }

  public void setPaidDuration(String paidDuration) {
    this.mPaidDuration = paidDuration;
  }

  public void setPrice(String price) {
    this.mPrice = price;
  }

  public void setStartTime(String startTime) {
    this.mStartTime = startTime;
  }

  /**
   * The DateHolder overload fills mFreeDateHolder and leaves the String field mFreeDuration as it
   * was.
   */
  public void setFreeDuration(DateHolder freeDuration) {
    this.mFreeDateHolder = freeDuration;
  }

  public void setPaidAndFreeDuration(DateHolder paidAndFreeDuration) {
    this.paidAndFreeDurationDateHolder = paidAndFreeDuration;
  }
}
