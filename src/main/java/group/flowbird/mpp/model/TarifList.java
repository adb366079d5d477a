/*
 * Holds a list of tariffs alongside a beginning date, currency, time zone and fps settings stored
 * with them. Unlike ProductList it is not Serializable, and it keeps the fps amount as a String.
 */
package group.flowbird.mpp.model;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;

/**
 * The class representing a list of tariffs.
 */
public class TarifList implements BusinessObject {
  private String fpsAmount;
  private Date mBeginningDate;
  private Currency mCurrency;
  /**
   * Starts as an empty ArrayList, so getTarifsList returns non-null until setTarifsList is given
   * null; the setter stores the given list without copying it.
   */
  private List<Tariff> mTarifsList = new ArrayList<Tariff>();
  private String mTimeZone;
  private boolean fpsActive = false;

  public Date getBeginningDate() {
    return mBeginningDate;
  }

  public Currency getCurrency() {
    return mCurrency;
  }

  public String getFpsAmount() {
    return fpsAmount;
  }

  public List<Tariff> getTarifsList() {
    return mTarifsList;
  }

  public String getTimeZone() {
    return mTimeZone;
  }

  public boolean isFpsActive() {
    return fpsActive;
  }

  public void setBeginningDate(Date beginningDate) {
    this.mBeginningDate = beginningDate;
  }

  public void setCurrency(Currency currency) {
    this.mCurrency = currency;
  }

  public void setFpsActive(boolean fpsActive) {
    this.fpsActive = fpsActive;
  }

  public void setFpsAmount(String fpsAmount) {
    this.fpsAmount = fpsAmount;
  }

  public void setTarifsList(List<Tariff> tarifsList) {
    this.mTarifsList = tarifsList;
  }

  public void setTimeZone(String mTimeZone) {
    this.mTimeZone = mTimeZone;
  }
}
