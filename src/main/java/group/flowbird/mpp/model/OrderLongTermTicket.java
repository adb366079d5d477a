/*
 * Keeps an order's values together with the DOM nodes they were read from, so that update methods
 * write each new value both into a field and into the linked node's text, keeping the Document in
 * step. The set methods only record a value and its node, and some record just the node. The
 * update methods then depend on those nodes having been set first, since several write to them
 * without a null check. Car, area and user type are changed in place through their own update
 * methods rather than replaced, and the email reminder can be removed by detaching its root
 * element from the Document.
 */
package group.flowbird.mpp.model;

import group.flowbird.mpp.model.customer.Car;
import group.flowbird.mpp.model.order.Order;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An extension of the order which keeps a reference to the elements contained in the
 * {@link org.w3c.dom.Document}. That way, when a property of the order is updated, its
 * {@link org.w3c.dom.Document} is updated as well.
 */
public class OrderLongTermTicket extends Order {

  private String mName;
  /**
   * Node whose text updateName rewrites; setAuthor must supply it before updateName is called.
   */
  private Element mAuthorNameElement;
  private String mTariff;
  private Attr mTariffAttribute;
  /**
   * Attribute that updateEmailReminder writes into; when it is null, only the string field
   * changes.
   */
  protected Attr mEmailReminderElement;
  private Element mProductNameElement;
  private Element mProductRealNameElement;

  @Override
  public Area getArea() {
    return mArea;
  }

  @Override
  public Car getCar() {
    return mCar;
  }

  @Override
  public Document getDocumentRef() {
    return mDocumentRef;
  }

  @Override
  public UserType getStatus() {
    return mUserType;
  }

  @Override
  public void removeEmailReminder() {
    // Detaches the root only while it still has a parent; once removed its parent becomes null, so
    // a repeated call does nothing.
    if (mEmailReminderRootElement != null
        && mEmailReminderRootElement.getParentNode() != null
        && mEmailReminderRootElement.getParentNode().hasChildNodes()) {
      mEmailReminderRootElement.getParentNode().removeChild(mEmailReminderRootElement);
    }
  }

  @Override
  public void setArea(Area area) {
    mArea = area;
  }

  public void setAuthor(String author, Element authorNameElement) {
    mName = author;
    mAuthorNameElement = authorNameElement;
  }

  @Override
  public void setCar(Car car) {
    mCar = car;
  }

  @Override
  public void setDocumentRef(Document docRef) {
    mDocumentRef = docRef;
  }

  @Override
  public void setEmailReminder(String emailReminder, Attr emailReminderAttribute) {
    mEmailReminder = emailReminder;
    mEmailReminderElement = emailReminderAttribute;
  }

  @Override
  public void setEmailReminderRootElement(Element emailReminderRootElement) {
    mEmailReminderRootElement = emailReminderRootElement;
  }

  /**
   * Only the node is kept and the language argument is not stored; updateLanguage later writes
   * into this node.
   */
  @Override
  public void setLanguage(String language, Element languageElement) {
    mLanguageElement = languageElement;
  }

  /**
   * The value goes through the inherited single-argument setter, and the node is kept for
   * updateProduct to write into.
   */
  public void setProductName(String productName, Element productNameElement){
    setProductName(productName);
    mProductNameElement = productNameElement;
  }

  public void setProductRealName(String productRealName, Element productRealNameElement){
    setProductRealName(productRealName);
    mProductRealNameElement = productRealNameElement;
  }

  public void setProductTariff(String tariff, Attr tariffAttribute) {
    mTariff = tariff;
    mTariffAttribute = tariffAttribute;
  }

  /**
   * As with setLanguage, only the node is kept; updateStartTime and updateProduct write the value
   * into it.
   */
  @Override
  public void setStartTime(String startTime, Element startTimeElement) {
    mStartTimeElement = startTimeElement;
  }

  @Override
  public void setStatus(UserType userType) {
    mUserType = userType;
  }

  /**
   * Copies the given car's fields into the existing mCar rather than replacing the reference; a
   * null state leaves the old state unchanged.
   */
  @Override
  public void updateCar(Car car) {
    mCar.updateCountryPlate(car.getCountryPlate());
    mCar.updateLabel(car.getLabel());
    mCar.updatePlate(car.getPlate());
    mCar.updateCategory(car.getCategory());
    if (car.getState() != null) {
      mCar.updateState(car.getState());
    }
  }

  @Override
  public void updateEmailReminder(String emailReminder) {
    // The attribute may be absent, in which case only the field is updated.
    if (mEmailReminderElement != null) {
      mEmailReminderElement.setTextContent(emailReminder);
    }
    mEmailReminder = emailReminder;
  }

  @Override
  public void updateLanguage(String language) {
    // Requires setLanguage to have supplied a node.
    mLanguageElement.setTextContent(language);
  }

  public void updateName(String author) {
    mName = author;
    mAuthorNameElement.setTextContent(author);
  }

  /**
   * Updates the existing area in place, like updateCar; the id goes through updateIdAndPndURL and
   * the platform is set directly.
   */
  public void updatePnd(Area area) {
    mArea.updateLabel(area.getLabel());
    mArea.updateIdAndPndURL(area.getId());
    mArea.updateZoneNumber(area.getZoneNumber());
    mArea.setPlatform(area.getPlatform());
  }

  public void updateProduct(Product product) {
    updateProduct(product.getName(), product.getRealName(), product.getStartTime());
  }

  @Override
  public void updateStartTime(String startTime) {
    mStartTimeElement.setTextContent(startTime);
    mStartTime = startTime;
  }

  /**
   * UserType.updateId and updateName also rewrite the type's linked nodes when they are present.
   */
  @Override
  public void updateStatus(UserType type) {
    mUserType.updateId(type.getId());
    mUserType.updateName(type.getName());
  }

  /**
   * Needs the nodes from setProductName and setProductRealName with an Element, and from
   * setStartTime; each value is written to its field and then to its node.
   */
  public void updateProduct(String name, String realName, String startTime){
    setProductName(name);
    mProductNameElement.setTextContent(name);
    setProductRealName(realName);
    mProductRealNameElement.setTextContent(realName);
    mStartTime = startTime;
    mStartTimeElement.setTextContent(startTime);
  }
}
