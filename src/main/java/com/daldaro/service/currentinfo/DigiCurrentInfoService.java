/*
 * Keeps a ship clock and current-day details in sync with the server and republishes them as a
 * local broadcast every ten seconds. A Runnable posted on a Handler handles each tick. If a time
 * is known, it moves the last server time forward by the device clock. After 30 such local ticks,
 * or whenever no time is known yet, it asks the server for fresh data instead. The web response
 * callback parses the reply into the public static fields, broadcasts them and posts the next
 * tick. Other components can read those static fields directly, or force an immediate request by
 * sending the force-request action through LocalBroadcastManager.
 */
package com.daldaro.service.currentinfo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.daldaro.common.GSON;
import com.daldaro.common.Settings;
import com.daldaro.common.Utils;
import com.daldaro.common.WebServiceAsync;
import com.daldaro.common.WebServiceRequest;
import com.daldaro.common.WebServiceResponse;
import com.daldaro.types.digiglass.core.GetCurrentInfoRequest;
import com.daldaro.types.digiglass.core.GetCurrentInfoResponse;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DigiCurrentInfoService extends Service implements WebServiceAsync.WebServiceListener<WebServiceResponse>{

    public static final String CURRENTINFO_SERVICE_NOTIFICATION = "com.daldaro.service.currentinfo.CURRENTINFO_SERVICE_NOTIFICATION";
    public static final String CURRENTINFO_SERVICE_FORCEREQUEST = "com.daldaro.service.currentinfo.CURRENTINFO_SERVICE_FORCEREQUEST";
    /**
     * Written by the response callback and by incrementShipTime. The flag goes true after a
     * successful response with a non-zero time or after a local tick, and false after a failed
     * request.
     */
    public static Boolean sCurrentInfoAvaliable = false;
    public static String sCurrentInfoString = null;
    public static String sCurrentInfoObjectString = null;
    /**
     * Copied from the server on each successful response and passed on as "currentTicks". Local
     * ticks never advance it.
     */
    public static Long sCurrentDateTimeTicks = 0L;
    public static String sCurrentTimeString = null;
    public static String sCurrentTempString = null;
    /**
     * Updated with the other fields but not put in the broadcast, so readers get it only from this
     * static field.
     */
    public static Integer sCurrentItineraryDayId = 0;

    public static final String LOG_TAG = "DigiCurrentInfoService";
    /**
     * Set in onCreate and cleared only in onLowMemory, so after low memory a later startService
     * call sends the start intent again.
     */
    private static boolean sServiceRunning = false;
    private Handler mTimeDisplayHandler;
    private Runnable mTimeHandlerRunnable;
    private int mTimeUpdateInterval = (1000 * 10); // 10 Seconds
    private int mResyncServerCounter = 0;
    /**
     * At 10 s per tick and 30 local ticks between requests, the server is asked again about every
     * five minutes while a time is known.
     */
    private int mResyncServerCounterMax = 30;
    /**
     * Time of day in seconds. Zero means no time is known yet, which sends every tick to the
     * server.
     */
    private long mShipTimeSeconds = 0;
    /**
     * Holds Date.getTime() in milliseconds at the last sync or increment; incrementShipTime
     * divides the difference by 1000.
     */
    private long mDeviceSeconds = 0;


    private Settings mSettings;

    public DigiCurrentInfoService() {
        mSettings = Settings.getInstance();
    }

    // Convenience method for starting the service if not running
    public static void startService(Context context) {
        if (!sServiceRunning) {
            Utils.log(LOG_TAG, "Digi App Trying to Start Current Info Service");
            final Intent intent = new Intent(context, DigiCurrentInfoService.class);
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        // Get Current Information on an Interval Loop to keep time in sync

        mTimeDisplayHandler = new Handler();
        mTimeHandlerRunnable = new Runnable() {
            @Override
            public void run()
            {

                // Local path: advance the clock, count the tick, post the next one and broadcast,
                // all without network traffic.
                if ((mShipTimeSeconds != 0) && (mResyncServerCounter < mResyncServerCounterMax)){
                    incrementShipTime(true);
                    mResyncServerCounter++;
                    // Removing before posting keeps at most one pending tick, even when a forced
                    // request has already scheduled one.
                    mTimeDisplayHandler.removeCallbacks(mTimeHandlerRunnable);
                    mTimeDisplayHandler.postDelayed(mTimeHandlerRunnable, mTimeUpdateInterval);
                    sendCurrentInfoBroadcast();
                    log_currentInfo("currentInfo from increment: " + sCurrentInfoString + " currentTimeString: " + sCurrentTimeString);

                }
                else {
                    // Nothing is posted here. GetCurrentInfoAsync posts the next tick itself when
                    // it cannot send, and otherwise onWebServiceTaskComplete does.
                    GetCurrentInfoAsync();
                    mResyncServerCounter = 0;
                }


            }
        };

        LocalBroadcastManager localBroadcastManager =  LocalBroadcastManager.getInstance(this);
        // Force-request broadcasts run GetCurrentInfoAsync on this instance, outside the tick
        // schedule.
        localBroadcastManager.registerReceiver(new ForceRequestReceiver(),
                new IntentFilter(CURRENTINFO_SERVICE_FORCEREQUEST));


        // The first request on creation; its completion starts the ten-second loop.
        GetCurrentInfoAsync();
        mResyncServerCounter = 0;

        sServiceRunning = true;


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        sServiceRunning = false;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Each start command asks the server again; the pending tick is replaced when the response
        // arrives.
        GetCurrentInfoAsync();

        super.onStart(intent, startId);
    }
    


    public void GetCurrentInfoAsync(){

        if (mSettings.compareConnectionState(4)) {//Only send the request in the required connection state
            try{
                //Create the Request
                final GetCurrentInfoRequest getCurrentInfoRequest = new GetCurrentInfoRequest();
                //Send the request asynchronously the response will get send back
                //via the WebServiceListener<WebServiceResponse> interface
                final WebServiceAsync webservice = new WebServiceAsync(DigiCurrentInfoService.this);
                //Get a request that can be passed to the WebServiceAsync
                final WebServiceRequest request =
                        new WebServiceRequest(
                                Settings.getInstance().getServiceAddress(),
                                "CoreService",
                                "GetCurrentInfo",
                                GSON.getInstance().toJson(getCurrentInfoRequest, GetCurrentInfoRequest.class)
                        );
                //Execute the request.
                webservice.execute(new WebServiceRequest[]{request});

            } catch (Exception e) {
                // If the request cannot be sent, the tick is scheduled again from this path.
                e.printStackTrace();
                scheduleHandler();
            }
        }
        else{

            // No request goes out in this connection state, but the tick is still posted so
            // polling resumes once the state matches.
            scheduleHandler();

        }
    }


    /**
     * Returns a 12-hour time of day. For example, 49530 s gives 0 days, 13 hours, 45 minutes and
     * 30 seconds, formatted as "1:45 PM", or "1:45:30 PM" with seconds.
     */
    public String getFormattedTime(long timeInSeconds, boolean showSeconds){

        String formattedTime;
        DecimalFormat nft = new DecimalFormat("00");
        String AMPM = "AM";

        int days = (int) TimeUnit.SECONDS.toDays(timeInSeconds);
        // Subtracting whole days leaves the hour of the day, 0–23.
        long hours = TimeUnit.SECONDS.toHours(timeInSeconds) - (days * 24);
        long minutes = TimeUnit.SECONDS.toMinutes(timeInSeconds) - (TimeUnit.SECONDS.toHours(timeInSeconds)*60);
        long seconds = TimeUnit.SECONDS.toSeconds(timeInSeconds) - (TimeUnit.SECONDS.toMinutes(timeInSeconds) *60);

        if (hours >= 12){
            AMPM = "PM";
            // 12 stays as 12 PM, and 13–23 become 1–11 PM.
            if (hours > 12)
                hours -= 12;
        }

        formattedTime = hours + ":" + nft.format(minutes);

        if (showSeconds)
            formattedTime += ":" + nft.format(seconds) + " " + AMPM;
        else
            formattedTime += " " + AMPM;

        return formattedTime;

    }

    @Override
    public void onWebServiceTaskComplete(WebServiceResponse result) {
        if (result != null && result.isSuccess){
            try{
                final GetCurrentInfoResponse getModuleGroupListResponse = GSON.getInstance().fromJson(result.response, GetCurrentInfoResponse.class);
                // A parsed response without current info leaves every field unchanged, but the
                // code below still broadcasts and posts the next tick.
                if (getModuleGroupListResponse != null && getModuleGroupListResponse.getCurrentInfo() != null) {
                    sCurrentInfoObjectString = GSON.getInstance().toJson(getModuleGroupListResponse.getCurrentInfo(), GetCurrentInfoResponse.CurrentInfo.class);
                    sCurrentInfoString = getModuleGroupListResponse.getCurrentInfo().getDayName();
                    sCurrentDateTimeTicks = getModuleGroupListResponse.getCurrentInfo().getPropertyDateTimeTicks();
                    sCurrentTempString = getModuleGroupListResponse.getCurrentInfo().getTemperature();
                    sCurrentItineraryDayId = getModuleGroupListResponse.getCurrentInfo().getCurrentDayId();
                    mShipTimeSeconds = getModuleGroupListResponse.getCurrentInfo().getTimeSeconds();
                    // The new device stamp is the base for the next local increment.
                    mDeviceSeconds = new Date().getTime();

                    // A zero time from the server leaves the clock unknown, so the next tick
                    // requests again.
                    if (mShipTimeSeconds != 0) {
                        sCurrentTimeString = getFormattedTime(mShipTimeSeconds, false);
                        sCurrentInfoAvaliable = true;
                    }
                    else{
                        sCurrentTimeString = null;
                        log_currentInfo("No Time");

                    }

                }
            }
            catch (Exception e){
                log_currentInfo("No CurrentInfo Exception");
                // A failure marks the info unavailable but keeps the clock moving from the last
                // known time.
                incrementShipTime(false);
            }

        }
        else{

            incrementShipTime(false);
        }

        sendCurrentInfoBroadcast();

        log_currentInfo("currentInfo from service: " + sCurrentInfoString + " currentTimeString: " + sCurrentTimeString);

        // Each completion path ends here, so the loop goes on after errors as well.
        scheduleHandler();
    }

    private void scheduleHandler(){
        mTimeDisplayHandler.removeCallbacks(mTimeHandlerRunnable);
        mTimeDisplayHandler.postDelayed(mTimeHandlerRunnable, mTimeUpdateInterval);
    }


    private void incrementShipTime(boolean currentInfoAvaliable){
        sCurrentInfoAvaliable = currentInfoAvaliable;
        // Before the first sync there is no ship time to advance.
        if (mShipTimeSeconds == 0)
            return;
        // For example, if 10,400 ms have passed since the stamp, 10 seconds are added and the
        // stamp moves to now.
        mShipTimeSeconds = mShipTimeSeconds + ((new Date().getTime() - mDeviceSeconds) / 1000);
        sCurrentTimeString = getFormattedTime(mShipTimeSeconds, false);
        mDeviceSeconds = new Date().getTime();

    }

    private void log_currentInfo(String data){

        String LOG_TAG = "digiCurrentInfo";
        Utils.log(LOG_TAG, "CurrentInfo-TestData: " + data);
    }

    private void sendCurrentInfoBroadcast(){
        // Receivers read the extras "currentInfoAvaliable", "currentInfoObject", "currentInfo",
        // "currentTicks", "currentTime" and "currentTemp".
        final Intent intent = new Intent(CURRENTINFO_SERVICE_NOTIFICATION);
        intent.putExtra("currentInfoAvaliable", sCurrentInfoAvaliable);
        intent.putExtra("currentInfoObject", sCurrentInfoObjectString);
        intent.putExtra("currentInfo", sCurrentInfoString);
        intent.putExtra("currentTicks", sCurrentDateTimeTicks);
        intent.putExtra("currentTime", sCurrentTimeString);
        intent.putExtra("currentTemp", sCurrentTempString);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    private class ForceRequestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,
                              Intent intent) {


                GetCurrentInfoAsync();
        }

    }

}
