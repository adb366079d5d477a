/*
 * Holds one parking order confirmation as a serializable bean: values are filled in through
 * setters, and getters read them back. Some setters do more than store a value. Alert setters copy
 * the "id" and "amount" attributes out of DOM elements, and the currency, payment-mode,
 * prepayment-status and product-type setters convert their string input. The DOM Document and
 * Element references are transient, so they only work within the live object, and the remove
 * methods detach those elements from their document. getEmailBody reads the stored date, vehicle,
 * zone, tariff, duration and amount fields to build a plain-text summary.
 */
package group.flowbird.mpp.model.order;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import group.flowbird.mpp.R;
import group.flowbird.mpp.data.OrderAddOn;
import group.flowbird.mpp.enumeration.PaymentMode;
import group.flowbird.mpp.enumeration.PrepaymentOrderStatus;
import group.flowbird.mpp.enumeration.ProductType;
import group.flowbird.mpp.enumeration.TicketMode;
import group.flowbird.mpp.model.Area;
import group.flowbird.mpp.model.DateHolder;
import group.flowbird.mpp.model.customer.Car;
import group.flowbird.mpp.model.customer.PaymentMethod;
import group.flowbird.mpp.reimpl.webservices.BusinessObject;
import group.flowbird.mpp.utils.DateUtils;
import group.flowbird.mpp.utils.ParkeonUtils;
import group.flowbird.mpp.utils.bookmark.OrderFormatter;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Fields start as null, false or their declared defaults, and no setter checks the order of calls.
 * So getters such as getPaymentMethods or getCurrency return null until the matching setter or add
 * method has run.
 */
public class OrderConfirmation extends OrderAddOn implements BusinessObject, Serializable {
    private static final long serialVersionUID = 8087934305451089466L;

    private Transaction transaction;

    private Area mArea;
    private String mAmount;
    /**
     * Starts as an empty list, but setPaymentModes(ArrayList) replaces the reference outright, so
     * it can afterwards be null or a list shared with the caller.
     */
    private ArrayList<PaymentMode> paymentModes = new ArrayList<>();

    private Date mBeginningDate;
    private String mDuration;
    private Date mEndingDate;
    private Date mRealEndTime;

    private String mId;

    private String orderStatus;

    /**
     * Kept apart from mCurrency because setCurrency stores the raw code before trying to resolve
     * it. An unrecognised code therefore leaves this field updated while mCurrency keeps its
     * previous value.
     */
    private String currencyCode;
    private Currency mCurrency;
    private Currency prepaymentCurrency;

    private Date specificPeriodEndTime;
    private Date specificPeriodStartTime;
    private String specificPeriodApplied;

    /**
     * Both defaults hold until a setter runs. setProductType replaces mProductType with whatever
     * OrderFormatter converts the raw string to.
     */
    private TicketMode ticketMode = TicketMode.NORMAL;
    private ProductType mProductType = ProductType.HOURLY; //default to HOURLY
    private String mProductName;
    /**
     * Raw string last passed to setProductType, kept next to the converted enum in mProductType.
     */
    private String mProductTypeName;
    private String tariffName;
    private String tariffLabel;

    private String consumedAmount;
    private DateHolder consumedTime;

    private String theme;

    private String reminderDelay;

    private String city;
    private String country;

    private String ticketId;
    private String redeemCode;

    private String platform;
    private String note;
    /**
     * Transient, so Java serialization skips it and a deserialized copy has it null, as it does
     * the Element fields below.
     */
    private transient Document mDocumentRef;

    private String mStatus;
    private String mStatusLabel;
    private String mProdutRealName;
    private String mUsertypeExpirationDate;

    private String mConfirmationAlertId;
    private String mConfirmationAlertPrice;

    private String mReminderAlertId;
    private String mReminderAlertPrice;

    private List<PaymentMethod> mPaymentMethods;
    /**
     * Transient DOM nodes. The remove methods need them non-null to detach anything, so after
     * deserialization those methods do nothing.
     */
    private transient Element mPaymentMethodsElement;
    private transient Element confirmationAlertElement;
    private transient Element reminderAlertElement;
    private transient Element alertProposalsElement;

    private boolean fpsActive;
    /**
     * Only the String survives serialization. The element that setParkFacility stores alongside it
     * is lost on a deserialized copy.
     */
    private transient Element parkFacilityElement;
    private String parkFacility;

    private Car mCar;

    private String mShopperResultUrl;


    private PrepaymentOrderStatus prepaymentStatus;
    private String defaultPrepaymentStep;
    private List<String> prepaymentSteps;

    private String mSpace;
    private String posAlternateName;
    private String posLabel;
    /**
     * Boxed Boolean, so it has three states: true, false and null when never set.
     */
    private Boolean hidePos;
    //Refund
    private String mTotalRefund;

    //-- === Reduction ===
    private DateHolder durationDateHolder;
    private DateHolder mReduction;
    private DateHolder paidReduction;
    private DateHolder newPaidDuration;
    /**
     * getEmailBody prints this as the duration when it is non-null, falling back to
     * durationDateHolder otherwise.
     */
    private DateHolder paidAndFreeDateHolder;
    private DateHolder paidDateHolder;
    private DateHolder freeDateHolder;
    private String newTotalAmount;
    private String parkingAmount;
    private String serviceFeeAmount;
    private String newServiceFeeAmount;

    private boolean autoRenewal;
    private boolean isRenewable;

    private String parkingRefund;

    private boolean suggestTokenization = false;

    private String confirmationTheme;

    public OrderConfirmation() {
    }

    /**
     * The list is created lazily on the first call, so getPaymentMethods returns null, not an
     * empty list, until a method has been added. Duplicates are not filtered.
     */
    public void addPaymentMethod(PaymentMethod paymentMethod) {
        if (mPaymentMethods == null) {
            mPaymentMethods = new ArrayList<PaymentMethod>();
        }
        mPaymentMethods.add(paymentMethod);
    }

    public Element getAlertProposalsElement() {
        return alertProposalsElement;
    }

    public String getAmount() {
        return mAmount;
    }

    public Area getArea() {
        return mArea;
    }

    public Date getBeginningDate() {
        return mBeginningDate;
    }

    public Car getCar() {
        return mCar;
    }

    public String getCity() {
        return city;
    }

    public Element getConfirmationAlertElement() {
        return confirmationAlertElement;
    }

    public String getConfirmationAlertId() {
        return mConfirmationAlertId;
    }

    public String getConfirmationAlertPrice() {
        return mConfirmationAlertPrice;
    }

    public String getConfirmationTheme() {
        return confirmationTheme;
    }

    public String getConsumedAmount() {
        return consumedAmount;
    }

    public DateHolder getConsumedTime() {
        return consumedTime;
    }

    public String getCountry() {
        return country;
    }

    public Currency getCurrency() {
        return mCurrency;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getDefaultPrepaymentStep() {
        return defaultPrepaymentStep;
    }

    public Document getDocumentRef() {
        return mDocumentRef;
    }

    public String getDuration() {
        return mDuration;
    }

    public DateHolder getDurationDateHolder() {
        return durationDateHolder;
    }

    @Override
    public String getEmailBody(Context context, Boolean fromPk, UiParams params) {
        // The body is three blocks separated by star lines: start date header, then vehicle, zone
        // and tariff details, then times, duration and amount.
        StringBuilder stringBuilder = new StringBuilder("**********************************\n");
        stringBuilder.append(DateUtils.longTermTicketDateFormatDate(context, mBeginningDate));
        stringBuilder.append("\n");
        stringBuilder.append("**********************************\n");
        // The vehicle line is written only when a car is set, with label and plate as the first
        // two format arguments.
        if (mCar != null) {
            stringBuilder.append(appendEmailMsgFormatter(context, R.string.parkings_history_details_vehicule, mCar.getLabel(), mCar.getPlate(), null));
            stringBuilder.append("\n");
        }
        // An alternate point-of-sale name takes priority over the zone number. The area label is
        // still passed but may be null when no area is set.
        if (posAlternateName != null) {
            stringBuilder.append(appendEmailMsgFormatter(context, R.string.parkings_history_details_zone, city, mArea != null ? mArea.getLabel() : null, posAlternateName));
            stringBuilder.append("\n");
        } else if (mArea != null) {
            // The zone number is appended only when params allow it. A null params object falls
            // through to the branch without a number.
            if (params != null && params.isShowPosNumberEnabled()) {
                stringBuilder.append(appendEmailMsgFormatter(context, R.string.parkings_history_details_zone, city, mArea.getLabel(), mArea.getZoneNumber()));
                stringBuilder.append("\n");
            } else {
                stringBuilder.append(appendEmailMsgFormatter(context, R.string.parkings_history_details_zone, city, mArea.getLabel(), null));
                stringBuilder.append("\n");
            }
        }
        // The tariff line uses mStatusLabel and is skipped entirely when params is null or tariff
        // visibility is off.
        if (params != null && params.isTarriffVisibility()) {
            stringBuilder.append(appendEmailMsgFormatter(context, R.string.parkings_history_details_selected_fare, mStatusLabel, null, null));
            stringBuilder.append("\n");
        }
        stringBuilder.append("**********************************\n");
        stringBuilder.append("\n");
        stringBuilder.append("**********************************\n");
        // Start and end times follow the device's 12/24-hour setting, read separately for each
        // line.
        stringBuilder.append(appendEmailMsgFormatter(context, R.string.parkings_history_details_start_time_label, DateUtils.longTermTicketDateFormatHistory(context, mBeginningDate, DateFormat.is24HourFormat(context)), null, null));
        stringBuilder.append("\n");
        stringBuilder.append(appendEmailMsgFormatter(context, R.string.parkings_history_details_end_time_label, DateUtils.longTermTicketDateFormatHistory(context, mEndingDate, DateFormat.is24HourFormat(context)), null, null));
        stringBuilder.append("\n");
        stringBuilder.append(context.getString(R.string.parkings_history_details_duration_label));
        stringBuilder.append(" ");
        // The null check on fromPk is needed because unboxing a null Boolean would throw. Only a
        // true fromPk with a START_STOP product prints consumedTime; every other case uses the
        // paid-and-free or plain duration holder.
        if (fromPk != null && fromPk && this.mProductType == ProductType.START_STOP) {
            stringBuilder.append(DateUtils.getShortNotEmptyDate(context, this.consumedTime));
        } else {
            stringBuilder.append(DateUtils.getShortNotEmptyDate(context, this.paidAndFreeDateHolder != null ? this.paidAndFreeDateHolder : this.durationDateHolder));
        }
        stringBuilder.append("\n");
        stringBuilder.append(context.getString(R.string.parkings_history_details_fares_label));
        stringBuilder.append(" ");
        // The amount and currency are handed to ParkeonUtils, which picks the label shown for a
        // free or paid amount.
        stringBuilder.append(ParkeonUtils.getFreeOrAmountLabel(context, mAmount, mCurrency));
        stringBuilder.append("\n");
        stringBuilder.append("**********************************");
        return stringBuilder.toString();
    }

    public Date getEndingDate() {
        return mEndingDate;
    }

    public DateHolder getFreeDateHolder() {
        return freeDateHolder;
    }

    public Boolean getHidePos() {
        return hidePos;
    }

    public String getId() {
        return mId;
    }

    public DateHolder getNewPaidDuration() {
        return newPaidDuration;
    }

    public String getNewServiceFeeAmount() {
        return newServiceFeeAmount;
    }

    public String getNewTotalAmount() {
        return newTotalAmount;
    }

    public String getNote() {
        return note;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public DateHolder getPaidAndFreeDateHolder() {
        return paidAndFreeDateHolder;
    }

    public DateHolder getPaidDateHolder() {
        return paidDateHolder;
    }

    public DateHolder getPaidReduction() {
        return paidReduction;
    }

    public String getParkFacility() {
        return parkFacility;
    }

    public Element getParkFacilityElement() {
        return parkFacilityElement;
    }

    public String getParkingAmount() {
        return parkingAmount;
    }

    public String getParkingRefund() {
        return parkingRefund;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return mPaymentMethods;
    }

    public Element getPaymentMethodsElement() {
        return mPaymentMethodsElement;
    }

    /**
     * Returns the first payment method whose status equals "missing_token" exactly
     * (case-sensitive). It returns null when the list was never created, is empty, or has no
     * match.
     */
    public PaymentMethod getPaymentMethodsWithMissingTokenStatus() {
        if (mPaymentMethods != null) {
            for (final PaymentMethod p : mPaymentMethods) {
                final String s = p.getStatus();
                if (s != null && s.equals("missing_token")) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this object's payment
     * modes.
     */
    public ArrayList<PaymentMode> getPaymentModes() {
        return paymentModes;
    }

    public String getPlatform() {
        return platform;
    }


    public String getPosAlternateName() {
        return posAlternateName;
    }



    public String getPosLabel() {
        return posLabel;
    }

    public Currency getPrepaymentCurrency() {
        return prepaymentCurrency;
    }

    public PrepaymentOrderStatus getPrepaymentStatus() {
        return prepaymentStatus;
    }

    public List<String> getPrepaymentSteps() {
        return prepaymentSteps;
    }

    public String getProductName() {
        return mProductName;
    }

    public ProductType getProductType() {
        return mProductType;
    }

    public String getProductTypeName() {
        return mProductTypeName;
    }

    public String getProdutRealName() {
        return mProdutRealName;
    }

    public Date getRealEndTime() {
        return mRealEndTime;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public DateHolder getReduction() {
        return mReduction;
    }

    public Element getReminderAlertElement() {
        return reminderAlertElement;
    }

    public String getReminderAlertId() {
        return mReminderAlertId;
    }

    public String getReminderAlertPrice() {
        return mReminderAlertPrice;
    }

    public String getReminderDelay() {
        return reminderDelay;
    }

    public String getServiceFeeAmount() {
        return serviceFeeAmount;
    }

    public String getSpace() {
        return mSpace;
    }

    public String getSpecificPeriodApplied() {
        return specificPeriodApplied;
    }

    public Date getSpecificPeriodEndTime() {
        return specificPeriodEndTime;
    }

    public Date getSpecificPeriodStartTime() {
        return specificPeriodStartTime;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getStatusLabel() {
        return this.mStatusLabel;
    }

    public String getTariffLabel() {
        return tariffLabel;
    }

    public String getTariffName() {
        return tariffName;
    }

    public String getTheme() {
        return theme;
    }

    public String getTicketId() {
        return ticketId;
    }

    public TicketMode getTicketMode() {
        return ticketMode;
    }

    public String getTotalRefund() {
        return mTotalRefund;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public String getUsertypeExpirationDate() {
        return mUsertypeExpirationDate;
    }

    public String getmShopperResultUrl() {
        return mShopperResultUrl;
    }

    public boolean isAutoRenewal() {
        return autoRenewal;
    }

    public boolean isFpsActive() {
        return fpsActive;
    }

    public boolean isRenewable() {
        return this.isRenewable;
    }

    public boolean isSuggestTokenization() {
        return suggestTokenization;
    }

    /**
     * Detaches the element from its parent node in the owning document and then clears the
     * reference, so a second call does nothing.
     */
    public void removeAlertProposal() {
        if (alertProposalsElement != null) {
            alertProposalsElement.getParentNode().removeChild(alertProposalsElement);
            alertProposalsElement = null;
        }
    }

    /**
     * Same pattern as removeAlertProposal. Note that mConfirmationAlertId and
     * mConfirmationAlertPrice keep the values copied when the element was set.
     */
    public void removeConfirmationAlert() {
        if (confirmationAlertElement != null) {
            confirmationAlertElement.getParentNode().removeChild(confirmationAlertElement);
            confirmationAlertElement = null;
        }
    }

    /**
     * The cached reminder id and price also stay as they were after the element is removed.
     */
    public void removeReminderAlert() {
        if (reminderAlertElement != null) {
            reminderAlertElement.getParentNode().removeChild(reminderAlertElement);
            reminderAlertElement = null;
        }
    }

    public void setAlertProposalsElement(Element alertProposals) {
        alertProposalsElement = alertProposals;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public void setArea(Area area) {
        mArea = area;
    }

    public void setAutoRenewal(boolean autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    public void setBeginningDate(Date beginningDate) {
        mBeginningDate = beginningDate;
    }

    public void setCar(Car car) {
        mCar = car;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Reads both attributes immediately, so the argument must be non-null. The id and price
     * getters then return these copies without going back to the element.
     */
    public void setConfirmationAlertElement(Element confirmationAlertElement) {
        this.confirmationAlertElement = confirmationAlertElement;
        this.mConfirmationAlertId = confirmationAlertElement.getAttribute("id");
        this.mConfirmationAlertPrice = confirmationAlertElement.getAttribute("amount");
    }

    public void setConfirmationTheme(String confirmationTheme) {
        this.confirmationTheme = confirmationTheme;
    }

    public void setConsumedAmount(String consumedAmount) {
        this.consumedAmount = consumedAmount;
    }

    public void setConsumedTime(DateHolder consumedTime) {
        this.consumedTime = consumedTime;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * currencyCode is assigned first, so it changes even when the lookup fails. An unknown code
     * raises IllegalArgumentException, which is swallowed, leaving mCurrency unchanged. A null
     * code raises NullPointerException, which this catch does not handle.
     */
    public void setCurrency(String currencyCode) {
        try {
            this.currencyCode = currencyCode;
            mCurrency = Currency.getInstance(currencyCode);
        }
        catch (IllegalArgumentException e) {
        }
    }

    public void setDefaultPrepaymentStep(String s) {
        this.defaultPrepaymentStep = s;
    }

    public void setDocumentRef(Document document) {
        mDocumentRef = document;
    }

    /**
     * Despite its name, this String overload only sets mDuration. The DateHolder overload further
     * down is the one that sets durationDateHolder, which getEmailBody reads.
     */
    public void setDurationDateHolder(String duration) {
        mDuration = duration;
    }

    public void setEndingDate(Date endDate) {
        mEndingDate = endDate;
    }

    public void setFpsActive(boolean fpsActive) {
        this.fpsActive = fpsActive;
    }

    public void setFreeDateHolder(DateHolder freeDateHolder) {
        this.freeDateHolder = freeDateHolder;
    }

    public void setHidePos(Boolean hidePos) {
        this.hidePos = hidePos;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setNewPaidDuration(DateHolder newPaidDuration) {
        this.newPaidDuration = newPaidDuration;
    }

    public void setNewServiceFeeAmount(String newServiceFeeAmount) {
        this.newServiceFeeAmount = newServiceFeeAmount;
    }

    public void setNewTotalAmount(String newTotalAmount) {
        this.newTotalAmount = newTotalAmount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPaidAndFreeDateHolder(DateHolder paidAndFreeDateHolder) {
        this.paidAndFreeDateHolder = paidAndFreeDateHolder;
    }

    public void setPaidDateHolder(DateHolder paidDateHolder) {
        this.paidDateHolder = paidDateHolder;
    }

    public void setPaidReduction(final DateHolder paidReduction) {
        this.paidReduction = paidReduction;
    }

    /**
     * Stores the name and its element together. The element is transient and is lost on
     * serialization.
     */
    public void setParkFacility(String parkFacility, Element parkFacilityElement) {
        this.parkFacility = parkFacility;
        this.parkFacilityElement = parkFacilityElement;
    }

    public void setParkingAmount(String parkingAmount) {
        this.parkingAmount = parkingAmount;
    }

    public void setParkingRefund(String parkingRefund) {
        this.parkingRefund = parkingRefund;
    }

    public void setPaymentMethodsElement(Element payment) {
        mPaymentMethodsElement = payment;
    }

    /**
     * Rebuilds the existing list in place. A null or empty string yields just BANK_CARD. Otherwise
     * the string is split on commas without trimming, each token goes through
     * PaymentMode.Companion.create, and a mode already in the list is skipped. For example, tokens
     * a, b, a give at most two entries in first-seen order.
     */
    public void setPaymentModes(String modes) {
        paymentModes.clear();
        if (TextUtils.isEmpty(modes)) {
            paymentModes.add(PaymentMode.BANK_CARD); // default
        }
        else {
            for (String mode : modes.split(",")) {
                final PaymentMode paymentMode = PaymentMode.Companion.create(mode);
                if (!paymentModes.contains(paymentMode)) {
                    paymentModes.add(paymentMode);
                }
            }
        }
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPosAlternateName(String s) {
        this.posAlternateName = s;
    }


    public void setPosLabel(String posLabel) {
        this.posLabel = posLabel;
    }

    /**
     * Unlike setCurrency there is no catch here, so an unknown or null code propagates its
     * exception to the caller and prepaymentCurrency is left unchanged.
     */
    public void setPrepaymentCurrency(String currency) {
        prepaymentCurrency = Currency.getInstance(currency);
    }

    public void setPrepaymentElement(Element prepayment) {
    }

    /**
     * Matching ignores case, so "ok" and "OK" both give OK. Any other value, including null,
     * leaves prepaymentStatus at whatever it held before rather than clearing it.
     */
    public void setPrepaymentStatus(String s) {
        if ("OK".equalsIgnoreCase(s)) {
            prepaymentStatus = PrepaymentOrderStatus.OK;
        }
        else if ("blocked".equalsIgnoreCase(s)) {
            prepaymentStatus = PrepaymentOrderStatus.BLOCKED;
        }
        else if ("toCreate".equalsIgnoreCase(s)) {
            prepaymentStatus = PrepaymentOrderStatus.TO_CREATE;
        }
        else if ("toReload".equalsIgnoreCase(s)) {
            prepaymentStatus = PrepaymentOrderStatus.TO_RELOAD;
        }
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    /**
     * The enum comes from OrderFormatter's conversion, while the raw string is kept in
     * mProductTypeName for display or later comparison.
     */
    public void setProductType(String type) {
        mProductType = OrderFormatter.Companion.convertProductType(type);
        mProductTypeName = type;
    }

    public void setProdutRealName(String productRealName) {
        mProdutRealName = productRealName;
    }

    public void setRealEndTime(Date endTime) {
        mRealEndTime = endTime;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public void setReduction(final DateHolder reduction) {
        mReduction = reduction;
    }

    /**
     * Mirrors setConfirmationAlertElement: the element must be non-null, and its "id" and "amount"
     * attributes are copied at once into the reminder fields.
     */
    public void setReminderAlertElement(Element reminderAlertElement) {
        this.reminderAlertElement = reminderAlertElement;
        this.mReminderAlertId = reminderAlertElement.getAttribute("id");
        this.mReminderAlertPrice = reminderAlertElement.getAttribute("amount");
    }

    public void setReminderDelay(String reminderDelay) {
        this.reminderDelay = reminderDelay;
    }

    public void setRenewable(boolean renewable) {
        this.isRenewable = renewable;
    }

    public void setServiceFeeAmount(String serviceFeeAmount) {
        this.serviceFeeAmount = serviceFeeAmount;
    }

    public void setSpace(String space) {
        mSpace = space;
    }

    public void setSpecificPeriodApplied(String specificPeriodApplied) {
        this.specificPeriodApplied = specificPeriodApplied;
    }

    public void setSpecificPeriodEndTime(Date specificPeriodEndTime) {
        this.specificPeriodEndTime = specificPeriodEndTime;
    }

    public void setSpecificPeriodStartTime(Date specificPeriodStartTime) {
        this.specificPeriodStartTime = specificPeriodStartTime;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setStatusLabel(final String statusLabel) {
        mStatusLabel = statusLabel;
    }

    public void setSuggestTokenization(boolean suggestTokenization) {
        this.suggestTokenization = suggestTokenization;
    }

    public void setTariffLabel(String tariffLabel) {
        this.tariffLabel = tariffLabel;
    }

    public void setTariffName(String s) {
        this.tariffName = s;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTicketMode(TicketMode ticketMode) {
        this.ticketMode = ticketMode;
    }

    public void setTotalRefund(String totalRefund) {
        mTotalRefund = totalRefund;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public void setUsertypeExpirationDate(String usertypeExpirationDate) {
        mUsertypeExpirationDate = usertypeExpirationDate;
    }

    public void setmShopperResultUrl(String mShopperResultUrl) {
        this.mShopperResultUrl = mShopperResultUrl;
    }

    /**
     * Sets the DateHolder that getEmailBody uses when paidAndFreeDateHolder is null. It is
     * distinct from the String overload that sets mDuration.
     */
    public void setDurationDateHolder(final DateHolder durationDateHolder) {
        this.durationDateHolder = durationDateHolder;
    }

    /**
     * Replaces the list reference rather than copying it. Later changes through either reference
     * are visible in both, and passing null makes getPaymentModes return null.
     */
    public void setPaymentModes(ArrayList<PaymentMode> paymentModes) {
        this.paymentModes = paymentModes;
    }

    /**
     * Public fields with no accessor, assigned directly by outside code. They are not linked to
     * mBeginningDate or mEndingDate, so the two forms can differ.
     */
    public String beginningDateRaw;
    public String endingDateRaw;
}
