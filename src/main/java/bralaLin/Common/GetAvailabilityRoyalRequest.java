/*
 * Extends the availability request with a list of event type ids, which starts empty and is
 * replaced whole by the setter.
 */
package bralaLin.Common;

import com.daldaro.types.digiglass.tickets.GetAvailabilityRequest;

import java.util.ArrayList;
import java.util.List;

public class GetAvailabilityRoyalRequest extends GetAvailabilityRequest
{	
	private List<Integer> EventTypeIds = new ArrayList<Integer>();

	public List<Integer> getEventTypeIds() {
		return EventTypeIds;
	}

	public void setEventTypeIds(List<Integer> eventTypeIds) {
		EventTypeIds = eventTypeIds;
	}

}
