/*
 * Schedules a repeating wakeup alarm that broadcasts to BootCompletedIntentReceiver every 60
 * seconds. The alarm intent is explicit and carries no action, so the receiver treats each firing
 * as a check that restarts the services without scheduling another alarm.
 */
package bralaLin.BralaLinService.Startup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import bralaLin.Common.Util;

public class BralaLinServiceAlarm
{
    private static final String LOG_TAG = "BralaLinServiceAlarm";
 
    /**
     * Used both as the delay before the first firing and as the interval between later firings.
     */
    private static long ALARM_REPEAT_PERIOD = 60000; // every 60 seconds 
 
    Context _context;
 
    public BralaLinServiceAlarm(Context context)
    {
        _context = context;
    }
     
    public void StartAlarm()
    {
		// Intent for broadcast to receiver
		Intent alarmIntent = new Intent(_context, BootCompletedIntentReceiver.class);
     	
    	// Pending based on intent for boot completed receiver
        PendingIntent sender = PendingIntent.getBroadcast(_context,
            0,
            alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
  
        // Reschedule the next alarm in  ALARM_REPEAT_PERIOD milliseconds
        long firstTime = SystemClock.elapsedRealtime();
        // Example: if elapsed realtime is 500000 ms now, the first broadcast is due at 560000 ms,
        // then at 620000, 680000 and so on; elapsed realtime keeps counting during sleep and
        // ignores wall-clock changes.
        firstTime += ALARM_REPEAT_PERIOD;
  
        // Schedule the alarm!
        AlarmManager alarm = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP wakes the device to deliver the broadcast; the same target and
        // request code 0 yield the same PendingIntent, so a later StartAlarm call replaces this
        // alarm instead of adding a second one.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            firstTime,
            ALARM_REPEAT_PERIOD,
            sender);
         
        Util.log(LOG_TAG, "Digi App Set alarm interval " + ALARM_REPEAT_PERIOD + " milliseconds");

  	}
}
