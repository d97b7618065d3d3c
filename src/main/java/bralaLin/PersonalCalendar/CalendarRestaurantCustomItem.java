/*
 * Activity on top of AbstractCalendarCustomItem that fills the base class's day name, title,
 * description and date hooks for a restaurant booking. In onCreate the ItineraryDay JSON from the
 * "day" extra is parsed before super.onCreate is called, so mDay is ready for anything the base
 * class runs during its own onCreate. The title and description come straight from the
 * "restaurant_name" and "restaurant_desc" extras.
 */
package bralaLin.PersonalCalendar;

import android.content.Intent;
import android.os.Bundle;

import com.daldaro.common.GSON;
import com.daldaro.types.digiglass.core.ItineraryDay;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarRestaurantCustomItem extends AbstractCalendarCustomItem
{
	private Intent mIxtras;
	private ItineraryDay mDay;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        mIxtras = getIntent();
        
        try
        {
	        String day = mIxtras.getStringExtra("day");
	        
	        mDay = GSON.getInstance().fromJson(day, ItineraryDay.class);
        }
        catch (Exception e) 
        {
            // A failed parse leaves mDay null; setDayName then catches the resulting exception and
            // falls back to day 0 and "Unavailable".
            e.printStackTrace();
        }
        
        super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setDayName()
	{
		try
		{
			setDayNameHelper(mDay.getDisplayDay(), mDay.getName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			setDayNameHelper(0, "Unavailable");
		}
	}

	@Override
	protected void setActivityTitle()
	{
		setActivityTitleHelper(mIxtras.getStringExtra("restaurant_name"));
	}
	
	@Override
	protected void setActivityDesc()
	{
		setActivityDescHelper(mIxtras.getStringExtra("restaurant_desc"));
	}

	@Override
	protected Date setConvertedDate()
	{
		Date convertedDate = null;
		
		try
		{
			TimeZone timeZone = TimeZone.getTimeZone("UTC");
			Calendar cal = Calendar.getInstance(timeZone);
			// .NET ticks (100 ns since 0001-01-01) to Java milliseconds since 1970
			Date d = new Date((mDay.getDayDateTicks() - 621355968000000000L) / 10000L);
			cal.setTime(d);
			// Only year, month and day of the UTC date are kept, rebuilt as midnight in the
			// default time zone; the deprecated constructor needs the year less 1900. On any
			// failure null is returned.
			convertedDate  = new Date(cal.get(Calendar.YEAR)-1900, cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
		}
		catch (Exception e){}
		
		return convertedDate;
	}
}
