package bralaLin.DailyActivities;

import com.daldaro.types.digiglass.common.BaseResponse;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse;

/**
 * @category listens for specific dailyactivities reservation actions
 *
 */
public interface ReservationActionListener extends bralaLin.Common.ReservationActionListener
{
	/**
	 * Is called when the activity has been added to the ship calendar.
	 * @param activity
	 * @param success
	 * @param baseResponse
	 */
	abstract void onAddToCalendar(GetActivityScheduleWithTimesByDayResponse.ScheduledActivity activity, boolean success, BaseResponse baseResponse);

}
