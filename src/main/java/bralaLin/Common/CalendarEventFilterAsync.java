/*
 * Finishes a web service call for calendar event filters. Under one connection state it checks
 * whether the server asks for the device to be unregistered, and if so it broadcasts that request
 * locally. It then hands the raw response and the item subtype given at construction back to the
 * listener. The subtype is only echoed, so one listener can serve several requests and tell their
 * results apart.
 */
package bralaLin.Common;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.common.BaseResponse;

public class CalendarEventFilterAsync extends WebServiceAsync
{
	/* 		Variables
	****************************************************************************************************************************/
	public interface CalendarEventFilterAsyncListener
	{
		public void onCalendarEventFilterTaskComplete(WebServiceResponse result, int nItemSubType);
	}
	
	private CalendarEventFilterAsyncListener mListener = null;
	private int								 mItemSubType = 0;

	/* 		Constructors
	****************************************************************************************************************************/
	public CalendarEventFilterAsync(CalendarEventFilterAsyncListener nListener, int nItemSubType)
	{
		// A null listener is allowed, and the result is then dropped after the error check.
		mListener = nListener;
		mItemSubType = nItemSubType;
	}

	
	/* 		Override Methods
	****************************************************************************************************************************/
	@Override
	protected void onPostExecute(WebServiceResponse result)
	{
		if (result != null)
		{
			if (Settings.getInstance().compareConnectionState(16))
			{
				// Parse failures are only printed, so a malformed body still reaches the listener
				// below.
				try
				{
					BaseResponse returnValue = GSON.getInstance()
												   .fromJson(result.response, BaseResponse.class);
					
					// Error 2003: the device must be unregistered
					if (returnValue != null && returnValue.getResponseHeader() != null && returnValue.getResponseHeader().ErrorCode.intValue() == 2003)
					{
						Intent intent = new Intent("bralaLin.BralaLinService.Connect.CONNECTION_UNREGISTER_DEVICE");
					    LocalBroadcastManager.getInstance(Settings.getInstance().getContext()).
					    				sendBroadcast(intent);
					}
				}					
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		// The listener is called even when result is null, so it must handle that case.
		if (!isCancelled())
			if (mListener != null)
				mListener.onCalendarEventFilterTaskComplete(result, mItemSubType);
	}
}
