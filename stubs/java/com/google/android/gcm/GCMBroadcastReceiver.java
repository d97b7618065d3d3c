// Stand-in for the GCM client's receiver: passes each GCM broadcast on to the app's intent service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClassName(context, getGCMIntentServiceClassName(context)));
	}

	/**
	 * This is abstract here, while the real receiver is concrete and defaults to the
	 * GCMIntentService class in the app's package.
	 */
	protected abstract String getGCMIntentServiceClassName(Context context);
}
