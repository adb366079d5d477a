/*
 * Serializable result bean that groups a list of products with list-wide settings: currency, time
 * zone, the fps flag and amount, and flags for hourly tickets, pay by advance and a codes service.
 * Most members only store and return a value. isError is the exception, because it combines the
 * error flag with the list's contents.
 */
package group.flowbird.mpp.model;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.io.Serializable;
import java.util.Currency;
import java.util.List;

/**
 * The class representing a list of products.
 */
public class ProductList implements BusinessObject, Serializable {

  private static final long serialVersionUID = -2811298092963378473L;
  private Currency currency;
  private boolean fpsActive;
  private int fpsAmount;
  private boolean mError;
  private boolean mHourlyTicket = false;
  private List<Product> mProductList;
  private String mTimeZone;
  private String mPayByAdvanceMaxTime;
  /**
   * Defaults to false; it is read through getPayByAdvanceActive.
   */
  private boolean isPayByAdvanceActive =  false;
  private String mCodesService;
  private String orderClass;
  private boolean codesServiceActive = false;

  public Currency getCurrency() {
    return currency;
  }

  public int getFpsAmount() {
    return fpsAmount;
  }

  public String getOrderClass() {
    return orderClass;
  }

  public boolean getPayByAdvanceActive() {
    return isPayByAdvanceActive;
  }

  public String getPayByAdvanceMaxTime() {
    return mPayByAdvanceMaxTime;
  }

  /**
   * Returns the stored list itself, so a caller's changes to it show here.
   */
  public List<Product> getProductList() {
    return mProductList;
  }

  public String getTimeZone() {
    return mTimeZone;
  }

  public boolean hasHourlyTicket() {
    return mHourlyTicket;
  }

  public boolean isCodesServiceActive() {
    return codesServiceActive;
  }

  /**
   * True only when the error flag is set and the list holds at least one product. For example,
   * after setError(true) with an empty or null list it returns false.
   */
  public boolean isError() {
    return mError && (mProductList != null && !mProductList.isEmpty());
  }

  public boolean isFpsActive() {
    return fpsActive;
  }

  public void setCodesService(String mCodesService) {
    this.mCodesService = mCodesService;
  }

  public void setCodesServiceActive(boolean codesServiceActive) {
    this.codesServiceActive = codesServiceActive;
  }

  public void setCurrency(Currency currency) {
    this.currency = currency;
  }

  public void setError(boolean error) {
    mError = error;
  }

  public void setFpsActive(boolean fpsActive) {
    this.fpsActive = fpsActive;
  }

  public void setFpsAmount(int fpsAmount) {
    this.fpsAmount = fpsAmount;
  }

  public void setHourlyTicket(boolean hourlyTicket) {
    this.mHourlyTicket = hourlyTicket;
  }

  public void setOrderClass(String orderClass) {
    this.orderClass = orderClass;
  }

  public void setPayByAdvanceActive(boolean payByAdvanceActive) {
    isPayByAdvanceActive = payByAdvanceActive;
  }

  public void setPayByAdvanceMaxTime(String payByAdvanceMaxTime) {
    this.mPayByAdvanceMaxTime = payByAdvanceMaxTime;
  }

  public void setProductList(List<Product> productList) {
    this.mProductList = productList;
  }

  public void setTimeZone(String timeZone) {
    mTimeZone = timeZone;
  }
}
