/*
 * Serializable data holder for one group of pnds on a map, filled by Jackson from JSON through the
 * annotated setters and read back through plain getters.
 */
package group.flowbird.mpp.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A group of pnds at a position on a map.
 */
public class PndGroup implements Serializable {

  private static final long serialVersionUID = 4666181594318289020L;
  private String color;
  private float latitude;
  private float longitude;
  private int number;
  /**
   * Filled from the JSON "distance" property through setGroupWidth, not from a property named
   * width.
   */
  private float width;

  public String getColor() {
    return color;
  }

  public float getLatitude() {
    return latitude;
  }

  public float getLongitude() {
    return longitude;
  }

  public int getNumber() {
    return number;
  }

  public float getWidth() {
    return width;
  }

  @JsonProperty("color")
  public void setColor(String color) {
    this.color = color;
  }

  @JsonProperty("distance")
  public void setGroupWidth(float width) {
    this.width = width;
  }

  @JsonProperty("latitude")
  public void setLatitude(float latitude) {
    this.latitude = latitude;
  }

  @JsonProperty("longitude")
  public void setLongitude(float longitude) {
    this.longitude = longitude;
  }

  @JsonProperty("number")
  public void setNumber(int number) {
    this.number = number;
  }
}
