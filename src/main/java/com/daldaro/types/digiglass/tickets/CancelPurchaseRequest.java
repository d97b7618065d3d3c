/*
 * Adds two lists to BaseRequest, GuestIds and CancelKeys, both empty until filled. Nothing here
 * keeps them the same length or checks ids and keys. The getters return the live lists, so callers
 * can add to them in place.
 */
package com.daldaro.types.digiglass.tickets;

import com.daldaro.types.digiglass.common.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
* <pre>
* Example Request data:
* {"GuestIds":[3,9],"CancelKeys":["fa3e6fd8-54a7-484a-8ce6-45f32bbac111",
* "2b5bda32-fbdd-4cb5-a996-17f3b58b3316"],"AuthToken":"&lt;AUTH_TOKEN&gt;"}
* </pre>
* @see BaseRequest
* 
*
*/
public class CancelPurchaseRequest extends BaseRequest {
  private List<String> CancelKeys = new ArrayList<String>();
  private List<Integer> GuestIds = new ArrayList<Integer>();

  public List<String> getCancelKeys() {
    return CancelKeys;
  }

  public void setCancelKeys(List<String> cancelKeys) {
    CancelKeys = cancelKeys;
  }

  public List<Integer> getGuestIds() {
    return GuestIds;
  }

  public void setGuestIds(List<Integer> guestIds) {
    GuestIds = guestIds;
  }
}
