/*
 * Callback contract for applying a daily activities filter: the implementer receives the picked
 * itinerary day item and the list of chosen activity type items from the grid picker adapters.
 */
package bralaLin.DailyActivities;

import com.daldaro.types.digiglass.core.ItineraryDay;
import com.daldaro.types.digiglass.dailyactivities.GetActivityTypesResponse;

import bralaLin.Controls.GridPickerAdapter;
import bralaLin.Controls.GridPickerMultiSelectAdapter;

import java.util.List;

public interface DailyActivityFilterListener {
    public void onFilterApplied(
            GridPickerAdapter<ItineraryDay>.GridPickerItem itineraryDayItem,
            List<GridPickerMultiSelectAdapter<GetActivityTypesResponse.ActivityType>.GridPickerItem> activityTypeItems);
}
