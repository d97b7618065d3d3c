/*
 * Schedules a repeating wakeup alarm whose broadcast comes back to this same receiver. On each
 * delivery it asks DigiConnectionService to connect to the property, but only when Settings
 * reports connection state 8. StartAlarm needs an instance built with a Context, while the system
 * uses the no-argument constructor to deliver each alarm to onReceive.
 */
package com.daldaro.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.service.connect.DigiConnectionService;

public class ServiceAlarm extends BroadcastReceiver {
	private static final String LOG_TAG = "ServiceAlarm";

	private static long ALARM_REPEAT_PERIOD = 15000;
	Context _context;

	public ServiceAlarm() {
	}

	public ServiceAlarm(Context context) {
		_context = context;
	}

	public void StartAlarm() {
		Intent alarmIntent = new Intent(_context, ServiceAlarm.class);
		// Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every call, so
		// calling StartAlarm again replaces the existing alarm instead of adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(_context, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += ALARM_REPEAT_PERIOD; // first run one period from now
		AlarmManager alarm = (AlarmManager) _context
				.getSystemService(Context.ALARM_SERVICE);

		// The first trigger is 15000 ms from now, repeating every 15000 ms; inexact repeating lets
		// the system shift each trigger to batch it with other alarms.
		alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				firstTime, ALARM_REPEAT_PERIOD, sender);

		Utils.log(LOG_TAG, "Digi App Set alarm interval " + ALARM_REPEAT_PERIOD
				+ " milliseconds");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.log("---------------------------------------", "service alarm kicked off tried to connect to property");
		
		if(Settings.getInstance().compareConnectionState(8)) {
			DigiConnectionService.connectToProperty(context);
		}
	}
}
