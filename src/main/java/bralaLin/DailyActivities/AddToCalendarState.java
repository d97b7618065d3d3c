/*
 * Process-wide holder for one add-to-calendar flow: the chosen activity and the selected guests
 * keyed by int. newAddToCalendar replaces it with an empty instance, getInstance creates one only
 * if none exists, and dispose drops it.
 */
package bralaLin.DailyActivities;

import android.util.SparseArray;

import com.daldaro.types.digiglass.common.GuestInfo;
import com.daldaro.types.digiglass.dailyactivities.GetActivityScheduleWithTimesByDayResponse;

public class AddToCalendarState
{
	private static AddToCalendarState mInstance = null;

	public static void newAddToCalendar()
	{
		createInstance( true );
	}

	private static AddToCalendarState createInstance( boolean createNew )
	{
		// createNew forces a fresh instance, discarding the previous activity and guests.
		if ( mInstance == null || createNew )
		{
			mInstance = new AddToCalendarState();
		}
        return mInstance;
	}

	public static AddToCalendarState getInstance()
	{
		return createInstance( false );
	}

	public static void dispose()
	{
		mInstance = null;
	}
	
	private SparseArray<GuestInfo> mSelectedGuests;

	public SparseArray<GuestInfo> getSelectedGuests()
	{
		return mSelectedGuests;
	}

	public void setSelectedGuests( SparseArray<GuestInfo> selectedGuests )
	{
		// Clears the old array before swapping it, unless the same array is passed back, so
		// anyone holding the old reference sees it emptied.
		if ( this.mSelectedGuests != selectedGuests )
		{
			this.mSelectedGuests.clear();
		}
		this.mSelectedGuests = selectedGuests;
	}

	private GetActivityScheduleWithTimesByDayResponse.ScheduledActivity mActivity;

	public AddToCalendarState()
	{
		// Guests start as an empty array rather than null, so the first setSelectedGuests call has
		// an array to clear.
		mSelectedGuests = new SparseArray<>();
	}

	public GetActivityScheduleWithTimesByDayResponse.ScheduledActivity getActivity()
	{
		return mActivity;
	}

	public void setActivity(
			GetActivityScheduleWithTimesByDayResponse.ScheduledActivity activity )
	{
		this.mActivity = activity;
	}

}
