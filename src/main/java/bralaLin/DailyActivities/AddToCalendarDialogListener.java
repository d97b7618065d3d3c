/*
 * Callback that receives the activity, a success flag and an error response when adding to the
 * calendar finishes.
 */
package bralaLin.DailyActivities;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse;

public interface AddToCalendarDialogListener
{
	public void onAddToCalendar( GetActivityScheduleWithTimesByDayResponse.ScheduledActivity response, boolean result, BaseResponse errorResponse );
}
