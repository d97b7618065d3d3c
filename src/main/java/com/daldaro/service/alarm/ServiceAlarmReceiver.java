/*
 * Alarm receiver that logs and asks DigiConnectionService to connect to the property only when
 * Settings reports connection state 8; unlike ServiceAlarm.onReceive, it writes no log line in
 * other states.
 */
package com.daldaro.service.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.service.connect.DigiConnectionService;

public class ServiceAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Settings.getInstance().compareConnectionState(8)) {
			Utils.log("---------------------------------------",
					"service alarm kicked off tried to connect to property");
			
			DigiConnectionService.connectToProperty(context);
		}
	}
}
