/*
 * Sends analytics for one confirmed parking order. The constructor checks its inputs, fills the
 * injected tracker through the root component and precomputes two transaction flags. track() first
 * reports timing to the application. Then, if app analytics is enabled in the UI parameters, it
 * sends one screen hit with numeric metrics and text dimensions keyed by index, plus an optional
 * auto-renewal event. Which keys are filled depends on the ticket mode (NORMAL, EXTEND, STOP) and
 * on the product type. Each instance is bound to the single confirmation it was given.
 */
package group.flowbird.mpp.analytics;

import android.content.Context;

import app.text.StringHelpers;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.R;
import group.flowbird.mpp.enumeration.ProductType;
import group.flowbird.mpp.enumeration.TicketMode;
import group.flowbird.mpp.model.Area;
import group.flowbird.mpp.model.DateHolder;
import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.model.order.Transaction;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.utils.TrackUtils;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;

import java.util.HashMap;

import javax.inject.Inject;

public class OrderConfirmationTracker {
  /**
   * Value written under each transaction counter key, 5 through 10.
   */
  public static final float TRANSACTION_NUM = 1.0f;
  /**
   * Written into dimensions 2, 9, 10 and 18 for meter tickets in place of the area, city, currency
   * and status values.
   */
  public static final String UNKNOWN_METER_TICKET = "Unknown (meter ticket)";
  @Inject
  GATrackManager gaTrackManager;
  Context context;
  OrderConfirmation orderConfirmation;
  ApplicationParkeon application;
  TicketMode ticketMode;
  /**
   * True only when the transaction's payment system is exactly "noPayment". A missing transaction
   * or a missing payment system gives false.
   */
  boolean noPayment;
  /**
   * True only when the amount string is exactly "0". For example, "0.00" or a null amount gives
   * false.
   */
  boolean zeroAmount;
  private UiParams uiParams;

  public OrderConfirmationTracker(Context context, OrderConfirmation orderConfirmation, UiParams uiParams) {
    // Context is checked before the confirmation, so a call with both null reports the context.
    if (context == null) {
      throw new IllegalArgumentException("Context can not be null");
    } else if (orderConfirmation != null) {
      // The cast throws ClassCastException if the application context is not an
      // ApplicationParkeon.
      ApplicationParkeon parkeonApplication = (ApplicationParkeon) context.getApplicationContext();
      // Injection fills gaTrackManager, which getAnalyticsTracker() returns later.
      ApplicationParkeon.getRootComponent().inject(this);
      this.context = context;
      this.orderConfirmation = orderConfirmation;
      this.uiParams = uiParams;
      this.application = ApplicationParkeon.getParkeonApplication();
      this.ticketMode = orderConfirmation.getTicketMode();
      Transaction transaction = orderConfirmation.getTransaction();
      String paymentSystem = null;
      this.noPayment = transaction != null && (paymentSystem = transaction.getPaymentSystem()) != null ? paymentSystem.equals("noPayment") : false;
      String amount = null;
      this.zeroAmount = transaction != null && ((amount = transaction.getAmount()) == null ? false : amount.equals("0"));
    } else {
      throw new IllegalArgumentException("OrderConfirmation can not be null");
    }
  }

  /**
   * Returning null is how track() skips reporting when analytics is disabled. The constructor does
   * not check uiParams, so it must be non-null by the time track() runs.
   */
  private GATrackManager getAnalyticsTracker() {
    if (this.uiParams.isAppAnalyticsEnabled()) {
      return this.gaTrackManager;
    }
    return null;
  }

  /**
   * Keys 4, 9 and 17 repeat the amount, count and duration only when noPayment is set.
   */
  private void putIfNoPayment(HashMap<Integer, Float> metrics, int key, float value) {
    if (this.noPayment) {
      metrics.put(key, value);
    }
  }

  /**
   * EXTEND picks the extension timing and screen, STOP the stop ones, and any other mode the
   * creation screen.
   */
  public void track() {
    int screenNameRes;
    // A null ticket mode throws NullPointerException at the first switch. Timing is sent before
    // the analytics check, so it goes out even with analytics off. NORMAL and any other mode send
    // no timing.
    long currentTime = System.currentTimeMillis();
    switch (this.ticketMode) {
      case EXTEND:
        this.application.sendTicketExtentionTiming(currentTime);
        break;
      case STOP:
        this.application.sendTicketStopTiming(currentTime);
        break;
    }
    // Everything below is skipped when analytics is disabled.
    if (getAnalyticsTracker() != null) {
      switch (this.ticketMode) {
        case EXTEND:
          screenNameRes = R.string.stats_screen_ticket_extension_payment_confirmation;
          break;
        case STOP:
          screenNameRes = R.string.stats_screen_ticket_stop_confirmation;
          break;
        default:
          screenNameRes = R.string.stats_screen_ticket_creation_confirmation;
          break;
      }
      String screenName = this.context.getString(screenNameRes);
      HashMap<Integer, Float> metrics = new HashMap<>();
      int amountKey = 1;
      // The amount goes under key 1 for NORMAL and key 2 for EXTEND. STOP records the parking
      // refund under key 3 instead.
      switch (this.ticketMode) {
        case NORMAL:
          amountKey = 1;
          break;
        case EXTEND:
          amountKey = 2;
          break;
        case STOP:
          // STOP reports the parking refund, not the order amount.
          Float amount = TrackUtils.getAmountInTrackFormat(this.orderConfirmation.getParkingRefund());
          metrics.put(3, amount);
          break;
      }
      if (this.ticketMode == TicketMode.NORMAL || this.ticketMode == TicketMode.EXTEND) {
        // Example: an EXTEND order with noPayment set puts its amount under key 2 and the same
        // value under key 4.
        Float amount = TrackUtils.getAmountInTrackFormat(this.orderConfirmation.getAmount());
        metrics.put(amountKey, amount);
        putIfNoPayment(metrics, 4, amount.floatValue());
      }
      // Key 5 counts every tracked order. Keys 6, 7 or 8 count it again by mode, so any other mode
      // gets only key 5.
      metrics.put(5, TRANSACTION_NUM);
      switch (this.ticketMode) {
        case NORMAL:
          metrics.put(6, TRANSACTION_NUM);
          break;
        case EXTEND:
          metrics.put(7, TRANSACTION_NUM);
          break;
        case STOP:
          metrics.put(8, TRANSACTION_NUM);
          break;
      }
      if (this.ticketMode == TicketMode.NORMAL || this.ticketMode == TicketMode.EXTEND) {
        // Keys 9 (no payment) and 10 (zero amount) apply only to NORMAL and EXTEND, and one order
        // can set both.
        putIfNoPayment(metrics, 9, TRANSACTION_NUM);
        if (this.zeroAmount) {
          metrics.put(10, TRANSACTION_NUM);
        }
      }
      // The duration goes under key 11 for NORMAL and key 15 for EXTEND. STOP records the paid
      // reduction under key 16 when present.
      int durationKey = 11;
      switch (this.ticketMode) {
        case NORMAL:
          break;
        case EXTEND:
          durationKey = 15;
          break;
        case STOP:
          // Without a paid reduction, STOP records no duration at all.
          DateHolder reductionDuration = this.orderConfirmation.getPaidReduction();
          if (reductionDuration != null) {
            float durationInSeconds = reductionDuration.getDurationInSeconds();
            metrics.put(16, durationInSeconds);
            break;
          }
          break;
      }
      if (this.ticketMode == TicketMode.NORMAL || this.ticketMode == TicketMode.EXTEND) {
        // Paid-plus-free time fills the duration key, and free time alone goes under 18. Example:
        // a NORMAL order with 3600 s total and 600 s free gives 11 = 3600 and 18 = 600.
        DateHolder parkingTime = this.orderConfirmation.getPaidAndFreeDateHolder();
        if (parkingTime != null) {
          float parkingSeconds = parkingTime.getDurationInSeconds();
          metrics.put(durationKey, parkingSeconds);
          putIfNoPayment(metrics, 17, parkingSeconds);
        }
        DateHolder freeDuration = this.orderConfirmation.getFreeDateHolder();
        if (freeDuration != null) {
          float freeSeconds = freeDuration.getDurationInSeconds();
          metrics.put(18, freeSeconds);
        }
      }
      HashMap<Integer, String> dimensions = new HashMap<>();
      // Both branches fill the same four dimension keys, 2, 9, 10 and 18.
      if (this.orderConfirmation.getProductType() == ProductType.METER) {
        dimensions.put(2, UNKNOWN_METER_TICKET);
        dimensions.put(9, UNKNOWN_METER_TICKET);
        dimensions.put(10, UNKNOWN_METER_TICKET);
        dimensions.put(18, UNKNOWN_METER_TICKET);
      } else {
        // The area is read without a null check, so a non-meter confirmation must carry one.
        Area area = this.orderConfirmation.getArea();
        String pndUrl = ParkeonUtils.getParkFacilityIdFromUrl(area.getPndUrl());
        // The city, " (", the facility id taken from the area's PND URL, and ")" go to the helper.
        // The zone dimension is built the same way from the label and zone number.
        dimensions.put(9, StringHelpers.concatFourStrings(this.orderConfirmation.getCity(), " (", pndUrl, ")"));
        dimensions.put(10, StringHelpers.concatFourStrings(area.getLabel(), " (", area.getZoneNumber(), ")"));
        dimensions.put(2, this.orderConfirmation.getCurrencyCode());
        dimensions.put(18, this.orderConfirmation.getStatus());
      }
      // The tracker is looked up again rather than kept in a local variable. It was non-null at
      // the top of this block.
      getAnalyticsTracker().trackCustomMetricsAndDimensions(screenName, metrics, dimensions);
      // The event is sent only when the order is both renewable and set to auto-renew.
      if (this.orderConfirmation.isRenewable() && this.orderConfirmation.isAutoRenewal() && getAnalyticsTracker() != null) {
        getAnalyticsTracker().trackEvent(this.context.getString(R.string.stats_category_conditioned_feature), this.context.getString(R.string.stats_action_select), this.context.getString(R.string.stats_label_enable_autorenewal), null);
      }
    }
  }
}
