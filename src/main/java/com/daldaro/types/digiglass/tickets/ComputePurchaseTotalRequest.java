/*
 * Gathers the inputs for a purchase total on top of BaseRequest: adult and child counts, the event
 * and event time by id and by key, and a guest list. No total is computed in this class; it only
 * holds values.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;
import com.daldaro.types.digiglass.common.GuestInfo;

import java.util.ArrayList;
import java.util.List;

/**
* <pre>
* Example Request data:
* {"AdultQuantity":2,"ChildQuantity":0,"EventId":14,
* "EventTimeId":648,"EventTimePmsKey":"add68467-7430-473d-98c0-618bb8bf3e20","Guests":[],"AuthToken":"&lt;AUTH_TOKEN&gt;"}
* </pre>
* @see BaseRequest
* 
*
*/
public class ComputePurchaseTotalRequest extends BaseRequest {
  /**
   * Quantities are boxed and null until set. Nothing here rejects negatives or checks that they
   * match the number of Guests, which stays an empty list, as in the example, unless filled.
   */
  private Integer AdultQuantity;
  private Integer ChildQuantity;
  private Integer EventId; 
  private Integer EventTimeId;
  private String EventTimePmsKey;
  private List<GuestInfo> Guests = new ArrayList<GuestInfo>();
  
  public Integer getAdultQuantity() {
    return AdultQuantity;
  }
  public void setAdultQuantity(Integer adultQuantity) {
    AdultQuantity = adultQuantity;
  }
  public Integer getChildQuantity() {
    return ChildQuantity;
  }
  public void setChildQuantity(Integer childQuantity) {
    ChildQuantity = childQuantity;
  }
  public List<GuestInfo> getGuests() {
    return Guests;
  }
  public void setGuests(List<GuestInfo> guests) {
    Guests = guests;
  }
  public Integer getEventId() {
    return EventId;
  }
  public void setEventId(Integer eventId) {
    EventId = eventId;
  }
  public Integer getEventTimeId() {
    return EventTimeId;
  }
  public void setEventTimeId(Integer eventTimeId) {
    EventTimeId = eventTimeId;
  }
  public String getEventTimePmsKey() {
    return EventTimePmsKey;
  }
  public void setEventTimePmsKey(String eventTimePmsKey) {
    EventTimePmsKey = eventTimePmsKey;
  }
}
