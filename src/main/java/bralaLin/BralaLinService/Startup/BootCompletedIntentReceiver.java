package bralaLin.BralaLinService.Startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldaro.common.Settings;
import com.daldaro.service.chat.DigiChatService;
import com.daldaro.service.connect.DigiConnectionService;
import com.daldaro.service.currentinfo.DigiCurrentInfoService;
import com.daldaro.service.modulepackage.DigiPurchasedPackagesService;
import com.daldaro.service.sip.DigiSipService;

import bralaLin.Common.SyncingService;
import bralaLin.Common.Util;

/**
 * Handles both the boot broadcast and the repeating alarm broadcast aimed at this receiver. Only
 * the boot broadcast schedules the alarm.
 */
public class BootCompletedIntentReceiver extends BroadcastReceiver
{
	// Debug purpose
	private static final String LOG_TAG = "digi-" + BootCompletedIntentReceiver.class.getSimpleName();

	/* Called when the BroadcastReceiver receives an Intent broadcast. 
	 * Broadcasting is what either Android or a third party app can do to fire an event to the 
	 * Receivers, after which it can act on it. Context is the application context and Intent is 
	 * the incoming intent from Android or the app that is broadcasting the event
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Action can be android.intent.action.BOOT_COMPLETED
		if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
		{
			Util.log(LOG_TAG, "Digi App System Boot Complete");
			Util.log(LOG_TAG, "Digi App About to check if Services are runnimg");

			// Services are started before the alarm is scheduled, so the first check after boot
			// runs right away instead of waiting one alarm period.
			StartBralaLinServices(context);

			// Start Repeating Alarm
			BralaLinServiceAlarm bralaLinServiceAlarm = new BralaLinServiceAlarm(context);
			bralaLinServiceAlarm.StartAlarm();
		}
		else // triggered by the repeating alarm
		{
			Util.log(LOG_TAG, "Digi App Alarm Check");
			Util.log(LOG_TAG, "Digi App About to check if Services are runnimg");

			// Any other intent, including the alarm built by BralaLinServiceAlarm, only restarts
			// the services and never schedules a new alarm.
			StartBralaLinServices(context);
		}
	}
	
    /**
     * Synchronized so that overlapping calls from the boot broadcast and an alarm do not start the
     * services at the same time.
     */
    public static synchronized void StartBralaLinServices(Context context)
    {
        // if service running and the connection state matches, reconnect to the property
        if (DigiConnectionService.isServiceRunning() && 
                Settings.getInstance().compareConnectionState(8))
        {
        	// When the connection service is already running and the state check on 8 passes, it
        	// reconnects; in every other case the service is started.
        	DigiConnectionService.connectToProperty(context);
        }
        else
        {
            // start service
        	DigiConnectionService.startService(context);
        }

        // start the current info service
        DigiCurrentInfoService.startService(context);

        // start the chat service
        DigiChatService.startService(context);
        
        DigiSipService.startService(context);
        
        SyncingService.startService(context);

        DigiPurchasedPackagesService.startPurchasedPackagesService(context);
    }
}
