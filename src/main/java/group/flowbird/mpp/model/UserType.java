/*
 * Serializable user type whose id and name can each be linked to a DOM node. The setters read the
 * value from the node's text, and the update methods write a new value to both the field and the
 * node. The nodes are transient, so after deserialization only the strings remain and updates
 * change just the fields. getDefault builds a type with no nodes.
 */
package group.flowbird.mpp.model;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.io.Serializable;

import javax.annotation.Nullable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The class representing a user type.
 */
public class UserType implements BusinessObject, Serializable {

  private static final long serialVersionUID = 134493102314979958L;
  private String mId;
  private String name;
  /**
   * Transient, so this and nameLement are dropped on serialization.
   */
  private transient Node mStatusIdElement;
  private transient Element nameLement;

  private boolean noOrderAllowed = false;
  private String startTime;
  private String wordingKeyPrefix;
  private String vehicleCategory;

  private Boolean requestDetails = null;
  private String usertypeExpirationDate = null;

  public UserType(){
  }

  /**
   * Returns the default user type.
   */
  public static UserType getDefault() {
    return new UserType("1", "Standard");
  }

  public String getId() {
    return mId;
  }

  public String getName() {
    return name;
  }

  public Boolean getNoOrderAllowed() {
    return noOrderAllowed;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getUsertypeExpirationDate() {
    return usertypeExpirationDate;
  }

  public String getVehicleCategory() {
    return vehicleCategory;
  }

  public String getWordingKeyPrefix() {
    return wordingKeyPrefix;
  }

  @Nullable
  public Boolean isRequestDetails() {
    return requestDetails;
  }

  /**
   * A null node clears the link but keeps the previous id.
   */
  public void setId(Node node) {
    mStatusIdElement = node;
    if (node != null) {
      mId = mStatusIdElement.getTextContent();
    }
  }

  public void setName(Element element) {
    nameLement = element;
    if (element != null) {
      name = nameLement.getTextContent();
    }
  }

  /**
   * The Boolean is unboxed into a primitive field, so passing null throws a NullPointerException.
   */
  public void setNoOrderAllowed(Boolean noOrderAllowed) {
    this.noOrderAllowed = noOrderAllowed;
  }

  public void setRequestDetails(Boolean requestDetails) {
    this.requestDetails = requestDetails;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public void setUsertypeExpirationDate(String usertypeExpirationDate) {
    this.usertypeExpirationDate = usertypeExpirationDate;
  }

  public void setVehicleCategory(String vehicleCategory) {
    this.vehicleCategory = vehicleCategory;
  }

  public void setWordingKeyPrefix(String wordingKeyPrefix) {
    this.wordingKeyPrefix = wordingKeyPrefix;
  }

  public void updateId(String id){
    this.mId = id;
    if (mStatusIdElement != null){
      mStatusIdElement.setTextContent(id);
    }
  }

  /**
   * Change the name of the current UserType.
   */
  public void updateName(String name) {
    this.name = name;
    if (nameLement != null) {
      nameLement.setTextContent(name);
    }
  }

  /**
   * Goes through the update methods; since no nodes are linked yet, only the fields are set.
   */
  public UserType(String id, String name) {
    updateId(id);
    updateName(name);
  }
}
