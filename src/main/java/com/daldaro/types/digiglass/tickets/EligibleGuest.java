/*
 * Describes one guest who may be chosen for a purchase, with room, folio, name, price and a
 * checked flag.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.PriceInfo;

public class EligibleGuest {
  private String FolioNumber;
  private Integer Id;
  /**
   * A primitive boolean, so it reads false until set rather than null. Its getter is isChecked
   * while its setter is setIsChecked, so code that pairs accessors by name derives different
   * property names from the two.
   */
  private boolean IsChecked; 
  private String Name;
  private PriceInfo Price;
  private String PriceKey;
  private String RoomNumber;
  
  public String getRoomNumber() {
    return RoomNumber;
  }
  public void setRoomNumber(String roomNumber) {
    RoomNumber = roomNumber;
  }
  public boolean isChecked() {
    return IsChecked;
  }
  public void setIsChecked(boolean isChecked) {
    IsChecked = isChecked;
  }
  public String getFolioNumber() {
    return FolioNumber;
  }
  public void setFolioNumber(String FolioNumber) {
    this.FolioNumber = FolioNumber;
  }
  public Integer getId() {
    return Id;
  }
  public void setId(Integer Id) {
    this.Id = Id;
  }
  public String getName() {
    return Name;
  }
  public void setName(String Name) {
    this.Name = Name;
  }
  public PriceInfo getPrice() {
    return Price;
  }
  public void setPrice(PriceInfo Price) {
    this.Price = Price;
  }
  public String getPriceKey() {
    return PriceKey;
  }
  public void setPriceKey(String PriceKey) {
    this.PriceKey = PriceKey;
  }
}
