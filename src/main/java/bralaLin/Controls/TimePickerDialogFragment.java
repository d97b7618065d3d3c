/*
 * Shows a time picker held between a minimum and maximum time and sends the chosen time to a
 * caller-supplied Handler. Callers put "set_hour" and "set_minute" in the arguments for the
 * starting time. They call setMin, setMax, setTitle and setHandler before the dialog is created,
 * because onCreateDialog reads those fields only then.
 */
package bralaLin.Controls;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

public class TimePickerDialogFragment extends DialogFragment
{
	
	private String mTitle;
	private int mMinMinute = 0;
	private int mMinHour = 0;
	/**
	 * Unless setMax is called, the range runs from 0:00 up to 24:60.
	 */
	private int mMaxMinute = 60;
	private int mMaxHour = 24;
	private Handler mHandler;
	private int mHour;
	private int mMinute;
	
	@NonNull
	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		// getArguments must return a bundle here; a missing key reads as 0.
		Bundle args = getArguments();
		mHour = args.getInt( "set_hour" );
		mMinute = args.getInt( "set_minute" );
		TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
												{
													@Override
													public void onTimeSet(TimePicker view, int hourOfDay, int minute)
													{
														mHour = hourOfDay;
														mMinute = minute;
														
														Bundle bundle = new Bundle();
														bundle.putInt( "set_hour", mHour );
														bundle.putInt( "set_minute", mMinute );
														// The numbers are not zero-padded: hour 9 and minute
														// 5 give "Set Time : 9 : 5".
														bundle.putString( "set_time", "Set Time : " + Integer.toString( mHour ) + " : " + Integer.toString( mMinute ) );

														Message m = new Message();
														m.setData( bundle );
														
														if ( mHandler == null )
														{
															// The handler is not kept when the system recreates the dialog.
															return;
														}
														try
														{
															mHandler.sendMessage( m );
														}
														catch ( Exception e)
														{
															// Any failure to send surfaces as this exception.
															throw new ClassCastException( "Must set Handler for TimePickerDialogFragment" );
														}
													}
												};

		// The picker starts at the argument time and gets the bounds stored by setMin and setMax;
		// the listener above receives the time the user sets.
		DigiRangeTimePickerDialog picker = new DigiRangeTimePickerDialog( this.getActivity(), timeSetListener, mHour, mMinute, false );
		picker.setMax( mMaxHour, mMaxMinute );
		picker.setMin( mMinHour, mMinMinute );
		if ( mTitle != null )
		{
			picker.setTitle( mTitle );
		}
		return picker;
	}
	
	public void setHandler( Handler h ) {
		this.mHandler = h;
	}
	
	public void setTitle( String title ) {
		this. mTitle = title;
	}
	
	public void setMin( int hour, int minute ){
		mMinHour = hour;
		mMinMinute = minute;
	}
	
	public void setMax( int hour, int minute ){
		mMaxHour = hour;
		mMaxMinute = minute;
	}
	
}
