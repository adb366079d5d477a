/*
 * Holds the four parts of a postal address, each paired with the DOM element it came from. The set
 * methods only link a node and store a value without writing any text. The update methods store
 * the value and also write it into the element, skipping any part that has no element.
 * syncElementTextContent pushes all four stored values back into their elements. The copy
 * constructor shares the same Element references, so updating a copy also rewrites the original's
 * nodes.
 */
package group.flowbird.mpp.model;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import org.w3c.dom.Element;

public class PostalAddress implements BusinessObject {
  private String addressCountry;
  private String addressLocality;
  private String postalCode;
  private String streetAddress;

  private Element addressCountryElement;
  private Element addressLocalityElement;
  private Element postalCodeElement;
  private Element streetAddressElement;

  public PostalAddress(){

  }

  /**
   * Tolerates a null node, so a part with no linked element is kept only in its field.
   */
  private void updateElementTextContent(Element node, String content){
    if (node != null) {
      node.setTextContent(content);
    }
  }

  public String getAddressLocality() {
    return addressLocality;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public String getStreetAddress() {
    return streetAddress;
  }

  /**
   * Stores only; the node's text is unchanged until syncElementTextContent or updateAddressCountry
   * runs.
   */
  public void setAddressCountry(Element node, String addressCountry) {
    this.addressCountryElement = node;
    this.addressCountry = addressCountry;
  }

  public void setAddressLocality(Element node, String addressLocality){
    this.addressLocalityElement = node;
    this.addressLocality = addressLocality;
  }

  public void setPostalCode(Element node, String postalCode) {
    this.postalCodeElement = node;
    this.postalCode = postalCode;
  }

  public void setStreetAddress(Element node, String streetAddress){
    this.streetAddressElement = node;
    this.streetAddress = streetAddress;
  }

  /**
   * Takes the stored values and update theirs respectively Elements.
   */
  public void syncElementTextContent() {
    // Writes street, locality, postal code and country in that order, each through its update
    // method, so unlinked parts are skipped.
    updateStreetAddress(streetAddress);
    updateAddressLocality(addressLocality);
    updatePostalCode(postalCode);
    updateAddressCountry(addressCountry);
  }

  public void updateAddressCountry(String addressCountry) {
    this.addressCountry = addressCountry;
    updateElementTextContent(addressCountryElement, addressCountry);
  }

  public void updateAddressLocality(String addressLocality) {
    this.addressLocality = addressLocality;
    updateElementTextContent(addressLocalityElement, addressLocality);
  }

  public void updatePostalCode(String postalCode) {
    this.postalCode = postalCode;
    updateElementTextContent(postalCodeElement, postalCode);
  }

  public void updateStreetAddress(String streetAddress) {
    this.streetAddress = streetAddress;
    updateElementTextContent(streetAddressElement, streetAddress);
  }

  /**
   * A null argument leaves every field null, as the no-argument constructor does.
   */
  public PostalAddress(PostalAddress postalAddress) {
    if (postalAddress != null) {
      this.streetAddress = postalAddress.streetAddress;
      this.streetAddressElement = postalAddress.streetAddressElement;
      this.addressLocality = postalAddress.addressLocality;
      this.addressLocalityElement = postalAddress.addressLocalityElement;
      this.postalCode = postalAddress.postalCode;
      this.postalCodeElement = postalAddress.postalCodeElement;
      this.addressCountry = postalAddress.addressCountry;
      this.addressCountryElement = postalAddress.addressCountryElement;
    }
  }
}
