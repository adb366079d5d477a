package group.flowbird.mpp.model.customer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;

import group.flowbird.mpp.R;
import group.flowbird.mpp.account.cars.models.VehicleCategoryModel;
import group.flowbird.mpp.enumeration.USState;
import group.flowbird.mpp.reimpl.webservices.BusinessObject;
import group.flowbird.mpp.utils.StringUtils;
import group.flowbird.mpp.utils.XhtmlUtils;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A car as held in an XHTML account document, plus view state (checked, location, display label)
 * that is never written to the document.
 */
@SuppressWarnings("PMD.ConstantName")
public class Car implements BusinessObject, Serializable {
    private static final long serialVersionUID = -1925169467602147264L;

    /**
     * The car category
     */
    public enum VehicleCategory {
        /**
         * The car.
         */
        CAR("car", R.string.general_vehicle_category_car, R.drawable.ic_category_car_cover),
        /**
         * The truck.
         */
        TRUCK("truck", R.string.general_vehicle_category_truck, R.drawable.ic_category_truck_cover),
        /**
         * The pmr.
         */
        PMR("pmr", R.string.general_vehicle_category_pmr, R.drawable.ic_category_pmr_cover),

        /**
         * UNKNOWN has no identifier and zero resource ids. The lookups and getters below test for
         * these values.
         */
        UNKNOWN(null, 0, 0),
        ;

        private final String IDENTIFIER;
        private final int TITLE_ID;
        private final int ICON_ID;

        VehicleCategory(final String identifier, final int titleId, final int iconId) {
            IDENTIFIER = identifier;
            TITLE_ID = titleId;
            ICON_ID = iconId;
        }

        /**
         * Gets a type of vehicle by identifier.
         *
         * @param identifier The identifier.
         * @return The car category.
         */
        public static VehicleCategory getByIdentifier(final String identifier) {
            // Null or empty input gives UNKNOWN. Matching ignores case, so "Truck" finds TRUCK.
            // UNKNOWN is never matched by identifier because its identifier is null.
            if (!TextUtils.isEmpty(identifier)) {
                for (final VehicleCategory category : values()) {
                    if (!TextUtils.isEmpty(category.getIdentifier())
                            && category.getIdentifier().toLowerCase().equals(identifier.toLowerCase())) {
                        return category;
                    }
                }
            }

            return UNKNOWN;
        }

        /**
         * Gets the data model of a category by category identifier
         *
         * @param context            The context
         * @param categoryIdentifier The category identifier.
         * @return The data model.
         */
        public static VehicleCategoryModel getDataModel(final Context context, final String categoryIdentifier) {
            return getDataModel(context, getByIdentifier(categoryIdentifier));
        }

        /**
         * Gets the icon of the vehicle category.
         *
         * @param context The context.
         * @return The icon.
         */
        public Drawable getIcon(final Context context) {
            // Returns null for UNKNOWN, because its icon id is 0, and also when no context is
            // given.
            return context != null && getIconId() != 0 ? AppCompatResources.getDrawable(context, getIconId()) : null;
        }

        /**
         * Gets the icon id of the vehicle category.
         *
         * @return The icon id.
         */
        public int getIconId() {
            return ICON_ID;
        }

        /**
         * Gets the identifier of the vehicle category.
         *
         * @return The identifier.
         */
        public String getIdentifier() {
            return IDENTIFIER;
        }

        /**
         * Gets the title of the vehicle category.
         *
         * @param resources The Android resources.
         * @return The title.
         */
        public String getTitle(final Resources resources) {
            // Returns null for UNKNOWN, because its title id is 0.
            return getTitleId() != 0 ? resources.getString(getTitleId()) : null;
        }

        /**
         * Gets the title id of the vehicle category.
         *
         * @return The title id.
         */
        public int getTitleId() {
            return TITLE_ID;
        }

        /**
         * Gets the data model of a category.
         *
         * @param context  The context.
         * @param category The car category.
         * @return The data model.
         */
        public static VehicleCategoryModel getDataModel(final Context context, final VehicleCategory category) {
            // Returns null for UNKNOWN. For any other category it throws if the title or the icon
            // cannot be resolved.
            return category != VehicleCategory.UNKNOWN
                    ? new VehicleCategoryModel(category.getIdentifier(),
                    Objects.requireNonNull(category.getTitle(context.getResources())),
                    Objects.requireNonNull(category.getIcon(context))) : null;
        }
    }

    /**
     * Only these value fields, except the transient location, survive serialization. The DOM
     * references below are transient and
     * come back null, so after deserialization the update methods only change fields, or fail
     * where they need an element.
     */
    private String mPlate;
    private String mCountryPlate;
    private String mLabel;
    private String mCategory;
    private boolean mIsDefault;
    private String mCardIdentifier;
    private String mCardExpiryDate;
    private boolean mChecked;
    private String mDisplayLabel;
    private transient Location mLocation;
    private USState state;

    // private members also not transfered
    private transient Element mElementPlate;
    private transient Element mElementCountryPlate;
    private transient Element categoryElement;
    private transient Element cardIdentifierElement;
    private transient Element stateElement;
    private transient Element cardExpiryDateElement;
    private transient Attr mAttributeIsDefault;
    private transient Element mElementLabel;

    /**
     * Indicate if Car is editable.
     */
    private boolean isEditable;
    /**
     * Manage internally BusinessObject dom modification
     */
    private transient Document mDocumentRef;

    public Car() {
        super();
    }

    /**
     * Create a car object
     * 
     * @param plate
     *            car id (plate)
     * @param label
     *            car label
     */
    public Car(final String plate, final String label, final String countryPlate,
            final String category, final String cardIdentifier, final String cardExpiryDate,
            final boolean isDefault) {
        // plate must not be null. It is stored upper-cased.
        super();
        // car identifier is uppercase
        mPlate = plate.toUpperCase();
        mCountryPlate = countryPlate;
        mLabel = label;
        mCategory = category;
        mIsDefault = isDefault;
        mCardIdentifier = cardIdentifier;
        mCardExpiryDate = cardExpiryDate;
    }

    /**
     * Writes the default state of the car with this plate to the document; when it is default, all
     * other cars are marked as not default.
     */
    private void setCarsasDefault() {
        // XPath positions start at 1, hence the i + 1 in the per-car paths below. Matching
        // ignores case against mPlate, and a car div without a plate span compares as
        // "".
        NodeList elements = null;
        XPathExpression expr;
        try {
            expr = XPathFactory.newInstance()
                    .newXPath()
                    .compile(
                            "/entry/content/div/div[@itemtype='http://parkeon.com/Car']");
            elements = (NodeList) expr
                    .evaluate(mDocumentRef, XPathConstants.NODESET);

            // This plate gets mIsDefault; when it is default, all other cars become "no", so at
            // most this plate is "yes".
            for (int i = 0; i < elements.getLength(); i++) {
                final Element refElement = XhtmlUtils
                        .getElementForXpath(
                                "/entry/content/div/div[@itemtype='http://parkeon.com/Car']["
                                        + (i + 1) + "]", mDocumentRef);
                if (refElement != null) {

                    Element platRef = XhtmlUtils
                            .getElementForXpath(
                                    "/entry/content/div/div[@itemtype='http://parkeon.com/Car']["
                                            + (i + 1)
                                            + "]/span[@itemprop='plate']",
                                    mDocumentRef);

                    String currentElementPlate = "";
                    if (platRef != null) {
                        currentElementPlate = platRef.getTextContent();
                    }

                    if (currentElementPlate.equalsIgnoreCase(mPlate)) {
                        refElement.setAttribute("default", mIsDefault ? "yes" : "no");
                    } else if (mIsDefault) {
                        refElement.setAttribute("default", "no");
                    }
                }
            }
        } catch (XPathExpressionException e) {
            // ignored
        }
    }

    /**
     * Get car cardExpiryDate
     *
     * @return return expiry date
     */
    public String getCardExpiryDate() {
        return mCardExpiryDate;
    }

    /**
     * Get car cardIdentifier
     * 
     * @return return cardIdentifier
     */
    public String getCardIdentifier() {
        return mCardIdentifier;
    }

    /**
     * Return the category if set, "car" otherwise.
     * 
     * @return the category
     */
    public String getCategory() {
        // An empty category reads as "car", the identifier of VehicleCategory.CAR.
        return TextUtils.isEmpty(mCategory) ? "car" : mCategory;
    }

    /**
     * Get car countryPlate
     * 
     * @return return getCountryPlate
     */
    public String getCountryPlate() {
        return mCountryPlate;
    }

    /**
     * Get car DisplayLabel
     * 
     * @return return mDisplayLabel
     */
    public String getDisplayLabel() {
        // The label is built once and cached; later label or plate changes do not refresh it. An
        // empty cached value is rebuilt. Example: label "Work" and plate "AB123" give "Work -
        // AB123"; with no label it is just "AB123".
        if (mDisplayLabel == null || "".equals(mDisplayLabel)) {
            StringBuilder displayLabel = new StringBuilder();
            if (mLabel != null && !"".equals(mLabel)) {
                displayLabel.append(mLabel).append(" - ");
            }
            displayLabel.append(mPlate);
            mDisplayLabel = displayLabel.toString();
        }
        return mDisplayLabel;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Get car Lacation
     * 
     * @return return mLocation
     */
    public Location getLocation() {
        return mLocation;
    }

    /**
     * Get car plate
     * 
     * @return return plate
     */
    public String getPlate() {
        return mPlate;
    }

    /**
     * @return the state value
     */
    public USState getState() {
        return state;
    }

    /**
     * Return current car selection state
     * 
     * @return True if car is selected, false otherwise
     */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Return if isDefault field is currently set to true
     * 
     * @return true if car is default, false otherwise
     */
    public boolean isDefault() {
        return mIsDefault;
    }

    /**
     * @return the isEditable
     */
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Remove the state region element from the DOM tree, if any.
     */
    public void removeState() {
        // The state element must still be attached to a parent here. State and element are both
        // cleared so updateState will create a new span.
        if (this.stateElement != null) {
            this.stateElement.getParentNode().removeChild(this.stateElement);
            this.stateElement = null;
            this.state = null;
        }
    }

    /**
     * Set car cardExpiryDate
     * 
     */
    public void setCardExpiryDate(String expiryDate, Element mCardExpiryDateElement) {
        // Only the setters that take an element give the update methods a node to write to. The
        // single-argument setters leave the document link unchanged.
        this.mCardExpiryDate = expiryDate;
        this.cardExpiryDateElement = mCardExpiryDateElement;
    }

    /**
     * Set car cardExpiryDate
     * 
     */
    public void setCardExpiryDate(String expiryDate) {
        this.mCardExpiryDate = expiryDate;
    }

    /**
     * Set car cardIdentifier
     * 
     */
    public void setCardIdentifier(String cardIdentifier, Element mCardIdentifierElement) {
        this.mCardIdentifier = cardIdentifier;
        this.cardIdentifierElement = mCardIdentifierElement;
    }

    /**
     * Set car cardIdentifier
     * 
     */
    public void setCardIdentifier(String cardIdentifier) {
        this.mCardIdentifier = cardIdentifier;
    }

    /**
     * Set the category of this car.
     * 
     * @param category
     *            the category of this car.
     * @param categoryElement
     *            the XML node
     */
    public void setCategory(final String category, final Element categoryElement) {
        mCategory = category;
        this.categoryElement = categoryElement;
    }

    /**
     * Set car selection state
     * 
     * @param isChecked
     *            selection state of this car
     */
    public void setChecked(boolean isChecked) {
        mChecked = isChecked;
    }

    /**
     * Set car countryPlate
     * 
     * @param countryPlate
     *            the value of country
     */
    public void setCountryPlate(String countryPlate) {
        mCountryPlate = countryPlate;
    }

    /**
     * Set car countryPlate
     * 
     * @param countryPlate
     *            the value of country
     * @param namePlate
     *            the Element to store Country
     */
    public void setCountryPlate(final String countryPlate, final Element namePlate) {
        mCountryPlate = countryPlate;
        mElementCountryPlate = namePlate;
    }

    /**
     * Set car DisplayLabel
     * 
     */
    public void setDisplayLabel(String displayLabel) {
        mDisplayLabel = displayLabel;
    }

    /**
     * @param document
     *            the external document
     */
    public void setDocument(Document document) {
        mDocumentRef = document;
    }

    /**
     * Set default state on this car
     * 
     * @param isDefault
     */
    public void setIsDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    /**
     * @param isDefault
     *            the default state
     * @param attributeIsDefault
     *            the XML representation
     */
    public void setIsDefault(final boolean isDefault, final Attr attributeIsDefault) {
        this.mIsDefault = isDefault;
        mAttributeIsDefault = attributeIsDefault;
    }

    /**
     * @param isEditable
     *            the isEditable to set
     */
    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * @param label
     *            the label to set
     */
    public void setLabel(final String label) {
        mLabel = label;
    }

    /**
     * @param label
     *            the label to set
     * @param labelElement
     *            the XML representation for further operation
     */
    public void setLabel(final String label, final Element labelElement) {
        mLabel = label;
        mElementLabel = labelElement;
    }

    /**
     * Set the plate of this car.
     * 
     * @param plate
     *            the plate of this car.
     */
    public void setLicencePlate(final String plate) {
        // The plate is stored exactly as given, unlike setPlate and the constructor, which
        // upper-case it.
        mPlate = plate;
    }

    /**
     * Set car Lacation
     * 
     * @param location
     *            this car location
     */
    public void setLocation(Location location) {
        mLocation = location;
    }

    /**
     * Set the plate for this car, stored in upper case.
     * 
     * @param plate
     *            the plate to set
     * @param plateElement
     *            the plate element child in XML tree
     */
    public void setPlate(final String plate, final Element plateElement) {
        // A null or empty plate becomes "" so later comparisons and display do not see null.
        mPlate = StringUtils.isEmpty(plate) ? "" : plate.toUpperCase();
        mElementPlate = plateElement;
    }

    /**
     * @param state
     *            the state to set
     */
    public void setState(final USState state) {
        this.state = state;
    }

    /**
     * Set the state of this car.
     * 
     * @param state
     *            the state to set
     * @param statElement
     *            the XML node
     */
    public void setState(final USState state, final Element statElement) {
        this.state = state;
        this.stateElement = statElement;
    }

    public void updateCardExpiryDate(String expiryDate) {
        this.mCardExpiryDate = expiryDate;
        if (cardExpiryDateElement != null) {
            cardExpiryDateElement.setTextContent(expiryDate);
        }
    }


    public void updateCardIdentifier(String cardIdentifier) {
        this.mCardIdentifier = cardIdentifier;
        if (cardIdentifierElement != null) {
            cardIdentifierElement.setTextContent(cardIdentifier);
        }
    }

    /**
     * Set the category of this car.
     * 
     * @param categoryValue
     *            the category to set
     */
    public void updateCategory(final String categoryValue) {
        this.mCategory = categoryValue;
        if (categoryElement != null) {
            categoryElement.setTextContent(categoryValue);
        }
    }

    /**
     * Update country plate.
     * 
     * @param plateValue
     *            new plate value
     */
    public void updateCountryPlate(final String plateValue) {
        mCountryPlate = plateValue;
        if (mElementCountryPlate != null) {
            mElementCountryPlate.setTextContent(plateValue);
        }
    }

    /**
     * With a bound attribute, only this car's "default" is written. Without one, the div whose
     * plate matches mPlate gets the new value and, when it is default, every other car gets "no".
     */
    public void updateDefault(boolean isDefault) {
        this.mIsDefault = isDefault;
        if (mAttributeIsDefault != null) {
            if (mIsDefault) {
                mAttributeIsDefault.setTextContent("yes");
            } else {
                mAttributeIsDefault.setTextContent("no");
            }
        } else {
            setCarsasDefault();
        }
    }

    /**
     * Local method to update default attribute value when it's needed
     * 
     * @param isDefault
     */
    public void updateDefaultAttrAndVal(boolean isDefault) {
        // Never touches other cars; with no bound attribute only the field changes.
        this.mIsDefault = isDefault;
        if (mAttributeIsDefault != null) {
            if (mIsDefault) {
                mAttributeIsDefault.setTextContent("yes");
            } else {
                mAttributeIsDefault.setTextContent("no");
            }
        }
    }

    /**
     * Set car label
     * 
     * @param label
     *            the value of label
     */
    public void updateLabel(String label) {
        this.mLabel = label;
        XhtmlUtils.setOnlyStringCdataToElement(mElementLabel, label);
    }

    /**
     * Set car plate
     * 
     */
    public void updatePlate(String plate) {
        // The field keeps the plate as given, but the document gets it upper-cased. plate must not
        // be null when an element is bound.
        this.mPlate = plate;
        if (mElementPlate != null) {
            mElementPlate.setTextContent(plate.toUpperCase());
        }
    }

    /**
     * Set the state of this car.
     * 
     * @param stat
     *            the state, written to the document as its abbreviation
     */
    public void updateState(final USState stat) {
        // Needs a country-plate element when no state element exists yet, because the new span is
        // created in its document and appended next to it. stat must not be null.
        state = stat;
        if (stateElement == null) {
            // The element does not exists, we need to create it before modify
            // value
            stateElement = mElementCountryPlate.getOwnerDocument().createElement("span");
            stateElement.setAttribute("itemprop", "region-plate");
            mElementCountryPlate.getParentNode().appendChild(stateElement);
        }
        stateElement.setTextContent(state.getAbbreviation());
    }
}
