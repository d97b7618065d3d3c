/*
 * Points the GCM broadcast receiver at GcmIntentService, so incoming GCM intents are handled
 * there.
 */
package com.daldaro.service.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GcmReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
	
		return "com.daldaro.service.gcm.GcmIntentService";
	}

}
