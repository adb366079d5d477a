/*
 * Order keeps an order's values as strings together with the XML DOM nodes (Element or Attr) they
 * were read from, so one object can report the values and also edit a Document in place. Each
 * setX(value, node) pairs a field with its node and leaves the document untouched. The matching
 * updateX(value) stores the value and, when a node is held, writes the new text into it. A node is
 * therefore only edited if its setter ran with a non-null node first. Car, Area and UserType are
 * changed in place field by field, and the remove methods detach optional subtrees that the has
 * methods check for.
 */
package group.flowbird.mpp.model.order;

import android.text.TextUtils;

import app.text.StringHelpers;

import group.flowbird.mpp.enumeration.USState;
import group.flowbird.mpp.model.Area;
import group.flowbird.mpp.model.UserType;
import group.flowbird.mpp.model.customer.Car;
import group.flowbird.mpp.model.pojo.map.Pos;
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle;
import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Order implements BusinessObject {
	
	protected String mAmount;
	/**
	 * An Attr rather than an Element, so updateNumber rewrites the attribute's value instead of an
	 * element's text.
	 */
	protected Attr mElementNumber;
	protected String mNumber;
	private String mProductName;
	private String mProductRealName;
	/**
	 * Starts as an instance so update methods can change it without a null check. updateCar(null)
	 * or updateVehicle(null) sets it to null, and after that updateCountryPlate and a later
	 * updateCar or updateVehicle throw on it.
	 */
	protected Car mCar = new Car();
	protected Area mArea = new Area();
	protected Attr mElementToken;
	protected String mToken;
	protected String mLanguage;
	protected Attr mEmailReminderElement;
	protected String mEmailReminder;
	protected String mRedeemCode;
	protected String mSpace;
	protected String mStartTime;
	protected String mEndTime;
	protected String mDuration;
	protected UserType mUserType = new UserType();
	protected String mAuthor;
	/**
	 * Element fields below hold the node each matching string field was read from; a null node
	 * means an update changes only the Java field.
	 */
	protected Element mDurationElement;
	protected Element mAmountElement;
	protected Element mSpaceElement;
	protected Element mRedeemCodeElement;
	protected Element mStartTimeElement;
	protected Element mEndTimeElement;
	protected Element mAuthorElement;
	protected Element mCountryPlateElement;
	protected Element mLanguageElement;
	/**
	 * Root nodes of optional sections. The remove methods detach them and the has methods test
	 * whether they still have a parent.
	 */
	protected Element mEmailReminderRootElement;
	protected Element mSMSRootElement;
	protected Element mPushRootElement;
	protected Element mConfirmationElement;
	protected Element mReminderElement;
	protected String eventName;
	protected Element eventNameElement;
	protected String eventLocationName;
	protected Element eventLocationNameElement;
	protected String eventStartTime;
	protected Element eventStartTimeElement;
	protected String eventEndTime;
	protected Element eventEndTimeElement;

	// POS element
	protected String mPos;
	protected Element mPosElement;

	protected String posLabel;
	protected Element posLabelElement;

	protected String posAddress;
	protected Element posAddressElement;

	protected String posNumber;
	protected Element posNumberElement;

	protected String posImage;
	protected Element posImageElement;

	protected String proposalId;
	protected Element proposalIdElement;

	protected String mParkingFacility;
	protected Element mParkingFacilityElement;

	/**
	 * Stored only. No node is paired with it, so nothing here writes it into the document.
	 */
	protected String additionsId;

	protected String mParkingAmount;
	protected Element mParkingAmountElement;
	/**
	 * These two nodes have no string field; their setters drop the value and their update methods
	 * write only the node.
	 */
	protected Element mPaidDurationElement;
	protected Element mFreeDurationElement;

	protected String mTicketID;
	protected Element mTicketIDElement;

	protected String mCurrency;
	protected Element mCurrencyElement;

	/**
	 * Kept only for callers through getDocumentRef; no method in this class reads it otherwise.
	 */
	protected Document mDocumentRef;

	
	public Order() {
	}

	public String getAmount() {
		return mAmount;
	}

	public Area getArea() {
		return mArea;
	}

	public Car getCar() {
		return mCar;
	}

	public Element getConfirmationElement() {
		return mConfirmationElement;
	}

	public String getCurrency() {
		return mCurrency;
	}

	public Document getDocumentRef() {
		return mDocumentRef;
	}

	public String getDuration() {
		return mDuration;
	}

	/**
	 * Becomes false once removeReminder detaches the node, because a detached node has no parent.
	 */
	public boolean getHasReminderElement() {
		return mReminderElement != null && mReminderElement.getParentNode() != null;
	}

	/**
	 * Reads the node text lazily, only when the field is null or "", and caches it. Once the field
	 * is non-empty, later edits to the node are not re-read.
	 */
	public String getLanguage() {
		if (TextUtils.isEmpty(mLanguage) && mLanguageElement != null) {
			mLanguage = mLanguageElement.getTextContent();
		}
		return mLanguage;
	}

	public String getNumber() {
		return mNumber;
	}

	public String getProductName() {
		return mProductName;
	}

	public String getProductRealName() {
		return mProductRealName;
	}

	public String getRedeemCode() {
		return mRedeemCode;
	}

	public Element getReminderElement() {
		return mReminderElement;
	}

	public Element getSMSRootElement() {
		return mSMSRootElement;
	}

	public String getSpace() {
		return mSpace;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public UserType getStatus() {
		return mUserType;
	}

	public String getStatusId() {
		return mUserType.getId();
	}

	public String getTicketId() {
		return mTicketID;
	}

	public String getToken() {
		return mToken;
	}

	public boolean hasEmailReminderElement() {
		return mEmailReminderRootElement != null && mEmailReminderRootElement.getParentNode() != null;
	}

	public boolean hasSMSElement() {
		return mSMSRootElement != null && mSMSRootElement.getParentNode() != null;
	}

	public boolean isHasPushElement() {
		return mPushRootElement != null && mPushRootElement.getParentNode() != null;
	}

	/**
	 * Only the field is null-checked and it is never cleared, so this must run once while the node
	 * still has a parent; a second call finds getParentNode() null.
	 */
	public void removeConfirmation() {
		if (mConfirmationElement != null)
			mConfirmationElement.getParentNode().removeChild(mConfirmationElement);
	}

	/**
	 * The parent guard makes repeat calls do nothing, since a detached node has no parent.
	 */
	public void removeEmailReminder() {
		if (mEmailReminderRootElement != null && mEmailReminderRootElement.getParentNode() != null &&
				mEmailReminderRootElement.getParentNode().hasChildNodes()) {
			mEmailReminderRootElement.getParentNode().removeChild(mEmailReminderRootElement);
		}
	}

	public void removePush() {
		if (mPushRootElement != null && mPushRootElement.getParentNode() != null &&
				mPushRootElement.getParentNode().hasChildNodes()) {
			mPushRootElement.getParentNode().removeChild(mPushRootElement);
		}
	}

	public void removeReminder() {
		if (mReminderElement != null)
			mReminderElement.getParentNode().removeChild(mReminderElement);
	}

	public void removeSMS() {
		if (mSMSRootElement != null)
			mSMSRootElement.getParentNode().removeChild(mSMSRootElement);
	}

	public void setAdditionsId(String id) {
		this.additionsId = id;
	}

	/**
	 * Stores the pair only; the node keeps its current text until updateAmount runs.
	 */
	public void setAmount(String amount, Element amountElement) {
		this.mAmount = amount;
		this.mAmountElement = amountElement;
	}

	public void setArea(Area argArea) {
		this.mArea = argArea;
	}

	public void setAuthorName(String mAuthor, Element mAuthorElement) {
		this.mAuthor = mAuthor;
		this.mAuthorElement = mAuthorElement;
	}

	public void setCar(Car argCar) {
		this.mCar = argCar;
	}

	public void setConfirmationElement(Element mConfirmationElement) {
		this.mConfirmationElement = mConfirmationElement;
	}

	public void setCurrency(String currency, Element mCurrencyElement) {
		this.mCurrency = currency;
		this.mCurrencyElement = mCurrencyElement;
	}

	public void setDocumentRef(Document mDocumentRef) {
		this.mDocumentRef = mDocumentRef;
	}

	public void setDuration(String Duration, Element durationElement) {
		this.mDuration = Duration;
		this.mDurationElement = durationElement;
	}

	public void setEmailReminder(String mEmailReminder, Attr mEmailReminderElement) {
		this.mEmailReminder = mEmailReminder;
		this.mEmailReminderElement = mEmailReminderElement;
	}

	public void setEmailReminderRootElement(Element mEmailReminderRootElement) {
		this.mEmailReminderRootElement = mEmailReminderRootElement;
	}

	public void setEndTime(String mEndTime, Element mEndTimeElement) {
		this.mEndTime = mEndTime;
		this.mEndTimeElement = mEndTimeElement;
	}

	public void setEventEndTime(String eventEndTime, Element eventEndTimeElement) {
		this.eventEndTime = eventEndTime;
		this.eventEndTimeElement = eventEndTimeElement;
	}

	public void setEventLocationName(String eventLocationName, Element eventLocationNameElement ) {
		this.eventLocationName = eventLocationName;
		this.eventLocationNameElement = eventLocationNameElement;
	}

	public void setEventName(String eventName, Element eventNameElement) {
		this.eventName = eventName;
		this.eventNameElement = eventNameElement;
	}

	public void setEventStartTime(String eventStartTime, Element eventStartTimeElement) {
		this.eventStartTime = eventStartTime;
		this.eventStartTimeElement = eventStartTimeElement;
	}

	/**
	 * The string argument is discarded; only the node is kept for updateFreeDuration.
	 */
	public void setFreeDuration(String mFreeDuration, Element element) {
		this.mFreeDurationElement = element;
	}

	public void setLanguage(String mLanguage, Element mLanguageElement) {
		this.mLanguage = mLanguage;
		this.mLanguageElement = mLanguageElement;
	}

	/**
	 * A null Attr leaves the previously held attribute in place, so later updateNumber calls still
	 * write to it. setToken, by contrast, overwrites its attribute with null.
	 */
	public void setNumber(String mNumber, Attr mElementNumber) {
		this.mNumber = mNumber;
		if (mElementNumber != null) {
			this.mElementNumber = mElementNumber;
		}
	}

	/**
	 * As with setFreeDuration, only the node is kept.
	 */
	public void setPaidDuration(String mPaidDuration, Element element) {
		this.mPaidDurationElement = element;
	}

	public void setParkingAmount(String mParkingAmount, Element mParkingAmountElement) {
		this.mParkingAmount = mParkingAmount;
		this.mParkingAmountElement = mParkingAmountElement;
	}

	public void setParkingFacility(String mParkingFacility, Element mParkingFacilityElement) {
		this.mParkingFacility = mParkingFacility;
		this.mParkingFacilityElement = mParkingFacilityElement;
	}

	public void setPos(String mPos, Element mPosElement) {
		this.mPos = mPos;
		this.mPosElement = mPosElement;
	}

	public void setPosAddress(String posAddress, Element posAddressElement) {
		this.posAddress = posAddress;
		this.posAddressElement = posAddressElement;
	}

	public void setPosImage(String posImage, Element posImageElement) {
		this.posImage = posImage;
		this.posImageElement = posImageElement;
	}

	public void setPosLabel(String posLabel, Element posLabelElement) {
		this.posLabel = posLabel;
		this.posLabelElement = posLabelElement;
	}

	public void setPosNumber(String posNumber, Element posNumberElement) {
		this.posNumber = posNumber;
		this.posNumberElement = posNumberElement;
	}

	public void setProductName(String argName) {
		this.mProductName = argName;
	}

	public void setProductRealName(String argRealName) {
		this.mProductRealName = argRealName;
	}

	public void setProposalId(String proposalId, Element proposalIdElement) {
		this.proposalId = proposalId;
		this.proposalIdElement = proposalIdElement;
	}

	public void setPushRootElement(Element mPushRootElement) {
		this.mPushRootElement = mPushRootElement;
	}

	public void setRedeemCode(String mRedeemCode, Element mRedeemCodeElement) {
		this.mRedeemCode = mRedeemCode;
		this.mRedeemCodeElement = mRedeemCodeElement;
	}

	public void setReminderElement(Element mReminderElement) {
		this.mReminderElement = mReminderElement;
	}

	public void setSMSRootElement(Element mSMSRootElement) {
		this.mSMSRootElement = mSMSRootElement;
	}

	public void setSpace(String mSpace, Element mSpaceElement) {
		this.mSpace = mSpace;
		this.mSpaceElement = mSpaceElement;
	}

	public void setStartTime(String mStartTime, Element mStartTimeElement) {
		this.mStartTime = mStartTime;
		this.mStartTimeElement = mStartTimeElement;
	}

	public void setStatus(UserType argUserType) {
		this.mUserType = argUserType;
	}

	public void setTicketId(String ticketID, Element ticketIDElement) {
		this.mTicketID = ticketID;
		this.mTicketIDElement = ticketIDElement;
	}

	public void setToken(String mToken, Attr mElementToken) {
		this.mToken = mToken;
		this.mElementToken = mElementToken;
	}

	/**
	 * Same pattern as the other single-value updates: the field is always set, and the node text
	 * only when a node was paired by setAmount.
	 */
	public void updateAmount(String argAmount) {
		this.mAmount = argAmount;
		if (mAmountElement != null) {
			mAmountElement.setTextContent(argAmount);
		}
	}

	/**
	 * Copies each value into the existing mArea instead of replacing the reference, so any holder
	 * of the getArea() result sees the change. The source's getPndUrl() is what goes to
	 * updateIdAndPndURL.
	 */
	public void updateArea(Area argArea) {
		this.mArea.updateIdAndPndURL(argArea.getPndUrl());
		this.mArea.updateLabel(argArea.getLabel());
		this.mArea.setPlatform(argArea.getPlatform());
		this.mArea.setCountryCode(argArea.getCountryCode());
		this.mArea.setDistance(argArea.getDistance());
		this.mArea.setDetails(argArea.getDetails());
		this.mArea.setShownInMiles(argArea.isShownInMiles());
		this.mArea.setColor(argArea.getColor());
		this.mArea.setIsMinipark(argArea.getIsMinipark());
		this.mArea.setIsVarioflex(argArea.getIsVarioflex());
	}

    public void updateAuthor(String argAuthor) {
		this.mAuthor = argAuthor;
		if (mAuthorElement != null) {
			mAuthorElement.setTextContent(argAuthor);
		}
	}

	/**
	 * Copies the source into the existing mCar. The country plate is upper-cased on the way in,
	 * but the state test compares the source's raw value, so a source plate of "us" is stored as
	 * "US" while its state is removed. The source country plate must be non-null for toUpperCase.
	 * A null argument sets mCar to null.
	 */
	public void updateCar(Car argCar) {
		if (argCar != null) {
			mCar.updateCountryPlate(argCar.getCountryPlate().toUpperCase());
			mCar.updateLabel(argCar.getLabel());
			mCar.updatePlate(argCar.getPlate());
			mCar.setDisplayLabel(argCar.getDisplayLabel());
			mCar.updateCategory(argCar.getCategory());
			mCar.updateCardIdentifier(argCar.getCardIdentifier());
			mCar.updateCardExpiryDate(argCar.getCardExpiryDate());
			if("US".equals(argCar.getCountryPlate())) {
				mCar.updateState(argCar.getState());
			} else
				mCar.removeState();
		} else mCar = null;
	}

	/**
	 * Writes the upper-cased value to both the car and the node; "de" becomes "DE" in each. The
	 * held node is replaced only when a non-null one is passed. With null, the car still changes
	 * and no node is written, even if one was held before.
	 */
	public void updateCountryPlate(String argCountryPlate, Element mCountryPlateElement) {
		this.mCar.updateCountryPlate(argCountryPlate.toUpperCase());
		if (mCountryPlateElement != null) {
			this.mCountryPlateElement = mCountryPlateElement;
			this.mCountryPlateElement.setTextContent(argCountryPlate.toUpperCase());
		}
	}

    public void updateCurrency(String argCurrency) {
		this.mCurrency = argCurrency;
		if (mCurrencyElement != null) {
			mCurrencyElement.setTextContent(argCurrency);
		}
	}

	public void updateDuration(String argDuration) {
		this.mDuration = argDuration;
		if (mDurationElement != null) {
			mDurationElement.setTextContent(argDuration);
		}
	}

	public void updateEmailReminder(String argEmail) {
		if (mEmailReminderElement != null) {
			mEmailReminderElement.setTextContent(argEmail);
		}
		this.mEmailReminder = argEmail;
	}

	public void updateEndTime(String argEndTime) {
		this.mEndTime = argEndTime;
		if (mEndTimeElement != null) {
			mEndTimeElement.setTextContent(argEndTime);
		}
	}

	/**
	 * Writes the language field and language node, the same as updateLanguage.
	 */
	public void updateEndingDate(String argLanguage) {
		this.mLanguage = argLanguage;
		if (mLanguageElement != null) {
			mLanguageElement.setTextContent(argLanguage);
		}
	}

	public void updateEventEndTime(String eventEndTime) {
		this.eventEndTime = eventEndTime;
		if (eventEndTimeElement != null) {
			eventEndTimeElement.setTextContent(eventEndTime);
		}
	}

	public void updateEventLocationName(String eventLocationName) {
		this.eventLocationName = eventLocationName;
		if(eventLocationNameElement != null){
			eventLocationNameElement.setTextContent(eventLocationName);
		}
	}

	public void updateEventName(String eventName) {
		this.eventName = eventName;
		if (eventNameElement != null) {
			eventNameElement.setTextContent(eventName);
		}
	}

	public void updateEventStartTime(String eventStartTime) {
		this.eventStartTime = eventStartTime;
		if (eventStartTimeElement != null) {
			eventStartTimeElement.setTextContent(eventStartTime);
		}
	}

	/**
	 * Changes no field; only the node set by setFreeDuration is written.
	 */
	public void updateFreeDuration(String freeDuration) {
		if (mFreeDurationElement != null) {
			mFreeDurationElement.setTextContent(freeDuration);
		}
	}

	public void updateLanguage(String argLanguage) {
		if (mLanguageElement != null) {
			mLanguageElement.setTextContent(argLanguage);
		}
		this.mLanguage = argLanguage;
	}

	public void updateNumber(String argNumber) {
		if (mElementNumber != null) {
			mElementNumber.setTextContent(argNumber);
		}
		this.mNumber = argNumber;
	}

	/**
	 * Like updateFreeDuration, only the node is written.
	 */
	public void updatePaidDuration(String paidDuration) {
		if (mPaidDurationElement != null) {
			mPaidDurationElement.setTextContent(paidDuration);
		}
	}

	/**
	 * Writes into the element's href attribute rather than its text. getNamedItem returns null
	 * when that attribute is absent, so the element must carry href.
	 */
	public void updateParkFacility(String mParkingFacility) {
		this.mParkingFacility = mParkingFacility;
		if (mParkingFacilityElement != null) {
			mParkingFacilityElement.getAttributes().getNamedItem("href").setTextContent(mParkingFacility);
		}
	}

	public void updateParkingAmount(String mParkingAmount) {
		this.mParkingAmount = mParkingAmount;
		if (mParkingAmountElement != null) {
			mParkingAmountElement.setTextContent(mParkingAmount);
		}
	}

	/**
	 * Same href handling as updateParkFacility.
	 */
	public void updatePos(String mPos) {
		this.mPos =  mPos;
		if (mPosElement != null) {
			mPosElement.getAttributes().getNamedItem("href").setTextContent(mPos);
		}
	}

	public void updatePosAddress(String posAddress) {
		this.posAddress = posAddress;
		if (posAddressElement != null) {
			posAddressElement.setTextContent(posAddress);
		}
	}

	/**
	 * Fills mArea from a Pos, with the Pos id going to updateIdAndPndURL and the distance reset to
	 * 0. The pos string fields and their nodes are not touched.
	 */
	public void updatePosData(Pos pos) {
		mArea.updateIdAndPndURL(pos.getId());
		mArea.updateLabel(pos.getLabel());
		mArea.setPlatform(pos.getPlatform());
		mArea.setDistance(0.0F);
		mArea.setShownInMiles(pos.getImperialUnits());
	}

	public void updatePosImage(String posImage) {
		this.posImage = posImage;
		if (posImageElement != null) {
			posImageElement.setTextContent(posImage);
		}
	}

	public void updatePosLabel(String posLabel) {
		this.posLabel = posLabel;
		if (posLabelElement != null) {
			posLabelElement.setTextContent(posLabel);
		}
	}

	public void updatePosNumber(String posNumber) {
		this.posNumber = posNumber;
		if (posNumberElement != null) {
			posNumberElement.setTextContent(posNumber);
		}
	}

	public void updateProposalId(String proposalId) {
		this.proposalId = proposalId;
		if (proposalIdElement != null) {
			proposalIdElement.setTextContent(proposalId);
		}
	}

	/**
	 * A null or empty code is written to the node as "", but the field keeps the argument as
	 * given, so getRedeemCode can still return null.
	 */
	public void updateRedeemCode(String argRedeemCode) {
		if (mRedeemCodeElement != null) {
			mRedeemCodeElement.setTextContent(TextUtils.isEmpty(argRedeemCode) ? "" : argRedeemCode);
		}
		this.mRedeemCode = argRedeemCode;
	}

	/**
	 * A null argument skips the node write but still nulls the field. The document then keeps its
	 * old text while getSpace returns null.
	 */
	public void updateSpace(String argSpace) {
		if (argSpace != null && mSpaceElement != null) {
			mSpaceElement.setTextContent(argSpace);
		}
		this.mSpace = argSpace;
	}
	
	public void updateStartTime(String argStartTime) {
		this.mStartTime = argStartTime;
		if (mStartTimeElement != null) {
			mStartTimeElement.setTextContent(argStartTime);
		}
	}


	/**
	 * Copies id and name into the existing UserType, so holders of getStatus() see the new values.
	 */
	public void updateStatus(UserType argUserType) {
		this.mUserType.updateId(argUserType.getId());
		this.mUserType.updateName(argUserType.getName());
	}


	/**
	 * Same null handling as updateSpace: the node keeps its old text while the field becomes null.
	 */
	public void updateTicketId(String ticketID) {
		if (ticketID != null && mTicketIDElement != null) {
			mTicketIDElement.setTextContent(ticketID);
		}
		this.mTicketID = ticketID;
	}

	/**
	 * The Attr paired by setToken is written as its value.
	 */
	public void updateToken(String argToken) {
        this.mToken = argToken;
        if (mElementToken != null) {
            mElementToken.setTextContent(argToken);
        }
    }

	/**
	 * Copies a vehicle into the existing mCar, or sets mCar to null when vehicle is null. The
	 * country plate must be non-null for toUpperCase, and getNullIfFalseLabel must return non-null
	 * for the isEmpty test.
	 */
	public void updateVehicle(final IdentifiedVehicle vehicle) {
		if (vehicle != null) {
			final String countryPlate = vehicle.getCountryPlate();
			this.mCar.updateCountryPlate(countryPlate.toUpperCase());
			final String label = vehicle.getNullIfFalseLabel();
			this.mCar.updateLabel(label);
			final String plate = vehicle.getPlate();
			this.mCar.updatePlate(plate);
			final String category = vehicle.getCategory();
			this.mCar.updateCategory(category);
			// An empty label gives the plate alone, so label "" with plate "AB123" gives "AB123".
			// Otherwise label and plate are joined by concatTwoStrings.
			final String displayLabel = label.isEmpty() ? plate : StringHelpers.concatTwoStrings(label, plate);
			this.mCar.setDisplayLabel(displayLabel);
			// Compared on the raw source value, as in updateCar. A US vehicle with a null region
			// plate keeps whatever state mCar already had, while any other country removes it.
			if ("US".equals(countryPlate)) {
				final String regionPlate = vehicle.getRegionPlate();
				if (regionPlate != null) {
					this.mCar.updateState(USState.valueOfAbbreviation(regionPlate));
				}
			} else {
				this.mCar.removeState();
			}
		} else {
			this.mCar = null;
		}
	}

}
