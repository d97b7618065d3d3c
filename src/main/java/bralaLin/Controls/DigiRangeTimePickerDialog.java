/*
 * Compares times as minutes since midnight against bounds that default to the whole day, 00:00 to
 * 23:59. A time outside them is set back with updateTime.
 */
package bralaLin.Controls;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * TimePickerDialog that moves a picked time outside setMin/setMax back to the nearest bound.
 */
public class DigiRangeTimePickerDialog extends TimePickerDialog
{
	private int mMinHour = 0;
	private int mMinMinute = 0;
	private int mMaxHour = 23;
	private int mMaxMinute = 59;

	public DigiRangeTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView)
	{
		super(context, callBack, hourOfDay, minute, is24HourView);
	}

	public void setMin(int hour, int minute)
	{
		mMinHour = hour;
		mMinMinute = minute;
	}

	public void setMax(int hour, int minute)
	{
		mMaxHour = hour;
		mMaxMinute = minute;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	{
		super.onTimeChanged(view, hourOfDay, minute);
		// Example: 9:05 gives 545; with setMin(10, 30) the minimum is 630, and 545 < 630 sets the
		// picker to 10:30.
		int time = hourOfDay * 60 + minute;

		// The minimum is checked first, so a time below it goes to the minimum even if the maximum
		// was set lower.
		if (time < mMinHour * 60 + mMinMinute)
		{
			updateTime(mMinHour, mMinMinute);
		}
		else if (time > mMaxHour * 60 + mMaxMinute)
		{
			updateTime(mMaxHour, mMaxMinute);
		}
	}
}
