/*
 * Shows the call history as a list and lets the user call back an entry by tapping it. onCreate
 * loads entries through getLogEntries, which reads every stored call and fills in contact names
 * from the address book or the preset extension list. It then binds the entries to the list
 * adapter, shows either the list or the empty-state view, clears the missed-call badge and
 * registers for the CALL_PROCESSED local broadcast. Each broadcast reloads the entries and
 * updateEntries swaps in a fresh adapter. The activity must be hosted inside a SipHome, because
 * clicks and the badge reset cast getParent() to it.
 */
package bralaLin.Sip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaro.common.Contact;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.logging.Logger;
import com.daldaro.sqlite.AddressBookDataSource;
import com.daldaro.sqlite.CallLogEntry;
import com.daldaro.sqlite.SipCallLogDataSource;
import com.daldaro.sqlite.SipPresetExtDataSource;
import com.taldevel.iq.R;

import bralaLin.Common.Util;
import bralaLin.Controls.DigiAddressBook;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CallLog extends Activity
{
	/**
	 * Binds each CallLogEntry to a calllogitem row; the context must be an Activity because
	 * getView casts it to get a LayoutInflater.
	 */
	private class CallLogListAdapter extends ArrayAdapter<CallLogEntry>
	{
		/**
		 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
		 * findViewById lookups.
		 */
		private class ViewHolder {
			ImageView Sip_CallLog_CallTypeImage = null;
			TextView Sip_CallLog_Name = null;
			TextView Sip_CallLog_ExtLabel = null;
			TextView Sip_CallLog_Ext = null;
			TextView Sip_CallLog_Duration = null;
			TextView Sip_CallLog_CallTime = null;
		}
		
		private Context _context;
		private ArrayList<CallLogEntry> _logEntries = new ArrayList<CallLogEntry>();
		/**
		 * Captured once when the adapter is built; every relative timestamp in this adapter is
		 * measured against this instant.
		 */
		private GregorianCalendar _now;
		private DecimalFormat _formatter;
		
		private ColorStateList _lblNameSelector = null;
		private ColorStateList _lblExtLabelSelector = null;
		private ColorStateList _lblExtSelector = null;
		private ColorStateList _txtCallTimeSelector = null;
		private ColorStateList _txtDurationSelector = null;

		private Drawable _incomingCallGraphic = null;
		private Drawable _missedCallGraphic = null;
		private Drawable _outgoingCallGraphic = null;
		
		public CallLogListAdapter(Context context, int textViewResourceId, ArrayList<CallLogEntry> logEntries)
		{
			super(context, textViewResourceId, logEntries);
			_logEntries = logEntries;
			_context = context;
			_now = new GregorianCalendar();
			// Pads to at least two integer digits with up to three fraction digits, so a value of
			// 5 prints as "05".
			_formatter = new DecimalFormat("#00.###");
			_formatter.setDecimalSeparatorAlwaysShown(false);
			
			// Each selector maps all of its states to black.
			_lblNameSelector = Utils.createColorStateListSelector(_context, R.color.Black, R.color.Black, R.color.Black);
			_lblExtLabelSelector = Utils.createColorStateListSelector(_context, R.color.Black, R.color.Black, R.color.Black);
			_lblExtSelector = Utils.createColorStateListSelector(_context, R.color.Black, R.color.Black, R.color.Black);
			_txtCallTimeSelector = Utils.createColorStateListSelector(_context, R.color.Black, R.color.Black, R.color.Black);
			_txtDurationSelector = Utils.createColorStateListSelector(_context, R.color.Black, R.color.Black, R.color.Black);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			View view = convertView;
			
			// If there's no view to re-use, inflate a brand new view for row.
			if(view == null)
			{
				// Get a new instance of the row layout view
				LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
				view = inflater.inflate(R.layout.calllogitem, parent, false);

				// Hold the view in an object so it doesn't need to be re-fetched.
				vh = new ViewHolder();
				vh.Sip_CallLog_CallTypeImage = (ImageView)view.findViewById(R.id.Sip_CallLog_CallTypeImage);				
				vh.Sip_CallLog_Name = (TextView)view.findViewById(R.id.Sip_CallLog_Name);
				vh.Sip_CallLog_ExtLabel = (TextView) view.findViewById(R.id.Sip_CallLog_ExtLabel);
				vh.Sip_CallLog_Ext = (TextView) view.findViewById(R.id.Sip_CallLog_Ext);
				vh.Sip_CallLog_Duration = (TextView) view.findViewById(R.id.Sip_CallLog_Duration);
				vh.Sip_CallLog_CallTime = (TextView) view.findViewById(R.id.Sip_CallLog_CallTime);			
				view.setTag(vh);
			}
			else
			{
				// View provided; re-use the stored holder
				vh = (ViewHolder)view.getTag();
			}
			
			// Reads the background colour from the list-item style; 0 (the attribute is absent or
			// resolves to 0) falls back to a white row background.
			int[] attrs = { android.R.attr.background };
			TypedArray ta = obtainStyledAttributes(R.style.Chat_ChatHome_ChatHistoryListItem, attrs);
			int backgroundColor = ta.getColor(0, 0);
			ta.recycle();
			if(backgroundColor == 0)
			{
				view.setBackgroundResource(R.color.White);  // default background
			}			
						
			vh.Sip_CallLog_Name.setTextColor(_lblNameSelector);
			vh.Sip_CallLog_ExtLabel.setTextColor(_lblExtLabelSelector);
			vh.Sip_CallLog_Ext.setTextColor(_lblExtSelector);
			vh.Sip_CallLog_CallTime.setTextColor(_txtCallTimeSelector);
			vh.Sip_CallLog_Duration.setTextColor(_txtDurationSelector);			
			
			// Fill in the view for this entry
			if(_logEntries.get(position) != null)
			{
				String name = _logEntries.get(position).getContact().getName();
				// getName() must not return null here; an empty name shows the localized "unknown"
				// label instead.
				if(name.equals(""))
				{
					name = getString(R.string.Sip_CallLog_Unknown);
				}
				vh.Sip_CallLog_Name.setText(name);				
				vh.Sip_CallLog_Ext.setText(String.valueOf(_logEntries.get(position).getContact().getExt()));
				vh.Sip_CallLog_CallTime.setText(this.getTimeStamp(_logEntries.get(position).getDateTimeCalendar()));
				// Formats the duration as minutes:seconds, each part padded to two digits by
				// _formatter.
				String s = _formatter.format(_logEntries.get(position).getDuration()/60) + ":" + _formatter.format(_logEntries.get(position).getDuration()%60);
				vh.Sip_CallLog_Duration.setText(s);
				
				// Setting the call type image
				switch(_logEntries.get(position).getCallType())
				{
					case Incoming:
						vh.Sip_CallLog_CallTypeImage.setImageResource(R.drawable.received_call);
						break;
					case IncomingMissed:
						vh.Sip_CallLog_CallTypeImage.setImageResource(R.drawable.missed_call);
						break;
					case Outgoing:
						vh.Sip_CallLog_CallTypeImage.setImageResource(R.drawable.outgoing_call);
						break;
					case OutgoingMissed:
						vh.Sip_CallLog_CallTypeImage.setImageResource(R.drawable.missed_call);
						break;					
				}
			}				
			return view;
		}
		
		/**
		 * Returns the localized clock time when cal falls on the same calendar date as _now.
		 * Otherwise it picks a relative label from the Utils differences: days 0 with hours 3
		 * gives "3 hours ago", days 0 with hours 6 gives "Yesterday", days 1 gives "Yesterday" and
		 * days 4 gives "4 days ago".
		 */
		private String getTimeStamp(GregorianCalendar cal)
		{
			String s = "";
			long diffInMs = _now.getTimeInMillis() - cal.getTimeInMillis();

			Long days = Utils.GetDaysDifference(diffInMs);
			Long hours = Utils.GetHoursDifference(diffInMs);
			Long minutes = Utils.GetMinutesDifference(diffInMs);
			Long seconds = Utils.GetSecondsDifference(diffInMs);

			if (cal.get(Calendar.DAY_OF_MONTH) == _now.get(Calendar.DAY_OF_MONTH) && cal.get(Calendar.MONTH) == _now.get(Calendar.MONTH) && cal.get(Calendar.YEAR) == _now.get(Calendar.YEAR))
			{
				// Formats with a fixed US locale so Util.getLocalizedTime always receives English
				// "hh:mm AM/PM" text to convert.
				SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
				String timeString = timeFormat.format(cal.getTime());
				s = Util.getLocalizedTime(timeString, CallLog.this);					
			}
			else if (days == 0)
			{
				if (hours == 0)
				{
					if (minutes == 0)
					{
						s = seconds + " seconds ago";
					}
					else
					{
						s = minutes + " minutes ago";
					}
				}
				else
				{
					if (hours < 5)
					{
						s = hours + " hours ago";
					}
					else
					{
						s = "Yesterday";
					}
				}
			}
			else if (days == 1)
			{
				s = "Yesterday";
			}
			else
			{
				s = days + " days ago";
			}
			return s;
		}

		public ArrayList<CallLogEntry> getLogEntries()
		{
			return _logEntries;
		}
	}
	
	private ListView mListView;  //Used to set the adapter with updated list
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private CallProcessedReceiver _callProcessedReceiver = new CallProcessedReceiver();
	/**
	 * Replaced on every refresh; the click listener reads this field, so it always indexes the
	 * adapter currently shown.
	 */
	private CallLogListAdapter _callLogAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any failure during setup is logged, and the activity keeps whatever views were set up
		// before it.
		try
		{
			setContentView(R.layout.sip_calllog);
			final ArrayList<CallLogEntry> logEntries = this.getLogEntries();
			
			// The list view is always set up; with no entries it stays hidden and only the
			// empty-state view is shown until updateEntries shows the list.
			{
				mListView = (ListView) findViewById(R.id.Sip_List);  //Setting the background for the listview
				mListView.setBackgroundResource(R.color.White);
		        _callLogAdapter = new CallLogListAdapter(this, R.layout.calllogitem, logEntries);
				mListView.setAdapter(_callLogAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> adapter, View arg1, int position, long id)
					{
						// The connection-state checks are tried in this order, and the call is
						// placed only when neither matches.
						if(Settings.getInstance().compareConnectionState(36))
						{
							((SipHome)getParent()).showUnregisteredAlert();
						}
						else if(Settings.getInstance().compareConnectionState(8))
						{
							((SipHome)getParent()).showDisconnectedAlert();
						}						
						else
						{
							// The clicked position indexes the adapter's list directly, since rows
							// map one to one to entries.
							CallLogEntry item = (CallLogEntry)_callLogAdapter.getLogEntries().get(position);
							((SipHome)getParent()).makeCall(item.getContact().getExt(), false);
						}
					}
				});
			}
			// With no entries the list keeps its layout visibility and only the empty-state view
			// is made visible.
			if (logEntries.size() > 0) //Check if list have any log entries or not
			{
				mListView.setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.Sip_CallLog_NoCalls).setVisibility(View.VISIBLE);
			}
			
			((SipHome)getParent()).resetMissedCallsTabBadge(); //Clears the missed calls badge on the call log tab
			
			IntentFilter callProcessedReceiverFilters = new IntentFilter();
			callProcessedReceiverFilters.addAction(Common.CALL_PROCESSED);
			// Registered through LocalBroadcastManager, so only broadcasts sent inside this app
			// reach the receiver.
			LocalBroadcastManager.getInstance(this).registerReceiver(_callProcessedReceiver, callProcessedReceiverFilters);
		}
		catch(Exception ex)
		{
			Logger.getInstance().logError(ex);
		}
	}

	/**
	 * Loads every stored call and resolves each entry's name. The address book is checked first,
	 * where an empty result means no match. The preset-extension table is checked next, and a null
	 * from it keeps the entry's existing name. Exceptions propagate so that onCreate and the
	 * receiver can log them.
	 */
	private ArrayList<CallLogEntry> getLogEntries() throws Exception
	{
		SipCallLogDataSource callLogDs = new SipCallLogDataSource(this);
		ArrayList<CallLogEntry> logEntries = callLogDs.getAll();
		//Resolving the contact name for each entry from the address book
		AddressBookDataSource addressBook = new AddressBookDataSource(this);
		// The guest's address-book contacts are read once per reload and searched for every entry.
		ArrayList<Contact> _contacts = addressBook.getAllExt(Settings.getInstance().getGuestId());
		for(int i = 0; i < logEntries.size(); i++)
		{
			String name = DigiAddressBook.getNameByExtension(_contacts, logEntries.get(i).getContact().getExt());
			if(name.equals(""))
			{
				//checking if the contact exist in the sip preset ext list
				SipPresetExtDataSource presetExtDs = new SipPresetExtDataSource(this);
				name = presetExtDs.getNameByExt(logEntries.get(i).getContact().getExt());
				if(name != null)
				{
					//Update the contact name 
					logEntries.get(i).getContact().setName(name);
				}
			}
			else
			{
				logEntries.get(i).getContact().setName(name);
			}
		}
		
		return logEntries;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(CallLog.this).unregisterReceiver(_callProcessedReceiver);
	}
	
	/**
	 * Rebuilds the whole list from storage on each CALL_PROCESSED broadcast rather than appending
	 * the single new call.
	 */
	private class CallProcessedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				ArrayList<CallLogEntry> logEntries = getLogEntries();				
				updateEntries(logEntries);	//Updates and shows the new call on top of the call log list			
			}
			catch(Exception ex)
			{
				Logger.getInstance().logError(ex);
			}
		}
	}

	/**
	 * Installs a new adapter, which also takes a new _now so relative times are recomputed. The
	 * empty-state view is hidden only when entries exist; an empty result leaves visibility
	 * unchanged.
	 */
	private void updateEntries(ArrayList<CallLogEntry> entries)
	{
		_callLogAdapter = new CallLogListAdapter(this, R.layout.calllogitem, entries);
		mListView.setAdapter(_callLogAdapter);
		if (entries.size() > 0)
		{
			findViewById(R.id.Sip_CallLog_NoCalls).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
}
